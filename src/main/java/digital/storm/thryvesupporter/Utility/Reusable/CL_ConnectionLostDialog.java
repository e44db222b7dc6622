package digital.storm.thryvesupporter.Utility.Reusable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import digital.storm.thryvesupporter.R;

/**
 * The single "connection lost" dialog. CL_NetworkReceiver opens it when the device loses its
 * connection and closes it when the connection returns; screens close it in onPause.
 */
public class CL_ConnectionLostDialog
{
    //region Fields
    private static AlertDialog _ConnectionLostDialog;
    private static Context _DialogContext;
    //endregion

    //region Public methods
    public static void POpenAlertDialog(Context PR_Context)
    {
        try
        {
            if (PR_Context == null)
            {
                return;
            }
            if (PR_Context instanceof Activity
                    && (((Activity) PR_Context).isFinishing() || ((Activity) PR_Context).isDestroyed()))
            {
                return;
            }
            // Only one dialog at a time: the same screen keeps the one it shows, and a dialog
            // left over from another screen is closed first.
            if (_ConnectionLostDialog != null && _ConnectionLostDialog.isShowing())
            {
                if (_DialogContext == PR_Context)
                {
                    return;
                }
                PCloseAlertDialog();
            }

            AlertDialog.Builder LC_Builder = new AlertDialog.Builder(PR_Context, R.style.GenericDialogTheme);
            LC_Builder.setTitle("No Connection");
            LC_Builder.setMessage(PR_Context.getResources().getString(R.string.app_name)
                    + " has lost its internet connection. Please check your Wi-Fi or mobile data.");
            LC_Builder.setCancelable(false);
            LC_Builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface PR_Dialog, int PR_Which)
                {
                    PR_Dialog.dismiss();
                }
            });

            _ConnectionLostDialog = LC_Builder.create();
            _DialogContext = PR_Context;
            _ConnectionLostDialog.show();
        }
        catch (Exception LC_Ex)
        {
            _ConnectionLostDialog = null;
            _DialogContext = null;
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
        finally
        {
            _ConnectionLostDialog = null;
            _DialogContext = null;
        }
    }
    //endregion
}
