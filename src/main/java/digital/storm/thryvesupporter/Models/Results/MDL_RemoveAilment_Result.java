package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to RemoveAilment: only whether the ailment was ended.
 */
public class MDL_RemoveAilment_Result {

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    /**
     * Empty on success; stays null when the response has no _ErrorMsg key.
     */
    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
