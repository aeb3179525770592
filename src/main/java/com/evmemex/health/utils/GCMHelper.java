package com.evmemex.health.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.DataManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Obtains the push registration id once and keeps it in the "gcm_store" preferences under
 * "reg_id", where LoadDataActivity reads it to send it to the server. A new id is sent at once,
 * since LoadDataActivity has already sent the empty one on the first login.
 */
public class GCMHelper {

    private static final String TAG = "GCMHelper";
    public static final String PREFS_NAME = "gcm_store";
    public static final String REG_ID = "reg_id";
    /**
     * Project number the push registration is made for.
     */
    private static final String SENDER_ID = "0";

    private Context context;

    public GCMHelper(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    /**
     * Registers in the background when no id is stored yet; a stored id is kept.
     */
    public void register() {
        if (!checkPlayServices() || !getRegistrationId().isEmpty()) {
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                } catch (IOException e) {
                    Log.e(TAG, "registration failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regId) {
                if (regId != null && !regId.isEmpty()) {
                    getPreferences().edit().putString(REG_ID, regId).apply();
                    DataManager.registerPush(null, regId, TheApplication.getInstance().getDeviceID());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean checkPlayServices() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            Log.i(TAG, "Play Services not available: " + result);
            return false;
        }
        return true;
    }

    private String getRegistrationId() {
        return getPreferences().getString(REG_ID, "");
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
