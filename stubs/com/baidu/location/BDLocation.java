// 定位 SDK 的替身: 一次定位结果
package com.baidu.location;

/**
 * Keeps no coordinates, unlike the SDK's BDLocation, which also gives latitude and longitude.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String addrStr;
    private final String locationDescribe;

    public BDLocation(int locType, String addrStr, String locationDescribe) {
        this.locType = locType;
        this.addrStr = addrStr;
        this.locationDescribe = locationDescribe;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
