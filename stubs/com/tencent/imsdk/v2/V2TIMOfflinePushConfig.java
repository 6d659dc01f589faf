// Stand-in for the Tencent IM SDK's V2TIMOfflinePushConfig (the SDK is Android-native code that can't load here): the offline push settings kept for the logged-in user.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    final long businessID;
    final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }
}
