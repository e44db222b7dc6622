/*
 * Gson-mapped file upload reply.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

//file upload result model
public class MDL_FileUploadResult {
    @SerializedName ("_ErrorMsg")
    public String _ErrorMsg;

    /**
     * Reads the key with a capital I, unlike the "_isSuccess" key the other results use.
     */
    @SerializedName ("_IsSuccess")
    public boolean _IsSuccess;
}
