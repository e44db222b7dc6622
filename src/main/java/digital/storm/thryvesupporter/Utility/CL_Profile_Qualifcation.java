package digital.storm.thryvesupporter.Utility;

import java.io.Serializable;

/**
 * One qualification row of the profile: the qualification's id, the course name, the date or year
 * completed and the organisation. Serializable, so it travels in intent extras between the
 * qualification list and the screen that adds one.
 */
public class CL_Profile_Qualifcation implements Serializable
{
    //region Fields
    private static final long serialVersionUID = 1L;

    private long _QualificationID;
    private String _Course;
    private String _YearCompleted;
    private String _Organization;
    //endregion

    //region Constructor
    public CL_Profile_Qualifcation(long PR_QualificationID, String PR_Course, String PR_YearCompleted, String PR_Organization)
    {
        _QualificationID = PR_QualificationID;
        _Course = PR_Course;
        _YearCompleted = PR_YearCompleted;
        _Organization = PR_Organization;
    }
    //endregion

    //region Getters
    public long get_QualificationID()
    {
        return _QualificationID;
    }

    public String get_Course()
    {
        return _Course;
    }

    public String get_YearCompleted()
    {
        return _YearCompleted;
    }

    public String get_Organization()
    {
        return _Organization;
    }
    //endregion
}
