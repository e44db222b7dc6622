package digital.storm.thryvesupporter.Utility.Reusable;

/**
 * Values shared by the screens: the email and password patterns used by input validation, and the
 * mapping from the server's error codes to the text shown to the user.
 */
public class CL_Constants_Globals
{
    //region Fields
    /**
     * A local part, an "@", and a domain with at least one dot and a top-level part of two or more
     * letters. String.matches needs the whole text to match, so surrounding spaces fail.
     */
    public static final String _EMAILPATTERN = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$";

    /**
     * Six or more characters with at least one digit, one lower-case and one capital letter, and
     * no whitespace anywhere.
     */
    public static final String _PASSWORDPATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{6,}$";

    private static final String _ER_1 = "_ER_1";
    private static final String _ER_2 = "_ER_2";
    private static final String _ER_3 = "_ER_3";
    private static final String _ER_8 = "_ER_8";
    //endregion

    //region Constructor
    public CL_Constants_Globals()
    {
    }
    //endregion

    //region Public methods
    /**
     * True when the password follows _PASSWORDPATTERN; a null password fails.
     */
    public boolean PValidatePassword(String PR_Password)
    {
        return PR_Password != null && PR_Password.matches(_PASSWORDPATTERN);
    }

    /**
     * Turns a server error code into the text shown to the user. _ER_1 and _ER_3 appear under the
     * email field at login and in the profile, _ER_2 under the password field at login, and _ER_8
     * under the email field of the forgotten-password dialog. Any other text is already a message
     * and is returned unchanged; a missing message gets a general one.
     */
    public String PDetermineErrorMsg(String PR_ErrorCode)
    {
        if (PR_ErrorCode == null || PR_ErrorCode.trim().isEmpty())
        {
            return "Something went wrong. Please try again.";
        }

        switch (PR_ErrorCode.trim())
        {
            case _ER_1:
                return "No account was found for this email address";
            case _ER_2:
                return "Incorrect password";
            case _ER_3:
                return "Account not found. Please check the email address";
            case _ER_8:
                return "There is no account with this email address";
            default:
                return PR_ErrorCode;
        }
    }
    //endregion
}
