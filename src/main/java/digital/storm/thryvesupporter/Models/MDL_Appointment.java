/*
 * Describes one appointment tied to a daily log entry both by numeric ID and by an embedded
 * schedule object. It is Serializable, as is that schedule type, so the pair can travel together
 * through Java serialization.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_Appointment implements Serializable{
    @SerializedName("_AppointmentLogID")
    public long _AppointmentLogID;

    /**
     * Nothing here keeps this object's ID in step with _DailyLogID, and a JSON body without the
     * key leaves it null.
     */
    @SerializedName("_DailyLog")
    public MDL_DailySchedule _DailyLog;

    @SerializedName("_AppointmentWith")
    public String _AppointmentWith;

    @SerializedName("_AppointmentReason")
    public String _AppointmentReason;

    @SerializedName("_AppointmentAddress")
    public String _AppointmentAddress;

    @SerializedName("_AdditionalInfo")
    public String _AdditionalInfo;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_DailyLogID")
    public long _DailyLogID;

}
