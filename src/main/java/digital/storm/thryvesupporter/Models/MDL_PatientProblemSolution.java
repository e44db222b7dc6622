/*
 * Pairs a described problem with its described solution for one patient, both as free text, linked
 * to the patient by ID and by embedded object.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_PatientProblemSolution {
    @SerializedName("_PatientProblemSolutionID")
    public long _PatientProblemSolutionID;

    @SerializedName("_PatientID")
    public long _PatientID;

    @SerializedName("_Patient")
    public MDL_Patient _Patient;

    @SerializedName("_ProblemDescription")
    public String _ProblemDescription;

    @SerializedName("_SolutionDescription")
    public String _SolutionDescription;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;
}
