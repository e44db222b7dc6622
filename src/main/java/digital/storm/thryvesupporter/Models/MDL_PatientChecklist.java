/*
 * Assigns one checklist question to a patient, with its options and a mandatory flag. It also adds
 * four unannotated fields, which Gson maps under their own names, to track answers and error text.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MDL_PatientChecklist {
    @SerializedName("_PatientChecklistID")
    public long _PatientChecklistID;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_Patient")
    public MDL_Patient _Patient;

    @SerializedName("_QuestionID")
    public long _QuestionID;

    @SerializedName("_ChecklistQuestion")
    public MDL_ChecklistQuestion _ChecklistQuestion;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_isMandatory")
    public boolean _isMandatory;

    @SerializedName("_Options")
    public ArrayList<MDL_ChecklistOption> _Options;

    /**
     * Starts empty rather than null, so IDs can be added without a null check.
     */
    public ArrayList<String> _MultipleInputIDs = new ArrayList<>();
    /**
     * -1 lies below any list index and marks that no option position is chosen.
     */
    public int _RadioSelected_Option_Position = -1;

    public String _InputFieldInfo;
    public String _FieldErrorMsg;
}
