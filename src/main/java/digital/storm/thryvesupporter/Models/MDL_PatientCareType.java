/*
 * Joins a patient to one care type, keeping both IDs and both embedded objects as Gson reads them.
 * Nothing here checks that each ID matches its object.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_PatientCareType {
    @SerializedName("_PatientCareTypeID")
    public long _PatientCareTypeID;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_Patient")
    public MDL_Patient _Patient;

    @SerializedName("_CareTypeID")
    public long _CareTypeID;

    @SerializedName("_CareType")
    public MDL_CareType _CareType;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
