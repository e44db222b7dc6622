/*
 * Gson fills this from the server's answer listing moods, one field per SerializedName key.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Mood;

import java.util.ArrayList;

public class RSLT_GetAll_Mood {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("_List_MOODS")
    public ArrayList<MDL_Mood> _List_MOODS;

    /**
     * False by default, so an answer without this key counts as a failure.
     */
    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
