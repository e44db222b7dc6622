/*
 * Robolectric tests for the profile screen reached from More and then Profile, with personal,
 * qualification and support tabs held in a ViewPager. Tests keep the ActivityController so the
 * profile can be paused and resumed around child screens, such as the region picker and the
 * qualification add screen, whose results are then delivered by hand with receiveResult. Picked
 * pictures come from the in-process Gallery provider, whose static file and type galleryPicture
 * sets before each pick. Save and Cancel rebuild a tab's page, which clickAndWaitForReload detects
 * by comparing view identity; the same identity check proves that a failed validation saved
 * nothing.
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
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import digital.storm.thryvesupporter.Activities.Activity_CountryCode;
import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Activities.Activity_ProfileQualifcation_Add;
import digital.storm.thryvesupporter.Utility.CL_Profile_Qualifcation;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AppHarness;

/** The profile (More, then Profile): personal details, password, qualifications, support, unsaved edits. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppHarness {

    /** A gallery app: hands out one picture file with its type, as a content provider does. */
    public static class Gallery extends ContentProvider {
        /**
         * The fields are static because Robolectric creates the provider instance; galleryPicture
         * sets them and getType and openFile read them at pick time, so a later change affects
         * picks that have already been registered.
         */
        static File file;
        static String type;
        @Override public boolean onCreate() { return true; }
        /**
         * Returns whatever type was set, which can be null, as in the pick whose type has no known
         * extension.
         */
        @Override public String getType(Uri uri) { return type; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the current file read-only; if the file does not exist, the
            // FileNotFoundException surfaces to the app as an unopenable picture.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * query, insert, delete and update do nothing, returning null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Like next(), but keeps the controller so the screen can be paused and resumed. */
    private static ActivityController<? extends Activity> nextController() throws Exception {
        // Takes the intent most recently queued by startActivity and fails the test if none was
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the same intent so its extras arrive; setup drives it through
        // create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Signs in as Ann, taps More, then Profile; returns the profile once its personal form has loaded. */
    private static ActivityController<? extends Activity> openProfile() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        main.findViewById(R.id.action_More).performClick();
        // The More tab fills in after the tap, so the Profile button is waited for before being
        // clicked.
        waitFor(() -> main.findViewById(R.id.btn_Profile) != null);
        main.findViewById(R.id.btn_Profile).performClick();
        ActivityController<? extends Activity> c = nextController();
        Activity p = c.get();
        // The personal form becomes visible only once the bio load has finished.
        waitFor(() -> p.findViewById(R.id.RL_Profile_Personal).getVisibility() == View.VISIBLE);
        return c;
    }

    private static void idle() {
        // Runs main-looper work posted for up to 100 ms, such as dialog list layout and adapter
        // updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the drawable at the right end of a text view (delete crosses, the password pencil). */
    private static void tapRightDrawable(View v) {
        // Taps 2 pixels in from the right edge at mid-height, where a compound drawable at the end
        // of the view sits; tap comes from the harness.
        tap(v, v.getWidth() - 2, v.getHeight() / 2f);
    }

    /** Taps the rows of the open choice dialog, then its ADD button. */
    private static AlertDialog choose(int... rows) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Idling first lays out the dialog's list so its rows can be clicked; with no rows given,
        // ADD is pressed with nothing chosen.
        idle();
        for (int r : rows) shadowOf(d.getListView()).performItemClick(r);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return d;
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePicker, so updateDate(1991, 6, 9) reads back as "09
        // Jul 1991".
        d.updateDate(year, month, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String error(View root, int id) {
        CharSequence e = ((TextInputLayout) root.findViewById(id)).getError();
        // Returns null when no error is set, so assertNull can check that a field passed.
        return e == null ? null : e.toString();
    }

    private static String error(Activity a, int id) {
        // Searching from the decor view covers the whole window, not only the content view.
        return error(a.getWindow().getDecorView(), id);
    }

    private static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        // Returns -1 when the list has no adapter, which tells a list that never loaded apart from
        // an empty one.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static View row(Activity a, int list, int position) {
        idle();
        // Idles so the row is bound; a position that is not laid out makes
        // findViewHolderForAdapterPosition return null and this throws.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity a, int list, int position, int id) {
        return ((TextView) row(a, list, position).findViewById(id)).getText().toString();
    }

    /** Clicks a button that rebuilds its page (save, cancel) and waits until the new page shows its form. */
    private static void clickAndWaitForReload(Activity a, int button, int form) {
        View old = a.findViewById(button);
        old.performClick();
        // Save and Cancel replace the page's views, so a different button instance together with a
        // visible form marks the finished reload; the old reference stays the same until then.
        waitFor(() -> a.findViewById(button) != old && a.findViewById(form).getVisibility() == View.VISIBLE);
    }

    /** Makes a one-colour picture file that the gallery hands out with the given type. */
    private static Uri galleryPicture(String type) throws Exception {
        // The same file name is reused, so each call overwrites the previous picture.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap b = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        // The picture is one solid colour, which the centre-pixel check after saving looks for.
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        Gallery.file = f;
        Gallery.type = type;
        // Registers the provider under the authority that the returned content URI names.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        return Uri.parse("content://gallery.test/picked");
    }

    /** Taps the camera button (granting storage on the first ask) and hands back the picked picture. */
    private static void pickPicture(Activity p, Uri picture) {
        p.findViewById(R.id.img_Btn_Profile).performClick();
        // The first tap may ask for permissions instead of opening the chooser; without a request,
        // the chooser has already started.
        ShadowActivity.PermissionsRequest ask = shadowOf(p).getLastRequestedPermission();
        if (ask != null) {                                           // the user allows, then taps again
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
            // The result array holds two GRANTED entries, which matches a request for two
            // permissions.
            p.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            p.findViewById(R.id.img_Btn_Profile).performClick();
        }
        // The camera button starts an ACTION_CHOOSER intent, and the picked URI is handed back to
        // the profile as a RESULT_OK result.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static void waitForUpload() {
        // The null check runs first because no alert may exist yet; the upload counts as done when
        // the latest alert's title is "Upload Successful".
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Upload Successful".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void personalDetailsAreEditedSavedAndReloaded() throws Exception {
        ActivityController<? extends Activity> c = openProfile();
        Activity p = c.get();
        // The fields fill asynchronously after the bio arrives.
        waitFor(() -> text(p, R.id.txt_FirstName).equals("Ann"));
        assertEquals("Female", text(p, R.id.txt_Gender));
        assertEquals("05 Mar 1990", text(p, R.id.txt_BirthDate));
        assertEquals("+27", text(p, R.id.txt_CountryPhoneCode));
        assertEquals(2, rows(p, R.id.RV_LanguageList));

        p.findViewById(R.id.txt_Gender).performClick();
        // Gender row 1 reads "Male" once saved.
        choose(1);
        p.findViewById(R.id.txt_BirthDate).performClick();
        // Month 6 is July.
        pickDate(1991, 6, 9);
        p.findViewById(R.id.img_Btn_Language).performClick();
        choose();                                                     // ADD with nothing chosen adds nothing
        // A toast reports the empty choice and the list keeps its two rows.
        assertEquals("Please select a Language.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(p, R.id.RV_LanguageList));
        AlertDialog languages = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(languages.getListView()).performItemClick(1);
        languages.cancel();                                           // a row picked, then a tap outside
        p.findViewById(R.id.img_Btn_Language).performClick();
        // The toast is reset so the next assert can only pass if the toast is shown again.
        ShadowToast.reset();
        choose();                                                     // reopened: still nothing chosen
        assertEquals("Please select a Language.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(p, R.id.RV_LanguageList));
        choose(0);                                                    // Afrikaans: the first not yet listed
        // The added language takes position 2, after Ann's two.
        row(p, R.id.RV_LanguageList, 2).findViewById(R.id.txt_Proficiency).performClick();
        // Proficiency row 2 is "Fluent".
        choose(2);
        assertEquals("Fluent", rowText(p, R.id.RV_LanguageList, 2, R.id.txt_Proficiency));
        // The cross on row 1 deletes that language, leaving two rows, with Afrikaans moved up to
        // row 1 as the saved form shows.
        tapRightDrawable(row(p, R.id.RV_LanguageList, 1).findViewById(R.id.txt_Language));
        assertEquals(2, rows(p, R.id.RV_LanguageList));
        ((Switch) p.findViewById(R.id.sw_OwnTransport)).performClick();
        ((EditText) p.findViewById(R.id.txt_CellNo)).setText("7700900123");

        // The region screen hands its choice back through the stored preferences.
        p.findViewById(R.id.txt_CountryPhoneCode).performClick();
        // The profile is paused by hand, because building the region screen here does not pause
        // it.
        c.pause();
        ActivityController<? extends Activity> regionScreen = nextController();
        Activity region = regionScreen.get();
        assertTrue(region instanceof Activity_CountryCode);
        waitFor(() -> rows(region, R.id.RV_CountryCodeList) == 3);
        // Row 1 of the three codes is the one that later reads "+44".
        row(region, R.id.RV_CountryCodeList, 1).findViewById(R.id.RL_CountryCode).performClick();
        assertTrue(region.isFinishing());
        // The region screen is torn down before the profile resumes, and the new code is checked
        // only after the resume.
        regionScreen.pause().stop().destroy();
        c.resume();
        assertEquals("+44", text(p, R.id.txt_CountryPhoneCode));

        pickPicture(p, galleryPicture("image/png"));
        waitForUpload();
        screenshot(p, "profile_personal_edited");

        // Save rebuilds the page, so every value below is read back from the reloaded form.
        clickAndWaitForReload(p, R.id.btn_Save, R.id.RL_Profile_Personal);
        assertEquals("Male", text(p, R.id.txt_Gender));
        assertEquals("09 Jul 1991", text(p, R.id.txt_BirthDate));
        assertEquals("+44", text(p, R.id.txt_CountryPhoneCode));
        assertEquals("7700900123", text(p, R.id.txt_CellNo));
        assertTrue(((Switch) p.findViewById(R.id.sw_OwnTransport)).isChecked());
        assertEquals(2, rows(p, R.id.RV_LanguageList));
        assertEquals("Afrikaans", rowText(p, R.id.RV_LanguageList, 1, R.id.txt_Language));
        assertEquals("Fluent", rowText(p, R.id.RV_LanguageList, 1, R.id.txt_Proficiency));
        screenshot(p, "profile_personal_saved");
        View picture = p.findViewById(R.id.cirImgV_ProfileImage);
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(shown));
        int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Checked by colour range instead of by exact value, since scaling and compression can
        // change the pixel slightly.
        assertTrue("the picked picture is shown", Color.blue(px) > 150 && Color.red(px) < 100);

        ((EditText) p.findViewById(R.id.txt_FirstName)).setText("Zed");
        // Cancel rebuilds the page without saving, dropping the unsaved first name.
        clickAndWaitForReload(p, R.id.btn_Cancel, R.id.RL_Profile_Personal);
        assertEquals("Ann", text(p, R.id.txt_FirstName));
    }

    @Test
    public void personalSaveValidatesAsWrittenAndPicturesMustBeJpegOrPng() throws Exception {
        Activity p = openProfile().get();
        waitFor(() -> text(p, R.id.txt_FirstName).equals("Ann"));
        // A GIF is refused with an "Error" alert and no upload.
        pickPicture(p, galleryPicture("image/gif"));
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", String.valueOf(shadowOf(refused).getTitle()));
        // A type with no known extension is refused alike; a picture that cannot be opened is dropped.
        int toasts = ShadowToast.shownToastCount();
        pickPicture(p, galleryPicture(null));
        AlertDialog unknown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A new alert instance shows that the null type was refused on its own pick, not left over
        // from the GIF.
        assertTrue(unknown != refused);
        assertEquals("Error", String.valueOf(shadowOf(unknown).getTitle()));
        Uri gone = galleryPicture("image/png");
        // The provider is pointed at a file that does not exist after the URI is made, so openFile
        // throws for this pick.
        Gallery.file = new File(Gallery.file.getParent(), "gone.png");
        pickPicture(p, gone);
        assertEquals("no error toast", toasts, ShadowToast.shownToastCount());
        // The latest dialog is still the earlier refusal, so no upload dialog was opened.
        assertTrue("no upload started", ShadowDialog.getLatestDialog() == unknown);

        ((EditText) p.findViewById(R.id.txt_FirstName)).setText("");
        ((EditText) p.findViewById(R.id.txt_CellNo)).setText("12345678");
        p.findViewById(R.id.img_Btn_Language).performClick();
        // The added language has no proficiency, which matters only once the other fields pass.
        choose(0);
        View form = p.findViewById(R.id.txt_FirstName);
        p.findViewById(R.id.btn_Save).performClick();
        assertEquals("First name is required", error(p, R.id.textInput_FirstName));
        assertEquals("Mobile number entered is too short", error(p, R.id.textInput_CellNo));
        // The picture is still required because none of the earlier picks was accepted.
        assertEquals("Profile Picture is required", error(p, R.id.textInput_ProfileImage));
        assertNull(error(p, R.id.textInput_Surname));

        // Languages are checked once every field passes.
        ((EditText) p.findViewById(R.id.txt_FirstName)).setText("Ann");
        ((EditText) p.findViewById(R.id.txt_CellNo)).setText("123456789");
        pickPicture(p, galleryPicture("image/png"));
        waitForUpload();
        p.findViewById(R.id.btn_Save).performClick();
        assertNull(error(p, R.id.textInput_CellNo));
        // Row 2 is the language added without a proficiency; its error appears inside the row.
        assertEquals("Language proficiency is required", error(row(p, R.id.RV_LanguageList, 2), R.id.textInput_Proficiency));
        idle();
        // The same view instance shows the page was not rebuilt, which Save does only after a
        // successful save.
        assertTrue("nothing was saved, so the form was not rebuilt", p.findViewById(R.id.txt_FirstName) == form);
    }

    @Test
    public void changePasswordFollowsTheRuleAndTheNextSignInTakesIt() throws Exception {
        Activity p = openProfile().get();
        // The pencil drawable at the right of the password field opens the change dialog.
        tapRightDrawable(p.findViewById(R.id.btn_Password));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change Password", String.valueOf(shadowOf(d).getTitle()));
        EditText typed = d.findViewById(R.id.txt_newPassword), again = d.findViewById(R.id.txt_retypedPassword);
        String rule = "Password must have a minimum of six characters with at least one number, letter and capital letter and no spaces";
        // Each case pairs a typed password with its expected error: empty, too short, no capital
        // letter, no lowercase letter, no digit, a space, and a valid password that differs from
        // the retyped one.
        String[][] cases = {
                {"", "Password is required"}, {"Ab1", rule}, {"abcdef1", rule}, {"ABCDEF1", rule},
                {"Abcdefg", rule}, {"Abc def1", rule}, {"Abcdef2", "Passwords must match"}};
        // The retyped field stays "Abcdef1", so only a typed password that passes the rule reaches
        // the match check.
        again.setText("Abcdef1");
        for (String[] c : cases) {
            typed.setText(c[0]);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(c[0], c[1], error(d.getWindow().getDecorView(), R.id.textInput_newPassword));
            // A failing case keeps the dialog open, so the same dialog is reused for every case.
            assertTrue(d.isShowing());
        }
        typed.setText("Abcdef1");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes only after the change has gone through.
        waitFor(() -> !d.isShowing());

        // Signing in with the new password reaching the main screen shows the server stored it.
        assertTrue(signIn("ann@example.com", "Abcdef1") instanceof Activity_Main);
    }

    @Test
    public void qualificationsAreAddedDeletedSavedAndCancelled() throws Exception {
        Activity p = openProfile().get();
        ((TabLayout) p.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        waitFor(() -> rows(p, R.id.RV_QualificationList) == 1);
        assertEquals("First Aid Level 1", rowText(p, R.id.RV_QualificationList, 0, R.id.txtV_Course));
        assertEquals("Completed June 2015", rowText(p, R.id.RV_QualificationList, 0, R.id.txtV_YearCompleted));

        p.findViewById(R.id.img_Btn_Qualifications).performClick();
        Activity add = nextController().get();
        assertTrue(add instanceof Activity_ProfileQualifcation_Add);
        // The latest dialog is the add screen's loader, which must be gone before the menu is
        // used.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        shadowOf(add).clickMenuItem(R.id.action_Add);
        assertEquals("Course is required", error(add, R.id.textInput_Course));
        assertEquals("Date completed is required", error(add, R.id.textInput_YearCompleted));
        assertEquals("Institution is required", error(add, R.id.textInput_Institution));
        // Failed validation keeps the add screen open.
        assertFalse(add.isFinishing());

        add.findViewById(R.id.txt_Course).performClick();
        choose();
        assertEquals("Please select a course.", ShadowToast.getTextOfLatestToast());
        // a row tapped, then the dialog left with back: the next ADD has nothing chosen
        AlertDialog left = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(left.getListView()).performItemClick(1);
        // Back dismisses the dialog without ADD, which must also drop the row that was tapped.
        left.onBackPressed();
        ShadowToast.reset();
        add.findViewById(R.id.txt_Course).performClick();
        choose();
        assertEquals("Please select a course.", ShadowToast.getTextOfLatestToast());
        // The course field stays empty after both empty ADDs.
        assertEquals("", text(add, R.id.txt_Course));
        AlertDialog courses = choose(0);
        // The returned dialog's adapter lists 3 courses.
        assertEquals("the course already held is not offered", 3, courses.getListView().getAdapter().getCount());
        add.findViewById(R.id.txt_YearCompleted).performClick();
        // Month 2 is March, shown as "March 2020".
        pickDate(2020, 2, 17);
        ((EditText) add.findViewById(R.id.txt_Institution)).setText("City College");
        assertEquals("March 2020", text(add, R.id.txt_YearCompleted));
        shadowOf(add).clickMenuItem(R.id.action_Add);
        waitFor(add::isFinishing);
        // The add screen's result is delivered to the profile by hand.
        shadowOf(p).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(2, rows(p, R.id.RV_QualificationList));
        // The new qualification is appended at position 1.
        assertEquals("Home Based Care", rowText(p, R.id.RV_QualificationList, 1, R.id.txtV_Course));

        // The cross on row 0 deletes the original qualification, but only locally until Save.
        tapRightDrawable(row(p, R.id.RV_QualificationList, 0).findViewById(R.id.txtV_Course));
        assertEquals(1, rows(p, R.id.RV_QualificationList));
        // After saving and reloading, only the new qualification remains.
        clickAndWaitForReload(p, R.id.btn_Qualification_Save, R.id.RL_Profile_Qualifications);
        assertEquals(1, rows(p, R.id.RV_QualificationList));
        assertEquals("Home Based Care", rowText(p, R.id.RV_QualificationList, 0, R.id.txtV_Course));
        assertEquals("City College", rowText(p, R.id.RV_QualificationList, 0, R.id.txtV_Organisation));
        assertEquals("Completed March 2020", rowText(p, R.id.RV_QualificationList, 0, R.id.txtV_YearCompleted));
        screenshot(p, "profile_qualifications_saved");

        tapRightDrawable(row(p, R.id.RV_QualificationList, 0).findViewById(R.id.txtV_Course));
        assertEquals(0, rows(p, R.id.RV_QualificationList));
        // Cancel discards the local delete and reloads the saved list.
        clickAndWaitForReload(p, R.id.btn_Qualification_Cancel, R.id.RL_Profile_Qualifications);
        assertEquals("Home Based Care", rowText(p, R.id.RV_QualificationList, 0, R.id.txtV_Course));
    }

    /** Load errors leave no loader; a list that never loaded takes no added row, and saving it fails with a message. */
    @Test
    public void loadErrorsLeaveNoLoaderAndAnUnloadedListIsKept() throws Exception {
        // server.httpStatus makes the bio endpoint answer HTTP 500, and the qualifications reply
        // has _isSuccess set to false.
        server.httpStatus.put("usersup/getsupporterbio", 500);
        server.alter.put("usersup/getsupporterqualifications", r -> { r.addProperty("_isSuccess", false); return r; });
        Activity p = openProfile().get();
        assertEquals("Server Error", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ((TabLayout) p.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        waitFor(() -> p.findViewById(R.id.RL_Profile_Qualifications).getVisibility() == View.VISIBLE);

        p.findViewById(R.id.img_Btn_Qualifications).performClick();
        // The intent started for a result is taken so the result can be delivered to it.
        Intent add = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(p).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("_Qualificaion",
                new CL_Profile_Qualifcation(2, "Home Based Care", "2020-03-17", "City College")));
        // -1 means no adapter: the failed load never set one up, so the returned qualification was
        // not added.
        assertEquals(-1, rows(p, R.id.RV_QualificationList));

        p.findViewById(R.id.btn_Qualification_Save).performClick();
        waitFor(() -> "Helpline Hub has lost connection to it\u2019s database".equals(ShadowToast.getTextOfLatestToast()));
        // The loader is down after the save fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void supportNeedsACareTypeAndAServiceAndSavesTheChosenSets() throws Exception {
        Activity p = openProfile().get();
        ((TabLayout) p.findViewById(R.id.tabs)).getTabAt(2).view.performClick();
        // Tab 2 is the support page; both lists must be loaded before rows are tapped.
        waitFor(() -> rows(p, R.id.RV_ServicesList) == 2 && p.findViewById(R.id.RL_Profile_Support).getVisibility() == View.VISIBLE);
        assertEquals("Elderly care", rowText(p, R.id.RV_CareTypeList, 0, R.id.txtV_CareType));
        assertEquals("Companionship", rowText(p, R.id.RV_ServicesList, 1, R.id.txtV_Services));

        tapRightDrawable(row(p, R.id.RV_CareTypeList, 0).findViewById(R.id.txtV_CareType));
        // Each tap removes row 0, so two taps clear both services.
        for (int i = 0; i < 2; i++) tapRightDrawable(row(p, R.id.RV_ServicesList, 0).findViewById(R.id.txtV_Services));
        assertEquals(0, rows(p, R.id.RV_ServicesList));
        View form = p.findViewById(R.id.btn_Support_Save);
        form.performClick();
        assertEquals("Please add at least one Care Type", error(p, R.id.textInput_CareTypes));
        assertEquals("Please add at least one Service", error(p, R.id.textInput_Services));
        idle();
        // The same button instance shows that the page was not rebuilt, so nothing was saved.
        assertTrue("nothing was saved", p.findViewById(R.id.btn_Support_Save) == form);

        p.findViewById(R.id.img_Btn_CareTypes).performClick();
        // Several rows can be chosen in one dialog before ADD.
        choose(1, 2);
        p.findViewById(R.id.img_Btn_Services).performClick();
        choose(2);
        assertEquals("Dementia care", rowText(p, R.id.RV_CareTypeList, 1, R.id.txtV_CareType));
        // Adding a care type clears its error before any save.
        assertNull(error(p, R.id.textInput_CareTypes));
        clickAndWaitForReload(p, R.id.btn_Support_Save, R.id.RL_Profile_Support);
        assertEquals(2, rows(p, R.id.RV_CareTypeList));
        assertEquals("Disability care", rowText(p, R.id.RV_CareTypeList, 0, R.id.txtV_CareType));
        assertEquals(1, rows(p, R.id.RV_ServicesList));
        assertEquals("Medication reminders", rowText(p, R.id.RV_ServicesList, 0, R.id.txtV_Services));
        screenshot(p, "profile_support_saved");
    }

    @Test
    public void unsavedEditsAreConfirmedBeforeChangingTabOrLeaving() throws Exception {
        Activity p = openProfile().get();
        TabLayout tabs = p.findViewById(R.id.tabs);
        ViewPager pager = p.findViewById(R.id.container);
        tabs.getTabAt(1).view.performClick();
        // Without edits, the tab changes with no question.
        assertEquals("no edit, no question", 1, pager.getCurrentItem());
        tabs.getTabAt(0).view.performClick();
        waitFor(() -> text(p, R.id.txt_FirstName).equals("Ann"));

        EditText first = p.findViewById(R.id.txt_FirstName);
        first.setText("Zed");
        tabs.getTabAt(1).view.performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have unsaved changes, continue?", String.valueOf(shadowOf(ask).getMessage()));
        // NEGATIVE keeps the current tab, with the edit still in place.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("Zed", text(p, R.id.txt_FirstName));

        tabs.getTabAt(2).view.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The personal page is rebuilt with new views, which brings back the saved name.
        waitFor(() -> p.findViewById(R.id.txt_FirstName) != first && p.findViewById(R.id.RL_Profile_Personal).getVisibility() == View.VISIBLE);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("the edit was dropped", "Ann", text(p, R.id.txt_FirstName));

        p.findViewById(R.id.img_Btn_CareTypes).performClick();       // an edit on Support, then Back and NO
        choose(1);
        // Back with an unsaved Support edit asks the same question.
        p.onBackPressed();
        AlertDialog back = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        back.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        tabs.getTabAt(0).view.performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // NO left the edit pending, so changing tab raises a new question.
        assertTrue("the edit is still pending, so the question comes again", again != back && again.isShowing());
        // Confirming moves to tab 0 and drops the Support edit.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        tabs.getTabAt(0).view.performClick();
        ((EditText) p.findViewById(R.id.txt_FirstName)).setText("Zed");
        Toolbar bar = p.findViewById(R.id.tb_Profilebar);
        // The toolbar's navigation button is its ImageButton child; tapping it with an unsaved
        // edit asks before leaving.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have unsaved changes, continue?", String.valueOf(shadowOf(leave).getMessage()));
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming finishes the profile and starts the main screen with More selected.
        assertTrue(p.isFinishing());
        Activity main = next();
        assertTrue(main instanceof Activity_Main);
        assertEquals(R.id.action_More, ((BottomNavigationView) main.findViewById(R.id.bottomNav_Main)).getSelectedItemId());
        assertEquals("More", String.valueOf(((AppCompatActivity) main).getSupportActionBar().getTitle()));
    }
}
