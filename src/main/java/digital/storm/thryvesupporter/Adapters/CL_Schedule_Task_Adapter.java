/*
 * Turns a list of daily schedule entries into RecyclerView rows, deciding for each row which
 * heading, details, warning, background and action buttons appear from the entry's task type,
 * status, flags and task date. The row buttons lead to one of three things: dialogs that collect a
 * comment or a reason a task was not done, activities for mood and checklist logs, or Retrofit
 * POST calls that add a comment, mark a log complete or incomplete, or fetch a media file. After a
 * successful comment or status POST the owning schedule fragment reloads the day through PLoadDay,
 * so the list refreshes from outside and the adapter never adds or removes entries itself. The
 * dialog views live in shared fields, so validation and submission always read the most recently
 * opened dialog of each kind. Separate one-second click guards keep a second tap from sending the
 * same POST twice.
 */
package digital.storm.thryvesupporter.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import digital.storm.thryvesupporter.Activities.Activity_Main;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_Action_CheckListLog;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_Action_MoodLog;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_Comment_Add;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_View_Checklist_Evaluation;
import digital.storm.thryvesupporter.Activities.Activity_Schedule_View_MoodEvaluation;
import digital.storm.thryvesupporter.Fragments.Fragment_Schedule;
import digital.storm.thryvesupporter.Models.MDL_CommentLog;
import digital.storm.thryvesupporter.Models.MDL_DailySchedule;
import digital.storm.thryvesupporter.Models.Results.MDL_GeneralResult;
import digital.storm.thryvesupporter.Models.Results.MDL_GetMediaByDailyLogID_Result;
import digital.storm.thryvesupporter.R;
import digital.storm.thryvesupporter.Utility.Reusable.CL_APIClient;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Constants_Globals;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Retrofit_API_JsonObjects;
import digital.storm.thryvesupporter.Utility.Reusable.CL_SharedPreferences;
import digital.storm.thryvesupporter.Utility.Reusable.CL_Utilities;
import digital.storm.thryvesupporter.Utility.Reusable.INF_Retrofit_API_Interface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Each row is bound by index into _ListData. Every click listener captures the bound position and
 * reads the entry again at click time, so the list must still hold the same entry at that index
 * when the user taps. Because getItemViewType returns the position, each position gets its own
 * holder pool.
 */
public class CL_Schedule_Task_Adapter extends RecyclerView.Adapter<CL_Schedule_Task_Adapter.ViewHolder> {
    /**
     * This is the list the caller passed in, held by reference rather than copied. Changes the
     * caller makes to it show up on the next bind, and the comment-list sort in MViewCommentDialog
     * reorders lists that belong to its entries.
     */
    private List<MDL_DailySchedule> _ListData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context _CONTEXT;
    private CL_Constants_Globals _CONSTANTS;
    private CL_SharedPreferences _SHAREDPREFERENCE;
    private CL_Retrofit_API_JsonObjects _JsonObjectClass;
    /**
     * Holds the last add-comment dialog created, so a successful MAddComment callback can dismiss
     * it after the POST returns.
     */
    AlertDialog _Schedule_AddComment_Dialog;
    /**
     * Holds the last not-completed dialog created, so that MMarkInComplete can dismiss it once the
     * server accepts the reason.
     */
    AlertDialog _Schedule_ReasonNotCompleted_Dialog;
    /**
     * Holds the read-only comment list dialog. It is replaced each time MViewCommentDialog runs.
     */
    AlertDialog _Schedule_ViewComment_Dialog;
    /**
     * The text input of the current add-comment dialog. MAddCommentValidation and MAddComment read
     * it, so they depend on MAddCommentDialog having set it first.
     */
    TextInputLayout _TextInput_Schedule_Comment_AddComment;
    /**
     * The text input of the current not-completed dialog. MReasonNotCompletedValidation and
     * MMarkInComplete read it.
     */
    TextInputLayout _TextInput_Schedule_Comment_Reason;
    /**
     * Elapsed-realtime milliseconds of the last accepted ADD press in the add-comment dialog.
     * Starting at 0 lets the first press through.
     */
    private long mLastAddCommentTime = 0;
    /**
     * Same guard as mLastAddCommentTime, but for the ADD press in the not-completed dialog, so the
     * two dialogs throttle each other not at all.
     */
    private long mLastAddReasonTime = 0;
    /**
     * Compared with _TaskType to route the Yes button and the view button. onBindViewHolder also
     * compares the literal "Mood Evaluation", so both spellings must change together.
     */
    private String _MoodEvaluationName = "Mood Evaluation";
    /**
     * Task type that sends Yes to the checklist log activity. It matches the literal "Patient
     * Checklist" used further down in onBindViewHolder.
     */
    private String _ChecklistName = "Patient Checklist";
    /**
     * Rebuilt from _Retrofit inside each request runnable. Nothing reuses it between calls.
     */
    INF_Retrofit_API_Interface _APIInterface;
    Retrofit _Retrofit;
    /**
     * The fragment that owns the schedule. Its PLoadDay is the only way this adapter refreshes
     * rows after a successful POST.
     */
    Fragment_Schedule _Fragment_Schedule;
    // view comment
    private RecyclerView _TBL_Schedule_Comment_ViewComments;
    /**
     * Built fresh for each comment dialog from the entry's own comment list after sorting.
     */
    private CL_Schedule_Comment_ViewComment_Row_Adapter _ViewCommentAdapter;
    private ArrayList<MDL_CommentLog> _ViewCommentList;
    private LinearLayoutManager _LinearLayoutManger;
    /**
     * The progress dialog shown while a media file loads. MShowProgressDialog creates it and later
     * dismisses and clears it.
     */
    private ProgressDialog _PAnyGeneralProgressDialog;


