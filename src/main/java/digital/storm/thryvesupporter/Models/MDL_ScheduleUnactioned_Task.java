/*
 * Gson-mapped task entry whose date and time arrive as separate strings; nothing here parses them,
 * so their format is whatever the JSON holds.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_ScheduleUnactioned_Task {

    @SerializedName("_Task")
    public String _Task;

    @SerializedName("_TaskDate")
    public String _TaskDate;

    @SerializedName("_TaskTime")
    public String _TaskTime;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
