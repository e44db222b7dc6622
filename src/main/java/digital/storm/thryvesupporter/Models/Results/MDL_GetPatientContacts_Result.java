/*
 * Gson-mapped contacts reply splitting MDL_Contact entries into emergency and other lists by JSON
 * key, plus one MDL_CallCenter helpline.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_CallCenter;
import digital.storm.thryvesupporter.Models.MDL_Contact;

import java.util.ArrayList;

public class MDL_GetPatientContacts_Result {

    @SerializedName(  "_List_EMERGENCYCONTACTS")
    public ArrayList<MDL_Contact> _List_EMERGENCYCONTACTS ;

    @SerializedName(  "_List_OTHERCONTACTS")
    public ArrayList<MDL_Contact> _List_OTHERCONTACTS ;

    @SerializedName(  "_isSuccess")
    public boolean _isSuccess ;

    @SerializedName(  "_ErrorMsg")
    public String _ErrorMsg ;

    /**
     * A single object, null when its key is absent, independent of the two lists.
     */
    @SerializedName(  "_Helpline")
    public MDL_CallCenter _Helpline ;

}