    // data is passed into the constructor
    public CL_Schedule_Task_Adapter(Context context, List<MDL_DailySchedule> data, Fragment_Schedule Schedule) {
        // The context is kept for inflating, resources, toasts, dialogs and starting activities.
        // MLoadMultimediaFile also casts it to Activity_Main, so multimedia rows need that
        // activity as the context.
        this._CONTEXT = context;
        this.mInflater = LayoutInflater.from(context);
        this._ListData = data;
        this._CONSTANTS = new CL_Constants_Globals();
        this._SHAREDPREFERENCE = new CL_SharedPreferences(_CONTEXT);
        this._Fragment_Schedule = Schedule;
        this._JsonObjectClass = new CL_Retrofit_API_JsonObjects();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row view to RecyclerView, while the
        // parent still supplies the layout params.
        View view = mInflater.inflate(R.layout.lrf_schedule_task_row, parent, false);
        return new ViewHolder(view);


    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int PR_Position) {

        // set heading to bold
        holder._TxtV_Schedule_Task_Heading.setTypeface(null, Typeface.BOLD);


        // what task is it
        if (_ListData.get(PR_Position)._isActionable && !MIsFutureDate(PR_Position)) {
            // completed
            if (_ListData.get(PR_Position)._Status.equals("C")) {
                // This branch only runs for an actionable task whose date is not after now. A
                // status of "C" swaps the Yes icon for the completed image and shows only that
                // button, with no click handler attached here.
                holder._Img_Btn_Schedule_Task_Yes.setImageResource(R.drawable.schedule_actioned_completed);
                holder._Img_Btn_Schedule_Task_Yes.setVisibility(View.VISIBLE);
                // if there is a log to view
                if (_ListData.get(PR_Position)._TaskType != null) {
                    // The Mood button doubles as a view button for completed logs. A checklist row
                    // opens the checklist evaluation and a mood row opens the mood evaluation, and
                    // each only when its matching log-exists flag is set, so a completed task
                    // without a stored log gets no view button.
                    if (_ListData.get(PR_Position)._TaskType.equals(_ChecklistName) && _ListData.get(PR_Position)._ChecklistLogExist ) {
                        holder._Img_Btn_Schedule_Task_Mood.setVisibility(View.VISIBLE);
                        holder._Img_Btn_Schedule_Task_Mood.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MCheckListEvaluationView(PR_Position);
                            }
                        });
                    } else if (_ListData.get(PR_Position)._TaskType.equals(_MoodEvaluationName) && _ListData.get(PR_Position)._MoodLogExist) {
                        holder._Img_Btn_Schedule_Task_Mood.setVisibility(View.VISIBLE);
                        holder._Img_Btn_Schedule_Task_Mood.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MMoodEvaluationView(PR_Position);
                            }
                        });
                    }
                }
            }
            // not completed
            else if (_ListData.get(PR_Position)._Status.equals("I")) {
                // Status "I" means the task was marked not done. Only the No button is shown, with
                // the not-completed image, and it has no click handler.
                holder._Img_Btn_Schedule_Task_No.setImageResource(R.drawable.schedule_actioned_not_completed);
                holder._Img_Btn_Schedule_Task_No.setVisibility(View.VISIBLE);
            }
            // can be actioned
            else {
                // completed
                holder._Img_Btn_Schedule_Task_Yes.setVisibility(View.VISIBLE);
                // not completed
                holder._Img_Btn_Schedule_Task_No.setVisibility(View.VISIBLE);

                // click listeners for buttons
                MYesSetOnclick(holder, PR_Position);
                // Any status other than "C" or "I" leaves the task open, so both buttons are shown
                // and wired. The 24-hour and clock-in checks are made when the button is clicked,
                // not here, so a row bound before the cutoff still refuses an action after it.
                MNoSetOnclick(holder, PR_Position);
            }


            // are there comment logs
            if (_ListData.get(PR_Position)._CommentLogList.size() == 0) {
                // is the the task due date over 24 hours dur ago
                if (!_ListData.get(PR_Position)._has24hrsPassed) {
                    // With no comments yet, the comment button only appears while the 24-hour
                    // window is open. Once it has closed there is nothing to view, so the button
                    // stays hidden.
                    holder._Img_Btn_Schedule_Task_Comment.setVisibility(View.VISIBLE);
                    MAddCommentSetOnclick(holder, PR_Position);
                }
            }
            // there  are comment logs
            else {
                // set the image to there are comments
                holder._Img_Btn_Schedule_Task_Comment.setVisibility(View.VISIBLE);
                // With comments present the button always shows the view-comment image. Inside the
                // 24-hour window a click still adds a comment (through the add-comment page, since
                // the list is not empty); after it a click only opens the read-only list.
                holder._Img_Btn_Schedule_Task_Comment.setImageResource(R.drawable.schedule_view_comment);

                // has the task passed over 24 hours old
                if (!_ListData.get(PR_Position)._has24hrsPassed) {
                    // add comment set on click
                    MAddCommentSetOnclick(holder, PR_Position);
                } else {
                    // view comment set on click
                    MViewCommentSetOnclick(holder, PR_Position);
                }
            }
        }
        // for the viewing of the video / photo
        else if (_ListData.get(PR_Position)._TaskType != null && (_ListData.get(PR_Position)._TaskType.equals("Multimedia-video") || _ListData.get(PR_Position)._TaskType.equals("Multimedia-photo"))) {
            // show the mood but as the view button
            holder._Img_Btn_Schedule_Task_Mood.setImageResource(R.drawable.schedule_view);
            // This branch is reached only when the first branch was skipped, meaning the row is
            // not actionable or its date is in the future, and the type is one of the two
            // multimedia strings. The Mood button becomes the only visible button and shows the
            // view image.
            holder._Img_Btn_Schedule_Task_Mood.setVisibility(View.VISIBLE);
            // hides the yes button
            holder._Img_Btn_Schedule_Task_Yes.setVisibility(View.GONE);
            // hides the no button
            holder._Img_Btn_Schedule_Task_No.setVisibility(View.GONE);
            // hides the comment
            holder._Img_Btn_Schedule_Task_Comment.setVisibility(View.GONE);
            // won't hide the mood button as this will be needed to view the video/photo
            // on click loads the media
            holder._Img_Btn_Schedule_Task_Mood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is the media a photo
                    boolean LC_isPhoto = _ListData.get(PR_Position)._TaskType.equals("Multimedia-photo") ? true : false;
                    // Loading starts only on tap. Until then the row holds no media details, just
                    // its daily log ID.
                    MLoadMultimediaFile(PR_Position, LC_isPhoto);
                }
            });
        }
        // hide button as there are no images
        else {
            // hides the yes button
            holder._Img_Btn_Schedule_Task_Yes.setVisibility(View.GONE);
            // hides the no button
            holder._Img_Btn_Schedule_Task_No.setVisibility(View.GONE);
            // hides the comment
            holder._Img_Btn_Schedule_Task_Comment.setVisibility(View.GONE);
            // hides the mood button
            holder._Img_Btn_Schedule_Task_Mood.setVisibility(View.GONE);
        }

        // set background colour of incidents and clock in and out
        if (_ListData.get(PR_Position)._TaskType.equals("Incident")) {
            // Incident and Clock rows get their own rounded backgrounds before the type-specific
            // block runs. A Note row sets its own background later, and section heading rows set a
            // plain colour instead.
            holder._LL_Schedule_Task_Details.setBackground(_CONTEXT.getDrawable(R.drawable.drf_rounded_schedule_incident));
        } else if (_ListData.get(PR_Position)._TaskType.equals("Clock")) {
            holder._LL_Schedule_Task_Details.setBackground(_CONTEXT.getDrawable(R.drawable.drf_rounded_schedule_clockinout));
        }


        // time added
        if (_ListData.get(PR_Position)._TaskTime != null) {
            // A null or empty time hides the whole time container, not just the text, so the row
            // has no time column.
            if(_ListData.get(PR_Position)._TaskTime.equals("")){
                // hide view
                holder._RL_Schedule_Time.setVisibility(View.GONE);
            }
            else{
                holder._TxtV_Schedule_Time.setText(_ListData.get(PR_Position)._TaskTime);
            }
        }
        else{
            // hide view
            holder._RL_Schedule_Time.setVisibility(View.GONE);

        }


        // description added
        // scheduled section heading
        if (_ListData.get(PR_Position)._TaskType.equals("Scheduled")) {
            // hide additional info
            holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            // hide task heading
            holder._TxtV_Schedule_Task_Heading.setVisibility(View.GONE);
            // show the section heading
            holder._TxtV_Schedule_SectionHeading.setVisibility(View.VISIBLE);
            // A "Scheduled" entry is a section header rather than a task. The task heading and
            // extra info give way to the section heading, and the row gets the table background
            // colour.
            holder._TxtV_Schedule_SectionHeading.setText("Scheduled");
            // set the background colour of the section heading
            holder._LL_Schedule_Task_Details.setBackgroundColor(_CONTEXT.getResources().getColor(R.color.colour_Schedule_TableBackground));

            // if list is empty add the no list
            if (_ListData.get(PR_Position)._Task != null) {
                // An empty section is marked by an entry whose _Task equals the no-scheduled
                // string resource, so the placeholder text is shown only when that exact text
                // comes through.
                if (_ListData.get(PR_Position)._Task.equals(_CONTEXT.getResources().getString(R.string.str_Schedule_NoScheduled))) {
                    holder._TxtV_Schedule_NoListSection.setText(R.string.str_Schedule_NoScheduled);
                    holder._TxtV_Schedule_NoListSection.setVisibility(View.VISIBLE);
                }
            }
        }
        // unscheduled section heading
        else if (_ListData.get(PR_Position)._TaskType.equals("Unscheduled")) {
            // hide additional info
            holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            // hide task heading
            holder._TxtV_Schedule_Task_Heading.setVisibility(View.GONE);
            // show the section heading
            holder._TxtV_Schedule_SectionHeading.setVisibility(View.VISIBLE);
            // Same header handling as "Scheduled", but for the unscheduled section and its own
            // placeholder string.
            holder._TxtV_Schedule_SectionHeading.setText("Unscheduled");
            // set the background colour of the section heading
            holder._LL_Schedule_Task_Details.setBackgroundColor(_CONTEXT.getResources().getColor(R.color.colour_Schedule_TableBackground));


            // if list is empty add the no list
            if (_ListData.get(PR_Position)._Task != null) {
                // The empty-section placeholder is detected by matching the no-unscheduled string
                // resource text.
                if (_ListData.get(PR_Position)._Task.equals(_CONTEXT.getResources().getString(R.string.str_Schedule_NoUnscheduled))) {
                    holder._TxtV_Schedule_NoListSection.setText(R.string.str_Schedule_NoUnscheduled);
                    holder._TxtV_Schedule_NoListSection.setVisibility(View.VISIBLE);
                }
            }
        }
        // blank row
        else if (_ListData.get(PR_Position)._TaskType.equals("Blank Row")) {
            // make the section the background colour
            holder._LL_Schedule_Task_Row.setBackgroundColor(_CONTEXT.getResources().getColor(R.color.colour_Screen_BackgroundColour));
        }
        // activity, meal, personal care
        else if (_ListData.get(PR_Position)._TaskType.equals("Activity") || _ListData.get(PR_Position)._TaskType.equals("Meal") || _ListData.get(PR_Position)._TaskType.equals("Personal Care")) {
            // if the task is other write the task type
            Log.d("POSITION", String.valueOf(PR_Position));
            // For activity, meal and personal care rows a task of "Other" shows the task type as
            // the heading, for example "Meal" rather than "Other". Any other task name is shown as
            // it is.
            if(_ListData.get(PR_Position)._Task.equals("Other")){
                holder._TxtV_Schedule_Task_Heading.setText(!_ListData.get(PR_Position)._TaskType.isEmpty() ? _ListData.get(PR_Position)._TaskType : "");
            }
            // else write the task
            else {
                holder._TxtV_Schedule_Task_Heading.setText(!_ListData.get(PR_Position)._Task.isEmpty() ? _ListData.get(PR_Position)._Task : "");
            }
            // _AdditionalInfo is read with isEmpty, so these task types need a non-null value. An
            // empty value hides the line and leaves no blank gap.
            if (!_ListData.get(PR_Position)._AdditionalInfo.isEmpty()) {
                holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);
            } else {
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }

            // if the task should display a medication warnings
            if(_ListData.get(PR_Position)._isMedWarning){
                // The warning line appears only when _isMedWarning is set and the message is not
                // empty. If the flag is false this block leaves the alert view as it was.
                if (!_ListData.get(PR_Position)._WarningMsg.isEmpty()) {
                    holder._TxtV_Schedule_MedicationAlert.setText(_ListData.get(PR_Position)._WarningMsg.toString());
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.VISIBLE);
                } else {
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
                }
            }
        }
        // mood evaluation
        else if (_ListData.get(PR_Position)._TaskType.equals("Mood Evaluation")) {
            // set the heading
            holder._TxtV_Schedule_Task_Heading.setText("Mood Evaluation");
            // set the additional info
            if (!_ListData.get(PR_Position)._AdditionalInfo.isEmpty()) {
                holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);
                // Unlike the activity branch, the mood row sets the info line visible again when
                // there is text, so a holder that hid it earlier shows it once more.
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.VISIBLE);
            } else {
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }

            // if the task should display a medication warnings
            if(_ListData.get(PR_Position)._isMedWarning){
                if (!_ListData.get(PR_Position)._WarningMsg.isEmpty()) {
                    // This is the same warning rule as the other task types: the flag and a
                    // non-empty message are both needed before the alert is shown.
                    holder._TxtV_Schedule_MedicationAlert.setText(_ListData.get(PR_Position)._WarningMsg.toString());
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.VISIBLE);
                } else {
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
                }
            }

        }
        // patient checklist
        else if (_ListData.get(PR_Position)._TaskType.equals("Patient Checklist")) {
            // set the heading
            holder._TxtV_Schedule_Task_Heading.setText("Supported's Checklist");

            // set the additional info
            if (!_ListData.get(PR_Position)._AdditionalInfo.isEmpty()) {
                // Checklist rows always use a fixed heading, so the stored task name is never
                // shown. The extra info follows the same empty-hides rule as the other types.
                holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);
            } else {
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }

            // if the task should display a medication warnings
            if(_ListData.get(PR_Position)._isMedWarning){
                if (!_ListData.get(PR_Position)._WarningMsg.isEmpty()) {
                    // The checklist warning is shown only when flagged and non-empty.
                    holder._TxtV_Schedule_MedicationAlert.setText(_ListData.get(PR_Position)._WarningMsg.toString());
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.VISIBLE);
                } else {
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
                }
            }
        }
        // appointment
        else if (_ListData.get(PR_Position)._TaskType.equals("Appointment")) {
            // set the heading
            holder._TxtV_Schedule_Task_Heading.setText(_ListData.get(PR_Position)._AppointmentLog._AppointmentWith + " Appointment");

            // set the address
            holder._TxtV_Schedule_Task_Address.setText(_ListData.get(PR_Position)._AppointmentLog._AppointmentAddress);
            // An appointment heading joins _AppointmentWith with " Appointment", so a value of
            // "Dentist" becomes "Dentist Appointment". The address and reason are always made
            // visible and come from _AppointmentLog, which must be present for this type.
            holder._TxtV_Schedule_Task_Address.setVisibility(View.VISIBLE);

            // set the reason
            holder._TxtV_Schedule_Task_Reason.setText(_ListData.get(PR_Position)._AppointmentLog._AppointmentReason);
            holder._TxtV_Schedule_Task_Reason.setVisibility(View.VISIBLE);

            // set the additional info
            if (!_ListData.get(PR_Position)._AppointmentLog._AdditionalInfo.isEmpty()) {
                if (_ListData.get(PR_Position)._AppointmentLog._AdditionalInfo.equals("")) {
                    holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
                } else {
                    // The appointment's extra info comes from _AppointmentLog, not from the
                    // entry's own _AdditionalInfo.
                    holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._AppointmentLog._AdditionalInfo);
                }
            } else {
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }

            // if the task should display a medication warnings
            if(_ListData.get(PR_Position)._isMedWarning){
                if (!_ListData.get(PR_Position)._WarningMsg.isEmpty()) {
                    // The appointment warning uses the same flag-plus-message rule.
                    holder._TxtV_Schedule_MedicationAlert.setText(_ListData.get(PR_Position)._WarningMsg.toString());
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.VISIBLE);
                } else {
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
                }
            }

        }
        // medication
        else if (_ListData.get(PR_Position)._TaskType.equals("Medication")) {
            // set the heading
            holder._TxtV_Schedule_Task_Heading.setVisibility(View.VISIBLE);
            // Heading, dose and details are only filled when a medication record is attached.
            // Without it the heading is visible but keeps whatever text the holder already had.
            if (_ListData.get(PR_Position)._DailyMedication._Medication != null) {
                holder._TxtV_Schedule_Task_Heading.setText(_ListData.get(PR_Position)._DailyMedication._Medication._Description);

                // set the dose
                holder._TxtV_Schedule_Dosage.setText(_ListData.get(PR_Position)._DailyMedication._Dosage);
                // set the details
                holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._DailyMedication._AdditionalInfo);
            }

            // has the medication been failed to be done on time warning
            if (_ListData.get(PR_Position)._isMedWarning) {
                // A medication warning needs both the warning flag and a non-empty _DateActioned.
                // If either is missing the alert is hidden outright, unlike the other types, which
                // leave it untouched when unflagged.
                if (!_ListData.get(PR_Position)._DateActioned.isEmpty()) {
                    String LC_DateActioned = _ListData.get(PR_Position)._DateActioned;
                    // get time part
                    LC_DateActioned = LC_DateActioned.substring(LC_DateActioned.indexOf("T") + 1);
                    // get hours and minutes
                    LC_DateActioned = LC_DateActioned.substring(0, 5);
                    // The text shown is _WarningMsg as is, whatever _DateActioned holds.
                    holder._TxtV_Schedule_MedicationAlert.setText(_ListData.get(PR_Position)._WarningMsg.toString());
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.VISIBLE);
                } else {
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
                }
            } else {
                // No warning flag hides the alert. Next, an actioned status ("C" or "I") hides the
                // dose and details, so only open medication tasks show how much to give.
                holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
            }

            // has been actioned
            if(_ListData.get(PR_Position)._Status.equals("C") || _ListData.get(PR_Position)._Status.equals("I") ){
                // set the dose
                holder._TxtV_Schedule_Dosage.setVisibility(View.GONE);
                // set the details
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }
            else{
                // set the dose
                holder._TxtV_Schedule_Dosage.setVisibility(View.VISIBLE);
                // set the details
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.VISIBLE);
            }
        }
        // clock in or out
        else if (_ListData.get(PR_Position)._TaskType.equals("Clock")) {
            // hide the heading
            holder._TxtV_Schedule_Task_Heading.setVisibility(View.GONE);
            // hide additional info
            holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            // show the clock in or clock out
            holder._TxtV_Schedule_Task_Clock.setText(_ListData.get(PR_Position)._Task);
            // A clock row shows its _Task text in the dedicated clock view and hides the whole
            // button bar, so no Yes, No or comment action is possible on it.
            holder._TxtV_Schedule_Task_Clock.setVisibility(View.VISIBLE);
            // hide the buttons
            holder._LL_Schedule_Task_Btns.setVisibility(View.GONE);

            // if the task should display a medication warnings
            if(_ListData.get(PR_Position)._isMedWarning){
                // remove the marin bottom from the clock in and out
                ((ViewGroup.MarginLayoutParams)holder._TxtV_Schedule_Task_Clock.getLayoutParams()).bottomMargin = 0;

                // When a warning follows the clock text, the clock loses its bottom margin and the
                // alert takes a bottom margin of 60. Layout params are in pixels, so the spacing
                // moves below the alert instead of sitting between the two lines.
                if (!_ListData.get(PR_Position)._WarningMsg.isEmpty()) {
                    // add the margin to the warning message
                    ((ViewGroup.MarginLayoutParams)holder._TxtV_Schedule_MedicationAlert.getLayoutParams()).bottomMargin = 60;
                    // The warning margin is only applied when there is a message to show; a
                    // flagged clock row with an empty message keeps its clock margin at 0 and
                    // hides the alert.
                    holder._TxtV_Schedule_MedicationAlert.setText(_ListData.get(PR_Position)._WarningMsg.toString());
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.VISIBLE);
                } else {
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
                }
            }

        }
        // multimedia
        else if (_ListData.get(PR_Position)._TaskType.equals("Multimedia-video") || _ListData.get(PR_Position)._TaskType.equals("Multimedia-photo")) {
            // set the multimedia task title
            holder._TxtV_Schedule_Task_Heading.setText(_ListData.get(PR_Position)._Task);
            // if theres additional information display it
            if (!_ListData.get(PR_Position)._AdditionalInfo.isEmpty()) {
                // A multimedia row uses _Task as its title. The Mood button is made visible
                // afterwards so it can act as the view control, and the non-actionable branch
                // above attaches its load handler.
                holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);
            } else {
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }

            // display the mood button for continue to watch video
            holder._Img_Btn_Schedule_Task_Mood.setVisibility(View.VISIBLE);

            // if the task should display a medication warnings
            if(_ListData.get(PR_Position)._isMedWarning){
                if (!_ListData.get(PR_Position)._WarningMsg.isEmpty()) {
                    // The multimedia warning follows the same flag-plus-message rule as the other
                    // task types.
                    holder._TxtV_Schedule_MedicationAlert.setText(_ListData.get(PR_Position)._WarningMsg.toString());
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.VISIBLE);
                } else {
                    holder._TxtV_Schedule_MedicationAlert.setVisibility(View.GONE);
                }
            }

        }
        // note
        else if (_ListData.get(PR_Position)._TaskType.equals("Note")) {
            // set the note title
            holder._TxtV_Schedule_Task_Heading.setText(_ListData.get(PR_Position)._Task);
            // if theres additional information display it
            if (!_ListData.get(PR_Position)._AdditionalInfo.isEmpty()) {
                // A note row hides the button bar and uses the note drawable. That overrides any
                // background set earlier in the bind.
                holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);
            } else {
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }

            // hide the buttons
            holder._LL_Schedule_Task_Btns.setVisibility(View.GONE);

            // change the colour of the background
            holder._LL_Schedule_Task_Details.setBackground(_CONTEXT.getResources().getDrawable(R.drawable.drf_note_background));

        }
        // incident
        else if (_ListData.get(PR_Position)._TaskType.equals("Incident")) {

            // set the heading
            holder._TxtV_Schedule_Task_Heading.setText("Incident");

            // set additional information
            if (!_ListData.get(PR_Position)._AdditionalInfo.isEmpty()) {
                // Incident rows always show the fixed heading "Incident". Their background was
                // already set by the Incident check above.
                holder._TxtV_Schedule_Task_AdditionalInfo.setText(_ListData.get(PR_Position)._AdditionalInfo);
            } else {
                holder._TxtV_Schedule_Task_AdditionalInfo.setVisibility(View.GONE);
            }
        }

    }

    /**
     * One long toast used as the error message by the activity launchers when an intent cannot be
     * built or started.
     */
    private void MGeneralErrorMsg() {
        Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
    }

    // set the on click for the view comments button
    private void MViewCommentSetOnclick(final ViewHolder holder, final int PR_Position) {
        // Used only once a task is past 24 hours and has comments, so the button can only open the
        // read-only list.
        holder._Img_Btn_Schedule_Task_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view comment dialog
                MViewCommentDialog(PR_Position);
            }
        });
    }

    // set the on click for the add comment button
    private void MAddCommentSetOnclick(final ViewHolder holder, final int PR_Position) {
        // The choice between dialog and page is made at click time from the current comment count.
        // The first comment is typed in a dialog; later ones go to a page that is given the
        // existing list.
        holder._Img_Btn_Schedule_Task_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if there is no comment added show the add comment dialog, else intent to the add comment page
                if (_ListData.get(PR_Position)._CommentLogList.size() == 0) {
                    // add comment dialog
                    MAddCommentDialog(PR_Position);
                } else {
                    // add comment intent
                    MAddCommentIntent(PR_Position);
                }
            }
        });
    }

    // set the onclick method for the yes button
    private void MYesSetOnclick(final ViewHolder holder, final int PR_Position) {
        // Three checks run in order: the 24-hour flag, then the clock-in check, then the task
        // type. Mood and checklist tasks need a form, so they open an activity instead of marking
        // the log complete at once, and only other types go straight to the complete POST.
        holder._Img_Btn_Schedule_Task_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is the the date over 24 hours
                if (_ListData.get(PR_Position)._has24hrsPassed) {
                    MCantActionTask();
                } else {
                    // When MIsClockIn returns false nothing else happens in this handler, and no
                    // request is sent.
                    if (CL_Utilities.MIsClockIn(_SHAREDPREFERENCE, _CONTEXT, _CONSTANTS)) {
                        // if this is a mood evaluation or a patient checklist then an intent is needed
                        if (_ListData.get(PR_Position)._TaskType.equals(_MoodEvaluationName)) {
                            // intent to mood evaluation log
                            MMoodLogActionPage(PR_Position);
                        }
                        // if this is a pateint checklist then an intent is needed
                        else if (_ListData.get(PR_Position)._TaskType.equals(_ChecklistName)) {
                            // intent to checklist log
                            MChecklistLogActionPage(PR_Position);
                        }
                        else {
                            // update the complete flag in daily log complete with a POST
                            MMarkComplete(PR_Position);
                        }
                    }
                }
            }
        });
    }

    // set the onclick method for the no button
    private void MNoSetOnclick(final ViewHolder holder, final int PR_Position) {
        // The No button uses the same 24-hour and clock-in gating as Yes. It never marks the task
        // directly: the reason dialog has to be filled in and submitted first.
        holder._Img_Btn_Schedule_Task_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is the the date over 24 hours
                if (_ListData.get(PR_Position)._has24hrsPassed) {
                    MCantActionTask();
                } else {
                    if (CL_Utilities.MIsClockIn(_SHAREDPREFERENCE, _CONTEXT, _CONSTANTS)) {
                        // dialog reason
                        MReasonNotCompletedDialog(PR_Position);
                    }
                }
            }
        });
    }

    // cant action the task as it is a day late
    private void MCantActionTask() {
        // Shown instead of any action once _has24hrsPassed is set on the entry.
        Toast.makeText(_CONTEXT, "The task can't be actioned after 24 hour period.", Toast.LENGTH_LONG).show();
    }

    // view the mood evaluation of the daily log
    private void MMoodEvaluationView(int PR_Position) {
        // The daily log ID is sent as a decimal string under "_DailyLogID"; the view activity
        // receives only that.
        try {
            // intent to mood evaluation view
            Intent LC_IntentNewEvaluation = new Intent(_CONTEXT, Activity_Schedule_View_MoodEvaluation.class);
            LC_IntentNewEvaluation.putExtra("_DailyLogID", Long.toString(_ListData.get(PR_Position)._DailyLogID));
            // start the intent
            _CONTEXT.startActivity(LC_IntentNewEvaluation);
        } catch (Exception e) {
            MGeneralErrorMsg();
        }
    }

    // intent to the mood log page
    private void MMoodLogActionPage(int PR_Position) {
        try {
            // intent to mood evaluation log
            Intent LC_IntentNewEvaluation = new Intent(_CONTEXT, Activity_Schedule_Action_MoodLog.class);
            // The action page gets the log ID as a string and, unlike the view page, the raw
            // _TaskDate string as well.
            LC_IntentNewEvaluation.putExtra("_DailyLogID", Long.toString(_ListData.get(PR_Position)._DailyLogID));
            // send the task date through as well
            LC_IntentNewEvaluation.putExtra("_TaskDate", _ListData.get(PR_Position)._TaskDate);
            // start the intent
            _CONTEXT.startActivity(LC_IntentNewEvaluation);
        } catch (Exception e) {
            MGeneralErrorMsg();
        }
    }

    // view patient checklist
    private void MCheckListEvaluationView(int PR_Position){
        // Opens the read-only checklist evaluation, passing only the log ID string.
        try {
            // intent to checklist evaluation view
            Intent LC_IntentChecklistEvaluation = new Intent(_CONTEXT, Activity_Schedule_View_Checklist_Evaluation.class);
            LC_IntentChecklistEvaluation.putExtra("_DailyLogID", Long.toString(_ListData.get(PR_Position)._DailyLogID));
            // start the intent
            _CONTEXT.startActivity(LC_IntentChecklistEvaluation);
        } catch (Exception e) {
            MGeneralErrorMsg();
        }
    }

    // intent to the checklist log page
    private void MChecklistLogActionPage(int PR_Position) {
        // Opens the checklist form for an open task. Unlike the mood form it receives no task
        // date.
        try {
            // intent to checklist log
            Intent LC_IntentNewEvaluation = new Intent(_CONTEXT, Activity_Schedule_Action_CheckListLog.class);
            LC_IntentNewEvaluation.putExtra("_DailyLogID", Long.toString(_ListData.get(PR_Position)._DailyLogID));

            // start the intent
            _CONTEXT.startActivity(LC_IntentNewEvaluation);
        } catch (Exception e) {
            MGeneralErrorMsg();
        }
    }

    // check to see if the task date is in the future
    private boolean MIsFutureDate(int PR_Position) {
        // Keeps only the part of _TaskDate before 'T' and parses it as yyyy-MM-dd, which gives
        // local midnight of that day. It then checks whether that is after the current moment.
        // Today's midnight has already passed, so today gives false and tomorrow gives true.
        try {
            Date LC_Now = Calendar.getInstance().getTime();
            SimpleDateFormat LC_DateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // formate the task date to remove the time
            String LC_TaskDateFormat = _ListData.get(PR_Position)._TaskDate.substring(0, _ListData.get(PR_Position)._TaskDate.indexOf("T"));
            // Comparing midnight with now means a task dated today always counts as current,
            // whatever its time of day.
            return LC_DateFormat.parse(LC_TaskDateFormat).after(LC_Now);
        } catch (Exception e) {
            // A _TaskDate with no 'T' makes indexOf return -1 and substring throw. That also lands
            // here, so a date that cannot be read shows the error toast and the row is treated as
            // not in the future.
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    // add comment dialog
    private void MAddCommentDialog(final int PR_Position) {
        // Builds the dialog with ADD given a null listener, then replaces its click handler after
        // show. The replaced handler stops the dialog from closing by itself, so it stays open
        // when validation fails or the POST errors.
        try {
            AlertDialog.Builder LC_DialogBuilder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            LayoutInflater LC_Inflater = (LayoutInflater) _CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent because the dialog builder supplies the container
            // through setView.
            View LC_DialogView = LC_Inflater.inflate(R.layout.lrf_schedule_comment_addcomment, null);
            LC_DialogBuilder.setView(LC_DialogView)
                    .setTitle("Add a comment")
                    // set the dialogue
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("ADD", null);


            // ui elements
            _TextInput_Schedule_Comment_AddComment = LC_DialogView.findViewById(R.id.textInput_Schedule_Comment_AddComment);

            // The dialog must be shown before getButton is called, because AlertDialog creates its
            // buttons only when it is shown.
            _Schedule_AddComment_Dialog = LC_DialogBuilder.create();
            _Schedule_AddComment_Dialog.show();


            // Each keystroke re-runs validation, so the error text appears when the field is
            // cleared and goes away as soon as a non-blank character is typed.
            _TextInput_Schedule_Comment_AddComment.getEditText().addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // is textbox empty
                    MAddCommentValidation();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            Button saveButton = _Schedule_AddComment_Dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Presses less than 1000 ms after the last accepted press are dropped. With an
            // accepted press at 5000, one at 5600 is ignored and one at 6200 is accepted. Only
            // accepted presses update the timestamp, so ignored ones do not extend the wait.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is button clicked in time
                    if (SystemClock.elapsedRealtime() - mLastAddCommentTime < 1000) {
                        return;
                    } else {
                        // update last clicked time
                        mLastAddCommentTime = SystemClock.elapsedRealtime();
                        // add comment
                        MAddComment(PR_Position);
                    }
                }
            });

            // set the colours of buttons
            saveButton.setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            // Button colours are set after show for the same reason as getButton: the buttons do
            // not exist before that.
            final int textColor = _CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText);
            _Schedule_AddComment_Dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
        } catch (Exception e) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // add comment
    private void MAddComment(final int PR_Position) {
        // Nothing is sent unless the comment passes validation, which also shows the field error
        // when it fails. The request is built inside a runnable posted to the main looper, so the
        // comment text is read when the runnable runs, not when ADD was pressed.
        try {
            if (MAddCommentValidation()) {
                // Posting to the main looper defers the work until the current click handling has
                // returned. enqueue then runs the HTTP call off the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        // The body carries the log ID as a string, the first name from shared
                        // preferences, and the comment text as typed, with no trim.
                        Call<MDL_GeneralResult> LC_Call = _APIInterface.postScheduleAddComment(_JsonObjectClass.PPost_Schedule_AddComment_Json(String.valueOf(_ListData.get(PR_Position)._DailyLogID), _SHAREDPREFERENCE.get_FirstName(), _TextInput_Schedule_Comment_AddComment.getEditText().getText().toString()));
                        LC_Call.enqueue(new Callback<MDL_GeneralResult>() {
                            @Override
                            public void onResponse(Call<MDL_GeneralResult> call, final Response<MDL_GeneralResult> response) {
                                // A non-2xx response falls through to the connection toast, and
                                // the dialog stays open so the user can retry.
                                if (response.isSuccessful()) {
                                    MDL_GeneralResult LC_response = response.body();
                                    // success
                                    if (LC_response._isSuccess) {
                                        // A success flag with a non-empty _ErrorMsg still counts
                                        // as an error. The dialog is dismissed and the day
                                        // reloaded only when the flag is true and the message is
                                        // empty.
                                        if (!LC_response._ErrorMsg.equals("")) {
                                            CL_Utilities.PGeneralAPIError(LC_response._ErrorMsg, _CONTEXT, _CONSTANTS);
                                        } else {
                                            // close the dialog
                                            _Schedule_AddComment_Dialog.dismiss();
                                            // reload the day
                                            _Fragment_Schedule.PLoadDay();
                                        }
                                    } else {
                                        CL_Utilities.PGeneralAPIError(LC_response._ErrorMsg, _CONTEXT, _CONSTANTS);
                                    }
                                } else {
                                    Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                                // Network or conversion failures leave the dialog open and only
                                // show the toast.
                                Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // This covers exceptions thrown while validating or posting the runnable, not errors
            // inside it, since the runnable runs later.
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // add dialog validation
    private boolean MAddCommentValidation() {
        // is the textbox empty
        boolean LC_NotEmpty = _TextInput_Schedule_Comment_AddComment.getEditText().getText().toString().trim().isEmpty() ? false : true;
        // Text that is only whitespace counts as empty because of the trim. The method sets or
        // clears the field error and returns the result, and it needs MAddCommentDialog to have
        // set the input field first.
        if (!LC_NotEmpty) {
            _TextInput_Schedule_Comment_AddComment.setError("Please enter a comment");
            return false;
        } else {
            _TextInput_Schedule_Comment_AddComment.setError(null);
            return true;
        }
    }

    // add comment intent for when there are comment logs
    private void MAddCommentIntent(int PR_Position) {
        // _CommentLogList goes through putExtra's Serializable overload, so its elements must be
        // serializable for the intent to be written. The add page gets the full existing list
        // along with the log ID.
        try {
            // intent to the add comment page
            Intent LC_Comment_Add = new Intent(_CONTEXT, Activity_Schedule_Comment_Add.class);
            LC_Comment_Add.putExtra("_CommentSectionList", _ListData.get(PR_Position)._CommentLogList);
            LC_Comment_Add.putExtra("_DailyLogID", Long.toString(_ListData.get(PR_Position)._DailyLogID));
            // start the intent
            _CONTEXT.startActivity(LC_Comment_Add);
        } catch (Exception e) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // view comment dialog
    private void MViewCommentDialog(int PR_Position) {
        // Shows the entry's comments in a list inside a dialog that has only a CLOSE button, so
        // nothing can be changed from here.
        try {
            AlertDialog.Builder LC_DialogBuilder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            LayoutInflater LC_Inflater = (LayoutInflater) _CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent so the builder can place it; the recycler view is looked
            // up in this view, not in the row.
            View LC_DialogView = LC_Inflater.inflate(R.layout.lrf_schedule_comment_viewcomment, null);
            LC_DialogBuilder.setView(LC_DialogView)
                    .setTitle("View comment")
                    // set the dialogue
                    .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // ui elements
            _TBL_Schedule_Comment_ViewComments = LC_DialogView.findViewById(R.id.TBL_Schedule_Comment_ViewComments);

            // Shown before the adapter is attached; the list fills the already visible dialog.
            _Schedule_ViewComment_Dialog = LC_DialogBuilder.create();
            _Schedule_ViewComment_Dialog.show();

            // get the list of view comments
            _ViewCommentList = _ListData.get(PR_Position)._CommentLogList;
            // order by most recent
            Collections.sort(_ViewCommentList, new Comparator<MDL_CommentLog>() {
                @Override
                public int compare(MDL_CommentLog o1, MDL_CommentLog o2) {
                    // Sorts the entry's own list in place, newest ID first: IDs 3, 7, 5 become 7,
                    // 5, 3. The entry keeps this order for the add-comment page and for later
                    // views.
                    return (int) o2._CommentLogID - (int) o1._CommentLogID;
                }
            });

            // The row adapter wraps the now-sorted list, so its order is the order shown.
            _ViewCommentAdapter = new CL_Schedule_Comment_ViewComment_Row_Adapter(_CONTEXT, _ViewCommentList);

            // set up recycler view
            _LinearLayoutManger = new LinearLayoutManager(_CONTEXT);
            // A vertical LinearLayoutManager lists one comment per line.
            _TBL_Schedule_Comment_ViewComments.setLayoutManager(_LinearLayoutManger);
            _TBL_Schedule_Comment_ViewComments.setItemAnimator(new DefaultItemAnimator());

            // adds the adapter
            _TBL_Schedule_Comment_ViewComments.setAdapter(_ViewCommentAdapter);

            // Colours the CLOSE button; getButton only works once the dialog has been shown.
            _Schedule_ViewComment_Dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText));


        } catch (Exception e) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // reason why not completed dialogue
    private void MReasonNotCompletedDialog(final int PR_Postion) {
        // Works like the add-comment dialog, but ADD sends a mark-incomplete POST with the typed
        // reason instead of a comment.
        try {
            AlertDialog.Builder LC_DialogBuilder = new AlertDialog.Builder(_CONTEXT, R.style.GenericDialogTheme);
            LayoutInflater LC_Inflater = (LayoutInflater) _CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The reason dialog has its own layout and text input, separate from the add-comment
            // one.
            View LC_DialogView = LC_Inflater.inflate(R.layout.lrf_schedule_comment_reasonnotcompleted, null);
            LC_DialogBuilder.setView(LC_DialogView)
                    .setTitle("Reason that this task could not be completed")
                    // set the dialogue
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("ADD", null);


            // ui elements
            _TextInput_Schedule_Comment_Reason = LC_DialogView.findViewById(R.id.textInput_Schedule_Comment_Reason);

            // As with the add-comment dialog, show must come before getButton and the colour
            // calls.
            _Schedule_ReasonNotCompleted_Dialog = LC_DialogBuilder.create();
            _Schedule_ReasonNotCompleted_Dialog.show();


            // Live validation flags an empty reason as the user types and clears the error once
            // there is text.
            _TextInput_Schedule_Comment_Reason.getEditText().addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // is textbox empty
                    MReasonNotCompletedValidation();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            Button saveButton = _Schedule_ReasonNotCompleted_Dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Same 1000 ms guard as the comment dialog, but with its own timestamp, so a recent
            // comment press does not block a reason press.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is button clicked in time
                    if (SystemClock.elapsedRealtime() - mLastAddReasonTime < 1000) {
                        return;
                    } else {
                        // update last clicked time
                        mLastAddReasonTime = SystemClock.elapsedRealtime();

                        // mark the task incomplete
                        MMarkInComplete(PR_Postion);
                    }
                }
            });

            // set the colours of buttons
            saveButton.setTextColor(_CONTEXT.getResources().getColor(R.color.colour_Model_BtnText));
            // The cancel colour is set once the buttons exist after show.
            final int textColor = _CONTEXT.getResources().getColor(R.color.colour_Model_CancelBtnText);
            _Schedule_ReasonNotCompleted_Dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
        } catch (Exception e) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // reason not completed dialog box validation
    private boolean MReasonNotCompletedValidation() {
        // is the textbox empty
        boolean LC_NotEmpty = _TextInput_Schedule_Comment_Reason.getEditText().getText().toString().trim().isEmpty() ? false : true;
        // A blank or whitespace-only reason is refused and marks the field with an error.
        if (!LC_NotEmpty) {
            _TextInput_Schedule_Comment_Reason.setError("Please enter a reason");
            return false;
        } else {
            _TextInput_Schedule_Comment_Reason.setError(null);
            return true;
        }
    }

    // mark the daily log as complete
    private void MMarkComplete(final int PR_Position) {
        // Sends only the log ID; no dialog is involved. On a clean success the fragment reloads
        // the day, and that reload is what replaces the Yes and No buttons with the completed
        // image.
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    // The ID is sent as its decimal string form.
                    Call<MDL_GeneralResult> LC_Call = _APIInterface.postScheduleMarkComplete(String.valueOf(_ListData.get(PR_Position)._DailyLogID));
                    LC_Call.enqueue(new Callback<MDL_GeneralResult>() {
                        @Override
                        public void onResponse(Call<MDL_GeneralResult> call, final Response<MDL_GeneralResult> response) {
                            if (response.isSuccessful()) {
                                MDL_GeneralResult LC_response = response.body();
                                // success
                                if (LC_response._isSuccess) {
                                    // As in the other POSTs, a non-empty _ErrorMsg overrides the
                                    // success flag and goes to the shared API error handler.
                                    if (!LC_response._ErrorMsg.equals("")) {
                                        CL_Utilities.PGeneralAPIError(LC_response._ErrorMsg, _CONTEXT, _CONSTANTS);
                                    } else {
                                        // reload the schedule day
                                        _Fragment_Schedule.PLoadDay();
                                    }
                                } else {
                                    CL_Utilities.PGeneralAPIError(LC_response._ErrorMsg, _CONTEXT, _CONSTANTS);
                                }
                            } else {
                                Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // mark the task in complete and add the comment
    private void MMarkInComplete(final int PR_Position) {
        // Validates the reason, then posts the log ID, first name and reason text. Only a clean
        // success closes the reason dialog and reloads the day, so on any error the typed reason
        // stays in place for another try.
        try {
            if (MReasonNotCompletedValidation()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                        _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                        // The reason is read from the dialog field when the runnable runs,
                        // untrimmed.
                        Call<MDL_GeneralResult> LC_Call = _APIInterface.postScheduleMarkInComplete(String.valueOf(_ListData.get(PR_Position)._DailyLogID), _SHAREDPREFERENCE.get_FirstName(), _TextInput_Schedule_Comment_Reason.getEditText().getText().toString());
                        LC_Call.enqueue(new Callback<MDL_GeneralResult>() {
                            @Override
                            public void onResponse(Call<MDL_GeneralResult> call, final Response<MDL_GeneralResult> response) {
                                if (response.isSuccessful()) {
                                    MDL_GeneralResult LC_response = response.body();
                                    // success
                                    if (LC_response._isSuccess) {
                                        // The reason dialog stays open unless the flag is true and
                                        // the message is empty.
                                        if (!LC_response._ErrorMsg.equals("")) {
                                            CL_Utilities.PGeneralAPIError(LC_response._ErrorMsg, _CONTEXT, _CONSTANTS);
                                        } else {
                                            // close the dialog
                                            _Schedule_ReasonNotCompleted_Dialog.dismiss();
                                            // reload the day
                                            _Fragment_Schedule.PLoadDay();
                                        }
                                    } else {
                                        CL_Utilities.PGeneralAPIError(LC_response._ErrorMsg, _CONTEXT, _CONSTANTS);
                                    }
                                } else {
                                    Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<MDL_GeneralResult> call, Throwable t) {
                                Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // show the multimedia details in the multimeda fragment
    private void MLoadMultimediaFile(int PR_Position, final boolean PR_isPhoto) {
        // Shows a progress dialog first and hides it in both callbacks. On success it hands the
        // title, download URL and photo flag to Activity_Main's media fragment, which needs the
        // context to be that activity.
        try {
            String LC_Message = PR_isPhoto ? "Loading Photo" : "Loading Video";
            // The dialog is shown before the request runnable is even posted, so the user sees
            // feedback at once.
            MShowProgressDialog(true, LC_Message);
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    _Retrofit = CL_APIClient.PGetRetrofitAPIClient();
                    _APIInterface = _Retrofit.create(INF_Retrofit_API_Interface.class);
                    // The media lookup is keyed only by the daily log ID as a string.
                    Call<MDL_GetMediaByDailyLogID_Result> LC_Call = _APIInterface.postGetMediaByDailyLogID(String.valueOf(_ListData.get(PR_Position)._DailyLogID));
                    LC_Call.enqueue(new Callback<MDL_GetMediaByDailyLogID_Result>() {
                        @Override
                        public void onResponse(Call<MDL_GetMediaByDailyLogID_Result> call, final Response<MDL_GetMediaByDailyLogID_Result> response) {
                            // The hide request comes before any result handling, so it runs even
                            // if a later step throws.
                            MShowProgressDialog(false, LC_Message);
                            if (response.isSuccessful()) {
                                // Only an HTTP success whose body has _isSuccess set opens the
                                // media fragment; any other outcome shows the toast.
                                MDL_GetMediaByDailyLogID_Result LC_response = response.body();
                                // success
                                if (LC_response._isSuccess) {
                                    // show details in the media fragment
                                    ((Activity_Main)_CONTEXT).MShowFragmentMedia(true, LC_response._Media._Title, LC_response._Media._DownloadURL, PR_isPhoto);
                                } else {
                                    Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MDL_GetMediaByDailyLogID_Result> call, Throwable t) {
                            // A network failure hides the progress dialog and shows the toast.
                            MShowProgressDialog(false, LC_Message);
                            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // If setup throws, the hide request is made with an empty message, since the message
            // is ignored when hiding.
            MShowProgressDialog(false, "");
            Toast.makeText(_CONTEXT, "Viva Viv Support has lost connection to it\u2019s database", Toast.LENGTH_LONG).show();
        }
    }

    // show the progress dialog, or dismiss it after a short delay
    private void MShowProgressDialog(boolean PR_isShow, String PR_Message) {
        // Showing creates a new dialog and stores it in the shared field. Hiding waits 500 ms,
        // then dismisses whatever the field holds at that moment and clears it, so a response at
        // time t closes the dialog near t plus 500 ms. The delayed runnable reads the field when
        // it fires, not when it is posted.
        if (PR_isShow) {
            _PAnyGeneralProgressDialog = CL_Utilities.PAnyGeneralProgressDialog(_CONTEXT, PR_Message);
            _PAnyGeneralProgressDialog.show();
        } else {
            // The no-argument Handler binds to the calling thread's looper; the calls here come
            // from Retrofit callbacks and the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (_PAnyGeneralProgressDialog != null) {
                        _PAnyGeneralProgressDialog.dismiss();
                    }
                    _PAnyGeneralProgressDialog = null;
                }
            }, 500);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count is the raw list size, including section headers and blank rows.
        return _ListData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Each view is looked up once when the holder is created. onBindViewHolder then only
         * changes text, images, visibility and listeners on these references.
         */
        LinearLayout _LL_Schedule_Task_Details;
        LinearLayout _LL_Schedule_Task_Btns;
        LinearLayout _LL_Schedule_Task_Row;

        RelativeLayout _RL_Schedule_Time;

        TextView _TxtV_Schedule_Time;
        TextView _TxtV_Schedule_Task_Heading;
        TextView _TxtV_Schedule_Task_Address;
        TextView _TxtV_Schedule_Task_Reason;
        TextView _TxtV_Schedule_Dosage;
        TextView _TxtV_Schedule_Task_AdditionalInfo;
        TextView _TxtV_Schedule_MedicationAlert;
        TextView _TxtV_Schedule_Task_Clock;
        TextView _TxtV_Schedule_SectionHeading;
        TextView _TxtV_Schedule_NoListSection;

        ImageButton _Img_Btn_Schedule_Task_Yes;
        ImageButton _Img_Btn_Schedule_Task_Comment;
        ImageButton _Img_Btn_Schedule_Task_No;
        ImageButton _Img_Btn_Schedule_Task_Mood;

        /**
         * The IDs come from the row layout inflated in onCreateViewHolder, so a renamed ID in that
         * layout would leave the matching field null.
         */
        ViewHolder(View itemView) {
            super(itemView);

            _LL_Schedule_Task_Details = itemView.findViewById(R.id.LL_Schedule_Task_Details);
            _LL_Schedule_Task_Btns = itemView.findViewById(R.id.LL_Schedule_Task_Row_Btns);
            _LL_Schedule_Task_Row = itemView.findViewById(R.id.LL_Schedule_Task_Row);

            _RL_Schedule_Time = itemView.findViewById(R.id.RL_Schedule_Time);

            _TxtV_Schedule_Time = itemView.findViewById(R.id.txtV_Schedule_Time);
            _TxtV_Schedule_Task_Heading = itemView.findViewById(R.id.txtV_Schedule_Task_Heading);
            _TxtV_Schedule_Task_Address = itemView.findViewById(R.id.txtV_Schedule_Task_Address);
            _TxtV_Schedule_Task_Reason = itemView.findViewById(R.id.txtV_Schedule_Task_Reason);
            _TxtV_Schedule_Dosage = itemView.findViewById(R.id.txtV_Schedule_Dosage);
            _TxtV_Schedule_Task_AdditionalInfo = itemView.findViewById(R.id.txtV_Schedule_Task_AdditionalInfo);
            _TxtV_Schedule_MedicationAlert = itemView.findViewById(R.id.txtV_Schedule_MedicationAlert);
            _TxtV_Schedule_Task_Clock = itemView.findViewById(R.id.txtV_Schedule_Task_Clock);
            _TxtV_Schedule_SectionHeading = itemView.findViewById(R.id.txtV_Schedule_Task_SectionHeading);
            _TxtV_Schedule_NoListSection = itemView.findViewById(R.id.txtV_Schedule_NoListSection);

            _Img_Btn_Schedule_Task_Yes = itemView.findViewById(R.id.Img_Btn_Schedule_Task_Yes);
            _Img_Btn_Schedule_Task_Comment = itemView.findViewById(R.id.Img_Btn_Schedule_Task_Comment);
            _Img_Btn_Schedule_Task_No= itemView.findViewById(R.id.Img_Btn_Schedule_Task_No);
            _Img_Btn_Schedule_Task_Mood = itemView.findViewById(R.id.Img_Btn_Schedule_Task_Mood);
        }

    }

    // convenience method for getting data at click position
    MDL_DailySchedule getItem(int id) {
        // Returns the entry at the given index; an index out of range throws, as List.get does.
        return _ListData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Stores the listener given here in mClickListener.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * Receives the clicked view and its adapter position.
         */
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView pools holders by
        // type, so a holder is only rebound at the position it was created for, and settings a
        // bind leaves in place (hidden views, margins, backgrounds) stay with that position.
        return position;
    }
}
