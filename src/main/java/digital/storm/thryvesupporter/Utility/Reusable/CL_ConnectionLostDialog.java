package digital.storm.thryvesupporter.Utility.Reusable;

import android.app.AlertDialog;
import android.content.Context;

import digital.storm.thryvesupporter.R;

/**
 * The single "connection lost" dialog. CL_NetworkReceiver opens it when the device loses its
 * connection and closes it when the connection returns; screens close it in onPause.
 */
public class CL_ConnectionLostDialog
{
    //region Fields
    private static AlertDialog _ConnectionLostDialog;
    //endregion

    //region Public methods
    public static void POpenAlertDialog(Context PR_Context)
    {
        try
        {
            // Only one dialog at a time: a dialog left over from another screen is closed first.
            PCloseAlertDialog();
            _ConnectionLostDialog = new AlertDialog.Builder(PR_Context, R.style.GenericDialogTheme)
                    .setTitle("No Connection")
                    .setMessage(PR_Context.getResources().getString(R.string.app_name)
                            + " has lost its internet connection. Please check your Wi-Fi or mobile data.")
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
        }
        catch (Exception LC_Ex)
        {
            _ConnectionLostDialog = null;
        }
    }

    /**
     * Safe to call when no dialog is open, or when its screen has already gone.
     */
    public static void PCloseAlertDialog()
    {
        try
        {
            if (_ConnectionLostDialog != null && _ConnectionLostDialog.isShowing())
            {
                _ConnectionLostDialog.dismiss();
            }
        }
        catch (Exception LC_Ex)
        {
            // The window was already removed with its screen.
        }
        _ConnectionLostDialog = null;
    }
    //endregion
}
