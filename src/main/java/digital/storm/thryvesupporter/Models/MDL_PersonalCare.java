/*
 * Gson-mapped personal-care lookup entry: a numeric ID, its text, a deleted flag and the shared
 * success flag.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_PersonalCare {

    @SerializedName ("_PersonalCareID")
    public long _PersonalCareID;

    @SerializedName ("_PersonalCare1")
    public String _PersonalCare1;

    @SerializedName ("_isDeleted")
    public boolean _isDeleted;

    @SerializedName ("_isSuccess")
    public boolean _isSuccess;
}
