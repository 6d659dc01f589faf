// Stand-in for the Tencent IM SDK's V2TIMReceiveMessageOptInfo (the SDK is Android-native code that can't load here): how the user receives a peer's C2C messages (0 receive, 1 don't receive, 2 receive without push).
package com.tencent.imsdk.v2;

public class V2TIMReceiveMessageOptInfo {
    String userID;
    int c2CReceiveMessageOpt;

    V2TIMReceiveMessageOptInfo() {
    }

    public String getUserID() {
        return userID;
    }

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
