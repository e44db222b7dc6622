/*
 * Gson-mapped link between a supporter and a service; the nested supporter and service objects are
 * filled only when the JSON includes them, otherwise only the IDs are set.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_SupporterServices {

    @SerializedName("_SupporterServicesID")
    public long _SupporterServicesID ;

    @SerializedName("_SupporterID")
    public long _SupporterID ;

    @SerializedName("_ServiceID")
    public long _ServiceID  ;

    @SerializedName("_Supporter")
    public MDL_SupporterRecord _Supporter  ;

    @SerializedName("_Service")
    public MDL_Service _Service  ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess  ;
}
