/*
 * Gson-mapped reply listing MDL_SupporterQualification records with a success flag and error
 * message; the list stays null when its key is absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_SupporterQualification;

import java.util.ArrayList;

public class MDL_GetSupporterQualificationsResult {
    @SerializedName("_List_SUPPORTERQUALIFICATIONS")
    public ArrayList<MDL_SupporterQualification> _List_SUPPORTERQUALIFICATIONS ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg ;
}
