/*
 * Robolectric tests of the main screen: the bottom navigation, an account with no supported
 * person, the no-connection warning and its reload, and the More section. Each test signs in
 * through the harness, then drives views, broadcasts and dialogs. It learns where the app went
 * from the started intents, the fragment in the main container and the stored preferences.
 */
package digital.storm.thryvesupporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import digital.storm.thryvesupporter.Activities.Activity_Login;
import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Activities.Activity_Profile;
import digital.storm.thryvesupporter.Fragments.Fragment_Contacts;
import digital.storm.thryvesupporter.Fragments.Fragment_More;
import digital.storm.thryvesupporter.Fragments.Fragment_Patient;
import digital.storm.thryvesupporter.Fragments.Fragment_Schedule;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.AppHarness;

/**
 * Native graphics let the More test draw the profile picture into a bitmap and read a real pixel.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppHarness {

    private static Fragment section(Activity main) {
        // Gives the fragment now in the main container, or null before one is added.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_Main);
    }

    /** Taps a bottom tab and waits, as a user would, until its section has loaded (shows the content view). */
    private static void tab(Activity main, int id, String title, Class<?> fragment, int content) {
        // The item is found inside the bottom navigation view, so its click goes through the menu
        // and selects that tab.
        main.findViewById(R.id.bottomNav_Main).findViewById(id).performClick();
        assertEquals(title, ((AppCompatActivity) main).getSupportActionBar().getTitle());
        // isShown is true only when the view and all its ancestors are visible, so a section still
        // loading with its content hidden keeps the wait going.
        waitFor(() -> fragment.isInstance(section(main)) && section(main).getView().findViewById(content).isShown());
    }

    /** J4: the four bottom tabs open their sections under their titles. */
    @Test
    public void bottomTabsOpenTheirSections() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        assertTrue(section(main) instanceof Fragment_Schedule);
        assertEquals("Schedule", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        waitFor(() -> main.findViewById(R.id.LL_Schedule).isShown());
        tab(main, R.id.action_Patient, "Supported", Fragment_Patient.class, R.id.LL_Patient);
        tab(main, R.id.action_Contacts, "Contacts", Fragment_Contacts.class, R.id.LL_Contacts);
        tab(main, R.id.action_More, "More", Fragment_More.class, R.id.btn_Profile);
        tab(main, R.id.action_Schedule, "Schedule", Fragment_Schedule.class, R.id.LL_Schedule);

        // started with extras that name no section, it opens on the schedule
        Activity other = Robolectric.buildActivity(Activity_Main.class, new Intent(main, Activity_Main.class).putExtra("x", "y")).setup().get();
        assertEquals(R.id.action_Schedule, ((BottomNavigationView) other.findViewById(R.id.bottomNav_Main)).getSelectedItemId());
    }

    /** J4: with no supported person stored only the Supported page shows, and Up leads to login. */
    @Test
    public void withoutSupportedPersonOnlySupportedShowsAndUpLeadsToLogin() throws Exception {
        // This account has no stored supported person, so the patient id reads 0.
        Activity main = signIn("eve@example.com", "Support5");
        assertTrue(main instanceof Activity_Main);
        assertEquals(0, new CL_SharedPreferences(main).get_PatientID());
        assertEquals(View.GONE, main.findViewById(R.id.bottomNav_Main).getVisibility());
        assertTrue(section(main) instanceof Fragment_Patient);
        assertEquals("Supported", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        waitFor(() -> main.findViewById(R.id.RL_NoPatientInfo).isShown());
        screenshot(main, "main_no_person");

        Toolbar toolbar = main.findViewById(R.id.tb_Mainbar);
        View up = null;
        // Up is the toolbar's ImageButton child, and the last one found is kept. If there is none
        // it stays null, and the click below throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) up = toolbar.getChildAt(i);
        }
        up.performClick();
        // Up starts the login screen and finishes the main screen.
        assertEquals(Activity_Login.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** J5: losing the connection opens the warning; its return closes it and reloads the schedule. */
    @Test
    public void connectionWarningAndScheduleReload() throws Exception {
        Activity main = signIn("ann@example.com", "Support1");
        RecyclerView tasks = main.findViewById(R.id.RV_Schedule_Tasks);
        waitFor(() -> tasks.getAdapter() != null);
        RecyclerView.Adapter<?> first = tasks.getAdapter();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();

        // A disconnected Wi-Fi network is made active, then the connectivity broadcast is sent by
        // hand so the app's receiver runs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(lost.isShowing());
        assertEquals("No Connection", shadowOf(lost).getTitle().toString());

        // Restoring the saved network and broadcasting again must close the warning.
        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !lost.isShowing());
        // A new adapter, different from the first, proves the schedule reloaded. It holds 10 rows.
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter() != first);
        assertEquals(10, tasks.getAdapter().getItemCount());
    }

    /** J20: More opens the profile, the terms and privacy pages, shows the stored picture, and logs out. */
    @Test
    public void moreSection() throws Exception {
        // This account has two supported people, so sign-in lands on a picker list. Its first
        // entry is chosen.
        Activity select = signIn("ben@example.com", "Support2");
        ListView list = select.findViewById(R.id.LV_Patients);
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity main = next();
        tab(main, R.id.action_More, "More", Fragment_More.class, R.id.btn_Profile);
        screenshot(main, "more");

        // ben's stored picture is a 16 px square of 0xE91E63: the user sees it, not the placeholder.
        ImageView picture = main.findViewById(R.id.cirImg_profile_image);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        // The view is drawn into a bitmap so the test checks what shows on screen. The centre
        // pixel must be the stored colour, fully opaque.
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        assertEquals(0xFFE91E63, drawn.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        main.findViewById(R.id.btn_Profile).performClick();
        assertEquals(Activity_Profile.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The terms and privacy buttons each start an ACTION_VIEW intent whose data is a page of
        // the support website.
        main.findViewById(R.id.btn_TermsOfUse).performClick();
        Intent terms = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://supportweb.example/Home/Terms", terms.getDataString());
        main.findViewById(R.id.btn_Privacy).performClick();
        Intent privacy = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://supportweb.example/Home/Privacy", privacy.getDataString());

        // Logout asks first. The positive answer zeroes the supporter and patient ids, clears the
        // login flag, starts the login screen and finishes the main screen.
        main.findViewById(R.id.btn_Logout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to logout?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CL_SharedPreferences stored = new CL_SharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(0, stored.get_SupporterID());
        assertEquals(0, stored.get_PatientID());
        assertFalse(stored.is_IsLogin());
        assertEquals(Activity_Login.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
