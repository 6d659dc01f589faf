// Stand-in for the Tencent IM SDK's V2TIMGroupApplication (the SDK is Android-native code that can't load here): a request to join a group (type 0), its handling status (0 pending, 2 handled) and result (1 accepted, 0 refused).
package com.tencent.imsdk.v2;

public class V2TIMGroupApplication {
    String groupID;
    String fromUser;
    String fromUserNickName;
    String fromUserFaceUrl;
    String toUser = "";
    long addTime;
    String requestMsg;
    String handledMsg = "";
    int type;
    int handleStatus;
    int handleResult;
    boolean read;

    V2TIMGroupApplication() {
    }

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getFromUserFaceUrl() {
        return fromUserFaceUrl;
    }

    public String getToUser() {
        return toUser;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getHandledMsg() {
        return handledMsg;
    }

    public int getType() {
        return type;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public int getHandleResult() {
        return handleResult;
    }
}
