package com.evmemex.health.view.fragment.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.MarketPlace;
import com.evmemex.health.model.Profile;
import com.evmemex.health.view.fragment.AbstractFragment;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Profile form shared by the create and update screens. The fields edit a copy of the stored
 * profile; the handler stores the sent profile once the server accepts it.
 */
public abstract class AbstractManagerProfileFragment extends AbstractFragment {

    protected Profile profile;
    protected EditText editName, editLastName, editPhone, editEmail, editPass, editPassRepeate;
    protected CheckBox check_box_share, check_box_notif;

    @Override
    protected void initView(View view) {
        super.initView(view);
        profile = TheApplication.getInstance().getProfile();

        editName = (EditText) view.findViewById(R.id.edit_name);
        editLastName = (EditText) view.findViewById(R.id.edit_last_name);
        editPhone = (EditText) view.findViewById(R.id.edit_phone);
        editEmail = (EditText) view.findViewById(R.id.edit_email);
        editPass = (EditText) view.findViewById(R.id.edit_pass);
        editPassRepeate = (EditText) view.findViewById(R.id.edit_pass_repeat);
        check_box_share = (CheckBox) view.findViewById(R.id.check_box_share);
        check_box_notif = (CheckBox) view.findViewById(R.id.check_box_notif);

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = editPass.getText().toString();
                if (checkPassForEmpty(pass)) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Please enter a password.");
                } else if (!pass.equals(editPassRepeate.getText().toString())) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Passwords do not match.");
                } else {
                    saveProfile();
                }
            }
        });
    }

    /**
     * Called once the server has accepted the profile.
     */
    protected abstract void afterSaveAction();

    /**
     * Called when the form is valid; decides whether and when sendUserProfile runs.
     */
    protected abstract void saveProfile();

    /**
     * Sends a copy of the profile with the form's values.
     */
    protected void sendUserProfile() {
        Profile copy = profile != null ? SerializationUtils.clone(profile) : new Profile();
        copy.setName(editName.getText().toString());
        copy.setLastName(editLastName.getText().toString());
        copy.setPhone(editPhone.getText().toString());
        copy.setEmail(editEmail.getText().toString());
        copy.setPassword(editPass.getText().toString());
        copy.setSharePlan(check_box_share.isChecked());
        copy.setNotifications(check_box_notif.isChecked());
        DataManager.setUserProfile(new RemoteCallbackAdapter<Profile>() {
            @Override
            public void onSuccess(Profile result) {
                if (getActivity() != null) {
                    afterSaveAction();
                }
            }
        }, copy);
    }

    /**
     * Segments are offered when the marketplace enables them.
     */
    protected boolean isSegmentAvailable() {
        MarketPlace marketPlace = TheApplication.getInstance().getMarketPlace();
        return marketPlace != null && marketPlace.isSegments();
    }

    /**
     * true means the password is missing and saving must stop.
     */
    protected boolean checkPassForEmpty(String pass) {
        return pass.isEmpty();
    }
}
