// Stand-in for the Tencent IM SDK's V2TIMUserInfo (the SDK is Android-native code that can't load here): a user's public profile.
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    String userID;
    String nickName = "";
    String faceUrl = "";

    V2TIMUserInfo() {
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
