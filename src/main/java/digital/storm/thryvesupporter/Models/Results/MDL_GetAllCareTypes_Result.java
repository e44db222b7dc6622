/*
 * Gson-mapped reply listing all care types with a success flag and error message; the list stays
 * null, not empty, when its key is absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_CareType;

import java.util.ArrayList;

public class MDL_GetAllCareTypes_Result {

    @SerializedName("_List_ALLCARETYPES")
    public ArrayList<MDL_CareType> _List_ALLCARETYPES;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
