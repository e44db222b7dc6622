/*
 * Gson-mapped service lookup entry, nested in the patient and supporter service links and listed
 * in the all-services result.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Service {

    @SerializedName("_ServiceID")
    public long _ServiceID;

    @SerializedName("_Service1")
    public String _Service1;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    /**
     * Plain accessors; the fields are public too, so callers may read either way.
     */
    public long get_ServiceID() {
        return _ServiceID;
    }

    public String get_Service1() {
        return _Service1;
    }
}
