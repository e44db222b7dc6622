/*
 * Holds one timestamped comment attached to a daily log entry, given both by ID and by embedded
 * object. The timestamp stays raw text, and nothing here parses it.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_CommentLog implements Serializable{

    @SerializedName("_CommentLogID")
    public long _CommentLogID;

    @SerializedName("_DailyLogID")
    public long _DailyLogID;

    @SerializedName("_DailyLog")
    public MDL_DailySchedule _DailyLog;

    @SerializedName("_Comment")
    public String _Comment;

    @SerializedName("_CommentDateTime")
    public String _CommentDateTime;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
