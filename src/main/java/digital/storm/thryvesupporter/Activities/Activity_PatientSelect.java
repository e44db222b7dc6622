package digital.storm.thryvesupporter.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import retrofit2.Retrofit;

public class Activity_PatientSelect extends AppCompatActivity 
{
    Context _CONTEXT;
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;
    CL_SharedPreferences _SharedPreference;
    Dialog _PageLoadIndicator;
    CL_NetworkReceiver _NetworkReceiver;
    CL_Constants_Globals _CONSTANTS;


    //-----OnCreate --------------------------------
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Any exception during creation, including inflation or client setup, sends the user to
        // the login screen. The loading dialog is closed first if it exists.
        try
        {
            super.onCreate( savedInstanceState );
            setContentView( R.layout.activity_patient_select );
            MInit();
        }
        catch (Exception e)
        {
            if( _PageLoadIndicator != null ) { _PageLoadIndicator.dismiss(); }
            Intent open_Login  = new Intent(this, Activity_Login.class);
            _CONTEXT.startActivity(open_Login);
        }
    }

    @Override
    protected void onResume()
    {
        // Register for the particular broadcast based on ACTION string
        _NetworkReceiver = new CL_NetworkReceiver();
        // Paired with onPause, so connectivity changes are only received while the screen is
        // visible.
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

    // ---------- Initializing -----------//
    private void MInit()
    {
        _CONTEXT = this;

        // Retrofit
        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
        // Retrofit builds the implementation of the API interface at runtime from its annotations.
        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

        _SharedPreference = new CL_SharedPreferences(_CONTEXT);
    }
}
