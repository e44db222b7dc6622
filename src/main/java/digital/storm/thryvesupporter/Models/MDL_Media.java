/*
 * Carries a title and download address for one media item, plus a success flag, and is
 * Serializable.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_Media implements Serializable {
    @SerializedName("_Title")
    public String _Title;

    @SerializedName("_DownloadURL")
    public String _DownloadURL;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
