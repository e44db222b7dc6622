/*
 * Describes one country by its ISO codes, numeric code and name, all as received through Gson.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Country {
    @SerializedName("_CountryID")
    public long _CountryID;

    @SerializedName("_CountryISO2")
    public String _CountryISO2;

    @SerializedName("_CountryISO3")
    public String _CountryISO3;

    /**
     * Held as text, so any leading zeros in the numeric code are kept.
     */
    @SerializedName("_NumCode")
    public String _NumCode;

    @SerializedName("_CountryName")
    public String _CountryName;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
