// Stand-in for the Tencent IM SDK's V2TIMFriendApplication (the SDK is Android-native code that can't load here): a friend request as one side sees it (type 1 received, 2 sent).
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    String userID;
    String nickname;
    String faceUrl;
    long addTime;
    String addSource;
    String addWording;
    int type;
    int addType;
    String friendRemark;
    boolean read;

    V2TIMFriendApplication() {
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getAddSource() {
        return addSource;
    }

    public String getAddWording() {
        return addWording;
    }

    public int getType() {
        return type;
    }
}
