/*
 * Stores one patient contact: name, relationship, phone details, country and an emergency flag.
 * The phone number is split between a code reference and the local number text. Unlike the log
 * models, it is not Serializable.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Contact {
    @SerializedName("_ContactID")
    public long _ContactID;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_Patient")
    public MDL_Patient _Patient;

    @SerializedName("_Name")
    public String _Name;

    @SerializedName("_Relationship")
    public String _Relationship;

    @SerializedName("_CountryPhoneCode")
    public MDL_CountryPhoneCode _CountryPhoneCode;

    /**
     * If the key is absent, this stays 0, which cannot be told apart from an explicit zero.
     */
    @SerializedName("_PhoneCodeID")
    public long _PhoneCodeID;

    @SerializedName("_ContactNumber")
    public String _ContactNumber;

    @SerializedName("_Country")
    public MDL_Country _Country;

    @SerializedName("_isEmergency")
    public boolean _isEmergency;


}
