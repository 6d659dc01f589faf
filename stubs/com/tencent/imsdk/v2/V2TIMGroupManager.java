// Stand-in for the Tencent IM SDK's V2TIMGroupManager (the SDK is Android-native code that can't load here): groups with their members, roles, mutes, attributes and join requests, kept in the store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups, members, roles, mutes, attributes and join requests live in the in-process IMStore
 * rather than on the SDK's IM server. Each call checks the logged-in account and, through group(),
 * the caller's role, then changes the store. The callback runs on the calling thread before the
 * method returns, whereas the SDK answers later once the server replies. Any group listener event
 * goes to IMStore.groupEvent only after the callback.
 */
public class V2TIMGroupManager {
    private static final List<String> TYPES = Arrays.asList("Work", "Public", "Meeting", "AVChatRoom");
    private static final int PAGE = 50;

    V2TIMGroupManager() {
    }

    /** The group, when the logged-in user is a member of it (and holds at least minRole); else null once the callback knows why. */
    private static IMStore.Group group(IMStore.Account me, String groupID, int minRole, V2TIMCallback callback, V2TIMValueCallback<?> valueCallback) {
        IMStore.Group g = groupID == null ? null : IMStore.GROUPS.get(groupID);
        int code = 0;
        String desc = null;
        if (g == null) {
            code = IMStore.ERR_GROUP_NOT_FOUND;
            desc = "group " + groupID + " does not exist";
        } else if (g.role(me.id) == 0) {
            code = IMStore.ERR_NO_PERMISSION;
            desc = me.id + " is not a member of group " + groupID;
        } else if (g.role(me.id) < minRole) {
            code = IMStore.ERR_NO_PERMISSION;
            desc = "only the " + (minRole == 400 ? "owner" : "owner or an admin") + " of group " + groupID + " can do this";
        }
        if (desc == null) {
            return g;
        }
        if (callback != null) {
            callback.onError(code, desc);
        } else {
            valueCallback.onError(code, desc);
        }
        return null;
    }

