package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digital.storm.thryvesupporter.Adapters.CL_Schedule_Action_PatientChecklist_Adapter;
import digital.storm.thryvesupporter.Models.MDL_PatientChecklist;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetPatientChecklist;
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
 * @menu Activity to diligent the check list question log
 *       Schedule Action
 * @overview method used are :
 *           MInit()                      - Initialize the variable
 *           MLoadQuestions()             - Load the patient checklist question
 *           MErrorLoad()                 - Load this method if error occur during init question
 *           MServerError()               - Notify server error if server is down
 *           MClosePageLoader()           - Layout anim. for the page load layout
 *           MClearFocusHideKeybaord()    - Method used to clear focus and hide keybaord
 *           MAddPatientChecklist()       - Method used to submit answer from all the check list question log
 *           MCloseSubmittingDialog()     - Call when done submitting answer
 *           MSubmittingError()           - If error happen user will be notify
 *           MSubmittingServerError()     - Will notify backend server down
 *           MPatientChecklistValidation()- Will return validation check answer
 *           MConfirmDialog()             - Confirmation dialog if user have unsave change
 *           onBackPressed()              - Override method will will catch if user hard click back button
 */

public class Activity_Schedule_Action_CheckListLog extends AppCompatActivity {

    //  Declare page layout
    LinearLayout _LL_Loader, _LL_Content;
    //  Declare context
    Context _CONTEXT;
    //  Declare check list question log answer table layout
    RecyclerView _TBL_ChecklistLog;
    //  Declare global variable
    CL_Constants_Globals _CONSTANTS;
    //  Declare layout manager
    LinearLayoutManager _LayoutManager;
    //  Declare progress dialog
    ProgressDialog _SubmittingDialog;
    //  Declare retrofit
    Retrofit _Retrofit;
    //  Declare shared preference
    CL_SharedPreferences _SHAREDPREFERENCE;
    //  Declare patient checklist question log adapter
    CL_Schedule_Action_PatientChecklist_Adapter _ChecklistLogAdapter;
    //  Declare patient check list question log list
    ArrayList<MDL_PatientChecklist> _ChecklistLogList;
    //  Declare network receiver
    CL_NetworkReceiver _NetworkReceiver;
    //  Declare retrofit interface
    INF_Retrofit_API_Interface _APIInterface;
    //  Declare string Daily log id
    String _DailyLogID;
    //  Declare Confirm Dialog
    AlertDialog _ConfirmDialog;

    //  Default method when opening the :
    //  =================================
    //  On creation check list question log page
    //  =================================
    //  Activity_Schedule_Action_CheckListLog.java
    //  activity_schedule_action_check_list_log.xml
    //  =================================
    //  param bundle saved State.

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //  Default method when creating :
        //  ==============================
        //  Call super of the bundle
        //  ==============================
        //  param savedInstanceState

