/*
 * Gson-mapped reply holding checklist log entries, a success flag and an error message; the list
 * is null rather than empty when its key is absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_ChecklistLog;

import java.util.ArrayList;

public class MDL_GetChecklistLog_Result {

    @SerializedName("_List_CHECKLISTLOG")
    public ArrayList<MDL_ChecklistLog> _List_CHECKLISTLOG ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg ;

}
