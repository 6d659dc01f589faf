// Stand-in for the Tencent IM SDK's V2TIMGroupMemberInfoResult (the SDK is Android-native code that can't load here): a page of a group's member list.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMemberInfoResult {
    long nextSeq;
    final List<V2TIMGroupMemberFullInfo> memberInfoList = new ArrayList<>();

    V2TIMGroupMemberInfoResult() {
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
