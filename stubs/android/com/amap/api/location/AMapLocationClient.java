// Stand-in for the AMap (Gaode) location SDK, which no registry serves: startLocation() hands on
// to Android's LocationManager (last known GPS fix, else network fix) and delivers one result to
// the listener on the main thread. No fix (or no permission) gives error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which keeps reporting at the option's interval until stopped unless set to
     * locate once, this stub reads a last known fix once and posts a single result.
     */
    public void startLocation() {
        final AMapLocation result = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(result);
                }
            }
        });
    }

    /** Drops any result not yet delivered. */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        if (lm != null) {
            fix = lastKnown(lm, LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
            }
        }
        if (fix == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "缺少定位权限或没有定位信息",
                    "no last known location from gps or network", 0.0, 0.0, "");
        }
        double lat = fix.getLatitude();
        double lng = fix.getLongitude();
        // The address is just "lat,lng", not the street address the SDK looks up.
        return new AMapLocation(0, "success", "provider=" + fix.getProvider(),
                lat, lng, lat + "," + lng);
    }

    private static Location lastKnown(LocationManager lm, String provider) {
        try {
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
