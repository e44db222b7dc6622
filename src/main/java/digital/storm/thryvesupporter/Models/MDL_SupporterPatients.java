/*
 * Gson-mapped assignment of a supporter to a patient, with a date range, accepted and active
 * flags, a review and a schedule permission flag; MDL_PatientsBySupporterResult returns a list of
 * these.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_SupporterPatients {

    @SerializedName ( "_SupporterPatientID")
    public long _SupporterPatientID;
    @SerializedName ("_SupporterID")
    public long _SupporterID;

    @SerializedName ("_Supporter")
    public MDL_SupporterRecord _Supporter;

    @SerializedName ("_PatientID")
    public long _PatientID;

    @SerializedName ("_Patient")
    public MDL_Patient _Patient;

    /**
     * Start and end dates stay raw strings; no parsing or ordering check happens here.
     */
    @SerializedName ("_StartDate")
    public String _StartDate;

    @SerializedName ("_EndDate")
    public String _EndDate;

    @SerializedName ("_isAccepted")
    public boolean _isAccepted;

    @SerializedName ("_isActive")
    public boolean _isActive;

    /**
     * Read into a 16-bit short field rather than an int.
     */
    @SerializedName ("_ReviewRating")
    public short _ReviewRating;

    @SerializedName ("_Review")
    public String _Review;

    @SerializedName ("_Last_Clock_Value")
    public String _Last_Clock_Value;

    @SerializedName ("_CanUpdateSchedule")
    public boolean _CanUpdateSchedule;

    @SerializedName ("_isSuccess")
    public boolean _isSuccess;

}
