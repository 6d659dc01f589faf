// Stand-in for the Tencent IM SDK's V2TIMMessageListGetOption (the SDK is Android-native code that can't load here): what getHistoryMessageList reads (get type 1/3 older, 2/4 newer than the last message).
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
    int getType;
    int count;
    String userID;
    String groupID;
    V2TIMMessage lastMsg;

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
