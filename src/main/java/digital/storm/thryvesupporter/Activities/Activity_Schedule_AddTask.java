/*
 * Builds the form for scheduling one task for the patient whose ID comes from
 * CL_SharedPreferences: a date, an optional or required time, and fields that depend on the chosen
 * task type. Picking a type in a dialog resets the form and shows that type's section. For
 * Activity, Meal, Medication and Personal Care it first fetches the choice list through Retrofit.
 * Each list dialog writes a pending index, and confirming copies it to a matching *AddedSelected
 * index that validation and submission read. Submitting from the toolbar runs type-specific
 * validators, which store their verdicts as TextInputLayout error text and read them back, then
 * posts the task; a clean server reply closes the screen.
 */
package digital.storm.thryvesupporter.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Adapters.CL_Schedule_AddTask_MedicationTime_Adapter;
import digital.storm.thryvesupporter.Models.MDL_Activity;
import digital.storm.thryvesupporter.Models.MDL_Meal;
import digital.storm.thryvesupporter.Models.MDL_PatientMedication;
import digital.storm.thryvesupporter.Models.MDL_PersonalCare;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllActivities;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllMeals;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetAllPersonalCares;
import digital.storm.thryvesupporter.Models.Results.RSLT_GetCurrentMedication;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Threads.CL_DatepickerProcess;
import digital.storm.thryvesupporter.Utility.CL_Schedule_AddTask_MedicationTime;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_API_ServerError_Dialog;
import digital.storm.thryvesupporter.Utility.Reusable.CL_ConnectionLostDialog;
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
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The whole form state lives in fields: view references, the fetched choice lists, the date and
 * time strings, and pairs of selection indexes. Listeners, validators and submits communicate
 * through these fields rather than through parameters, so changing one method usually means
 * checking who else reads the same field.
 */
public class Activity_Schedule_AddTask extends AppCompatActivity {

    /**
     * _Retrofit and _APIInterface are rebuilt through CL_APIClient before every request, so these
     * fields only hold whatever the latest load or submit created.
     */
    Retrofit _Retrofit;
    INF_Retrofit_API_Interface _APIInterface;
    /**
     * Builds the JSON request bodies for the medication fetch and every submit; created once in
     * MInit and reused.
     */
    CL_Retrofit_API_JsonObjects _JsonObjectClass;
    Context _CONTEXT;
    CL_Constants_Globals _CONSTANTS;
    CL_SharedPreferences _SHAREDPREFERENCE;

    /**
     * Views of the activity, meal, medication, personal care and appointment sections are looked
     * up only when that section loads, so those fields stay null until that type has loaded
     * successfully at least once.
     */
    TextView _TBV_Schedule_AddTask_Date, _TBV_Schedule_AddTask_TaskType, _TBV_Schedule_AddTask_Time, _TBV_Schedule_AddTask_TaskTypeHeader, _TBV_Schedule_AddTask_ActivityType, _TBV_Schedule_AddTask_Meal, _TBV_Schedule_AddTask_Medication, _TBV_Schedule_AddTask_DosageDescription, _TBV_Schedule_AddTask_PersonalCare;
    LinearLayout _LIN_Schedule_AddTask_Date, _LIN_Schedule_AddTask_TaskType, _LIN_Schedule_AddTask_Section_Time, _LIN_Schedule_AddTask_Section_Activity, _LIN_Schedule_AddTask_Section_Appointment, _LIN_Schedule_AddTask_Time, _LIN_Schedule_AddTask_ActivityType, _LIN_Schedule_AddTask_Section_Meal, _LIN_Schedule_AddTask_Meal, _LIN_Schedule_AddTask_Section_Medication, _LIN_Schedule_AddTask_Medication, _LIN_Schedule_AddTask_Section_PersonalCare, _LIN_Schedule_AddTask_PersonalCare, _LIN_Schedule_AddTask_Section_MedicationTimes, _LIN_Schedule_AddTask_AddMedicationTime, _LIN_Loader, _LIN_Content;
    TextInputLayout _TextInput_Schedule_AddTask_TaskTypeError, _TextInput_Schedule_AddTask_AdditionalInfo, _TextInput_Schedule_AddTask_TimeError, _TextInput_Schedule_AddTask_ActivityTypeError, _TextInput_Schedule_AddTask_Date, _TextInput_Schedule_AddTask_MealError, _TextInput_Schedule_AddTask_TimeslotDosage, _TextInput_Schedule_AddTask_MedicationTimeError, _TextInput_Schedule_AddTask_MedicationError, _TextInput_Schedule_AddTask_PersonalCareError, _TextInput_Schedule_AddTask_AppointmentWith, _TextInput_Schedule_AddTask_AppointmentLocation, _TextInput_Schedule_AddTask_AppointmentReason;
    /**
     * Its state is mirrored into _SetTimeState; with it off, the optional time is not validated
     * and is sent empty for activity, meal, mood evaluation and personal care.
     */
    Switch _TGL_Schedule_AddTask_SetTime;
    RelativeLayout _REL_Schedule_AddTask_SetTime;
    /**
     * Shown while a submit request is in flight; dismissed before finish() on success and by each
     * submit error path.
     */
    ProgressDialog _ProgressDialog;

    /**
     * Reassigned between "yyyy-MM-dd" and "dd MMM" where it is used, so its pattern depends on the
     * last writer; read it only right after setting it.
     */
    SimpleDateFormat _Format;

    /**
     * Used only inside MDateValidation, which sets the pattern it needs before each parse.
     */
    SimpleDateFormat _DateFormat;

    //Classes for DateTimePickers
    Calendar _Calendar;

    /**
     * Assigned in MInit after the date row's click listener is registered; that listener reads
     * this field at click time, not at registration, so the order inside MInit works as long as
     * both stay there.
     */
    DatePickerDialog.OnDateSetListener _OnDateListener;

    TimePickerDialog _TimepickerDialog;
    /**
     * Holds the most recently created list or error dialog; the select methods dismiss through
     * this field, so it must still refer to the dialog whose ADD button was pressed.
     */
    AlertDialog _AlertDialog;

    /**
     * _TaskTypeList is fixed in MInit and dispatch compares its strings; the other lists arrive
     * from the API and are indexed by the matching selection fields below.
     */
    ArrayList<String> _TaskTypeList;
    ArrayList<MDL_Activity> _ActivityList;
    ArrayList<MDL_Meal> _MealList;
    ArrayList<MDL_PatientMedication> _MedicationList;
    ArrayList<MDL_PersonalCare> _PersonalCareList;
    /**
     * One entry per medication time row; MAddMedicationTimeRow and MMedicationTimeValidation
     * change this list and then call notifyDataSetChanged on the adapter it was handed to.
     */
    ArrayList<CL_Schedule_AddTask_MedicationTime> _MedicationTimeList;

    CL_Schedule_AddTask_MedicationTime_Adapter _MedicationTimeAdapter;

    /**
     * Shows the medication time rows; its layout manager, animator and adapter are attached in
     * MLoadMedication.
     */
    RecyclerView _TBL_Schedule_AddTask_MedicationTimes;

    //NetworkReceiver
    CL_NetworkReceiver _NetworkReceiver;



    /**
     * Created together with the RecyclerView setup in MLoadMedication.
     */
    LinearLayoutManager _LinearLayoutManager;

    //Date to check whether its today or not
    String _TodayDate;

    /**
     * _Date holds the picked day as "yyyy-MM-dd" and is set to today in MInit; _Time holds a
     * zero-padded "HH:mm" from the time picker or "" when no time is set, and the date rules and
     * submits treat "" as a date-only task.
     */
    String _Date, _Time = "";

    //Booleans
    boolean _SetTimeState = false;

    //Int
    int _TaskTypeSelection = -1, _ActivitySelection = -1, _MealSelection = -1,  _MedicationSelection = -1, _PersonalCareSelection = -1;
    /**
     * Each category has two indexes: the *Selection one follows taps inside the open dialog, and
     * the *AddedSelected one is copied from it only when ADD confirms, so validation and
     * submission read the confirmed value; -1 means nothing chosen in both.
     */
    int _TaskTypeAddedSelected = -1, _ActivityAddedSelected = -1, _MealAddedSelected = -1,  _MedicationAddedSelected = -1, _PersonalCareAddedSelected = -1;
    private long mLastAddTaskTime = 0; //Variable to ensure submit button cannot be pressed repeatedly.


    /**
     * Hour and minute the time picker opens on, 06:00 before any choice; onTimeSet overwrites them
     * so reopening the picker shows the last chosen time.
     */
    int _Hour = 6, _Minutes = 00;







