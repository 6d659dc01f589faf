// Stand-in for the Tencent IM SDK's V2TIMGroupInfoResult (the SDK is Android-native code that can't load here): one group of getGroupsInfo (result code 0, or the reason it isn't there).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    int resultCode;
    String resultMessage;
    V2TIMGroupInfo groupInfo;

    V2TIMGroupInfoResult() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
