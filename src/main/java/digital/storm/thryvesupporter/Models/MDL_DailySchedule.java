/*
 * Represents one scheduled task on a patient's day: its type, text, status, dates and flags, plus
 * an optional embedded medication, appointment and comment list. Checklist and mood logs are
 * reduced to flags that only say whether one exists. It is Serializable, and so is every model
 * type it embeds.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MDL_DailySchedule implements Serializable{
    @SerializedName("_DailyLogID")
    public long _DailyLogID;

    @SerializedName("_TaskType")
    public String _TaskType;

    @SerializedName("_Task")
    public String _Task;

    @SerializedName("_AdditionalInfo")
    public String _AdditionalInfo;

    @SerializedName("_DailyMedication")
    public MDL_DailyMedication _DailyMedication;

    /**
     * Status is plain text, and this class sets no allowed values.
     */
    @SerializedName("_Status")
    public String _Status;

    /**
     * The embedded appointment can point back to a schedule through its _DailyLog, so fill only
     * one side before converting to JSON.
     */
    @SerializedName("_AppointmentLog")
    public MDL_Appointment _AppointmentLog;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_MasterScheduleID")
    public long _MasterScheduleID;

    @SerializedName("_DateCreated")
    public String _DateCreated;

    /**
     * Date and time arrive as separate strings and are never combined or parsed here.
     */
    @SerializedName("_TaskDate")
    public String _TaskDate;

    @SerializedName("_TaskTime")
    public String _TaskTime;

    @SerializedName("_DateActioned")
    public String _DateActioned;

    @SerializedName("_isActionable")
    public boolean _isActionable;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_isDeletable")
    public boolean _isDeletable;

    @SerializedName("_isEmergency")
    public boolean _isEmergency;

    @SerializedName("_isApproved")
    public boolean _isApproved;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_has24hrsPassed")
    public boolean _has24hrsPassed;

    @SerializedName("_ChecklistLogExist")
    public boolean _ChecklistLogExist;

    /**
     * Null, not empty, when the JSON omits the list.
     */
    @SerializedName("_CommentLogList")
    public ArrayList<MDL_CommentLog> _CommentLogList;

    @SerializedName("_MoodLogExist")
    public boolean _MoodLogExist;

    /**
     * The Java name differs from its JSON key "_isWarning", so a search for the key will not find
     * this field by name.
     */
    @SerializedName("_isWarning")
    public boolean _isMedWarning;

    @SerializedName("_WarningMsg")
    public String _WarningMsg;
}
