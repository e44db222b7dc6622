/*
 * Assigns a medication to a patient with a dosage and a start and end date, all as text, plus a
 * supporter-scheduled flag. Both the patient and the medication appear as an ID and as an embedded
 * object.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_PatientMedication {
    @SerializedName("_PatientMedicationID")
    public long _PatientMedicationID;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_Patient")
    public MDL_Patient _Patient;

    @SerializedName("_MedicationID")
    public long _MedicationID;

    @SerializedName("_Medication")
    public MDL_Medication _Medication;

    @SerializedName("_Dosage")
    public String _Dosage;

    /**
     * The dates are not parsed or compared here, so nothing checks that the end comes after the
     * start.
     */
    @SerializedName("_StartDate")
    public String _StartDate;

    @SerializedName("_EndDate")
    public String _EndDate;

    @SerializedName("_isSupporterScheduled")
    public boolean _isSupporterScheduled;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
