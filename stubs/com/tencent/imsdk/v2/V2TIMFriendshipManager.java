// Stand-in for the Tencent IM SDK's V2TIMFriendshipManager (the SDK is Android-native code that can't load here): each user's friends (added as the target's allow type says: 0 directly, 1 by request, 2 never), friend requests, friend groups and blacklist.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each method here answers its callback on the calling thread before it returns, and any listener
 * event follows in the same call. The SDK answers asynchronously, so code that works with this
 * stub may rely on an ordering the SDK does not give.
 */
public class V2TIMFriendshipManager {
    private static final int PENDING = 30539;
    private static final int REFUSED = 30516;
    private static final int BLACKLISTED = 30515;
    private static final int ALREADY_FRIENDS = 30010;
    private static final int NOT_FRIENDS = 31704;
    private static final int NOT_LISTED = 31307;

    V2TIMFriendshipManager() {
    }

    public void setFriendListener(V2TIMFriendshipListener listener) {
        IMStore.friendListener = listener;
    }

    private static V2TIMFriendInfo info(IMStore.Account me, String userID) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        String remark = me.friends.get(userID);
        f.userID = userID;
        f.friendRemark = remark == null ? "" : remark;
        for (Map.Entry<String, Set<String>> e : me.friendGroups.entrySet()) {
            if (e.getValue().contains(userID)) {
                f.friendGroups.add(e.getKey());
            }
        }
        f.userProfile = IMStore.profile(userID);
        return f;
    }

    private static List<V2TIMFriendInfo> infos(IMStore.Account me, Iterable<String> userIDs) {
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : userIDs) {
            list.add(info(me, id));
        }
        return list;
    }

    private static void befriend(IMStore.Account a, String userID, String friendRemark) {
        if (!a.friends.containsKey(userID) || !IMStore.empty(friendRemark)) {
            a.friends.put(userID, friendRemark == null ? "" : friendRemark);
        }
    }

    private static void unfriend(IMStore.Account a, String userID) {
        a.friends.remove(userID);
        for (Set<String> members : a.friendGroups.values()) {
            members.remove(userID);
        }
    }

    /** 0 none, 1 in my list, 2 in theirs, 3 both; a one-way check (type 1) looks at my list only. */
    private static int relation(IMStore.Account me, String userID, int checkType) {
        boolean mine = me.friends.containsKey(userID);
        boolean theirs = checkType != 1 && IMStore.account(userID).friends.containsKey(me.id);
        return mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0;
    }

    private static List<String> list(String one) {
        List<String> list = new ArrayList<>();
        list.add(one);
        return list;
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me != null) {
            callback.onSuccess(infos(me, me.friends.keySet()));
        }
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMFriendInfoResult r = new V2TIMFriendInfoResult();
            r.friendInfo = info(me, id);
            r.relation = relation(me, id, 2);
            list.add(r);
        }
        callback.onSuccess(list);
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (!me.friends.containsKey(info.userID)) {
            callback.onError(NOT_FRIENDS, info.userID + " is not a friend of " + me.id);
            return;
        }
        if (info.friendRemark != null) {
            me.friends.put(info.userID, info.friendRemark);
        }
        callback.onSuccess();
        List<V2TIMFriendInfo> changed = infos(me, list(info.userID));
        IMStore.friendEvent(me, l -> l.onFriendInfoChanged(changed));
    }

    /** Adds as the target allows: directly (0), by a request they must accept (1), or not at all (2). */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        String id = application.userID;
        if (IMStore.empty(id) || id.equals(me.id) || (application.addType != 1 && application.addType != 2)) {
            callback.onError(IMStore.ERR_PARAM, "a user other than oneself, and add type 1 or 2, are needed");
            return;
        }
        IMStore.Account peer = IMStore.account(id);
        V2TIMFriendOperationResult result;
        if (me.friends.containsKey(id) && (application.addType == 1 || peer.friends.containsKey(me.id))) {
            result = new V2TIMFriendOperationResult(id, ALREADY_FRIENDS, id + " is already a friend");
        } else if (peer.blacklist.contains(me.id) || me.blacklist.contains(id)) {
            result = new V2TIMFriendOperationResult(id, BLACKLISTED, "one of the two has blacklisted the other");
        } else if (peer.profile.getAllowType() == 0) {
            befriend(me, id, application.friendRemark);
            if (application.addType == 2) {
                befriend(peer, me.id, null);
            }
            result = new V2TIMFriendOperationResult(id, 0, "");
            List<V2TIMFriendInfo> added = infos(me, list(id));
            IMStore.friendEvent(me, l -> l.onFriendListAdded(added));
        } else if (peer.profile.getAllowType() == 1) {
            dropRequests(me, id);
            dropRequests(peer, me.id);
            V2TIMFriendApplication sent = request(me, peer, application, 2);
            request(peer, me, application, 1);
            result = new V2TIMFriendOperationResult(id, PENDING, "waiting for " + id + " to accept");
            List<V2TIMFriendApplication> added = new ArrayList<>();
            added.add(sent);
            IMStore.friendEvent(me, l -> l.onFriendApplicationListAdded(added));
        } else {
            result = new V2TIMFriendOperationResult(id, REFUSED, id + " does not accept friends");
        }
        callback.onSuccess(result);
    }

    /** Files the request in one side's list: type 2 sent to the other, type 1 received from them. */
    private static V2TIMFriendApplication request(IMStore.Account owner, IMStore.Account other, V2TIMFriendAddApplication application, int type) {
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        a.userID = other.id;
        a.nickname = other.profile.nickName;
        a.faceUrl = other.profile.faceUrl;
        a.addTime = IMStore.now();
        a.addSource = application.addSource;
        a.addWording = application.addWording;
        a.type = type;
        a.addType = application.addType;
        a.friendRemark = application.friendRemark;
        owner.applications.add(a);
        return a;
    }

    private static void dropRequests(IMStore.Account owner, String userID) {
        for (Iterator<V2TIMFriendApplication> it = owner.applications.iterator(); it.hasNext(); ) {
            if (it.next().userID.equals(userID)) {
                it.remove();
            }
        }
    }

    /** Delete type 1 takes them out of my list, 2 out of both lists. */
    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (deleteType != 1 && deleteType != 2) {
            callback.onError(IMStore.ERR_PARAM, "deleteType must be 1 or 2");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String id : userIDList) {
            if (relation(me, id, deleteType) == 0) {
                results.add(new V2TIMFriendOperationResult(id, NOT_FRIENDS, id + " is not a friend"));
                continue;
            }
            if (me.friends.containsKey(id)) {
                deleted.add(id);
            }
            unfriend(me, id);
            if (deleteType == 2) {
                unfriend(IMStore.account(id), me.id);
            }
            results.add(new V2TIMFriendOperationResult(id, 0, ""));
        }
        callback.onSuccess(results);
        if (!deleted.isEmpty()) {
            IMStore.friendEvent(me, l -> l.onFriendListDeleted(deleted));
        }
    }

    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (checkType != 1 && checkType != 2) {
            callback.onError(IMStore.ERR_PARAM, "checkType must be 1 or 2");
            return;
        }
        List<V2TIMFriendCheckResult> results = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMFriendCheckResult r = new V2TIMFriendCheckResult();
            r.userID = id;
            r.resultType = relation(me, id, checkType);
            results.add(r);
        }
        callback.onSuccess(results);
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        V2TIMFriendApplicationResult result = new V2TIMFriendApplicationResult();
        for (V2TIMFriendApplication a : me.applications) {
            result.friendApplicationList.add(a);
            result.unreadCount += a.type == 1 && !a.read ? 1 : 0;
        }
        callback.onSuccess(result);
    }

    /** Accepting a received request puts the user in the requester's list; type 1 (agree and add) in mine too. */
    public void acceptFriendApplication(V2TIMFriendApplication application, int acceptType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (application == null || application.type != 1 || !me.applications.contains(application) || (acceptType != 0 && acceptType != 1)) {
            callback.onError(IMStore.ERR_PARAM, "a request received by " + me.id + " and accept type 0 or 1 are needed");
            return;
        }
        IMStore.Account requester = IMStore.account(application.userID);
        befriend(requester, me.id, application.friendRemark);
        if (acceptType == 1) {
            befriend(me, requester.id, null);
        }
        dropRequests(me, requester.id);
        dropRequests(requester, me.id);
        callback.onSuccess(new V2TIMFriendOperationResult(requester.id, 0, ""));
        List<String> ids = list(requester.id);
        IMStore.friendEvent(me, l -> l.onFriendApplicationListDeleted(ids));
        if (acceptType == 1) {
            List<V2TIMFriendInfo> added = infos(me, ids);
            IMStore.friendEvent(me, l -> l.onFriendListAdded(added));
        }
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (application == null || application.type != 1 || !me.applications.contains(application)) {
            callback.onError(IMStore.ERR_PARAM, "a request received by " + me.id + " is needed");
            return;
        }
        dropRequests(me, application.userID);
        dropRequests(IMStore.account(application.userID), me.id);
        callback.onSuccess(new V2TIMFriendOperationResult(application.userID, 0, ""));
        List<String> ids = list(application.userID);
        IMStore.friendEvent(me, l -> l.onFriendApplicationListDeleted(ids));
    }

    public void deleteFriendApplication(V2TIMFriendApplication application, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (application == null || !me.applications.remove(application)) {
            callback.onError(IMStore.ERR_NOT_FOUND, "the request is not in the list of " + me.id);
            return;
        }
        callback.onSuccess();
        List<String> ids = list(application.userID);
        IMStore.friendEvent(me, l -> l.onFriendApplicationListDeleted(ids));
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        for (V2TIMFriendApplication a : me.applications) {
            a.read = true;
        }
        callback.onSuccess();
        IMStore.friendEvent(me, V2TIMFriendshipListener::onFriendApplicationListRead);
    }

    public void createFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (IMStore.empty(groupName) || me.friendGroups.containsKey(groupName)) {
            callback.onError(IMStore.ERR_PARAM, "the friend group needs a name that is not in use: " + groupName);
            return;
        }
        me.friendGroups.put(groupName, new LinkedHashSet<String>());
        callback.onSuccess(addToGroup(me, groupName, userIDList));
    }

    private static List<V2TIMFriendOperationResult> addToGroup(IMStore.Account me, String groupName, List<String> userIDList) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            if (me.friends.containsKey(id)) {
                me.friendGroups.get(groupName).add(id);
                results.add(new V2TIMFriendOperationResult(id, 0, ""));
            } else {
                results.add(new V2TIMFriendOperationResult(id, NOT_FRIENDS, id + " is not a friend"));
            }
        }
        return results;
    }

    /** The friend groups with these names, or all of them when no name is given. */
    public void getFriendGroups(List<String> groupNameList, V2TIMValueCallback<List<V2TIMFriendGroup>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMFriendGroup> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : me.friendGroups.entrySet()) {
            if (groupNameList == null || groupNameList.isEmpty() || groupNameList.contains(e.getKey())) {
                V2TIMFriendGroup g = new V2TIMFriendGroup();
                g.name = e.getKey();
                g.friendIDList.addAll(e.getValue());
                list.add(g);
            }
        }
        callback.onSuccess(list);
    }

    public void deleteFriendGroup(List<String> groupNameList, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (groupNameList.isEmpty() || !me.friendGroups.keySet().containsAll(groupNameList)) {
            callback.onError(IMStore.ERR_NOT_FOUND, "not every friend group of " + groupNameList + " exists");
            return;
        }
        me.friendGroups.keySet().removeAll(groupNameList);
        callback.onSuccess();
    }

    public void renameFriendGroup(String oldName, String newName, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (!me.friendGroups.containsKey(oldName) || IMStore.empty(newName) || me.friendGroups.containsKey(newName)) {
            callback.onError(IMStore.ERR_PARAM, "friend group " + oldName + " must exist and " + newName + " must be a new name");
            return;
        }
        me.friendGroups.put(newName, me.friendGroups.remove(oldName));
        callback.onSuccess();
    }

    public void addFriendsToFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (!me.friendGroups.containsKey(groupName)) {
            callback.onError(IMStore.ERR_NOT_FOUND, "there is no friend group " + groupName);
            return;
        }
        callback.onSuccess(addToGroup(me, groupName, userIDList));
    }

    public void deleteFriendsFromFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        Set<String> members = me.friendGroups.get(groupName);
        if (members == null) {
            callback.onError(IMStore.ERR_NOT_FOUND, "there is no friend group " + groupName);
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            boolean removed = members.remove(id);
            results.add(new V2TIMFriendOperationResult(id, removed ? 0 : NOT_LISTED, removed ? "" : id + " is not in " + groupName));
        }
        callback.onSuccess(results);
    }

    /** Blacklisting someone also ends the friendship both ways. */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> added = new ArrayList<>();
        List<String> unfriended = new ArrayList<>();
        for (String id : userIDList) {
            if (IMStore.empty(id) || id.equals(me.id)) {
                results.add(new V2TIMFriendOperationResult(id, IMStore.ERR_PARAM, "cannot blacklist oneself or nobody"));
                continue;
            }
            if (me.friends.containsKey(id)) {
                unfriended.add(id);
            }
            unfriend(me, id);
            unfriend(IMStore.account(id), me.id);
            if (me.blacklist.add(id)) {
                added.add(id);
            }
            results.add(new V2TIMFriendOperationResult(id, 0, ""));
        }
        callback.onSuccess(results);
        if (!unfriended.isEmpty()) {
            IMStore.friendEvent(me, l -> l.onFriendListDeleted(unfriended));
        }
        if (!added.isEmpty()) {
            List<V2TIMFriendInfo> infos = infos(me, added);
            IMStore.friendEvent(me, l -> l.onBlackListAdd(infos));
        }
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String id : userIDList) {
            boolean removed = me.blacklist.remove(id);
            if (removed) {
                deleted.add(id);
            }
            results.add(new V2TIMFriendOperationResult(id, removed ? 0 : NOT_LISTED, removed ? "" : id + " is not in the blacklist"));
        }
        callback.onSuccess(results);
        if (!deleted.isEmpty()) {
            IMStore.friendEvent(me, l -> l.onBlackListDeleted(deleted));
        }
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me != null) {
            callback.onSuccess(infos(me, me.blacklist));
        }
    }
}
