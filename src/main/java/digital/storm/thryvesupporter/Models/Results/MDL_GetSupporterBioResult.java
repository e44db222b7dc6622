/*
 * Gson-mapped reply wrapping one MDL_SupporterRecord with a success flag and error message; the
 * record stays null when its key is missing.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_SupporterRecord;

public class MDL_GetSupporterBioResult {
    @SerializedName ("_Supporter")
    public MDL_SupporterRecord _Supporter;

    @SerializedName ("_isSuccess")
    public boolean _isSuccess;

    @SerializedName ("_ErrorMsg")
    public String _ErrorMsg;

}
