/*
 * Builds the navigation table for the main screen: each entry maps a pair of source fragment class
 * and FragmentAction to a target fragment class plus a boolean flag, stored in the inherited
 * transitionsMap during construction for the inherited manager to use. On top of that table this
 * class does two things. It registers itself as a switch listener so each fragment passed to
 * fragmentSwitched is reported to AnalyticManager. It also overrides switchBranch to empty the
 * fragment back stack before showing a new fragment.
 */
package com.evmemex.health.controller.transit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.fsm.transit.core.AbstractTransitManger;
import com.fsm.transit.core.FragmentSwitchListener;
import com.fsm.transit.core.TransitData;
import com.fsm.transit.core.TransitResultData;
import com.evmemex.health.controller.AnalyticManager;
import com.evmemex.health.view.fragment.AboutFragment;
import com.evmemex.health.view.fragment.AbstractFragment;
import com.evmemex.health.view.fragment.ContactsFragment;
import com.evmemex.health.view.fragment.ContentFeedFragment;
import com.evmemex.health.view.fragment.ContentFeedListFragment;
import com.evmemex.health.view.fragment.InboxFragment;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.ServiceItemFragment;
import com.evmemex.health.view.fragment.ServicesListFragment;
import com.evmemex.health.view.fragment.media.MediaItemFragment;
import com.evmemex.health.view.fragment.media.MediaListFragment;
import com.evmemex.health.view.fragment.media.MediaMP3Fragment;
import com.evmemex.health.view.fragment.media.MediaMP4Fragment;
import com.evmemex.health.view.fragment.media.MediaPDFFragment;
import com.evmemex.health.view.fragment.media.MediaTxtFragment;
import com.evmemex.health.view.fragment.media.MediaVimeoFragment;
import com.evmemex.health.view.fragment.media.MediaYoutubeFragment;
import com.evmemex.health.view.fragment.media.MediaYoutubePlayerFragment;
import com.evmemex.health.view.fragment.profile.CreateProfileFragment;
import com.evmemex.health.view.fragment.profile.CreateSegmentsFragment;
import com.evmemex.health.view.fragment.profile.ProfileFragment;
import com.evmemex.health.view.fragment.profile.UpdateProfileFragment;
import com.evmemex.health.view.fragment.profile.UpdateSecurityQuestions;
import com.evmemex.health.view.fragment.profile.UpdateSegmentsFragment;
import com.evmemex.health.view.fragment.task.AddTaskFragment;
import com.evmemex.health.view.fragment.task.PlanOfCareListFragment;
import com.evmemex.health.view.fragment.task.TasksFragment;
import com.evmemex.health.view.fragment.task.UpdateTaskFragment;

/**
 * Keyed by FragmentAction, but the same action can appear under several source fragments and lead
 * to different targets, because the key is the pair of source class and action, not the action
 * alone.
 */
public class MainTransitManager extends AbstractTransitManger<FragmentAction> implements FragmentSwitchListener {

