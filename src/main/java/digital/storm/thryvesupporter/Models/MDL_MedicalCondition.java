/*
 * Names one medical condition by ID and text, with a deletion flag and no success flag.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_MedicalCondition {
    @SerializedName("_MedicalConditionID")
    public long _MedicalConditionID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Condition")
    public String _Condition;
}
