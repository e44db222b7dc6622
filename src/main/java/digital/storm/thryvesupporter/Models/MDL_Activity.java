/*
 * Holds one activity entry as Gson reads or writes it, with each field bound to the
 * underscore-prefixed JSON key of the same name.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Activity {
    @SerializedName("_ActivityID")
    public long _ActivityID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Activity1")
    public String _Activity1;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
