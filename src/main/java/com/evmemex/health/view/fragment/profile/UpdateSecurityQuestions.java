/*
 * Collects three security answers and saves them to the server. It edits a serialized copy of the
 * application's profile and sends that copy through DataManager.setUserProfile. Only on success
 * does it copy the answers into the shared profile, store the save time in the activity's private
 * preferences, and leave the screen. It leaves either through the one-shot static onSaved
 * callback, set by the screen that opened it, or by going back.
 */
package com.evmemex.health.view.fragment.profile;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.Profile;
import com.evmemex.health.utils.IFunc0;
import com.evmemex.health.utils.UIUtil;
import com.evmemex.health.view.fragment.AbstractFragment;

import org.apache.commons.lang3.SerializationUtils;

public class UpdateSecurityQuestions extends AbstractFragment {
    /**
     * Static, so the opening screen can set it before this fragment exists. It is consumed and
     * cleared on the first successful save.
     */
    public static IFunc0<Fragment> onSaved;
    private EditText editSecurityAnswer1;
    private EditText editSecurityAnswer2;
    private EditText editSecurityAnswer3;

    private Profile profile;

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_security_questions;
    }

    @Override
    public String getTitle() {
        return "Security Questions";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // SerializationUtils.clone deep-copies through Java serialization, so the answers are set
        // on a copy and the shared profile stays unchanged until the server accepts it. Profile
        // has to be Serializable for this call.
        profile = SerializationUtils.clone(TheApplication.getInstance().getProfile());

        View saveBtn = view.findViewById(R.id.save_security_question_answers_btn);
        // The listener reads the answer fields assigned below, which is fine because clicks can
        // only arrive after initView has returned.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // UIUtil.validateLength with 5 decides whether to save. On failure, the dialog
                // asks for at least 5 characters per answer.
                if (!UIUtil.validateLength(5, editSecurityAnswer1, editSecurityAnswer2, editSecurityAnswer3)) {
                    getErrorHandler().showDialog(UpdateSecurityQuestions.this.getString(R.string.title_error_dialog), "Each answer must be at least 5 characters long.");
                } else {
                    saveUserProfile();
                }
            }
        });

        editSecurityAnswer1 = (EditText) view.findViewById(R.id.security_question_1_answer);
        editSecurityAnswer2 = (EditText) view.findViewById(R.id.security_question_2_answer);
        editSecurityAnswer3 = (EditText) view.findViewById(R.id.security_question_3_answer);
    }

    /*
    * save user profile
    * */
    protected void saveUserProfile() {
        profile.setSecurityAnswer1(editSecurityAnswer1.getText().toString());
        profile.setSecurityAnswer2(editSecurityAnswer2.getText().toString());
        profile.setSecurityAnswer3(editSecurityAnswer3.getText().toString());

        // Only onSuccess is overridden; on failure, RemoteCallbackAdapter's default handling
        // applies.
        DataManager.setUserProfile(new RemoteCallbackAdapter<Profile>() {
            public void onSuccess(Profile result) {
                // The shared profile is updated from the fields again, not from the clone, and
                // only after the server has accepted the change.
                TheApplication.getInstance().getProfile().setSecurityAnswer1(editSecurityAnswer1.getText().toString());
                TheApplication.getInstance().getProfile().setSecurityAnswer2(editSecurityAnswer2.getText().toString());
                TheApplication.getInstance().getProfile().setSecurityAnswer3(editSecurityAnswer3.getText().toString());

                // Records when the answers were last saved, under the key
                // LAST_SECURITY_QUESTION_POPUP. commit() writes synchronously.
                long lastSecurityPopup = System.currentTimeMillis();
                SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
                prefs.edit().putLong("LAST_SECURITY_QUESTION_POPUP", lastSecurityPopup).commit();

                if (onSaved == null) {
                    getTransitManager().back();
                } else {
                    // The callback is cleared before it runs, so it fires only once, even if it
                    // reopens this screen.
                    IFunc0<Fragment> callback = onSaved;
                    onSaved = null;
                    callback.apply(UpdateSecurityQuestions.this);
                }
            }

        }, profile);
    }
}
