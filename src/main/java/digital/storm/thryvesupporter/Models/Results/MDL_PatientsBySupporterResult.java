/*
 * Gson-mapped reply listing MDL_SupporterPatients assignments with a success flag and error
 * message.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_SupporterPatients;

import java.util.ArrayList;

public class MDL_PatientsBySupporterResult {
    /**
     * Explicitly null; it stays null when the key is absent, so check before iterating.
     */
    @SerializedName("_List_SUPPORTERPATIENTS")
    public ArrayList<MDL_SupporterPatients> _List_SUPPORTERPATIENTS = null ;

    @SerializedName("_isSuccess")
    public boolean _IsSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;
}
