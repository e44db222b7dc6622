/*
 * Names one care type by ID and label. The two getters return the fields unchanged, so reading the
 * public fields directly gives the same values.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_CareType {
    @SerializedName("_CareTypeID")
    public long _CareTypeID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_CareType1")
    public String _CareType1;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    public long get_CareTypeID() {
        return _CareTypeID;
    }

    public String get_CareType1() {
        return _CareType1;
    }
}
