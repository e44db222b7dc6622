/*
 * Robolectric tests for the app's Supported and Contacts tabs, driven as a user would after
 * signing in against the harness server. Each test signs in, taps bottom-navigation items, polls
 * with waitFor until the asynchronously loaded views appear, then checks visibility, row text and
 * started intents. Some tests rewrite server replies per endpoint through server.alter before the
 * screen loads, or stop the server, to drive the error branches. The helpers row, shown, text and
 * title only read the view tree and never change it.
 */
package digital.storm.thryvesupporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AppHarness;

/**
 * Native graphics makes drawing a view into a Bitmap produce real pixels, which the centre-pixel
 * check on the supported person's picture and the screenshots rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatientContactsTest extends AppHarness {

    /** Signs in as Ann (one supported person) and opens a bottom-navigation tab. */
    private static Activity annTab(int tab) throws Exception {
        // Ann's sign-in returns the main screen directly, whereas Ben's sign-in first shows a list
        // of supported people to choose from.
        Activity main = signIn("ann@example.com", "Support1");
        main.findViewById(tab).performClick();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of view ID in row POS of the list LIST, once the list has laid it out. */
    private static String row(Activity a, int list, int pos, int id) {
        RecyclerView rv = a.findViewById(list);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out that
        // row, so without this poll the next line would throw NullPointerException.
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden; a missing id
        // makes findViewById return null and this throws.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String title(Activity a) {
        // String.valueOf turns a null title into "null" instead of throwing; the cast requires an
        // AppCompatActivity that has a support action bar.
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    /** J17: the Supported tab shows the person's details; each header opens its section and closes the others. */
    @Test
    public void supportedTabShowsThePerson() throws Exception {
        Activity main = annTab(R.id.action_Patient);
        // The person's layout becomes visible only once the load reply has arrived, so the asserts
        // below must wait for it.
        waitFor(() -> shown(main, R.id.LL_Patient));
        assertEquals("Peter Mokoena (Pete)", title(main));
        ImageView picture = main.findViewById(R.id.cirImg_Patient_Image);
        // The bitmap takes the size of the laid-out picture view; a view that is not laid out has
        // width 0, and createBitmap would throw.
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        // The exact ARGB value at the centre is compared, so a change in the seed picture or in
        // the view's scaling breaks this assert.
        assertEquals(0xFFA5D6A7, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)); // the seed picture's centre
        int[] sections = {R.id.expandable_PatientBio, R.id.expandable_Patient_LikesDislike, R.id.expandable_Patient_ProblemSolutions,
                R.id.expandable_Patient_Medications, R.id.expandable_Patient_CareType_Services};
        // Every section starts collapsed before any header is tapped.
        for (int s : sections) assertTrue(!shown(main, s));

        main.findViewById(R.id.RL_PatientBio).performClick();
        assertTrue(shown(main, R.id.expandable_PatientBio));
        assertEquals("12 May 1946", text(main, R.id.txtV_Patient_BirthDate));
        assertEquals("72 kg", text(main, R.id.txtV_Patient_Weight));
        assertEquals("Male", text(main, R.id.txtV_Patient_Gender));
        assertEquals("English", text(main, R.id.txtV_Patient_HomeLanguage));
        assertEquals("12 Oak Street, Rondebosch, Cape Town", text(main, R.id.txtV_Patient_Address));
        assertEquals("Walking frame", text(main, R.id.txtV_Patient_Mobility));
        assertEquals("Type 2 diabetes since Mar 2012", row(main, R.id.RV_Patient_MedicalConditions, 0, R.id.txtV_Patient_GeneralTextLine));
        assertEquals("Arthritis since Sep 2018", row(main, R.id.RV_Patient_MedicalConditions, 1, R.id.txtV_Patient_GeneralTextLine));
        screenshot(main, "patient_bio");

        main.findViewById(R.id.RL_Patient_LikesDislike).performClick();
        // Opening one header collapses the section that was open, so at most one section is
        // expanded at a time.
        assertTrue(!shown(main, R.id.expandable_PatientBio) && shown(main, R.id.expandable_Patient_LikesDislike));
        assertEquals("Jazz on the radio", row(main, R.id.RV_Patient_Likes, 1, R.id.txtV_Patient_GeneralTextLine));
        assertEquals("Loud noises", row(main, R.id.RV_Patient_Dislikes, 0, R.id.txtV_Patient_GeneralTextLine));

        main.findViewById(R.id.RL_Patient_ProblemSolutions).performClick();
        assertTrue(!shown(main, R.id.expandable_Patient_LikesDislike) && shown(main, R.id.expandable_Patient_ProblemSolutions));
        assertEquals("Refuses to shower in the morning", row(main, R.id.RV_Patient_ProblemSolutions, 0, R.id.txtV_Problem));
        assertEquals("Offer a shower after breakfast instead", row(main, R.id.RV_Patient_ProblemSolutions, 0, R.id.txtV_Solution));

        main.findViewById(R.id.RL_Patient_Medications).performClick();
        assertTrue(!shown(main, R.id.expandable_Patient_ProblemSolutions) && shown(main, R.id.expandable_Patient_Medications));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.RV_Patient_Medications)).getAdapter().getItemCount());
        assertEquals("Metformin 850 mg", row(main, R.id.RV_Patient_Medications, 0, R.id.txtV_Patient_MedicationDesc));

        main.findViewById(R.id.RL_Patient_CareType_Services).performClick();
        assertTrue(!shown(main, R.id.expandable_Patient_Medications) && shown(main, R.id.expandable_Patient_CareType_Services));
        assertEquals("Elderly care", row(main, R.id.RV_Patient_CareTypes, 0, R.id.txtV_Patient_GeneralTextLine));
        assertEquals("Medication reminders", row(main, R.id.RV_Patient_Services, 1, R.id.txtV_Patient_GeneralTextLine));
        screenshot(main, "patient_support");

        // Tapping the header of the open section closes it, leaving all five collapsed; the first
        // header still reopens its section afterwards.
        main.findViewById(R.id.RL_Patient_CareType_Services).performClick();
        for (int s : sections) assertTrue(!shown(main, s));
        main.findViewById(R.id.RL_PatientBio).performClick();
        assertTrue(shown(main, R.id.expandable_PatientBio));
    }

    /** J17 branches (Ben's second person): paralysis shown, no preferred name, empty lists show their "none" text. */
    @Test
    public void supportedTabEmptySections() throws Exception {
        Activity select = signIn("ben@example.com", "Support2");
        ListView list = select.findViewById(R.id.LV_Patients);
        // Ben supports two people, so both list rows must exist before the second one can be
        // clicked.
        waitFor(() -> list.getChildCount() == 2);
        // Clicks position 1 with its adapter id, selecting the second person, and this starts the
        // main screen for that person.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        // next() builds the activity that the selection started.
        Activity main = next();
        main.findViewById(R.id.action_Patient).performClick();
        waitFor(() -> shown(main, R.id.LL_Patient));
        assertEquals("Grace Smith", title(main));
        assertTrue(shown(main, R.id.LL_Patient_Paralysis));
        assertEquals("Left arm", text(main, R.id.txtV_Patient_Paralysis));
        // Grace has likes but no dislikes, so only the dislikes list shows its "none" text.
        assertTrue(!shown(main, R.id.txtV_Patient_NoLikes) && shown(main, R.id.txtV_Patient_NoDislikes));
        assertTrue(!shown(main, R.id.txtV_Patient_NoCareTypes) && shown(main, R.id.txtV_Patient_NoServices));
        // With no problem/solution pairs, a placeholder layout replaces the list.
        assertTrue(shown(main, R.id.LL_NoProblemSolution) && !shown(main, R.id.RV_Patient_ProblemSolutions));

        // with no pair yet, the section's own Add New opens the page, and its close button returns
        main.findViewById(R.id.RL_Patient_ProblemSolutions).performClick();
        main.findViewById(R.id.btn_AddNew).performClick();
        // The add page opens inside the same activity, so its fields are looked up on main and
        // waited for until inflated.
        waitFor(() -> main.findViewById(R.id.txt_Problem) != null);
        // The bottom navigation is hidden while the add page is open and comes back once it
        // closes.
        assertTrue(!shown(main, R.id.bottomNav_Main));
        main.findViewById(R.id.ImgV_back).performClick();
        // txt_Problem turning null shows that the add page was removed from the view tree.
        waitFor(() -> main.findViewById(R.id.txt_Problem) == null);
        assertTrue(shown(main, R.id.bottomNav_Main));
    }

    /** J18: Add New under the last pair opens the page; empty fields are required; a valid pair is posted and listed. */
    @Test
    public void addProblemAndSolution() throws Exception {
        Activity main = annTab(R.id.action_Patient);
        waitFor(() -> shown(main, R.id.LL_Patient));
        main.findViewById(R.id.RL_Patient_ProblemSolutions).performClick();
        RecyclerView problems = main.findViewById(R.id.RV_Patient_ProblemSolutions);
        waitFor(() -> problems.findViewHolderForAdapterPosition(0) != null);
        // When pairs exist, the Add New button sits in the row item, not in the section's
        // placeholder.
        problems.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_AddNew).performClick();
        waitFor(() -> main.findViewById(R.id.btn_Add) != null);

        // Submitting with both fields empty sets the required error on each field.
        main.findViewById(R.id.btn_Add).performClick();
        TextInputLayout problem = main.findViewById(R.id.textInput_Problem);
        TextInputLayout solution = main.findViewById(R.id.textInput_Solution);
        assertEquals("Problem is required", String.valueOf(problem.getError()));
        assertEquals("Solution is required", String.valueOf(solution.getError()));
        screenshot(main, "problem_required");

        ((EditText) main.findViewById(R.id.txt_Problem)).setText("Forgets the evening tablet");
        main.findViewById(R.id.btn_Add).performClick();
        // Filling only the problem clears its error and keeps the solution error, so each field is
        // validated on its own.
        assertNull(problem.getError());
        assertEquals("Solution is required", String.valueOf(solution.getError()));

        ((EditText) main.findViewById(R.id.txt_Solution)).setText("Set a phone alarm at 18:00");
        main.findViewById(R.id.btn_Add).performClick();
        // The null check runs before shown, so shown never receives an id that is not in the tree
        // yet; all three conditions together mean the add page closed and the person view came
        // back.
        waitFor(() -> main.findViewById(R.id.btn_Add) == null && main.findViewById(R.id.LL_Patient) != null
                && shown(main, R.id.LL_Patient));
        assertTrue(shown(main, R.id.bottomNav_Main));
        assertEquals("Peter Mokoena (Pete)", title(main));
        main.findViewById(R.id.RL_Patient_ProblemSolutions).performClick();
        // 2 is the seeded pair plus the new one, which is appended at position 1.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.RV_Patient_ProblemSolutions)).getAdapter().getItemCount());
        assertEquals("Forgets the evening tablet", row(main, R.id.RV_Patient_ProblemSolutions, 1, R.id.txtV_Problem));
        assertEquals("Set a phone alarm at 18:00", row(main, R.id.RV_Patient_ProblemSolutions, 1, R.id.txtV_Solution));
        screenshot(main, "problem_added");
    }

    /** J17/J18 replies: one list null, an error in a success reply to an add or to the load; no loader is left up. */
    @Test
    public void supportedTabErrorRepliesLeaveNoLoader() throws Exception {
        // server.alter maps an endpoint path to a function over its JSON reply; dropping
        // _List_CARETYPES sends a reply without care types, and the tab must still fill the
        // services list.
        server.alter.put("patientsup/getpatientallexpandables", r -> { r.remove("_List_CARETYPES"); return r; });
        Activity main = annTab(R.id.action_Patient);
        waitFor(() -> shown(main, R.id.LL_Patient));
        main.findViewById(R.id.RL_Patient_CareType_Services).performClick();
        assertTrue(shown(main, R.id.txtV_Patient_NoCareTypes));
        assertEquals("Medication reminders", row(main, R.id.RV_Patient_Services, 1, R.id.txtV_Patient_GeneralTextLine));

        main.findViewById(R.id.RL_Patient_ProblemSolutions).performClick();
        RecyclerView problems = main.findViewById(R.id.RV_Patient_ProblemSolutions);
        waitFor(() -> problems.findViewHolderForAdapterPosition(0) != null);
        problems.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_AddNew).performClick();
        waitFor(() -> main.findViewById(R.id.btn_Add) != null);
        ((EditText) main.findViewById(R.id.txt_Problem)).setText("Forgets the evening tablet");
        ((EditText) main.findViewById(R.id.txt_Solution)).setText("Set a phone alarm at 18:00");
        // Registered only after the load so that just the add request's reply carries an
        // _ErrorMsg.
        server.alter.put("patientsup/addpatientproblemssolutions", r -> { r.addProperty("_ErrorMsg", "Try again later"); return r; });
        main.findViewById(R.id.btn_Add).performClick();
        // The error is shown as a toast and the loader is hidden; btn_Add still being visible
        // shows the page stays open for another try.
        waitFor(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()) && !shown(main, R.id.LL_ProblemSolution_Loader));
        assertTrue(shown(main, R.id.btn_Add));

        // The page is closed before the load reply is altered, so the reload below gets the error.
        main.findViewById(R.id.ImgV_back).performClick();
        server.alter.put("patientsup/getpatientallexpandables", r -> { r.addProperty("_ErrorMsg", "Try again later"); return r; });
        // Switching to Contacts and back makes the Supported tab load again with the altered
        // reply.
        main.findViewById(R.id.action_Contacts).performClick();
        main.findViewById(R.id.action_Patient).performClick();
        waitFor(() -> main.findViewById(R.id.btn_Add) == null && shown(main, R.id.LL_Patient));
        // An error in the load reply shows the no-info layout instead of the person and takes the
        // loader down.
        assertTrue(shown(main, R.id.RL_NoPatientInfo) && !shown(main, R.id.LL_Patient_Loader));
    }

    /** J19: helpline first, then emergency contacts, then others; with CALL_PHONE granted the call button opens the dialer. */
    @Test
    public void contactsTabCallsAContact() throws Exception {
        Activity main = annTab(R.id.action_Contacts);
        waitFor(() -> shown(main, R.id.LL_Contacts));
        assertEquals("Contacts", title(main));
        // The helpline takes row 0 of the emergency list, ahead of the person's emergency
        // contacts.
        assertEquals("Carelink Helpline", row(main, R.id.RV_Contacts_Emergency, 0, R.id.txtV_Contact_Name));
        assertEquals("+27 800123456", row(main, R.id.RV_Contacts_Emergency, 0, R.id.txtV_Contact_CellNo));
        assertEquals("Thandi Mokoena", row(main, R.id.RV_Contacts_Emergency, 1, R.id.txtV_Contact_Name));
        assertEquals("Daughter", row(main, R.id.RV_Contacts_Emergency, 1, R.id.txtV_Contact_Relationship));
        assertEquals("Dr Patel", row(main, R.id.RV_Contacts_Other, 0, R.id.txtV_Contact_Name));
        assertTrue(!shown(main, R.id.txtV_NoOtherContacts));
        // Opening the Contacts tab requests CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        screenshot(main, "contacts");

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Clearing the queue of started activities means getNextStartedActivity below returns the
        // intent from the call tap and nothing queued earlier.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        RecyclerView emergency = main.findViewById(R.id.RV_Contacts_Emergency);
        emergency.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_Btn_Contact_Call).performClick();
        Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+27821234567", dial.getDataString());
    }

    /** J19: the dialer needs no call permission: with CALL_PHONE not granted the first tap opens it, no settings dialog. */
    @Test
    public void contactsCallWithoutPermissionOpensDialer() throws Exception {
        Activity main = annTab(R.id.action_Contacts);
        waitFor(() -> shown(main, R.id.LL_Contacts));
        // Denying CALL_PHONE shows the call button does not depend on that permission.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(main.getApplication()).clearNextStartedActivities();
        RecyclerView other = main.findViewById(R.id.RV_Contacts_Other);
        waitFor(() -> other.findViewHolderForAdapterPosition(0) != null);
        other.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_Btn_Contact_Call).performClick();
        Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
        // Null here would mean the tap started nothing, such as a settings dialog shown instead of
        // the dialer.
        assertNotNull("the dialer opens", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+27214567890", dial.getDataString());
    }

    /** J17/J19 error path: with the server gone, both tabs leave the loader, show their empty state and the server error. */
    @Test
    public void tabsWithTheServerGone() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        // The server is stopped after sign-in, so only the loads for the tabs fail.
        server.stop();
        main.findViewById(R.id.action_Contacts).performClick();
        waitFor(() -> shown(main, R.id.LL_Contacts));
        assertTrue(shown(main, R.id.txtV_NoOtherContacts) && !shown(main, R.id.RV_Contacts_Other));
        // The Contacts failure shows a "Server Error" alert, which is dismissed so that the alert
        // checked later must be a new one.
        assertEquals("Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        main.findViewById(R.id.action_Patient).performClick();
        waitFor(() -> shown(main, R.id.LL_Patient));
        assertTrue(shown(main, R.id.RL_NoPatientInfo) && !shown(main, R.id.LL_Patient_Info));
        // Because the earlier alert was dismissed, a showing latest alert shows that the Supported
        // tab raised its own.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
