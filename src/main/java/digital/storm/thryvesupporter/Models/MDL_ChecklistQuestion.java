/*
 * Defines one checklist question with its text and answer type. The answer type is free text, and
 * this class does not restrict its values.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_ChecklistQuestion implements Serializable{
    @SerializedName("_QuestionID")
    public long _QuestionID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Question")
    public String _Question;

    @SerializedName("_AnswerType")
    public String _AnswerType;

    /**
     * Holds a single selected-option object, not a list of them.
     */
    @SerializedName("_Options")
    public MDL_ChecklistOptionsSelected _Options;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
