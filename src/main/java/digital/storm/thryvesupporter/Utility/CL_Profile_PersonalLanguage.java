package digital.storm.thryvesupporter.Utility;

/**
 * One language row of the personal profile. The proficiency starts as given (null for a language
 * just added) and is chosen in the row; the error message is the row's validation text, null or
 * empty when the row is valid.
 */
public class CL_Profile_PersonalLanguage
{
    //region Fields
    private long _LanguageID;
    private String _LanguageDesc;
    private String _Proficiency;
    private String _ErrorMsg;
    //endregion

    //region Constructor
    public CL_Profile_PersonalLanguage(long PR_LanguageID, String PR_LanguageDesc, String PR_Proficiency)
    {
        _LanguageID = PR_LanguageID;
        _LanguageDesc = PR_LanguageDesc;
        _Proficiency = PR_Proficiency;
    }
    //endregion

    //region Getters and setters
    public long get_LanguageID()
    {
        return _LanguageID;
    }

    public String get_LanguageDesc()
    {
        return _LanguageDesc;
    }

    public String get_Proficiency()
    {
        return _Proficiency;
    }

    public void set_Proficiency(String PR_Proficiency)
    {
        _Proficiency = PR_Proficiency;
    }

    public String get_ErrorMsg()
    {
        return _ErrorMsg;
    }

    public void set_ErrorMsg(String PR_ErrorMsg)
    {
        _ErrorMsg = PR_ErrorMsg;
    }
    //endregion
}
