// Stand-in for the Tencent IM SDK's V2TIMGroupMemberFullInfo (the SDK is Android-native code that can't load here): a group member with role (200 member, 300 admin, 400 owner) and mute; a new one names a member to change (setGroupMemberInfo).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    int role = 200;
    long muteUntil;
    long joinTime;
    int recvOpt;

    public V2TIMGroupMemberFullInfo() {
        nameCard = null;
    }

    public int getRole() {
        return role;
    }

    public long getMuteUntil() {
        return muteUntil;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }
}
