package digital.storm.thryvesupporter.Utility.Reusable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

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
            if (PR_Context == null)
            {
                return;
            }
            // A finishing or destroyed screen has no window left to show a dialog on.
            if (PR_Context instanceof Activity
                    && (((Activity) PR_Context).isFinishing() || ((Activity) PR_Context).isDestroyed()))
            {
                return;
            }
            // Already on screen for this context: nothing more to show.
            if (_ServerErrorDialog != null && _ServerErrorDialog.isShowing() && _DialogContext == PR_Context)
            {
                return;
            }

            AlertDialog.Builder LC_Builder = new AlertDialog.Builder(PR_Context, R.style.GenericDialogTheme);
            LC_Builder.setTitle("Server Error");
            LC_Builder.setMessage(PR_Context.getResources().getString(R.string.app_name)
                    + " could not reach its server. Please check your connection and try again later.");
            LC_Builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface PR_Dialog, int PR_Which)
                {
                    PR_Dialog.dismiss();
                }
            });

            _ServerErrorDialog = LC_Builder.create();
            _DialogContext = PR_Context;
            _ServerErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface PR_Dialog)
                {
                    if (PR_Dialog == _ServerErrorDialog)
                    {
                        _ServerErrorDialog = null;
                        _DialogContext = null;
                    }
                }
            });
            _ServerErrorDialog.show();
        }
        catch (Exception LC_Ex)
        {
            // The screen went away while the request ran; there is nowhere to show the message.
            _ServerErrorDialog = null;
            _DialogContext = null;
        }
    }
    //endregion
}
