/*
 * Listens for connectivity broadcasts, reads the current status through CL_NetworkUtil and, on the
 * connectivity-change action, opens or closes CL_ConnectionLostDialog. It then republishes the
 * result as a Boolean through one process-wide NetworkObservable. Other code subscribes by adding
 * an Observer to getObservable(), so every receiver instance feeds the same observer list.
 */
package digital.storm.thryvesupporter.Utility.Reusable;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import digital.storm.thryvesupporter.R;

import java.util.Observable;

public class CL_NetworkReceiver extends BroadcastReceiver {
    public AlertDialog.Builder LC_ErrorBuilder;
    private static AlertDialog _ConnectionLostDialog;

    public CL_NetworkReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = CL_NetworkUtil.PGetStatusResult(context);
        LC_ErrorBuilder = new AlertDialog.Builder(context, R.style.GenericDialogTheme);

        // Other broadcast actions are ignored, and the status is compared only with
        // _TYPE_NOT_CONNECTED, so any other status counts as connected.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (status == CL_NetworkUtil._TYPE_NOT_CONNECTED) {
                CL_ConnectionLostDialog.POpenAlertDialog(context);
                getObservable().connectionChanged(false);
            } else {
                CL_ConnectionLostDialog.PCloseAlertDialog();
                getObservable().connectionChanged(true);
            }
        }
    }

    public static NetworkObservable getObservable() {
        return NetworkObservable.getInstance();
    }

    public static class NetworkObservable extends Observable {
        private static NetworkObservable instance = null;

        private NetworkObservable() {
            // Exist to defeat instantiation.
        }

        public void connectionChanged(Boolean status) {
            // java.util.Observable skips notifyObservers unless setChanged was called first, so
            // this pair must stay in this order.
            setChanged();
            notifyObservers(status);
        }

        public static NetworkObservable getInstance() {
            if (instance == null) {
                instance = new NetworkObservable();
            }
            return instance;
        }
    }
}
