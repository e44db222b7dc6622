/*
 * Hosts the main screen: a toolbar, a bottom navigation bar and one content frame, fl_Main, whose
 * fragment each navigation tap replaces with a fresh instance and a matching title. On start it
 * reads the stored patient ID. With one set, it selects the More or Schedule tab through the
 * navigation listener. With none, it hides the bar and shows only the patient list, with a back
 * arrow to login. Other screens call the public M methods to lay a problem-solution or media
 * fragment over the frame on the back stack, hiding both bars until it is popped, or to rebuild
 * the patient or schedule list.
 */
package digital.storm.thryvesupporter.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import digital.storm.thryvesupporter.Fragments.Fragment_Add_Problem_Solution;
import digital.storm.thryvesupporter.Fragments.Fragment_Contacts;
import digital.storm.thryvesupporter.Fragments.Fragment_More;
import digital.storm.thryvesupporter.Fragments.Fragment_Multimedia;
import digital.storm.thryvesupporter.Fragments.Fragment_Patient;
import digital.storm.thryvesupporter.Fragments.Fragment_Schedule;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;

public class Activity_Main extends AppCompatActivity
{
    /**
     * Used only to look for a fragment already in fl_Main when no patient is stored.
     */
    private FragmentManager         _FragmentManager;
    private Fragment_Patient        _PatientFragment;
    private Fragment_Schedule       _ScheduleFragment;
    private Fragment_Contacts       _ContactFragment;
    private Fragment_More           _MoreFragment;
    private BottomNavigationView    _BottomNavBar;
    private CL_SharedPreferences    _SharedPreference;

    private CL_Constants_Globals _CONSTANTS;
    private Context             _CONTEXT;
    /**
     * A new receiver is registered in each onResume and that same instance is unregistered in
     * onPause, so the two calls must stay paired.
     */
    CL_NetworkReceiver          _NetworkReceiver;

