/*
 * Tests the start flow and the remote handlers. The flow cases cover the splash storing app info,
 * login checks, the admin e-mail button, password reset by security answers, accepting the terms,
 * and the data load before MainActivity. Lower-level cases pass a Recorder to DataManager to see
 * the order and kind of each handler report and how the paged handler answers twice. The last
 * checks the profile's JSON round trip.
 */
package com.evmemex.health;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHService;
import com.evmemex.health.model.Profile;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.activity.SplashActivity;
import com.evmemex.health.view.activity.StartActivity;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.login.LoginFragment;
import com.evmemex.health.view.fragment.login.ResetPassword;
import com.evmemex.health.view.fragment.login.TermsOfUseFragment;
import com.evmemex.health.view.fragment.login.VerifySecurityAnswers;
import com.evmemex.health.view.fragment.profile.CreateProfileFragment;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static TheApplication app() {
        return TheApplication.getInstance();
    }

    private JsonNode user(int id) {
        // Returns the live user node from the server state, and fails the test when no user has
        // that id.
        for (JsonNode u : server.state().withArray("users")) if (u.path("id").asInt() == id) return u;
        throw new AssertionError("no user " + id);
    }

    /** The app info is fetched, its colours and analytics id stored, and the splash shows them. */
    @Test
    public void splashStoresAndShowsTheAppInfo() {
        host.start(SplashActivity.class);
        // Views are taken before settling because the splash then gives way to StartActivity,
        // while these view objects keep what the splash showed.
        TextView title = view(R.id.text_title), powered = view(R.id.text_bottom);
        View header = view(R.id.header);
        host.settle();
        assertTrue(current() instanceof StartActivity);
        assertEquals("UA-00000000-1", app().getAnalyticTrackerId());
        // Both colours are ARGB ints, and the header's ColorDrawable must hold the same one as the
        // stored skin.
        assertEquals(0xFF2E7D8C, app().getSkinColors().getHeaderBackgroundColor());
        assertEquals("Community Health", title.getText().toString());
        assertEquals("Powered by the local content server", powered.getText().toString());
        assertEquals(View.VISIBLE, powered.getVisibility());
        assertEquals(0xFF2E7D8C, ((ColorDrawable) header.getBackground()).getColor());
    }

    /** Empty fields and a wrong password give the app's dialogs; a seeded user then logs in. */
    @Test
    public void loginChecksFieldsAndPassword() {
        // With an empty password the app stays on StartActivity, shows the field dialog, and
        // stores no token.
        assertTrue(login(ANNA, "") instanceof StartActivity);
        assertTrue(dialogText(), dialogText().contains("Please enter your login and password."));
        assertNull(app().getToken());
        // The login field still holds ANNA from the first attempt, so only the password is
        // retyped.
        type(R.id.editPass, "wrong-one");
        click(R.id.login_btn);
        assertTrue(dialogText(), dialogText().contains("Incorrect login or password."));
        assertTrue(fragment() instanceof LoginFragment);
        Host.dialog().dismiss();
        type(R.id.editPass, ANNA_PASS);
        ((EditText) view(R.id.editPass)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME_ACTION_DONE on the password field submits the form like the login button, and settle
        // then reports MainActivity.
        assertTrue(host.settle() instanceof MainActivity);
        // The app's token must be one the server issued and recorded under tokens.
        assertTrue(server.state().with("tokens").has(app().getToken().getToken()));
    }

    /** The e-mail button hands the system a mail to the app info's admin addresses. */
    @Test
    public void emailButtonWritesToTheAdmins() {
        host.start(SplashActivity.class);
        host.settle();
        click(R.id.btnEmail);
        // The mail is the first intent handed to the system in this case.
        Intent mail = host.handedToSystem.get(0);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Arrays.asList("support@example.com", "office@example.com"),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    /** Wrong answers are refused; right ones lead to a new password that then logs in. */
    @Test
    public void passwordResetWithSecurityAnswers() {
        host.start(SplashActivity.class);
        host.settle();
        click(R.id.btn_reset);
        assertTrue(fragment() instanceof VerifySecurityAnswers);
        type(R.id.security_question_username, ANNA);
        type(R.id.security_question_1_answer, "London");
        type(R.id.security_question_2_answer, "Rex the cat");
        type(R.id.security_question_3_answer, "Blue whale");
        // One wrong answer among three is enough for the server to refuse verification.
        click(R.id.save_security_question_answers_btn);
        assertTrue(dialogText(), dialogText().contains("failed to be verified"));
        Host.dialog().dismiss();
        // Only the second answer is changed, and the test then reaches ResetPassword, so the other
        // two were already right.
        type(R.id.security_question_2_answer, "Rex the dog");
        click(R.id.save_security_question_answers_btn);
        assertTrue(fragment() instanceof ResetPassword);
        type(R.id.reset_password_password, "fresh5678");
        type(R.id.reset_password_confirm_password, "fresh5678");
        ((EditText) view(R.id.reset_password_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
        assertTrue(fragment() instanceof LoginFragment);
        // The server's user 11 now holds the password sent from the reset screen.
        assertEquals("fresh5678", user(11).path("password").asText());
        type(R.id.editName, ANNA);
        type(R.id.editPass, "fresh5678");
        assertTrue(click(R.id.login_btn) instanceof MainActivity);
    }

    /** A user who has not accepted the terms sees them, accepts, and goes on into the app. */
    @Test
    public void termsOfUseAreShownAndAccepted() {
        // NEW_PATIENT has not accepted the terms, so login stops at TermsOfUseFragment.
        login(NEW_PATIENT, NEW_PATIENT_PASS);
        assertTrue(fragment() instanceof TermsOfUseFragment);
        WebView terms = view(R.id.text_term);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("This app does not replace your doctor."));
        assertFalse(app().isAcceptTermsOfUse());
        assertTrue(click(R.id.accept_btn) instanceof MainActivity);
        assertTrue(app().isAcceptTermsOfUse());
        // Accepting sets the application's flag and records the acceptance on the server's user
        // 12.
        assertEquals("2024-05-01", user(12).path("terms_accepted").asText());
        // For this user MainActivity opens on profile creation instead of MainFragment.
        assertTrue(fragment() instanceof CreateProfileFragment);
    }

    /** After login the server's data fills the local tables and the application, then MainActivity starts. */
    @Test
    public void loginLoadsTheDataThenMainActivity() {
        assertTrue(login(ANNA, ANNA_PASS) instanceof MainActivity);
        assertTrue(fragment() instanceof MainFragment);
        DataBaseGateway db = DataBaseGateway.getInstance();
        // Each table loaded at login must be filled; services are checked by their seeded count of
        // four.
        assertEquals(4, db.getServices(0, 20).size());
        assertFalse(db.getMedia(0, 20).isEmpty());
        assertFalse(db.getMessages(0, 20).isEmpty());
        assertFalse(db.getContentFeed(0, 20).isEmpty());
        assertFalse(db.getPlanOfCare(0, 20).isEmpty());
        assertFalse(db.getContacts().isEmpty());
        assertFalse(db.getCareCoordinators().isEmpty());
        assertEquals("Smith", app().getProfile().getLastName());
        assertTrue(app().getMarketPlace().isContentFeed());
        assertTrue(app().getRequiredFields() != null);
        assertTrue(app().getAbout().contains("Community Health"));
        assertTrue(app().getUnreadMessagesCount() > 0);
        assertEquals("Topics", app().getUiProperties().get("segments"));
    }

    /** Records a handler's reports in order. */
    private static class Recorder<T> implements IRemoteServiceCallback<T> {
        /**
         * Holds "start", then the result or error object, then "finish", in call order.
         */
        final List<Object> events = new ArrayList<>();

        public void onStartTask() { events.add("start"); }
        public void onSuccess(T result) { events.add(result); }
        public void onFailure(CHFail error) { events.add(error); }
        public void onServerError(CHError error) { events.add(error); }
        public void onFinishTask() { events.add("finish"); }
    }

    private Recorder<Token> authorize(String password) {
        Recorder<Token> r = new Recorder<>();
        // Calls the handler directly with the app's name and device id, without the login screen.
        DataManager.authorize(r, app().getAppName(), app().getDeviceID(), ANNA, password);
        host.settle();
        // Exactly three reports: start, one outcome, finish. Any extra or missing callback fails
        // here.
        assertEquals(3, r.events.size());
        assertEquals("start", r.events.get(0));
        assertEquals("finish", r.events.get(2));
        return r;
    }

    /** AbstractRemoteHandler: a result goes to onSuccess, an error object to onServerError, a dead server to onFailure. */
    @Test
    public void remoteHandlerReportsSuccessServerErrorAndFailure() throws Exception {
        Token token = (Token) authorize(ANNA_PASS).events.get(1);
        assertEquals(token.getToken(), app().getToken().getToken());
        // A wrong password yields a CHError with code 104 and leaves the token from the previous
        // call in place.
        CHError error = (CHError) authorize("wrong-one").events.get(1);
        assertEquals(104, error.getCode());
        assertEquals(token.getToken(), app().getToken().getToken());
        // With the server stopped the request cannot connect, so the outcome is a CHFail.
        // Restarting in finally keeps the server up for other cases even when the assertion fails.
        server.stop();
        try {
            assertTrue(authorize(ANNA_PASS).events.get(1) instanceof CHFail);
        } finally {
            Host.restartServer();
        }
    }

    /** A paged handler answers from the local table first, then with the server's page, which it stores. */
    @Test
    public void pagedHandlerAnswersLocallyThenFromTheServer() {
        login(ANNA, ANNA_PASS);
        ((ObjectNode) server.state().withArray("services").get(0)).put("title", "Nurse line 24/7");
        Recorder<CHService[]> r = new Recorder<>();
        DataManager.getServices(r, 0, 10);
        host.settle();
        // Six reports in two cycles: start, local rows, finish, then start, server page, finish.
        assertEquals(6, r.events.size());
        // The local answer still has the title stored at login; the changed server title arrives
        // second and is written to the table.
        assertEquals("Nurse line", ((CHService[]) r.events.get(1))[0].getTitle());
        assertEquals("Nurse line 24/7", ((CHService[]) r.events.get(4))[0].getTitle());
        assertEquals("Nurse line 24/7", DataBaseGateway.getInstance().getServices(0, 10).get(0).getTitle());
    }

    /** The full profile from the server survives the JSON the app stores it as, with no "empty" key. */
    @Test
    public void profileSurvivesTheJsonRoundTrip() {
        login(ANNA, ANNA_PASS);
        Profile p = app().getProfile();
        String json = Utils.getJsonString(p);
        // Profile has an isEmpty method, which Jackson would usually write as an "empty" property;
        // the stored JSON must not contain it.
        assertFalse(json, json.contains("empty"));
        Profile back = Utils.getModel(json, Profile.class);
        // Writing the parsed profile again gives identical JSON, so no field is lost or changed in
        // the round trip.
        assertEquals(Utils.getJsonString(back), json);
        assertEquals("Anna", back.getName());
        assertEquals("London", back.getSecurityAnswer1());
        assertEquals(p.getTermOfUseDate(), back.getTermOfUseDate());
        assertFalse(back.isEmpty());
    }
}
