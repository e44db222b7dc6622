/*
 * Records an ailment for the stored patient against a chosen date. Setup wires the views and
 * toolbar, sets the date to today, then fetches the ailment list from the server while a page
 * loader hides the content. Tapping the date row opens a date picker whose listener rewrites _Date
 * as yyyy-MM-dd and relabels the row. Tapping the type row opens a single-choice dialog over the
 * fetched list, and confirming a row fills the type label, which is what validation checks. The
 * toolbar add action validates, shows a progress dialog and posts the patient id, ailment id, free
 * text and _Date; a clean response closes the screen, and any other outcome dismisses the progress
 * dialog and reports the error.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Models.Results.MDL_Ailment;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllAilments;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Threads.CL_DatepickerProcess;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Retrofit_API_JsonObjects;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so the two tappable rows share the onClick switch at the end of
 * the class.
 */
public class Activity_Schedule_Add_Ailment extends AppCompatActivity implements View.OnClickListener {

    LinearLayout _LIN_Schedule_AddAilment_Date, _LIN_Schedule_AddAilment_AilmentType;
    LinearLayout _LIN_Content, _LIN_Loader;
    TextView _TBV_Schedule_AddAilment_Date, _TBV_Schedule_AddAilment_AilmentHeader, _TBV_Schedule_AddAilment_AilmentType;
    TextInputLayout _TextInput_Schedule_Action_AddAilment_Date, _TextInput_Schedule_AddAilment_AilmentTypeError, _TextInput_Schedule_AddAilment_AdditionalInfo;

    Context _CONTEXT;
    CL_Constants_Globals _CONSTANTS;
    CL_Retrofit_API_JsonObjects _JsonObjectClass;
    CL_SharedPreferences _SHAREDPREFERENCE;
    CL_NetworkReceiver _NetworkReceiver;
    Retrofit _Retrofit;
    INF_Retrofit_API_Interface _APIInterface;
    ProgressDialog _ProgressDialog;
    AlertDialog _AlertDialog;
    /**
     * Ailments returned by the load call; it stays null until a clean response arrives, and both
     * the type dialog and the submit index into it.
     */
    ArrayList<MDL_Ailment> _AilmentList;

    //Config
    String _Date;
    /**
     * Today's date in yyyy-MM-dd, fixed at creation; the date listener compares against it to
     * decide whether the label reads Today.
     */
    String _TodayDate;
    String _Time = "";
    /**
     * Shared formatter whose pattern the date listener switches between yyyy-MM-dd and dd MMM, so
     * it is recreated before each parse.
     */
    SimpleDateFormat _Format;
    Calendar _Calendar;
    DatePickerDialog.OnDateSetListener _OnDateListener;
    /**
     * -1 means nothing chosen. _AilmentSelection tracks the row checked in the open dialog and is
     * reused as the preselected row when the dialog reopens; _AilmentAddedSelected is set only
     * when ADD confirms a row, and it is the index the submit sends.
     */
    int _AilmentSelection = -1, _AilmentAddedSelected = -1;

    String str_Selected_Ailment_Id = "";

