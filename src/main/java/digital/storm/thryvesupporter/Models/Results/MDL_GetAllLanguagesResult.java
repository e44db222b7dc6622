/*
 * Gson-mapped reply listing languages.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Language;

import java.util.List;

public class MDL_GetAllLanguagesResult {
    /**
     * Declared as the List interface; Gson fills it with an ArrayList, matching the concrete lists
     * in the sibling results.
     */
    @SerializedName("_List_LANGUAGES")
    public List<MDL_Language> _List_LANGUAGES ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
