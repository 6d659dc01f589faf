// Stand-in for the Tencent IM SDK's V2TIMSignalingInfo (the SDK is Android-native code that can't load here): an invitation (action 1 invite, 2 cancel, 3 accept, 4 reject, 5 timeout).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMSignalingInfo {
    String inviteID;
    String groupID = "";
    String inviter;
    List<String> inviteeList = new ArrayList<>();
    String data;
    int timeout;
    int actionType;
    int businessID;

    public String getInviteID() {
        return inviteID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getInviter() {
        return inviter;
    }

    public List<String> getInviteeList() {
        return inviteeList;
    }

    public String getData() {
        return data;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getActionType() {
        return actionType;
    }

    public void setInviteID(String inviteID) {
        this.inviteID = inviteID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setInviteeList(List<String> inviteeList) {
        this.inviteeList = inviteeList;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }
}
