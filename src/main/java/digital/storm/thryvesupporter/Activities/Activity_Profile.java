/*
 * Shows the supporter's profile as three pager tabs (personal, qualifications and support) and
 * guards against losing edits. Unsaved edits are recorded as three flags in CL_SharedPreferences.
 * A tab tap, the toolbar arrow and the back key check those flags first and, if any is set, ask
 * through MConfirmDialog. _TabSetBack lets that dialog move the selection back to the edited tab
 * without the tab listener asking again. YES either sets the edited fragment's static _Reset flag
 * and switches tabs, or leaves for Activity_Main's More section through MLoadMore, which clears
 * every flag.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import digital.storm.thryvesupporter.Fragments.Fragment_Profile_Personal;
import digital.storm.thryvesupporter.Fragments.Fragment_Profile_Qualifications;
import digital.storm.thryvesupporter.Fragments.Fragment_Profile_Support;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;

public class  Activity_Profile extends AppCompatActivity
{
    Context                     _CONTEXT;
    SectionsPagerAdapter        _SectionPageAdapter;
    TabLayout                   _TabLayout;
    ViewPager                   _ViewPager;
    AlertDialog                 _ConfirmDialog;
    CL_NetworkReceiver          _NetworkReceiver;
    CL_SharedPreferences        _SharedPreferences;
    CL_Constants_Globals        _CONSTANTS;

    //Variables
    boolean                     _TabSetBack;


    //Sets up the actionbar and the fragment containers; setOffscreenPageLimit() keeps
    //all three tabs loaded
    //---------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_profile );
        _CONTEXT = this;
        _SharedPreferences = new CL_SharedPreferences(_CONTEXT);

        //Declare toolbar
        Toolbar toolbar = findViewById(R.id.tb_Profilebar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);      //For back icon
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle( "Profile" );
        _SectionPageAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        _ViewPager = findViewById( R.id.container );
        _ViewPager.setOffscreenPageLimit( 2 );
        _ViewPager.setAdapter( _SectionPageAdapter );

        _TabLayout = findViewById( R.id.tabs );
        // Swipes move the tab selection through this listener, which also fires onTabSelected
        // below; a tap moves the pager only through that onTabSelected.
        _ViewPager.addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener( _TabLayout ) );
        _TabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Any of the three flags leads to the same dialog with the tapped position; for a
                // tap, the strip already shows the new tab while the pager stays on the edited
                // page until the user answers.
                if( !_TabSetBack ) {
                    if (_SharedPreferences.is_Unsaved_Profile_Personal())
                    {
                        MConfirmDialog(false, tab.getPosition());
                    }
                    else if (_SharedPreferences.is_Unsaved_Profile_Qualifications())
                    {
                        MConfirmDialog(false, tab.getPosition());
                    }
                    else if (_SharedPreferences.is_Unsaved_Profile_Support())
                    {
                        MConfirmDialog(false, tab.getPosition());
                    }
                    else
                    {
                        _ViewPager.setCurrentItem(tab.getPosition());
                        // The tab was just selected, so select() here only fires onTabReselected
                        // and does not loop back into this method.
                        _TabLayout.getTabAt(tab.getPosition()).select();
                    }
                }
                else
                {
                    _TabSetBack = false;
                    _ViewPager.setCurrentItem( tab.getPosition() );
                    _TabLayout.getTabAt( tab.getPosition() ).select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // NO selects the flagged tab, which may be the selected one already.
                _TabSetBack = false;
            }
        });
    }


    //-----MActionBarButtons
    //-----------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            //--- return back button
            case android.R.id.home:
                // The toolbar arrow leaves for Activity_Main's More section rather than simply
                // finishing, asking first if any flag is set.
                if (_SharedPreferences.is_Unsaved_Profile_Personal()){ MConfirmDialog(true, -1); }
                else if (_SharedPreferences.is_Unsaved_Profile_Qualifications()){ MConfirmDialog(true, -1); }
                else if (_SharedPreferences.is_Unsaved_Profile_Support()){ MConfirmDialog(true, -1); }
                else { MLoadMore(); }
                break;
        }
        return super.onOptionsItemSelected( item );
    }

    //-----Fragment Container
    //-----------------------------------------------------------------
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
         * that position yet, so each tab is normally created once.
         */
        @Override
        public Fragment getItem(int position)
        {
            switch(position){
                // Fragment # 0 - This will show Profile Personal
                case 0:
                    return Fragment_Profile_Personal.newInstance();

                // Fragment # 1 - This will show Profile Qualification
                case 1:
                    return Fragment_Profile_Qualifications.newInstance();

                // Fragment # 2 - This will show Profile Support
                case 2:
                    return Fragment_Profile_Support.newInstance();

                // getCount returns 3, so the pager asks only for positions 0 to 2; any other
                // position falls back to the personal tab.
                default:
                    return Fragment_Profile_Personal.newInstance();
            }
        }

        @Override
        public int getCount()
        {
            // Show 3 total pages.
            return 3;
        }
    }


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
        CL_ConnectionLostDialog.PCloseAlertDialog();
        unregisterReceiver(_NetworkReceiver);
        super.onPause();
    }

    /**
     * With no unsaved edits, back finishes normally and returns to the previous screen, unlike the
     * toolbar arrow, which goes through MLoadMore.
     */
    @Override
    public void onBackPressed()
    {
        //Check if there are any unsaved edits ont the fragments
        if (_SharedPreferences.is_Unsaved_Profile_Personal()) { MConfirmDialog(true, -1); }
        else if (_SharedPreferences.is_Unsaved_Profile_Qualifications()) { MConfirmDialog(true, -1); }
        else if (_SharedPreferences.is_Unsaved_Profile_Support()) { MConfirmDialog(true, -1); }
        else { super.onBackPressed(); }
    }

    /**
     * Back and the toolbar arrow pass true and -1 as position; a tab tap passes false and the
     * tapped tab's index.
     */
    private void MConfirmDialog( boolean PR_Exiting, int PR_Position )
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder( _CONTEXT, R.style.GenericDialogTheme );
            builder.setMessage("You have unsaved changes, continue?")
                    .setCancelable(false)
                    .setNegativeButton("NO", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                            // NO keeps the edits. The checks run in the order personal,
                            // qualifications, support, and the first set flag decides which tab is
                            // selected again.
                            if (_SharedPreferences.is_Unsaved_Profile_Personal())
                            {
                                // Set before select() so that onTabSelected, if the tab strip
                                // actually changes, moves the pager and clears the flag without
                                // reopening this dialog.
                                _TabSetBack = true;
                                _ViewPager.setCurrentItem( 0 );
                                _TabLayout.getTabAt( 0 ).select();
                            }
                            else if (_SharedPreferences.is_Unsaved_Profile_Qualifications())
                            {
                                _TabSetBack = true;
                                _ViewPager.setCurrentItem( 1 );
                                _TabLayout.getTabAt( 1 ).select();
                            }
                            else if (_SharedPreferences.is_Unsaved_Profile_Support())
                            {
                                _TabSetBack = true;
                                _ViewPager.setCurrentItem( 2 );
                                _TabLayout.getTabAt( 2 ).select();
                            }
                        }
                    })
                    .setPositiveButton("YES", null);

            _ConfirmDialog = builder.create();
            _ConfirmDialog.show();

            // The positive button got a null listener above and gets its real handler here, after
            // show(), because getButton returns null before the dialog is shown; a handler set
            // this way does not dismiss the dialog by itself.
            Button btnYes = _ConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnYes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Leaving finishes the activity through MLoadMore without dismissing the
                    // dialog here.
                    if( PR_Exiting )
                    {
                        //Leave page
                        MLoadMore();
                    }
                    else
                        {
                            _ConfirmDialog.dismiss();
                            // PR_Position is -1 only when PR_Exiting is true, so for a tab tap
                            // this branch always runs.
                            if( PR_Position != -1 )
                            {
                                //Discard all unsaved changes
                                if (_SharedPreferences.is_Unsaved_Profile_Personal())
                                    Fragment_Profile_Personal._Reset = true;
                                else if (_SharedPreferences.is_Unsaved_Profile_Qualifications())
                                    Fragment_Profile_Qualifications._Reset = true;
                                else if (_SharedPreferences.is_Unsaved_Profile_Support())
                                    Fragment_Profile_Support._Reset = true;

                                // Only the first flagged fragment, in the order personal,
                                // qualifications, support, had _Reset set above, but this clears
                                // all three flags.
                                _SharedPreferences.PDeleteUnsavedChangeCheckedKeys();

                                //Change to the selected tab
                                _ViewPager.setCurrentItem( PR_Position );
                                // The tapped tab is already selected in the strip, so select()
                                // only fires onTabReselected; setCurrentItem is what moves the
                                // pager.
                                _TabLayout.getTabAt( PR_Position ).select();
                            }
                        }
                }
            });
            btnYes.setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
            _ConfirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor( getResources().getColor( R.color.colour_Model_CancelBtnText) );
        }
        catch (Exception e)
        {
            // Any exception while building or showing the dialog ends in this fixed toast, with no
            // dialog left open.
            Toast.makeText( _CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    private void MLoadMore()
    {
        Intent open_Main  = new Intent(_CONTEXT, Activity_Main.class);
        // Activity_Main reads this extra in MInit and opens on its More tab when a patient ID is
        // stored.
        open_Main.putExtra("SelectedSection", "Fragment_More" );
        _CONTEXT.startActivity( open_Main );
        finish();
        // The flags are cleared after finish(), so the next visit to this screen starts with none
        // set.
        _SharedPreferences.PDeleteUnsavedChangeCheckedKeys();
    }

}
