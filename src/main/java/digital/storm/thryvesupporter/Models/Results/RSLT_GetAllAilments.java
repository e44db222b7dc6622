package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RSLT_GetAllAilments {

    /**
     * The ailment types, as Models.Results.MDL_Ailment (this package's class, not the Models one).
     * Null, not empty, when the key is missing.
     */
    @SerializedName("_List_AilmentS")
    public ArrayList<MDL_Ailment> _List_AilmentS;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg;

}
