/*
 * Gson-mapped reply listing services as MDL_Service entries with a success flag and error message;
 * a missing list key leaves the field null.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Service;

import java.util.ArrayList;

public class MDL_GetAllServices_Result {

    @SerializedName("_List_ALLSERVICES")
    public ArrayList<MDL_Service> _List_ALLSERVICES ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg ;

}
