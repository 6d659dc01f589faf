// Stand-in for the Tencent IM SDK's V2TIMSDKConfig (the SDK is Android-native code that can't load here): the config given to initSDK.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    int logLevel = 3;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
