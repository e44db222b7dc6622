package digital.storm.thryvesupporter.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
    ArrayList<MDL_SupporterPatients> _PatientList;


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

        _CONSTANTS = new CL_Constants_Globals();
        _PatientList = new ArrayList<>();

        _LV_Patients = (ListView) findViewById(R.id.LV_Patients);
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
        // Posted so the request starts after onCreate has returned; Retrofit hands its callbacks
        // back to the main thread, where the list is filled.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String LC_SupporterID = Long.toString(_SharedPreference.get_SupporterID());

                    Call<MDL_PatientsBySupporterResult> LC_GetPatientList = _APIInterface.postPatientsBySupporter(LC_SupporterID);
                    LC_GetPatientList.enqueue(new Callback<MDL_PatientsBySupporterResult>()
                    {
                        @Override
                        public void onResponse(Call<MDL_PatientsBySupporterResult> call, Response<MDL_PatientsBySupporterResult> response)
                        {
                            MPageLoaderDismiss();

                            if (response.isSuccessful() && response.body() != null)
                            {
                                MDL_PatientsBySupporterResult LC_Result = response.body();

                                if (LC_Result._IsSuccess && "".equals(LC_Result._ErrorMsg))
                                {
                                    MShowPatients(LC_Result._List_SUPPORTERPATIENTS);
                                }
                                else
                                {
                                    MGeneralDisplayAPIError(LC_Result._ErrorMsg);
                                }
                            }
                            else
                            {
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_PatientsBySupporterResult> call, Throwable t)
                        {
                            MPageLoaderDismiss();
                            CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                        }
                    });
                }
                catch (Exception LC_Ex)
                {
                    MPageLoaderDismiss();
                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                }
            }
        });
    }

    private void MShowPatients(ArrayList<MDL_SupporterPatients> PR_Patients)
    {
        _PatientList = PR_Patients == null ? new ArrayList<MDL_SupporterPatients>() : PR_Patients;

        ArrayList<String> LC_Names = new ArrayList<>();
        for (MDL_SupporterPatients LC_SupporterPatient : _PatientList)
        {
            LC_Names.add(MPatientName(LC_SupporterPatient));
        }
        _LV_Patients.setAdapter(new ArrayAdapter<>(_CONTEXT, android.R.layout.simple_list_item_1, LC_Names));

        if (_PatientList.isEmpty())
        {
            Toast.makeText(_CONTEXT, "There are no supported persons linked to your account yet.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The preferred name with the surname when there is one, otherwise the full or first name.
     */
    private String MPatientName(MDL_SupporterPatients PR_SupporterPatient)
    {
        MDL_Patient LC_Patient = PR_SupporterPatient._Patient;
        if (LC_Patient == null)
        {
            return "Supported person " + PR_SupporterPatient._PatientID;
        }

        String LC_FirstName = MIsEmpty(LC_Patient._PreferredName) ? LC_Patient._FirstName : LC_Patient._PreferredName;
        if (!MIsEmpty(LC_FirstName))
        {
            return MIsEmpty(LC_Patient._Surname) ? LC_FirstName : LC_FirstName + " " + LC_Patient._Surname;
        }
        if (!MIsEmpty(LC_Patient._Fullname))
        {
            return LC_Patient._Fullname;
        }
        return "Supported person " + PR_SupporterPatient._PatientID;
    }

    private boolean MIsEmpty(String PR_Text)
    {
        return PR_Text == null || PR_Text.trim().isEmpty();
    }
    //endregion

    //region Select patient
    /**
     * Stores the tapped patient as Activity_Login does for a single one, marks the user as logged
     * in and opens the main screen.
     */
    private void MSelectPatient(int PR_Position)
    {
        try
        {
            MDL_SupporterPatients LC_SupporterPatient = _PatientList.get(PR_Position);

            _SharedPreference = new CL_SharedPreferences(LC_SupporterPatient, _CONTEXT);
            _SharedPreference.set_IsLogin(true);

            Intent LC_Intent = new Intent(_CONTEXT, Activity_Main.class);
            startActivity(LC_Intent);
            finish();
        }
        catch (Exception LC_Ex)
        {
            Toast.makeText(_CONTEXT, "This supported person could not be selected. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region Errors
    /**
     * Null-checked because the loader may not exist yet when creation fails.
     */
    private void MPageLoaderDismiss()
    {
        if (_PageLoadIndicator != null)
        {
            _PageLoadIndicator.dismiss();
        }
    }

    private void MGeneralDisplayAPIError(String PR_ErrorMsg)
    {
        Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(PR_ErrorMsg), Toast.LENGTH_LONG).show();
    }
    //endregion
}
