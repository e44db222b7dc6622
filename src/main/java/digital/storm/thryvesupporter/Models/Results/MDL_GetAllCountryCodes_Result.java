/*
 * Gson-mapped reply listing country phone codes.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_CountryPhoneCode;

import java.util.ArrayList;

public class MDL_GetAllCountryCodes_Result {

    public ArrayList<MDL_CountryPhoneCode> _List_COUNTRYPHONECODE ;

    @SerializedName("_isSuccess")
    public boolean _isSuccess ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg ;


}
