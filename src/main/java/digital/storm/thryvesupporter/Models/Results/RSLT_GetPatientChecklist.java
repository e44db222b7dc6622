/*
 * Holds the server's answer with a patient's checklist; Gson sets each field from the key in its
 * SerializedName.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_PatientChecklist;

import java.util.ArrayList;

public class RSLT_GetPatientChecklist {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("_List_PATIENTCHECKLIST")
    public ArrayList<MDL_PatientChecklist> _List_PATIENTCHECKLIST;

    /**
     * Left false when the key is absent, so a missing flag counts as a failure.
     */
    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
