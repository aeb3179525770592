/*
 * Hosts the main signed-in screen and routes push notifications to messages, tasks and content
 * feed. In portrait it keeps a SlideMenuController in a field; in landscape it only initialises a
 * LandSlideMenuController, so the field stays null and every menu call below does nothing. Push
 * intents are handled from onCreate for the launch intent and from onNewIntent for later ones,
 * both through processPushNotification. The static currentActivity and the application-wide
 * isActivityRun flag (set in onResume, cleared in onPause) are the shared state the asynchronous
 * callbacks read when data comes back.
 */
package com.evmemex.health.view.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.LandSlideMenuController;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.controller.error.MainActivityErrorHandler;
import com.evmemex.health.controller.transit.MainTransitManager;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.EmptyRemoteServiceCallbackAdapter;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.model.Status;
import com.evmemex.health.utils.ActionType;
import com.evmemex.health.utils.GCMHelper;
import com.evmemex.health.utils.NotifyManager;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.dialog.ContentFeedDialog;
import com.evmemex.health.view.dialog.IDialogListener;
import com.evmemex.health.view.dialog.MessageDialog;
import com.evmemex.health.view.dialog.PlanOfCareDialog;
import com.evmemex.health.view.fragment.ContentFeedFragment;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.profile.CreateProfileFragment;
import com.evmemex.health.view.fragment.task.PlanOfCareListFragment;

public class MainActivity extends AbstractActivity {

    /**
     * Null whenever the activity was created in landscape, because setupSlidingMenu runs only for
     * portrait.
     */
    private SlideMenuController slideMenuController;
    private View slideView;

    /**
     * Set at the start of each onCreate, so it points at the most recently created instance; the
     * dialog callbacks navigate through it rather than through the instance that started the
     * request.
     */
    private static MainActivity currentActivity;
    private GCMHelper gcmHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation and push registration are done before super.onCreate, so the requested
        // orientation is already in place when the base class builds its content.
        currentActivity = this;
        setRequestedOrientation(Utils.isTablet(this)?ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gcmHelper = new GCMHelper(this);
        gcmHelper.register();
        super.onCreate(savedInstanceState);

        // The orientation check runs after super.onCreate, which picks the menu controller for the
        // layout that has just been inflated.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupSlidingMenu(true);
        }else{
            LandSlideMenuController landSlideMenuController = new LandSlideMenuController(this);
            landSlideMenuController.init();
        }
        // Runs after the menu controller exists, because the navigation branches call hideMenu on
        // it first.
        processPushNotification(getIntent());

