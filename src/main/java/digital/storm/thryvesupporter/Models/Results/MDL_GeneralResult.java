/*
 * Gson-mapped reply carrying only a success flag and an error message; the error string stays null
 * when its key is absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

public class MDL_GeneralResult {

    // general result
    @SerializedName ("_isSuccess")
    public boolean _isSuccess;

    @SerializedName ("_ErrorMsg")
    public String _ErrorMsg;

}
