/*
 * Gson fills this from the server's answer listing meals, matching each field to its
 * SerializedName key.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Meal;

import java.util.ArrayList;

public class RSLT_GetAllMeals {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("_List_MEALS")
    public ArrayList<MDL_Meal> _List_MEALS;

    /**
     * A missing key leaves this false, the same as a failure.
     */
    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
