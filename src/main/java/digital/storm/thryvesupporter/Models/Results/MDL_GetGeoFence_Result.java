/*
 * Gson-mapped geofence reply with coordinates and radius as strings.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

public class MDL_GetGeoFence_Result {

    /**
     * Keys match the JSON exactly as spelled here, which differs from "_Latitude" and "_Longitude"
     * in MDL_GetDailySchedule_Result.
     */
    @SerializedName ( "_Latitute")
    public String _Latitute ;

    @SerializedName ( "_Longitute")
    public String _Longitute ;

    @SerializedName ( "_Radius")
    public String _Radius ;

    @SerializedName ( "_isSuccess")
    public boolean _isSuccess ;
}
