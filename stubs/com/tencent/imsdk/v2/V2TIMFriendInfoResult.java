// Stand-in for the Tencent IM SDK's V2TIMFriendInfoResult (the SDK is Android-native code that can't load here): one user of getFriendsInfo with the relation (0 none, 1 in my list, 2 in theirs, 3 both).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    int resultCode;
    String resultInfo = "";
    int relation;
    V2TIMFriendInfo friendInfo;

    V2TIMFriendInfoResult() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public int getRelation() {
        return relation;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
