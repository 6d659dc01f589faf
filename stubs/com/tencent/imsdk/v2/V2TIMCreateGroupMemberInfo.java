// Stand-in for the Tencent IM SDK's V2TIMCreateGroupMemberInfo (the SDK is Android-native code that can't load here): a member given to createGroup with its role.
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    String userID;
    int role;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
