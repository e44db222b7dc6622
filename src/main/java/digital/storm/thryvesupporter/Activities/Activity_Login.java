package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Models.MDL_SupporterPatients;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.MDL_LoginResult;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Activity_Login is the controller for the login page layout.
 *  The user enters their credentials to gain access to the account details and patient list,
 *  or requests a password reset.
 */

public class Activity_Login extends AppCompatActivity {

    CL_Constants_Globals _CONSTANTS;

    Retrofit _Retrofit;
    INF_Retrofit_API_Interface _APIInterface;

    CL_SharedPreferences _SharedPreference;

    AlertDialog _ForgotPasswordDialog;
    TextInputLayout _TextInput_Username;
    TextInputLayout _TextInput_Password;
    TextInputLayout _TextInput_ForgotPassUserEmail;
    EditText _Txt_Username;
    EditText _Txt_Password;
    Button _BTN_Login;
    Button _BTN_ForgotPass;

    Dialog _PageLoadIndicator;

    CL_NetworkReceiver _NetworkReceiver;

    //Context used by the listeners and API callbacks
    Context _CONTEXT;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);    //this is the login layout xml
        MInit();   //initializes all items for this page
    }

    /**
     * MInit binds the page controls, attaches their listeners and creates the page load indicator.
     */
    private void MInit() {
        // The listeners and API callbacks are anonymous classes, so they reach the activity
        // through this field.
        _CONTEXT = this;    //the page this current context

        // This instance maps API error codes to messages through PDetermineErrorMsg.
        _CONSTANTS = new CL_Constants_Globals();    //These are for constant and or value shared within the application.

        //These assign the controls within the xml page to this class.
        //xml login page btn for login
        _BTN_Login = findViewById(R.id.btn_Login);
        //xml login page btn for forgotPassword
        _BTN_ForgotPass = findViewById(R.id.btn_ForgotPassword);

        _TextInput_Username = findViewById(R.id.textInput_Username);
        _TextInput_Password = findViewById(R.id.textInput_Password);


        //username and password text box XML items to java.
        _Txt_Username = findViewById(R.id.txt_Username);
        _Txt_Password = findViewById(R.id.txt_Password);

        _BTN_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //This is to stop confusion as the keyboard remains open
                CL_Utilities.PHideKeyboard(view,_CONTEXT);
                MLogin();
            }
        });

        _BTN_ForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MForgotPassDialog();
            }
        });

        // The username is checked as soon as the field loses focus; MLoginValidation runs the same
        // check again on submit.
        _Txt_Username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    MUsernameValidation();
                }
            }
        });

        // The password is checked as soon as the field loses focus; MLoginValidation runs the same
        // check again on submit.
        _Txt_Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){
                    MPasswordValidation();
                }
            }
        });

        //_PageLoadIndicator is the loading dialog shown while API calls run
        _PageLoadIndicator = CL_Utilities.PPageloadIdicatorDialog(_CONTEXT);
    }

    /**
     * MLogin validates the input and sends the username and hashed password to the login API.
     */
    private void MLogin() {
        // Only exceptions from validation, hashing and starting the thread land in the catch
        // below; exceptions thrown later inside the callbacks do not.
        try {
            if (MLoginValidation()) {//Success
                //Show the dialog indicator
                _PageLoadIndicator.show();

                //The password is hashed here before it is sent to the server
                final String LC_HashPassword = CL_Utilities.PComputeHash(_Txt_Password.getText().toString());

                // This thread only builds and enqueues the request; Retrofit runs the call in the
                // background and, on Android, delivers onResponse and onFailure on the main
                // thread, so the callbacks can touch views and dialogs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The interface built here is also used by MPatientInformation for the
                        // patient list call, so the login request must run before that call.
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        Call<MDL_LoginResult> LC_Login = _APIInterface.postLogin(_Txt_Username.getText().toString(), LC_HashPassword);

                        LC_Login.enqueue(new Callback<MDL_LoginResult>() {

                            @Override
                            public void onResponse(Call<MDL_LoginResult> call, Response<MDL_LoginResult> response) {
                            if (response.isSuccessful() ) {
                                MDL_LoginResult LC_LoginResult = response.body();

                                if (LC_LoginResult._IsSuccess) {//Success
                                    // A success flag alone is not enough: the login proceeds only
                                    // when the error message is also the empty string; any other
                                    // text goes to MLoginAPIError.
                                    if (LC_LoginResult._ErrorMsg.equals("")) {
                                        //attempt to login with returned data
                                        _SharedPreference = new CL_SharedPreferences(LC_LoginResult, _CONTEXT);

                                        //Load the supporter's patients
                                        MPatientInformation(LC_LoginResult);
                                    } else {
                                        //Error login has failed
                                        _PageLoadIndicator.dismiss();
                                        MLoginAPIError(LC_LoginResult._ErrorMsg);
                                    }
                                } else {//Failure
                                    _PageLoadIndicator.dismiss();
                                    MLoginAPIError(LC_LoginResult._ErrorMsg);
                                }
                            } else {//Server side failure/issue
                                _PageLoadIndicator.dismiss();

                                // Only 500 and 404 open the server error dialog; any other
                                // unsuccessful code just closes the indicator and shows nothing.
                                if (response.code() == 500 || response.code() == 404) {
                                    //Show server indicator failure
                                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                }
                            }
                        }
                            @Override
                            public void onFailure(Call<MDL_LoginResult> call, Throwable t) {
                                //Failure occurred when connecting to API
                                _PageLoadIndicator.dismiss();

                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception ex) {
            _PageLoadIndicator.dismiss();
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Validates the username and password inputs; true when neither shows an error.
    * */
    private boolean MLoginValidation() {
        // This starting value is always replaced by the branch below.
        boolean LC_IsSuccess = false;
        MUsernameValidation();
        MPasswordValidation();

        // Both validators run first so that both fields show their errors at once; the result
        // depends only on the error text they just set.
        if (TextUtils.isEmpty(_TextInput_Password.getError()) && TextUtils.isEmpty(_TextInput_Username.getError())) {
            LC_IsSuccess = true;
        } else {
            LC_IsSuccess = false;
        }
        return LC_IsSuccess;
    }

    /*
    * Validates that the username is not empty and is a valid email address.
    * */
    private void MUsernameValidation() {
        String LC_Username = _Txt_Username.getText().toString();

        // An empty username gets its own message before the pattern check runs.
        if (LC_Username.isEmpty()) {
            _TextInput_Username.setError("Email is required");
        } else if (!LC_Username.matches(CL_Constants_Globals._EMAILPATTERN)) {
            _TextInput_Username.setError("Invalid email address");
        } else {
            _TextInput_Username.setError(null);
        }
    }

    /*
    * Validates that the password is not empty.
    * */
    private void MPasswordValidation(){
        String LC_Password = _Txt_Password.getText().toString();

        if (LC_Password.isEmpty()) {
            _TextInput_Password.setError("Password is required");
        } else {
            _TextInput_Password.setError(null);
        }
    }

    /*
    * Retrieves the list of patients attached to the supporter/user and opens the next page.
    * */
    private void MPatientInformation(final MDL_LoginResult PR_Result) {
        // When the supporter is not vetted, no patient request is made; the indicator closes with
        // a notice.
        if (PR_Result._SupporterRecord._isVetted){
            // The supporter ID is sent to the API as its decimal string, for example 42 becomes
            // "42".
            String LC_SupporterID = Long.toString(PR_Result._SupporterRecord._SupporterID);

            Call<MDL_PatientsBySupporterResult> LC_GetPatientList = _APIInterface.postPatientsBySupporter(LC_SupporterID);

            LC_GetPatientList.enqueue(new Callback<MDL_PatientsBySupporterResult>() {

                @Override
                public void onResponse(Call<MDL_PatientsBySupporterResult> call, Response<MDL_PatientsBySupporterResult> response) {
                    // Every answer closes the load indicator, before a page opens or an error shows.
                    _PageLoadIndicator.dismiss();
                    if (response.isSuccessful()) {
                        MDL_PatientsBySupporterResult LC_PatientsResult = response.body();

                        if (LC_PatientsResult._IsSuccess) {//Success
                            if (LC_PatientsResult._ErrorMsg.equals("")) {
                                //Open patient selection screen - ONLY IF MORE THAN 1
                                if (LC_PatientsResult._List_SUPPORTERPATIENTS.size() > 1) {
                                    //Load the patients
                                    if (PR_Result._FirstInvitedLogin){
                                        //Navigate to Activity_Profile as user hasn't accepted invite yet.
                                        Intent i = new Intent(_CONTEXT, Activity_Profile.class);
                                        _CONTEXT.startActivity(i);
                                    } else {
                                        Intent i = new Intent(_CONTEXT, Activity_PatientSelect.class);
                                        _CONTEXT.startActivity(i);
                                    }
                                }
                                //Open main page otherwise
                                else {
                                    // With exactly one patient, the preferences are rebuilt from
                                    // that patient and replace the login-result ones; with zero,
                                    // the login-result ones are kept.
                                    if (LC_PatientsResult._List_SUPPORTERPATIENTS.size() == 1) {
                                        //Reset SharedPreferences to hold Patient info
                                        MDL_SupporterPatients LC_Patient = LC_PatientsResult._List_SUPPORTERPATIENTS.get(0);
                                        _SharedPreference = new CL_SharedPreferences(LC_Patient, _CONTEXT);
                                    }

                                    _SharedPreference.set_IsLogin(true);

                                    if (PR_Result._FirstInvitedLogin){
                                        //Navigate to Activity_Profile as user hasn't accepted invite yet.
                                        Intent i = new Intent(_CONTEXT, Activity_Profile.class);
                                        _CONTEXT.startActivity(i);
                                    } else if (PR_Result._SupporterRecord._isVetted){
                                        //Open the main dashboard
                                        Intent i = new Intent(_CONTEXT, Activity_Main.class);
                                        _CONTEXT.startActivity(i);
                                    }
                                }
                            } else {
                                //Is a user specific failure, handled on server side
                                MPatientListAPIError(LC_PatientsResult._ErrorMsg);
                            }
                        } else {//Failure
                            // A failed result is passed to the same message lookup as a
                            // user-specific error.
                            MPatientListAPIError(LC_PatientsResult._ErrorMsg);
                        }
                    } else {//Server side failure/issue
                        // Every unsuccessful status code in the patient request opens the server
                        // error dialog, not just 500 and 404.
                        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                    }
                }

                @Override
                public void onFailure(Call<MDL_PatientsBySupporterResult> call, Throwable t) {
                    _PageLoadIndicator.dismiss();
                    CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                }
            });
        } else {
            _PageLoadIndicator.dismiss();
            Toast.makeText(_CONTEXT, "Your account has not been vetted yet", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Shows the error when the login fails on the API server end.
    * */
    private void MLoginAPIError(String PR_Result){
        // _ER_1 and _ER_3 are shown on the username field, _ER_2 on the password field, and any
        // other code as a toast.
        if (PR_Result.equals("_ER_1") || PR_Result.equals("_ER_3")){
            //Error on user email username input
            _TextInput_Username.setError(_CONSTANTS.PDetermineErrorMsg(PR_Result));

        } else if (PR_Result.equals("_ER_2")){
            //Error on the password input
            _TextInput_Password.setError(_CONSTANTS.PDetermineErrorMsg(PR_Result));
        }
        else {
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(PR_Result), Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Shows the error when retrieving the patient list fails.
    * */
    private void MPatientListAPIError(String PR_Result){
        Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(PR_Result), Toast.LENGTH_LONG).show();
    }


    /*
    * Shows the custom dialog box for the forgotten password UI.
    * */
    private void MForgotPassDialog() {
        try {
            AlertDialog.Builder LC_InputDialogBuilder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            LayoutInflater LC_Inflater = getLayoutInflater();
            View LC_Dialog_ForgotPassword = LC_Inflater.inflate(R.layout.lrf_forgotpassword_dialog, null);

            LC_InputDialogBuilder.setView(LC_Dialog_ForgotPassword)
                    .setTitle("Reset Password")
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("RESET", null);

            // The email field is looked up in the inflated view before the dialog is created; each
            // time the dialog opens, this field is replaced with the new dialog's input.
            _TextInput_ForgotPassUserEmail = LC_Dialog_ForgotPassword.findViewById(R.id.textInput_ForgotPassUserEmail);

            _ForgotPasswordDialog = LC_InputDialogBuilder.create();

            // The dialog's buttons exist only after show(), so getButton below must come after
            // this call, or it returns null.
            _ForgotPasswordDialog.show();

            //The click listener is set after show() so the dialog stays open when validation fails
            Button LC_PositiveButton = _ForgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            LC_PositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Hide the keyboard before validating and sending the request
                    CL_Utilities.PHideKeyboard(view,_CONTEXT);

                    MForgotPassword();
                }
            });

            //Modify Buttons to match theme
            LC_PositiveButton.setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
            Button LC_NegativeButton = _ForgotPasswordDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            LC_NegativeButton.setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Sends the password reset request for the entered email address.
    * */
    private void MForgotPassword(){
        try {
            if (MForgotPassValidation()) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        //The email address this is to be reset
                        Call<MDL_GeneralResult> LC_ForgotPass = _APIInterface.postForgotPass(_TextInput_ForgotPassUserEmail.getEditText().getText().toString());

                        LC_ForgotPass.enqueue(new Callback<MDL_GeneralResult>() {
                            @Override
                            public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                                // The body is read before the status check; it is only used inside
                                // the successful branch.
                                MDL_GeneralResult LC_GeneralResult = response.body();

                                if (response.isSuccessful()) {//The call has returned a successful result

                                    if (LC_GeneralResult._isSuccess) { //the result from the api is successful
                                        if (LC_GeneralResult._ErrorMsg.equals("")) {    //an error string is conditionally validated
                                            // The dialog closes only on full success; every API
                                            // error keeps it open so the message can show on the
                                            // email field.
                                            _ForgotPasswordDialog.dismiss();
                                            Toast.makeText(_CONTEXT, "Please check your email to reset your password.", Toast.LENGTH_LONG).show();
                                        } else {//if an error string has been detected
                                            MForgotPasswordAPIError(LC_GeneralResult._ErrorMsg);
                                        }
                                    } else {//the result from the api is not a successful result
                                        MForgotPasswordAPIError(LC_GeneralResult._ErrorMsg);
                                    }
                                } else {//the call was not successful; only 500 and 404 are reported
                                    // As with login, only 500 and 404 open the server error
                                    // dialog; other unsuccessful codes show nothing.
                                    if (response.code() == 500 || response.code() == 404) {
                                        //Show server indicator failure
                                        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                                //Failure occurred when connecting to API
                                CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception ex) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Validates the forgotten password dialog; true when the email input shows no error.
    * */
    private boolean MForgotPassValidation(){
        // This starting value is always replaced by the branch below.
        boolean LC_IsSuccess = false;
        // This sets or clears the field error that the check below reads.
        MForgotPassEmailValidation();

        if (TextUtils.isEmpty(_TextInput_ForgotPassUserEmail.getError())) {
            LC_IsSuccess = true;
        } else {
            LC_IsSuccess = false;
        }
        return LC_IsSuccess;
    }

    /*
    * Validates that the email box is not empty and holds a valid email address.
    * */
    private void MForgotPassEmailValidation() {
        String LC_Email = _TextInput_ForgotPassUserEmail.getEditText().getText().toString();

        // An empty email gets its own message before the pattern check runs.
        if (LC_Email.isEmpty()){
            _TextInput_ForgotPassUserEmail.setError("Email is required");
        } else if (!LC_Email.matches(CL_Constants_Globals._EMAILPATTERN)) {
            _TextInput_ForgotPassUserEmail.setError("Invalid email address");
        } else {
            _TextInput_ForgotPassUserEmail.setError(null);
        }
    }

    /*
    * Shows the error returned by the forgotten password API.
    * */
    private void MForgotPasswordAPIError(String PR_Result){
        // Both _ER_8 and any other non-empty code go to the email field; only an empty code falls
        // through to the toast.
        if (PR_Result.equals("_ER_8")){
            _TextInput_ForgotPassUserEmail.setError(_CONSTANTS.PDetermineErrorMsg(PR_Result));
        } else if (!PR_Result.equals("")){
            _TextInput_ForgotPassUserEmail.setError(_CONSTANTS.PDetermineErrorMsg(PR_Result));
        }
        else {
            Toast.makeText(_CONTEXT, _CONSTANTS.PDetermineErrorMsg(PR_Result), Toast.LENGTH_LONG).show();
        }
    }

    protected void onResume(){
        // A new receiver is created and registered on every resume and unregistered in onPause, so
        // each register has exactly one matching unregister.
        _NetworkReceiver = new CL_NetworkReceiver();
        registerReceiver(_NetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        super.onResume();
    }

    protected void onPause(){

        // The connection lost dialog is closed before the page leaves the foreground, because the
        // receiver that opens it is unregistered next.
        CL_ConnectionLostDialog.PCloseAlertDialog();

        unregisterReceiver(_NetworkReceiver);
        super.onPause();
    }

    /**
     * super is never called, so the back button does nothing on the login page.
     */
    public void onBackPressed() {
        // Prevent back button from functioning
    }
}
