// Stand-in for the Tencent IM SDK's V2TIMLocationElem (the SDK is Android-native code that can't load here): the place of a location message.
package com.tencent.imsdk.v2;

public class V2TIMLocationElem extends V2TIMElem {
    String desc;
    double longitude;
    double latitude;

    V2TIMLocationElem() {
    }

    public String getDesc() {
        return desc;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
