// Stand-in for the Tencent IM SDK's V2TIMManager (the SDK is Android-native code that can't load here): the entry point: SDK life cycle, login, simple messages, groups and profiles, on the in-memory IMStore.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the entry point: one shared instance of each manager, with SDK, login and listener state
 * kept in static IMStore fields that the managers also read, so initSDK must succeed before login,
 * and login must come before the calls that require a logged-in user.
 */
public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();
    private static final String VERSION = "1.0.0-local";

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /** Fails for a non-positive app id; otherwise the listener hears the connection being made. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        IMStore.initialised = true;
        IMStore.sdkAppID = sdkAppID;
        IMStore.sdkListener = listener;
        // Here the context and config are ignored, and onConnecting and onConnectSuccess fire
        // synchronously before initSDK returns, whereas the Tencent SDK connects to its servers
        // asynchronously and can report a connection failure.
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    public void unInitSDK() {
        IMStore.initialised = false;
        IMStore.loginUser = "";
        IMStore.sdkListener = null;
    }

    /**
     * Always gives this fixed string, not the version of an actual SDK build.
     */
    public String getVersion() {
        return VERSION;
    }

    public long getServerTime() {
        return IMStore.now();
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!IMStore.initialised) {
            callback.onError(IMStore.ERR_NOT_INIT, "the SDK is not initialised");
            return;
        }
        if (IMStore.empty(userID)) {
            callback.onError(IMStore.ERR_PARAM, "userID is empty");
            return;
        }
        // Only an empty userSig is refused here, so any non-empty value logs in, whereas the
        // Tencent SDK has the signature checked by its server and fails login on an invalid one.
        if (IMStore.empty(userSig)) {
            callback.onError(IMStore.ERR_USER_SIG, "userSig is empty");
            return;
        }
        IMStore.account(userID);
        IMStore.loginUser = userID;
        V2TIMConversationListener l = IMStore.conversationListener;
        if (l != null) {
            l.onSyncServerStart();
            l.onSyncServerFinish();
        }
        callback.onSuccess();
        IMStore.drainSignals();
    }

    public void logout(V2TIMCallback callback) {
        if (IMStore.me(callback) == null) {
            return;
        }
        IMStore.loginUser = "";
        callback.onSuccess();
    }

    public String getLoginUser() {
        return IMStore.loginUser;
    }

    /** 1 logged in, 3 logged out. */
    public int getLoginStatus() {
        return IMStore.loginUser.isEmpty() ? 3 : 1;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !IMStore.SIMPLE.contains(listener)) {
            IMStore.SIMPLE.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        IMStore.SIMPLE.remove(listener);
    }

    public void sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        IMStore.send(MESSAGE_MANAGER.createTextMessage(text), userID, null, false, callback);
    }

    public void sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        IMStore.send(MESSAGE_MANAGER.createCustomMessage(customData), userID, null, false, callback);
    }

    /**
     * The priority argument is ignored here, while the Tencent SDK uses it to decide which group
     * messages are dropped first under load.
     */
    public void sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (IMStore.empty(groupID)) {
            callback.onError(IMStore.ERR_PARAM, "groupID is empty");
            return;
        }
        IMStore.send(MESSAGE_MANAGER.createTextMessage(text), null, groupID, false, callback);
    }

    public void sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (IMStore.empty(groupID)) {
            callback.onError(IMStore.ERR_PARAM, "groupID is empty");
            return;
        }
        IMStore.send(MESSAGE_MANAGER.createCustomMessage(customData), null, groupID, false, callback);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        IMStore.groupListener = listener;
    }

    /** Creates a group of type Work, Public, Meeting or AVChatRoom owned by the logged-in user. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.groupType = groupType;
        info.groupID = groupID;
        info.groupName = groupName;
        GROUP_MANAGER.createGroup(info, null, callback);
    }

    /** Joins at once when the group lets anyone in (2), files a request when it needs approval (1), refuses when it forbids (0). */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = IMStore.GROUPS.get(groupID);
        if (g == null) {
            callback.onError(IMStore.ERR_GROUP_NOT_FOUND, "group " + groupID + " does not exist");
            return;
        }
        if (g.members.containsKey(me.id)) {
            callback.onError(IMStore.ERR_ALREADY_MEMBER, me.id + " is already a member of group " + groupID);
            return;
        }
        int addOpt = g.info.getGroupAddOpt();
        if (addOpt == 2) {
            g.add(me.id, 200);
            List<String> ids = new ArrayList<>();
            ids.add(me.id);
            List<V2TIMGroupMemberInfo> entered = IMStore.members(g, ids);
            callback.onSuccess();
            IMStore.groupEvent(g, l -> l.onMemberEnter(groupID, entered));
        } else if (addOpt == 1) {
            for (V2TIMGroupApplication a : g.applications) {
                if (a.fromUser.equals(me.id) && a.handleStatus == 0) {
                    g.applications.remove(a);
                    break;
                }
            }
            V2TIMGroupApplication a = new V2TIMGroupApplication();
            a.groupID = groupID;
            a.fromUser = me.id;
            a.fromUserNickName = me.profile.nickName;
            a.fromUserFaceUrl = me.profile.faceUrl;
            a.addTime = IMStore.now();
            a.requestMsg = message;
            g.applications.add(a);
            callback.onSuccess();
        } else {
            callback.onError(IMStore.ERR_JOIN_FORBIDDEN, "group " + groupID + " does not let anyone apply to join");
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = IMStore.GROUPS.get(groupID);
        if (g == null) {
            callback.onError(IMStore.ERR_GROUP_NOT_FOUND, "group " + groupID + " does not exist");
            return;
        }
        int role = g.role(me.id);
        if (role == 0) {
            callback.onError(IMStore.ERR_NO_PERMISSION, me.id + " is not a member of group " + groupID);
            return;
        }
        if (role == 400) {
            callback.onError(IMStore.ERR_NO_PERMISSION, "the owner cannot quit group " + groupID + ": transfer it or dismiss it");
            return;
        }
        g.members.remove(me.id);
        callback.onSuccess();
        V2TIMGroupListener l = IMStore.groupListener;
        if (l != null) {
            l.onQuitFromGroup(groupID);
        }
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Group g = IMStore.GROUPS.get(groupID);
        if (g == null) {
            callback.onError(IMStore.ERR_GROUP_NOT_FOUND, "group " + groupID + " does not exist");
            return;
        }
        if (g.role(me.id) != 400) {
            callback.onError(IMStore.ERR_NO_PERMISSION, "only the owner can dismiss group " + groupID);
            return;
        }
        V2TIMGroupMemberInfo op = IMStore.member(g, me.id);
        IMStore.groupEvent(g, l -> l.onGroupDismissed(groupID, op));
        IMStore.GROUPS.remove(groupID);
        callback.onSuccess();
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (IMStore.me(callback) == null) {
            return;
        }
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDList) {
            if (!IMStore.empty(id)) {
                list.add(IMStore.profile(id));
            }
        }
        callback.onSuccess(list);
    }

    /** Changes the fields that the info sets; the SDK listener hears the new profile. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if ((info.gender != null && (info.gender < 0 || info.gender > 2)) || (info.allowType != null && (info.allowType < 0 || info.allowType > 2))) {
            callback.onError(IMStore.ERR_PARAM, "gender and allowType must be 0, 1 or 2");
            return;
        }
        V2TIMUserFullInfo p = me.profile;
        if (info.nickName != null) {
            p.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            p.faceUrl = info.faceUrl;
        }
        if (info.selfSignature != null) {
            p.selfSignature = info.selfSignature;
        }
        if (info.gender != null) {
            p.gender = info.gender;
        }
        if (info.allowType != null) {
            p.allowType = info.allowType;
        }
        callback.onSuccess();
        V2TIMSDKListener l = IMStore.sdkListener;
        if (l != null) {
            l.onSelfInfoUpdated(IMStore.profile(me.id));
        }
    }
}
