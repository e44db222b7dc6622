/*
 * Carries one ailment entry through Gson as flat text fields plus a stop flag, with no nested
 * objects.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Ailment {

    /**
     * Typed as String here, while the other models hold the daily log ID as a long.
     */
    @SerializedName("_DailyLogID")
    public String _DailyLogID;

    @SerializedName("_Status")
    public String _Status;

    @SerializedName("_TaskType")
    public String _TaskType;

    @SerializedName("_Task")
    public String _Task;

    @SerializedName("_AdditionalInfo")
    public String _AdditionalInfo;

    @SerializedName("_isStopAilment")
    public boolean _isStopAilment;


}
