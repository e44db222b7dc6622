/*
 * Fetches the list of country phone codes from a remote API and shows it in a RecyclerView, under
 * a toolbar with an up button. onCreate inflates the layout and calls MInit, which shows a loading
 * dialog, sets up the toolbar and then starts MLoadCountryCodes. That method posts a Retrofit call
 * to the main looper, and the call's callback either binds the adapter or reports an error,
 * closing the loading dialog either way. A connectivity receiver is registered in onResume and
 * unregistered in onPause, so the two stay paired across the lifecycle.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Adapters.CL_CountryCode_Adapter;
import digital.storm.thryvesupporter.Models.MDL_CountryPhoneCode;
import digital.storm.thryvesupporter.Models.Results.MDL_GetAllCountryCodes_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Activity_CountryCode extends AppCompatActivity{

    Context _CONTEXT;
    /**
     * Shown from MInit until the request ends. It can still be null when MInit's catch runs, which
     * is why MPageLoaderDismiss checks for null.
     */
    Dialog _PageLoadIndicator;

    /**
     * Both API fields are rebuilt inside the posted runnable on every load, not at startup.
     */
    Retrofit _Retrofit;
    INF_Retrofit_API_Interface _APIInterface;

    CL_NetworkReceiver _NetworkReceiver;
    CL_Constants_Globals _CONSTANTS;
    CL_SharedPreferences _SHAREDPREFERENCE;

    CL_CountryCode_Adapter _CountryPhoneCodeAdapter;
    List<MDL_CountryPhoneCode> _CountryPhoneCodeList;
    RecyclerView _RV_CountryPhoneCodeList;

    Toolbar _Toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        MInit();
    }

    private void MInit(){
        _CONTEXT = this;
        _CONSTANTS = new CL_Constants_Globals();
        _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);

        try {

            // Shown before any view lookup so the screen stays covered until the callback or a
            // catch block dismisses it.
            _PageLoadIndicator = CL_Utilities.PPageloadIdicatorDialog(_CONTEXT);
            _PageLoadIndicator.show();

            _RV_CountryPhoneCodeList = findViewById(R.id.RV_CountryCodeList);

            _Toolbar = findViewById(R.id.tb_CountryCodeTab);
            setSupportActionBar(_Toolbar);
            // getSupportActionBar only returns the toolbar after setSupportActionBar, so these
            // calls must come after it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Region");

            // Runs last because the response callback binds to _RV_CountryPhoneCodeList, which
            // must already be found.
            MLoadCountryCodes();
        }
        catch (Exception e){
            // Any exception during setup ends here with a fixed message instead of the exception's
            // own text.
            MPageLoaderDismiss();
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from every success, error and catch path, so it must accept a dialog that was never
     * created.
     */
    private void MPageLoaderDismiss(){
        if (_PageLoadIndicator!= null){
            _PageLoadIndicator.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity. There is no break, so control falls through to the
        // superclass call.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void MLoadCountryCodes(){
        try {
            // Posting to the main looper delays the request until after MInit returns, on a later
            // pass of the message loop.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //Create Connection to API
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                        //Send Message Object to API through interface call
                        Call<MDL_GetAllCountryCodes_Result> dataCall;

                        dataCall = _APIInterface.postGetAllCountryCodes();

                        // The call runs asynchronously. Retrofit on Android delivers onResponse
                        // and onFailure on the main thread, so the views can be touched directly
                        // there.
                        dataCall.enqueue(new Callback<MDL_GetAllCountryCodes_Result>() {
                            @Override
                            public void onResponse(Call<MDL_GetAllCountryCodes_Result> call, Response<MDL_GetAllCountryCodes_Result> response) {
                                // True only for HTTP 2xx. Other codes skip the body and go to the
                                // generic server-error dialog.
                                if (response.isSuccessful()) {
                                    final MDL_GetAllCountryCodes_Result result = response.body();
                                    // The list is bound only when the server sets _isSuccess and
                                    // sends an empty _ErrorMsg. Either check failing routes
                                    // _ErrorMsg to MGeneralDisplayAPIError.
                                    if (result._isSuccess) {
                                        if (result._ErrorMsg.equals("")) {
                                            //No Errors Returned
                                            _CountryPhoneCodeAdapter = new CL_CountryCode_Adapter(_CONTEXT, result._List_COUNTRYPHONECODE);
                                            // A fresh vertical LinearLayoutManager and adapter
                                            // replace any earlier ones each time the list loads.
                                            LinearLayoutManager _LinearLayoutManager = new LinearLayoutManager(_CONTEXT);
                                            _RV_CountryPhoneCodeList.setLayoutManager(_LinearLayoutManager);
                                            _RV_CountryPhoneCodeList.setItemAnimator(new DefaultItemAnimator());
                                            _RV_CountryPhoneCodeList.setAdapter(_CountryPhoneCodeAdapter);
                                            MPageLoaderDismiss();
                                        } else {
                                            //Show the error message returned by the API
                                            MPageLoaderDismiss();
                                            MGeneralDisplayAPIError(result._ErrorMsg);
                                        }
                                    } else {
                                        MPageLoaderDismiss();
                                        MGeneralDisplayAPIError(result._ErrorMsg);
                                    }
                                } else {
                                    MPageLoaderDismiss();
                                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                }
                            }

                            @Override
                            public void onFailure(Call<MDL_GetAllCountryCodes_Result> call, Throwable t) {
                                // Reached when no HTTP response was received or the body could not
                                // be converted. The result is the same dialog as a non-2xx reply.
                                MPageLoaderDismiss();
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        });
                    }
                    catch (Exception e1){
                        // Catches errors thrown while building the client or the call, and toasts
                        // the exception's own message.
                        MPageLoaderDismiss();
                        Toast.makeText(_CONTEXT, e1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        catch (Exception e){
            MPageLoaderDismiss();
            Toast.makeText(_CONTEXT,"Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The raw API message goes through PDetermineErrorMsg, and whatever string it returns is
     * toasted.
     */
    private void MGeneralDisplayAPIError(String errorMSG){
        Toast.makeText(_CONTEXT,_CONSTANTS.PDetermineErrorMsg(errorMSG), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume(){

        // A new receiver is made on every resume and listens for connectivity-change broadcasts.
        _NetworkReceiver = new CL_NetworkReceiver();
        registerReceiver(_NetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }

    @Override
    protected void onPause(){
        // Closes any open connection-lost dialog, then unregisters the receiver made in the
        // matching onResume.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        unregisterReceiver(_NetworkReceiver);
        super.onPause();
    }

}
