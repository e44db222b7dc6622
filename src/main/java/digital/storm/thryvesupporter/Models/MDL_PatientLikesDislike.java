/*
 * Stores one like or dislike for a patient as a description. A false _isLike covers both a dislike
 * and a missing key.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_PatientLikesDislike {
    @SerializedName("_LikeDislikeID")
    public long _LikeDislikeID;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_Patient")
    public MDL_Patient _Patient;

    @SerializedName("_isLike")
    public boolean _isLike;

    @SerializedName("_Description")
    public String _Description;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
