package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_ScheduleUnactioned_Task;

import java.util.ArrayList;

public class MDL_Schedule_ClockInOut_Result {

    /**
     * True when the server refused a clock-out because tasks of the day are still unactioned; the
     * clock state is then unchanged.
     */
    @SerializedName("_isStopClockOut")
    public boolean _isStopClockOut;

    /**
     * The unactioned tasks behind a refused clock-out.
     */
    @SerializedName("_UnactionedTaskList")
    public ArrayList<MDL_ScheduleUnactioned_Task> _UnactionedTaskList;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
