// Stand-in for the Tencent IM SDK's V2TIMFriendCheckResult (the SDK is Android-native code that can't load here): one user of checkFriend (0 none, 1 in my list, 2 in theirs, 3 both).
package com.tencent.imsdk.v2;

public class V2TIMFriendCheckResult {
    String userID;
    int resultCode;
    String resultInfo = "";
    int resultType;

    V2TIMFriendCheckResult() {
    }

    public String getUserID() {
        return userID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public int getResultType() {
        return resultType;
    }
}
