/*
 * Gson-mapped reply listing qualifications as MDL_Qualifcation entries, with a success flag and
 * error message; the list stays null if its key is absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Qualifcation;

import java.util.ArrayList;

public class MDL_GetAllQualificationResult {

    @SerializedName("_List_QUALIFICATIONS")
    public ArrayList<MDL_Qualifcation> _List_QUALIFICATIONS ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg ;
}
