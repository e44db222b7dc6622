/*
 * Gson-mapped link between a supporter and a care type, carrying the two IDs and, when the JSON
 * includes them, the nested MDL_SupporterRecord and MDL_CareType objects; otherwise those stay
 * null.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_SupporterCareTypes {

    @SerializedName("_SupporterCareTypeID")
    public long _SupporterCareTypeID  ;

    @SerializedName("_SupporterID")
    public long _SupporterID  ;

    @SerializedName("_CareTypeID")
    public long _CareTypeID ;

    @SerializedName("_Supporter")
    public MDL_SupporterRecord _Supporter ;

    @SerializedName("_CareType")
    public MDL_CareType _CareType ;


    @SerializedName("_isSuccess")
    public boolean _isSuccess ;
}
