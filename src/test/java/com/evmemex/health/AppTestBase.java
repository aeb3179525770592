/*
 * Base for Robolectric tests that drive the app through Host. Before each case it resets the
 * shared ContentServer, clears two static fields, and builds a fresh Host. Helpers find views on
 * the current activity, type into them and click them, press Back, and read the shown dialog's
 * text. login, click and back let Host settle after acting, so a test can assert on the screen
 * that results.
 */
package com.evmemex.health;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.remote.AbstractSimpleRemoteHandler;
import com.evmemex.health.view.activity.AbstractActivity;
import com.evmemex.health.view.activity.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import contentserver.ContentServer;
import host.Host;

/**
 * Runs the app in the host against the content server replacement, which is reset to its seed
 * before each case.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ANNA = "anna.smith@example.com", ANNA_PASS = "anna1234";
    protected static final String NEW_PATIENT = "newpatient", NEW_PATIENT_PASS = "welcome1";

    protected ContentServer server;
    protected Host host;

    @Before
    public void startHost() throws Exception {
        server = Host.server();
        server.reset();
        // The app keeps these across activities; a fresh process starts without them.
        setStatic(DataBaseGateway.class, "Instance", null);
        setStatic(AbstractSimpleRemoteHandler.class, "token", null);
        host = new Host();
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on cls itself. setAccessible lets a private
        // static be written, and the null target works because the field is static.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the app from its launcher and logs in on the login screen. */
    protected Activity login(String login, String password) {
        host.start(SplashActivity.class);
        host.settle();
        type(R.id.editName, login);
        type(R.id.editPass, password);
        // Returns whatever activity Host reports after settling, so callers can check whether
        // login reached MainActivity or stayed on StartActivity.
        return click(R.id.login_btn);
    }

    protected Activity current() {
        return host.current();
    }

    protected Fragment fragment() {
        return current().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected <V extends View> V view(int id) {
        V v = current().findViewById(id);
        // Failing here names the id's resource entry and the activity, instead of letting a null
        // view fail later.
        if (v == null) throw new AssertionError("no view " + current().getResources().getResourceEntryName(id) + " on " + current());
        return v;
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected Activity click(int id) {
        view(id).performClick();
        // settle runs the work the click started, and its returned Activity is handed to the
        // caller.
        return host.settle();
    }

    /** The user presses Back. */
    protected void back() {
        current().onBackPressed();
        host.settle();
    }

    /** The title and body of the shown dialog, or "" when none is shown. */
    protected static String dialogText() {
        Dialog d = Host.dialog();
        if (d == null) return "";
        StringBuilder sb = new StringBuilder();
        // Collects the text of every TextView in the decor view, depth first, one per line. Title,
        // body and any button labels all end up in the result, since Button is a TextView.
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    /**
     * Plain cast: a ClassCastException is thrown when a is not an AbstractActivity.
     */
    protected static AbstractActivity main(Activity a) {
        return (AbstractActivity) a;
    }
}
