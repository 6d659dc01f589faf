// Stand-in for the Tencent IM SDK's V2TIMGroupMemberChangeInfo (the SDK is Android-native code that can't load here): a member's mute change.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    String userID;
    long muteTime;

    V2TIMGroupMemberChangeInfo() {
    }

    public String getUserID() {
        return userID;
    }

    public long getMuteTime() {
        return muteTime;
    }
}
