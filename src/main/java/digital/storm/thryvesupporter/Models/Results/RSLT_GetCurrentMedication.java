/*
 * Holds the server's answer with a patient's current medication; Gson fills each field from its
 * SerializedName key.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_PatientMedication;

import java.util.ArrayList;

public class RSLT_GetCurrentMedication {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("_List_PATIENTMEDICATION")
    public ArrayList<MDL_PatientMedication> _List_PATIENTMEDICATION;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    /**
     * Stays null, not empty, when the answer carries no _ErrorMsg key.
     */
    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
