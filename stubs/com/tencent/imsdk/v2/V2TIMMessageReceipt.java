// Stand-in for the Tencent IM SDK's V2TIMMessageReceipt (the SDK is Android-native code that can't load here): a read receipt: who read the C2C messages, and when.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    String userID;
    long timestamp;

    V2TIMMessageReceipt() {
    }

    public String getUserID() {
        return userID;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
