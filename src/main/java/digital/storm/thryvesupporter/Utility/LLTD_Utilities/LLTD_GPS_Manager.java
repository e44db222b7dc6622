package digital.storm.thryvesupporter.Utility.LLTD_Utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Gets one location fix for its Listener. Without fine location permission the listener is asked
 * to request it; with the chosen provider switched off it hears onLocationNotFound. Otherwise the
 * first fix goes to onLocationFound and the updates stop.
 */
public class LLTD_GPS_Manager
{
    //region Types
    public enum Method
    {
        GPS
    }

    public interface Listener
    {
        void onLocationFound(Location location);

        void onLocationNotFound();

        void requestPermission();
    }
    //endregion

    //region Fields
    private Context _Context;
    private LocationManager _LocationManager;
    private LocationListener _LocationListener;
    private Listener _Listener;
    //endregion

    //region Constructor
    public LLTD_GPS_Manager(Context PR_Context)
    {
        _Context = PR_Context;
        _LocationManager = (LocationManager) PR_Context.getSystemService(Context.LOCATION_SERVICE);
    }
    //endregion

    //region Public methods
    /**
     * Asks for one fix. A request still waiting from an earlier call is dropped first, so only the
     * latest listener is answered.
     */
    public void getLocation(Method PR_Method, Listener PR_Listener)
    {
        if (PR_Listener == null)
        {
            return;
        }

        if (ContextCompat.checkSelfPermission(_Context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            PR_Listener.requestPermission();
            return;
        }

        String LC_Provider = MGetProvider(PR_Method);

        if (_LocationManager == null || !_LocationManager.isProviderEnabled(LC_Provider))
        {
            PR_Listener.onLocationNotFound();
            return;
        }

        cancel();
        _Listener = PR_Listener;
        _LocationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location PR_Location)
            {
                // The listener is taken before cancel() clears it; one fix is all that is wanted.
                Listener LC_Listener = _Listener;
                cancel();
                if (LC_Listener != null)
                {
                    LC_Listener.onLocationFound(PR_Location);
                }
            }

            @Override
            public void onProviderDisabled(String PR_Provider)
            {
                // Switched off while waiting: no fix will come.
                Listener LC_Listener = _Listener;
                cancel();
                if (LC_Listener != null)
                {
                    LC_Listener.onLocationNotFound();
                }
            }

            @Override
            public void onProviderEnabled(String PR_Provider)
            {
            }

            @Override
            public void onStatusChanged(String PR_Provider, int PR_Status, Bundle PR_Extras)
            {
            }
        };

        try
        {
            _LocationManager.requestLocationUpdates(LC_Provider, 0L, 0f, _LocationListener, Looper.getMainLooper());
        }
        catch (SecurityException LC_Ex)
        {
            // The permission was withdrawn between the check and the request.
            cancel();
            PR_Listener.requestPermission();
        }
    }

    /**
     * Stops a waiting request; safe to call when none is waiting.
     */
    public void cancel()
    {
        if (_LocationManager != null && _LocationListener != null)
        {
            try
            {
                _LocationManager.removeUpdates(_LocationListener);
            }
            catch (Exception LC_Ex)
            {
                // Nothing left to remove.
            }
        }
        _LocationListener = null;
        _Listener = null;
    }
    //endregion

    //region Private methods
    private String MGetProvider(Method PR_Method)
    {
        switch (PR_Method == null ? Method.GPS : PR_Method)
        {
            case GPS:
            default:
                return LocationManager.GPS_PROVIDER;
        }
    }
    //endregion
}
