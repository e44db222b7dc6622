/*
 * Holds one mood option by ID and label. It is Serializable, so the mood log that embeds it can be
 * serialized too.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_Mood implements Serializable {
    @SerializedName("_MoodID")
    public long _MoodID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Mood1")
    public String _Mood1;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
