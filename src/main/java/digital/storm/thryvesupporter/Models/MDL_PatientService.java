/*
 * Gson-mapped link between a patient and a service, holding both the numeric IDs and the nested
 * objects they refer to.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_PatientService {

    @SerializedName("_PatientID")
    public long _PatientID ;

    @SerializedName("_Patient")
    public MDL_Patient _Patient  ;

    /**
     * Holds one MDL_Service object, not a list, so a JSON array under this key would make Gson
     * throw.
     */
    @SerializedName("_Services")
    public MDL_Service _Services  ;

    @SerializedName("_PatientServiceID")
    public long _PatientServiceID ;

    @SerializedName("_ServiceID")
    public long _ServiceID ;

    @SerializedName ("_isSuccess")
    public boolean _isSuccess;
}
