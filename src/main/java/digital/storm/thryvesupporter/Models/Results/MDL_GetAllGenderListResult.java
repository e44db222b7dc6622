/*
 * Gson-mapped reply listing genders with a success flag and error message; the list is null when
 * its key is missing from the JSON.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Gender;

import java.util.ArrayList;

public class MDL_GetAllGenderListResult {

    @SerializedName("_List_GENDER")
    public ArrayList<MDL_Gender> _List_GENDER;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;


}
