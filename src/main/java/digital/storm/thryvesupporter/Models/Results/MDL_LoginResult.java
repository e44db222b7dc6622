/*
 * Gson-mapped login reply with a supporter record, flags and a login value string.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_SupporterRecord;

public class MDL_LoginResult {

    @SerializedName("_SupporterRecord")
    public MDL_SupporterRecord _SupporterRecord  ;

    /**
     * Java name _IsSuccess, JSON key "_isSuccess"; the annotation, not the field name, decides the
     * match.
     */
    @SerializedName("_isSuccess")
    public boolean _IsSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

    @SerializedName("_LoginVal")
    public String _LoginVal;

    @SerializedName("_FirstInvitedLogin")
    public boolean _FirstInvitedLogin  ;



}
