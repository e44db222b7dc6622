/*
 * Records a mood for a daily log entry, naming the mood by ID and by embedded object. The time of
 * the mood is kept as raw text.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_MoodLog implements Serializable {
    @SerializedName("_MoodLogID")
    public long _MoodLogID;

    @SerializedName("_DailyLogID")
    public long _DailyLogID;

    @SerializedName("_DailyLog")
    public MDL_DailySchedule _DailyLog;

    @SerializedName("_MoodID")
    public long _MoodID;

    @SerializedName("_Mood")
    public MDL_Mood _Mood;

    /**
     * Not parsed here, so its format is whatever the JSON supplies.
     */
    @SerializedName("_TimeOfMood")
    public String _TimeOfMood;

    @SerializedName("_AdditionalInfo")
    public String _AdditionalInfo;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
