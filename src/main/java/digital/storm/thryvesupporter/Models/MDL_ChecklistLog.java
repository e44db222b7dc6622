/*
 * Records one answer to a checklist question for a daily log entry. It holds a slot for each input
 * kind and a list of chosen options. It is Serializable, and so is every model type it references,
 * so the whole object graph can be written with Java serialization.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MDL_ChecklistLog implements Serializable {
    @SerializedName("_ChecklistLogID")
    public long _ChecklistLogID;

    @SerializedName("_DailyLogID")
    public long _DailyLogID;

    /**
     * Held alongside _DailyLogID, and Gson fills each from its own key, so nothing here ensures
     * they agree.
     */
    @SerializedName("_DailyLog")
    public MDL_DailySchedule _DailyLog;

    @SerializedName("_ChecklistQuestion")
    public MDL_ChecklistQuestion _ChecklistQuestion;

    @SerializedName("_QuestionID")
    public long _QuestionID;

    @SerializedName("_isAnswered")
    public boolean _isAnswered;

    @SerializedName("_isOptions")
    public boolean _isOptions;

    /**
     * Null rather than an empty list when the JSON lacks the key, so check before iterating.
     */
    @SerializedName("_ChecklistOptionsSelected")
    public ArrayList<MDL_ChecklistOptionsSelected> _ChecklistOptionsSelected;

    @SerializedName("_MultiLineInput")
    public String _MultiLineInput;

    @SerializedName("_SingleLineInput")
    public String _SingleLineInput;

    @SerializedName("_NumberInput")
    public String _NumberInput;

    @SerializedName("_TimeInput")
    public String _TimeInput;

    @SerializedName("_DateCreated")
    public String _DateCreated;

    /**
     * A missing key and an explicit false both read as false.
     */
    @SerializedName("_isTrueInput")
    public boolean _isTrueInput;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
