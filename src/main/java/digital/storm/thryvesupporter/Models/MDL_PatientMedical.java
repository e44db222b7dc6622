/*
 * Links a patient to one diagnosed medical condition, with the diagnosis date as raw text. Only
 * the patient ID is held, with no embedded patient object.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_PatientMedical {
    @SerializedName("_PatientMedicalConditionID")
    public long _PatientMedicalConditionID;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_MedicalConditionID")
    public long _MedicalConditionID;

    @SerializedName("_MedicalCondition")
    public MDL_MedicalCondition _MedicalCondition;

    @SerializedName("_DiagnosisDate")
    public String _DiagnosisDate;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
