/*
 * Robolectric tests drive the schedule screen through sign-in, changing days, clocking in and out,
 * marking tasks done or not done, and comments, asserting on the row views, dialogs and toasts the
 * app shows. Static helpers wrap the common steps: sign-in helpers return the main screen, tasks()
 * waits for the first load, reload() runs an action and blocks until the list's adapter is
 * replaced, and row() scrolls a position into view before reading it. Because a finished load is
 * detected only by a new adapter, any action that refetches the day must run inside reload, or
 * later row reads may see the old rows. Server replies are reshaped per endpoint through
 * server.alter before the step that triggers them.
 */
package digital.storm.thryvesupporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_Comment_Add;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AppHarness;

/** The day's schedule: the day view, clocking in and out, done / not done, comments. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest extends AppHarness {

    /**
     * Toast text expected when adding or actioning a task is tried before clocking in; the
     * add-task option and a row's Yes button must both show exactly this.
     */
    static final String NEEDS_CLOCK_IN = "You are required to clock in before you can action or add tasks";

    /** Signs in and keeps the main screen's controller, so a test can leave it and come back. */
    static ActivityController<Activity_Main> signInMain(String email, String password) throws Exception {
        Activity login = launch();
        ((TextView) login.findViewById(R.id.txt_Username)).setText(email);
        ((TextView) login.findViewById(R.id.txt_Password)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        // Peeking leaves the started intent queued, so the get on the next line still returns it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building from that intent with setup() runs create, start and resume, and returning the
        // controller lets a test pause and resume the screen later.
        return Robolectric.buildActivity(Activity_Main.class, next).setup();
    }

    /** Ben signs in and picks his second supported person, Grace (22, no geofence). */
    static Activity signInBenForGrace() throws Exception {
        // This account has two supported persons, so sign-in lands on the patient-select page
        // rather than the schedule.
        Activity select = signIn("ben@example.com", "Support2");
        ListView list = select.findViewById(R.id.LV_Patients);
        // The list rows exist only after the patient list arrives, so the click waits for both
        // children.
        waitFor(() -> list.getChildCount() == 2);
        // Position 1 is the second person; the item id comes from the adapter so the click handler
        // sees the same id a real tap would give.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        return next();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    static boolean shown(Activity main, int id) { return main.findViewById(id).getVisibility() == View.VISIBLE; }

    /** The day's task list, once the day has loaded. */
    static RecyclerView tasks(Activity main) {
        RecyclerView rv = main.findViewById(R.id.RV_Schedule_Tasks);
        // A non-null adapter is not enough on its own: the schedule container must also be
        // visible, which marks the load as finished.
        waitFor(() -> rv.getAdapter() != null && shown(main, R.id.LL_Schedule));
        return rv;
    }

    /** Runs the action and waits until the day has been loaded again. */
    static void reload(Activity main, RecyclerView rv, Runnable action) {
        // The current adapter is kept so completion can be detected by identity; an action that
        // triggers no reload leaves the wait below unsatisfied.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        action.run();
        waitFor(() -> rv.getAdapter() != before);
        // Lets pending main-looper work run for 300 ms before the container's visibility is
        // checked again.
        idle(300);
        waitFor(() -> shown(main, R.id.LL_Schedule));
    }

    /** The row at that position, scrolled into view and laid out. */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        // scrollToPosition only requests a layout; waiting for that pass to finish makes sure a
        // holder exists, as findViewHolderForAdapterPosition gives null for rows not laid out.
        waitFor(() -> !rv.isLayoutRequested() && rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static int visibility(View row, int id) { return row.findViewById(id).getVisibility(); }

    /** The heading (or clock text) of every row of the day, in order. */
    static List<String> headings(RecyclerView rv) {
        // Walks every adapter position through row(), so rows that start off-screen are scrolled
        // in and read too.
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            // The three texts are joined, so a row with only one of them filled reads as that
            // text, such as "Scheduled" for a section row or an empty string for the blank last
            // row.
            l.add(text(r, R.id.txtV_Schedule_Task_SectionHeading) + text(r, R.id.txtV_Schedule_Task_Heading) + text(r, R.id.txtV_Schedule_Task_Clock));
        }
        return l;
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks due in that window, instead
     * of sleeping.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static LocationManager locations(Activity main) {
        // Fine location is granted first so the app's permission check passes and the shadow
        // accepts the provider and fix calls that follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return main.getSystemService(LocationManager.class);
    }

    /** Taps the clock button and gives one GPS fix that far north of Ann's fence centre. */
    static void clockWithFix(Activity main, double metresNorth) {
        LocationManager lm = locations(main);
        // GPS must be on before the tap, since the app looks for a fix as soon as the button is
        // pressed.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.Btn_ClockInOut).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is about 111,000 m, so 1000 m north adds 1000 / 111000, about
        // 0.00901 degrees; longitude stays the same, so the offset is due north.
        fix.setLatitude(-33.9249 + metresNorth / 111_000.0);
        fix.setLongitude(18.4241);
        fix.setTime(System.currentTimeMillis());
        // Delivers the single fix to whatever listener the tap registered.
        shadowOf(lm).simulateLocation(fix);
    }

    static void clockIn(Activity main, double metresNorth) {
        clockWithFix(main, metresNorth);
        // clockWithFix does not wait, so the clock-out case can look at the pending-tasks dialog
        // instead; clockIn waits until the label changes.
        waitFor(() -> ((Button) main.findViewById(R.id.Btn_ClockInOut)).getText().toString().equals("Clock Out"));
    }

    static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        // Uses the default locale and time zone, giving a two-digit day and short month name, to
        // match the selected-date label.
        return new SimpleDateFormat("dd MMM").format(c.getTime());
    }

    /** Picks that day in the schedule's date picker. */
    static void pickDay(Activity main, int year, int month, int dayOfMonth) {
        main.findViewById(R.id.LL_Schedule_DayPicker).performClick();
        // The day picker opens a DatePickerDialog; month is zero-based as in Calendar, so
        // Calendar.DECEMBER is 11.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, dayOfMonth);
        // Pressing the positive button confirms the date the way a user's OK does.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    static void pickDay(Activity main, int daysFromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year, so going back 3 days from the 2nd of a month
        // lands in the previous month.
        c.add(Calendar.DATE, daysFromToday);
        pickDay(main, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** A horizontal swipe over the list: leftwards goes to the next day. */
    static void swipe(RecyclerView rv, float dx) {
        // All three events share down time t and y 300; only x moves, so with dx -150 the finger
        // goes from x 300 to 150, a leftward swipe within 60 ms.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 300 + dx, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
    }

    /**
     * A non-asserting form of dialog(), meant for waitFor while the dialog may not be showing yet.
     */
    static boolean titled(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
    }

    static AlertDialog dialog(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing AlertDialog, so the cast below cannot throw.
        assertTrue(d instanceof AlertDialog && d.isShowing());
        assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
        return (AlertDialog) d;
    }

    /** Sends the open dialog TITLE empty and finds ERROR on its field INPUT, then sends TEXT and waits for the day's reload that closes it. */
    static void sendAfterEmptyError(Activity main, RecyclerView rv, String title, int input, String error, String text) {
        AlertDialog d = dialog(title);
        // Gives pending main-looper work a second to run before the first press.
        idle(1000);
        // An empty send must set the field's error and keep the dialog open, with no reload.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextInputLayout field = d.findViewById(input);
        assertEquals(error, String.valueOf(field.getError()));
        assertTrue(d.isShowing());
        field.getEditText().setText(text);
        idle(1000);
        // The valid send reloads the day, and the dialog must be closed once it has.
        reload(main, rv, () -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertFalse(d.isShowing());
    }

    /** J6: today's rows show; a swipe and the date picker change the day; a day with no rows shows the no-info panel. */
    @Test
    public void dayViewChangesDayBySwipeAndPicker() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        RecyclerView rv = tasks(main);
        TextView date = main.findViewById(R.id.txtV_Schedule_SelectedDate);
        assertEquals(day(0), date.getText().toString());
        List<String> today = headings(rv);
        // Ten rows: a "Scheduled" section row, seven tasks with the medication listed twice, an
        // "Unscheduled" section row and a blank last row.
        assertEquals(List.of("Scheduled", "Metformin 850 mg", "Shower", "Breakfast", "Supported's Checklist", "Walk",
                "Mood Evaluation", "Metformin 850 mg", "Unscheduled", ""), today);
        assertEquals("07:30", text(row(rv, 1), R.id.txtV_Schedule_Time));
        // Row 8 is the Unscheduled section; with no unscheduled tasks it shows this placeholder.
        assertEquals("No unscheduled tasks", text(row(rv, 8), R.id.txtV_Schedule_NoListSection));
        screenshot(main, "schedule_today");

        // A leftward swipe moves one day ahead and a rightward swipe moves back.
        reload(main, rv, () -> swipe(rv, -150));
        assertEquals(day(1), date.getText().toString());
        reload(main, rv, () -> swipe(rv, 150));
        assertEquals(day(0), date.getText().toString());

        // before Peter was registered (2024-01-05) he has no schedule
        pickDay(main, 2023, Calendar.DECEMBER, 1);
        // The no-info panel takes the list's place: the panel shows and the recycler is hidden.
        waitFor(() -> shown(main, R.id.LL_Schedule_NoInfo) && shown(main, R.id.LL_Schedule));
        assertEquals("01 Dec", date.getText().toString());
        assertFalse(shown(main, R.id.RV_Schedule_Tasks));
        screenshot(main, "schedule_no_info");
        // Leaving the empty day loads a day with rows, so the adapter is replaced and the list
        // shows again.
        reload(main, rv, () -> pickDay(main, -3));
        assertEquals(day(-3), date.getText().toString());
        assertTrue(!shown(main, R.id.LL_Schedule_NoInfo) && shown(main, R.id.RV_Schedule_Tasks));
    }

    /** J7: with a fence one GPS fix is taken and the distance outside is sent; clocking out with pending tasks is stopped. */
    @Test
    public void clockInOutsideFenceThenClockOutIsStoppedByPendingTasks() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        RecyclerView rv = tasks(main);
        Button clock = main.findViewById(R.id.Btn_ClockInOut);
        assertEquals("Clock In", clock.getText().toString());

        // adding or actioning a task needs a clock-in first
        main.findViewById(R.id.FAB_AddTask).performClick();
        // Half a second passes so the FAB's options are open before the task option is tapped.
        idle(500);
        main.findViewById(R.id.LL_Fab_Option_Task).performClick();
        assertEquals(NEEDS_CLOCK_IN, ShadowToast.getTextOfLatestToast());
        // Clears the latest toast, so the next check can only see the toast from the Yes button.
        ShadowToast.reset();
        row(rv, 2).findViewById(R.id.Img_Btn_Schedule_Task_Yes).performClick();
        assertEquals(NEEDS_CLOCK_IN, ShadowToast.getTextOfLatestToast());
        // Neither blocked action started a page.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        // the first tap asks for location; once it is granted the app goes on to look for a fix,
        // and with location switched off none can be had
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With no permission granted yet, the first tap only asks for fine location.
        clock.performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(ask.requestedPermissions));
        // Granting in the shadow app before the result callback lets the app's own permission
        // check pass when it goes on.
        locations(main);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // With GPS off the app shows this dialog; dismissing it leaves the button at Clock In.
        dialog("GPS Not Found").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Clock In", clock.getText().toString());

        // clockIn turns GPS on, sends a fix 1000 m north and waits for the label to change; the
        // day then reloads to show the clock row.
        reload(main, rv, () -> clockIn(main, 1000));
        List<String> rows = headings(rv);
        // The clock row is second to last, just above the blank last row.
        int at = rows.size() - 2;
        assertTrue(rows.get(at), rows.get(at).startsWith("Ann clocked in at "));
        // The clock row's alert text carries the whole number of metres outside the fence.
        Matcher m = Pattern.compile("Clocked in (\\d+) m outside the geofence").matcher(text(row(rv, at), R.id.txtV_Schedule_MedicationAlert));
        assertTrue(m.matches());
        int outside = Integer.parseInt(m.group(1));
        // A fix 1000 m north of the centre must be reported as between 851 and 949 m outside.
        assertTrue("outside " + outside, outside > 850 && outside < 950);
        // No GPS request is left after the fix, so the app took one fix and stopped listening.
        assertTrue(shadowOf(locations(main)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        screenshot(main, "schedule_clocked_in");

        // a task too long for one line is shown whole on the line below, worded as the one-line view words it
        String longTask = "Remind the Patient to drink a full glass of water with every meal today";
        // Rewrites the first pending task in the clock reply to a long text before clocking out.
        server.alter.put("dailyschedulesup/clockinout", reply -> {
            reply.getAsJsonArray("_UnactionedTaskList").get(0).getAsJsonObject().addProperty("_Task", longTask);
            return reply;
        });
        // A fix at the fence centre starts the clock-out, which pending tasks stop with a dialog.
        clockWithFix(main, 0);
        waitFor(() -> titled("Unactioned Tasks"));
        AlertDialog unactioned = dialog("Unactioned Tasks");
        RecyclerView list = unactioned.findViewById(R.id.RV_Unactioned_List);
        // All seven of the day's tasks are still pending, since none were actioned after clocking
        // in.
        assertEquals(7, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // A short idle lets the row pick between its one-line and two-line views.
        idle(100);
        assertEquals(View.GONE, visibility(first, R.id.txtV_Task));
        assertEquals(View.VISIBLE, visibility(first, R.id.txtV_Task1));
        // The app words task text with "Supported" in place of "Patient", so the expected string
        // is built the same way.
        assertEquals(longTask.replace("Patient", "Supported"), text(first, R.id.txtV_Task1));
        unactioned.findViewById(R.id.btn_OK).performClick();
        assertFalse(unactioned.isShowing());
        // OK only closes the dialog: the clock-out did not happen and the button still reads Clock
        // Out.
        assertEquals("Clock Out", clock.getText().toString());
    }

    /** J7: without a fence the clock-in is posted at once, with no location asked for. */
    @Test
    public void withoutFenceClockInIsPostedAtOnce() throws Exception {
        Activity main = signInBenForGrace();
        RecyclerView rv = tasks(main);
        // Without a fence the tap posts at once, so wrapping it in reload is enough; no permission
        // or fix step is needed.
        reload(main, rv, () -> main.findViewById(R.id.Btn_ClockInOut).performClick());
        assertEquals("Clock Out", ((Button) main.findViewById(R.id.Btn_ClockInOut)).getText().toString());
        List<String> rows = headings(rv);
        View clockRow = row(rv, rows.size() - 2);
        assertTrue(text(clockRow, R.id.txtV_Schedule_Task_Clock).startsWith("Ben clocked in at "));
        // No distance alert appears, as there is no fence to be outside of.
        assertEquals(View.GONE, visibility(clockRow, R.id.txtV_Schedule_MedicationAlert));
    }

    /** J6/J7 replies: a day without the unscheduled list still shows; an error in a clock reply leaves no progress dialog. */
    @Test
    public void dayWithoutAListAndClockErrorReply() throws Exception {
        // The unscheduled list is dropped from the day reply before the first load.
        server.alter.put("dailyschedulesup/getdailyschedule", r -> { r.remove("_List_UNSCHEDULEDTASKS"); return r; });
        Activity main = signInBenForGrace();
        RecyclerView rv = tasks(main);
        int n = rv.getAdapter().getItemCount();
        // Row n-2 is the Unscheduled section, just above the blank last row, and still shows the
        // placeholder.
        assertEquals("No unscheduled tasks", text(row(rv, n - 2), R.id.txtV_Schedule_NoListSection));

        // The clock reply gets an error message; the app must toast it, close the progress dialog
        // and leave the button at Clock In.
        server.alter.put("dailyschedulesup/clockinout", r -> { r.addProperty("_ErrorMsg", "Try again later"); return r; });
        main.findViewById(R.id.Btn_ClockInOut).performClick();
        // Taken right after the tap, the latest dialog is the progress dialog shown for the
        // request.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertEquals("Clock In", ((Button) main.findViewById(R.id.Btn_ClockInOut)).getText().toString());
    }

    /** J11: Yes marks a pending row done; No asks for a reason and marks it not done; past 24 hours a row can't be actioned. */
    @Test
    public void yesMarksDoneNoNeedsReasonAndOldTasksCannotBeActioned() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        RecyclerView rv = tasks(main);
        // A fix at the centre, 0 m, is inside the fence, so the clock row shows no distance alert.
        reload(main, rv, () -> clockIn(main, 0));
        assertEquals(View.GONE, visibility(row(rv, headings(rv).size() - 2), R.id.txtV_Schedule_MedicationAlert));

        // After Yes the row keeps only the Yes icon as its done mark and hides No.
        reload(main, rv, () -> row(rv, 2).findViewById(R.id.Img_Btn_Schedule_Task_Yes).performClick());
        View shower = row(rv, 2);
        assertEquals("Shower", text(shower, R.id.txtV_Schedule_Task_Heading));
        assertEquals(View.VISIBLE, visibility(shower, R.id.Img_Btn_Schedule_Task_Yes));
        assertEquals(View.GONE, visibility(shower, R.id.Img_Btn_Schedule_Task_No));

        // No does not action at once: it opens the reason dialog.
        row(rv, 3).findViewById(R.id.Img_Btn_Schedule_Task_No).performClick();
        sendAfterEmptyError(main, rv, "Reason that this task could not be completed", R.id.textInput_Schedule_Comment_Reason,
                "Please enter a reason", "Not hungry");
        // Not done is the reverse: only the No icon stays.
        View breakfast = row(rv, 3);
        assertEquals(View.GONE, visibility(breakfast, R.id.Img_Btn_Schedule_Task_Yes));
        assertEquals(View.VISIBLE, visibility(breakfast, R.id.Img_Btn_Schedule_Task_No));
        screenshot(main, "schedule_actioned");

        // Two days back the tasks are older than 24 hours, so both Yes and No are refused with a
        // toast.
        reload(main, rv, () -> pickDay(main, -2));
        row(rv, 2).findViewById(R.id.Img_Btn_Schedule_Task_Yes).performClick();
        assertEquals("The task can't be actioned after 24 hour period.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row(rv, 3).findViewById(R.id.Img_Btn_Schedule_Task_No).performClick();
        assertEquals("The task can't be actioned after 24 hour period.", ShadowToast.getTextOfLatestToast());
    }

    static List<String> comments(RecyclerView list, int textId) {
        List<String> l = new ArrayList<>();
        // Reads one text view per row of a comment list, scrolling each row into view through
        // row() first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) l.add(text(row(list, i), textId));
        return l;
    }

    /** J12: a row without comments opens "Add a comment"; with comments the comment page lists them newest first; past 24 hours they can only be viewed. */
    @Test
    public void commentsAreAddedListedNewestFirstAndViewedAfter24Hours() throws Exception {
        // The controller is kept so the main screen can be paused and resumed around the comment
        // page.
        ActivityController<Activity_Main> controller = signInMain("ann@example.com", "Support1");
        Activity main = controller.get();
        RecyclerView rv = tasks(main);

        // Row 1 has no comments yet, so its icon opens the add-comment dialog rather than the
        // comment page.
        row(rv, 1).findViewById(R.id.Img_Btn_Schedule_Task_Comment).performClick();
        sendAfterEmptyError(main, rv, "Add a comment", R.id.textInput_Schedule_Comment_AddComment, "Please enter a comment", "Taken with water");

        // With one comment now, the same icon opens the comment page.
        row(rv, 1).findViewById(R.id.Img_Btn_Schedule_Task_Comment).performClick();
        Activity page = next();
        assertTrue(page instanceof Activity_Schedule_Comment_Add);
        waitFor(() -> page.findViewById(R.id.LL_Content).isShown());
        RecyclerView previous = page.findViewById(R.id.TBL_PreviousComments);
        assertEquals(List.of("Taken with water"), comments(previous, R.id.TBV_Schedule_Comment_PrevComment));
        // Adding from the menu with an empty field sets this error and keeps the page open.
        shadowOf(page).clickMenuItem(R.id.action_Add);
        TextInputLayout comment = page.findViewById(R.id.textInput_Schedule_Comment_Add);
        assertEquals("Please enter a comment", String.valueOf(comment.getError()));
        comment.getEditText().setText("Felt better after");
        shadowOf(page).clickMenuItem(R.id.action_Add);
        // A valid add finishes the page.
        waitFor(page::isFinishing);

        controller.pause();
        // Resuming the main screen reloads the day, as coming back from the comment page would.
        reload(main, rv, controller::resume);
        row(rv, 1).findViewById(R.id.Img_Btn_Schedule_Task_Comment).performClick();
        Activity again = next();
        waitFor(() -> again.findViewById(R.id.LL_Content).isShown());
        // Newest first: the later comment is listed above the earlier one.
        assertEquals(List.of("Felt better after", "Taken with water"),
                comments(again.findViewById(R.id.TBL_PreviousComments), R.id.TBV_Schedule_Comment_PrevComment));
        screenshot(again, "schedule_comment_page");

        // two days later the day's rows are past 24 hours: the comments can only be viewed
        server.ahead = Duration.ofDays(2);
        reload(main, rv, () -> swipe(rv, -150));
        reload(main, rv, () -> swipe(rv, 150));
        // Row 2 has no comments, so once past 24 hours its comment icon is hidden.
        assertEquals(View.GONE, visibility(row(rv, 2), R.id.Img_Btn_Schedule_Task_Comment));
        row(rv, 1).findViewById(R.id.Img_Btn_Schedule_Task_Comment).performClick();
        AlertDialog view = dialog("View comment");
        RecyclerView viewed = view.findViewById(R.id.TBL_Schedule_Comment_ViewComments);
        // The dialog's list is measured at 600 px wide and up to 800 px high and laid out by hand
        // so its rows exist before row() reads them.
        viewed.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        viewed.layout(0, 0, 600, viewed.getMeasuredHeight());
        assertEquals(List.of("Felt better after", "Taken with water"), comments(viewed, R.id.TBV_Schedule_ViewComment_Comment));
        // Viewing only opens a dialog; no page is started.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }
}
