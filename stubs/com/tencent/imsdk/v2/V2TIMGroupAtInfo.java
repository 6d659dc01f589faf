// Stand-in for the Tencent IM SDK's V2TIMGroupAtInfo (the SDK is Android-native code that can't load here): an unread mention of the user in a group conversation (1 at me).
package com.tencent.imsdk.v2;

public class V2TIMGroupAtInfo {
    long seq;
    int atType;

    V2TIMGroupAtInfo() {
    }

    public long getSeq() {
        return seq;
    }

    public int getAtType() {
        return atType;
    }
}
