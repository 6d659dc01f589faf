// Stand-in for the Tencent IM SDK's V2TIMGroupMemberOperationResult (the SDK is Android-native code that can't load here): one user's result of an invite or kick (0 failed, 1 done, 2 invalid, 3 pending).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    String memberID;
    int result;

    V2TIMGroupMemberOperationResult(String memberID, int result) {
        this.memberID = memberID;
        this.result = result;
    }

    public String getMemberID() {
        return memberID;
    }

    public int getResult() {
        return result;
    }
}
