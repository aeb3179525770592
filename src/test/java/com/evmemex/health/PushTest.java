package com.evmemex.health;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evmemex.health.utils.GCMHelper;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.dialog.ContentFeedDialog;
import com.evmemex.health.view.dialog.MessageDialog;
import com.evmemex.health.view.dialog.PlanOfCareDialog;
import com.evmemex.health.view.fragment.ContentFeedFragment;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.task.PlanOfCareListFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, and pushes through the receiver into MainActivity. */
public class PushTest extends AppTestBase {

    private void loginAnna() {
        assertTrue(login(ANNA, ANNA_PASS) instanceof MainActivity);
    }

    /** Delivers a push the way GCM does, to the receiver the manifest registers. */
    private void push(String type, String id, String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", type).putExtra("id", id).putExtra("title", "Care team").putExtra("alert", type + " " + id);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        host.settle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification whose text is the given alert. */
    private void open(String alert) throws Exception {
        for (Notification n : notifications()) {
            if (alert.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                n.contentIntent.send();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no notification " + alert);
    }

    private void tapDialog(int id) {
        Host.dialog().findViewById(id).performClick();
        host.settle();
    }

    private JsonNode anna() {
        for (JsonNode u : server.state().path("users")) if (u.path("id").asInt() == 11) return u;
        throw new AssertionError("no user 11");
    }

    /** Today's occurrence of a daily task, as the server numbers it. */
    private static String today(int task) {
        return String.valueOf(task * 100000 + LocalDate.now().toEpochDay() % 100000);
    }

    private boolean completedToday(int task) {
        for (JsonNode c : anna().path("completed"))
            if (c.path("task").asInt() == task && c.path("day").asLong() == LocalDate.now().toEpochDay()) return true;
        return false;
    }

    /** After login the registration id is on the server under this device's id. */
    @Test
    public void registrationIdReachesServerAfterLogin() {
        loginAnna();
        String regId = current().getSharedPreferences(GCMHelper.PREFS_NAME, Context.MODE_PRIVATE).getString(GCMHelper.REG_ID, "");
        assertFalse(regId.isEmpty());
        assertEquals(regId, anna().path("push").path(TheApplication.getInstance().getDeviceID()).asText());
    }

    /** A message in front shows in a dialog and Read opens it; in the background its notification opens it. */
    @Test
    public void pushedMessageOpensFromDialogOrNotification() throws Exception {
        loginAnna();
        push("message", "1");
        assertTrue(dialogText(), dialogText().contains("Lab results ready"));
        assertTrue(notifications().isEmpty());
        tapDialog(R.id.btn_close);
        assertTrue(fragment() instanceof MessageFragment);
        assertTrue(host.screenTexts().contains("Lab results ready"));

        host.background();
        push("message", "2");
        assertEquals(1, notifications().size());
        open("message 2");
        assertTrue(current() instanceof MainActivity);
        assertEquals("", dialogText());
        assertTrue(host.screenTexts(), host.screenTexts().contains("Read before your visit"));
    }

    /** A task in front: yes completes it on the server; in the background the plan of care opens on it. */
    @Test
    public void pushedTaskCompletesOrOpensPlanOfCare() throws Exception {
        loginAnna();
        push("task", today(101));
        assertTrue(dialogText(), dialogText().contains("Take metformin"));
        tapDialog(R.id.btn_yes);
        assertEquals("", dialogText());
        assertTrue(completedToday(101));

        host.background();
        push("task", today(1));
        open("task " + today(1));
        assertTrue(fragment() instanceof PlanOfCareListFragment);
        assertTrue(dialogText(), dialogText().contains("Check blood pressure"));
    }

    /** A post in front opens on Read; in the background its notification opens it directly. */
    @Test
    public void pushedPostOpensFromDialogOrNotification() throws Exception {
        loginAnna();
        push("content_feed", "1");
        assertTrue(dialogText(), dialogText().contains("Flu shots are here"));
        tapDialog(R.id.btn_close);
        assertTrue(fragment() instanceof ContentFeedFragment);
        assertTrue(host.screenTexts().contains("Flu shots are here"));

        host.background();
        push("content_feed", "2");
        open("content_feed 2");
        assertEquals("", dialogText());
        assertTrue(host.screenTexts(), host.screenTexts().contains("Walking group"));
    }

    /** Pushes in front one after another: each dialog opens or completes the item it shows. */
    @Test
    public void eachPushDialogKeepsItsOwnItem() {
        loginAnna();
        push("task", today(101));
        push("message", "1");
        push("content_feed", "2");
        tap(ContentFeedDialog.class, R.id.btn_close);
        assertTrue(host.screenTexts(), host.screenTexts().contains("Walking group"));
        tap(MessageDialog.class, R.id.btn_close);
        assertTrue(host.screenTexts(), host.screenTexts().contains("Lab results ready"));
        tap(PlanOfCareDialog.class, R.id.btn_yes);
        assertTrue(completedToday(101));
    }

    private void tap(Class<? extends Dialog> type, int button) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                d.findViewById(button).performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Later closes a push dialog and leaves the item alone: nothing opens, the task stays open. */
    @Test
    public void laterLeavesPushedItemsAlone() {
        loginAnna();
        push("message", "1");
        tapDialog(R.id.btn_delete);
        push("task", today(101));
        tapDialog(R.id.btn_no);
        assertEquals("", dialogText());
        assertTrue(fragment() instanceof MainFragment);
        assertFalse(completedToday(101));
    }

    /** Each background push keeps its own notification and item; sound only for "1"; other GCM types are dropped. */
    @Test
    public void backgroundPushesKeepTheirOwnNotification() throws Exception {
        loginAnna();
        host.background();
        push("message", "1", "sound", "1");
        push("content_feed", "2", "sound", "yes");
        push("message", "2", "message_type", "deleted_messages");
        assertEquals(2, notifications().size());
        for (Notification n : notifications()) {
            boolean message = n.extras.getString(Notification.EXTRA_TEXT).startsWith("message");
            assertEquals(message, (n.defaults & Notification.DEFAULT_SOUND) != 0);
            assertEquals("Care team", n.extras.getString(Notification.EXTRA_TITLE));
        }
        open("message 1");
        assertTrue(fragment() instanceof MessageFragment);
        assertTrue(host.screenTexts().contains("Lab results ready"));
    }
}
