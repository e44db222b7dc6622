/*
 * Maps a country to its dialling code, naming the country both by ID and by embedded object.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_CountryPhoneCode {
    @SerializedName("_CountryPhoneCodeID")
    public long _CountryPhoneCodeID;

    @SerializedName("_CountryID")
    public long _CountryID;

    @SerializedName("_Country")
    public MDL_Country _Country;

    /**
     * Stored as a long, so any leading zeros are lost.
     */
    @SerializedName("_PhoneCode")
    public long _PhoneCode;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;



}