    /**
     * The layout must be inflated before MInit, because MInit looks up views by id and would get
     * null without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_add_task);
        MInit();
    }

    /**
     * Wires views, listeners, the fixed task type list, today's date and the toolbar; an exception
     * anywhere in here falls to MErrorLoad, which still hides the loader.
     */
    private void MInit() {
        try {

            //This is here because the context needs to be set
            this._CONTEXT = this;
            // Helpers used by later calls: constants passed to the API error display, JSON
            // builders for requests, and the preference store that supplies the patient and
            // supporter IDs.
            _CONSTANTS = new CL_Constants_Globals();
            _JsonObjectClass = new CL_Retrofit_API_JsonObjects();
            _SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);

            //LinearLayouts
            _LIN_Schedule_AddTask_Date = findViewById(R.id.LIN_Schedule_AddTask_Date);
            _LIN_Schedule_AddTask_TaskType = findViewById(R.id.LIN_Schedule_AddTask_TaskType);
            _LIN_Schedule_AddTask_Section_Time = findViewById(R.id.LIN_Schedule_AddTask_Section_Time);
            _LIN_Schedule_AddTask_Time = findViewById(R.id.LIN_Schedule_AddTask_Time);

            //TextViews
            _TBV_Schedule_AddTask_Date = findViewById(R.id.TBV_Schedule_AddTask_Date);
            _TBV_Schedule_AddTask_TaskType = findViewById(R.id.TBV_Schedule_AddTask_TaskType);
            _TBV_Schedule_AddTask_TaskTypeHeader = findViewById(R.id.TBV_Schedule_AddTask_TaskTypeHeader);
            _TBV_Schedule_AddTask_Time = findViewById(R.id.TBV_Schedule_AddTask_Time);

            //Textinputlayouts
            _TextInput_Schedule_AddTask_TaskTypeError = findViewById(R.id.textInput_Schedule_AddTask_TaskTypeError);
            _TextInput_Schedule_AddTask_AdditionalInfo = findViewById(R.id.textInput_Schedule_AddTask_AdditionalInfo);
            _TextInput_Schedule_AddTask_TimeError = findViewById(R.id.textInput_Schedule_AddTask_TimeError);
            _TextInput_Schedule_AddTask_Date = findViewById(R.id.textInput_Schedule_Action_AddTask_Date);

            //Switches
            _TGL_Schedule_AddTask_SetTime = findViewById(R.id.TGL_Schedule_AddTask_SetTime);

            //RelativeLayouts
            _REL_Schedule_AddTask_SetTime = findViewById(R.id.REL_Schedule_AddTask_SetTime);

            //Linear Layouts
            _LIN_Schedule_AddTask_Section_Activity = findViewById(R.id.LIN_Schedule_AddTask_Section_Activity);
            _LIN_Schedule_AddTask_Section_Appointment = findViewById(R.id.LIN_Schedule_AddTask_Section_Appointment);
            _LIN_Schedule_AddTask_Section_Meal = findViewById(R.id.LIN_Schedule_AddTask_Section_Meal);
            _LIN_Schedule_AddTask_Section_Medication = findViewById(R.id.LIN_Schedule_AddTask_Section_Medication);
            _LIN_Schedule_AddTask_Section_PersonalCare = findViewById(R.id.LIN_Schedule_AddTask_Section_PersonalCare);
            _LIN_Schedule_AddTask_Section_MedicationTimes = findViewById(R.id.LIN_Schedule_AddTask_Section_MedicationTimes);

            //DateTimePickers and Interfaces

            _LIN_Schedule_AddTask_Date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh Calendar on each click makes the picker open on the current day
                    // rather than on the last picked one.
                    _Calendar = Calendar.getInstance();
                    int year = _Calendar.get(_Calendar.YEAR);
                    int month = _Calendar.get(_Calendar.MONTH);
                    int day = _Calendar.get(_Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePicker = new DatePickerDialog(_CONTEXT,
                            R.style.Theme_Datepicker, _OnDateListener, year, month, day );
                    datePicker.show();
                    // Dialog buttons exist only after show() has run, so relabelling and
                    // recolouring must follow it.
                    datePicker.getButton(AlertDialog.BUTTON_POSITIVE).setText("DONE");
                    datePicker.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colour_Model_BtnText));
                    datePicker.getButton(AlertDialog.BUTTON_NEGATIVE).setText("CANCEL");
                    datePicker.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colour_Model_CancelBtnText));
                }
            });

            // Receives the picked day from the picker opened by the date row and turns it into
            // both the stored _Date string and the visible label.
            _OnDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The formatting is posted to the current thread's queue through
                    // CL_DatepickerProcess, which carries the picked year, zero-based month and
                    // day into the runnable as _Year, _Month and _DayOfMonth.
                    Handler handler = new Handler();
                    handler.post(new CL_DatepickerProcess(year, month, dayOfMonth) {
                        public void run()
                        {
                            //This is used to set the format that will be used to send data to the database.
                            if((_Month+1) < 10 && _DayOfMonth < 10){
                                // DatePicker months are zero-based, so one is added, and
                                // single-digit parts get a leading zero to form "yyyy-MM-dd":
                                // month index 2 with day 7 gives "-03-07", month index 10 with day
                                // 15 gives "-11-15".
                                _Date = _Year + "-0" + (_Month + 1) + "-0" + _DayOfMonth;
                            }else if((_Month+1) < 10){
                                _Date = _Year + "-0" + (_Month + 1) + "-" + _DayOfMonth;
                            }else if(_DayOfMonth < 10){
                                _Date = _Year + "-" + (_Month + 1) + "-0" + _DayOfMonth;
                            }else{
                                _Date = _Year + "-" + (_Month + 1) + "-" + _DayOfMonth;
                            }

                            // A match with the string computed in MInit labels the row "Today";
                            // any other day is reparsed and shown as day and short month name in
                            // the default locale, for example "07 Mar".
                            if(_TodayDate.equals(_Date)){
                                _TBV_Schedule_AddTask_Date.setText("Today");
                            }else{
                                try{
                                    //We parse the date formatt to appropriate label
                                    _Format = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = _Format.parse(_Date);

                                    //Setting the SimpleDateFormat for the label and storing it
                                    _Format = new SimpleDateFormat("dd MMM");
                                    // If parsing throws, the exception is swallowed, so the label
                                    // keeps its previous text while _Date already holds the new
                                    // value.
                                    _TBV_Schedule_AddTask_Date.setText(_Format.format(date));

                                }catch (Exception e){

                                }
                            }
                        }
                    });
                }
            };

            // The task type and time rows open their dialogs; the time row sits in a section that
            // stays hidden until the switch or the task type shows it.
            _LIN_Schedule_AddTask_TaskType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MTaskTypeDialog();
                }
            });

            _LIN_Schedule_AddTask_Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MTimePickerDialog();
                }
            });

            // Re-evaluates after every edit whether additional information is required for the
            // current type, so its error appears or clears as the user types.
            _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    MAdditionalInfoSectionCheck();

                }
            });


            //Other listeners
            _TGL_Schedule_AddTask_SetTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch on reveals either the medication times list or the single
                    // time row, depending on the confirmed task type.
                    if(isChecked){
                        MShowTimepicker();
                    }else{
                        MHideTimepicker();
                        // A time switched off is dropped, as the submit drops it, so validation
                        // does not check it either.
                        _Time = "";
                        _TBV_Schedule_AddTask_Time.setText(null);
                    }
                    // Validators and several submits read this flag instead of the switch itself,
                    // so it must follow every change, including the programmatic uncheck in
                    // MResetDisplay.
                    _SetTimeState = isChecked;
                }
            });






            //END of Handlers

//            TASK TYPE LIST
            _TaskTypeList = new ArrayList<String>();
            // The order fixes the dialog positions that _TaskTypeSelection indexes; dispatch
            // elsewhere compares these exact strings, so renaming an entry means updating every
            // equals check that names it.
            _TaskTypeList.add("Activity");
            _TaskTypeList.add("Appointment");
            _TaskTypeList.add("Incident");
            _TaskTypeList.add("Meal");
            _TaskTypeList.add("Medication");
            _TaskTypeList.add("Mood Evaluation");
            _TaskTypeList.add("Personal Care");

//            Get the date today and formatitging it

            _Format = new SimpleDateFormat("yyyy-MM-dd");
            Date time = Calendar.getInstance().getTime();
            // Today's date in the same pattern as _Date, computed once here; the date listener
            // compares against it to choose the "Today" label.
            _TodayDate = _Format.format(time);
            // Defaults the task to today, so a submit without opening the date picker still has a
            // date to send.
            _Date = _TodayDate;
            _TBV_Schedule_AddTask_Date.setText("Today");

