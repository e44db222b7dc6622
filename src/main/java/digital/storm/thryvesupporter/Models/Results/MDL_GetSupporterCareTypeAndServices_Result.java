/*
 * Gson-mapped reply holding supporter care-type links and supporter service links as two separate
 * lists, with a success flag and error message; either list is null if its key is absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_SupporterCareTypes;
import digital.storm.thryvesupporter.Models.MDL_SupporterServices;

import java.util.ArrayList;

public class MDL_GetSupporterCareTypeAndServices_Result {
    @SerializedName("_List_CARETYPES")
    public ArrayList<MDL_SupporterCareTypes> _List_CARETYPES ;

    @SerializedName("_List_SERVICES")
    public ArrayList<MDL_SupporterServices> _List_SERVICES ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg ;

}
