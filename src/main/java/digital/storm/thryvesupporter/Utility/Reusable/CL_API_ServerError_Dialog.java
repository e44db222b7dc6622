package digital.storm.thryvesupporter.Utility.Reusable;

import android.app.AlertDialog;
import android.content.Context;

import digital.storm.thryvesupporter.R;

/**
 * The message shown when the server cannot be reached or answers with an HTTP error. One dialog is
 * kept, so several failed requests on the same screen show it once.
 */
public class CL_API_ServerError_Dialog
{
    //region Fields
    private static AlertDialog _ServerErrorDialog;
    private static Context _DialogContext;
    //endregion

    //region Public methods
    public static void POpenAlertDialog(Context PR_Context)
    {
        try
        {
            if (_ServerErrorDialog != null && _ServerErrorDialog.isShowing() && _DialogContext == PR_Context)
            {
                return;
            }
            _ServerErrorDialog = new AlertDialog.Builder(PR_Context, R.style.GenericDialogTheme)
                    .setTitle("Server Error")
                    .setMessage(PR_Context.getResources().getString(R.string.app_name)
                            + " could not reach its server. Please check your connection and try again later.")
                    .setPositiveButton("OK", null)
                    .show();
            _DialogContext = PR_Context;
        }
        catch (Exception LC_Ex)
        {
            // The screen went away while the request ran; there is nowhere to show the message.
            _ServerErrorDialog = null;
        }
    }
    //endregion
}
