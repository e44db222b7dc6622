/*
 * Gson-mapped ailment entry in the Results package; MDL_GetDailySchedule_Result does not use this
 * one but the Models-package MDL_Ailment.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

public class MDL_Ailment {

    @SerializedName ("_AilmentID")
    public long _AilmentID ;
    @SerializedName ("_Ailment1")
    public String _Ailment1 ;
    @SerializedName ("_isDeleted")
    public boolean _isDeleted ;
    @SerializedName ("_isSuccess")
    public boolean _isSuccess;

}
