// Stand-in for the Tencent IM SDK's V2TIMFriendApplicationResult (the SDK is Android-native code that can't load here): the logged-in user's friend requests and how many received ones are unread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendApplicationResult {
    int unreadCount;
    final List<V2TIMFriendApplication> friendApplicationList = new ArrayList<>();

    V2TIMFriendApplicationResult() {
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<V2TIMFriendApplication> getFriendApplicationList() {
        return friendApplicationList;
    }
}
