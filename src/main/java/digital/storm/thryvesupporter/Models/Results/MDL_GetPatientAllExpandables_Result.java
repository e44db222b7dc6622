/*
 * Gson-mapped reply gathering a patient with its related lists: care types, medication, problems
 * and solutions, likes, dislikes and services. Each list stays null, not empty, when its key is
 * absent.
 */
package digital.storm.thryvesupporter.Models.Results;

import com.google.gson.annotations.SerializedName;

import digital.storm.thryvesupporter.Models.MDL_Patient;
import digital.storm.thryvesupporter.Models.MDL_PatientCareType;
import digital.storm.thryvesupporter.Models.MDL_PatientLikesDislike;
import digital.storm.thryvesupporter.Models.MDL_PatientMedication;
import digital.storm.thryvesupporter.Models.MDL_PatientProblemSolution;
import digital.storm.thryvesupporter.Models.MDL_PatientService;

import java.util.ArrayList;

public class MDL_GetPatientAllExpandables_Result {

    @SerializedName("_Patient")
    public MDL_Patient _Patient  ;

    @SerializedName("_List_CARETYPES")
    public ArrayList<MDL_PatientCareType> _List_CARETYPES  ;

    @SerializedName("_List_PATIENTMEDICATION")
    public ArrayList<MDL_PatientMedication> _List_PATIENTMEDICATION  ;

    @SerializedName("_List_PROBLEMSSOLUTIONS")
    public ArrayList<MDL_PatientProblemSolution> _List_PROBLEMSSOLUTIONS  ;

    /**
     * Likes and dislikes share MDL_PatientLikesDislike; only the key they arrive under tells them
     * apart, so the two lists must stay separate.
     */
    @SerializedName("_List_DISLIKES")
    public ArrayList<MDL_PatientLikesDislike> _List_DISLIKES  ;

    @SerializedName("_List_LIKES")
    public ArrayList<MDL_PatientLikesDislike> _List_LIKES  ;

    /**
     * Each MDL_PatientService may nest its own _Patient, apart from the top-level _Patient here.
     */
    @SerializedName("_List_SERVICES")
    public ArrayList<MDL_PatientService> _List_SERVICES  ;


    @SerializedName("_isSuccess")
    public boolean _isSuccess  ;

    @SerializedName("_ErrorMsg")
    public String _ErrorMsg  ;

}
