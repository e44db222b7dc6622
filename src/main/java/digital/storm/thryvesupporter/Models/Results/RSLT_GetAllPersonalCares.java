/*
 * Holds the server's answer listing personal care items; Gson fills each field from the key in its
 * SerializedName.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_PersonalCare;

import java.util.ArrayList;

public class RSLT_GetAllPersonalCares {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("_List_PERSONALCARE")
    public ArrayList<MDL_PersonalCare> _List_PERSONALCARE;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    /**
     * Stays null, not empty, when the answer has no _ErrorMsg key.
     */
    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
