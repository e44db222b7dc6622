/*
 * Lets the user build a list of mood entries for one daily log and submit them together in a
 * single request. MInit reads the log ID and task date from the launching intent, wires the mood,
 * time and date pickers, binds the list to a RecyclerView and fetches the available moods. Each
 * "add" validates the current fields, appends a MDL_MoodLog to the shared in-memory list and
 * resets the inputs back to today. The submit menu item joins every entry into '#'-separated
 * strings and posts them, closing the screen on success. While entries are unsaved, leaving
 * through back or home first asks for confirmation.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Adapters.CL_Schedule_Action_Moodlog_Adapter;
import digital.storm.thryvesupporter.Models.MDL_Mood;
import digital.storm.thryvesupporter.Models.MDL_MoodLog;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAll_Mood;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Threads.CL_DatepickerProcess;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_NetworkReceiver;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Range_TimePickerDialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Retrofit_API_JsonObjects;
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

public class Activity_Schedule_Action_MoodLog extends AppCompatActivity {

    /**
     * Both this context and the helper instances below are created in MInit, which must run before
     * any listener or network callback uses them.
     */
    Context         _CONTEXT;
    CL_Constants_Globals                                   _CONSTANTS;
    CL_Retrofit_API_JsonObjects                            _JsonClass;
    CL_Range_TimePickerDialog                              _TimepickerDialog;
    DatePickerDialog.OnDateSetListener                     _OnDateListener;
    Calendar                                               _Calendar;
    SimpleDateFormat                                       _Format;
    Retrofit                                               _Retrofit;
    INF_Retrofit_API_Interface                             _APIInterface;
    CL_NetworkReceiver _NetworkReceiver;
    ProgressDialog                                         _ProgressDialog;
    CL_Schedule_Action_Moodlog_Adapter                     _MoodLogAdapter;
    LinearLayoutManager                                    _LayoutManager;
    AlertDialog                         _MoodDialog;
    AlertDialog                         _ConfirmDialog;

    TextView                            _TBV_Schedule_Action_MoodLogHeader;
    TextView                            _TBV_Schedule_MoodLog_Date;
    TextInputLayout                     _TextInput_Date;
    TextView                            _TBV_Schedule_MoodLog_Time;
    TextInputLayout                     _TextInput_Time;
    TextView                            _TBV_Schedule_MoodLog_Mood;
    TextInputLayout                     _TextInput_Mood;
    TextInputLayout                     _TextInput_AdditionalInfo;
    Button                              _BTN_AddMoodLog;
    /**
     * Selected date as "yyyy-MM-dd". Both the "Today" comparison and the future-time check rely on
     * this exact format.
     */
    String                              _Date;
    /**
     * Today's date in the same "yyyy-MM-dd" format as _Date, so the two can be compared with
     * equals().
     */
    String                              _TodayDate;
    String                              _DailyLogID;
    LinearLayout                        _LL_Loader;
    LinearLayout                        _LL_Content;
    LinearLayout                        _LIN_Time;
    LinearLayout                        _LIN_Date;
    LinearLayout                        _LIN_Mood;
    RecyclerView _TBL_Moodlog;

    /**
     * Filled in the same order as _MoodDisplayList, so index i in the dialog's label list refers
     * to the mood at index i here.
     */
    ArrayList<MDL_Mood> _MoodList;
    ArrayList<String>   _MoodDisplayList;
    ArrayList<MDL_MoodLog> _MoodLogList;

    /**
     * Index of the item checked in the open mood dialog, or -1 when nothing is checked.
     */
    int                 _MoodSelection;
    /**
     * ID of the mood last confirmed in the dialog. It is reset to -1 after each entry is added, so
     * the next dialog opens with nothing preselected.
     */
    long                _MoodIDSelection;
    /**
     * Set to true once an entry is added. While true, back and home show MConfirmDialog instead of
     * closing.
     */
    boolean             _UnsavedChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_action_mood_log);
        // Cleared before MInit so a fresh screen can be closed without the confirmation prompt.
        _UnsavedChanges = false;
        MInit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mrf_submit_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        if(item.getItemId()==android.R.id.home ){

            // With no pending entries the screen closes at once. Otherwise the user has to confirm
            // that the list will be discarded.
            if(_UnsavedChanges==false)
            {
                finish();
            }
            else{
                MConfirmDialog();
            }
        }
        else if(item.getItemId()==R.id.action_Submit)
        {
            // The submit item sends the whole accumulated list, not the fields currently being
            // edited.
            MAddMoodLogs();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Mirrors the toolbar home handling so both ways of leaving share the same unsaved-changes
        // check.
        if(_UnsavedChanges==false)
        {
            super.onBackPressed();
        }else{
            MConfirmDialog();
        }

    }
    /**
     * Any exception here, such as a missing or unparsable task date, is caught below. MErrorLoad
     * then reveals the content with an error toast, and the mood list is never requested.
     */
    private void MInit(){
        try{
            _CONTEXT= this;
            _CONSTANTS =new CL_Constants_Globals();
            _JsonClass=new CL_Retrofit_API_JsonObjects();
            _TBV_Schedule_MoodLog_Mood=findViewById(R.id.TBV_Schedule_Action_MoodLog_Mood);
            _TBV_Schedule_MoodLog_Time =findViewById(R.id.TBV_Schedule_Action_MoodLog_Time);
            _TBV_Schedule_MoodLog_Date=findViewById(R.id.TBV_Schedule_Action_MoodLog_Date);
            _LIN_Time=findViewById(R.id.LIN_Schedule_Action_MoodLog_Time);
            _LIN_Mood=findViewById(R.id.LIN_Schedule_Action_MoodLog_Mood);
            _LIN_Date=findViewById(R.id.LIN_Schedule_Action_MoodLog_Date);
            _BTN_AddMoodLog=findViewById(R.id.BTN_Schedule_Action_MoodLog_AddMoodLog);
            _TextInput_AdditionalInfo=findViewById(R.id.textInput_Schedule_Action_MoodLog_AdditionalInfo);
            _TextInput_Mood=findViewById(R.id.textInput_Schedule_Action_MoodLog_Mood);
            _TextInput_Time=findViewById(R.id.textInput_Schedule_Action_MoodLog_Time);
            _TextInput_Date=findViewById(R.id.textInput_Schedule_Action_MoodLog_Date);
            _TBL_Moodlog=findViewById(R.id.TBL_Schedule_Action_MoodLog_MoodLogList);

            Intent intent = getIntent();
            // Both extras are read as Serializable and cast to String. _TaskDate must match the
            // "yyyy-MM-dd'T'HH:mm:ss" pattern used below.
            _DailyLogID = (String) intent.getSerializableExtra("_DailyLogID");
            _Date = (String) intent.getSerializableExtra("_TaskDate");

            _TBV_Schedule_Action_MoodLogHeader =findViewById(R.id.TBV_Schedule_Action_MoodLogHeader);

            //Set Toolbar
            Toolbar toolbar = findViewById(R.id.tb_Schedule_Comment_AddCommentTab);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);
            getSupportActionBar().setTitle("Mood evaluation");

            // The task date arrives with a time part. It is parsed once and reformatted to
            // "yyyy-MM-dd" so it can be compared to today and later joined with the chosen time.
            _Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = _Format.parse(_Date);
            _Format = new SimpleDateFormat("yyyy-MM-dd");
            _Date  = _Format.format(date);

            //Get Current Date
            _TodayDate=_Format.format(Calendar.getInstance().getTime());

            // The label shows "Today" when the task date is the current day. Any other day is
            // shown as day and short month name, for example "07 Mar".
            if(_TodayDate.equals(_Date))
            {
                _TBV_Schedule_MoodLog_Date.setText("Today");
            }else{
                _Format = new SimpleDateFormat("dd MMM");
                _TBV_Schedule_MoodLog_Date.setText(_Format.format(date));
            }

            //Click Listers
            _BTN_AddMoodLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MAddMoodLog();
                }
            });

            _LIN_Mood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MMoodDialog();
                }
            });

            _LIN_Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MTimePickerDialog();
                }
            });

            _LIN_Date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker always opens on the current date rather than on the date already
                    // chosen.
                    _Calendar= Calendar.getInstance();
                    int year=_Calendar.get(Calendar.YEAR);
                    int month=_Calendar.get(Calendar.MONTH);
                    int day=_Calendar.get(Calendar.DAY_OF_MONTH);

                    // _OnDateListener is read at click time, so it has been assigned further down
                    // by the time any click can happen.
                    DatePickerDialog datePicker=new DatePickerDialog(_CONTEXT, R.style.Theme_Datepicker ,_OnDateListener,year,month,day);
                    datePicker.show();
                    // Dialog buttons exist only after show(), so the restyling has to follow that
                    // call.
                    datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setText("DONE");
                    datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
                    datePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText("CANCEL");
                    datePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));

                }
            });

            _OnDateListener=new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {

                    Handler handler=new Handler();
                    // The picked values are carried into CL_DatepickerProcess and read back as
                    // _Year, _Month and _DayOfMonth inside run().
                    handler.post(new CL_DatepickerProcess(year,month, dayOfMonth) {
                        @Override
                        public void run() {

                            // DatePicker months are zero-based, hence the +1. Month and day are
                            // zero-padded to match the "yyyy-MM-dd" form of _TodayDate. For
                            // example, month index 2 and day 7 give the suffix "-03-07".
                            if((_Month + 1)<10 && _DayOfMonth<10)
                            {
                                _Date = _Year + "-0" + (_Month + 1) + "-0" + _DayOfMonth;
                            }else if((_Month + 1)<10)
                            {
                                _Date = _Year + "-0" + (_Month + 1) + "-" + _DayOfMonth;
                            }
                            else if(_DayOfMonth<10)
                            {
                                _Date = _Year  + "-" + (_Month + 1) +"-0"+ _DayOfMonth;
                            }else{
                                _Date = _Year + "-" + (_Month + 1) + "-" + _DayOfMonth;
                            }

                            if(_TodayDate.equals(_Date))
                            {
                                _TBV_Schedule_MoodLog_Date.setText("Today");
                            }else {
                                // If parsing fails, the label silently keeps its previous text.
                                try {
                                    _Format= new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = _Format.parse(_Date);
                                    _Format = new SimpleDateFormat("dd MMM");
                                    _TBV_Schedule_MoodLog_Date.setText(_Format.format(date));

                                } catch (Exception e) {

                                }
                            }

                            // Re-checks the already chosen time against the new date, so moving to
                            // today can flag a time that is now in the future.
                            MTimeDateValidation();

                        }
                    });
                }
            };

            // The adapter holds this same list instance, so adding to it and then calling
            // notifyDataSetChanged refreshes the table.
            _MoodLogList = new ArrayList<>();
            _MoodLogAdapter = new CL_Schedule_Action_Moodlog_Adapter(_CONTEXT,_MoodLogList);
            _LayoutManager = new LinearLayoutManager(_CONTEXT);
            _TBL_Moodlog.setLayoutManager(_LayoutManager);
            _TBL_Moodlog.setItemAnimator(new DefaultItemAnimator());
            _TBL_Moodlog.setAdapter(_MoodLogAdapter);

            // The content area stays hidden behind the loader until this request finishes, whether
            // it succeeds or fails.
            MLoadAllMoods();

        }catch (Exception e)
        {
            MErrorLoad();
        }
    }
    /**
     * Used when a local exception occurs. The page is still revealed so the user is not left on
     * the loader.
     */
    private void MErrorLoad()
    {
        MClosePageLoader();
        Toast.makeText(_CONTEXT, "Acme Helper has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
    }
    /**
     * Used for a non-2xx HTTP status or a transport failure. It shows the shared server-error
     * dialog.
     */
    private void MServerErrorLoad()
    {
        MClosePageLoader();
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }
    /**
     * The views are looked up on every call. The swap from loader to content is posted with a 100
     * ms delay, so it runs after the current message finishes.
     */
    private void MClosePageLoader()
    {
        final Handler handler=new Handler();

        _LL_Content=findViewById(R.id.LL_Content);
        _LL_Loader=findViewById(R.id.LL_Loader);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _LL_Loader.setVisibility(View.GONE);
                _LL_Content.setVisibility(View.VISIBLE);
            }
        },100);
    }
    private void  MLoadAllMoods()
    {
        Handler handler=new Handler();
        // Only the request setup is posted to the main handler. The call itself runs through
        // Retrofit's enqueue, and Retrofit on Android delivers the callbacks back on the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    Call<RSLT_GetAll_Mood> Results = _APIInterface.postGetAllMoods();
                    Results.enqueue(new Callback<RSLT_GetAll_Mood>() {
                        @Override
                        public void onResponse(Call<RSLT_GetAll_Mood> call, Response<RSLT_GetAll_Mood> response) {
                            if (response.isSuccessful()) {
                                RSLT_GetAll_Mood JsonResult = response.body();
                                // A load counts as successful only when the HTTP status is
                                // successful, _isSuccess is true and _ErrorMsg is empty. A true
                                // flag that comes with a message is still reported as an error.
                                if (JsonResult._isSuccess == true) {
                                    if (!JsonResult._ErrorMsg.equals("")) {
                                        MLoadMoodAPIError(JsonResult._ErrorMsg);
                                    } else {
                                        //Add Moods to Worklist
                                        _MoodList = new ArrayList<>();
                                        // Both lists are rebuilt from the same response in the
                                        // same order, which keeps the dialog index and the mood
                                        // object aligned.
                                        _MoodList.addAll(JsonResult._List_MOODS);

                                        _MoodDisplayList = new ArrayList<>();

                                        for (MDL_Mood Mood : JsonResult._List_MOODS) {
                                            _MoodDisplayList.add(Mood._Mood1);
                                        }
                                        // The page is revealed only once both lists exist, so the
                                        // mood dialog can build its choices.
                                        MClosePageLoader();
                                    }
                                } else {
                                    MLoadMoodAPIError(JsonResult._ErrorMsg);
                                }
                            } else {
                                MServerErrorLoad();
                            }
                        }

                        @Override
                        public void onFailure(Call<RSLT_GetAll_Mood> call, Throwable t) {
                            MServerErrorLoad();
                        }
                    });
                } catch (Exception e) {
                    MErrorLoad();
                }
            }
        });
    }
    /**
     * Reveals the page and passes the API's own message to the shared error helper.
     */
    private void MLoadMoodAPIError(String _ErrorMsg)
    {
        MClosePageLoader();
        CL_Utilities.PGeneralAPIError(_ErrorMsg,_CONTEXT,_CONSTANTS);
    }
    /**
     * Adds the entry to the local list only. Nothing is sent until the submit action runs
     * MAddMoodLogs.
     */
    private void MAddMoodLog(){
        try{
            boolean Validation=MAddMoodLogValidation();
            if(Validation==true)
            {
                MDL_MoodLog MoodLog= new MDL_MoodLog();
                // The timestamp joins the selected date and the picked time, for example a date
                // part followed by "T09:05".
                MoodLog._TimeOfMood=_Date + "T" + _TBV_Schedule_MoodLog_Time.getText().toString();
                MoodLog._Mood=new MDL_Mood();
                MoodLog._Mood._Mood1=_TBV_Schedule_MoodLog_Mood.getText().toString();
                MoodLog._MoodID=_MoodIDSelection;
                // Blank additional info leaves _AdditionalInfo null. The submit loop then writes
                // an empty slot for that entry.
                if(!_TextInput_AdditionalInfo.getEditText().getText().toString().isEmpty()) {
                    MoodLog._AdditionalInfo = _TextInput_AdditionalInfo.getEditText().getText().toString();
                }
                _MoodLogList.add(MoodLog);
                _MoodLogAdapter.notifyDataSetChanged();

                _TBV_Schedule_MoodLog_Time.setText(null);
                // The inputs return to their default state. Setting the label to "Today" is
                // matched by resetting _Date to _TodayDate below, so the label and the stored
                // value stay consistent.
                _TBV_Schedule_MoodLog_Date.setText("Today");
                _TBV_Schedule_MoodLog_Mood.setText(null);
                _TextInput_AdditionalInfo.getEditText().setText(null);
                _MoodIDSelection=-1;

                // The list header is shown only once at least one entry exists.
                _TBV_Schedule_Action_MoodLogHeader.setVisibility(View.VISIBLE);

                _UnsavedChanges=true;
                _Date = _TodayDate;
            }

        }catch (Exception e){
            Toast.makeText(_CONTEXT, "Acme Helper has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Both field checks run first, so every missing field shows its error at once. The future-time
     * check runs only when time and mood are both filled.
     */
    private boolean MAddMoodLogValidation(){
        MTimeValidation();
        MMoodValidation();

        boolean Validation=true;
        // TextUtils.isEmpty treats a null error as empty, so a field whose error was cleared
        // counts as valid.
        if(TextUtils.isEmpty(_TextInput_Time.getError()) && TextUtils.isEmpty(_TextInput_Mood.getError()))
        {
            Validation=MTimeDateValidation();
        }else { Validation =false;}

        return Validation;
    }
    /**
     * Sets or clears the "required" error on the time input, based only on whether a time has been
     * picked.
     */
    private void MTimeValidation()
    {
        if(_TBV_Schedule_MoodLog_Time.getText().toString().isEmpty())
        {
            _TextInput_Time.setError("Time is required");
        }else{
            _TextInput_Time.setError(null);
        }

    }
    /**
     * Sets or clears the "required" error on the mood input. MMoodAdd calls it again after a pick
     * so the error disappears.
     */
    private void MMoodValidation()
    {
        if(_TBV_Schedule_MoodLog_Mood.getText().toString().isEmpty())
        {
            _TextInput_Mood.setError("Mood is required");
        }else{
            _TextInput_Mood.setError(null);
        }

    }
    /**
     * If the mood list has not loaded yet, the lists are still null and the catch shows the toast
     * instead of a dialog.
     */
    private void MMoodDialog(){
        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(_CONTEXT,R.style.GenericDialogTheme);
            String[] moodArray=new String[_MoodDisplayList.size()];
            moodArray=_MoodDisplayList.toArray(moodArray);

            _MoodSelection=-1;

            // Preselects the radio item whose ID matches the last confirmed mood. With no match,
            // -1 leaves every item unchecked.
            for (int i = 0; i< _MoodList.size(); i++)
            {
                if(_MoodList.get(i)._MoodID==_MoodIDSelection)
                {
                    _MoodSelection = i;
                    break;
                }
            }

            // ADD is given a null listener here and replaced after show(). The default listener
            // would dismiss the dialog on any tap, while MMoodAdd keeps it open until a mood is
            // checked.
            builder.setTitle("Select Supported's mood")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Cancelling discards the checked item, so reopening the dialog starts
                            // again from _MoodIDSelection.
                            _MoodSelection =-1;
                        }
                    })
                    .setSingleChoiceItems(moodArray, _MoodSelection, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            _MoodSelection =i;
                        }
                    });

            _MoodDialog= builder.create();
            _MoodDialog.show();

            try{
                // Keeps the scrollbar visible so a long mood list reads as scrollable. Any failure
                // only loses that styling.
                _MoodDialog.getListView().setScrollbarFadingEnabled(false);
            }catch (Exception e){ }

            _MoodDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MMoodAdd();
                }
            });
            _MoodDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _MoodDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        }catch (Exception e){
            Toast.makeText(_CONTEXT, "Acme Helper has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * The ID and label are taken from _MoodList at the checked index, relying on its order
     * matching the dialog labels.
     */
    private void MMoodAdd() {
        if(_MoodSelection !=-1) {
            _MoodIDSelection = _MoodList.get(_MoodSelection)._MoodID;
            _TBV_Schedule_MoodLog_Mood.setText(_MoodList.get(_MoodSelection)._Mood1);
            _MoodDialog.dismiss();
            // Resetting the index means a later dialog gets its preselection only from
            // _MoodIDSelection.
            _MoodSelection =-1;
            MMoodValidation();
        }
        else{
            Toast.makeText(_CONTEXT, "Please select a mood.", Toast.LENGTH_LONG).show();
        }
    }
    private void MTimePickerDialog(){
        // The time picker opens on the current hour and minute.
        Calendar calendar=Calendar.getInstance();
        _TimepickerDialog=new CL_Range_TimePickerDialog(_CONTEXT, R.style.GenericDialogTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Hour and minute are zero-padded into "HH:mm". For example, 9 and 5 give "09:05",
                // and 14 and 30 give "14:30". This text becomes the time part of _TimeOfMood.
                if(hourOfDay<10 && minute<10)
                {
                    _TBV_Schedule_MoodLog_Time.setText("0"+hourOfDay+":0"+minute);
                }else if(hourOfDay<10)
                {
                    _TBV_Schedule_MoodLog_Time.setText("0"+hourOfDay+":"+minute);
                }
                else if (minute<10)
                {
                    _TBV_Schedule_MoodLog_Time.setText(hourOfDay+":0"+minute);
                }else{
                    _TBV_Schedule_MoodLog_Time.setText(hourOfDay+":"+minute);
                }

                // Checks straight away whether the picked time is in the future for the selected
                // date.
                MTimeDateValidation();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

        _TimepickerDialog.show();
        _TimepickerDialog.getButton(TimePickerDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
    }
    private boolean MTimeDateValidation()
    {
        // Passes the "HH:mm" text and the "yyyy-MM-dd" date to the shared helper, which decides
        // whether that moment is in the future.
        boolean isFuture=CL_Utilities.PIsFutureDate(_TBV_Schedule_MoodLog_Time.getText().toString(),_Date,_CONTEXT,_CONSTANTS);

        if(isFuture)
        {
            // A future moment on today is blamed on the time. On any other day it is blamed on the
            // date, and the time field's error is left unchanged.
            if(_Date.equals(_TodayDate))
            {
                _TextInput_Time.setError("A mood cannot be added for a future time");
                _TextInput_Date.setError(null);
            }else{
                _TextInput_Date.setError("A mood cannot be added for a future date");
            }
            return false;
        }else{

            // Both errors are cleared together, so a valid combination removes an error raised
            // earlier from either picker.
            _TextInput_Time.setError(null);
            _TextInput_Date.setError(null);

            return true;
        }

    }
    private void MAddMoodLogs()
    {
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // The progress dialog opens before validation. Every path below, including
                    // failed validation, closes it again.
                    _ProgressDialog= CL_Utilities.PAddingMoodLogsDialog(_CONTEXT);
                    _ProgressDialog.show();
                    boolean Validation= MAddMoodLogsValidations();

                    if(Validation)
                    {
                        _Retrofit=CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface=_Retrofit.create(INF_Retrofit_API_Interface.class);

                        // Each field becomes one string with '#' between entries, and the three
                        // strings line up by position. For example, IDs 3 and 5 with info only on
                        // the second give "3#5" and "#text". The first slot stays empty, so
                        // positions remain aligned.
                        String MoodIDs="";
                        String TimeofMoods="";
                        String AdditionalInfos="";
                        for (int i = 0; i< _MoodLogList.size(); i++)
                        {
                            MoodIDs=MoodIDs+_MoodLogList.get(i)._MoodID;
                            TimeofMoods=TimeofMoods+_MoodLogList.get(i)._TimeOfMood;
                            if(_MoodLogList.get(i)._AdditionalInfo!=null) {
                                AdditionalInfos = AdditionalInfos + _MoodLogList.get(i)._AdditionalInfo;
                            }

                            // The separator goes after every entry except the last, so N entries
                            // produce N-1 '#' characters in each string.
                            if(i != _MoodLogList.size()-1)
                            {
                                MoodIDs=MoodIDs+"#";
                                TimeofMoods=TimeofMoods+"#";
                                AdditionalInfos=AdditionalInfos+"#";
                            }
                        }

                        // The whole list is sent in one request, tied to the daily log ID received
                        // from the launching intent.
                        Call<MDL_GeneralResult> Results = _APIInterface.postScheduleCreateMoodLog(_JsonClass.PPost_Schedule_CreateMoodLog_Json(_DailyLogID,MoodIDs,TimeofMoods,AdditionalInfos));
                        Results.enqueue(new Callback<MDL_GeneralResult>() {

                            @Override
                            public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {

                                if(response.isSuccessful()){
                                    MDL_GeneralResult JsonResult= response.body();

                                    if(JsonResult._isSuccess==true) {

                                        // As with loading, a true flag with a non-empty message is
                                        // treated as a failure and the screen stays open.
                                        if(!JsonResult._ErrorMsg.equals("")){
                                            MCloseAddingMoodLogIndicator();
                                            CL_Utilities.PGeneralAPIError(JsonResult._ErrorMsg,_CONTEXT,_CONSTANTS);
                                        } else{

                                            //Close
                                            MCloseAddingMoodLogIndicator();
                                            // The screen closes only after a fully successful
                                            // save. No result is returned to the caller.
                                            finish();

                                        }
                                    }else{
                                        MCloseAddingMoodLogIndicator();
                                        CL_Utilities.PGeneralAPIError(JsonResult._ErrorMsg,_CONTEXT,_CONSTANTS);
                                    }
                                }else {
                                    MServerErrorAdding();
                                }
                            }

                            @Override
                            public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                                MServerErrorAdding();
                            }
                        });

                    }else{
                        MCloseAddingMoodLogIndicator();
                    }
                }catch (Exception e)
                {
                    MErrorAddMoodLogs();
                }
            }
        });

    }
    /**
     * An empty list shows a toast and stops the submit. Entries still sitting in the input fields
     * do not count.
     */
    private boolean MAddMoodLogsValidations()
    {
        if(_MoodLogList.size()>0)
        {
            return true;
        }else{
            Toast.makeText(_CONTEXT, "Please add a mood log.", Toast.LENGTH_LONG).show();
            return false;
        }

    }
    /**
     * Handles local exceptions during submission. It closes the progress dialog first so the
     * screen does not stay blocked.
     */
    private void MErrorAddMoodLogs()
    {
        MCloseAddingMoodLogIndicator();
        Toast.makeText(_CONTEXT, "Acme Helper has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
    }
    private void MServerErrorAdding()
    {
        MCloseAddingMoodLogIndicator();
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }
    private void MCloseAddingMoodLogIndicator(){
        // The null check covers an exception thrown before the progress dialog was created.
        if(_ProgressDialog !=null)
        {
            _ProgressDialog.dismiss();
        }
    }
    /**
     * Not cancelable, so the user must choose. NO keeps the list, and YES discards it.
     */
    private void MConfirmDialog(){
        AlertDialog.Builder DialogBox;

        try{

            DialogBox = new AlertDialog.Builder(_CONTEXT,R.style.GenericDialogTheme);
            DialogBox.setMessage("You have unsaved changes, continue?")
                    .setCancelable(false)
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("YES", null);


            _ConfirmDialog =DialogBox.create();
            _ConfirmDialog.show();
            Button B_Yes=_ConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            B_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before finish() so no other unsaved-changes check stops
                    // the close.
                    _UnsavedChanges=false;
                    finish();
                }
            });

            Button B_No=_ConfirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            B_Yes.setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
            B_No.setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));

        }catch (Exception e)
        {
            Toast.makeText(_CONTEXT, "Acme Helper has lost connection to it\u2019s database",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onResume() {
        // Initialise Receiver
        _NetworkReceiver = new CL_NetworkReceiver();
        registerReceiver(_NetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }
    @Override
    protected void onPause() {
        // Any open connection-lost dialog is closed before the receiver that drives it is
        // unregistered.
        CL_ConnectionLostDialog.PCloseAlertDialog();
        unregisterReceiver(_NetworkReceiver);
        super.onPause();
    }
}