    /**
     * The activity is handed to the base class; switchBranch later reads the inherited activity
     * field.
     */
    public MainTransitManager(Activity activity) {
        super(activity);
        // Entries from MainFragment: each home-screen action opens one section. The second
        // TransitResultData argument is true here, as in every entry except the two BACK_TO_TASK
        // ones below.
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.SERVICE_BUTTON), 
                new TransitResultData<>(ServicesListFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.HEALTH_ED_BUTTON), 
                new TransitResultData<>(MediaListFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.ABOUT_BUTTON), 
                new TransitResultData<>(AboutFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.CONTACTS_BUTTON), 
                new TransitResultData<>(ContactsFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.INBOX_BUTTON), 
                new TransitResultData<>(InboxFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.USER_PROFILE_BUTTON), 
                new TransitResultData<>(ProfileFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.PLAN_OF_CARE_BUTTON), 
                new TransitResultData<>(PlanOfCareListFragment.class, true));
        // MESSAGE lets MainFragment reach the same MessageFragment that InboxFragment opens with
        // SELECT_ITEM, so a message can be opened without passing through the inbox.
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.MESSAGE), 
                new TransitResultData<>(MessageFragment.class, true));
        // SECURITY_QUESTIONS leads to UpdateSecurityQuestions from three sources: MainFragment
        // here, and UpdateProfileFragment and CreateSegmentsFragment further down.
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.SECURITY_QUESTIONS), 
                new TransitResultData<>(UpdateSecurityQuestions.class, true));
        // Task flow: PlanOfCareListFragment and TasksFragment both map ADD_TASK to
        // AddTaskFragment, so adding a task works from either list.
        transitionsMap.put(new TransitData<FragmentAction>(PlanOfCareListFragment.class, FragmentAction.TASKS_BUTTON), 
                new TransitResultData<>(TasksFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(PlanOfCareListFragment.class, FragmentAction.ADD_TASK), 
                new TransitResultData<>(AddTaskFragment.class, true));
        
        transitionsMap.put(new TransitData<FragmentAction>(TasksFragment.class, FragmentAction.UPDATE_TASK), 
                new TransitResultData<>(UpdateTaskFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(TasksFragment.class, FragmentAction.ADD_TASK), 
                new TransitResultData<>(AddTaskFragment.class, true));
        // BACK_TO_PLAN_OF_CARE returns to PlanOfCareListFragment through the table like any other
        // entry, with the flag true, unlike BACK_TO_TASK below.
        transitionsMap.put(new TransitData<FragmentAction>(TasksFragment.class, FragmentAction.BACK_TO_PLAN_OF_CARE), 
                new TransitResultData<>(PlanOfCareListFragment.class, true));
        // SELECT_ITEM is shared by three list fragments; the source class in the key decides
        // whether it opens a message, a service item or a content feed item.
        transitionsMap.put(new TransitData<FragmentAction>(InboxFragment.class, FragmentAction.SELECT_ITEM), 
                new TransitResultData<>(MessageFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(ServicesListFragment.class, FragmentAction.SELECT_ITEM), 
                new TransitResultData<>(ServiceItemFragment.class, true));
        
        transitionsMap.put(new TransitData<FragmentAction>(ContentFeedListFragment.class, FragmentAction.SELECT_ITEM), 
                new TransitResultData<>(ContentFeedFragment.class, true));
        // CONTENT_FEED_ITEM lets MainFragment open ContentFeedFragment directly, the same target
        // that ContentFeedListFragment reaches with SELECT_ITEM.
        transitionsMap.put(new TransitData<FragmentAction>(MainFragment.class, FragmentAction.CONTENT_FEED_ITEM), 
                new TransitResultData<>(ContentFeedFragment.class, true));
        
        // Media flow: MediaListFragment picks the viewer by action, one action per media kind.
        // MessageFragment repeats the same seven media actions further down, so both sources open
        // the same viewers.
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.HEALTH_ITEM_BUTTON), 
                new TransitResultData<>(MediaItemFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.MEDIA_TXT), 
                new TransitResultData<>(MediaTxtFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.MEDIA_MP3), 
                new TransitResultData<>(MediaMP3Fragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.MEDIA_YOUTUBE), 
                new TransitResultData<>(MediaYoutubeFragment.class, true));
        // MediaYoutubePlayerFragment is reachable in this table only from MediaYoutubeFragment,
        // one step after the YouTube screen.
        transitionsMap.put(new TransitData<FragmentAction>(MediaYoutubeFragment.class, FragmentAction.MEDIA_YOUTUBE_PLAY), 
                new TransitResultData<>(MediaYoutubePlayerFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.MEDIA_PDF), 
                new TransitResultData<>(MediaPDFFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.MEDIA_MP4), 
                new TransitResultData<>(MediaMP4Fragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.MEDIA_VIMEO), 
                new TransitResultData<>(MediaVimeoFragment.class, true));
        
        // Profile flow: create and edit are separate actions from ProfileFragment, each leading to
        // its own screen, and the segment screens follow from those.
        transitionsMap.put(new TransitData<FragmentAction>(ProfileFragment.class, FragmentAction.CREATE_EDIT_BUTTON), 
                new TransitResultData<>(CreateProfileFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(ProfileFragment.class, FragmentAction.EDIT_PROF_BUTTON), 
                new TransitResultData<>(UpdateProfileFragment.class, true));
        // UpdateProfileFragment opens UpdateSegmentsFragment with SEGMENT_BUTTON, while the create
        // path uses SEGMENT and reaches CreateSegmentsFragment. A fragment that fires the other
        // constant finds no entry here.
        transitionsMap.put(new TransitData<FragmentAction>(UpdateProfileFragment.class, FragmentAction.SEGMENT_BUTTON), 
                new TransitResultData<>(UpdateSegmentsFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(UpdateProfileFragment.class, FragmentAction.SECURITY_QUESTIONS), 
                new TransitResultData<>(UpdateSecurityQuestions.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(CreateProfileFragment.class, FragmentAction.SEGMENT), 
                new TransitResultData<>(CreateSegmentsFragment.class, true));
        // UpdateSecurityQuestions continues to CreateSegmentsFragment via SEGMENT, and
        // CreateSegmentsFragment maps SECURITY_QUESTIONS back to it, so each of these two screens
        // can lead to the other.
        transitionsMap.put(new TransitData<FragmentAction>(UpdateSecurityQuestions.class, FragmentAction.SEGMENT), 
                new TransitResultData<>(CreateSegmentsFragment.class, true));
        
        // USER_PROF_BUTTON from UpdateSecurityQuestions and from UpdateProfileFragment both end at
        // MainFragment. It is a separate constant from USER_PROFILE_BUTTON, which MainFragment
        // uses.
        transitionsMap.put(new TransitData<FragmentAction>(UpdateSecurityQuestions.class, FragmentAction.USER_PROF_BUTTON), 
                new TransitResultData<>(MainFragment.class, true));

        transitionsMap.put(new TransitData<FragmentAction>(CreateSegmentsFragment.class, FragmentAction.SECURITY_QUESTIONS), 
                new TransitResultData<>(UpdateSecurityQuestions.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(UpdateProfileFragment.class, FragmentAction.USER_PROF_BUTTON), 
                new TransitResultData<>(MainFragment.class, true));
        // COUNT_MESS_BTN opens InboxFragment from MediaListFragment, ContactsFragment,
        // AboutFragment and ServicesListFragment; any other fragment firing it has no entry in
        // this table.
        transitionsMap.put(new TransitData<FragmentAction>(MediaListFragment.class, FragmentAction.COUNT_MESS_BTN), 
                new TransitResultData<>(InboxFragment.class, true));
        // The two BACK_TO_TASK entries are the only ones here with the flag false. They return
        // from AddTaskFragment or UpdateTaskFragment to TasksFragment.
        transitionsMap.put(new TransitData<FragmentAction>(AddTaskFragment.class, FragmentAction.BACK_TO_TASK), 
                new TransitResultData<>(TasksFragment.class, false));
        transitionsMap.put(new TransitData<FragmentAction>(UpdateTaskFragment.class, FragmentAction.BACK_TO_TASK), 
                new TransitResultData<>(TasksFragment.class, false));
        transitionsMap.put(new TransitData<FragmentAction>(ContactsFragment.class, FragmentAction.COUNT_MESS_BTN), 
                new TransitResultData<>(InboxFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(AboutFragment.class, FragmentAction.COUNT_MESS_BTN), 
                new TransitResultData<>(InboxFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(ServicesListFragment.class, FragmentAction.COUNT_MESS_BTN), 
                new TransitResultData<>(InboxFragment.class, true));
        // OPEN_INTERNAL_LINK and HEALTH_ITEM_BUTTON from MessageFragment both open
        // MediaItemFragment; the latter matches MediaListFragment's entry for the same action.
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.OPEN_INTERNAL_LINK), 
                new TransitResultData<>(MediaItemFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.MEDIA_TXT), 
                new TransitResultData<>(MediaTxtFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.MEDIA_MP3), 
                new TransitResultData<>(MediaMP3Fragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.MEDIA_YOUTUBE), 
                new TransitResultData<>(MediaYoutubeFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.MEDIA_PDF), 
                new TransitResultData<>(MediaPDFFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.MEDIA_MP4), 
                new TransitResultData<>(MediaMP4Fragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.MEDIA_VIMEO), 
                new TransitResultData<>(MediaVimeoFragment.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(MessageFragment.class, FragmentAction.HEALTH_ITEM_BUTTON), 
                new TransitResultData<>(MediaItemFragment.class, true));
        
        // Registers this instance with the base class as a switch listener, so fragmentSwitched
        // below receives switch notifications.
        addSwitchListener(this);
    }

    /**
     * Forwards each switched fragment to the AnalyticManager singleton. The cast requires every
     * fragment switched in by this manager to extend AbstractFragment; any other fragment throws
     * ClassCastException here.
     */
    @Override
    public void fragmentSwitched(Fragment f) {
        AnalyticManager.getInstance().fragmentSwitched((AbstractFragment)f);
    }
    
    /**
     * Starts a new navigation branch by discarding the whole back stack, then showing
     * fragmentClass through the inherited switchFragment. For example, with three entries on the
     * stack, entry 0 is the oldest, and popping it with POP_BACK_STACK_INCLUSIVE removes it and
     * the two above it, leaving the stack empty.
     */
    @Override
    public void switchBranch(Class<? extends Fragment> fragmentClass){
        FragmentManager fm = activity.getFragmentManager();
        // The check is needed because an empty stack has no entry 0 to read; in that case only the
        // switch happens.
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
            // popBackStack with an id is asynchronous in the platform FragmentManager: it is
            // queued on the main thread rather than applied at once.
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        switchFragment(fragmentClass);
    }

}