        super.onCreate(savedInstanceState);
        //  Set activity to main
        setContentView(R.layout.activity_schedule_action_check_list_log);
        //  Call init method
        MInit();
    }

    //  Init phase of creating :
    //  ========================
    //  Init variable
    //  ========================

    private void MInit(){
        // Any exception during setup, such as a missing view or a null action bar, shows the load
        // error instead of crashing.
        try{

            //  Set context
            _CONTEXT = this;
            //  Set constant
            _CONSTANTS = new CL_Constants_Globals();

            //  Check list question log info tab layout
            //  =======================================
            _TBL_ChecklistLog = findViewById(R.id.TBL_Schedule_Action_Checklist_Questions);
            //  Get Patient Daily Log ID
            Intent _IntentGet = getIntent();
            // The extra must be put as a String under "_DailyLogID". Another type throws here and
            // is handled by MErrorLoad; a missing extra leaves the ID null.
            _DailyLogID = (String)_IntentGet.getSerializableExtra("_DailyLogID");
            //  Set shared preferences
            _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);
            //  Initialize custom tool bar
            Toolbar _TB_PatientChecklist = findViewById(R.id.tb_Schedule_Action_PatientChecklist_AddPatientChecklistTab);
            // setSupportActionBar must come first, or getSupportActionBar returns null on the next
            // lines. The home button shows the cancel icon and is handled in
            // onOptionsItemSelected.
            setSupportActionBar(_TB_PatientChecklist);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);
            getSupportActionBar().setTitle("Supported checklist");

            //  Load the patient checklist questions
            MLoadQuestions();

        }catch(Exception _E){
            //  Call error method
            MErrorLoad();
        }
    }

    //  Method used :
    //  =============
    //  Method used load question
    //  =============
    private void MLoadQuestions(){
        // Posting to a Handler made on the main thread defers the request until onCreate has
        // returned, when the views are inflated and the toolbar is set.
        final Handler _Handler = new Handler();
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                // This try is needed because the one in MInit has already exited when the Runnable
                // runs. An exception thrown while building or starting the request would otherwise
                // reach the looper.
                try{

                    //  Create retrofit API client
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface  = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    //  Post Parameter
                    //  ==============
                    _APIInterface.postScheduleGetPatientChecklist(Long.toString(_SHAREDPREFERENCE.get_PatientID())).enqueue(new Callback<RSLT_GetPatientChecklist>() {
                        @Override
                        public void onResponse(Call<RSLT_GetPatientChecklist> call, Response<RSLT_GetPatientChecklist> response_PATIENTCHECKLIST) {
                            //  Check is successful
                            if(response_PATIENTCHECKLIST.isSuccessful()){
                                RSLT_GetPatientChecklist _RESULT_PATIENTCHECKLIST = response_PATIENTCHECKLIST.body();
                                // The list is shown only when _isSuccess is true and _ErrorMsg is
                                // empty. A non-empty message is reported even when _isSuccess is
                                // true.
                                if(_RESULT_PATIENTCHECKLIST._isSuccess){
                                    if(!_RESULT_PATIENTCHECKLIST._ErrorMsg.equals("")){
                                        MClosePageLoader();
                                        //  param message.
                                        CL_Utilities.PGeneralAPIError(_RESULT_PATIENTCHECKLIST._ErrorMsg, _CONTEXT, _CONSTANTS);
                                    }else{
                                        //  Copy the checklist questions
                                        //  ============================
                                        _ChecklistLogList = new ArrayList<>();
                                        // The adapter is built on this same list object, and
                                        // validation and submission read and write its items. It
                                        // must stay the list the adapter holds.
                                        _ChecklistLogList.addAll(_RESULT_PATIENTCHECKLIST._List_PATIENTCHECKLIST);
                                        //  Set adapters
                                        //  ============
                                        _ChecklistLogAdapter = new CL_Schedule_Action_PatientChecklist_Adapter(_CONTEXT, _ChecklistLogList);
                                        //  Set table layout
                                        //  ================
                                        _LayoutManager = new LinearLayoutManager(_CONTEXT);
                                        _TBL_ChecklistLog.setLayoutManager(_LayoutManager);
                                        _TBL_ChecklistLog.setItemAnimator(new DefaultItemAnimator());
                                        _TBL_ChecklistLog.setAdapter(_ChecklistLogAdapter);

                                        //  Default method for closing :
                                        //  ============================
                                        //  Page loader.
                                        //  ============================
                                        MClosePageLoader();
                                    }
                                }else{
                                    MClosePageLoader();
                                    //  param message.
                                    CL_Utilities.PGeneralAPIError(_RESULT_PATIENTCHECKLIST._ErrorMsg, _CONTEXT, _CONSTANTS);
                                }
                            }else{
                                //  Notify server error
                                MServerError();
                            }
                        }

                        // Transport failures such as no network get the same server-error dialog
                        // as an unsuccessful response.
                        @Override
                        public void onFailure(Call<RSLT_GetPatientChecklist> call, Throwable t) {
                            //  Notify server error
                            MServerError();
                        }
                    });
                }catch(Exception _E){
                    //  Call error method
                    MErrorLoad();
                }
            }
        });
    }

    //  Method used :
    //  =============
    //  Error from loading question
    //  =============

    private void MErrorLoad(){
        // The loader is hidden on errors too, so the page does not stay on the spinner after a
        // failed load.
        MClosePageLoader();
        //  Default method when using :
        //  ===========================
        //  Generic toast message.
        //  ===========================
        //  param context
        //  ===========================

        Toast.makeText(_CONTEXT, "Brightleaf Helper has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
    }

    //  Method used :
    //  =============
    //  If server or api down notify immeniately
    //  =============

    private void MServerError(){
        MClosePageLoader();
        //  Notify server error
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }

    //  Method used :
    //  =============
    //  Clase loader image
    //  =============

    private void MClosePageLoader(){
        // The two layouts are looked up here rather than in MInit, so this method works from any
        // path that calls it first. The swap from loader to content happens 100 ms after the call.
        Handler handler= new Handler();
        _LL_Content = findViewById(R.id.LL_Content);
        _LL_Loader = findViewById(R.id.LL_Loader);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _LL_Loader.setVisibility(View.GONE);
                _LL_Content.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    //  Default method when opening :
    //  =============================
    //  For navigating through table row.
    //  =============================
    //  param menu full of menu item.

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //  Init menu inflater
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mrf_submit_item, menu);
        return true;
    }

    //  Default method when :
    //  =====================
    //  Action is selected
    //  =====================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //  Call clear focus and hide keybaord method
        MClearFocusHideKeybaord();
        // The toolbar's home button follows the same rule as the hardware back button. It leaves
        // at once when nothing is unsaved and asks first otherwise.
        if (item.getItemId() == android.R.id.home) {
            //  Check unsave changes if true then disregard, if false set dialog prompt
            if(!_SHAREDPREFERENCE.is_Unsaved_Schedule_PatientChecklist()){
                //  Default method for :
                //  ====================
                //  Removing all check patient log.
                //  ====================
                _SHAREDPREFERENCE.PDeleteUnsavedChangeCheckedKeys();
                // The unsaved-change keys are removed before closing, on every exit path that does
                // not ask.
                finish();
            }else {
                MConfirmDialog();
            }
        } else if (item.getItemId() == R.id.action_Submit) {
            //  Submit checklist answers
            MAddPatientChecklist();
        }
        // Every item is also passed on to super, including after finish() or after opening the
        // dialog.
        return super.onOptionsItemSelected(item);
    }

    //  Default method when hard :
    //  ==========================
    //  Click back button.
    //  ==========================

    @Override
    public void onBackPressed() {
        //  Call clear focus and hide keybaord method
        MClearFocusHideKeybaord();

        //  Check unsave changes if true then disregard, if false set dialog prompt
        if(!_SHAREDPREFERENCE.is_Unsaved_Schedule_PatientChecklist()){
            //  Default method for :
            //  ====================
            //  Removing all check patient log.
            //  ====================
            _SHAREDPREFERENCE.PDeleteUnsavedChangeCheckedKeys();
            //  Proceed back press
            super.onBackPressed();
        }else {
            // Back is not passed on here. The page stays open unless YES is chosen in the dialog.
            MConfirmDialog();
        }
    }

    //  Default method when :
    //  =====================
    //  For closing keybaord.
    //  =====================

    private void MClearFocusHideKeybaord(){
        //  Default method when using :
        //  ===========================
        //  For hiding keybaord.
        //  ===========================
        //  param view.
        //  param context.
        //  ===========================

        CL_Utilities.PHideKeyboard(getWindow().getDecorView().getRootView(), _CONTEXT);
        //  Clear focus.
        getWindow().getDecorView().getRootView().clearFocus();
    }

    //  For removing an extra delimiter at the end
    private static String removeLastChar(String s) {
        // Precondition: s is non-empty. Both callers check endsWith("#") first, so there is always
        // one character to drop.
        return s.substring(0, s.length() - 1);
    }

    //  Method used :
    //  =============
    //  Method used to submit checklist answers when menu submit is clicked.
    //  =============

    private void MAddPatientChecklist(){
        try {

            //  Default method when using :
            //  ===========================
            //  For showing progress dialog.
            //  ===========================
            //  param context.
            //  param message.
            //  ===========================

            _SubmittingDialog = CL_Utilities.PAnyGeneralProgressDialog(_CONTEXT, "Submitting");
            // The progress dialog is up before validation runs, so a failed validation has to
            // close it again.
            _SubmittingDialog.show();

            //  Call method clear focus and hide keybaord
            MClearFocusHideKeybaord();

            //  Whether an answer was appended since the last delimiter
            boolean _IsAnswering = false;
            //  Question
            //  ========
            String _Question = "";
            //  Type
            //  ====
            String _TypeAnswer = "";

            // Validation runs before any string is built. It marks every missing mandatory answer
            // and redraws the list; on false the dialog is closed at once and nothing is sent.
            if(MPatientChecklistValidation()){
                //  For loop check list question
                for(int i = 0; i < _ChecklistLogList.size(); i++) {

                    //  If _
                    //  ====
                    //  Answer type is single line of text
                    if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Single line of text")) {

                        // Null and empty both count as unanswered. Such a question adds no entry,
                        // no type letter and no separator.
                        if(_ChecklistLogList.get(i)._InputFieldInfo != null && !_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Reformat information (the answer shown and kept stays as typed)
                            String LC_Info = _ChecklistLogList.get(i)._InputFieldInfo.replace("#", "hash");
                            LC_Info = LC_Info.replace("@", "at");
                            //  Question
                            //  ========
                            _Question += _ChecklistLogList.get(i)._ChecklistQuestion._QuestionID + "@" + LC_Info;
                            //  Answer type
                            //  ===========
                            _TypeAnswer+= "S";
                            //  _IsAnswering to true
                            //  ====================
                            _IsAnswering = true;
                        }
                    } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Paragraph of text")) {

                        if(_ChecklistLogList.get(i)._InputFieldInfo != null && !_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Reformat information (the answer shown and kept stays as typed)
                            String LC_Info = _ChecklistLogList.get(i)._InputFieldInfo.replace("#", "hash");
                            LC_Info = LC_Info.replace("@", "at");
                            //  Question
                            //  ========
                            _Question += _ChecklistLogList.get(i)._ChecklistQuestion._QuestionID + "@" + LC_Info;
                            //  Answer type
                            //  ===========
                            _TypeAnswer+= "P";
                            //  _IsAnswering to true
                            //  ====================
                            _IsAnswering = true;
                        }

                    } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Number")) {

                        if(_ChecklistLogList.get(i)._InputFieldInfo != null && !_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Question
                            //  ========
                            _Question += _ChecklistLogList.get(i)._ChecklistQuestion._QuestionID + "@" + _ChecklistLogList.get(i)._InputFieldInfo;
                            //  Answer type
                            //  ===========
                            _TypeAnswer+= "N";
                            //  _IsAnswering to true
                            //  ====================
                            _IsAnswering = true;
                        }

                    } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Time")) {

                        if(_ChecklistLogList.get(i)._InputFieldInfo != null && !_ChecklistLogList.get(i)._InputFieldInfo.equals("")) {
                            //  Question
                            //  ========
                            _Question += _ChecklistLogList.get(i)._ChecklistQuestion._QuestionID + "@" + _ChecklistLogList.get(i)._InputFieldInfo;
                            //  Answer type
                            //  ===========
                            _TypeAnswer+= "T";
                            //  _IsAnswering to true
                            //  ====================
                            _IsAnswering = true;
                        }
                    } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Multiple choice checkboxes")) {

                        // Checkbox and radio answers both send type "O". The answer part is a list
                        // of option IDs for checkboxes and a single option ID for radio buttons.
                        if(_ChecklistLogList.get(i)._MultipleInputIDs.size() > 0){
                            //  Selected option IDs
                            String _OptionIDs = "";
                            // Joins the selected option IDs with ',' and no trailing comma.
                            // Example: IDs 4, 9 and 11 become "4,9,11".
                            for (int j = 0; j < _ChecklistLogList.get(i)._MultipleInputIDs.size(); j++) {
                                _OptionIDs += _ChecklistLogList.get(i)._MultipleInputIDs.get(j);
                                if (j < _ChecklistLogList.get(i)._MultipleInputIDs.size() - 1) {
                                    _OptionIDs += ",";
                                }
                            }
                            //  Question
                            //  ========
                            _Question += _ChecklistLogList.get(i)._ChecklistQuestion._QuestionID + "@" + _OptionIDs;
                            //  Answer type
                            //  ===========
                            _TypeAnswer+= "O";
                            //  _IsAnswering to true
                            //  ====================
                            _IsAnswering = true;
                        }

                    } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Single choice radio buttons")) {

                        // -1 means no option is chosen. The value sent is the option's _OptionID,
                        // not its position, so the stored position must index into _Options.
                        if(_ChecklistLogList.get(i)._RadioSelected_Option_Position != -1){
                            //  Question
                            //  ========
                            _Question += _ChecklistLogList.get(i)._ChecklistQuestion._QuestionID + "@" + _ChecklistLogList.get(i)._Options.get(_ChecklistLogList.get(i)._RadioSelected_Option_Position)._OptionID;
                            //  Answer type
                            //  ===========
                            _TypeAnswer+= "O";
                            //  _IsAnswering to true
                            //  ====================
                            _IsAnswering = true;
                        }
                    } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Yes or No")) {

                        if(_ChecklistLogList.get(i)._InputFieldInfo != null && !_ChecklistLogList.get(i)._InputFieldInfo.equals("")) {
                            //  Question
                            //  ========
                            _Question += _ChecklistLogList.get(i)._ChecklistQuestion._QuestionID + "@" + _ChecklistLogList.get(i)._InputFieldInfo;
                            //  Answer type
                            //  ===========
                            _TypeAnswer+= "B";
                            //  _IsAnswering to true
                            //  ====================
                            _IsAnswering = true;
                        }

                    }
                    //  Add a delimiter (this is used by the API to counter the notes are delim)
                    //  ========================================================================
                    if(i != _ChecklistLogList.size() -1 && _IsAnswering == true){
                        // Entries are joined with '#', and a separator is added only after an
                        // answered question, so skipped questions leave no empty segment.
                        // _Question and _TypeAnswer get their '#' together, which keeps the nth
                        // type letter paired with the nth question entry. Example: question 12
                        // answered "hi" as single line text and question 15 with options 3 and 7
                        // give "12@hi#15@3,7" and "S#O".
                        _Question+= "#";
                        // This separator must stay in step with the one added to _Question.
                        // Dropping either one would shift every later type letter onto the wrong
                        // answer.
                        _TypeAnswer+= "#";
                        //  Reset _IsAnswerings
                        _IsAnswering = false;
                    }
                }

                //  Check if last character contains delim
                if(_Question.endsWith("#")){
                    // A trailing '#' is left when the last answered question is followed only by
                    // unanswered ones, because the separator is added before it is known whether
                    // another answer follows. Example: answers to the first two of three questions
                    // give "12@hi#15@3,7#", which is trimmed here to "12@hi#15@3,7". If no
                    // question is answered, both strings stay empty and are sent as they are.
                    _Question = removeLastChar(_Question);
                }
                if(_TypeAnswer.endsWith("#")){
                    _TypeAnswer = removeLastChar(_TypeAnswer);
                }

                //  Create retrofit API client
                //  ==========================
                _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                _APIInterface  = _Retrofit.create(INF_Retrofit_API_Interface.class);
                // The daily log ID read from the intent in MInit is sent unchanged together with
                // the two joined strings.
                _APIInterface.postScheduleCreateChecklistLog(_DailyLogID, _Question, _TypeAnswer).enqueue(new Callback<MDL_GeneralResult>() {
                    @Override
                    public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                        //  Every reply closes the submitting dialog, before the page closes or an error shows.
                        MCloseSubmittingDialog();
                        //  Check response
                        //  ==============
                        if(response.isSuccessful()){
                            // A successful HTTP status is taken to carry a body. The log counts as
                            // saved only when _isSuccess is true and _ErrorMsg is empty.
                            if(response.body()._isSuccess){
                                if(!response.body()._ErrorMsg.equals("")){
                                    //  param message.
                                    CL_Utilities.PGeneralAPIError(response.body()._ErrorMsg, _CONTEXT, _CONSTANTS);
                                }else{
                                    //  Default method for :
                                    //  ====================
                                    //  Removing all check patient log.
                                    //  ====================
                                    _SHAREDPREFERENCE.PDeleteUnsavedChangeCheckedKeys();
                                    // The page closes on submit only here, after the server
                                    // accepted the log and the unsaved-change keys were cleared.
                                    finish();
                                }
                            }else{
                                //  param message.
                                CL_Utilities.PGeneralAPIError(response.body()._ErrorMsg, _CONTEXT, _CONSTANTS);
                            }
                        }else{
                            //  Notify server error
                            MSubmittingServerError();
                        }
                    }

                    @Override
                    public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                        //  Notify server error
                        MSubmittingServerError();
                    }
                });
            }else{
                MCloseSubmittingDialog();
            }
        }catch(Exception _E){
            //  Submitting error
            MSubmittingError();
        }
    }

    //  Method used :
    //  =============
    //  Stop submitting
    //  =============

    private void MCloseSubmittingDialog(){
        // This guard covers a failure raised before any dialog was created.
        if (_SubmittingDialog != null){
            _SubmittingDialog.dismiss();
        }
    }

    //  Method used :
    //  =============
    //  Exception during submit
    //  =============

    private void MSubmittingError(){
        MCloseSubmittingDialog();
        //  Default method when using :
        //  ===========================
        //  Generic toast message.
        //  ===========================
        //  param context
        //  ===========================

        Toast.makeText(_CONTEXT, "Brightleaf Helper has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
    }

    //  Method used :
    //  =============
    //  Stop submitting prompt user
    //  =============

    private void MSubmittingServerError(){
        MCloseSubmittingDialog();
        //  Notify server error
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }

    //  Method used :
    //  =============
    //  Validation for patient checklist answer
    //  =============

    private boolean MPatientChecklistValidation(){

        //  Return value
        //  ============
        boolean _ReturnValue = true;

        //  For check all check list question log validation
        for(int i = 0; i < _ChecklistLogList.size(); i++) {
            //  If _
            //  ====
            //  Mandatory.
            if (_ChecklistLogList.get(i)._isMandatory) {
                //  Answer type is single line of text
                if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Single line of text")) {

                    // Only mandatory questions are checked, and null and an empty string both
                    // count as missing. The loop visits every question instead of stopping at the
                    // first miss, so all missing fields are marked in one pass. A field that
                    // passes has its old message cleared.
                    if(_ChecklistLogList.get(i)._InputFieldInfo == null){
                        //  Set error message to field
                        _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                        //  Return value false
                        _ReturnValue = false;
                    }else{
                        if(_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Set error message to field
                            _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                            //  Return value false
                            _ReturnValue = false;
                        }else{
                            //  Set error message to field null
                            _ChecklistLogList.get(i)._FieldErrorMsg = null;
                        }
                    }

                } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Paragraph of text")) {

                    if(_ChecklistLogList.get(i)._InputFieldInfo == null){
                        //  Set error message to field
                        _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                        //  Return value false
                        _ReturnValue = false;
                    }else{
                        if(_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Set error message to field
                            _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                            //  Return value false
                            _ReturnValue = false;
                        }else{
                            //  Set error message to field null
                            _ChecklistLogList.get(i)._FieldErrorMsg = null;
                        }
                    }

                } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Number")) {

                    if(_ChecklistLogList.get(i)._InputFieldInfo == null){
                        //  Set error message to field
                        _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                        //  Return value false
                        _ReturnValue = false;
                    }else{
                        if(_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Set error message to field
                            _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                            //  Return value false
                            _ReturnValue = false;
                        }else{
                            //  Set error message to field null
                            _ChecklistLogList.get(i)._FieldErrorMsg = null;
                        }
                    }

                } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Time")) {

                    if(_ChecklistLogList.get(i)._InputFieldInfo == null){
                        //  Set error message to field
                        _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                        //  Return value false
                        _ReturnValue = false;
                    }else{
                        if(_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Set error message to field
                            _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                            //  Return value false
                            _ReturnValue = false;
                        }else{
                            //  Set error message to field null
                            _ChecklistLogList.get(i)._FieldErrorMsg = null;
                        }
                    }

                } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Multiple choice checkboxes")) {

                    // Checkboxes count as answered once at least one option ID is selected.
                    if(_ChecklistLogList.get(i)._MultipleInputIDs.size() > 0){
                        //  Set error message to field null
                        _ChecklistLogList.get(i)._FieldErrorMsg = null;
                    }else{
                        //  Set error message to field
                        _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                        //  Return value false
                        _ReturnValue = false;
                    }

                } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Single choice radio buttons")) {

                    // -1 marks that no radio option is selected.
                    if(_ChecklistLogList.get(i)._RadioSelected_Option_Position != -1){
                        //  Set error message to field null
                        _ChecklistLogList.get(i)._FieldErrorMsg = null;
                    }else{
                        //  Set error message to field
                        _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                        //  Return value false
                        _ReturnValue = false;
                    }
                } else if (_ChecklistLogList.get(i)._ChecklistQuestion._AnswerType.equals("Yes or No")) {

                    if(_ChecklistLogList.get(i)._InputFieldInfo == null){
                        //  Set error message to field
                        _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                        //  Return value false
                        _ReturnValue = false;
                    }else{
                        if(_ChecklistLogList.get(i)._InputFieldInfo.equals("")){
                            //  Set error message to field
                            _ChecklistLogList.get(i)._FieldErrorMsg = "Answer is required";
                            //  Return value false
                            _ReturnValue = false;
                        }else{
                            //  Set error message to field null
                            _ChecklistLogList.get(i)._FieldErrorMsg = null;
                        }
                    }
                }
            }
        }

        //  Save state of the recycler view layout
        Parcelable _SavedLayoutState = _TBL_ChecklistLog.getLayoutManager().onSaveInstanceState();

        //  Refresh recycler adapter.
        _ChecklistLogAdapter = new CL_Schedule_Action_PatientChecklist_Adapter(_CONTEXT, _ChecklistLogList);
        //  Set table layout
        _LayoutManager = new LinearLayoutManager(_CONTEXT);
        // The old layout state is saved before the new adapter and manager are swapped in, then
        // restored into the new manager. The list keeps its scroll position while the error
        // messages appear.
        _TBL_ChecklistLog.setLayoutManager(_LayoutManager);
        _TBL_ChecklistLog.setItemAnimator(new DefaultItemAnimator());
        _TBL_ChecklistLog.setAdapter(_ChecklistLogAdapter);


        //  Restore state of recycler view.
        _TBL_ChecklistLog.getLayoutManager().onRestoreInstanceState(_SavedLayoutState);


        // Returns false if at least one mandatory question is unanswered.
        return _ReturnValue;
    }

    //  Method used :
    //  =============
    //  Confirmation dialog if user have any unsave change
    //  =============

    private void MConfirmDialog(){
        try {
            AlertDialog.Builder _Builder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            //  Show text
            _Builder.setMessage("You have unsaved changes, continue?")
                    .setCancelable(false)
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface _Clicked, int id) {
                            // Cancelling keeps the page and its unsaved answers as they are.
                            _Clicked.cancel();
                        }
                    })
                    .setPositiveButton("YES", null);
            //  Show dialog
            _ConfirmDialog = _Builder.create();
            _ConfirmDialog.show();
            //  Set click button action.
            Button btnYes = _ConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // A listener set directly on the button replaces the dialog's own click handling, so
            // the dialog does not dismiss itself; it is dismissed here before finish().
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //  Default method for :
                    //  ====================
                    //  Removing all check patient log.
                    //  ====================
                    _SHAREDPREFERENCE.PDeleteUnsavedChangeCheckedKeys();
                    _ConfirmDialog.dismiss();
                    finish();
                }
            });
            // Button colours can only be set after show(), for the same reason as the listener.
            btnYes.setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
            //  Set color
            Button btnNo = _ConfirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnNo.setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));
        }catch (Exception _E){
            //  Default method when using :
            //  ===========================
            //  Generic toast message.
            //  ===========================
            //  param context
            //  ===========================

            Toast.makeText(_CONTEXT, "Brightleaf Helper has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    //  Default method when :
    //  =====================
    //  Resume connection.
    //  =====================
    @Override
    protected void onResume() {
        //  Set receiver
        _NetworkReceiver = new CL_NetworkReceiver();
        //  Register BroadcastReceiver
        IntentFilter _IntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on every resume and unregistered in onPause. Each resume
        // creates a fresh receiver, and onPause removes that same instance.
        registerReceiver(_NetworkReceiver, _IntentFilter);
        super.onResume();
    }

    //  Default method when :
    //  =====================
    //  Pause to lost connection.
    //  =====================

    @Override
    protected void onPause() {
        //  Close Dialog
        CL_ConnectionLostDialog.PCloseAlertDialog();
        //  Close receiver
        unregisterReceiver(_NetworkReceiver);
        // Any open connection-lost dialog is closed before the page pauses.
        super.onPause();
    }
}
