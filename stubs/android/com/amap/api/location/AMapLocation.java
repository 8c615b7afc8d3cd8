// Stand-in for the AMap (Gaode) location SDK, which no registry serves: one location result.
// Error code 0 means a fix; otherwise errorInfo/locationDetail say why there is none.
package com.amap.api.location;

/**
 * Unlike the AMap SDK's class, which extends android.location.Location, this stub extends nothing,
 * so it can't be passed where a Location is expected.
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final String locationDetail;
    private final double latitude;
    private final double longitude;
    private final String address;

    AMapLocation(int errorCode, String errorInfo, String locationDetail,
                 double latitude, double longitude, String address) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo
                + ", latitude=" + latitude + ", longitude=" + longitude
                + ", address=" + address + ", detail=" + locationDetail + "}";
    }
}
