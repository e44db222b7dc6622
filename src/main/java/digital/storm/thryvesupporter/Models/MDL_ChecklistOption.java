/*
 * Describes one selectable option of a checklist question, ordered by _DisplayOrder, and adds a
 * local selection flag.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_ChecklistOption implements Serializable {

    @SerializedName("_OptionID")
    public long _OptionID;

    @SerializedName("_QuestionID")
    public long _QuestionID;

    @SerializedName("_ChecklistQuestion")
    public MDL_ChecklistQuestion _ChecklistQuestion;

    @SerializedName("_OptionValue")
    public String _OptionValue;

    @SerializedName("_DisplayOrder")
    public int _DisplayOrder;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    /**
     * Has no SerializedName, yet Gson still reads and writes it under its own field name. It stays
     * false unless the JSON carries that key.
     */
    public boolean _IsSelected = false;
}
