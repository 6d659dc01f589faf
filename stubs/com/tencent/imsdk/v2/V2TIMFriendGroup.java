// Stand-in for the Tencent IM SDK's V2TIMFriendGroup (the SDK is Android-native code that can't load here): one of the logged-in user's friend groups.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendGroup {
    String name;
    final List<String> friendIDList = new ArrayList<>();

    V2TIMFriendGroup() {
    }

    public String getName() {
        return name;
    }

    public long getFriendCount() {
        return friendIDList.size();
    }

    public List<String> getFriendIDList() {
        return friendIDList;
    }
}
