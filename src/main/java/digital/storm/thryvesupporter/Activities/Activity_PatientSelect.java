/*
 * Fetches the patients linked to the stored supporter ID and shows their names in a ListView. The
 * name list is built in the same order as _PatientList, so a tapped row's position indexes the
 * matching patient directly. MInit must run first, since it creates the Retrofit interface, the
 * preferences and the loading dialog that the request callback dismisses. A connectivity receiver
 * is registered only between onResume and onPause.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import digital.storm.thryvesupporter.Models.MDL_Patient;
import digital.storm.thryvesupporter.Models.MDL_SupporterPatients;
import digital.storm.thryvesupporter.Models.Results.MDL_PatientsBySupporterResult;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists the supporter's patients (the supported persons). A tap stores that patient as the
 * selected one, as Activity_Login does when there is only one, and opens Activity_Main.
 */
public class Activity_PatientSelect extends AppCompatActivity 
{
    Context _CONTEXT;
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;
    CL_SharedPreferences _SharedPreference;
    Dialog _PageLoadIndicator;
    CL_NetworkReceiver _NetworkReceiver;
    CL_Constants_Globals _CONSTANTS;

    ListView _LV_Patients;
    /**
     * Starts empty and is replaced by the server's list on a successful load; its order matches
     * the rows on screen.
     */
    ArrayList<MDL_SupporterPatients> _PatientList;


    //-----OnCreate --------------------------------
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Any exception during set-up dismisses a loader that was already shown and sends the user
        // to the login screen.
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
            startActivity(open_Login);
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

    // ---------- Initializing -----------//
    private void MInit()
    {
        _CONTEXT = this;

        // Retrofit
        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

        _SharedPreference = new CL_SharedPreferences(_CONTEXT);

        _CONSTANTS = new CL_Constants_Globals();
        _PatientList = new ArrayList<>();

        _LV_Patients = findViewById(R.id.LV_Patients);
        _LV_Patients.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MSelectPatient(position);
            }
        });

        // The loader stays up until the list has loaded or failed.
        _PageLoadIndicator = CL_Utilities.PPageloadIdicatorDialog(_CONTEXT);
        _PageLoadIndicator.show();

        MLoadPatients();
    }

    //region Load patients
    /**
     * Asks the server for the stored supporter's patients and lists them by name.
     */
    private void MLoadPatients()
    {
        // The supporter ID is sent as its decimal string, so 42 is posted as "42".
        Call<MDL_PatientsBySupporterResult> LC_GetPatientList = _APIInterface.postPatientsBySupporter(Long.toString(_SharedPreference.get_SupporterID()));
        LC_GetPatientList.enqueue(new Callback<MDL_PatientsBySupporterResult>()
        {
            @Override
            public void onResponse(Call<MDL_PatientsBySupporterResult> call, Response<MDL_PatientsBySupporterResult> response)
            {
                // Dismissed before any branch, so the loader never stays up after a failure or an
                // error message.
                _PageLoadIndicator.dismiss();
                // A non-2xx HTTP status shows the generic server error dialog and leaves the list
                // empty.
                if (!response.isSuccessful())
                {
                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                    return;
                }
                MDL_PatientsBySupporterResult LC_Result = response.body();
                // A body that reports failure, or one that carries any non-empty error message
                // even with success set, becomes a toast with the text PDetermineErrorMsg derives
                // from that message.
                if (!LC_Result._IsSuccess || !LC_Result._ErrorMsg.equals(""))
                {
                    Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(LC_Result._ErrorMsg), Toast.LENGTH_LONG).show();
                    return;
                }
                _PatientList = LC_Result._List_SUPPORTERPATIENTS;
                ArrayList<String> LC_Names = new ArrayList<>();
                for (MDL_SupporterPatients LC_SupporterPatient : _PatientList)
                {
                    MDL_Patient LC_Patient = LC_SupporterPatient._Patient;
                    // A non-empty preferred name replaces the first name: preferred "Bob", first
                    // "Robert", surname "Lee" gives "Bob Lee", while a null or empty preferred
                    // name gives "Robert Lee".
                    String LC_FirstName = LC_Patient._PreferredName == null || LC_Patient._PreferredName.isEmpty() ? LC_Patient._FirstName : LC_Patient._PreferredName;
                    LC_Names.add(LC_FirstName + " " + LC_Patient._Surname);
                }
                // The adapter is set only here, so the list stays blank after any failed or
                // rejected load.
                _LV_Patients.setAdapter(new ArrayAdapter<>(_CONTEXT, android.R.layout.simple_list_item_1, LC_Names));
            }

            @Override
            public void onFailure(Call<MDL_PatientsBySupporterResult> call, Throwable t)
            {
                // Network errors and failures to read the response end here and show the same
                // dialog as a bad status.
                _PageLoadIndicator.dismiss();
                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
            }
        });
    }
    //endregion

    //region Select patient
    /**
     * Stores the tapped patient as Activity_Login does for a single one, marks the user as logged
     * in and opens the main screen.
     */
    private void MSelectPatient(int PR_Position)
    {
        // A new CL_SharedPreferences built from the patient replaces the one made in MInit;
        // Activity_Main reads the stored patient ID to choose between its tabs and the patient
        // list.
        _SharedPreference = new CL_SharedPreferences(_PatientList.get(PR_Position), _CONTEXT);
        _SharedPreference.set_IsLogin(true);
        startActivity(new Intent(_CONTEXT, Activity_Main.class));
        // Finishing keeps this screen from being left beneath Activity_Main.
        finish();
    }
    //endregion
}