//            ACTION BAR
            Toolbar toolbar = findViewById(R.id.tb_Schedule_AdTask_Tab);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Home shows a cancel icon; onOptionsItemSelected finishes the screen when it is
            // tapped.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);
            getSupportActionBar().setTitle("Add task");
            // Swaps the loader for the form once setup is done, after the 100 ms delay
            // MClosePageLoader applies.
            MClosePageLoader();
        } catch (Exception e) {
            // A setup failure still ends with the loader hidden and a toast.
            MErrorLoad();
        }



    }


        //FUNCTIONS

    private void MErrorLoad() {
        // Shared fallback for local exceptions while loading: hides the loader and shows a long
        // connection toast.
        MClosePageLoader();
        Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
    }

    /**
     * Used when a load request gets an HTTP error status or fails outright; hides the loader and
     * opens the shared server error dialog.
     */
    private void MServerErrorLoad() {
        MClosePageLoader();
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }

    /**
     * Looks up the loader and content on each call and swaps them 100 ms later on this thread's
     * queue. MShowPageLoader uses the same delay, so two calls in a row run in call order: show
     * followed by close ends with the form visible, as in MLoadIncident.
     */
    private void MClosePageLoader() {
        final Handler _Handler = new Handler();
        _LIN_Loader = findViewById(R.id.LIN_Loader);
        _LIN_Content = findViewById(R.id.LIN_Content);
        _Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _LIN_Loader.setVisibility(View.GONE);
                _LIN_Content.setVisibility(View.VISIBLE);
            }
        }, 100);
    }
    /**
     * Mirror of MClosePageLoader: after 100 ms shows the loader and hides the form, used while a
     * list request is pending.
     */
    private void MShowPageLoader() {
        final Handler _Handler = new Handler();
        _LIN_Content = findViewById(R.id.LIN_Content);
        _LIN_Loader = findViewById(R.id.LIN_Loader);
        _Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _LIN_Loader.setVisibility(View.VISIBLE);
                _LIN_Content.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * Opens a time picker on the last chosen hour and minute with the 24-hour view off; the result
     * is still stored as a zero-padded 24-hour "HH:mm" string in _Time and shown in the time
     * label.
     */
    private void MTimePickerDialog() {


        _TimepickerDialog = new TimePickerDialog(_CONTEXT, R.style.GenericDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {


                // Each part under 10 gets a leading zero: 9 and 5 give "09:05", 14 and 5 give
                // "14:05", 9 and 30 give "09:30", and 14 and 30 give "14:30"; MDateValidation
                // later parses this with pattern HH:mm.
                if(hourOfDay < 10 && minute < 10){
                    _Time = "0" + hourOfDay + ":0" + minute;
                    _TBV_Schedule_AddTask_Time.setText(_Time);
                }else if(hourOfDay < 10){
                    _Time = "0" + hourOfDay + ":" + minute;
                    _TBV_Schedule_AddTask_Time.setText(_Time);
                }else if(minute < 10){
                    _Time = hourOfDay + ":0" + minute;
                    _TBV_Schedule_AddTask_Time.setText(_Time);
                }else{
                    _Time = hourOfDay + ":" + minute;
                    _TBV_Schedule_AddTask_Time.setText(_Time);
                }




                // Remembered so the next opening of the picker starts on this time.
                _Hour = hourOfDay;
                _Minutes = minute;
                // Clears the "Time is required" error now that the label holds text.
                MTimeValidation();

            }
        }, _Hour, _Minutes, false);
        _TimepickerDialog.show();
        // Buttons exist only after show(), so the cancel colour is set afterwards.
        _TimepickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

    }

    /**
     * Medication tasks use the list of time rows in place of the single time row; with no
     * confirmed type the single row is shown.
     */
    private void MShowTimepicker() {

        if (_TaskTypeAddedSelected != -1){

            if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Medication")){
                _LIN_Schedule_AddTask_Section_MedicationTimes.setVisibility(View.VISIBLE);
            }else{
                _LIN_Schedule_AddTask_Section_Time.setVisibility(View.VISIBLE);
            }
        }else{
            _LIN_Schedule_AddTask_Section_Time.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Hides whichever time section MShowTimepicker would show for the current confirmed type.
     */
    private void MHideTimepicker() {
        if(_TaskTypeAddedSelected != -1){
            if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Medication")){
                _LIN_Schedule_AddTask_Section_MedicationTimes.setVisibility(View.GONE);
            }else{
                _LIN_Schedule_AddTask_Section_Time.setVisibility(View.GONE);
            }
        }else{
            _LIN_Schedule_AddTask_Section_Time.setVisibility(View.GONE);
        }

    }

    /**
     * Single-choice dialog over _TaskTypeList, pre-checked with the pending index, where -1 checks
     * nothing. Taps only update _TaskTypeSelection; ADD applies it through MLoadSelectedSection,
     * and CANCEL resets the pending index while the confirmed type and its section stay as they
     * were.
     */
    private void MTaskTypeDialog() {
        try
        {

            AlertDialog.Builder taskTypeDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            String[] taskTypeListArray = new String[_TaskTypeList.size()];

            // toArray fills the pre-sized array, giving the dialog one label per task type in list
            // order.
            taskTypeListArray = _TaskTypeList.toArray(taskTypeListArray);

            taskTypeDialog.setTitle("Task type")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            _TaskTypeSelection = -1;
                        }
                    }).setSingleChoiceItems(taskTypeListArray, _TaskTypeSelection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selected) {
                    _TaskTypeSelection = selected;
                }
            });

            _AlertDialog = taskTypeDialog.create();
            _AlertDialog.show();

            try{
                // Keeps the list's scrollbar from fading; any exception here is swallowed so the
                // rest of the dialog set-up still runs.
                _AlertDialog.getListView().setScrollbarFadingEnabled(false);
            }catch(Exception e){
                //Suppress exception
            }

            // Setting the button's own listener after show() replaces the dialog's default
            // handling of that click; this one dismisses explicitly after MLoadSelectedSection,
            // even when nothing was chosen.
            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLoadSelectedSection();
                    _AlertDialog.dismiss();
                }
            });

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _AlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Confirms the pending task type, clears the form and loads that type's section; with nothing
     * chosen it only toasts and leaves the current form untouched.
     */
    private void MLoadSelectedSection() {
        try
        {
            if(_TaskTypeSelection != -1){
                // Set before MResetDisplay so that, if the switch was on, the listener fired by
                // its setChecked(false) hides the time section for the new type.
                _TaskTypeAddedSelected = _TaskTypeSelection;

                MResetDisplay();
//            Set the text to selected task type
                _TBV_Schedule_AddTask_TaskType.setText(_TaskTypeList.get(_TaskTypeAddedSelected));


                // Dispatch by label text; each loader shows its own section, and Activity, Meal,
                // Medication and Personal Care first fetch their data from the API.
                if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Activity")){

                    MLoadActivity();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Appointment")){

                    MLoadAppointment();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Incident")){

                    MLoadIncident();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Meal")){

                    MLoadMeal();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Medication")){

                    MLoadMedication();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Mood Evaluation")){

                    MLoadMoodEvaluation();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Personal Care")){

                    MLoadPersonalCare();
                }

            }else{
                // With no selection nothing on the form changes except this toast; the ADD handler
                // still dismisses the dialog.
                Toast.makeText(_CONTEXT, "Please select a task type", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Progress dialog built by CL_Utilities with the text "Adding"; the reference is kept so
     * MDismissProgressDialog can close it.
     */
    private void MShowProgressDialog() {

        _ProgressDialog = CL_Utilities.PAnyGeneralProgressDialog(_CONTEXT, "Adding");
        _ProgressDialog.show();
    }
    /**
     * The null check covers error paths reached before any progress dialog was ever shown.
     */
    private void MDismissProgressDialog() {
        if (_ProgressDialog != null){
            _ProgressDialog.dismiss();
        }

    }

    /**
     * Closes the progress dialog, then hands the server's error text and the constants to
     * CL_Utilities for display; the load callbacks use it too, after hiding the loader.
     */
    private void MShowAPIProgressError(String myError) {

        MDismissProgressDialog();
        CL_Utilities.PGeneralAPIError(myError, _CONTEXT, _CONSTANTS);
    }

    /**
     * Live check run from the additional information watcher. Incident always requires the text;
     * Meal and Personal Care require it only when the confirmed item is named "Other", and a
     * non-"Other" item leaves the error as it is. Any other type, or no type, has the error
     * cleared. Activity items named "Other" are checked only at submit, in MActivityValidation.
     */
    private void MAdditionalInfoSectionCheck() {
        if(_TaskTypeAddedSelected != -1){
            if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Incident")){
                MAdditionalInfoValidation();
            }else if(_TaskTypeList.get(_TaskTypeAddedSelected).equals("Meal")) {

                if(_MealAddedSelected != -1){
                    // A confirmed meal index implies _MealList was filled, since MSelectMeal can
                    // only run after the meal request succeeded.
                    if(_MealList.get(_MealAddedSelected)._Meal1.equals("Other")){
                        MAdditionalInfoValidation();
                    }
                }
            }else if(_TaskTypeList.get(_TaskTypeAddedSelected).equals("Personal Care")) {
                if(_PersonalCareAddedSelected != -1){
                    if(_PersonalCareList.get(_PersonalCareAddedSelected)._PersonalCare1.equals("Other")){
                        MAdditionalInfoValidation();
                    }
                }
            }else{
                _TextInput_Schedule_AddTask_AdditionalInfo.setError(null);
            }
        }else{
            _TextInput_Schedule_AddTask_AdditionalInfo.setError(null);
        }
    }

    //ACTION BAR OPTIONS
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mrf_add_item, menu);
        // Returning true shows the inflated menu, which holds the add action handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, shown as a cancel icon, leaves without saving; the add action starts MSubmitTask.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_Add) {
            MSubmitTask();
        }
        // Both cases still fall through to the superclass, whose return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour; nothing entered on the form is saved.
        super.onBackPressed();

    }

    //Tasktype functions
    private void MLoadActivity() {
        // Fetches every activity type and, on a clean reply, shows the activity section, binds its
        // views and makes its row open MActivityListDialog; any error hides the loader and reports
        // through the API or server error paths, leaving the section hidden.
        try
        {

            // Posting the work lets the current click and MResetDisplay finish before the loader
            // and request start.
            final Handler _Handler = new Handler();
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        MShowPageLoader();

                        // A Retrofit instance and interface are built for each request through
                        // CL_APIClient.
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        _APIInterface.postGetAllActivities().enqueue(new Callback<RSLT_GetAllActivities>() {
                            @Override
                            public void onResponse(Call<RSLT_GetAllActivities> call, Response<RSLT_GetAllActivities> response) {
                                if(response.isSuccessful()){
                                    // Success needs three things: an HTTP success status,
                                    // _isSuccess set in the body and an empty _ErrorMsg; the two
                                    // body-level failures show the server's message.
                                    if(response.body()._isSuccess){
                                        if(response.body()._ErrorMsg.equals("")){

                                            _LIN_Schedule_AddTask_Section_Activity.setVisibility(View.VISIBLE);

                                            // Section views are looked up only now, so they stay
                                            // null until the first successful load of this type.
                                            _TextInput_Schedule_AddTask_ActivityTypeError = findViewById(R.id.textInput_Schedule_AddTask_ActivityTypeError);
                                            _TBV_Schedule_AddTask_ActivityType = findViewById(R.id.TBV_Schedule_AddTask_ActivityType);
                                            _LIN_Schedule_AddTask_ActivityType = findViewById(R.id.LIN_Schedule_AddTask_ActivityType);
                                            _TextInput_Schedule_AddTask_ActivityTypeError.setError(null);

                                            // MActivityListDialog builds its labels from this
                                            // list, and MActivitySubmit reads the ID at
                                            // _ActivityAddedSelected from it.
                                            _ActivityList = response.body()._List_ACTIVITIES;

                                            // Set on each successful load; a later load replaces
                                            // the listener with an equal one.
                                            _LIN_Schedule_AddTask_ActivityType.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MActivityListDialog();
                                                }
                                            });

                                            MClosePageLoader();

                                        }else{
                                            MClosePageLoader();
                                            // Body-level error: the loader is hidden and the
                                            // server's message shown, with the section left
                                            // hidden.
                                            MShowAPIProgressError(response.body()._ErrorMsg);
                                        }
                                    }else{
                                        MClosePageLoader();
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    // HTTP error status: the server error dialog is shown instead
                                    // of the section.
                                    MServerErrorLoad();
                                }
                            }

                            @Override
                            public void onFailure(Call<RSLT_GetAllActivities> call, Throwable t) {
                                // Transport failure, such as no network, takes the same route as
                                // an HTTP error.
                                MServerErrorLoad();
                            }
                        });
                    }catch (Exception e) {
                        MErrorLoad();
                    }
                }
            });
        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the _Activity1 names of the fetched activities, pre-checking the pending index. ADD is
     * rebound to MSelectActivity, which dismisses only when something was chosen, so pressing ADD
     * with nothing chosen keeps the dialog open and shows a toast.
     */
    private void MActivityListDialog() {

        try
        {

            AlertDialog.Builder activityDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);


            ArrayList<String> listItems = new ArrayList<String>();
            for(MDL_Activity activity: _ActivityList){

                listItems.add(activity._Activity1);
            }
            // Sizing the array from _ActivityList matches listItems: one label per activity, in
            // list order.
            String[] ListArray = listItems.toArray(new String[_ActivityList.size()]);

            activityDialog.setTitle("Activity type")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Cancel clears only the pending choice; an activity already confirmed
                            // stays on the form.
                            _ActivitySelection = -1;
                        }
                    }).setSingleChoiceItems(ListArray, _ActivitySelection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selected) {
                    _ActivitySelection = selected;
                }
            });

            _AlertDialog = activityDialog.create();
            _AlertDialog.show();

            try{
                _AlertDialog.getListView().setScrollbarFadingEnabled(false);
            }catch(Exception e){
                //Suppress exception
            }

            // Replaces the default ADD handling so the dialog closes only when MSelectActivity
            // accepts a choice.
            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MSelectActivity();
                }
            });

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _AlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    private void MSelectActivity() {

        try
        {
            if(_ActivitySelection != -1){
                // Copies the pending choice into the confirmed index that MActivityValidation and
                // MActivitySubmit read.
                _ActivityAddedSelected = _ActivitySelection;

//                SET ACTIVITY TYPE TEXT
                _TBV_Schedule_AddTask_ActivityType.setText(_ActivityList.get(_ActivityAddedSelected)._Activity1);
                // Clears the "Activity Type is required" error now that the label is filled.
                MActivityTypeValidation();

                // The dialog is closed only on a valid choice; the null check covers the field
                // being unset.
                if(_AlertDialog != null){
                    _AlertDialog.dismiss();
                }
            }else{
                Toast.makeText(_CONTEXT, "Please select an activity.", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the appointment section without any request: looks up its three inputs, clears their
     * errors and attaches watchers that revalidate each one after every edit. The time switch row
     * is hidden and the time row shown directly, since MAppointmentValidation always requires a
     * time.
     */
    private void MLoadAppointment() {
        try
        {
            MShowPageLoader();

            final Handler _Handler = new Handler();
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        _LIN_Schedule_AddTask_Section_Appointment.setVisibility(View.VISIBLE);

                        _TextInput_Schedule_AddTask_AppointmentWith = findViewById(R.id.textInput_Schedule_AddTask_AppointmentWith);
                        _TextInput_Schedule_AddTask_AppointmentLocation = findViewById(R.id.textInput_Schedule_AddTask_AppointmentLocation);
                        _TextInput_Schedule_AddTask_AppointmentReason = findViewById(R.id.textInput_Schedule_AddTask_AppointmentReason);

                        // With the switch row hidden, _SetTimeState stays false after
                        // MResetDisplay, so the time row is shown by hand on the next line.
                        _REL_Schedule_AddTask_SetTime.setVisibility(View.GONE);

                        _LIN_Schedule_AddTask_Section_Time.setVisibility(View.VISIBLE);

                        // Errors left from an earlier visit are cleared so the section opens
                        // without warnings until the user edits or submits.
                        _TextInput_Schedule_AddTask_AppointmentWith.setError(null);
                        _TextInput_Schedule_AddTask_AppointmentLocation.setError(null);
                        _TextInput_Schedule_AddTask_AppointmentReason.setError(null);

                        //Add listeners
                        _TextInput_Schedule_AddTask_AppointmentWith.getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                MAppointmentWithValidation();
                            }
                        });
                        _TextInput_Schedule_AddTask_AppointmentLocation.getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                MAppointmentLocationValidation();
                            }
                        });
                        _TextInput_Schedule_AddTask_AppointmentReason.getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                MAppointmentReasonValidation();
                            }
                        });

                        // Queued after MShowPageLoader with the same delay, so it runs second and
                        // leaves the form visible.
                        MClosePageLoader();

                    }catch (Exception e) {
                        MErrorLoad();
                    }
                }
            });
        }
        catch(Exception e)
        {
            MErrorLoad();
        }
    }

    /**
     * Incident needs no list: like Appointment it hides the time switch row and shows the time
     * row, because MIncidentValidation requires a time; it also requires additional information.
     */
    private void MLoadIncident() {
        try
        {
            MShowPageLoader();

            // Without the switch row the time row can only be reached as shown here, and
            // MResetDisplay restores the switch row for the next type.
            _REL_Schedule_AddTask_SetTime.setVisibility(View.GONE);

            _LIN_Schedule_AddTask_Section_Time.setVisibility(View.VISIBLE);


            MClosePageLoader();
        }
        catch(Exception e)
        {
            MErrorLoad();
        }
    }

    /**
     * Same flow as MLoadActivity for meals: on a clean reply shows the meal section, binds its
     * views, stores _MealList and makes the meal row open MMealDialog.
     */
    private void MLoadMeal() {
        try
        {
            final Handler _Handler = new Handler();
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        MShowPageLoader();

                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        _APIInterface.postScheduleGetAllMeals().enqueue(new Callback<RSLT_GetAllMeals>() {
                            @Override
                            public void onResponse(Call<RSLT_GetAllMeals> call, Response<RSLT_GetAllMeals> response) {
                                if(response.isSuccessful()){
                                    if(response.body()._isSuccess){
                                        if(response.body()._ErrorMsg.equals("")){

                                            _LIN_Schedule_AddTask_Section_Meal.setVisibility(View.VISIBLE);

                                            _TextInput_Schedule_AddTask_MealError = findViewById(R.id.textInput_Schedule_AddTask_MealError);
                                            _TBV_Schedule_AddTask_Meal = findViewById(R.id.TBV_Schedule_AddTask_Meal);
                                            _LIN_Schedule_AddTask_Meal = findViewById(R.id.LIN_Schedule_AddTask_Meal);
                                            _TextInput_Schedule_AddTask_MealError.setError(null);

                                            // MMealDialog's labels, the "Other" checks and
                                            // MMealSubmit's meal ID all come from this list.
                                            _MealList = response.body()._List_MEALS;

                                            //Add listeners
                                            _LIN_Schedule_AddTask_Meal.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MMealDialog();
                                                }
                                            });

                                            MClosePageLoader();

                                        }else{
                                            MClosePageLoader();
                                            MShowAPIProgressError(response.body()._ErrorMsg);
                                        }
                                    }else{
                                        MClosePageLoader();
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MServerErrorLoad();
                                }
                            }

                            @Override
                            public void onFailure(Call<RSLT_GetAllMeals> call, Throwable t) {
                                MServerErrorLoad();
                            }
                        });
                    }catch (Exception e) {
                        MErrorLoad();
                    }
                }
            });
        }
        catch(Exception e)
        {
            MErrorLoad();
        }
    }

    /**
     * Single-choice list of _Meal1 names with the same pending and confirmed handling as the
     * activity dialog; ADD goes to MSelectMeal.
     */
    private void MMealDialog() {
        try
        {
            AlertDialog.Builder mealListDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);

            ArrayList<String> listItems = new ArrayList<String>();
            for(MDL_Meal meal: _MealList){

                listItems.add(meal._Meal1);
            }
            String[] ListArray = listItems.toArray(new String[_MealList.size()]);

            mealListDialog.setTitle("Meal Type")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            _MealSelection = -1;
                        }
                    }).setSingleChoiceItems(ListArray, _MealSelection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selected) {
                _MealSelection = selected;
                }
            });

            _AlertDialog = mealListDialog.create();
            _AlertDialog.show();

            try{
                _AlertDialog.getListView().setScrollbarFadingEnabled(false);
            }catch(Exception e){
                //Suppress exception
            }

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSelectMeal();
                }
            });

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _AlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));
        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the meal label from the pending index, confirms it, refreshes the meal error and
     * closes the dialog; with no pending choice it only toasts and the dialog stays open.
     */
    private void MSelectMeal() {
        try
        {
            if(_MealSelection != -1){
//                SET THE TEXT VIEW
                _TBV_Schedule_AddTask_Meal.setText(_MealList.get(_MealSelection)._Meal1);
                _MealAddedSelected = _MealSelection;
                // Clears the "Meal type is required" error now that the label is filled.
                MMealSectionValidation();
                if(_AlertDialog != null){
                    _AlertDialog.dismiss();
                }
            }else{
                Toast.makeText(_CONTEXT, "Please select a meal.", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the current medication of the stored patient. A non-empty list shows the medication
     * section, binds its views and listeners, and starts the time list with one blank row. An
     * empty list shows an error dialog and returns the form to having no task type.
     */
    private void MLoadMedication() {
        try
        {
            final Handler _Handler = new Handler();
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        MShowPageLoader();

                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        // The request body is built from the patient ID in shared preferences,
                        // passed as a string.
                        _APIInterface.postScheduleGetCurrentMedication(_JsonObjectClass.PPost_Schedule_GetCurrentMedication_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()))).enqueue(new Callback<RSLT_GetCurrentMedication>() {
                            @Override
                            public void onResponse(Call<RSLT_GetCurrentMedication> call, Response<RSLT_GetCurrentMedication> response) {
                                if(response.isSuccessful()){
                                    if(response.body()._isSuccess){
                                        if(response.body()._ErrorMsg.equals("")){

                                            // An empty list is handled as having no access to
                                            // medication rather than as an empty section.
                                            if(response.body()._List_PATIENTMEDICATION.size() > 0){

                                                _LIN_Schedule_AddTask_Section_Medication.setVisibility(View.VISIBLE);

                                                _TBV_Schedule_AddTask_DosageDescription = findViewById(R.id.TBV_Schedule_AddTask_DosageDescription);
                                                _TextInput_Schedule_AddTask_TimeslotDosage = findViewById(R.id.textInput_Schedule_AddTask_TimeslotDosage);
                                                _TBL_Schedule_AddTask_MedicationTimes = findViewById(R.id.TBL_Schedule_AddTask_MedicationTimes);
                                                _LIN_Schedule_AddTask_Medication = findViewById(R.id.LIN_Schedule_AddTask_Medication);
                                                _TBV_Schedule_AddTask_Medication = findViewById(R.id.TBV_Schedule_AddTask_Medication);
                                                _TextInput_Schedule_AddTask_MedicationTimeError = findViewById(R.id.textInput_Schedule_AddTask_MedicationTimeError);
                                                _LIN_Schedule_AddTask_AddMedicationTime = findViewById(R.id.LIN_Schedule_AddTask_AddMedicationTime);
                                                _TextInput_Schedule_AddTask_MedicationError = findViewById(R.id.textInput_Schedule_AddTask_MedicationError);

                                                _TextInput_Schedule_AddTask_TimeslotDosage.setError(null);
                                                _TextInput_Schedule_AddTask_MedicationTimeError.setError(null);
                                                _TextInput_Schedule_AddTask_MedicationError.setError(null);

                                                // MMedicationDialog's labels, the dosage text and
                                                // MMedicationSubmit's medication ID come from this
                                                // list.
                                                _MedicationList = response.body()._List_PATIENTMEDICATION;

                                                //Add listeners
                                                _LIN_Schedule_AddTask_Medication.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        MMedicationDialog();
                                                    }
                                                });

                                                // A click anywhere on the medication times section
                                                // appends a blank row through MAddMedicationTimeRow.
                                                _LIN_Schedule_AddTask_Section_MedicationTimes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        MAddMedicationTimeRow();
                                                    }
                                                });

                                                // Starts with one blank row, time "" and no message;
                                                // a fresh list and adapter are created on each load,
                                                // so rows from an earlier visit are dropped.
                                                _MedicationTimeList = new ArrayList<>();
                                                CL_Schedule_AddTask_MedicationTime medTime = new CL_Schedule_AddTask_MedicationTime();
                                                medTime._ErrorMsg = "";
                                                medTime._Time = "";
                                                _MedicationTimeList.add(medTime);
                                                _MedicationTimeAdapter = new CL_Schedule_AddTask_MedicationTime_Adapter(_CONTEXT, _MedicationTimeList);
                                                _LinearLayoutManager = new LinearLayoutManager(_CONTEXT);
                                                _TBL_Schedule_AddTask_MedicationTimes.setLayoutManager(_LinearLayoutManager);
                                                _TBL_Schedule_AddTask_MedicationTimes.setItemAnimator(new DefaultItemAnimator());
                                                _TBL_Schedule_AddTask_MedicationTimes.setAdapter(_MedicationTimeAdapter);



                                            }else{

                                                // The error dialog comes first, then the task type
                                                // label, confirmed index and sections are cleared,
                                                // so a later submit reports the task type as
                                                // missing.
                                                MMedicationError();

                                                //Reset the display
                                                _TBV_Schedule_AddTask_TaskType.setText(null);
                                                // Set before MResetDisplay so its switch handling
                                                // treats the form as having no type and hides the
                                                // single time row.
                                                _TaskTypeAddedSelected = -1;
                                                MResetDisplay();
                                            }

                                            // Reached on both branches, so the loader is hidden
                                            // either way.
                                            MClosePageLoader();

                                        }else{
                                            MClosePageLoader();
                                            MShowAPIProgressError(response.body()._ErrorMsg);
                                        }
                                    }else{
                                        MClosePageLoader();
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MServerErrorLoad();
                                }
                            }

                            @Override
                            public void onFailure(Call<RSLT_GetCurrentMedication> call, Throwable t) {
                                MServerErrorLoad();
                            }
                        });
                    }catch (Exception e) {
                        MErrorLoad();
                    }
                }
            });
        }
        catch(Exception e)
        {
            MErrorLoad();
        }

    }

    /**
     * Single OK dialog stored in _AlertDialog; its button is the negative slot, recoloured after
     * show().
     */
    private void MMedicationError() {
        try
        {
            AlertDialog.Builder medicationDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            medicationDialog.setTitle("Error")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setMessage("Access to medication is limited. Please contact the client.");

            _AlertDialog = medicationDialog.create();
            _AlertDialog.show();
            _AlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Single-choice list of medications with the same pending and confirmed handling as the other
     * list dialogs; ADD goes to MSelectMedication.
     */
    private void MMedicationDialog() {
        try
        {
            AlertDialog.Builder medicationDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);


            ArrayList<String> listItems = new ArrayList<String>();
            for(MDL_PatientMedication medication: _MedicationList){

                // Each label is the description of the medication inside the patient medication
                // entry.
                listItems.add(medication._Medication._Description);
            }
            String[] ListArray = listItems.toArray(new String[_MedicationList.size()]);

            medicationDialog.setTitle("Select Medication")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            _MedicationSelection = -1;
                        }
                    }).setSingleChoiceItems(ListArray, _MedicationSelection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selected) {
                _MedicationSelection = selected;
                }
            });

            _AlertDialog = medicationDialog.create();
            _AlertDialog.show();

            try{
                _AlertDialog.getListView().setScrollbarFadingEnabled(false);
            }catch(Exception e){
                //Suppress exception
            }

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSelectMedication();
                }
            });

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _AlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirms the medication and shows its description, with the entry's _Dosage text beside it,
     * then sets or clears the medication error.
     */
    private void MSelectMedication() {
        try
        {
            if(_MedicationSelection != -1){
                _MedicationAddedSelected = _MedicationSelection;


                _TBV_Schedule_AddTask_Medication.setText(_MedicationList.get(_MedicationAddedSelected)._Medication._Description);
                // Dosage text is display only; the submit sends the separate timeslot dosage
                // input.
                _TBV_Schedule_AddTask_DosageDescription.setText(_MedicationList.get(_MedicationAddedSelected)._Dosage);


                // Decides the error from the confirmed index rather than from the label text.
                MMedicationFieldValidation();
                if(_AlertDialog != null){
                    _AlertDialog.dismiss();
                }

            }else{
                Toast.makeText(_CONTEXT, "Please select a medication", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends a blank row and redraws the list. It needs the list and adapter created by a
     * successful MLoadMedication; before that the null access lands in the catch block and toasts.
     */
    private void MAddMedicationTimeRow() {
        try
        {
            CL_Schedule_AddTask_MedicationTime medTime = new CL_Schedule_AddTask_MedicationTime();
            medTime._Time = "";
            medTime._ErrorMsg = "";
            _MedicationTimeList.add(medTime);
            _MedicationTimeAdapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No extra section or request: only shows and then hides the loader, leaving the date and
     * optional time rows restored by MResetDisplay.
     */
    private void MLoadMoodEvaluation() {
        try
        {
            MShowPageLoader();

            final Handler _Handler = new Handler();
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    MClosePageLoader();
                }
            });
        }
        catch(Exception e)
        {
            MErrorLoad();

        }
    }

    /**
     * Same flow as MLoadMeal for personal care types: stores _PersonalCareList and makes the
     * personal care row open MPersonalCareDialog.
     */
    private void MLoadPersonalCare() {
        try
        {
            final Handler _Handler = new Handler();
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        MShowPageLoader();

                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        _APIInterface.postScheduleGetAllPersonalCares().enqueue(new Callback<RSLT_GetAllPersonalCares>() {
                            @Override
                            public void onResponse(Call<RSLT_GetAllPersonalCares> call, Response<RSLT_GetAllPersonalCares> response) {
                                if(response.isSuccessful()){
                                    if(response.body()._isSuccess){
                                        if(response.body()._ErrorMsg.equals("")){


                                            _LIN_Schedule_AddTask_Section_PersonalCare.setVisibility(View.VISIBLE);

                                            _LIN_Schedule_AddTask_PersonalCare = findViewById(R.id.LIN_Schedule_AddTask_PersonalCare);
                                            _TextInput_Schedule_AddTask_PersonalCareError = findViewById(R.id.textInput_Schedule_AddTask_PersonalCareError);
                                            _TBV_Schedule_AddTask_PersonalCare = findViewById(R.id.TBV_Schedule_AddTask_PersonalCare);
                                            _TextInput_Schedule_AddTask_PersonalCareError.setError(null);

                                            // MPersonalCareDialog's labels, the "Other" checks and
                                            // MPersonalCareSubmit's ID all come from this list.
                                            _PersonalCareList = response.body()._List_PERSONALCARE;

                                            //Add listeners
                                            _LIN_Schedule_AddTask_PersonalCare.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MPersonalCareDialog();
                                                }
                                            });

                                            MClosePageLoader();

                                        }else{
                                            MClosePageLoader();
                                            MShowAPIProgressError(response.body()._ErrorMsg);
                                        }
                                    }else{
                                        MClosePageLoader();
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MServerErrorLoad();
                                }
                            }

                            @Override
                            public void onFailure(Call<RSLT_GetAllPersonalCares> call, Throwable t) {
                                MServerErrorLoad();
                            }
                        });
                    }catch (Exception e) {
                        MErrorLoad();
                    }
                }
            });
        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single-choice list of _PersonalCare1 names with the same pending and confirmed handling as
     * the other list dialogs; ADD goes to MSelectPersonalCare.
     */
    private void MPersonalCareDialog() {
        try
        {
            AlertDialog.Builder personalCareDialog = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);


            ArrayList<String> listItems = new ArrayList<String>();
            for(MDL_PersonalCare personalCare: _PersonalCareList){

                listItems.add(personalCare._PersonalCare1);
            }
            String[] ListArray = listItems.toArray(new String[_PersonalCareList.size()]);

            personalCareDialog.setTitle("Personal care type")
                    .setPositiveButton("ADD", null)
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            _PersonalCareSelection = -1;
                        }
                    }).setSingleChoiceItems(ListArray, _PersonalCareSelection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selected) {
                _PersonalCareSelection = selected;
                }
            });

            _AlertDialog = personalCareDialog.create();
            _AlertDialog.show();

            try{
                _AlertDialog.getListView().setScrollbarFadingEnabled(false);
            }catch(Exception e){
                //Suppress exception
            }

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MSelectPersonalCare();
                }
            });

            _AlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            _AlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirms the choice, fills the label and refreshes its error; an "Other" choice makes
     * additional information required in MAdditionalInfoSectionCheck and MPersonalCareValidation.
     */
    private void MSelectPersonalCare() {
        try
        {
            if(_PersonalCareSelection != -1){
                _PersonalCareAddedSelected = _PersonalCareSelection;
                _TBV_Schedule_AddTask_PersonalCare.setText(_PersonalCareList.get(_PersonalCareAddedSelected)._PersonalCare1);
                MPersonalCareTypeValidation();

                if(_AlertDialog != null){
                    _AlertDialog.dismiss();
                }
            }else{
                Toast.makeText(_CONTEXT, "Please select a personal care type.", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the form to how it looks before a type is chosen: every type section hidden, the
     * time switch row visible and unchecked, the time cleared, and the time, additional
     * information, task type and date errors removed. Per-type selections and text already typed
     * into inputs are left as they are.
     */
    private void MResetDisplay() {
        //Hide all sections
        _LIN_Schedule_AddTask_Section_Activity.setVisibility(View.GONE);
        _LIN_Schedule_AddTask_Section_Appointment.setVisibility(View.GONE);
        _LIN_Schedule_AddTask_Section_Meal.setVisibility(View.GONE);
        _LIN_Schedule_AddTask_Section_Medication.setVisibility(View.GONE);
        _LIN_Schedule_AddTask_Section_PersonalCare.setVisibility(View.GONE);
        _LIN_Schedule_AddTask_Section_MedicationTimes.setVisibility(View.GONE);
        _LIN_Schedule_AddTask_Section_MedicationTimes.setVisibility(View.GONE);
        // Appointment and Incident hide this row; showing it here undoes that for the next type.
        _REL_Schedule_AddTask_SetTime.setVisibility(View.VISIBLE);

        // If the switch was on, this fires its listener, which hides the time section for the
        // newly confirmed type and sets _SetTimeState to false.
        _TGL_Schedule_AddTask_SetTime.setChecked(false);

        // Hidden regardless, covering a switch that was already off while Appointment or Incident
        // had shown the row directly.
        _LIN_Schedule_AddTask_Section_Time.setVisibility(View.GONE);
        //Clear the error messages and the text
        _TBV_Schedule_AddTask_Time.setText(null);
        // Clearing the string along with the label keeps MDateValidation from applying an old time
        // to the new type.
        _Time = "";


        // Field errors from the previous type are removed so the new type's validators start from
        // empty errors.
        _TextInput_Schedule_AddTask_TimeError.setError(null);
        _TextInput_Schedule_AddTask_AdditionalInfo.setError(null);
        _TextInput_Schedule_AddTask_TaskTypeError.setError(null);
        // A date refused under the last type's rule must not hold back the new type.
        _TextInput_Schedule_AddTask_Date.setError(null);
    }

    //Submit the values

    private void MErrorSubmitting() {

        // For local exceptions while preparing a submit: closes the progress dialog and shows the
        // connection toast.
        MDismissProgressDialog();
        Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
    }
    /**
     * For HTTP error statuses or transport failures of a submit: closes the progress dialog and
     * opens the server error dialog.
     */
    private void MServerErrorSubmitting() {
        MDismissProgressDialog();
        CL_API_ServerError_Dialog.POpenAlertDialog(_CONTEXT);
    }
    /**
     * Entry point of the add action: ignores repeated taps, validates for the confirmed type and,
     * when valid, dispatches to that type's submit.
     */
    private void MSubmitTask() {
        //Prevent double click

        if (SystemClock.elapsedRealtime() - mLastAddTaskTime < 1000){
            // A tap within 1000 ms of the last accepted one returns here: with the last accepted
            // at 5000 ms, a tap at 5600 ms is dropped (600 < 1000) and one at 6100 ms goes
            // through.
            return;
        }

        // Logs each accepted tap under a debug tag.
        Log.d("JORDAN DOUBLE CLICK", "Clicke Executer");
        // Stamped before validation, so a tap that fails validation still starts the 1000 ms
        // window.
        mLastAddTaskTime = SystemClock.elapsedRealtime();


        try
        {
            // MSubmitValidation returns false when no type is confirmed, so the list lookups below
            // run only with a valid index.
            boolean isValid = MSubmitValidation();
            if(isValid){

                //Now check the tasktype
                if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Activity")){

                    // Each submit shows its own progress dialog; validation errors instead stay on
                    // the form and nothing is sent.
                    MActivitySubmit();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Appointment")){

                    MAppointmentSubmit();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Incident")){

                    MIncidentSubmit();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Meal")){

                    MMealSubmit();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Medication")){

                    MMedicationSubmit();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Mood Evaluation")){

                    MMoodSubmit();

                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Personal Care")){

                    MPersonalCareSubmit();
                }

            }

        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog, then posts the request with the patient ID, the confirmed
     * activity's ID, additional information, _Date and _Time. A clean reply closes the dialog and
     * finishes the screen; an error keeps the screen open with the form as entered.
     */
    private void MActivitySubmit() {
        try{
            MShowProgressDialog();

            final Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // With the switch off the activity is sent date-only, even if _Time still held
                    // a value.
                    if(_SetTimeState == false){
                        _Time = "";
                    }

                    // The activity ID is read from _ActivityList at the confirmed index, which
                    // MActivityValidation has already required.
                    _APIInterface.postScheduleCreateActivity(_JsonObjectClass.PPost_Schedule_AddActivity_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()), Long.toString(_ActivityList.get(_ActivityAddedSelected)._ActivityID), _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString(), _Date, _Time)).enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if(response.isSuccessful()){
                                if(response.body()._isSuccess){
                                    if(response.body()._ErrorMsg.equals("")){

                                        MDismissProgressDialog();
                                        // Only an empty _ErrorMsg on a successful body counts as
                                        // done; finish() then returns to the previous screen.
                                        finish();

                                    }else{
                                        // Body-level errors show the server's message and leave
                                        // the form editable for another attempt.
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }else{
                                // HTTP error status: the server error dialog replaces the progress
                                // dialog.
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            MServerErrorSubmitting();
                        }
                    });
                }
            });

        }catch (Exception e){

            MErrorSubmitting();
        }
    }
    /**
     * Same request flow as MActivitySubmit, sending the three appointment fields, additional
     * information, _Date and _Time.
     */
    private void MAppointmentSubmit() {
        try{
            MShowProgressDialog();

            final Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    // _Time is sent as set; MAppointmentValidation already required the time label
                    // to be filled.
                    _APIInterface.postScheduleCreateAppointment(_JsonObjectClass.PPost_Schedule_AddAppointment_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()), _TextInput_Schedule_AddTask_AppointmentWith.getEditText().getText().toString(), _TextInput_Schedule_AddTask_AppointmentLocation.getEditText().getText().toString(), _TextInput_Schedule_AddTask_AppointmentReason.getEditText().getText().toString(), _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString(), _Date, _Time)).enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if(response.isSuccessful()){
                                if(response.body()._isSuccess){
                                    if(response.body()._ErrorMsg.equals("")){

                                        MDismissProgressDialog();
                                        finish();

                                    }else{
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }else{
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            MServerErrorSubmitting();
                        }
                    });
                }
            });
        }catch (Exception e){

            MErrorSubmitting();
        }
    }
    /**
     * Same request flow for an incident, sending additional information, _Date and _Time.
     */
    private void MIncidentSubmit() {
        try{
            MShowProgressDialog();

            final Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    // _Time is filled here, because MIncidentValidation requires the time label
                    // before this submit can run.
                    _APIInterface.postScheduleAddIncident(_JsonObjectClass.PPost_Schedule_AddIncident_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()), _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString(), _Date, _Time)).enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if(response.isSuccessful()){
                                if(response.body()._isSuccess){
                                    if(response.body()._ErrorMsg.equals("")){

                                        MDismissProgressDialog();
                                        finish();

                                    }else{
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }else{
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            MServerErrorSubmitting();
                        }
                    });
                }
            });
        }catch (Exception e){

            MErrorSubmitting();
        }
    }
    /**
     * Same request flow for a meal, sending additional information, the confirmed meal's ID, _Date
     * and _Time.
     */
    private void MMealSubmit() {
        try{
            MShowProgressDialog();

            final Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // With the switch off the meal is sent date-only.
                    if(_SetTimeState == false){
                        _Time = "";
                    }

                    // The meal ID is read from _MealList at the confirmed index and sent as a
                    // string.
                    _APIInterface.postScheduleAddMeal(_JsonObjectClass.PPost_Schedule_AddMeal_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()), _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString(), Long.toString(_MealList.get(_MealAddedSelected)._MealID), _Date, _Time)).enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if(response.isSuccessful()){
                                if(response.body()._isSuccess){
                                    if(response.body()._ErrorMsg.equals("")){

                                        MDismissProgressDialog();
                                        finish();

                                    }else{
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }else{
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            MServerErrorSubmitting();
                        }
                    });
                }
            });
        }catch (Exception e){

            MErrorSubmitting();
        }
    }
    /**
     * Sends one request for the confirmed medication with all row times joined into one string,
     * plus the timeslot dosage text, additional information, _Date and the supporter ID from
     * shared preferences.
     */
    private void MMedicationSubmit() {
        try{
            MShowProgressDialog();

            final Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // Built inside the posted runnable, so it reflects the rows as they are when
                    // the request starts.
                    String MedicationTimes = "";

                    // Joins row times with "#" between entries and none after the last: rows
                    // "08:00" and "14:30" give "08:00#14:30", a single row gives its time alone,
                    // and an empty list gives "".
                    for(int x = 0; x < _MedicationTimeList.size(); x++){

                        MedicationTimes += _MedicationTimeList.get(x)._Time;

                        if(x != (_MedicationTimeList.size() - 1)){
                            MedicationTimes += "#";
                        }
                    }

                    String MedicationID = "";
                    // At -1 the ID stays an empty string instead of indexing the list.
                    if(_MedicationAddedSelected != -1){
                        MedicationID = Long.toString(_MedicationList.get(_MedicationAddedSelected)._MedicationID);
                    }

                    // The supporter ID is included only in this request among the submits.
                    _APIInterface.postScheduleAddMedication(_JsonObjectClass.PPost_Schedule_AddMedication_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()), MedicationID, _TextInput_Schedule_AddTask_TimeslotDosage.getEditText().getText().toString(), _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString(), _Date, MedicationTimes, Long.toString(_SHAREDPREFERENCE.get_SupporterID()))).enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if(response.isSuccessful()){
                                if(response.body()._isSuccess){
                                    if(response.body()._ErrorMsg.equals("")){

                                        MDismissProgressDialog();
                                        finish();

                                    }else{
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }else{
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            MServerErrorSubmitting();
                        }
                    });
                }
            });
        }catch (Exception e){

            MErrorSubmitting();
        }
    }
    /**
     * Same request flow for a mood evaluation, sending additional information, _Date and _Time.
     */
    private void MMoodSubmit() {
        try{
            MShowProgressDialog();

            final Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    // With the switch off the evaluation is sent date-only, matching the date-only
                    // branch MDateValidation used.
                    if(_SetTimeState == false){
                        _Time = "";
                    }

                    _APIInterface.postScheduleAddMoodEvaluation(_JsonObjectClass.PPost_Schedule_AddMoodEvaluation_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()), _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString(), _Date, _Time)).enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if(response.isSuccessful()){
                                if(response.body()._isSuccess){
                                    if(response.body()._ErrorMsg.equals("")){

                                        MDismissProgressDialog();
                                        finish();

                                    }else{
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }else{
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            MServerErrorSubmitting();
                        }
                    });
                }
            });
        }catch (Exception e){

            MErrorSubmitting();
        }
    }
    /**
     * Same request flow for personal care, sending additional information, the confirmed type's
     * ID, _Date and _Time.
     */
    private void MPersonalCareSubmit() {
        try{
            MShowProgressDialog();

            final Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);

                    if(_SetTimeState == false){
                        _Time = "";
                    }

                    // The personal care ID is read from _PersonalCareList at the confirmed index
                    // and sent as a string.
                    _APIInterface.postScheduleAddPersonalCare(_JsonObjectClass.PPost_Schedule_AddPersonalCare_Json(Long.toString(_SHAREDPREFERENCE.get_PatientID()), _TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString(), Long.toString(_PersonalCareList.get(_PersonalCareAddedSelected)._PersonalCareID), _Date, _Time)).enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, Response<MDL_GeneralResult> response) {
                            if(response.isSuccessful()){
                                if(response.body()._isSuccess){
                                    if(response.body()._ErrorMsg.equals("")){

                                        MDismissProgressDialog();
                                        finish();

                                    }else{
                                        MShowAPIProgressError(response.body()._ErrorMsg);
                                    }
                                }else{
                                    MShowAPIProgressError(response.body()._ErrorMsg);
                                }
                            }else{
                                MServerErrorSubmitting();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            MServerErrorSubmitting();
                        }
                    });
                }
            });
        }catch (Exception e){

            MErrorSubmitting();
        }
    }

    //Validate Fields
    private boolean MSubmitValidation() {
        // With no confirmed type, MTaskTypeValidation marks the empty label and false is returned;
        // otherwise the type's own validator decides.
        if(_TaskTypeAddedSelected == -1){

            MTaskTypeValidation();
            return false;

        }else{
            //Check which task type it is then carry out the validations
            if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Activity")){

                return MActivityValidation();

            }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Appointment")){

                return MAppointmentValidation();

            }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Incident")){

                return MIncidentValidation();

            }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Meal")){

                return MMealValidation();

            }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Medication")){

                return MMedicationValidation();

            }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Mood Evaluation")){

                return MMoodEvaluationValidation();

            }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Personal Care")){

                return MPersonalCareValidation();
            }else{
                // A label that matches no branch passes without checks.
                return true;
            }

        }
    }

    //Validation
    public void MTaskTypeValidation(){

        // Judges by the task type label, which MLoadSelectedSection fills and MLoadMedication
        // clears; the error it sets or clears is what the type validators read back.
        if (_TBV_Schedule_AddTask_TaskType.getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_TaskTypeError.setError("Task type is required");
        } else {

            _TextInput_Schedule_AddTask_TaskTypeError.setError(null);
        }

    }
    /**
     * Judges by the time label text, which onTimeSet fills and the switch listener and
     * MResetDisplay clear.
     */
    private void MTimeValidation() {
        if (_TBV_Schedule_AddTask_Time.getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_TimeError.setError("Time is required");
        } else {

            _TextInput_Schedule_AddTask_TimeError.setError(null);
        }
    }
    /**
     * Whitespace-only text counts as empty because of trim().
     */
    private void MAdditionalInfoValidation() {
        if(_TextInput_Schedule_AddTask_AdditionalInfo.getEditText().getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_AdditionalInfo.setError("Additional information is required");
        } else {

            _TextInput_Schedule_AddTask_AdditionalInfo.setError(null);
        }
    }

    /**
     * Applies the date rules for the confirmed type. Mood Evaluation must be today or later;
     * Incident must be now or earlier and not rejected by CL_Utilities.PHas24HrsPassed; Medication
     * runs that check per time row; any other type, or none, runs only that check on _Date and
     * _Time. Failures set the date error or show the 24-hour toast. If an exception escapes, a
     * toast shows and the value last assigned, true at start, is returned.
     */
    private boolean MDateValidation() {

        boolean validatePassed = true;

        try{

            if (_TaskTypeAddedSelected != -1){
                if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Mood Evaluation")){

                    // Captured once so the comparison in this branch uses a single instant.
                    long myCurrentTimeMillis = System.currentTimeMillis();

                    //Check if a time has been added or not
                    if(_Time.equals("")){
                        //Add the date only for mood evaluation
                        _DateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // With no time, whole days are compared: _Date and today's string are
                        // parsed with the same pattern, both at midnight.
                        long selectedTime = _DateFormat.parse(_Date).getTime();
                        //Get the day today
                        SimpleDateFormat todaySdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String todayString = todaySdf.format(new Date());
                        long todayTime = _DateFormat.parse(todayString).getTime();
                        // Equal values pass, so picking today with no time passes even late in the
                        // day, while yesterday fails.
                        if(todayTime <= selectedTime){
                            validatePassed = true;
                            _TextInput_Schedule_AddTask_Date.setError(null);
                        }else{
                            validatePassed = false;
                            _TextInput_Schedule_AddTask_Date.setError("A mood evaluation can only be added for a future date");
                        }
                    }else{
                        //Add the date and the time
                        _DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                        // With a time, the combined "yyyy-MM-dd'T'HH:mm" instant must not be
                        // earlier than now: today at 09:00 fails once the clock passes 09:00.
                        long selectedTime = _DateFormat.parse(_Date + "T" + _Time).getTime();
                        if(myCurrentTimeMillis <= selectedTime){

                            validatePassed = true;
                            _TextInput_Schedule_AddTask_Date.setError(null);
                        }else{
                            validatePassed = false;
                            _TextInput_Schedule_AddTask_Date.setError("A mood evaluation can only be added for a future date");
                        }
                    }


                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Incident")){

                    long myCurrentTimeMillis = System.currentTimeMillis();

                    //Check if a time has been added or not
                    if(_Time.equals("")){
                        //Date only
                        _DateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Incident without a time: both days are parsed at midnight with the same
                        // pattern.
                        long selectedTime = _DateFormat.parse(_Date).getTime();
                        //Get the day today
                        SimpleDateFormat todaySdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String todayString = todaySdf.format(new Date());
                        long todayTime = _DateFormat.parse(todayString).getTime();
                        // Today or any earlier day passes this comparison; a later day sets the
                        // past-date error.
                        if(todayTime >= selectedTime){
                            // A true result for the date alone rejects the incident with the
                            // 24-hour toast and no field error.
                            if(CL_Utilities.PHas24HrsPassed("", _Date, _CONTEXT, _CONSTANTS)){
                                validatePassed = false;
                                _TextInput_Schedule_AddTask_Date.setError(null);
                                M24HasPassedToastMsg();
                            }else{
                                _TextInput_Schedule_AddTask_Date.setError(null);
                                validatePassed = true;
                            }
                        }else{
                            validatePassed = false;
                            _TextInput_Schedule_AddTask_Date.setError("An incident can only be added for a past date");
                        }
                    }else{
                        //Add the date and the time
                        _DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                        // With a time, the combined instant must be at or before now before the
                        // 24-hour check is run.
                        long selectedTime = _DateFormat.parse(_Date + "T" + _Time).getTime();
                        //Means can't select time that is more than current time
                        if(myCurrentTimeMillis >= selectedTime){
                            // The same 24-hour check, this time with the chosen time as well as
                            // the date.
                            if(CL_Utilities.PHas24HrsPassed(_Time, _Date, _CONTEXT, _CONSTANTS)){
                                validatePassed = false;
                                _TextInput_Schedule_AddTask_Date.setError(null);
                                M24HasPassedToastMsg();
                            }else{
                                _TextInput_Schedule_AddTask_Date.setError(null);
                                validatePassed = true;
                            }
                        }else{
                            validatePassed = false;
                            _TextInput_Schedule_AddTask_Date.setError("An incident can only be added for a past date");
                        }
                    }
                }else if (_TaskTypeList.get(_TaskTypeAddedSelected).equals("Medication")){

                    // With no time rows or the switch off, only the date is passed to the 24-hour
                    // check, with an empty time.
                    if(_MedicationTimeList.size() == 0 || !_SetTimeState){

                        _DateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        if(!CL_Utilities.PHas24HrsPassed("", _Date, _CONTEXT, _CONSTANTS)){
                            validatePassed = true;

                        }else{
                            validatePassed = false;
                            M24HasPassedToastMsg();
                        }



                    }else{

                        // Every row is visited so each empty row gets its message instead of
                        // stopping at the first failure; the 24-hour toast shows once however many
                        // rows fail it.
                        validatePassed = true;
                        boolean has24HrsPassed = false;

                        for(int x = 0; x < _MedicationTimeList.size(); x++){
                            if(_MedicationTimeList.get(x)._Time.isEmpty()){
                                _MedicationTimeList.get(x)._ErrorMsg = "Please select a time";
                                validatePassed = false;
                            }else{
                                // Each filled row is tested with its own time on the shared _Date.
                                if(CL_Utilities.PHas24HrsPassed(_MedicationTimeList.get(x)._Time, _Date, _CONTEXT, _CONSTANTS)){
                                    has24HrsPassed = true;
                                    validatePassed = false;
                                }
                            }
                        }

                        if(has24HrsPassed){
                            M24HasPassedToastMsg();
                        }

                    }
                }else{

                    // Activity, Appointment, Meal and Personal Care: only the 24-hour check on
                    // _Date and _Time, with _Time "" when no time is set.
                    if(!CL_Utilities.PHas24HrsPassed(_Time, _Date, _CONTEXT, _CONSTANTS)){
                        validatePassed = true;
                    }else{
                        validatePassed = false;
                        M24HasPassedToastMsg();
                    }
                }
            }else{

                // No confirmed type: the same 24-hour check on _Date and _Time.
                if(!CL_Utilities.PHas24HrsPassed(_Time, _Date, _CONTEXT, _CONSTANTS)){
                    validatePassed = true;
                }else{
                    validatePassed = false;
                    M24HasPassedToastMsg();
                }
            }


        }
        catch(Exception e)
        {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_SHORT).show();
        }

        // True means the date is acceptable; the validators join it with their field checks using
        // &&, so it runs only when those pass.
        return validatePassed;
    }

    /**
     * Shared toast for a true result from PHas24HrsPassed; it sets no field error, so the toast is
     * the only sign of why submit did nothing.
     */
    private void M24HasPassedToastMsg() {


        Toast.makeText(_CONTEXT, "It is not possible to add a task for more than 24 hours back", Toast.LENGTH_SHORT).show();
    }

    /**
     * Refreshes the task type, activity type and, when the switch is on, time errors; then
     * requires them empty, an empty date error and MDateValidation. An activity named "Other" also
     * needs additional information.
     */
    private boolean MActivityValidation() {
        boolean isOk = true;
        //Validate task type
         MTaskTypeValidation();
        //Validate Activity type
        MActivityTypeValidation();
        //Validate time
        if(_SetTimeState){
            MTimeValidation();
        }


        // Check the activity type, task type and date
        if (TextUtils.isEmpty(_TextInput_Schedule_AddTask_ActivityTypeError.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_Date.getError())
                && MDateValidation()) {

            //Check if the time option is turned on
            isOk = true;
            // The time error counts only with the switch on.
            if(_SetTimeState){
                if(TextUtils.isEmpty(_TextInput_Schedule_AddTask_TimeError.getError())){
                    isOk = true;
                }else{
                    isOk = false;
                }
            }else{
                isOk = true;
            }

            //Check if Additional Information section is required
            if(_ActivityAddedSelected != -1){
                // "Other" makes additional information mandatory; the check runs here rather than
                // in the live watcher.
                if(_ActivityList.get(_ActivityAddedSelected)._Activity1.equals("Other")){
                    //do the additionalinformation validation
                    MAdditionalInfoValidation();
                    if(!TextUtils.isEmpty(_TextInput_Schedule_AddTask_AdditionalInfo.getError())){
                        isOk = false;
                    }
                }
            }
        }else{
            // Any failing field or date rule makes the result false; && skips MDateValidation when
            // an earlier error is present, so no 24-hour toast appears then.
            isOk = false;
        }


        return isOk;
    }

    /**
     * Judges by the activity label that MSelectActivity fills.
     */
    private void MActivityTypeValidation() {
        if (_TBV_Schedule_AddTask_ActivityType.getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_ActivityTypeError.setError("Activity Type is required");

        } else {
            _TextInput_Schedule_AddTask_ActivityTypeError.setError(null);
        }
    }

    /**
     * Refreshes the task type, the three appointment fields and the time, which appointments
     * always require, then applies the date rule.
     */
    private boolean MAppointmentValidation() {
        //Check Task Type
        MTaskTypeValidation();
        //Check the With
        MAppointmentWithValidation();
        //Check the Location
        MAppointmentLocationValidation();
        //Check the Reason
        MAppointmentReasonValidation();
        //Check the time
        MTimeValidation();

        // All five errors must be empty before MDateValidation runs, which avoids a 24-hour toast
        // while a field is still missing.
        if (TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_AppointmentWith.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_AppointmentLocation.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_AppointmentReason.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_TimeError.getError())
                && MDateValidation()) {

            return true;
        }else{
            return false;
        }
    }

    /**
     * Trimmed text must be non-empty; location and reason below apply the same rule to their own
     * inputs.
     */
    private void MAppointmentWithValidation() {
        if (_TextInput_Schedule_AddTask_AppointmentWith.getEditText().getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_AppointmentWith.setError("Appointment with is required");

        } else {
            _TextInput_Schedule_AddTask_AppointmentWith.setError(null);
        }
    }

    private void MAppointmentLocationValidation() {
        if (_TextInput_Schedule_AddTask_AppointmentLocation.getEditText().getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_AppointmentLocation.setError("Appointment location is required");

        } else {
            _TextInput_Schedule_AddTask_AppointmentLocation.setError(null);
        }
    }

    private void MAppointmentReasonValidation() {
        if (_TextInput_Schedule_AddTask_AppointmentReason.getEditText().getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_AppointmentReason.setError("Reason for Appointment is required");

        } else {
            _TextInput_Schedule_AddTask_AppointmentReason.setError(null);
        }
    }

    /**
     * Incident requires task type, time and additional information, then the past-date and 24-hour
     * rules in MDateValidation.
     */
    private boolean MIncidentValidation() {
        //Check Task Type
        MTaskTypeValidation();
        //Check the time
        MTimeValidation();
        //Check AdditionalInfo
        MAdditionalInfoValidation();

        if (TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_TimeError.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_AdditionalInfo.getError())
                && MDateValidation()) {

            return true;
        }else{
            return false;
        }
    }

    /**
     * Requires task type, meal type, the time when the switch is on, additional information when
     * the meal is "Other", and the date rule.
     */
    private boolean MMealValidation() {
        boolean isOk = true;
        //Check Task Type
        MTaskTypeValidation();
        //Check Meal Section
        MMealSectionValidation();
        //Check time if available
        if (_SetTimeState){
            MTimeValidation();
        }
        //Check Additional Information, if MEAL TYPE is "OTHER"
        if(_MealAddedSelected != -1){
            if(_MealList.get(_MealAddedSelected)._Meal1.equals("Other")){
                //do the additionalinformation validation
                MAdditionalInfoValidation();
            }
        }



        // The date error is checked before MDateValidation; only the Mood Evaluation and Incident
        // rules set it, and MResetDisplay clears it on each type change, so for a meal it is empty
        // here.
        if(TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_Date.getError())
                && TextUtils.isEmpty(_TextInput_Schedule_AddTask_MealError.getError())
                && MDateValidation()){
            if(_SetTimeState == true){
                // isOk takes the time verdict; the "Other" check below can only lower it.
                isOk = TextUtils.isEmpty(_TextInput_Schedule_AddTask_TimeError.getError());
            }

            if(_MealAddedSelected != -1){
                if(_MealList.get(_MealAddedSelected)._Meal1.equals("Other")){

                    // Reads the error MAdditionalInfoValidation set above, so the "Other" rule is
                    // checked against current text.
                    if(!TextUtils.isEmpty(_TextInput_Schedule_AddTask_AdditionalInfo.getError())){
                        isOk = false;
                    }
                }
            }
        }else{
            isOk = false;
        }

        return isOk;
    }
    /**
     * Judges by the meal label that MSelectMeal fills.
     */
    private void MMealSectionValidation() {
        if (_TBV_Schedule_AddTask_Meal.getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_MealError.setError("Meal type is required");

        } else {
            _TextInput_Schedule_AddTask_MealError.setError(null);
        }
    }

    /**
     * With the switch on, the task type, medication choice, time rows and the per-row 24-hour
     * check must all pass; with it off the rows are not checked and only the date goes through
     * MDateValidation.
     */
    private boolean MMedicationValidation() {
        boolean isOk = true;

        //Check Task Type
        MTaskTypeValidation();

        //Check Medication Field
        MMedicationFieldValidation();

        // && order makes MMedicationTimeValidation mark empty rows before MDateValidation, and
        // skips MDateValidation when any row is empty.
        if(_SetTimeState){
            //Check MedicationTime section
            isOk = TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError()) && TextUtils.isEmpty(_TextInput_Schedule_AddTask_MedicationError.getError()) && MMedicationTimeValidation() && MDateValidation();
            return isOk;
        }else{
            isOk = TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError()) && TextUtils.isEmpty(_TextInput_Schedule_AddTask_MedicationError.getError()) && MDateValidation();
            return isOk;
        }


    }

    /**
     * Fails with a section error on an empty list; otherwise marks each row whose time is "" with
     * "Please select a time", clears the message of filled rows, then redraws so the messages
     * show.
     */
    private boolean MMedicationTimeValidation() {

        if(_MedicationTimeList.size() == 0){

            _TextInput_Schedule_AddTask_MedicationTimeError.setError("Please add a time.");
            return false;
        }else{
            _TextInput_Schedule_AddTask_MedicationTimeError.setError(null);
        }

        boolean passCheck = true;

        for (CL_Schedule_AddTask_MedicationTime medTime: _MedicationTimeList){
            if(medTime._Time.equals("")){
                medTime._ErrorMsg = "Please select a time";
                passCheck = false;
                continue;
            }else{
                medTime._ErrorMsg = "";
            }
        }

        // One redraw after all rows are updated, so every row shows its message at once.
        _MedicationTimeAdapter.notifyDataSetChanged();

        return passCheck;
    }

    /**
     * Judges by the confirmed index rather than the label text.
     */
    private void MMedicationFieldValidation() {
        if(_MedicationAddedSelected == -1){
            _TextInput_Schedule_AddTask_MedicationError.setError("Please select a medication.");
        }else{
            _TextInput_Schedule_AddTask_MedicationError.setError(null);
        }
    }

    /**
     * Needs only the task type, the time when the switch is on, and MDateValidation's
     * today-or-later rule.
     */
    private boolean MMoodEvaluationValidation() {
        //Check Task Type
        MTaskTypeValidation();
        //Check time
        if(_SetTimeState){
            MTimeValidation();
        }

        // The time error is read only with the switch on, matching the MTimeValidation call just
        // above.
        if(_SetTimeState){
            return TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError()) && TextUtils.isEmpty(_TextInput_Schedule_AddTask_TimeError.getError()) && MDateValidation();
        }else{
            return TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError()) && MDateValidation();
        }

    }

    /**
     * Requires task type, the time when the switch is on, personal care type, and additional
     * information when the chosen type is "Other"; MDateValidation then applies the 24-hour rule.
     */
    private boolean MPersonalCareValidation() {

        //Check Task Type
        MTaskTypeValidation();
        //Check time if it was selected
        if(_SetTimeState){
            MTimeValidation();
        }
        //Check Personal Care type
        MPersonalCareTypeValidation();

        // Stays true for any choice other than "Other", or when nothing is confirmed.
        boolean checkAdditonalInfo = true;
        //Check Additional Information, if PERSONAL CARE TYPE is "OTHER"
        if(_PersonalCareAddedSelected != -1){
            if(_PersonalCareList.get(_PersonalCareAddedSelected)._PersonalCare1.equals("Other")){
                //do the additionalinformation validation
                MAdditionalInfoValidation();

                if(TextUtils.isEmpty(_TextInput_Schedule_AddTask_AdditionalInfo.getError())){
                    checkAdditonalInfo = true;

                }else{
                    checkAdditonalInfo = false;
                }
            }
        }



        // MDateValidation sits before checkAdditonalInfo, so the 24-hour toast can appear even
        // while additional information is missing.
        if(_SetTimeState){
            return TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError()) && TextUtils.isEmpty(_TextInput_Schedule_AddTask_TimeError.getError()) && TextUtils.isEmpty(_TextInput_Schedule_AddTask_PersonalCareError.getError()) && MDateValidation() && checkAdditonalInfo;
        }else{
            return TextUtils.isEmpty(_TextInput_Schedule_AddTask_TaskTypeError.getError()) && TextUtils.isEmpty(_TextInput_Schedule_AddTask_PersonalCareError.getError()) && MDateValidation() && checkAdditonalInfo;
        }


    }
    /**
     * Judges by the label that MSelectPersonalCare fills.
     */
    private void MPersonalCareTypeValidation() {
        if (_TBV_Schedule_AddTask_PersonalCare.getText().toString().trim().isEmpty()) {

            _TextInput_Schedule_AddTask_PersonalCareError.setError("Personal care type is required");

        } else {

            _TextInput_Schedule_AddTask_PersonalCareError.setError(null);
        }

    }


    //Override functions for check internet connection
    @Override
    protected void onResume() {
        // A new receiver for connectivity changes is created and registered on every resume;
        // onPause unregisters it, so the two must stay paired to keep the field pointing at the
        // registered instance.
        _NetworkReceiver = new CL_NetworkReceiver();
        registerReceiver(_NetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        super.onResume();
    }

    @Override
    protected void onPause() {
        //Close the connection-lost dialog when leaving the activity
        CL_ConnectionLostDialog.PCloseAlertDialog();
        // Unregisters the instance created by the latest onResume.
        unregisterReceiver(_NetworkReceiver);
        super.onPause();
    }
}
