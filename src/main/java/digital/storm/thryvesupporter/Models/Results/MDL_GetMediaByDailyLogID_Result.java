/*
 * Gson-mapped reply carrying one MDL_Media object and a success flag; the media stays null if its
 * key is absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Media;

public class MDL_GetMediaByDailyLogID_Result {

    @SerializedName("_Media")
    public MDL_Media _Media ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

}
