/*
 * Builds the side navigation panel: a list of seven fragment destinations plus separate Contact
 * and About buttons. When the user picks an entry, it reports the chosen fragment class to a
 * SlideMenuClickListener. Each time the view is attached to a window, it inflates its layout,
 * wires its listeners and restores the highlighted entry from a static position shared by all
 * instances. Inside a MainActivity it also follows the fragment back stack and highlights the
 * entry that matches the current fragment. Message and task notifications refresh the adapter's
 * counts on the UI thread.
 */
package com.evmemex.health.view.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.controller.UIManager;
import com.evmemex.health.utils.ActionType;
import com.evmemex.health.utils.INotify;
import com.evmemex.health.utils.NotifyManager;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.SlideMenuAdapter;
import com.evmemex.health.view.fragment.AboutFragment;
import com.evmemex.health.view.fragment.ContactsFragment;
import com.evmemex.health.view.fragment.ContentFeedFragment;
import com.evmemex.health.view.fragment.ContentFeedListFragment;
import com.evmemex.health.view.fragment.InboxFragment;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.ServicesListFragment;
import com.evmemex.health.view.fragment.media.MediaListFragment;
import com.evmemex.health.view.fragment.profile.ProfileFragment;
import com.evmemex.health.view.fragment.task.PlanOfCareListFragment;
import com.evmemex.health.view.view.event.SlideMenuClickListener;

import java.util.ArrayList;
import java.util.List;

public class SlideMenu extends LinearLayout implements INotify<ActionType> {
    /**
     * Item ids handed to each MenuItem; they are not list positions, e.g. Profile has id 1005 but
     * sits at position 6, after Content Feed with id 1006.
     */
    public final static int HOME_ITEM = 1000;
    public final static int SERVISES_ITEM = 1001;
    public final static int INBOX_ITEM = 1002;
    public final static int PLAN_OF_CARE_ITEM = 1003;
    public final static int HEALTH_ED_ITEM = 1004;
    public final static int PROFILE_ITEM = 1005;
    public final static int CONTENT_FEED_ITEM = 1006;
    /**
     * Maps the Contact and About button view ids to the fragment class a click on that button
     * reports.
     */
    private static SparseArray<Class<? extends Fragment>> map = new SparseArray<Class<? extends Fragment>>(){{
        put(R.id.contacts, ContactsFragment.class);
        put(R.id.about, AboutFragment.class);
    }};
    /**
     * Negative sentinels for switchActiveItem, kept apart from list positions 0 and up so that a
     * bottom button can be marked instead of a row.
     */
    public final static int CONTACT_BTN_ACTIVE = -1;
    private final static int ABOUT_BTN_ACTIVE = -2;
    /**
     * Static, so the last highlighted entry outlives this view and is restored by the next attach
     * of any SlideMenu.
     */
    private static int lastMenuPosition = 0;
    /**
     * Order here fixes each row's list position: Home 0, Services 1, Inbox 2, Plan of Care 3,
     * Health ED 4, Content Feed 5, Profile 6.
     */
    private static List<MenuItem> menuItems = new ArrayList<MenuItem>() {{
        add(new MenuItem(MainFragment.class, R.drawable.selector_home_slide, R.drawable.ic_home_on, "Home", HOME_ITEM));
        add(new MenuItem(ServicesListFragment.class, R.drawable.selector_service_slide, R.drawable.ic_services_on, "Services", SERVISES_ITEM));
        add(new MenuItem(InboxFragment.class, R.drawable.selector_inbox_slide, R.drawable.ic_inbox_on, "Inbox", INBOX_ITEM));
        add(new MenuItem(PlanOfCareListFragment.class, R.drawable.selector_plane_slide, R.drawable.ic_plane_of_care_on, "Plan of Care", PLAN_OF_CARE_ITEM));
        add(new MenuItem(MediaListFragment.class, R.drawable.selector_content_feed_slide, R.drawable.content_feed, "Health ED", HEALTH_ED_ITEM));
        add(new MenuItem(ContentFeedListFragment.class, R.drawable.selector_health_slide, R.drawable.ic_healt_ed_on, "Content Feed", CONTENT_FEED_ITEM));
        add(new MenuItem(ProfileFragment.class, R.drawable.selector_profile_slide, R.drawable.ic_profile_on, "Profile", PROFILE_ITEM));
    }};
    private ListView navigationList;
    private SlideMenuAdapter adapter;
    private SlideMenuClickListener clickListener;
    private MainActivity mainActivity;
    private ImageView imgContact, imgAbout;
    private TextView txtContact, txtAbout;
    private View contact, about;
    private View lineAbout, lineContact;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Layout-inflation constructor; all children and listeners are set up later, in
     * onAttachedToWindow.
     */
    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideMenu(MainActivity mainActivity) {
        super(mainActivity);
    }

