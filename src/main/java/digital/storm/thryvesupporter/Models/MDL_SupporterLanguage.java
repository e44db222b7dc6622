/*
 * Gson-mapped link between a supporter and a language, with a proficiency string.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_SupporterLanguage {
    @SerializedName("_SupporterLanguageID")
    public long _SupporterLanguageID ;

    @SerializedName("_SupporterID")
    public long _SupporterID ;

    @SerializedName("_LanguageID")
    public long _LanguageID ;

    /**
     * Typed as String here, unlike the MDL_SupporterRecord used in other link models; a JSON
     * object under this key would make Gson throw.
     */
    @SerializedName("_Supporter")
    public String _Supporter ;

    /**
     * The null initializer matches the default, so the field stays null when the key is absent.
     */
    @SerializedName("_Language")
    public MDL_Language _Language = null;

    @SerializedName("_Proficiency")
    public String _Proficiency ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;
}