    /** Creates a group owned by the logged-in user; without an add option, Work groups forbid joining, Public ones need approval and the others let anyone in. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (!TYPES.contains(info.groupType) || IMStore.empty(info.groupName)
                || (info.groupAddOpt != null && (info.groupAddOpt < 0 || info.groupAddOpt > 2))) {
            callback.onError(IMStore.ERR_PARAM, "groupType must be one of " + TYPES + ", groupName is needed and groupAddOpt must be 0, 1 or 2");
            return;
        }
        // Without a groupID, this stub builds one from "group_" and the first eight characters of
        // IMStore.newID(). The SDK's server assigns IDs in its own format, so code should not rely
        // on this prefix.
        String groupID = IMStore.empty(info.groupID) ? "group_" + IMStore.newID().substring(0, 8) : info.groupID;
        if (IMStore.GROUPS.containsKey(groupID)) {
            callback.onError(IMStore.ERR_GROUP_ID_USED, "group id " + groupID + " is in use");
            return;
        }
        V2TIMGroupInfo s = new V2TIMGroupInfo();
        s.groupID = groupID;
        s.groupType = info.groupType;
        s.groupName = info.groupName;
        s.notification = info.notification == null ? "" : info.notification;
        s.introduction = info.introduction == null ? "" : info.introduction;
        s.faceUrl = info.faceUrl == null ? "" : info.faceUrl;
        s.allMuted = info.isAllMuted();
        s.groupAddOpt = info.groupAddOpt != null ? info.groupAddOpt : "Work".equals(info.groupType) ? 0 : "Public".equals(info.groupType) ? 1 : 2;
        s.owner = me.id;
        s.createTime = IMStore.now();
        s.lastInfoTime = s.createTime;
        IMStore.Group g = new IMStore.Group(s);
        g.add(me.id, 400);
        if (memberList != null) {
            for (V2TIMCreateGroupMemberInfo m : memberList) {
                if (!IMStore.empty(m.userID) && !g.members.containsKey(m.userID)) {
                    g.add(m.userID, m.role == 300 ? 300 : 200);
                }
            }
        }
        IMStore.GROUPS.put(groupID, g);
        callback.onSuccess(groupID);
        IMStore.groupEvent(g, l -> l.onGroupCreated(groupID));
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (IMStore.Group g : IMStore.GROUPS.values()) {
            if (g.members.containsKey(me.id)) {
                list.add(IMStore.groupView(g, me.id));
            }
        }
        callback.onSuccess(list);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        for (String id : groupIDList) {
            IMStore.Group g = IMStore.GROUPS.get(id);
            V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
            if (g == null) {
                r.resultCode = IMStore.ERR_GROUP_NOT_FOUND;
                r.resultMessage = "group " + id + " does not exist";
                r.groupInfo = new V2TIMGroupInfo();
                r.groupInfo.groupID = id;
            } else {
                r.resultMessage = "";
                r.groupInfo = IMStore.groupView(g, me.id);
            }
            list.add(r);
        }
        callback.onSuccess(list);
    }

    /** Changes the fields the info sets; in a Work group any member may, elsewhere the owner or an admin. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, info.groupID, 200, callback, null);
        if (g == null) {
            return;
        }
        if (!"Work".equals(g.info.groupType) && g.role(me.id) < 300) {
            callback.onError(IMStore.ERR_NO_PERMISSION, "only the owner or an admin of group " + info.groupID + " can change it");
            return;
        }
        if (info.groupAddOpt != null && (info.groupAddOpt < 0 || info.groupAddOpt > 2)) {
            callback.onError(IMStore.ERR_PARAM, "groupAddOpt must be 0, 1 or 2");
            return;
        }
        V2TIMGroupInfo s = g.info;
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        if (info.groupName != null) {
            s.groupName = info.groupName;
            changes.add(new V2TIMGroupChangeInfo(1, "", info.groupName));
        }
        if (info.introduction != null) {
            s.introduction = info.introduction;
            changes.add(new V2TIMGroupChangeInfo(2, "", info.introduction));
        }
        if (info.notification != null) {
            s.notification = info.notification;
            changes.add(new V2TIMGroupChangeInfo(3, "", info.notification));
        }
        if (info.faceUrl != null) {
            s.faceUrl = info.faceUrl;
            changes.add(new V2TIMGroupChangeInfo(4, "", info.faceUrl));
        }
        if (info.allMuted != null) {
            s.allMuted = info.allMuted;
        }
        if (info.groupAddOpt != null) {
            s.groupAddOpt = info.groupAddOpt;
        }
        s.lastInfoTime = IMStore.now();
        callback.onSuccess();
        if (!changes.isEmpty()) {
            IMStore.groupEvent(g, l -> l.onGroupInfoChanged(s.groupID, changes));
        }
    }

    public void initGroupAttributes(String groupID, HashMap<String, String> attributes, V2TIMCallback callback) {
        changeAttributes(groupID, attributes, true, callback);
    }

    public void setGroupAttributes(String groupID, HashMap<String, String> attributes, V2TIMCallback callback) {
        changeAttributes(groupID, attributes, false, callback);
    }

    private void changeAttributes(String groupID, Map<String, String> attributes, boolean replace, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, callback, null);
        if (g == null) {
            return;
        }
        if (attributes == null) {
            callback.onError(IMStore.ERR_PARAM, "no attributes");
            return;
        }
        if (replace) {
            g.attributes.clear();
        }
        g.attributes.putAll(attributes);
        callback.onSuccess();
        attributesChanged(g);
    }

    private static void attributesChanged(IMStore.Group g) {
        Map<String, String> all = new LinkedHashMap<>(g.attributes);
        IMStore.groupEvent(g, l -> l.onGroupAttributeChanged(g.info.groupID, all));
    }

    /** The attributes with these keys, or all of them when keys is null. */
    public void getGroupAttributes(String groupID, List<String> keys, V2TIMValueCallback<Map<String, String>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, null, callback);
        if (g == null) {
            return;
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : g.attributes.entrySet()) {
            if (keys == null || keys.contains(e.getKey())) {
                result.put(e.getKey(), e.getValue());
            }
        }
        callback.onSuccess(result);
    }

    /** Deletes the attributes with these keys, or all of them when keys is null. */
    public void deleteGroupAttributes(String groupID, List<String> keys, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, callback, null);
        if (g == null) {
            return;
        }
        if (keys == null) {
            g.attributes.clear();
        } else {
            g.attributes.keySet().removeAll(keys);
        }
        callback.onSuccess();
        attributesChanged(g);
    }

    /** How many members are online, that is logged in. */
    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, null, callback);
        if (g == null) {
            return;
        }
        int count = 0;
        for (String id : g.members.keySet()) {
            count += IMStore.online(id) ? 1 : 0;
        }
        callback.onSuccess(count);
    }

    /** A page of members: filter 0 all, 1 owner, 2 admins, 4 ordinary members; nextSeq is where the page starts (0 when done). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, null, callback);
        if (g == null) {
            return;
        }
        if ((filter != 0 && filter != 1 && filter != 2 && filter != 4) || nextSeq < 0) {
            callback.onError(IMStore.ERR_PARAM, "filter must be 0, 1, 2 or 4 and nextSeq must not be negative");
            return;
        }
        List<String> ids = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : g.members.values()) {
            if (filter == 0 || (filter == 1 && m.role == 400) || (filter == 2 && m.role == 300) || (filter == 4 && m.role == 200)) {
                ids.add(m.userID);
            }
        }
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        // In this stub, nextSeq is a plain position in the filtered list, in store order, with 50
        // members per page. For example, 120 matches give entries 0 to 49 with nextSeq 50, then 50
        // to 99 with 100, then 100 to 119 with 0. Members joining or leaving between calls shift
        // the pages.
        long end = Math.min(ids.size(), nextSeq + PAGE);
        for (long i = nextSeq; i < end; i++) {
            result.memberInfoList.add(IMStore.member(g, ids.get((int) i)));
        }
        result.nextSeq = end < ids.size() ? end : 0;
        callback.onSuccess(result);
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, null, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (String id : memberList) {
            if (g.members.containsKey(id)) {
                list.add(IMStore.member(g, id));
            }
        }
        callback.onSuccess(list);
    }

    /** A member changes their own name card; the owner or an admin may change a lower member's. */
    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo target = g.members.get(info.userID);
        if (target == null) {
            callback.onError(IMStore.ERR_NOT_FOUND, info.userID + " is not a member of group " + groupID);
            return;
        }
        if (!me.id.equals(info.userID) && g.role(me.id) <= target.role) {
            callback.onError(IMStore.ERR_NO_PERMISSION, me.id + " cannot change " + info.userID + " in group " + groupID);
            return;
        }
        if (info.nameCard != null) {
            target.nameCard = info.nameCard;
        }
        callback.onSuccess();
    }

    /** The owner or an admin mutes a lower member for the seconds given (0 lifts it). */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 300, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo target = g.members.get(userID);
        if (target == null || seconds < 0) {
            callback.onError(IMStore.ERR_PARAM, userID + " is not a member of group " + groupID + ", or seconds is negative");
            return;
        }
        if (g.role(me.id) <= target.role) {
            callback.onError(IMStore.ERR_NO_PERMISSION, me.id + " cannot mute " + userID + " in group " + groupID);
            return;
        }
        target.muteUntil = seconds == 0 ? 0 : IMStore.now() + seconds;
        callback.onSuccess();
        V2TIMGroupMemberChangeInfo change = new V2TIMGroupMemberChangeInfo();
        change.userID = userID;
        change.muteTime = seconds;
        List<V2TIMGroupMemberChangeInfo> changes = new ArrayList<>();
        changes.add(change);
        IMStore.groupEvent(g, l -> l.onMemberInfoChanged(groupID, changes));
    }

    /** A member brings users into the group (result 1 added, 2 already a member, 0 failed). */
    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 200, null, callback);
        if (g == null) {
            return;
        }
        if ("AVChatRoom".equals(g.info.groupType)) {
            callback.onError(IMStore.ERR_NO_PERMISSION, "nobody can be invited into the AVChatRoom " + groupID);
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> added = new ArrayList<>();
        for (String id : userList) {
            int result = IMStore.empty(id) ? 0 : g.members.containsKey(id) ? 2 : 1;
            if (result == 1) {
                g.add(id, 200);
                added.add(id);
            }
            results.add(new V2TIMGroupMemberOperationResult(id, result));
        }
        callback.onSuccess(results);
        if (!added.isEmpty()) {
            V2TIMGroupMemberInfo op = IMStore.member(g, me.id);
            List<V2TIMGroupMemberInfo> members = IMStore.members(g, added);
            IMStore.groupEvent(g, l -> l.onMemberInvited(groupID, op, members));
        }
    }

    /** The owner or an admin removes lower members (result 1 removed, 2 not a member, 0 not allowed). */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 300, null, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<V2TIMGroupMemberInfo> kicked = new ArrayList<>();
        for (String id : memberList) {
            int result = !g.members.containsKey(id) ? 2 : g.role(id) >= g.role(me.id) ? 0 : 1;
            if (result == 1) {
                kicked.add(IMStore.member(g, id));
                g.members.remove(id);
            }
            results.add(new V2TIMGroupMemberOperationResult(id, result));
        }
        callback.onSuccess(results);
        if (!kicked.isEmpty()) {
            V2TIMGroupMemberInfo op = IMStore.member(g, me.id);
            IMStore.groupEvent(g, l -> l.onMemberKicked(groupID, op, kicked));
        }
    }

    /** The owner makes a member an admin (300) or an ordinary member (200). */
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 400, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo target = g.members.get(userID);
        if (target == null || (role != 200 && role != 300) || target.role == 400) {
            callback.onError(IMStore.ERR_PARAM, "role must be 200 or 300, for a member of group " + groupID + " who is not the owner");
            return;
        }
        int before = target.role;
        target.role = role;
        callback.onSuccess();
        if (before != role) {
            V2TIMGroupMemberInfo op = IMStore.member(g, me.id);
            List<String> ids = new ArrayList<>();
            ids.add(userID);
            List<V2TIMGroupMemberInfo> members = IMStore.members(g, ids);
            if (role == 300) {
                IMStore.groupEvent(g, l -> l.onGrantAdministrator(groupID, op, members));
            } else {
                IMStore.groupEvent(g, l -> l.onRevokeAdministrator(groupID, op, members));
            }
        }
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, groupID, 400, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo target = g.members.get(userID);
        if (target == null || target.role == 400) {
            callback.onError(IMStore.ERR_PARAM, userID + " is not another member of group " + groupID);
            return;
        }
        g.members.get(me.id).role = 200;
        target.role = 400;
        g.info.owner = userID;
        callback.onSuccess();
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        changes.add(new V2TIMGroupChangeInfo(5, "", userID));
        IMStore.groupEvent(g, l -> l.onGroupInfoChanged(groupID, changes));
    }

    /** The join requests of the groups the logged-in user owns or administers. */
    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        V2TIMGroupApplicationResult result = new V2TIMGroupApplicationResult();
        for (V2TIMGroupApplication a : managed(me)) {
            result.groupApplicationList.add(a);
            result.unreadCount += a.handleStatus == 0 && !a.read ? 1 : 0;
        }
        callback.onSuccess(result);
    }

    private static List<V2TIMGroupApplication> managed(IMStore.Account me) {
        List<V2TIMGroupApplication> list = new ArrayList<>();
        for (IMStore.Group g : IMStore.GROUPS.values()) {
            if (g.role(me.id) >= 300) {
                list.addAll(g.applications);
            }
        }
        return list;
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, reason, true, callback);
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, reason, false, callback);
    }

    private void handle(V2TIMGroupApplication application, String reason, boolean accept, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = group(me, application == null ? null : application.groupID, 300, callback, null);
        if (g == null) {
            return;
        }
        if (!g.applications.contains(application) || application.handleStatus != 0) {
            callback.onError(IMStore.ERR_NOT_FOUND, "the request is not pending in group " + g.info.groupID);
            return;
        }
        application.handleStatus = 2;
        application.handleResult = accept ? 1 : 0;
        application.handledMsg = reason;
        application.toUser = me.id;
        application.read = true;
        boolean added = accept && !g.members.containsKey(application.fromUser);
        if (added) {
            g.add(application.fromUser, 200);
        }
        callback.onSuccess();
        if (added) {
            List<String> ids = new ArrayList<>();
            ids.add(application.fromUser);
            List<V2TIMGroupMemberInfo> entered = IMStore.members(g, ids);
            IMStore.groupEvent(g, l -> l.onMemberEnter(g.info.groupID, entered));
        }
    }

    public void setGroupApplicationRead(V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        for (V2TIMGroupApplication a : managed(me)) {
            a.read = true;
        }
        callback.onSuccess();
    }
}
