/*
 * Verifies a username and three security answers with the server before a password reset is
 * allowed. The shared security-questions layout is reused, with its username row made visible and
 * its save button relabeled. Input is checked locally first, then sent with the app name and
 * device id. On a true status the username is copied into ResetPassword's static field and the
 * screen switches to the reset fragment; otherwise an error dialog explains the failure.
 */
package com.evmemex.health.view.fragment.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.Status;
import com.evmemex.health.utils.UIUtil;
import com.evmemex.health.view.fragment.AbstractFragment;

public class VerifySecurityAnswers extends AbstractFragment {

    private TextView intro;
    private EditText editSecurityAnswer1, editSecurityAnswer2, editSecurityAnswer3;

    private EditText username;

    protected int getViewLayout(){
        return R.layout.fragm_security_questions;
    }

    @Override
    public String getTitle() {
        return "Verify Account";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        intro = (TextView) view.findViewById(R.id.security_questions_intro_text);
        intro.setText("Please enter your username and verify the answers you gave to the following security questions in order to reset your password.");

        username = (EditText)view.findViewById(R.id.security_question_username);
        // The username row is part of the shared layout and is shown only on this screen.
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.layout_username);
        linearLayout.setVisibility(View.VISIBLE);

        Button saveBtn = (Button) view.findViewById(R.id.save_security_question_answers_btn);
        saveBtn.setText("Reset Password");
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username must pass the e-mail check first, and the answers are checked only
                // after it does, so each tap shows at most one dialog.
                if (!UIUtil.validateEmail(username)) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog),
                            "Please enter a valid e-mail address for your username.");
                } else if (!UIUtil.validateLength(5, editSecurityAnswer1, editSecurityAnswer2, editSecurityAnswer3)) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog),
                            "Each answer must be at least 5 characters long.");
                } else {
                    // The username and the three answers are sent as trimmed-free raw text, in
                    // question order, for the server to match.
                    DataManager.userIsValid(new Callback(),
                            TheApplication.getInstance().getAppName(),
                            TheApplication.getInstance().getDeviceID(),
                            username.getText().toString(),
                            editSecurityAnswer1.getText().toString(),
                            editSecurityAnswer2.getText().toString(),
                            editSecurityAnswer3.getText().toString());
                }
            }
        });

        // These lookups run after the click listener is set. That works because the listener reads
        // the fields only when tapped, after initView has returned.
        editSecurityAnswer1 = (EditText)view.findViewById(R.id.security_question_1_answer);
        editSecurityAnswer2 = (EditText)view.findViewById(R.id.security_question_2_answer);
        editSecurityAnswer3 = (EditText)view.findViewById(R.id.security_question_3_answer);
    }

    private class Callback extends AbstractFragment.RemoteCallbackAdapter<Status> {
        @Override
        public void onSuccess(Status result) {
            if (result.isStatus()) {
                // This must be set before the switch, because ResetPassword reads the static field
                // when it sends its reset request.
                ResetPassword.username = username.getText().toString();
                getTransitManager().switchFragment(VerifySecurityAnswers.this, FragmentAction.RESET_PASSWORD);
            } else {
                // A false status covers a wrong username or any wrong answer; the server's reply
                // does not say which.
                getErrorHandler().showDialog(getString(R.string.title_error_dialog),
                        "Your username and security answers failed to be verified.  Please check to be sure your username and security answers are correct.");
            }
        }
    }
}
