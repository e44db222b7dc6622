package digital.storm.thryvesupporter.Utility.Reusable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the device's connection for CL_NetworkReceiver: 0 when not connected, otherwise the kind
 * of connection (1 Wi-Fi, 2 mobile data, 3 any other network such as ethernet).
 */
public class CL_NetworkUtil
{
    //region Fields
    static final int _TYPE_NOT_CONNECTED = 0;
    private static final int _TYPE_WIFI = 1;
    private static final int _TYPE_MOBILE = 2;
    private static final int _TYPE_OTHER = 3;
    //endregion

    //region Public methods
    public static int PGetStatusResult(Context PR_Context)
    {
        try
        {
            ConnectivityManager LC_ConnectivityManager =
                    (ConnectivityManager) PR_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (LC_ConnectivityManager == null)
            {
                return _TYPE_NOT_CONNECTED;
            }

            NetworkInfo LC_ActiveNetwork = LC_ConnectivityManager.getActiveNetworkInfo();
            if (LC_ActiveNetwork == null || !LC_ActiveNetwork.isConnected())
            {
                return _TYPE_NOT_CONNECTED;
            }

            switch (LC_ActiveNetwork.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                    return _TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return _TYPE_MOBILE;
                default:
                    return _TYPE_OTHER;
            }
        }
        catch (Exception LC_Ex)
        {
            // Without the network state permission nothing can be said about the connection, and
            // the connection-lost dialog should not block a screen on a guess.
            return _TYPE_OTHER;
        }
    }
    //endregion
}
