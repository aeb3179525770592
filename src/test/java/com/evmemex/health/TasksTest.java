/*
 * Drives the plan-of-care and task screens under Robolectric with real touches, clicks and dialog
 * buttons, and checks both what the screen shows and what lands in the fake server's JSON state.
 * Most tests start from openPlanOfCare, which logs in as Anna and picks the plan entry in the
 * slide menu; openTasks goes one screen further. Tests edit server.state() through anna() and
 * task() to set up a case, or read it back to check a result. Every helper that acts ends with
 * host.settle() so callbacks and pending transactions run before the next assertion.
 */
package com.evmemex.health;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.EmptyRemoteServiceCallbackAdapter;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.PlanOfCareAdapter;
import com.evmemex.health.view.adapter.TasksAdapter;
import com.evmemex.health.view.fragment.task.AddTaskFragment;
import com.evmemex.health.view.fragment.task.PlanOfCareListFragment;
import com.evmemex.health.view.fragment.task.TasksFragment;
import com.evmemex.health.view.fragment.task.UpdateTaskFragment;
import com.evmemex.health.view.view.MenuItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TasksTest extends AppTestBase {
    /**
     * Each expected day is built from this date in the system default zone, the same zone day()
     * uses to read server timestamps back.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** The first page grouped by day, the next page at the end, a pull to refresh, the badge. */
    @Test
    public void planOfCareListsOccurrencesByDay() {
        openPlanOfCare();
        // Before any scrolling only the first page is loaded: 20 of the seeded occurrences.
        assertEquals(20, items().size());
        assertEquals("2", badge());
        ListView list = list(R.id.list_container);
        StringBuilder seen = new StringBuilder(host.screenTexts());
        // Negative dy moves the finger up, so the list scrolls toward its end, at most 12 times;
        // reaching the last row loads the next page, and each step's screen text is kept so
        // headers that scroll away are still recorded in order.
        for (int i = 0; i < 12 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, -300);
            seen.append(host.screenTexts());
        }
        // Seed: 24 occurrences from 3 days back to 7 ahead, latest first.
        List<PlanOfCare> items = items();
        assertEquals(24, items.size());
        // Timestamps must be non-increasing from row to row, which is the latest-first order.
        for (int i = 1; i < items.size(); i++) assertTrue(items.get(i - 1).getTs().compareTo(items.get(i).getTs()) >= 0);
        // Each header is matched with its trailing newline so only a whole line counts; a missing
        // one gives -1 and fails the chain below.
        int later = seen.indexOf(Utils.formatDate(TODAY.plusDays(2).toString()) + "\n"), tomorrow = seen.indexOf("TOMORROW\n"),
                today = seen.indexOf("TODAY\n"), yesterday = seen.indexOf("YESTERDAY\n");
        assertTrue(seen.toString(), 0 < later && later < tomorrow && tomorrow < today && today < yesterday);

        // The server marks today's blood-pressure check done; a pull at the top shows it.
        anna().withArray("completed").addObject().put("task", 1).put("day", TODAY.toEpochDay());
        // Pull to refresh only starts from the top row, so the list is scrolled back first.
        for (int i = 0; i < 12 && list.getFirstVisiblePosition() > 0; i++) drag(list, 300);
        // The drag goes to the pull-to-refresh wrapper, not the inner list, and 500 px down
        // triggers the reload.
        drag(view(R.id.list_container), 500);
        // The refresh reloads from the first page, so the count falls back from 24 to 20.
        assertEquals(20, items().size());
        assertTrue(item(TODAY, "Check blood pressure").isComplete());
        assertEquals("1", badge());
    }

    /** A pull to refresh lets the plan of care page on, also when its end was reached before it grew. */
    @Test
    public void planOfCarePagesOnAfterRefresh() {
        // An end day three days ahead shrinks the plan, so paging reaches its end at 20 items.
        task("user_tasks", 101).put("_end_day", TODAY.plusDays(3).toEpochDay());
        openPlanOfCare();
        ListView list = list(R.id.list_container);
        toEnd(list);
        assertEquals(20, items().size());
        // Removing the end day lets the task run on, but the list only learns of it through the
        // refresh below.
        task("user_tasks", 101).remove("_end_day");
        for (int i = 0; i < 12 && list.getFirstVisiblePosition() > 0; i++) drag(list, 300);
        drag(view(R.id.list_container), 500);
        // Paging again after the refresh must reach all 24, so the earlier end of the list did not
        // stop further paging.
        toEnd(list);
        assertEquals(24, items().size());
    }

    /** Done in a task's dialog completes it on the server; the list and the badge follow. */
    @Test
    public void doneCompletesTaskOnServer() {
        openPlanOfCare();
        clickItem(TODAY, "Take metformin");
        assertTrue(dialogText().contains("500 mg with breakfast."));
        clickText("Done");
        // The server's completed array must hold exactly this record: task 101 on today's epoch
        // day.
        assertTrue(anna().get("completed").toString().contains("{\"task\":101,\"day\":" + TODAY.toEpochDay() + "}"));
        assertTrue(item(TODAY, "Take metformin").isComplete());
        assertEquals("1", badge());
        // An empty dialog text means the task dialog was closed after Done.
        assertEquals("", dialogText());
    }

    /** Past and done tasks only show their dialog; a task the server no longer plans gets the app's dialog. */
    @Test
    public void completeChecks() {
        openPlanOfCare();
        // A snapshot of the server's completions, compared after the taps to prove nothing was
        // sent.
        String completed = anna().get("completed").toString();
        for (String title : new String[]{"Foot check", "Check blood pressure"}) {
            clickItem(TODAY.minusDays(1), title);
            // For yesterday's rows the dialog must have no Done button at all; find returns null
            // when no visible view shows that text.
            assertEquals(null, find(Host.dialog().getWindow().getDecorView(), "Done"));
            clickText("OK");
        }
        assertEquals(completed, anna().get("completed").toString());

        // The server now ends task 101 yesterday while the list still shows today's occurrence, so
        // Done hits a task the server no longer plans.
        task("user_tasks", 101).put("_end_day", TODAY.minusDays(1).toEpochDay());
        clickItem(TODAY, "Take metformin");
        clickText("Done");
        assertTrue(dialogText(), dialogText().contains("Task is no longer available."));
    }

    /** The task list shows the user's own tasks only. */
    @Test
    public void taskListShowsOwnTasks() {
        openTasks();
        String screen = host.screenTexts();
        for (String title : new String[]{"Take metformin", "Doctor's appointment", "Foot check"}) assertTrue(screen.contains(title));
        // Drink water is in the seed but must not show on Anna's list.
        assertFalse(screen.contains("Drink water"));
        assertEquals(3, ownTasks());
    }

    /** The task list pages to its end, again after the user comes back to it; a later page is the server's. */
    @Test
    public void taskListPagesAgainAfterReturning() {
        // Thirty days ahead at noon in the local zone, in epoch seconds as start_date holds.
        long later = TODAY.plusDays(30).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // Adds 22 tasks, ids 200 to 221, for user 11; with the 3 already listed that makes the 25
        // counted below.
        for (int id = 200; id < 222; id++) server.state().withArray("user_tasks").addObject().put("id", id).put("_user", 11)
                .put("title", "Task " + id).put("description", "").put("freq", 1).put("time12h", "8:00 AM").put("start_date", later);
        openTasks();
        toEnd(list(R.id.listContainer));
        // 25 is the first page of 20 plus the 5 loaded at the end.
        assertEquals(25, ownTasks());
        click(R.id.rigth_btn);
        // Coming back from the add screen reloads only the first page, so the count is 20 again.
        back();
        assertEquals(20, ownTasks());
        toEnd(list(R.id.listContainer));
        assertEquals(25, ownTasks());

        List<Integer> pages = new ArrayList<>();
        // A direct request with arguments 20 and 20 must return a single page of 5, the tasks left
        // after the first 20, so the later page is the server's and not the app's cache.
        DataManager.getUserTasks(new EmptyRemoteServiceCallbackAdapter<CHUserTask[]>() {
            @Override
            public void onSuccess(CHUserTask[] result) {
                pages.add(result.length);
            }
        }, 20, 20);
        // The callback only runs once the request settles.
        host.settle();
        assertEquals(Arrays.asList(5), pages);
    }

    /** A task from a group template, with frequency, time and sound chosen; the plan shows it. */
    @Test
    public void addTaskFromTemplate() {
        openTasks();
        click(R.id.rigth_btn);
        assertTrue(fragment() instanceof AddTaskFragment);
        click(R.id.ll_select_task);
        clickText("Weigh yourself");
        click(R.id.ll_select_frequency);
        clickText("Daily");
        click(R.id.ll_select_time);
        ((TimePickerDialog) Host.dialog()).updateTime(7, 45);
        // The time dialog is an AlertDialog, so its positive button confirms 7:45.
        positive();
        // Play sound starts on, so this tap turns it off; the stored play_sound is false, while
        // the custom task below, left untouched, stores true.
        click(R.id.isPlaySound);
        click(R.id.btn_add_or_update);
        assertTrue(fragment() instanceof TasksFragment);
        assertTrue(host.screenTexts().contains("Weigh yourself"));
        JsonNode task = task("user_tasks", 105);
        // Daily is stored as freq 2 and 7:45 as the text 7:45 AM; the description comes from the
        // chosen template.
        assertEquals("Weigh yourself|Before breakfast.|2|7:45 AM|false", task.get("title").asText() + "|" + task.get("description").asText()
                + "|" + task.get("freq") + "|" + task.get("time12h").asText() + "|" + task.get("play_sound"));
        assertEquals(TODAY, day(task.get("start_date").asLong()));

        // The left button leads from the task list back to the plan of care.
        click(R.id.left_btn);
        assertTrue(fragment() instanceof PlanOfCareListFragment);
        // A daily task starting today must appear both a week out and two days out; item throws
        // when it is missing.
        assertEquals("Weigh yourself", item(TODAY.plusDays(7), "Weigh yourself").getTitle());
        assertEquals("Weigh yourself", item(TODAY.plusDays(2), "Weigh yourself").getTitle());
    }

    /** A custom task; a missing field and a past date give the app's dialog, a later date is stored. */
    @Test
    public void addCustomTaskChecks() {
        openTasks();
        click(R.id.rigth_btn);
        click(R.id.ll_select_task);
        ((EditText) Host.dialog().findViewById(R.id.costume_task_name)).setText("Stretch");
        positive();
        // Only the name is set, so saving must be refused.
        click(R.id.btn_add_or_update);
        assertTrue(dialogText(), dialogText().contains("Please fill in all fields."));
        positive();
        click(R.id.ll_select_frequency);
        clickText("Weekly");
        click(R.id.ll_select_time);
        ((TimePickerDialog) Host.dialog()).updateTime(21, 5);
        positive();
        // Frequency and time are set now, so the past start date is the only thing left to refuse.
        pickDate(TODAY.minusDays(1));
        click(R.id.btn_add_or_update);
        assertTrue(dialogText(), dialogText().contains("You can't set date earlier than today."));
        // The seed's 4 tasks are still all there, so the refused task was never sent.
        assertEquals(4, server.state().get("user_tasks").size());
        positive();

        pickDate(TODAY.plusDays(1));
        click(R.id.btn_add_or_update);
        assertTrue(fragment() instanceof TasksFragment);
        JsonNode task = task("user_tasks", 105);
        // Weekly is stored as freq 3 and 21:05 as 9:05 PM; play sound keeps its default of true.
        assertEquals("Stretch|3|9:05 PM|true", task.get("title").asText() + "|" + task.get("freq") + "|" + task.get("time12h").asText() + "|" + task.get("play_sound"));
        assertEquals(TODAY.plusDays(1), day(task.get("start_date").asLong()));
    }

    /** An existing task changed, the server holds the change. */
    @Test
    public void updateTaskOnServer() {
        openTasks();
        clickText("Foot check");
        assertTrue(fragment() instanceof UpdateTaskFragment);
        // An existing task's start date cannot be changed, so its date row takes no click.
        assertFalse(view(R.id.ll_select_date).isClickable());
        click(R.id.ll_select_frequency);
        clickText("Daily");
        click(R.id.ll_select_time);
        ((TimePickerDialog) Host.dialog()).updateTime(20, 15);
        positive();
        click(R.id.btn_add_or_update);
        assertTrue(fragment() instanceof TasksFragment);
        JsonNode task = task("user_tasks", 103);
        // The title is unchanged, Daily gives freq 2 and 20:15 is stored as 8:15 PM.
        assertEquals("Foot check|2|8:15 PM", task.get("title").asText() + "|" + task.get("freq") + "|" + task.get("time12h").asText());
    }

    /** A task deleted after the confirmation dialog, on the server and in the list. */
    @Test
    public void deleteTaskAfterConfirmation() {
        openTasks();
        // Climbing from the title up to the view whose parent is the list gives the row, so the
        // edit image tapped next is that task's.
        View row = find(current().getWindow().getDecorView(), "Doctor's appointment");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.findViewById(R.id.img_edit_task).performClick();
        host.settle();
        assertTrue(dialogText().contains("Delete this task?"));
        clickText("Delete");
        // A deleted task stays in the server state, flagged _deleted.
        assertTrue(task("user_tasks", 102).get("_deleted").asBoolean());
        assertFalse(host.screenTexts().contains("Doctor's appointment"));
        // Only the deleted row goes; the other tasks are still listed.
        assertTrue(host.screenTexts().contains("Foot check"));
    }

    /** Rows are grouped under one header per day: YESTERDAY, TODAY, TOMORROW or the date. */
    @Test
    public void occurrencesGroupByDay() {
        // The adapter is used directly on the application context, with no activity or server.
        PlanOfCareAdapter adapter = new PlanOfCareAdapter(RuntimeEnvironment.getApplication(), R.layout.item_plan_of_care);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        List<String> sections = new ArrayList<>();
        // Six days, latest first, with tomorrow repeated so the second tomorrow row should get no
        // header of its own.
        for (LocalDate day : new LocalDate[]{TODAY.plusDays(2), TODAY.plusDays(1), TODAY.plusDays(1), TODAY, TODAY.minusDays(1), TODAY.minusDays(2)}) {
            PlanOfCare p = new PlanOfCare();
            p.setTs(day.toString());
            p.setTitle("t");
            adapter.add(p);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView section = adapter.getView(i, null, parent).findViewById(R.id.section_text);
            // A row without a section_text view records null; the repeated tomorrow row is
            // expected to do so.
            sections.add(section == null ? null : section.getText().toString());
        }
        assertEquals(Arrays.asList(Utils.formatDate(TODAY.plusDays(2).toString()), "TOMORROW", null, "TODAY", "YESTERDAY",
                Utils.formatDate(TODAY.minusDays(2).toString())), sections);
    }

    // ---- helpers

    private void openPlanOfCare() {
        login(ANNA, ANNA_PASS);
        // Loading the full content can outlast one settle on a busy machine.
        for (int i = 0; i < 3 && !(current() instanceof MainActivity); i++) host.settle();
        // The left button opens the slide menu.
        click(R.id.left_btn);
        ListView menu = view(R.id.slideMenuContainer);
        for (int i = 0; i < menu.getCount(); i++) {
            // Picks the menu row by the fragment class it opens rather than by text; the null view
            // and id i are enough for the click.
            if (((MenuItem) menu.getItemAtPosition(i)).getFragmentClass() == PlanOfCareListFragment.class) menu.performItemClick(null, i, i);
        }
        host.settle();
        assertTrue(fragment() instanceof PlanOfCareListFragment);
    }

    private int ownTasks() {
        // The task list carries header views, so its adapter is unwrapped to reach the
        // TasksAdapter and its own count.
        return ((TasksAdapter) ((HeaderViewListAdapter) list(R.id.listContainer).getAdapter()).getWrappedAdapter()).getRealCount();
    }

    private void toEnd(ListView list) {
        // At most 12 drags, stopping as soon as the last row is visible.
        for (int i = 0; i < 12 && list.getLastVisiblePosition() < list.getCount() - 1; i++) drag(list, -300);
    }

    private void openTasks() {
        openPlanOfCare();
        click(R.id.rigth_btn);
        assertTrue(fragment() instanceof TasksFragment);
    }

    private ObjectNode anna() {
        // Anna's user node as a mutable ObjectNode, so tests can add to it; a missing user fails
        // the test.
        for (JsonNode u : server.state().get("users")) if (u.get("login").asText().equals(ANNA)) return (ObjectNode) u;
        throw new AssertionError();
    }

    private ObjectNode task(String kind, int id) {
        // kind names the array in the server state, such as user_tasks; a missing id fails the
        // test.
        for (JsonNode t : server.state().get(kind)) if (t.get("id").asInt() == id) return (ObjectNode) t;
        throw new AssertionError("no task " + id);
    }

    private static LocalDate day(long epochSeconds) {
        // Turns a server timestamp in epoch seconds into a local date in the system default zone.
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The plan-of-care badge of the slide menu. */
    private String badge() {
        ListView menu = view(R.id.slideMenuContainer);
        // Only rows on screen have views, and child i holds adapter position firstVisible + i.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(menu.getFirstVisiblePosition() + i)).getFragmentClass() == PlanOfCareListFragment.class) {
                TextView count = menu.getChildAt(i).findViewById(R.id.count_element);
                // A hidden count reads as an empty string, so no badge compares equal to "".
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no plan-of-care row");
    }

    private ListView list(int id) {
        // The pull-to-refresh view wraps the ListView that holds the rows and positions.
        return ((PullToRefreshListView) view(id)).getRefreshableView();
    }

    private List<PlanOfCare> items() {
        ListView list = list(R.id.list_container);
        List<PlanOfCare> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Positions whose item is not a PlanOfCare, such as header or footer rows, are
            // skipped.
            if (list.getItemAtPosition(i) instanceof PlanOfCare) items.add((PlanOfCare) list.getItemAtPosition(i));
        }
        return items;
    }

    private PlanOfCare item(LocalDate day, String title) {
        // ts holds the day as LocalDate.toString() text, yyyy-MM-dd, so a plain string match finds
        // the day.
        for (PlanOfCare p : items()) if (p.getTs().equals(day.toString()) && p.getTitle().equals(title)) return p;
        throw new AssertionError("no " + title + " on " + day);
    }

    /** Scrolls the plan of care to the day's task and taps it. */
    private void clickItem(LocalDate day, String title) {
        ListView list = list(R.id.list_container);
        int position = -1;
        // Matches by identity with the item found for day and title; item throws first when there
        // is none.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) == item(day, title)) position = i;
        // Smaller 150 px drags move the row into view without overshooting far; at most 12 each
        // way.
        for (int i = 0; i < 12 && position > list.getLastVisiblePosition(); i++) drag(list, -150);
        for (int i = 0; i < 12 && position < list.getFirstVisiblePosition(); i++) drag(list, 150);
        // Children exist only for visible rows, so the child index is the position minus the first
        // visible position.
        View v = find(list.getChildAt(position - list.getFirstVisiblePosition()), title);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        host.settle();
    }

    private void pickDate(LocalDate day) {
        click(R.id.ll_select_date);
        ((DatePickerDialog) Host.dialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        positive();
    }

    private void positive() {
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** A slow finger drag over the view by dy pixels (down when positive). */
    private void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px inside the edge it moves away from, so positive dy starts near the
        // top and negative near the bottom, and the whole path stays inside the view.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each a tenth of dy; the up comes at one second, at the full
            // distance.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        host.settle();
    }

    private static TextView find(View v, String text) {
        // A view that is not visible hides its whole subtree, so only text on screen can match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        // Children are searched depth first in order, and the first match is returned.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the shown text (in a shown dialog first): its clicked parent, or its row of a list. */
    private void clickText(String text) {
        // A shown dialog is searched first, so its buttons win over the same text on the screen
        // behind it.
        View v = Host.dialog() != null ? find(Host.dialog().getWindow().getDecorView(), text) : null;
        if (v == null) v = find(current().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + host.screenTexts());
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            // A list row with no listener of its own is clicked through the list, at its position
            // and item id.
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        }
        host.settle();
    }
}
