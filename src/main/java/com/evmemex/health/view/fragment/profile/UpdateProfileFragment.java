/*
 * Edit-profile screen built on AbstractManagerProfileFragment. initView fills the inherited input
 * fields and switches from the current profile. When segments are available, it wires buttons that
 * open the segment and security question screens; otherwise it hides them. Saving goes through
 * sendUserProfile, and afterSaveAction then returns to the previous screen.
 */
package com.evmemex.health.view.fragment.profile;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.utils.IFunc0;
import com.evmemex.health.utils.Utils;

public class UpdateProfileFragment extends AbstractManagerProfileFragment {

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_edit_profile;
    }

    @Override
    public String getTitle() {
        return getString(R.string.header_edit_profile);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        View segmentBtn = view.findViewById(R.id.btn_segment);
        View securityQuestionsBtn = view.findViewById(R.id.btn_security_questions);

        // The segment and security question buttons are wired only when isSegmentAvailable is
        // true, and hidden otherwise.
        if (isSegmentAvailable()) {
            segmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Tags the request with the screen it came from, under Utils.BUNDLE_KEY.
                    bundle.putString(Utils.BUNDLE_KEY, "from_update_fragment");
                    getTransitManager().switchFragment(UpdateProfileFragment.this, FragmentAction.SEGMENT_BUTTON,bundle);
                }
            });
            securityQuestionsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Utils.BUNDLE_KEY, "from_update_fragment");
                    // The static callback must be set before switching. UpdateSecurityQuestions
                    // runs it once after a successful save, clears it, and the callback then goes
                    // back.
                    UpdateSecurityQuestions.onSaved = new IFunc0<Fragment>() {
                        public void apply(Fragment frag) {
                            getTransitManager().back();
                        }
                    };
                    getTransitManager().switchFragment(UpdateProfileFragment.this, FragmentAction.SECURITY_QUESTIONS,bundle);
                }
            });
        } else {
            segmentBtn.setVisibility(View.GONE);
            securityQuestionsBtn.setVisibility(View.GONE);
        }
        // With no profile, the fields keep their layout defaults.
        if (profile != null) {
            editName.setText(profile.getName());
            editLastName.setText(profile.getLastName());
            editPhone.setText(profile.getPhone());
            editEmail.setText(profile.getEmail());
            editPass.setText(profile.getPassword());
            // Both password fields get the stored password, so an unchanged form holds a matching
            // pair.
            editPassRepeate.setText(profile.getPassword());
            check_box_share.setChecked(profile.isSharePlan());
            check_box_notif.setChecked(profile.isNotifications());
        }
    }

    @Override
    protected void saveProfile() {
        sendUserProfile();
    }

    @Override
    protected boolean checkPassForEmpty(String pass) {
        return !TheApplication.getInstance().getProfile().getEmail()
                .equals(editEmail.getText().toString()) && super
                .checkPassForEmpty(pass);
    }

    @Override
    protected void afterSaveAction() {
        // After a successful save the screen pops back instead of opening a new one.
        getTransitManager().back();
    }
}
