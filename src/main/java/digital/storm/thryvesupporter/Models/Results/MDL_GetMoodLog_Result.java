/*
 * Gson-mapped reply holding mood log entries with a success flag and error message; the list stays
 * null when its key is missing.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_MoodLog;

import java.util.ArrayList;

public class MDL_GetMoodLog_Result {

    @SerializedName("_List_MOODS")
    public ArrayList<MDL_MoodLog> _List_MOODS ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg ;

}
