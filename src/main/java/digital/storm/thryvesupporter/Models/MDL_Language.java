/*
 * Holds one language option by ID and label, plus deletion and success flags bound by Gson.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Language {
    @SerializedName("_LanguageID")
    public long _LanguageID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Language1")
    public String _Language1;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
