/*
 * Holds one gender option by ID and label, with deletion and success flags, for Gson mapping.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Gender {
    @SerializedName("_GenderID")
    public long _GenderID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Gender1")
    public String _Gender1;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
