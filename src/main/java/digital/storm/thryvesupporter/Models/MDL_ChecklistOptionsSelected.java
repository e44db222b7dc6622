/*
 * Links one checklist log to one chosen option, carrying both IDs and both embedded objects.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDL_ChecklistOptionsSelected implements Serializable {

    @SerializedName("_ChecklistSelectedID")
    public long _ChecklistSelectedID;

    @SerializedName("_ChecklistLogID")
    public long _ChecklistLogID;

    /**
     * An embedded log can list this record again in its own _ChecklistOptionsSelected, and Gson
     * follows references without cycle checks, so fill only one direction before converting to
     * JSON.
     */
    @SerializedName("_ChecklistLog")
    public MDL_ChecklistLog _ChecklistLog;

    @SerializedName("_OptionID")
    public long _OptionID;

    @SerializedName("_ChecklistOption")
    public MDL_ChecklistOption _ChecklistOption;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
