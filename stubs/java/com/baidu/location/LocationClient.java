// Stand-in for the Baidu location SDK: hands location requests on to Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * start asks the GPS provider (when the option opens GPS) and the network provider for a fix
 * every scan span; each fix reaches every registered listener on the main thread.
 */
public class LocationClient {

    private static final String TAG = "BDLocation";

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners =
            new CopyOnWriteArrayList<BDAbstractLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;

    private final LocationListener mAndroidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "fix from " + location.getProvider() + ": " + location.getLongitude()
                    + "," + location.getLatitude());
            for (BDAbstractLocationListener listener : mListeners) {
                // Coordinates stay WGS84 as Android gives them and the option's coorType is
                // ignored, unlike the Baidu SDK, which returns the coordinate type that was set.
                listener.onReceiveLocation(new BDLocation(location));
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        Log.i(TAG, "start: " + mOption);
        LocationManager manager = locationManager();
        if (manager != null) {
            if (mOption.openGps) {
                request(manager, LocationManager.GPS_PROVIDER);
            }
            request(manager, LocationManager.NETWORK_PROVIDER);
        }
        mStarted = true;
    }

    public void stop() {
        Log.i(TAG, "stop");
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(mAndroidListener);
        }
        mStarted = false;
    }

    private LocationManager locationManager() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            Log.w(TAG, "no LocationManager");
        }
        return manager;
    }

    /** Asks one provider for updates; a missing or refused provider is logged and skipped. */
    private void request(LocationManager manager, String provider) {
        if (!manager.getAllProviders().contains(provider)) {
            Log.w(TAG, "provider " + provider + " missing, skipped");
            return;
        }
        try {
            // A scan span under 1000 ms, 0 included, asks for updates as often as the provider
            // gives them, unlike the Baidu SDK, which locates only once for such a span.
            manager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 0), 0f,
                    mAndroidListener, Looper.getMainLooper());
            Log.i(TAG, "requested " + provider + " every " + mOption.scanSpan + " ms");
        } catch (IllegalArgumentException | SecurityException e) {
            Log.w(TAG, "provider " + provider + " skipped: " + e);
        }
    }
}