        // findViewById gives null when the current layout has no slide_menu view, which is why the
        // show and hide methods below check for null.
        slideView = findViewById(R.id.slide_menu);
    }

    public void hideSlidePortrait(){
        if (slideView != null) {
            slideView.setVisibility(View.GONE);
        }
    }

    public void showSlidePortrait(){
        if (slideView != null) {
            slideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed because a notification can arrive while this activity already exists; the intent
        // passed here, not getIntent(), carries the new extras.
        processPushNotification(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing unless both the "id" and "type" extras are present. For each type, an
     * "is_active" value of "is_active" means the data is fetched and shown in a dialog first. A
     * missing "is_active" means the app navigates straight to the matching screen. Any other value
     * does nothing. The id goes through Integer.parseInt, so a non-numeric id throws
     * NumberFormatException.
     */
    private void processPushNotification(Intent intent) {
        // A local, so a newer push intent does not change the id these callbacks use.
        final String pushID = intent.getStringExtra("id");
        final String pushType = intent.getStringExtra("type");
        
        if (pushID != null && pushType != null) {
            if (pushType.equals("message") && intent.getStringExtra("is_active") != null && intent.getStringExtra("is_active").equals("is_active")) {
                DataManager.getMessage(new EmptyRemoteServiceCallbackAdapter<CHMessage>() {
                    @Override
                    public void onSuccess(CHMessage result) {
                        // The dialog is shown only while an activity is in the resumed state; a
                        // result that arrives after onPause is dropped.
                        if (TheApplication.isActivityRun) {
                            MessageDialog.showDlg(MainActivity.this, result).setOnDialogCloseListener(new MessageDialog.OnDialogCloseListener() {
                                @Override
                                public void OnDialogClose(MessageDialog.MessageDialogResult result) {
                                    if (result == MessageDialog.MessageDialogResult.READ) {
                                        // Rebuilds the message from the push id alone, with the
                                        // boolean flag set to true, instead of using the fetched
                                        // result, then opens the message screen with it.
                                        CHMessage message = new CHMessage(Integer.parseInt(pushID), true);
                                        if(slideMenuController!=null) {
                                            slideMenuController.hideMenu();
                                        }
                                        currentActivity.getTransitManager().switchFragment(MessageFragment.class, message.toBundle());
                                    }
                                }
                            });
                        }
                    }
                }, Integer.parseInt(pushID));
            } else if (pushType.equals("message") && intent.getStringExtra("is_active") == null) {
                // Example: id "42", type "message", no is_active extra builds CHMessage(42, true)
                // and switches to MessageFragment without a server call.
                CHMessage message = new CHMessage(Integer.parseInt(pushID), true);
                if(slideMenuController!=null) {
                    slideMenuController.hideMenu();
                }
                getTransitManager().switchFragment(MessageFragment.class, message.toBundle());
            }
            if (pushType.equals("task") && intent.getStringExtra("is_active") != null && intent.getStringExtra("is_active").equals("is_active")) {
                DataManager.getUserTaskById(new EmptyRemoteServiceCallbackAdapter<PlanOfCare>() {
                    @Override
                    public void onSuccess(PlanOfCare result) {
                        if (TheApplication.isActivityRun) {
                            final PlanOfCareDialog planOfCareDialog = new PlanOfCareDialog(MainActivity.this, result, true);
                            // The dialog is given -1 as its overdue value.
                            planOfCareDialog.setOverdue(-1);
                            planOfCareDialog.setIDialogListener(new IDialogListener<PlanOfCare>() {
                                @Override
                                public void onOK(PlanOfCare data) {
                                    // Confirming the dialog marks the task with the pushed id as
                                    // complete on the server; the task notification fires only
                                    // when the returned status is true.
                                    DataManager.setComplete(new EmptyRemoteServiceCallbackAdapter<Status>() {
                                                @Override
                                                public void onSuccess(Status result) {
                                                    super.onSuccess(result);
                                                    if (result.isStatus()) {
                                                        NotifyManager.notify(ActionType.TASK.ordinal(), ActionType.TASK);
                                                    }
                                                }
                                            },
                                            Integer.parseInt(pushID));
                                }

                                @Override
                                public void onCancel(PlanOfCare data) {
                                }
                            });
                            planOfCareDialog.show();
                            // Sized after show(): width comes from the shared dialog width
                            // dimension, and height wraps the content.
                            planOfCareDialog.getWindow().setLayout((int) MainActivity.this.getApplicationContext().getResources().getDimension(R.dimen.width_for_all_dialogs), ViewGroup.LayoutParams.WRAP_CONTENT);
                        }

                    }
                }, Integer.parseInt(pushID));

            } else if (pushType.equals("task") && intent.getStringExtra("is_active") == null) {
                Bundle b = new Bundle();
                // Example: id "7", type "task", no is_active extra opens PlanOfCareListFragment
                // with performClick=7 in its arguments.
                b.putInt("performClick", Integer.parseInt(pushID));
                if(slideMenuController!=null) {
                    slideMenuController.hideMenu();
                }
                getTransitManager().switchFragment(PlanOfCareListFragment.class, b);
            }

            if (pushType.equals("content_feed") && intent.getStringExtra("is_active") != null && intent.getStringExtra("is_active").equals("is_active")) {
                DataManager.getContentFeed(new EmptyRemoteServiceCallbackAdapter<CHFeed>() {
                    @Override
                    public void onSuccess(final CHFeed result) {
                        if (TheApplication.isActivityRun) {
                            ContentFeedDialog.showDlg(MainActivity.this, result).setOnDialogCloseListener(new ContentFeedDialog.OnDialogCloseListener() {
                                @Override
                                public void OnDialogClose(ContentFeedDialog.ContentFeedDialogResult resultDlg) {
                                    if (resultDlg == ContentFeedDialog.ContentFeedDialogResult.READ) {
                                        if(slideMenuController!=null) {
                                            slideMenuController.hideMenu();
                                        }
                                        currentActivity.getTransitManager().switchFragment(ContentFeedFragment.class, result.toBundle());
                                    }
                                }
                            });
                        }
                    }
                }, Integer.parseInt(pushID));
            } else if (pushType.equals("content_feed") && intent.getStringExtra("is_active") == null) {
                // Unlike the message and task cases, the inactive content feed path still fetches
                // the feed first. It navigates without checking isActivityRun, and it uses the
                // fetched result as the fragment arguments.
                DataManager.getContentFeed(new EmptyRemoteServiceCallbackAdapter<CHFeed>() {
                    @Override
                    public void onSuccess(CHFeed result) {
                        if(slideMenuController!=null) {
                            slideMenuController.hideMenu();
                        }
                        currentActivity.getTransitManager().switchFragment(ContentFeedFragment.class, result.toBundle());
                    }
                }, Integer.parseInt(pushID));
            }
        }
    }

    @Override
    protected Class<? extends Fragment> getFragmentForStart() {
        // A non-empty stored profile starts the main screen; otherwise the user is sent to profile
        // creation.
        return !TheApplication.getInstance().getProfile().isEmpty() ? MainFragment.class : CreateProfileFragment.class;
    }

    @Override
    protected void createTransitManager() {
        transitManager = new MainTransitManager(this);
    }

    @Override
    protected int getActivityLayoutRes() {
        return R.layout.activity_main_slide_pan;
    }

    @Override
    protected int getMainFragmentContainerRes() {
        return R.id.fragment_container;
    }

    @Override
    protected int getHeaderViewIdRes() {
        return R.id.header;
    }

    @Override
    protected void createErrorHandler() {
        errorHandler = new MainActivityErrorHandler(this);
    }

    /**
     * Only ever called with true, from the portrait branch of onCreate; false clears the
     * controller.
     */
    private void setupSlidingMenu(boolean enabled) {
        if (enabled) {
            slideMenuController = new SlideMenuController(this);
        } else {
            slideMenuController = null;
        }
    }

    public void hideVirtualKeyboard() {
        // getCurrentFocus() is null when no view has focus, and the window token is taken from
        // that view, so nothing is hidden then.
        if(getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void toggleMenu(boolean animated) {
        if (slideMenuController != null) {
            // Calls the static toggleMenu on the class, but only when this instance has a portrait
            // controller.
            SlideMenuController.toggleMenu(animated);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Play Services are checked on each resume, not just once in onCreate.
        gcmHelper.checkPlayServices();
        TheApplication.setIsActivityRun(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TheApplication.setIsActivityRun(false);
    }

    @Override
    public void onBackPressed() {
        // hideMenu's boolean result decides whether back is consumed; with no controller, or when
        // hideMenu returns false, the default back handling runs.
        if (slideMenuController == null || !slideMenuController.hideMenu()) {
            super.onBackPressed();
        }
    }
}
