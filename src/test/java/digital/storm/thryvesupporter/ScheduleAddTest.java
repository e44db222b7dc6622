/*
 * Robolectric tests that drive the main schedule screen's add menu through to the day list it
 * refreshes. Each test signs in, opens the menu, and either takes the form activity that opens or
 * the note dialog that appears. It fills the form through list dialogs, time and date pickers and
 * text fields, then presses the toolbar ADD. It then checks the field errors, toasts and dialogs
 * the form raises, or reloads the day and reads its rows. The static helpers keep no state of
 * their own; each acts on the activity or view passed in and waits for the resulting screen to
 * settle before returning.
 */
package digital.storm.thryvesupporter;

import static digital.storm.thryvesupporter.ScheduleTest.clockIn;
import static digital.storm.thryvesupporter.ScheduleTest.dialog;
import static digital.storm.thryvesupporter.ScheduleTest.headings;
import static digital.storm.thryvesupporter.ScheduleTest.idle;
import static digital.storm.thryvesupporter.ScheduleTest.reload;
import static digital.storm.thryvesupporter.ScheduleTest.row;
import static digital.storm.thryvesupporter.ScheduleTest.shown;
import static digital.storm.thryvesupporter.ScheduleTest.signInBenForGrace;
import static digital.storm.thryvesupporter.ScheduleTest.signInMain;
import static digital.storm.thryvesupporter.ScheduleTest.tasks;
import static digital.storm.thryvesupporter.ScheduleTest.text;
import static digital.storm.thryvesupporter.ScheduleTest.titled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_AddTask;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_Add_Ailment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AppHarness;

