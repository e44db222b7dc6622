/*
 * Holds call-centre contact details for Gson, pairing a phone-code ID with the embedded code
 * object, the local number and an email.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_CallCenter {
    @SerializedName("_CallCentreID")
    public long _CallCentreID;

    @SerializedName("_CallCentrePhoneCodeID")
    public long _CallCentrePhoneCodeID;

    @SerializedName("_CountryPhoneCode")
    public MDL_CountryPhoneCode _CountryPhoneCode;

    /**
     * Kept as text apart from its dialling code, which lives in _CountryPhoneCode.
     */
    @SerializedName("_CallCentrePhone")
    public String _CallCentrePhone;

    @SerializedName("_CallCentreEmail")
    public String _CallCentreEmail;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
