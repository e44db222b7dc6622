/*
 * Robolectric tests cover sign-in from the login screen: field checks, server answers shown on the
 * fields, the forced password change on a first invited sign-in, the reset-password dialog,
 * choosing a supported person, and the loading dialog closing on each answer to the patient list.
 * Each test starts from the harness's launched login page or its signIn helper, then asserts on
 * field errors, dialogs, toasts, the stored patient id and the schedule's row count. The private
 * login helper fills both fields, taps login and returns the loading dialog it expects to be
 * showing.
 */
package digital.storm.thryvesupporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import digital.storm.thryvesupporter.Activities.Activity_Login;
import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Activities.Activity_PatientSelect;
import digital.storm.thryvesupporter.Activities.Activity_Profile;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AppHarness;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest extends AppHarness {

    @Test
    public void launcherIsLoginAndEmptyEmailIsRequired() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof Activity_Login);
        login.findViewById(R.id.btn_Login).performClick();
        TextInputLayout username = login.findViewById(R.id.textInput_Username);
        assertEquals("Email is required", String.valueOf(username.getError()));
    }

    /** J1: a supporter with one supported person signs in and reaches the schedule of that person. */
    @Test
    public void signInWithOnePersonOpensTheSchedule() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        assertTrue(main instanceof Activity_Main);
        // The person's id is stored in shared preferences; an account with one person gets it
        // without a choice.
        assertEquals(21, new CL_SharedPreferences(main).get_PatientID());
        assertEquals("Schedule", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        assertEquals(R.id.action_Schedule, ((BottomNavigationView) main.findViewById(R.id.bottomNav_Main)).getSelectedItemId());
        // "Scheduled" header, person 21's 7 seeded rows, "Unscheduled" header, blank row
        RecyclerView tasks = main.findViewById(R.id.RV_Schedule_Tasks);
        // The count reaches 10 only after the day's load, so the test waits instead of reading at
        // once.
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 10);
        screenshot(main, "signin_schedule");
    }

    /** J1 rules: field checks before any request; the server's unknown-email and wrong-password answers on their fields. */
    @Test
    public void signInValidationAndWrongPassword() throws Exception {
        Activity login = launch();
        TextInputLayout username = login.findViewById(R.id.textInput_Username);
        TextInputLayout password = login.findViewById(R.id.textInput_Password);
        ((EditText) login.findViewById(R.id.txt_Username)).setText("ann@example");
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals("Invalid email address", String.valueOf(username.getError()));
        assertEquals("Password is required", String.valueOf(password.getError()));

        ((EditText) login.findViewById(R.id.txt_Username)).setText("nobody@example.com");
        ((EditText) login.findViewById(R.id.txt_Password)).setText("Wrong1");
        login.findViewById(R.id.btn_Login).performClick();
        // A valid-looking form clears the local password error before the server answers.
        assertNull(password.getError());
        // The server's answer arrives asynchronously, so the error is waited for.
        waitFor(() -> username.getError() != null);
        assertEquals("No account was found for this email address", String.valueOf(username.getError()));

        ((EditText) login.findViewById(R.id.txt_Username)).setText("ann@example.com");
        login.findViewById(R.id.btn_Login).performClick();
        assertNull(username.getError());
        waitFor(() -> password.getError() != null);
        assertEquals("Incorrect password", String.valueOf(password.getError()));
        // No page was started after either failure.
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
        screenshot(login, "signin_wrong_password");
    }

    /** J1: a first invited sign-in opens the profile with a change-password dialog that can't be cancelled. */
    @Test
    public void firstInvitedSignInMustChangePassword() throws Exception {
        Activity profile = signIn("cara@example.com", "Invite3");
        assertTrue(profile instanceof Activity_Profile);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change Password", shadowOf(dialog).getTitle().toString());
        // The dialog is not cancelable, and below it the negative button is absent or hidden, so
        // it can only close by changing the password.
        assertFalse(shadowOf(dialog).isCancelable());
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancel == null || cancel.getVisibility() != View.VISIBLE);
        screenshot(profile, "signin_first_invited");
    }

    /** J2: the reset dialog checks the email, names an unknown one, and closes with a notice for a known one. */
    @Test
    public void forgottenPassword() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.btn_ForgotPassword).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset Password", shadowOf(dialog).getTitle().toString());
        TextInputLayout email = dialog.findViewById(R.id.textInput_ForgotPassUserEmail);
        email.getEditText().setText("nobody@");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An address with no domain fails the dialog's own check, with the dialog still open.
        assertEquals("Invalid email address", String.valueOf(email.getError()));

        email.getEditText().setText("nobody@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An unknown email gets the server's message on the field, and the dialog stays open.
        waitFor(() -> "There is no account with this email address".equals(String.valueOf(email.getError())));
        assertTrue(dialog.isShowing());

        email.getEditText().setText("ben@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A known email closes the dialog and shows this notice as a toast.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Please check your email to reset your password.", ShadowToast.getTextOfLatestToast());
    }

    /** J3: a supporter with two supported persons picks one and the schedule opens on that person. */
    @Test
    public void choosingTheSupportedPerson() throws Exception {
        Activity select = signIn("ben@example.com", "Support2");
        assertTrue(select instanceof Activity_PatientSelect);
        ListView list = select.findViewById(R.id.LV_Patients);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The adapter lists the two persons in this order, so position 1 is the second person.
        assertEquals("Pete Mokoena", list.getAdapter().getItem(0));
        assertEquals("Grace Smith", list.getAdapter().getItem(1));
        screenshot(select, "patient_select");
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));

        Activity main = next();
        assertTrue(main instanceof Activity_Main);
        // Picking position 1 stores the second person's id, 22.
        assertEquals(22, new CL_SharedPreferences(main).get_PatientID());
        // person 22's 4 seeded rows plus the two headers and the blank row (21 would give 10)
        RecyclerView tasks = main.findViewById(R.id.RV_Schedule_Tasks);
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 7);
        screenshot(main, "patient_selected_schedule");
    }

    /** J1: the loading dialog closes on each answer to the patient list: a page opening, an error, a supporter not vetted. */
    @Test
    public void loadingDialogClosesOnEachPatientListAnswer() throws Exception {
        Activity login = launch();
        // Reaching a page closes the loading dialog.
        Dialog loader = login(login, "ann@example.com", "Support1");
        waitFor(() -> shadowOf(login.getApplication()).getNextStartedActivity() != null);
        assertFalse(loader.isShowing());

        // The patient-list reply gets an error, so this sign-in stops with a toast and no page.
        server.alter.put("patientsup/getpatientsbysupporterid", reply -> { reply.addProperty("_ErrorMsg", "List unavailable"); return reply; });
        login(login, "ben@example.com", "Support2");
        waitFor(() -> "List unavailable".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loader.isShowing());

        // This account ends with no page started, and the loader must still close.
        login(login, "dan@example.com", "Support4");
        waitFor(() -> !loader.isShowing());
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
    }

    private static Dialog login(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.txt_Username)).setText(email);
        ((EditText) login.findViewById(R.id.txt_Password)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        // The loader must already be showing right after the tap, before any answer is handled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
