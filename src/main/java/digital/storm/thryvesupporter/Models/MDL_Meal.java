/*
 * Holds one meal entry by ID and label, with deletion and success flags mapped by Gson.
 */
package digital.storm.thryvesupporter.Models;

import com.google.gson.annotations.SerializedName;

public class MDL_Meal {
    @SerializedName("_MealID")
    public long _MealID;

    @SerializedName("_isDeleted")
    public boolean _isDeleted;

    @SerializedName("_Meal1")
    public String _Meal1;

    @SerializedName("_isSuccess")
    public boolean _isSuccess;

}
