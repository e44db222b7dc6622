/*
 * Holds the server's answer listing activities: Gson fills each field from the JSON key named in
 * its SerializedName.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Activity;

import java.util.ArrayList;

public class RSLT_GetAllActivities {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("_List_ACTIVITIES")
    public ArrayList<MDL_Activity> _List_ACTIVITIES;

    /**
     * Stays false when the key is missing, which reads as a failure.
     */
    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
