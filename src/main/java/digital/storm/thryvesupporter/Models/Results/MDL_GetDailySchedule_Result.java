/*
 * Gson-mapped daily schedule reply: scheduled and unscheduled task lists sharing one element type,
 * an ailment list, and a location with radius given as strings.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_DailySchedule;

import java.util.ArrayList;

public class MDL_GetDailySchedule_Result {
    @SerializedName("_List_SCHEDULEDTASKS")
    public ArrayList<MDL_DailySchedule> _List_SCHEDULEDTASKS ;

    @SerializedName("_List_UNSCHEDULEDTASKS")
    public ArrayList<MDL_DailySchedule> _List_UNSCHEDULEDTASKS ;

    /**
     * Fully qualified to pick the Models-package MDL_Ailment rather than the one in this Results
     * package.
     */
    @SerializedName("_List_AILMENTS")
    public ArrayList<digital.storm.thryvesupporter.Models.MDL_Ailment> _List_AILMENTS ;

    @SerializedName ("_isSuccess")
    public boolean _isSuccess;

    @SerializedName ("_ErrorMsg")
    public String _ErrorMsg;

    /**
     * Coordinates and radius stay strings; no numeric conversion happens here.
     */
    @SerializedName ("_Longitude")
    public String _Longitude;

    @SerializedName ("_Latitude")
    public String _Latitude;

    @SerializedName (  "_Radius")
    public String _Radius;

}
