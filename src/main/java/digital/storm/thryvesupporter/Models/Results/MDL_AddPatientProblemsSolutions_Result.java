/*
 * Gson-mapped reply to adding patient problems and solutions: a success flag and an error message.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

public class MDL_AddPatientProblemsSolutions_Result {
    @SerializedName("_isSuccess")
    public boolean _isSuccess;
    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;
}
