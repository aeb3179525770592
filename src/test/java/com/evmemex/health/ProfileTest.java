/*
 * Robolectric tests that drive the app's profile screens against a test server and check both the
 * screens and the server's JSON state. The screens covered are the profile itself, the photo
 * slots, the new-patient wizard, profile editing, segments, security answers and logout. Each
 * interaction is followed by host.settle(), so queued work finishes before anything is asserted.
 * The private helpers log in, open the profile branch directly, confirm alert dialogs and read
 * users by their position in the server's "users" array. Gallery is a content provider under the
 * "media" authority whose query answers with whatever file path a test puts in its static field.
 */
package com.evmemex.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.activity.SegmentsActivity;
import com.evmemex.health.view.activity.StartActivity;
import com.evmemex.health.view.dialog.FullScreenDialog;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.login.LoginFragment;
import com.evmemex.health.view.fragment.profile.CreateProfileFragment;
import com.evmemex.health.view.fragment.profile.CreateSegmentsFragment;
import com.evmemex.health.view.fragment.profile.ProfileFragment;
import com.evmemex.health.view.fragment.profile.UpdateProfileFragment;
import com.evmemex.health.view.fragment.profile.UpdateSecurityQuestions;
import com.evmemex.health.view.fragment.profile.UpdateSegmentsFragment;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Runs before every test because a static keeps its value across tests in the same JVM, so a
     * value set by an earlier test would otherwise still be set.
     */
    @Before
    public void noHookLeft() {
        // A static of the app that a fresh process starts without.
        UpdateSecurityQuestions.onSaved = null;
    }

    /**
     * Logs in, lets the app finish its work, and accepts the terms of use when login lands on
     * them, so callers always continue from the screen after the terms.
     */
    private void enter(String login, String password) {
        login(login, password);
        host.settle();
        // The terms screen appears only for some logins, so the button is clicked only when that
        // fragment is current.
        if (fragment() instanceof com.evmemex.health.view.fragment.login.TermsOfUseFragment) click(R.id.accept_btn);
    }

    /** Opens the profile as the side menu does once it has closed. */
    private void openProfile() {
        // Switches the main activity's branch directly rather than tapping through the side menu.
        main(current()).getTransitManager().switchBranch(ProfileFragment.class);
        host.settle();
    }

    /**
     * Requires the current dialog to be an AlertDialog, otherwise the cast fails; pressing its
     * positive button and settling lets the app act on the confirmation.
     */
    private void ok() {
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private ObjectNode user(int index) {
        // The index is the position in the server's "users" array (0 is Anna, 1 the patient the
        // wizard creates, 2 the user without segments); the ObjectNode cast lets tests write into
        // it with put.
        return (ObjectNode) server.state().get("users").get(index);
    }

    /**
     * Fills the three answer fields in order and presses save, so one call is one save attempt
     * with all three answers.
     */
    private void answers(String a1, String a2, String a3) {
        type(R.id.security_question_1_answer, a1);
        type(R.id.security_question_2_answer, a2);
        type(R.id.security_question_3_answer, a3);
        click(R.id.save_security_question_answers_btn);
    }

    /**
     * Only rows that are currently children of the ListView are searched, and a row matches on its
     * exact title text; when none matches the test fails naming the segment.
     */
    private CheckBox segment(String name) {
        ListView list = view(R.id.list_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_title)).getText().toString().equals(name)) return row.findViewById(R.id.send_segment);
        }
        throw new AssertionError("no segment " + name);
    }

    private String segments(int index) {
        // Returns the segments array as Jackson's compact JSON text, so tests compare exact
        // strings such as "[1,2]".
        return user(index).get("segments").toString();
    }

    /** The profile screen shows the user's details and flags; an empty profile offers the create button. */
    @Test
    public void profileShowsDetailsOrCreateButton() {
        enter(ANNA, ANNA_PASS);
        openProfile();
        assertEquals("Anna Smith", ((TextView) view(R.id.user_name)).getText().toString());
        assertEquals(ANNA, ((TextView) view(R.id.user_email)).getText().toString());
        assertEquals("555-0101", ((TextView) view(R.id.numder_phone)).getText().toString());
        assertTrue(((CheckBox) view(R.id.check_box_notif)).isChecked());
        assertTrue(((CheckBox) view(R.id.check_box_share)).isChecked());

        // Logging out and entering a second account in the same test checks the profile for a user
        // who has none.
        click(R.id.log_out_btn);
        enter(NEW_PATIENT, NEW_PATIENT_PASS);
        openProfile();
        assertTrue(host.screenTexts().contains("You have not created a profile yet."));
        click(R.id.btn_create);
        assertTrue(fragment() instanceof CreateProfileFragment);
    }

    /** A photo taken or picked is kept on the device, shown, opened full screen and removed. */
    @Test
    public void photosAreKeptShownOpenedAndRemoved() throws Exception {
        enter(ANNA, ANNA_PASS);
        openProfile();
        // The camera button opens a chooser dialog whose buttons take, pick, show or delete a
        // photo.
        click(R.id.bnt_left_camera);
        Host.dialog().findViewById(R.id.camera).performClick();
        host.settle();
        // The last intent handed to the system is the capture request the app just made.
        Intent capture = host.handedToSystem.get(host.handedToSystem.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String taken = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // No camera runs here, so the test writes a 40 by 30 PNG at the path the app asked the
        // camera to fill.
        writePng(new File(taken));
        shadowOf(current()).receiveResult(capture, Activity.RESULT_OK, null);
        host.settle();
        // The taken path is stored in preferences under the left-slot key, which is what shows the
        // photo again later.
        assertEquals(taken, TheApplication.getInstance().getPreferences().getString(TheApplication.PHOTO_CAMERA_LEFT, null));
        // A width of 40 proves the shown bitmap was decoded from the file just written.
        assertEquals(40, photo(R.id.bnt_left_camera).getWidth());
        assertTrue(dialogText().contains(ProfileFragment.IMAGE_ON_THIS_DEVICE));
        ok();

        click(R.id.bnt_left_camera);
        Host.dialog().findViewById(R.id.show_full_btn).performClick();
        host.settle();
        assertTrue(Host.dialog() instanceof FullScreenDialog);
        Host.dialog().dismiss();
        click(R.id.bnt_left_camera);
        Host.dialog().findViewById(R.id.delete).performClick();
        host.settle();
        // Deleting clears both the stored path and the image in the slot.
        assertNull(TheApplication.getInstance().getPreferences().getString(TheApplication.PHOTO_CAMERA_LEFT, null));
        assertNull(photo(R.id.bnt_left_camera));

        // An item the media store holds no file for leaves the slot empty.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // A null path makes the query return no rows, which is the case of an item with no file
        // behind it.
        Gallery.path = null;
        click(R.id.bnt_left_camera);
        Host.dialog().findViewById(R.id.favorites).performClick();
        host.settle();
        Intent pick = host.handedToSystem.get(host.handedToSystem.size() - 1);
        shadowOf(current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        host.settle();
        // Confirms the dialog the app shows after the pick; the slot must stay empty afterwards.
        ok();
        assertNull(photo(R.id.bnt_left_camera));

        File picked = new File(current().getCacheDir(), "picked.png");
        writePng(picked);
        Gallery.path = picked.getPath();
        // The right slot is used this time, so its own preference key is checked below.
        click(R.id.bnt_right_camera);
        Host.dialog().findViewById(R.id.favorites).performClick();
        host.settle();
        pick = host.handedToSystem.get(host.handedToSystem.size() - 1);
        // Picking from the gallery asks for content with ACTION_GET_CONTENT rather than the
        // capture action.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        host.settle();
        assertEquals(picked.getPath(), TheApplication.getInstance().getPreferences().getString(TheApplication.PHOTO_CAMERA_RIGHT, null));
        assertEquals(40, photo(R.id.bnt_right_camera).getWidth());
    }

    private Bitmap photo(int id) {
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
    }

    private static void writePng(File file) throws Exception {
        // Creates the parent folders first, because the camera's output path may point into a
        // folder that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 40 by 30 size written here is where the asserted width of 40 comes from.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The device's media store as the gallery's answer reaches it: the file behind a picked item. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test can set it before the app queries; null means no file for the picked
         * item.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * An empty profile leads through create profile, segments and security questions to the
     * dashboard; a missing field and a taken e-mail get the app's dialogs on the way.
     */
    @Test
    public void newPatientIsLedThroughTheWizard() {
        enter(NEW_PATIENT, NEW_PATIENT_PASS);
        // A user with an empty profile is taken straight to create profile, without passing the
        // dashboard.
        assertTrue(fragment() instanceof CreateProfileFragment);
        type(R.id.edit_name, "Nina");
        type(R.id.edit_email, "nina.new@example.com");
        type(R.id.edit_pass, "secret99");
        type(R.id.edit_pass_repeat, "secret99");
        click(R.id.btn_save);
        // The first save shows a notice whose own OK button must be pressed before validation
        // runs.
        assertTrue(dialogText().contains("Please note!"));
        Host.dialog().findViewById(R.id.btn_ok).performClick();
        host.settle();
        // The last name was never typed, so the required-field check refuses the save.
        assertTrue(dialogText(), dialogText().contains("Please fill in all required fields."));
        ok();
        type(R.id.edit_last_name, "New");
        // Anna's e-mail is already taken on the server, which triggers the duplicate check.
        type(R.id.edit_email, ANNA);
        click(R.id.btn_save);
        assertTrue(dialogText(), dialogText().contains("Email already exists."));
        ok();
        type(R.id.edit_email, "nina.new@example.com");
        click(R.id.btn_save);

        assertTrue(fragment() instanceof CreateSegmentsFragment);
        // Saving segments without touching them keeps the default choice, which ends up as
        // [1,2,3].
        click(R.id.btn_save);
        assertTrue(fragment() instanceof UpdateSecurityQuestions);
        // Each answer is at least five characters (Lisbon 6, Tiger 5, Ocean 5), so the save is
        // accepted.
        answers("Lisbon", "Tiger", "Ocean");
        assertTrue(fragment() instanceof MainFragment);
        // The created user is appended after the seeded users, at index 1.
        ObjectNode u = user(1);
        assertEquals("nina.new@example.com", u.get("login").asText());
        assertEquals("secret99", u.get("password").asText());
        assertEquals("Nina New", u.get("name").asText() + " " + u.get("last_name").asText());
        assertEquals("[1,2,3]", segments(1));
        assertEquals("Tiger", u.get("security_answer_2").asText());
    }

    /** Editing the profile changes it on the server and on the profile screen. */
    @Test
    public void editProfileChangesServerAndScreen() {
        enter(ANNA, ANNA_PASS);
        openProfile();
        click(R.id.rigth_btn);
        assertTrue(fragment() instanceof UpdateProfileFragment);
        type(R.id.edit_name, "Annie");
        type(R.id.edit_phone, "555-0199");
        // The share box starts checked, as the first test shows, so one click turns it off.
        click(R.id.check_box_share);
        click(R.id.btn_save);
        assertTrue(fragment() instanceof ProfileFragment);
        assertEquals("Annie Smith", ((TextView) view(R.id.user_name)).getText().toString());
        assertEquals("555-0199", ((TextView) view(R.id.numder_phone)).getText().toString());
        assertFalse(((CheckBox) view(R.id.check_box_share)).isChecked());
        assertEquals("Annie", user(0).get("name").asText());
        assertEquals("555-0199", user(0).get("phone").asText());
        assertFalse(user(0).get("share_plan").asBoolean());
    }

    /** The password may stay empty while the e-mail is unchanged, and must be given once it changes. */
    @Test
    public void newEmailNeedsPassword() {
        enter(ANNA, ANNA_PASS);
        openProfile();
        click(R.id.rigth_btn);
        // With the e-mail unchanged, empty password fields are accepted and the stored password
        // stays as it was.
        type(R.id.edit_pass, "");
        type(R.id.edit_pass_repeat, "");
        click(R.id.btn_save);
        assertTrue(fragment() instanceof ProfileFragment);
        assertEquals(ANNA_PASS, user(0).get("password").asText());

        click(R.id.rigth_btn);
        type(R.id.edit_email, "anna.s@example.com");
        click(R.id.btn_save);
        // Changing the e-mail with empty password fields is refused before anything reaches the
        // server, as the unchanged email shows.
        assertTrue(dialogText(), dialogText().contains("Please enter a password."));
        assertEquals(ANNA, user(0).get("email").asText());
        ok();
        type(R.id.edit_pass, "newpass1");
        type(R.id.edit_pass_repeat, "newpass1");
        click(R.id.btn_save);
        // The new e-mail also becomes the login.
        assertEquals("anna.s@example.com", user(0).get("login").asText());
        assertEquals("newpass1", user(0).get("password").asText());
    }

    /** From edit profile: the server's choice is listed; none chosen is refused; the new choice is saved. */
    @Test
    public void segmentsFromEditProfile() {
        enter(ANNA, ANNA_PASS);
        openProfile();
        click(R.id.rigth_btn);
        click(R.id.btn_segment);
        assertTrue(fragment() instanceof UpdateSegmentsFragment);
        // The list starts from the server's choice for Anna, [1,2].
        assertTrue(segment("Diabetes").isChecked());
        assertTrue(segment("Heart health").isChecked());
        assertFalse(segment("Healthy pregnancy").isChecked());
        segment("Diabetes").performClick();
        segment("Heart health").performClick();
        click(R.id.btn_save);
        assertTrue(dialogText(), dialogText().contains("Please select at least one segment."));
        // The refused save sent nothing, so the server still holds [1,2].
        assertEquals("[1,2]", segments(0));
        ok();
        segment("Healthy pregnancy").performClick();
        click(R.id.btn_save);
        assertEquals("[3]", segments(0));
        // Saving returns to edit profile, not to the profile screen.
        assertTrue(fragment() instanceof UpdateProfileFragment);
    }

    /** On error 133 the user without segments chooses them in SegmentsActivity and the app loads. */
    @Test
    public void invalidSegmentsLeadToSegmentsActivity() {
        // Uses login rather than enter because this user is stopped by a dialog instead of
        // reaching the terms or dashboard.
        login("carl.jones@example.com", "carl1234");
        host.settle();
        assertTrue(dialogText(), dialogText().contains("Please select at least one segment."));
        ok();
        assertTrue(current() instanceof SegmentsActivity);
        assertTrue(segment("Healthy pregnancy").isChecked());
        click(R.id.btn_save);
        // The user at index 2 now holds all three segments.
        assertEquals("[1,2,3]", segments(2));
        assertTrue(current() instanceof MainActivity);
        assertTrue(fragment() instanceof MainFragment);
    }

    /**
     * The dashboard reminds a user whose answers are missing; answers under five characters
     * are refused, valid ones saved.
     */
    @Test
    public void securityAnswersReminderAndLength() {
        // Blanking one stored answer before login is enough to trigger the dashboard reminder.
        user(0).put("security_answer_3", "");
        enter(ANNA, ANNA_PASS);
        assertTrue(dialogText(), dialogText().contains("We have implemented additional security"));
        ok();
        assertTrue(fragment() instanceof UpdateSecurityQuestions);
        // "Rex" has three characters, so the whole save is refused even though the other two
        // answers are long enough.
        answers("London", "Rex", "Blue whale");
        assertTrue(dialogText(), dialogText().contains("Each answer must be at least 5 characters long."));
        assertEquals("", user(0).get("security_answer_3").asText());
        ok();
        // "Rex the dog" has 11 characters and "Sparrow" 7, so every answer passes.
        answers("London", "Rex the dog", "Sparrow");
        assertEquals("Sparrow", user(0).get("security_answer_3").asText());
        assertTrue(fragment() instanceof MainFragment);
    }

    /** Logging out from the profile clears local data and session, ends the token and restarts the app. */
    @Test
    public void logoutFromProfile() {
        enter(ANNA, ANNA_PASS);
        assertEquals(1, server.state().get("tokens").size());
        openProfile();
        click(R.id.log_out_btn);
        assertLoggedOut();
    }

    /** On 401 a request with an ended token logs the user out the same way. */
    @Test
    public void invalidTokenLogsOut() {
        enter(ANNA, ANNA_PASS);
        openProfile();
        click(R.id.rigth_btn);
        // Removing every token on the server makes the next request fail with 401.
        server.state().with("tokens").removeAll();
        click(R.id.btn_save);
        assertLoggedOut();
    }

    /**
     * Checks each place a session lives: server tokens, the screen, the stored token, local
     * messages, and the cached profile and required fields.
     */
    private void assertLoggedOut() {
        assertEquals(0, server.state().get("tokens").size());
        assertTrue(current() instanceof StartActivity);
        assertTrue(fragment() instanceof LoginFragment);
        assertNull(TheApplication.getInstance().getPreferences().getString("token", null));
        assertTrue(DataBaseGateway.getInstance().getMessages(0, 100).isEmpty());
        assertNull(TheApplication.getInstance().getProfile());
        assertNull(TheApplication.getInstance().getRequiredFields());
    }
}
