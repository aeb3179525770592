/*
 * Lets the user set a new password after VerifySecurityAnswers has confirmed the account. The
 * username comes from the static field that screen fills before switching here. It is sent with
 * the new password, app name and device id. A true status returns to the previous screen, and a
 * false one shows an error dialog.
 */
package com.evmemex.health.view.fragment.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.Status;
import com.evmemex.health.view.fragment.AbstractFragment;

public class ResetPassword extends AbstractFragment {

    private EditText editNewPassword, editNewPasswordConfirm;
    private Button btnResetPassword;
    /**
     * Static so that the verifying screen can set it before this fragment exists. It holds the
     * last verified username and is read when the reset request is sent.
     */
    public static String username;

    @Override
    public String getTitle() {
        return "Reset Password";
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_reset_password;
    }

    private void assignView(View view) {
        editNewPassword = (EditText) view.findViewById(R.id.reset_password_password);
        editNewPasswordConfirm = (EditText) view.findViewById(R.id.reset_password_confirm_password);
        btnResetPassword = (Button) view.findViewById(R.id.btn_reset_password);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        assignView(view);

        // The done action on the first password field submits straight away, using whatever the
        // confirmation field holds at that moment.
        editNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_DONE && btnResetPassword.performClick();
            }
        });

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password1 = editNewPassword.getText().toString();
                String password2 = editNewPasswordConfirm.getText().toString();
                // Only exact equality is checked, so two empty fields match and are sent as an
                // empty password.
                if (password1.equals(password2)) {

                    // The request goes through DataManager with the app name and device id from
                    // the application singleton; Callback handles the reply.
                    DataManager.userResetPassword(new Callback(), TheApplication.getInstance().getAppName(), TheApplication.getInstance().getDeviceID(), username, password1);

                } else {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Password and confirmation do not match.");
                }
            }
        });
    }

    private class Callback extends AbstractFragment.RemoteCallbackAdapter<Status> {
        @Override
        public void onSuccess(Status result) {
            // A false status means the server refused the reset. A true one leaves this screen
            // through the transit manager's back().
            if (result.isStatus()) {
                getTransitManager().back();
            } else {
                getErrorHandler().showDialog(getString(R.string.title_error_dialog), "There was a problem resetting your password.  Please contact the system administrator.");
            }
        }
    }
}