/** Adding to the day from the menu button: tasks of each type, ailments, notes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleAddTest extends AppHarness {

    /**
     * Positions in the task type list dialog, passed to choose as the item index; the first test
     * also uses them as loop bounds and as indexes into its per-type fill steps, so their order
     * must match the dialog's.
     */
    static final int ACTIVITY = 0, APPOINTMENT = 1, INCIDENT = 2, MEAL = 3, MEDICATION = 4, MOOD = 5, PERSONAL_CARE = 6;

    /** Opens the menu button and taps one of its options. */
    static void menu(Activity main, int option) {
        // The first click opens the menu button so its option views can be clicked; each wait
        // gives the animation and click handling time to finish.
        main.findViewById(R.id.FAB_AddTask).performClick();
        idle(500);
        main.findViewById(option).performClick();
        idle(500);
    }

    /**
     * Taps a menu option and returns the activity it starts, once that activity's content section
     * is shown, so callers can fill fields without racing the form's own loading.
     */
    static Activity openForm(Activity main, int option) throws Exception {
        menu(main, option);
        Activity form = next();
        waitFor(() -> shown(form, R.id.LIN_Content));
        return form;
    }

    /** Taps a list row of the form and adds that entry of its list dialog. */
    static void choose(Activity form, int rowId, int index) {
        form.findViewById(rowId).performClick();
        // The click opens the dialog synchronously, so the latest dialog is the one for this row;
        // with no dialog the cast fails.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked by index through the shadow list view, then the positive button
        // confirms it, so an index past the end of the list fails here.
        shadowOf(d.getListView()).performItemClick(index);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        // A new choice can rebuild sections of the form, so this waits until the content is shown
        // again before the next step.
        waitFor(() -> shown(form, R.id.LIN_Content));
    }

    /**
     * Opens the time picker behind a row and confirms hour and minute; the hour is in 24-hour
     * form, so 23, 59 sets the last minute of the day.
     */
    static void time(View row, int h, int m) {
        row.performClick();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is only fixed when the positive button fires the form's listener.
        t.updateTime(h, m);
        t.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Picks a date relative to today in the form's date picker and confirms it.
     */
    static void date(Activity form, int daysFromToday) {
        form.findViewById(R.id.LIN_Schedule_AddTask_Date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.add rolls over months and years, so minus two days on the first of a month
        // lands on the previous month; Calendar.MONTH is zero-based, as updateDate expects.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** The toolbar's ADD, a second after the last one (the form ignores quicker repeats). */
    static void submit(Activity form) {
        // The one-second wait before each press keeps the form from discarding the click as a
        // repeat; the short wait after lets its checks and posting run.
        idle(1000);
        shadowOf(form).clickMenuItem(R.id.action_Add);
        idle(300);
    }

    /**
     * Returns the error text of a TextInputLayout, or null when it has none, so a missing error
     * shows as null instead of the string "null".
     */
    static String error(Activity form, int id) {
        CharSequence e = ((TextInputLayout) form.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Sets text straight into the layout's inner EditText, skipping any click or focus steps.
     */
    static void type(Activity form, int id, String text) {
        ((TextInputLayout) form.findViewById(id)).getEditText().setText(text);
    }

    /** J8: each of the seven task types loads its lists, posts, closes, and shows on the day. */
    @Test
    public void eachTaskTypeIsAddedAndShowsOnTheDay() throws Exception {
        // The controller is kept so the main screen can be paused and resumed between forms.
        ActivityController<Activity_Main> controller = signInMain("ann@example.com", "Support1");
        Activity main = controller.get();
        RecyclerView rv = tasks(main);
        // Clocking in first, inside reload, leaves a clock-in row at the top of the day that the
        // final check expects.
        reload(main, rv, () -> clockIn(main, 0));
        // One fill step per task type, in the same order as the type constants, so fill.get(t)
        // fills the fields that type t shows; the appointment and incident steps pick the last and
        // first minute of the day.
        List<Consumer<Activity>> fill = List.of(
                f -> choose(f, R.id.LIN_Schedule_AddTask_ActivityType, 1),                      // Reading
                f -> {
                    type(f, R.id.textInput_Schedule_AddTask_AppointmentWith, "Dr Patel");
                    type(f, R.id.textInput_Schedule_AddTask_AppointmentLocation, "Rondebosch clinic");
                    type(f, R.id.textInput_Schedule_AddTask_AppointmentReason, "Blood test");
                    time(f.findViewById(R.id.LIN_Schedule_AddTask_Time), 23, 59);
                },
                f -> {
                    type(f, R.id.textInput_Schedule_AddTask_AdditionalInfo, "Slipped in the bathroom");
                    time(f.findViewById(R.id.LIN_Schedule_AddTask_Time), 0, 0);
                },
                f -> choose(f, R.id.LIN_Schedule_AddTask_Meal, 1),                              // Lunch
                f -> {
                    choose(f, R.id.LIN_Schedule_AddTask_Medication, 0);                         // Metformin
                    assertEquals("1 tablet twice a day", ((TextView) f.findViewById(R.id.TBV_Schedule_AddTask_DosageDescription)).getText().toString());
                    ((Switch) f.findViewById(R.id.TGL_Schedule_AddTask_SetTime)).setChecked(true);
                    f.findViewById(R.id.LIN_Schedule_AddTask_Section_MedicationTimes).performClick();
                    RecyclerView times = f.findViewById(R.id.TBL_Schedule_AddTask_MedicationTimes);
                    time(row(times, 0).findViewById(R.id.LIN_Schedule_AddTask_MedicationTimeRow_Time), 20, 0);
                    time(row(times, 1).findViewById(R.id.LIN_Schedule_AddTask_MedicationTimeRow_Time), 22, 30);
                },
                f -> type(f, R.id.textInput_Schedule_AddTask_AdditionalInfo, "After the walk"),
                f -> choose(f, R.id.LIN_Schedule_AddTask_PersonalCare, 1));                     // Bath
        // Each pass opens a fresh form, sets type t, fills it, submits, and waits for the form to
        // finish before the next type.
        for (int t = ACTIVITY; t <= PERSONAL_CARE; t++) {
            Activity form = openForm(main, R.id.LL_Fab_Option_Task);
            assertTrue(form instanceof Activity_Schedule_AddTask);
            choose(form, R.id.LIN_Schedule_AddTask_TaskType, t);
            fill.get(t).accept(form);
            // Only the medication form is captured, after its two time rows are filled.
            if (t == MEDICATION) screenshot(form, "add_task_medication");
            submit(form);
            waitFor(form::isFinishing);
            // Pausing here and resuming inside reload lets the main screen reload the day with the
            // new task before the next form opens.
            controller.pause();
            reload(main, rv, controller::resume);
        }
        // Headings are read once all seven tasks are added, in list order.
        List<String> day = headings(rv);
        // Rows after the "Unscheduled" heading are the ones compared; the end index day.size() - 1
        // also leaves out the last heading.
        int unscheduled = day.indexOf("Unscheduled");
        // A trailing " HH:MM" is stripped and the names sorted, so "Reading 10:15" compares as
        // "Reading" and neither the order of the rows nor their times matter; the medication task
        // with two times gives two equal rows.
        assertEquals(List.of("Ann clocked in at", "Bath", "Dr Patel Appointment", "Incident", "Lunch", "Metformin 850 mg",
                "Metformin 850 mg", "Mood Evaluation", "Reading"),
                day.subList(unscheduled + 1, day.size() - 1).stream().map(h -> h.replaceAll(" \\d\\d:\\d\\d$", "")).sorted().toList());
        // Row positions match heading positions, so the index of a heading finds its row view.
        View appointment = row(rv, day.indexOf("Dr Patel Appointment"));
        assertEquals("23:59", text(appointment, R.id.txtV_Schedule_Time));
        assertEquals("Rondebosch clinic", text(appointment, R.id.txtV_Schedule_Task_Address));
        List<String> medicationTimes = new ArrayList<>();
        // Collects the times of the two medication rows in list order, so the check also proves
        // 20:00 is listed before 22:30.
        for (int i = unscheduled; i < day.size(); i++) {
            if (day.get(i).equals("Metformin 850 mg")) medicationTimes.add(text(row(rv, i), R.id.txtV_Schedule_Time));
        }
        assertEquals(List.of("20:00", "22:30"), medicationTimes);
    }

    /** J8 rules: the messages of the form and its date rules. */
    @Test
    public void addTaskValidatesAsWritten() throws Exception {
        // This test needs no controller because it never pauses the main screen.
        Activity main = signIn("ann@example.com", "Support1");
        tasks(main);
        clockIn(main, 0);
        Activity form = openForm(main, R.id.LL_Fab_Option_Task);
        // The first press with nothing chosen shows only the task type error.
        submit(form);
        assertEquals("Task type is required", error(form, R.id.textInput_Schedule_AddTask_TaskTypeError));

        choose(form, R.id.LIN_Schedule_AddTask_TaskType, ACTIVITY);
        submit(form);
        assertEquals("Activity Type is required", error(form, R.id.textInput_Schedule_AddTask_ActivityTypeError));
        choose(form, R.id.LIN_Schedule_AddTask_ActivityType, 3);                                  // Other
        ((Switch) form.findViewById(R.id.TGL_Schedule_AddTask_SetTime)).setChecked(true);
        submit(form);
        assertEquals("Time is required", error(form, R.id.textInput_Schedule_AddTask_TimeError));
        assertEquals("Additional information is required", error(form, R.id.textInput_Schedule_AddTask_AdditionalInfo));
        ((Switch) form.findViewById(R.id.TGL_Schedule_AddTask_SetTime)).setChecked(false);
        // Switching the time off and filling the info leaves the date two days back as the only
        // fault, which the form reports by toast instead of a field error.
        type(form, R.id.textInput_Schedule_AddTask_AdditionalInfo, "Board games");
        date(form, -2);
        submit(form);
        assertEquals("It is not possible to add a task for more than 24 hours back", ShadowToast.getTextOfLatestToast());

        // Changing the type keeps the form open; a mood evaluation dated yesterday is refused on
        // the date field.
        choose(form, R.id.LIN_Schedule_AddTask_TaskType, MOOD);
        date(form, -1);
        submit(form);
        assertEquals("A mood evaluation can only be added for a future date", error(form, R.id.textInput_Schedule_Action_AddTask_Date));

        // For medication, no choice gives the medication error; once one is chosen, the first time
        // row needs a time.
        choose(form, R.id.LIN_Schedule_AddTask_TaskType, MEDICATION);
        ((Switch) form.findViewById(R.id.TGL_Schedule_AddTask_SetTime)).setChecked(true);
        submit(form);
        assertEquals("Please select a medication.", error(form, R.id.textInput_Schedule_AddTask_MedicationError));
        choose(form, R.id.LIN_Schedule_AddTask_Medication, 0);
        submit(form);
        View timeRow = row(form.findViewById(R.id.TBL_Schedule_AddTask_MedicationTimes), 0);
        // The time row error lives on the row's own layout, not on the form, and String.valueOf
        // turns a missing error into "null".
        assertEquals("Please select a time", String.valueOf(((TextInputLayout) timeRow.findViewById(R.id.textInput_Schedule_AddTask_MedicationTimeRow_TimeError)).getError()));

        choose(form, R.id.LIN_Schedule_AddTask_TaskType, INCIDENT);
        // Choosing incident hides the time switch, yet the next press still requires a time.
        assertEquals(View.GONE, form.findViewById(R.id.REL_Schedule_AddTask_SetTime).getVisibility());
        date(form, 1);
        submit(form);
        assertEquals("Time is required", error(form, R.id.textInput_Schedule_AddTask_TimeError));
        // With a time set, tomorrow's date is refused for an incident, and after every refusal the
        // form is still open.
        time(form.findViewById(R.id.LIN_Schedule_AddTask_Time), 9, 0);
        submit(form);
        assertEquals("An incident can only be added for a past date", error(form, R.id.textInput_Schedule_Action_AddTask_Date));
        assertFalse(form.isFinishing());
    }

    /** J8 rules: a date refused for one type holds back no other, and a time switched off is not checked. */
    @Test
    public void dateChecksFollowTheTypeAndTheTimeSwitch() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        tasks(main);
        clockIn(main, 0);
        Activity form = openForm(main, R.id.LL_Fab_Option_Task);
        // Mood with yesterday's date is refused first, then the type changes to activity with
        // today's date.
        choose(form, R.id.LIN_Schedule_AddTask_TaskType, MOOD);
        date(form, -1);
        submit(form);
        assertEquals("A mood evaluation can only be added for a future date", error(form, R.id.textInput_Schedule_Action_AddTask_Date));
        choose(form, R.id.LIN_Schedule_AddTask_TaskType, ACTIVITY);
        choose(form, R.id.LIN_Schedule_AddTask_ActivityType, 1);
        date(form, 0);
        // The form closing shows the earlier mood date error no longer blocks the submit.
        submit(form);
        waitFor(form::isFinishing);

        Activity mood = openForm(main, R.id.LL_Fab_Option_Task);
        choose(mood, R.id.LIN_Schedule_AddTask_TaskType, MOOD);
        Switch setTime = mood.findViewById(R.id.TGL_Schedule_AddTask_SetTime);
        // The time is set and the switch then turned off; the form still closes, so the 00:00
        // picked while the switch was on does not stop the submit.
        setTime.setChecked(true);
        time(mood.findViewById(R.id.LIN_Schedule_AddTask_Time), 0, 0);
        setTime.setChecked(false);
        submit(mood);
        waitFor(mood::isFinishing);
    }

    /** J8: a person with no medication the supporter may schedule gets "Access to medication is limited…". */
    @Test
    public void medicationNeedsOneTheSupporterMaySchedule() throws Exception {
        // This sign-in has no medication the supporter may schedule, so choosing medication raises
        // an error dialog.
        Activity main = signInBenForGrace();
        RecyclerView rv = tasks(main);
        // Clocking in through the real button inside reload makes the day current before the form
        // is opened.
        reload(main, rv, () -> main.findViewById(R.id.Btn_ClockInOut).performClick());
        Activity form = openForm(main, R.id.LL_Fab_Option_Task);
        choose(form, R.id.LIN_Schedule_AddTask_TaskType, MEDICATION);
        waitFor(() -> titled("Error"));
        AlertDialog limited = dialog("Error");
        assertEquals("Access to medication is limited. Please contact the client.", String.valueOf(shadowOf(limited).getMessage()));
        // Dismissing with the negative button clears the chosen type and keeps the medication
        // section hidden.
        limited.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("", ((TextView) form.findViewById(R.id.TBV_Schedule_AddTask_TaskType)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.LIN_Schedule_AddTask_Section_Medication).getVisibility());
    }

    /** J9: an ailment is added, shows on the day, and its end button asks "End ailment" and removes it. */
    @Test
    public void ailmentIsAddedShownAndEnded() throws Exception {
        ActivityController<Activity_Main> controller = signInMain("ann@example.com", "Support1");
        Activity main = controller.get();
        RecyclerView rv = tasks(main);
        // Before any ailment exists the ailment list is not shown.
        assertFalse(shown(main, R.id.RV_Ailment));
        Activity form = openForm(main, R.id.LL_Fab_Option_Ailment);
        assertTrue(form instanceof Activity_Schedule_Add_Ailment);
        // The first ADD is pressed without the one-second wait, so it is not treated as a repeat
        // and shows the type error.
        shadowOf(form).clickMenuItem(R.id.action_Add);
        assertEquals("Ailment Type is required", error(form, R.id.textInput_Schedule_AddAilment_AilmentTypeError));
        choose(form, R.id.LIN_Schedule_AddAilment_AilmentType, 1);                                // Headache
        type(form, R.id.textInput_Schedule_AddAilment_AdditionalInfo, "Since the morning");
        shadowOf(form).clickMenuItem(R.id.action_Add);
        waitFor(form::isFinishing);
        // Pausing and resuming inside reload refreshes the day so the new ailment appears.
        controller.pause();
        reload(main, rv, controller::resume);

        RecyclerView ailments = main.findViewById(R.id.RV_Ailment);
        assertTrue(shown(main, R.id.RV_Ailment));
        View ailment = row(ailments, 0);
        assertEquals("Headache", text(ailment, R.id.txtV_Ailment_Heading));
        assertEquals("Since the morning", text(ailment, R.id.txtV_Ailment_AdditionalInfo));
        screenshot(main, "schedule_ailment");

        // The end button asks to confirm; the positive button ends the ailment.
        ailment.findViewById(R.id.Img_Btn_Ailment_Resolve).performClick();
        AlertDialog end = dialog("End ailment");
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ending replaces the ailment list view, so the wait is until the lookup returns a
        // different view; the day is then read again to check the list is hidden.
        waitFor(() -> main.findViewById(R.id.RV_Ailment) != ailments);
        tasks(main);
        assertFalse(shown(main, R.id.RV_Ailment));
    }

    /** J10: an empty note is refused with "Please enter a note"; a note shows as a row of the day. */
    @Test
    public void noteNeedsTextAndShowsAsRow() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        RecyclerView rv = tasks(main);
        // The note option opens a dialog on the main screen instead of a new activity.
        menu(main, R.id.LL_Fab_Option_Note);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        // Adding with empty text sets the input error and leaves the dialog showing.
        note.findViewById(R.id.txtV_Add).performClick();
        TextInputLayout input = note.findViewById(R.id.txtInput_Note);
        assertEquals("Please enter a note", String.valueOf(input.getError()));
        assertTrue(note.isShowing());
        input.getEditText().setText("Peter slept well");
        // The valid add runs inside reload, so the day is refreshed once the note posts and the
        // dialog closes.
        reload(main, rv, () -> note.findViewById(R.id.txtV_Add).performClick());
        assertFalse(note.isShowing());
        assertEquals("Note added successfully", ShadowToast.getTextOfLatestToast());
        List<String> day = headings(rv);
        // The new note is expected second to last in the day, with one row after it.
        View row = row(rv, day.size() - 2);
        assertEquals("Note by Ann", text(row, R.id.txtV_Schedule_Task_Heading));
        assertEquals("Peter slept well", text(row, R.id.txtV_Schedule_Task_AdditionalInfo));
        assertEquals(View.GONE, row.findViewById(R.id.LL_Schedule_Task_Row_Btns).getVisibility());
        // Adding a note starts no activity, and its row shows no buttons.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }
}
