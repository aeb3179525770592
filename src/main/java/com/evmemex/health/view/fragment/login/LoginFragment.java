/*
 * Presents the login screen for the app described by the AppInfo passed as the "app_info"
 * argument, sends the typed credentials to the server and routes the user onward. A successful
 * authorize call chains into a terms-of-use fetch. When the terms text is null, acceptance is
 * recorded and the user goes straight to the load page; otherwise the terms are handed to the next
 * fragment as a bundle. The email button opens a mail app addressed to the admin emails from the
 * same AppInfo, and the reset button switches to the password reset flow.
 */
package com.evmemex.health.view.fragment.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.AppInfo;
import com.evmemex.health.model.TermOfUse;
import com.evmemex.health.model.Token;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends AbstractStartFragment {

    private EditText editLogin, editPass;
    private Button loginBtn, btnEmail, btnReset;
    private LinearLayout linearLogo;

    /**
     * Set in onCreate from the arguments, and read later by initView and createArrayMailAdress, so
     * the fragment expects to be created with the "app_info" argument.
     */
    private AppInfo appInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_log_in;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appInfo = (AppInfo) getArguments().getSerializable("app_info");
        }
    }

    private void assignView(View view) {
        editLogin = (EditText) view.findViewById(R.id.editName);
        editPass = (EditText) view.findViewById(R.id.editPass);
        loginBtn = (Button) view.findViewById(R.id.login_btn);
        btnEmail = (Button) view.findViewById(R.id.btnEmail);
        linearLogo = (LinearLayout) view.findViewById(R.id.linearLayout);
        btnReset = (Button) view.findViewById(R.id.btn_reset);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        assignView(view);
        TextView companyName = (TextView) view.findViewById(R.id.company_name);
        companyName.setText(appInfo.getAppName());

        // The keyboard's done action on the password field takes the same path as tapping login.
        // The event counts as handled only for IME_ACTION_DONE, and only when performClick reports
        // that a click listener ran.
        editPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_DONE && loginBtn.performClick();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String login = editLogin.getText().toString();
                String password = editPass.getText().toString();
                // Both fields are checked locally so that no request goes out with an empty login
                // or password. Input made only of spaces still counts as non-empty.
                if (login.isEmpty() || password.isEmpty()) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Please enter your login and password.");
                } else {
                    // The request carries the application name and device id from the application
                    // singleton along with the typed credentials, and its result arrives in
                    // AuthorizeHandler.
                    DataManager.authorize(new AuthorizeHandler(), TheApplication.getInstance().getAppName(), TheApplication.getInstance().getDeviceID(), login, password);
                }
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // ACTION_SEND with the message/rfc822 type asks for an app that handles email
                // messages. If the device has none, startActivity throws and the error dialog is
                // shown instead.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, createArrayMailAdress());
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Can’t send message, mail app not found on the device.");
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTransitManager().switchFragment(LoginFragment.this, FragmentAction.RESET_PASSWORD);
            }
        });
    }

    /**
     * Copies the mail address of each admin email entry in appInfo, in order, into a String array
     * as Intent.EXTRA_EMAIL expects. With no admin entries the array is empty.
     */
    public String[] createArrayMailAdress() {
        List<String> mails = new ArrayList<String>();


        for (int i = 0; i < appInfo.getAdminEmails().length; i++) {
            mails.add(appInfo.getAdminEmails()[i].getMail());
        }
        String[] arr = new String[mails.size()];
        mails.toArray(arr);
        return arr;
    }

    /**
     * Only success is overridden, and the returned token is not read here. Every other outcome is
     * left to RemoteCallbackAdapter.
     */
    private class AuthorizeHandler extends RemoteCallbackAdapter<Token> {

        @Override
        public void onSuccess(Token result) {
            DataManager.getTermOfUse(new GetTermsOfUse());
        }
    }

    private class GetTermsOfUse extends RemoteCallbackAdapter<TermOfUse> {

        @Override
        public void onSuccess(TermOfUse result) {
            // A null terms text means there is nothing to accept, so acceptance is recorded
            // directly and the terms screen is skipped. Otherwise the terms travel to the next
            // page as its arguments.
            if (result.getText() == null) {
                TheApplication.getInstance().setAcceptTermsOfUse(true);
                goToLoadPage();
            } else {
                // The switch happens only when a transit manager is available; without one the
                // terms result is dropped.
                if (getTransitManager() != null)
                    getTransitManager().switchFragment(LoginFragment.this, FragmentAction.NEXT_PAGE, result.toBundle());
            }
        }
    }
}
