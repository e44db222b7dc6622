/*
 * Describes one medication with its category, code and description, and is embedded by the daily
 * and patient medication models. The category appears both as text and as an ID, and nothing here
 * keeps the two consistent.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_Medication implements Serializable{
    @SerializedName("_MedicationID")
    public long _MedicationID;

    @SerializedName("_MedicationCategory")
    public String _MedicationCategory;

    @SerializedName("_MedicationCategoryID")
    public long _MedicationCategoryID;

    @SerializedName("_Code")
    public String _Code;

    @SerializedName("_CodeType")
    public String _CodeType;

    @SerializedName("_Description")
    public String _Description;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
