/*
 * Robolectric tests of the checklist and mood evaluation pages, reached from the schedule of a
 * supporter who has clocked in. Each test signs in, clocks in through a simulated GPS fix, and
 * opens a page from its schedule row. It then drives that page with clicks, picker dialogs and
 * synthetic touches, and checks the field errors, toasts and read-only view page that follow. The
 * static helpers find rows, questions and shown text, and MediaTest imports idle, resume and row.
 * A test bends server replies by putting a lambda per request path into server.alter, and the
 * lambda stays in effect until cleared.
 */
package digital.storm.thryvesupporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_View_Checklist_Evaluation;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_View_MoodEvaluation;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import standin.AppHarness;

/**
 * Native graphics give views real measured sizes and drawing, which the thumb drag, the
 * pixel-offset taps and the screenshots depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChecklistMoodTest extends AppHarness {

    /**
     * Runs the main looper's tasks due within the next 100 ms of fake time, so posted UI work such
     * as RecyclerView binds and dialog results takes effect. Work scheduled later stays pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Signs in as ann, clocks in at the person's address and returns the main screen once the day is reloaded. */
    static Activity clockedIn() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        RecyclerView rows = main.findViewById(R.id.RV_Schedule_Tasks);
        // The first adapter is kept so the wait at the end can tell the reload apart by adapter
        // identity. That wait assumes the reload installs a new adapter instead of changing the
        // old one.
        waitFor(() -> rows.getAdapter() != null);
        RecyclerView.Adapter<?> before = rows.getAdapter();
        // Permission and an enabled GPS provider are set before the clock button is tapped, so
        // location is available when the clock-in asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.Btn_ClockInOut).performClick();
        // The fix is simulated only after the tap, so it reaches whatever listener the clock-in
        // registered.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.9249);
        here.setLongitude(18.4241);
        shadowOf(gps).simulateLocation(here);
        waitFor(() -> rows.getAdapter() != before);
        return main;
    }

    /** The schedule row whose heading reads HEADING, scrolled into view; null when there is none. */
    static View row(Activity main, String heading) {
        RecyclerView rows = main.findViewById(R.id.RV_Schedule_Tasks);
        // The adapter is read again on every pass because a reload can swap or remove it during
        // the scan. In that case the loop stops and null is returned, which callers poll through
        // waitFor.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling makes the layout bind the holder at i. Without that,
            // findViewHolderForAdapterPosition gives null for off-screen rows.
            rows.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(i);
            // The heading must match exactly. A holder still null after idling is skipped rather
            // than failing.
            if (h != null && heading.equals(((TextView) h.itemView.findViewById(R.id.txtV_Schedule_Task_Heading)).getText().toString())) {
                return h.itemView;
            }
        }
        return null;
    }

    /** Returns to MAIN as Android does when the screen on top of it has closed. */
    static void resume(Activity main) {
        // MAIN is paused, then the hidden Activity.performResume is called through reflection so
        // onResume runs as after returning from another screen. Callers then wait for the reload
        // that follows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
    }

    /** Every text shown under V, one a line. */
    static String texts(View v) {
        // A TextView ends the recursion. Its own text may contain newlines, which then show as
        // extra lines.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        // A view that is neither text nor group adds an empty string. Children are visited in
        // order, so the result follows layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            // Only VISIBLE children count, so both INVISIBLE and GONE views add nothing. The view
            // passed in is not itself checked for visibility.
            if (c.getVisibility() == View.VISIBLE) b.append(texts(c));
        }
        return b.toString();
    }

    static String error(View root, int id) {
        // String.valueOf turns a missing error into the string "null", which tests compare against
        // to assert that no error shows.
        return String.valueOf(((TextInputLayout) root.findViewById(id)).getError());
    }

    /** The checklist question at POSITION (the list binds every question). */
    static View question(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.TBL_Schedule_Action_Checklist_Questions);
        // Idling first lets pending binds finish. If POSITION has no bound holder, the next line
        // throws a NullPointerException.
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps OPENER and sets HOUR:MINUTE in the time picker it opens. */
    static void pickTime(View opener, int hour, int minute) {
        opener.performClick();
        // The tap must open the TimePickerDialog at once as the latest dialog. Its positive button
        // hands the time to the app, so 9 and 5 show as 09:05 on the view page.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Drags the thumb of SW (off) to the right as a finger does, on to the screen's edge: DOWN, MOVEs, UP through the decor view. */
    static void dragThumbAcross(Switch sw) {
        View root = sw.getRootView();
        // Brings the whole switch on screen and draws a frame, so the thumb bounds and window
        // location read afterwards are current.
        sw.requestRectangleOnScreen(new Rect(0, 0, sw.getWidth(), sw.getHeight()), true);
        frame(root);
        Rect thumb = sw.getThumbDrawable().getBounds();
        int[] at = new int[2];
        sw.getLocationInWindow(at);
        // The coordinates are window pixels. The drag starts at the thumb centre and ends at root
        // width minus one, the last column inside the window.
        float y = at[1] + thumb.centerY(), from = at[0] + thumb.centerX(), to = root.getWidth() - 1;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves 40 ms apart step evenly to move i at from + (to − from)·i/5. With from 100
        // and to 719 they fall at 223.8, 347.6, 471.4, 595.2 and 719. This lets the switch track a
        // drag rather than read a tap.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        // UP comes 240 ms after DOWN, at the edge, so the switch settles by where the thumb was
        // released.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    /** Answers every question of LIST but the Yes/No one: Well, 6, 09:05, Breakfast and Supper, Fair. */
    static void answer(Activity list) {
        ((TextInputLayout) question(list, 0).findViewById(R.id.textInput_Schedule_Action_PatientChecklist_SingleLine)).getEditText().setText("Well");
        ((TextInputLayout) question(list, 2).findViewById(R.id.textInput_Schedule_Action_PatientChecklist_NumberInput)).getEditText().setText("6");
        // Question 1 is skipped on purpose, so the view page shows "Question 2" as unanswered.
        // Question 6, the Yes/No one, is left to the caller.
        pickTime(question(list, 3).findViewById(R.id.LIN_Schedule_Action_PatientChecklist_Time), 9, 5);
        // Options are clicked in reverse order, item 2 then item 0. The view page is still
        // expected to list Breakfast before Supper.
        ListView meals = question(list, 4).findViewById(R.id.TBL_Schedule_Action_PatientChecklist_Options);
        meals.performItemClick(meals.getChildAt(2), 2, 2);
        meals.performItemClick(meals.getChildAt(0), 0, 0);
        // Item 1 of the mobility options is the answer the view page shows as Fair.
        ListView mobility = question(list, 5).findViewById(R.id.TBL_Schedule_Action_PatientChecklist_Options);
        mobility.performItemClick(mobility.getChildAt(1), 1, 1);
    }

    static Activity openFromRow(Activity main, String heading) throws Exception {
        // Defaults to the row's Yes button, which opens the editable page.
        return openFromRow(main, heading, R.id.Img_Btn_Schedule_Task_Yes);
    }

    /** Taps BUTTON on the row HEADING and returns the page it opens once its content shows. */
    static Activity openFromRow(Activity main, String heading, int button) throws Exception {
        waitFor(() -> row(main, heading) != null);                // a reload may still hide the list
        row(main, heading).findViewById(button).performClick();
        // next() gives the activity the click started. Its content view shows only once its load
        // has finished, which the wait covers.
        Activity page = next();
        waitFor(() -> page.findViewById(R.id.LL_Content).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Whether the row HEADING is shown with its view button. */
    static boolean viewable(Activity main, String heading) {
        View r = row(main, heading);
        // Every row's view button has the Mood id, whether the row is a checklist, mood or media
        // task.
        return r != null && r.findViewById(R.id.Img_Btn_Schedule_Task_Mood).getVisibility() == View.VISIBLE;
    }

    static AlertDialog leave(Activity page) {
        // Back on an edited page must raise this exact question. The assertion fails if the page
        // closed or asked anything else.
        page.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have unsaved changes, continue?", shadowOf(ask).getMessage().toString());
        return ask;
    }

    @Test
    public void checklistIsAnsweredAndViewed() throws Exception {
        Activity main = clockedIn();
        Activity left = openFromRow(main, "Supported's Checklist");
        ((TextInputLayout) question(left, 0).findViewById(R.id.textInput_Schedule_Action_PatientChecklist_SingleLine)).getEditText().setText("Well");
        // The negative button keeps the page. It must still be open after the dialog's click has
        // run.
        leave(left).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(left.isFinishing());
        // The positive button discards the edit and closes the page.
        leave(left).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(left.isFinishing());

        // The reopened page starts blank, so submitting at once shows the required errors.
        Activity list = openFromRow(main, "Supported's Checklist");
        list.findViewById(R.id.action_Submit).performClick();
        assertEquals("Answer is required", error(question(list, 0), R.id.textInput_Schedule_Action_PatientChecklist_SingleLine));
        // Question 1 is optional: it shows no error, read back as "null".
        assertEquals("null", error(question(list, 1), R.id.textInput_Schedule_Action_PatientChecklist_Paragraph));
        assertEquals("Answer is required", error(question(list, 2), R.id.textInput_Schedule_Action_PatientChecklist_NumberInput));
        // Question 5, the single-choice list, shows its error on a separate input layout.
        assertEquals("Answer is required", error(question(list, 5), R.id.textInput_Schedule_ActionPatientChecklist_InputError));
        assertFalse(list.isFinishing());

        answer(list);
        // the Yes/No switch is dragged on by its thumb, then tapped off: the answer is what it shows
        Switch yesNo = question(list, 6).findViewById(R.id.TGL_Schedule_Action_PatientChecklist_YesNo);
        dragThumbAcross(yesNo);
        assertTrue(yesNo.isChecked());
        // The tap lands 20 px inside the right end, where the thumb now rests, and turns the
        // switch back off.
        tap(yesNo, yesNo.getWidth() - 20, yesNo.getHeight() / 2f);
        idle();
        assertFalse(yesNo.isChecked());
        screenshot(list, "j13_answered");                      // the Yes/No switch is left off
        list.findViewById(R.id.action_Submit).performClick();
        // The page closes only once the save has succeeded.
        waitFor(list::isFinishing);

        resume(main);
        // After the resume reload, the row gains its view button and loses its No button.
        waitFor(() -> viewable(main, "Supported's Checklist"));
        assertEquals(View.GONE, row(main, "Supported's Checklist").findViewById(R.id.Img_Btn_Schedule_Task_No).getVisibility());
        Activity view = openFromRow(main, "Supported's Checklist", R.id.Img_Btn_Schedule_Task_Mood);
        screenshot(view, "j13_view");
        String shown = texts(view.findViewById(R.id.RV_ViewChecklistLog));
        // The second question's answer was left empty, so the view page shows the unanswered text
        // under its heading.
        assertTrue(shown, shown.contains("How did the person sleep?\nWell\nQuestion 2\nDescribe the morning routine\nThis question was unanswered\n"));
        assertTrue(shown, shown.contains("\n6\n") && shown.contains("\n09:05\n") && shown.contains("\nBreakfast\nSupper\n") && shown.contains("\nFair\n"));
        RecyclerView answers = view.findViewById(R.id.RV_ViewChecklistLog);
        // Position 6, the Yes/No question, is off screen until scrolled. Its answer reads No
        // because the switch was left off.
        answers.scrollToPosition(6);
        idle();
        assertTrue(texts(answers.findViewHolderForAdapterPosition(6).itemView).endsWith("prescribed?\nNo\n"));
    }

    static void pickMood(Activity mood, int index) {
        mood.findViewById(R.id.LIN_Schedule_Action_MoodLog_Mood).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A negative index clicks no item, to test pressing OK with no mood chosen.
        if (index >= 0) shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void addMood(Activity mood, int index) {
        // Every entry gets time 00:00, which the view-page pattern expects after each date.
        pickTime(mood.findViewById(R.id.LIN_Schedule_Action_MoodLog_Time), 0, 0);
        pickMood(mood, index);
        mood.findViewById(R.id.BTN_Schedule_Action_MoodLog_AddMoodLog).performClick();
    }

    @Test
    public void moodsAreAddedDeletedAndViewed() throws Exception {
        Activity main = clockedIn();
        Activity mood = openFromRow(main, "Mood Evaluation");
        // Adding with nothing picked shows both the time and the mood required errors.
        mood.findViewById(R.id.BTN_Schedule_Action_MoodLog_AddMoodLog).performClick();
        View page = mood.getWindow().getDecorView();
        assertEquals("Time is required", error(page, R.id.textInput_Schedule_Action_MoodLog_Time));
        assertEquals("Mood is required", error(page, R.id.textInput_Schedule_Action_MoodLog_Mood));

        ((TextInputLayout) mood.findViewById(R.id.textInput_Schedule_Action_MoodLog_AdditionalInfo)).getEditText().setText("Sang along");
        // Moods 0, 3 and 1 are added in that order. After the middle one is deleted, the view
        // shows Happy and then Calm. The extra text shows only under the first entry, so it is
        // cleared once added.
        addMood(mood, 0);
        addMood(mood, 3);
        addMood(mood, 1);
        RecyclerView added = mood.findViewById(R.id.TBL_Schedule_Action_MoodLog_MoodLogList);
        idle();
        assertEquals(3, added.getAdapter().getItemCount());
        screenshot(mood, "j14_added");
        TextView second = added.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.TBV_Schedule_MoodLog_Row_TimeMood);
        // A tap 2 px from the right end of the second row's text, 5 px down, deletes that row,
        // leaving two.
        tap(second, second.getWidth() - 2, 5);
        idle();
        assertEquals(2, added.getAdapter().getItemCount());

        mood.findViewById(R.id.action_Submit).performClick();
        waitFor(mood::isFinishing);
        resume(main);
        waitFor(() -> viewable(main, "Mood Evaluation"));
        Activity view = openFromRow(main, "Mood Evaluation", R.id.Img_Btn_Schedule_Task_Mood);
        screenshot(view, "j14_view");
        String shown = texts(view.findViewById(R.id.RV_ViewMoodLog));
        // The pattern matches two entries, each a two-digit day, a month word and 00:00, followed
        // by its mood. "Sang along" appears under the first entry only, and trailing whitespace is
        // allowed.
        assertTrue(shown, shown.matches("(?s)\\d\\d \\w+ 00:00\nHappy\nSang along\n\\d\\d \\w+ 00:00\nCalm\n\\s*"));
    }

    @Test
    public void moodEntryRules() throws Exception {
        Activity main = clockedIn();
        Activity mood = openFromRow(main, "Mood Evaluation");
        mood.findViewById(R.id.action_Submit).performClick();
        idle();
        // Submitting with no mood added shows a toast and keeps the page open.
        assertEquals("Please add a mood log.", ShadowToast.getTextOfLatestToast());
        assertFalse(mood.isFinishing());
        pickMood(mood, -1);
        assertEquals("Please select a mood.", ShadowToast.getTextOfLatestToast());
        // OK with no mood only toasts. The latest dialog is then dismissed by hand before the date
        // picker opens.
        ShadowDialog.getLatestDialog().dismiss();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        mood.findViewById(R.id.LIN_Schedule_Action_MoodLog_Date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are 0-based, as DatePickerDialog expects, so the values pass through
        // unchanged.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        addMood(mood, 2);
        View page = mood.getWindow().getDecorView();
        // A future date blocks the add: the date shows an error and the list stays empty.
        assertEquals("A mood cannot be added for a future date", error(page, R.id.textInput_Schedule_Action_MoodLog_Date));
        RecyclerView added = mood.findViewById(R.id.TBL_Schedule_Action_MoodLog_MoodLogList);
        assertEquals(0, added.getAdapter().getItemCount());
        screenshot(mood, "j14_future");

        Calendar today = Calendar.getInstance();
        mood.findViewById(R.id.LIN_Schedule_Action_MoodLog_Date).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Picking today's date makes the label read "Today".
        assertEquals("Today", ((TextView) mood.findViewById(R.id.TBV_Schedule_Action_MoodLog_Date)).getText().toString());
        addMood(mood, 2);
        assertEquals(1, added.getAdapter().getItemCount());
        // Leaving with an unsaved mood discards it.
        leave(mood).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mood.isFinishing());
        RecyclerView rows = main.findViewById(R.id.RV_Schedule_Tasks);
        // The old adapter is kept so the wait can see that the resume reloaded the schedule.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        resume(main);
        waitFor(() -> rows.getAdapter() != before && row(main, "Mood Evaluation") != null);
        // The row still offers its Yes button and no view button, because nothing was saved.
        assertEquals(View.VISIBLE, row(main, "Mood Evaluation").findViewById(R.id.Img_Btn_Schedule_Task_Yes).getVisibility());
        assertFalse(viewable(main, "Mood Evaluation"));
    }

    /** J13: a checklist that fails to load or to save leaves the page usable: content shown, dialog closed, page open. */
    @Test
    public void checklistLoadAndSubmitErrors() throws Exception {
        Activity main = clockedIn();
        // Every reply to this path gets an _ErrorMsg. The page still shows its content, which
        // openFromRow waits for, and the message is toasted.
        server.alter.put("patientsup/getpatientchecklist", reply -> { reply.addProperty("_ErrorMsg", "No checklist"); return reply; });
        openFromRow(main, "Supported's Checklist").finish();
        assertEquals("No checklist", ShadowToast.getTextOfLatestToast());

        // Clearing the map lets later replies through unchanged.
        server.alter.clear();
        Activity list = openFromRow(main, "Supported's Checklist");
        answer(list);
        server.alter.put("dailyschedulesup/createchecklistlog", reply -> { reply.addProperty("_ErrorMsg", "Not saved"); return reply; });
        list.findViewById(R.id.action_Submit).performClick();
        // The dialog shown at submit is kept, to check that it closes after the failure.
        Dialog submitting = ShadowDialog.getLatestDialog();
        waitFor(() -> "Not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submitting.isShowing());
        assertFalse(list.isFinishing());
    }

    /** J13, J14: the view pages of a checklist and of moods show their content for an empty list. */
    @Test
    public void viewPagesShowEmptyLists() throws Exception {
        // Each reply is made successful, with an empty array under the list key its page reads.
        server.alter.put("dailyschedulesup/getchecklistlog", reply -> empty(reply, "_List_CHECKLISTLOG"));
        server.alter.put("dailyschedulesup/getmoodlog", reply -> empty(reply, "_List_MOODS"));
        for (Class<? extends Activity> page : List.of(Activity_Schedule_View_Checklist_Evaluation.class, Activity_Schedule_View_MoodEvaluation.class)) {
            // Both pages are built directly from an intent with a daily log id, without signing in
            // or going through the schedule.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("_DailyLogID", "1");
            Activity view = Robolectric.buildActivity(page, intent).setup().get();
            waitFor(() -> view.findViewById(R.id.LL_Content).getVisibility() == View.VISIBLE);
            // The loader must be gone as well as the content shown, so an empty list does not
            // leave the page loading.
            assertEquals(View.GONE, view.findViewById(R.id.LL_Loader).getVisibility());
        }
    }

    /**
     * Overwrites the success flag, error message and list on the server's reply object. Its other
     * fields are left as they were.
     */
    private static JsonObject empty(JsonObject reply, String list) {
        reply.addProperty("_isSuccess", true);
        reply.addProperty("_ErrorMsg", "");
        reply.add(list, new JsonArray());
        return reply;
    }
}