    /*
    ** Native Android Functions
    ** */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_add_ailment);
        // MInit looks up views with findViewById, which finds nothing until the layout is set, so
        // this order must hold.
        MInit ();
    }

    /*
    ** Standard Functions
    ** */
    private void MInit () {
        // _CONTEXT must be set before the shared-preferences helper below, which is built from it.
        _CONTEXT = this;
        _CONSTANTS = new CL_Constants_Globals();
        _JsonObjectClass = new CL_Retrofit_API_JsonObjects();
        _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);

        _LIN_Schedule_AddAilment_Date = findViewById(R.id.LIN_Schedule_AddAilment_Date);
        _LIN_Schedule_AddAilment_AilmentType = findViewById(R.id.LIN_Schedule_AddAilment_AilmentType);
        _TBV_Schedule_AddAilment_Date = findViewById(R.id.TBV_Schedule_AddAilment_Date);
        _TBV_Schedule_AddAilment_AilmentHeader = findViewById(R.id.TBV_Schedule_AddAilment_AilmentHeader);
        _TBV_Schedule_AddAilment_AilmentType = findViewById(R.id.TBV_Schedule_AddAilment_AilmentType);
        _TextInput_Schedule_Action_AddAilment_Date = findViewById(R.id.textInput_Schedule_Action_AddAilment_Date);
        _TextInput_Schedule_AddAilment_AilmentTypeError = findViewById(R.id.textInput_Schedule_AddAilment_AilmentTypeError);
        _TextInput_Schedule_AddAilment_AdditionalInfo = findViewById(R.id.textInput_Schedule_AddAilment_AdditionalInfo);

        // Both rows route to this activity's onClick, which picks the action by view id.
        _LIN_Schedule_AddAilment_Date.setOnClickListener(this);
        _LIN_Schedule_AddAilment_AilmentType.setOnClickListener(this);

        //Work out the dates, datepicker and set the Initial data.
        _Format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = Calendar.getInstance().getTime();
        _TodayDate = _Format.format(date);
        // _Date starts equal to _TodayDate, so a submit without touching the picker sends today's
        // date.
        _Date = _TodayDate;
        _TBV_Schedule_AddAilment_Date.setText("Today");

        Toolbar toolbar = findViewById(R.id.tb_Schedule_AddAilment_Tab);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns a bar only after setSupportActionBar, so the toolbar must be
        // installed first; the home button, drawn as a cancel icon, is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel); //Custom cancel icon.
        getSupportActionBar().setTitle("Add Ailment");

        //Custom Datepicker
        _OnDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The Handler binds to the thread running this callback, so the date update runs
                // as a later message on that looper rather than inline.
                Handler h = new Handler();
                h.post(new CL_DatepickerProcess(year, month, dayOfMonth) {
                    @Override
                    public void run () {

                        //Configure the Date
                        if(_Month + 1 < 10){
                            if(_DayOfMonth < 10){
                                _Date = _Year + "-0" + (_Month + 1) + "-0" + _DayOfMonth;
                            }
                            else {
                                _Date = _Year + "-0" + (_Month + 1) + "-" + _DayOfMonth;
                            }
                        }
                        else {
                            if(_DayOfMonth < 10){
                                _Date = _Year + "-" + (_Month + 1) + "-0" + _DayOfMonth;
                            }
                            else {
                                _Date = _Year + "-" + (_Month + 1) + "-" + _DayOfMonth;
                            }
                        }

                        //Change the DateText
                        if(_TodayDate.equals(_Date) == true){
                            _TBV_Schedule_AddAilment_Date.setText("Today");
                        }
                        else {
                            try {
                                // _Format may still hold the dd MMM pattern from an earlier pick,
                                // so it is reset before parsing.
                                _Format = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = _Format.parse(_Date);
                                _Format = new SimpleDateFormat("dd MMM");
                                _TBV_Schedule_AddAilment_Date.setText(_Format.format(date));
                            } catch(Exception ignore){}
                        }
                    }
                });
            }
        };

        //Load the Ailment List
        MLoadAilmentList();
    }

    /*
    ** API Functions
    ** */
    private void MShowProgressDialog () {
        //Show Loader
        _ProgressDialog = CL_Utilities.PAnyGeneralProgressDialog(_CONTEXT,"Adding");
        // The dialog is recreated on each submit and kept in _ProgressDialog so the dismiss
        // helpers can close it.
        _ProgressDialog.show();
    }
    private void MDismissProgressDialog () {
        // Null before the first submit; the load path can reach here through MShowAPIProgressError
        // without ever having shown a progress dialog.
        if(_ProgressDialog != null){
            _ProgressDialog.dismiss();
        }
    }
    private void MShowAPIProgressError (String str_Msg) {
        //API Error
        MDismissProgressDialog ();
        // The progress dialog is dismissed first so it does not stay over the error.
        CL_Utilities.PGeneralAPIError(str_Msg, _CONTEXT, _CONSTANTS);
    }

    /*
    ** Menu Actions
    ** */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mrf_add_item, menu);
        return true;
    }

    /**
     * Home (the cancel icon) closes the screen without saving; the add action runs the submit,
     * which returns early when validation fails.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            //Finish Screen
            finish();
        }
        else if (item.getItemId() == R.id.action_Add) {
            //Submit the Ailment
            MAilmentSubmitApi ();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
    ** Generic Methods
    ** */
    private void MClosePageLoader () {
        // The loader views are looked up on each call because these helpers are the only place the
        // fields are set. The swap waits 100 ms on the looper. MShowPageLoader uses the same delay
        // and is posted earlier, so even a fast response runs the close after the show.
        Handler h = new Handler();
        _LIN_Loader = findViewById(R.id.LIN_Loader);
        _LIN_Content = findViewById(R.id.LIN_Content);
        h.postDelayed(new Runnable() {
            public void run() {
                _LIN_Loader.setVisibility(View.GONE);
                _LIN_Content.setVisibility(View.VISIBLE);
            }
        }, 100);
    }
    /**
     * Hides the content and shows the loader after the same 100 ms delay used by MClosePageLoader.
     */
    private void MShowPageLoader () {
        Handler h = new Handler();
        _LIN_Content = findViewById(R.id.LIN_Content);
        _LIN_Loader = findViewById(R.id.LIN_Loader);
        h.postDelayed(new Runnable() {
            public void run() {
                _LIN_Loader.setVisibility(View.VISIBLE);
                _LIN_Content.setVisibility(View.GONE);
            }
        }, 100);
    }
    /**
     * Used when the load response is not HTTP-successful or the call fails outright; the loader is
     * closed first so the content shows behind the dialog.
     */
    private void MServerErrorLoad () {
        //Server not reachable
        MClosePageLoader ();
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }
    /**
     * Called when building or sending the load request throws inside the posted runnable.
     */
    private void MErrorLoad () {
        //Database connection error
        MClosePageLoader ();
        Toast.makeText(_CONTEXT, "Orchard Care has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
    }
    private void MSetAddAilmentDate() {
        // The picker always opens on the current day, not on the last picked _Date.
        _Calendar = Calendar.getInstance();
        int int_Y = _Calendar.get(Calendar.YEAR);
        int int_M = _Calendar.get(Calendar.MONTH);
        int int_D = _Calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog d = new DatePickerDialog(_CONTEXT, R.style.Theme_Datepicker, _OnDateListener, int_Y, int_M, int_D);
        d.show();
        // getButton returns the buttons only after show, so relabelling and recolouring must
        // follow d.show().
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("DONE");
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
        d.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("CANCEL");
        d.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));
    }
    /**
     * Reached when the synchronous part of MAilmentSubmitApi throws, that is, while showing the
     * progress dialog or posting the runnable.
     */
    private void MErrorSubmitting () {
        //Server or Database connection error.
        MDismissProgressDialog ();
        Toast.makeText(_CONTEXT, "Orchard Care has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
    }
    /**
     * Used for a non-successful HTTP submit response or a network failure, as opposed to an error
     * message returned by the API.
     */
    private void MServerErrorSubmitting () {
        //If The server goes down while the app is loading, or there is an api error
        MDismissProgressDialog ();
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }

    /*
    ** API Calls
    ** */
    private void MAilmentSubmitApi () {
        // MAddAilmentValidation returns true when an error is set, so an empty ailment type stops
        // the submit before any dialog or request. In this class only MSelectAilment fills the
        // type label, and it sets _AilmentAddedSelected at the same time.
        if(MAddAilmentValidation() == true){ return; }
        try {
            MShowProgressDialog ();

            //Post the call to the Handler's queue
            Handler h =  new Handler();
            h.post(new Runnable() {

                @Override
                public void run() {
                    //Load the API
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient ();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // The body is built from the stored patient id, the confirmed ailment's id,
                    // the text of the additional-info field (possibly empty) and _Date in
                    // yyyy-MM-dd.
                    Call<MDL_GeneralResult> call = _APIInterface.postScheduleAddAilment(_JsonObjectClass.PPost_Schedule_AddAilment_Json(
                            Long.toString(_SHAREDPREFERENCE.get_PatientID()),
                            Long.toString(_AilmentList.get(_AilmentAddedSelected)._AilmentID),
                            _TextInput_Schedule_AddAilment_AdditionalInfo.getEditText().getText().toString(),
                            _Date));

                    call.enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if (response.isSuccessful()) {

                                // Success needs both _isSuccess and an empty _ErrorMsg; a true
                                // flag with a message is still shown as an error, and the screen
                                // stays open.
                                if(response.body()._isSuccess == true){
                                    if(response.body()._ErrorMsg.equals("") == false){
                                        MShowAPIProgressError (response.body()._ErrorMsg);
                                    }
                                    else {
                                        //Add Success
                                        MDismissProgressDialog ();
                                        // This is the only path that closes the screen after a
                                        // submit.
                                        Activity_Schedule_Add_Ailment.this.finish();
                                    }
                                }
                                else {
                                    //Error with the API
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }
                            else {
                                //If the API isn't successful
                                MServerErrorSubmitting ();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            //Show the server error dialog.
                            MServerErrorSubmitting ();
                        }
                    });
                }
            });
        } catch (Exception ignored) {
            MErrorSubmitting ();
        }
    }
    private void MLoadAilmentList () {
        try {
            //Post the call to the Handler's queue
            Handler h =  new Handler();
            // Posting defers the request until the current message, here onCreate, has finished.
            h.post(new Runnable() {
                @Override
                public void run() {
                    // This inner try is needed because run() executes after the outer try has
                    // returned, so the outer catch cannot see its exceptions.
                    try {
                        MShowPageLoader ();

                        //Load the API
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient ();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                        Call<RSLT_GetAllAilments> call = _APIInterface.postGetAllAilment();
                        call.enqueue(new Callback<RSLT_GetAllAilments>() {
                            @Override
                            public void onResponse(Call<RSLT_GetAllAilments> call, Response<RSLT_GetAllAilments> response) {
                                if (response.isSuccessful()) {
                                    // As with submit, a clean load needs _isSuccess true and
                                    // _ErrorMsg empty; otherwise the message is shown and
                                    // _AilmentList keeps its earlier value.
                                    if(response.body()._isSuccess == true){
                                        if(response.body()._ErrorMsg.equals("") == false){
                                            MClosePageLoader ();
                                            MShowAPIProgressError (response.body()._ErrorMsg);
                                        }
                                        else {
                                            //Disable the Validation
                                            _TextInput_Schedule_AddAilment_AilmentTypeError.setError(null);
                                            // Until this assignment the dialog's loop over
                                            // _AilmentList throws, and MAilmentListDialog shows
                                            // its connection toast instead of opening.
                                            _AilmentList = response.body()._List_AilmentS;
                                            MClosePageLoader ();

                                        }
                                    }
                                    else {
                                        //Error with the API
                                        MClosePageLoader ();
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }
                                else {
                                    //If the API isn't successful
                                    MServerErrorLoad ();
                                }
                            }
                            @Override
                            public void onFailure(Call<RSLT_GetAllAilments> call, Throwable t) {
                                //Show the server error dialog.
                                MServerErrorLoad ();
                            }
                        });
                    } catch (Exception ignore){
                        MErrorLoad ();
                    }
                }
            });

        } catch (Exception ignore){
            // Reached only if creating the Handler or posting the message throws.
            Toast.makeText(_CONTEXT, "Orchard Care has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    ** Dialog Methods
    ** */
    private void MAilmentListDialog () {
        try {
            //Open up the Dialog
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            // Labels come from _Ailment1 in list order, so a dialog row index equals the list
            // index that MSelectAilment and the submit use later.
            ArrayList <String> strAilments = new ArrayList<>();
            for (MDL_Ailment Ailment : _AilmentList) {
                strAilments.add(Ailment._Ailment1);
            }
            // Sizing the array to the list length lets toArray fill it directly.
            String[] mAilmentList = strAilments.toArray(new String[_AilmentList.size()]);

            //Declaration
            mBuilder.setTitle("Ailment type")
                    .setPositiveButton ("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling clears the pending row, so the next open starts with
                            // nothing checked; the confirmed _AilmentAddedSelected is left as it
                            // was.
                            dialog.cancel();
                            //Null the Selection
                            _AilmentSelection = -1;
                        }
                    })
                    .setSingleChoiceItems(mAilmentList, _AilmentSelection, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This only records the tap; nothing is confirmed until ADD.
                            _AilmentSelection = which;
                        }
                    });

            //Show the Dialog
            _AlertDialog = mBuilder.create();
            _AlertDialog.show();
            // Keeps the list's scrollbar from fading out; any failure here is ignored.
            try { _AlertDialog.getListView().setScrollbarFadingEnabled(false); } catch(Exception ignore){}

            //ROUTE CLICKS
            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener () {
                public void onClick(View view) {
                    MSelectAilment ();
                }
            });
            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _AlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
        } catch (Exception ignore){
            Toast.makeText(_CONTEXT, "Orchard Care has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }
    private void MSelectAilment () {
        try {
            // With no row checked, the dialog stays open and a toast asks for a choice.
            if(_AilmentSelection != -1){
                //Set the Added Selected
                _AilmentAddedSelected = _AilmentSelection;
                _TBV_Schedule_AddAilment_AilmentType.setText(_AilmentList.get(_AilmentAddedSelected)._Ailment1);
                //Set the Selected AilmentId
                str_Selected_Ailment_Id = String.valueOf(_AilmentList.get(_AilmentAddedSelected)._AilmentID);

                //Disable Error
                MAilmentTypeValidation ();

                //Dismiss the Dialog
                if(_AlertDialog != null){
                    _AlertDialog.dismiss();
                }
            }
            else {
                Toast.makeText(_CONTEXT, "Please select an Ailment.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore){
            Toast.makeText(_CONTEXT, "Orchard Care has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    ** Validation
    ** */
    private void MAilmentTypeValidation () {
        // The text is trimmed, so a label of only spaces also counts as empty.
        if(_TBV_Schedule_AddAilment_AilmentType.getText().toString().trim().isEmpty()){
            _TextInput_Schedule_AddAilment_AilmentTypeError.setError("Ailment Type is required");
        }
        else {
            _TextInput_Schedule_AddAilment_AilmentTypeError.setError(null);
        }
    }
    private boolean MAddAilmentValidation () {
        MAilmentTypeValidation ();
        // Reads the error back rather than the text. True means invalid, which is why the submit
        // returns when it is true.
        return !TextUtils.isEmpty(_TextInput_Schedule_AddAilment_AilmentTypeError.getError());
    }

    /*
    ** OnClick Method
    ** */
    @Override
    public void onClick(View view) {
        // Only the date row and the ailment-type row register this listener; other ids match no
        // case and do nothing.
        switch (view.getId()){
            case R.id.LIN_Schedule_AddAilment_Date:
                MSetAddAilmentDate ();
                break;
            case R.id.LIN_Schedule_AddAilment_AilmentType:
                MAilmentListDialog ();
                break;
        }
    }
}
