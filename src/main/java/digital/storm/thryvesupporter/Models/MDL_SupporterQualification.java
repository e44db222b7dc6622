/*
 * Gson-mapped record of a qualification held by a supporter, with organisation, completion date
 * and verified flag; MDL_GetSupporterQualificationsResult lists these.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_SupporterQualification {

    @SerializedName("_SupporterQualificationID")
    public long _SupporterQualificationID;

    @SerializedName("_SupporterID")
    public long _SupporterID;

    @SerializedName("_QualificationID")
    public long _QualificationID;


    @SerializedName("_Qualification")
    public MDL_Qualifcation _Qualification;

    /**
     * A plain string, not a nested MDL_SupporterRecord as in MDL_SupporterServices, so a JSON
     * object here would make Gson throw.
     */
    @SerializedName("_Supporter")
    public String _Supporter;

    @SerializedName("_Organisation")
    public String _Organisation;

    /**
     * Kept as the raw string from the JSON; no date parsing here.
     */
    @SerializedName("_DateCompleted")
    public String _DateCompleted;

    @SerializedName("_isVerified")
    public boolean _isVerified;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