    /**
     * Only one listener is kept; a later call replaces it, and with none set, clicks are ignored.
     */
    public void setOnItemClickListener(SlideMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restoring the last position and tracking the back stack below need the activity; in any
        // other context they are skipped.
        if (getContext() instanceof MainActivity) {
            mainActivity = (MainActivity) getContext();
        }
        // Registers for both side-menu notifications so notifyData can refresh counts;
        // onDetachedFromWindow removes both.
        NotifyManager.addListener(ActionType.SIDE_MENU_MESSAGE.ordinal(), this);
        NotifyManager.addListener(ActionType.SIDE_MENU_TASK.ordinal(), this);
        // A fresh adapter is filled from the shared static item list on every attach.
        adapter = new SlideMenuAdapter(getContext());
        adapter.clear();
        adapter.addAll(menuItems);
        adapter.updateCounts();
        // A view attached again drops the children of its earlier attach before inflating anew.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.main_slide_menu, this, true);
        navigationList = (ListView) findViewById(R.id.slideMenuContainer);
        // A row tap marks that row first, then reports its fragment class.
        navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switchActiveItem(position);
                fireSlideMenuClick(adapter.getItem(position).getFragmentClass());
            }
        });
        // Contact and About share one handler that looks up the fragment class by the clicked
        // view's id; it does not change the highlight itself, which follows when
        // switchActiveItemForCurrentFragment sees that fragment or an outside call passes the
        // sentinel.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireSlideMenuClick(map.get(view.getId()));
            }
        };
        // These views must be found before any switchActiveItem call, since it styles all of them.
        contact = findViewById(R.id.contacts);
        contact.setOnClickListener(listener);
        about = findViewById(R.id.about);
        about.setOnClickListener(listener);
        txtAbout = (TextView) about.findViewById(R.id.about_txt);
        txtContact = (TextView) contact.findViewById(R.id.contact_txt);
        imgAbout = (ImageView) about.findViewById(R.id.aboutIMG);
        imgContact = (ImageView) contact.findViewById(R.id.contactIMG);
        lineAbout = about.findViewById(R.id.activeLineAbout);
        lineContact = contact.findViewById(R.id.activeLineContact);
        navigationList.setAdapter(adapter);
        if (mainActivity != null) {
            // Restores the last shown state first; the current fragment's entry then overrides it
            // if one matches.
            switchActiveItem(lastMenuPosition);
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    switchActiveItemForCurrentFragment();
                }
            };
            mainActivity.getFragmentManager().addOnBackStackChangedListener(backStackListener);
            switchActiveItemForCurrentFragment();
        }
        UIManager.getInstance().applyUIChanges(this);
    }

    /**
     * Undoes what onAttachedToWindow registered, so neither the managers nor a later attach keep
     * this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.removeListener(ActionType.SIDE_MENU_MESSAGE.ordinal());
        NotifyManager.removeListener(ActionType.SIDE_MENU_TASK.ordinal());
        if (backStackListener != null) {
            mainActivity.getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
    }

    /**
     * Package-private so both click paths share the null check on the listener.
     */
    void fireSlideMenuClick(Class<? extends Fragment> fragmentClass) {
        if (clickListener != null) {
            clickListener.onClick(fragmentClass);
        }
    }

    public SlideMenuAdapter getAdapter() {
        return adapter;
    }

    /**
     * Hands the position straight to the adapter; switchActiveItem calls it with -1 before
     * choosing, and with a row position only for non-sentinel values.
     */
    public void setActive(int pos) {
        adapter.setSelectedMenuItem(pos);
    }

    /**
     * Resets both bottom buttons to their off look, then applies the on look to one target: a
     * sentinel lights Contact or About and leaves the list at -1, while any other value goes to
     * the adapter as a row position. Example: active 2 keeps both buttons off and selects Inbox;
     * active -1 lights Contact with a visible line, black text and the on icon.
     */
    public void switchActiveItem(final int active) {
        // Sentinels are stored too, so a reattach can restore a lit Contact or About button.
        lastMenuPosition = active;
        setBackgroundSelectorAbout();
        setBackgroundSelectorContact();
        // These plain colours replace the text colour just set by the two selector helpers.
        txtContact.setTextColor(getResources().getColor(R.color.slide_menu_txt_color_about_contact));
        txtAbout.setTextColor(getResources().getColor(R.color.slide_menu_txt_color_about_contact));
        contact.setBackgroundResource(R.drawable.slide_menu_item_bg);
        about.setBackgroundResource(R.drawable.slide_menu_item_bg);
        imgContact.setImageResource(R.drawable.ic_contact_off);
        imgAbout.setImageResource(R.drawable.ic_about_off);
        lineAbout.setVisibility(View.INVISIBLE);
        lineContact.setVisibility(View.INVISIBLE);
        setActive(-1);
        if (active == CONTACT_BTN_ACTIVE) {
            lineContact.setVisibility(View.VISIBLE);
            contact.setBackgroundResource(R.color.slide_item_bg);
            txtContact.setTextColor(getResources().getColor(R.color.black));
            imgContact.setImageResource(R.drawable.ic_contact_on);
        } else if (active == ABOUT_BTN_ACTIVE) {
            lineAbout.setVisibility(View.VISIBLE);
            about.setBackgroundResource(R.color.slide_item_bg);
            txtAbout.setTextColor(getResources().getColor(R.color.black));
            imgAbout.setImageResource(R.drawable.ic_about_on);
        } else {
            setActive(active);
        }
    }

    /**
     * Puts About back to its default background, text colour and icon background; switchActiveItem
     * calls it and its Contact twin before applying a highlight.
     */
    public void setBackgroundSelectorAbout() {
        about.setBackgroundResource(R.drawable.slide_menu_item_bg);
        txtAbout.setTextColor(getResources().getColor(R.color.slide_menu_bottom_item_text_color_selector));
        imgAbout.setBackgroundResource(R.drawable.selecotr_about);
    }

    public void setBackgroundSelectorContact() {
        contact.setBackgroundResource(R.drawable.slide_menu_item_bg);
        txtContact.setTextColor(getResources().getColor(R.color.slide_menu_bottom_item_text_color_selector));
        imgContact.setBackgroundResource(R.drawable.selector_phone);
    }

    /**
     * Finds the entry for the fragment the activity shows: first any row whose class equals the
     * fragment's class, then the Contact and About sentinels, and for detail screens the parent
     * list row. Example: a MessageFragment matches no row, so the Inbox row, position 2 in the
     * current list, is selected; a ContentFeedFragment selects Content Feed at 5. When nothing
     * matches, the previous highlight stays.
     */
    private void switchActiveItemForCurrentFragment() {
        Fragment fragment = mainActivity.getTransitManager().getCurrentFragment();
        // The count check skips the two indices past the end of the adapter.
        for (int i = 0; i < adapter.getCount() + 2; i++) {
            if (adapter.getCount() > i && adapter.getItem(i).getFragmentClass().equals(fragment.getClass())) {
                switchActiveItem(i);
                break;
            }
        }
        if (ContactsFragment.class.equals(fragment.getClass())) {
            switchActiveItem(CONTACT_BTN_ACTIVE);
        } else if (AboutFragment.class.equals(fragment.getClass())) {
            switchActiveItem(ABOUT_BTN_ACTIVE);
        } else if (MessageFragment.class.equals(fragment.getClass())) {
            for (int i = 0; i < adapter.getCount() + 2; i++) {
                if (adapter.getCount() > i && adapter.getItem(i).getFragmentClass().equals(InboxFragment.class)) {
                    switchActiveItem(i);
                    break;
                }
            }
        } else if (ContentFeedFragment.class.equals(fragment.getClass())) {
            for (int i = 0; i < adapter.getCount() + 2; i++) {
                if (adapter.getCount() > i && adapter.getItem(i).getFragmentClass().equals(ContentFeedListFragment.class)) {
                    switchActiveItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void notifyData(ActionType actionType) {
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.updateCounts();
                }
            }
        });
    }
}