    //-----OnCreate
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_main );
        MInit();
    }

    //-----MInit
    private void MInit()
    {
        _CONSTANTS 	= new CL_Constants_Globals();
        _CONTEXT = this;

        //Declare toolbar
        Toolbar toolbar = findViewById(R.id.tb_Mainbar);
        setSupportActionBar(toolbar);

        //Object for fragment manager
        _FragmentManager = getSupportFragmentManager();

        //BottomNavigationView
        _BottomNavBar = findViewById(R.id.bottomNav_Main);
        CL_Utilities.PDisableShiftMode( _BottomNavBar );
        // A null tint list shows the menu icons in their own colours instead of tinting them all
        // alike.
        _BottomNavBar.setItemIconTintList(null);

        //On select listener for bottom nav bar
        _BottomNavBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item){
                // Each case builds a new fragment rather than reusing its field, so returning to a
                // tab reloads that section from scratch.
                switch (item.getItemId())
                {
                    case R.id.action_Contacts:
                        getSupportActionBar().setTitle("Contacts");
                        _ContactFragment = Fragment_Contacts.newInstance();
                        getSupportFragmentManager().beginTransaction()
                                .replace( R.id.fl_Main, _ContactFragment )
                                .commit();
                        return true;
                    case R.id.action_More:
                        getSupportActionBar().setTitle("More");
                        _MoreFragment = Fragment_More.newInstance();
                        getSupportFragmentManager().beginTransaction()
                                .replace( R.id.fl_Main, _MoreFragment )
                                .commit();
                        return true;
                    case R.id.action_Patient:
                        getSupportActionBar().setTitle("Supported");
                        _PatientFragment = Fragment_Patient.newInstance();
                        getSupportFragmentManager().beginTransaction()
                                .replace( R.id.fl_Main, _PatientFragment )
                                .commit();
                        return true;
                    case R.id.action_Schedule:
                        getSupportActionBar().setTitle("Schedule");
                        // Of the four tabs, only the schedule fragment gets a tag in the
                        // transaction below, so it can be looked up as "Fragment_Schedule".
                        _ScheduleFragment = Fragment_Schedule.newInstance();
                        getSupportFragmentManager().beginTransaction()
                                .replace( R.id.fl_Main, _ScheduleFragment, "Fragment_Schedule" )
                                .commit();
                        return true;
                }
                // An item ID matching no case still returns true, so the bar marks that item
                // selected without changing the content.
                return true;
            }
        });

        _SharedPreference = new CL_SharedPreferences(_CONTEXT);

        //------------ Load Schedule/More Section or Patient Select ------------//
        if(_SharedPreference.get_PatientID() != 0)
        {
            // A stored patient ID of 0 means no patient has been chosen yet; any other value leads
            // here.
            String SelectedSection = "";
            // With no extras, getExtras() yields null and getString throws; the catch leaves
            // SelectedSection empty, which falls through to the Schedule tab.
            try
            {
                Bundle b = getIntent().getExtras();
                SelectedSection = b.getString("SelectedSection");
            }
            catch(Exception ignored) { }
            if("Fragment_More".equals(SelectedSection))
            {
                // setSelectedItemId runs the listener set above, and that is what loads the
                // fragment, so the listener must be registered before this call.
                _BottomNavBar.setSelectedItemId(R.id.action_More);
            }
            else {
                //Load Schedule section
                _BottomNavBar.setSelectedItemId(R.id.action_Schedule);
            }
        }
        else
            {
                //Hide navbar
                _BottomNavBar.setVisibility(View.GONE);

                //Show back icon on toolbar
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);      //For back icon
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                // After a recreation the fragment manager already holds the restored fragment, so
                // a new one is added only when fl_Main is empty.
                _PatientFragment = (Fragment_Patient) _FragmentManager.findFragmentById(R.id.fl_Main);
                if (_PatientFragment == null)
                {
                    //Load Patient Select as the user has not selected one
                    getSupportActionBar().setTitle("Supported");
                    _PatientFragment = Fragment_Patient.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_Main, _PatientFragment).commit();
                }
            }
    }

    //-----onResume
    //-----------------------------------------------------
    @Override
    protected void onResume()
    {
        // Register for the particular broadcast based on ACTION string
        _NetworkReceiver = new CL_NetworkReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(_NetworkReceiver, filter);
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        // Closes any open connection-lost dialog while the screen is not in the foreground.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        unregisterReceiver(_NetworkReceiver);
        super.onPause();
    }

    //-----MActionBarButtons
    //  Return to login
    //-----------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            //--- return back button
            case android.R.id.home:
                // The back arrow is enabled only in the no-patient branch of MInit, so this path
                // leaves the patient list for login and finishes this screen.
                Intent open_Login  = new Intent(_CONTEXT, Activity_Login.class);
                _CONTEXT.startActivity(open_Login);
                finish();
                break;
        }
        return super.onOptionsItemSelected( item );
    }

    public static void removeShiftMode(BottomNavigationView view)
    {

    }

    //-----MBackPress
    //-----------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // The overlays from MShowAddProblemSolution and MShowFragmentMedia are the back-stack
        // entries this class makes, and they hide the toolbar and bar, so both are restored before
        // popping; with nothing to pop, the task goes to the background and the activity is not
        // finished.
        if( getSupportFragmentManager().getBackStackEntryCount() > 0 )
        {
            getSupportActionBar().show();
            _BottomNavBar.setVisibility(View.VISIBLE);
            super.onBackPressed();
        }
        else
        {
            //Send the app to the background
            moveTaskToBack(true);
        }
    }

    /**
     * True adds the form over the current fragment rather than replacing it, so the fragment
     * beneath keeps its state and reappears when the entry is popped.
     */
    public void MShowAddProblemSolution(boolean PR_Visibility)
    {
        if( PR_Visibility )
        {
            getSupportFragmentManager().beginTransaction()
                    .add( R.id.fl_Main, new Fragment_Add_Problem_Solution(), "AddProblemSolution" )
                    .addToBackStack( "AddProblemSolution" )
                    .commit();
            getSupportActionBar().hide();
            _BottomNavBar.setVisibility(View.GONE);
        }
        else
            {
                getSupportActionBar().show();
                _BottomNavBar.setVisibility(View.VISIBLE);
                // This calls the superclass back handling directly, bypassing this class's
                // onBackPressed and its moveTaskToBack branch; it pops the top entry, or finishes
                // the activity if the back stack is empty.
                super.onBackPressed();
            }
    }

    /**
     * Pops the problem-solution overlay first, then replaces the frame with a newly built patient
     * list.
     */
    public void MReloadExpandables()
    {
        MShowAddProblemSolution( false );
        getSupportActionBar().setTitle("Supported");
        _PatientFragment = Fragment_Patient.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_Main, _PatientFragment).commit();
    }

    /**
     * Same overlay pattern as MShowAddProblemSolution, with the three arguments passed on to
     * Fragment_Multimedia.newInstance; false pops the overlay and ignores them.
     */
    public void MShowFragmentMedia( boolean PR_Visibility, String PR_ThumbnailPath, String PR_TypeMedia, boolean PR_TabListClick )
    {
        if( PR_Visibility )
        {
            getSupportFragmentManager().beginTransaction()
                    .add( R.id.fl_Main, Fragment_Multimedia.newInstance( PR_ThumbnailPath, PR_TypeMedia, PR_TabListClick ), "FragmentMedia" )
                    .addToBackStack( "FragmentMedia" )
                    .commit();
            getSupportActionBar().hide();
            _BottomNavBar.setVisibility(View.GONE);
        }
        else
        {
            getSupportActionBar().show();
            _BottomNavBar.setVisibility(View.VISIBLE);
            super.onBackPressed();
        }
    }

    public void MReloadDailySchedules()
    {
        _ScheduleFragment = Fragment_Schedule.newInstance();
        // Unlike the schedule tab, this replace sets no tag, so the new fragment is not found
        // under "Fragment_Schedule".
        getSupportFragmentManager().beginTransaction().replace( R.id.fl_Main, _ScheduleFragment ).commit();
    }
}
