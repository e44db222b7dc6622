/*
 * Holds one mobility level by ID and label, with deletion and success flags, as embedded in a
 * patient record.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Mobility {
    @SerializedName("_MobilityID")
    public long _MobilityID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Mobility1")
    public String _Mobility1;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
