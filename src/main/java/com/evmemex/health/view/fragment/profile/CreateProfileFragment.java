/*
 * Profile-creation variant of AbstractManagerProfileFragment. It reuses the edit-profile layout,
 * hides the segment and security-question buttons, labels the save button "CREATE", and can show a
 * note dialog before the profile is sent. After saving, afterSaveAction sets the static
 * UpdateSecurityQuestions.onSaved hook and switches to the segment screen, starting a chain of
 * segments, then security questions, then the user profile. onResume clears the header left button
 * in portrait and blocks the side menu (and the slide panel on tablets). onPause hides the soft
 * keyboard and undoes that block. profile and sendUserProfile come from the parent class.
 */
package com.evmemex.health.view.fragment.profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.utils.IFunc0;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.activity.MainActivity;

public class CreateProfileFragment extends AbstractManagerProfileFragment {

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_edit_profile;
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);

		// INVISIBLE keeps the two buttons' space in the layout, so the form keeps the edit-profile
		// spacing.
		contentView.findViewById(R.id.btn_segment).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.btn_security_questions).setVisibility(View.INVISIBLE);
		((Button)contentView.findViewById(R.id.btn_save)).setText("CREATE");
	}
	
	@Override
	protected void afterSaveAction() {

        // onSaved is static, so it outlives this fragment and the last assignment wins. The
        // segments come before the security questions, so it goes on to USER_PROF_BUTTON.
        UpdateSecurityQuestions.onSaved = new IFunc0<Fragment>() {
            @Override
            public void apply(Fragment fragment) {

                // The fragment given to apply becomes the source of the switch, not this fragment.
                getTransitManager().switchFragment(fragment, FragmentAction.USER_PROF_BUTTON);
            }
        };
        // The hook is assigned before switching, so it is already in place when the later screen
        // finishes.
        getTransitManager().switchFragment(this, FragmentAction.SEGMENT);
	}

    @Override
    public void onPause() {
        super.onPause();

        Activity activity = getActivity();
        if(activity != null){

            View focusedView = activity.getCurrentFocus();
            // Closing the keyboard and dropping focus here stops it from staying open over the
            // next screen once this one pauses.
            if(focusedView!=null && focusedView instanceof EditText){
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                focusedView.clearFocus();
            }
        }

        // Undoes the block from onResume. Tablets re-show the slide panel and unblock the menu; a
        // phone locked to portrait only unblocks the menu.
        if(Utils.isTablet(getActivity())){
            ((MainActivity)getActivity()).showSlidePortrait();
            SlideMenuController.unBlockedSideMenu();
        }else if(getActivity().getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){

            SlideMenuController.unBlockedSideMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Resources res = getActivity().getResources();
        // This test reads the current configuration orientation, while the menu block below reads
        // the activity's requested orientation; a tablet held in portrait goes through both.
        if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Only portrait replaces the header left button, with no listener and no icon;
            // landscape keeps whatever an earlier screen set.
            getHeaderController().setLeftButton(null, false, 0);
        }

        if(Utils.isTablet(getActivity())){
            ((MainActivity)getActivity()).hideSlidePortrait();
            SlideMenuController.blockSideMenu();
        }else if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            SlideMenuController.blockSideMenu();
        }
    }

    @Override
	public String getTitle() {
		return getString(R.string.header_create_profile);
	}

    @Override
    protected void saveProfile() {
        // The note dialog appears only while the application's show-dialog flag is false and the
        // profile is empty. Sending waits until that dialog closes. Otherwise the profile is sent
        // at once.
        if(!TheApplication.getInstance().isShowDialog() && profile != null && profile.isEmpty()){
            showDialogPleaseNote();
        } else {
            sendUserProfile();
        }
    }

    public void showDialogPleaseNote(){

        Activity activity = getActivity();
        // With no activity, no dialog is shown and the profile is not sent.
        if(activity != null){

            final Dialog alertDialog = new Dialog(activity, R.style.alert_login_dialog_error);
            // Touching outside, pressing back or tapping OK all dismiss the dialog, and every
            // dismissal sends the profile.
            alertDialog.setCanceledOnTouchOutside(true);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.login_alert_popup, null);

            /** Changing color bg background */
            UIUtils.modifyGradient(contentView, R.drawable.plan_of_care_dialog_bg, activity.getResources().getColor(R.color.app_bg_color));
            contentView.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The flag becomes true after sending, so later saves skip the dialog for as
                    // long as the flag stays true.
                    sendUserProfile();
                    TheApplication.getInstance().setShowDialog(true);
                }
            });

            alertDialog.setContentView(contentView);
            alertDialog.setCancelable(true);

            TextView body = (TextView)contentView.findViewById(R.id.txt_body);
            TextView title = (TextView)contentView.findViewById(R.id.title);

            /** Changing color title background */
            UIUtils.modifyGradient(title, R.drawable.plan_of_care_dialog_txt_bg, activity.getResources().getColor(R.color.app_segment_separator));
            title.setText("Please note!");
            body.setText("Login using your Email address as new Username and the new Password you created.");

            alertDialog.show();
        }
    }
}
