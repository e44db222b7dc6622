/*
 * Records one medication given for a daily log entry, tying the log and the medication together by
 * ID and by embedded object, with the dosage as free text.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_DailyMedication implements Serializable {
    @SerializedName("_DailyMedicationID")
    public long _DailyMedicationID;

    @SerializedName("_DailyLogID")
    public long _DailyLogID;

    /**
     * A schedule can embed this record in its own _DailyMedication, so fill only one of the two
     * links before converting to JSON.
     */
    @SerializedName("_DailyLog")
    public MDL_DailySchedule _DailyLog;

    @SerializedName("_MedicationID")
    public long _MedicationID;

    @SerializedName("_Medication")
    public MDL_Medication _Medication;

    @SerializedName("_Dosage")
    public String _Dosage;

    @SerializedName("_AdditionalInfo")
    public String _AdditionalInfo;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
