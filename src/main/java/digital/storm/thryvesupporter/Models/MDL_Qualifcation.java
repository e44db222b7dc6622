/*
 * Gson-mapped qualification lookup entry, embedded by MDL_SupporterQualification and listed by
 * MDL_GetAllQualificationResult; absent keys leave 0, null or false.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Qualifcation {

    @SerializedName("_QualificationID")
    public long _QualificationID;

    @SerializedName("_Qualification1")
    public String _Qualification1;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
