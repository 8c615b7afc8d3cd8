// Stand-in for the AMap (Gaode) location SDK, which no registry serves: the client's options,
// kept as plain fields; the stand-in client does not act on them.
package com.amap.api.location;

/**
 * Unlike the SDK's option class, which also offers getters such as getInterval(), this stub has
 * only setters, so the stored values can't be read back.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean locationCacheEnable = true;
    private boolean needAddress = true;
    private boolean onceLocationLatest;
    private boolean wifiActiveScan = true;
    private boolean mockEnable;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        this.needAddress = need;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        this.onceLocationLatest = latest;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean scan) {
        this.wifiActiveScan = scan;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        this.mockEnable = enable;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        this.interval = millis;
        return this;
    }
}
