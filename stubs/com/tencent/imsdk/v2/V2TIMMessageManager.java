// Stand-in for the Tencent IM SDK's V2TIMMessageManager (the SDK is Android-native code that can't load here): creates messages, sends them, and reads and changes the logged-in user's local message store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    private static final long REVOKE_SECONDS = 120;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !IMStore.ADVANCED.contains(listener)) {
            IMStore.ADVANCED.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMStore.ADVANCED.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        if (text == null) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(1);
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage m = createTextMessage(text);
        if (m != null && atUserList != null) {
            m.groupAtUserList.addAll(atUserList);
        }
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        if (data == null) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(2);
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        return m;
    }

    /** The image file must exist; it is stored when the message is sent. */
    public V2TIMMessage createImageMessage(String imagePath) {
        if (!IMStore.isFile(imagePath)) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(3);
        m.imageElem = new V2TIMImageElem();
        m.imageElem.path = imagePath;
        return m;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        if (!IMStore.isFile(soundPath)) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(4);
        m.soundElem = new V2TIMSoundElem();
        m.soundElem.path = soundPath;
        m.soundElem.duration = duration;
        return m;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        if (!IMStore.isFile(videoFilePath) || !IMStore.isFile(snapshotPath)) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(5);
        m.videoElem = new V2TIMVideoElem();
        m.videoElem.videoPath = videoFilePath;
        m.videoElem.videoType = type;
        m.videoElem.duration = duration;
        m.videoElem.snapshotPath = snapshotPath;
        return m;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        if (!IMStore.isFile(filePath)) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(6);
        m.fileElem = new V2TIMFileElem();
        m.fileElem.path = filePath;
        m.fileElem.fileName = fileName;
        return m;
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMMessage m = new V2TIMMessage(7);
        m.locationElem = new V2TIMLocationElem();
        m.locationElem.desc = desc;
        m.locationElem.longitude = longitude;
        m.locationElem.latitude = latitude;
        return m;
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        if (data == null) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(8);
        m.faceElem = new V2TIMFaceElem();
        m.faceElem.index = index;
        m.faceElem.data = data;
        return m;
    }

    /**
     * The title, abstractList and compatibleText arguments are ignored in this stub; the SDK
     * stores the title and abstracts in the merger element that receivers see.
     */
    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList, String compatibleText) {
        if (messageList == null || messageList.isEmpty()) {
            return null;
        }
        V2TIMMessage m = new V2TIMMessage(10);
        m.mergedList = new ArrayList<>();
        for (V2TIMMessage merged : messageList) {
            m.mergedList.add(merged.copy());
        }
        return m;
    }

    /** A new message with the same content, to be sent elsewhere. */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        V2TIMMessage m = message.copy();
        m.msgID = IMStore.newID();
        m.status = 1;
        m.self = true;
        m.read = false;
        m.peerRead = false;
        m.sender = IMStore.loginUser;
        m.nickName = null;
        m.faceUrl = null;
        m.friendRemark = null;
        m.nameCard = null;
        m.random = 0;
        m.groupID = null;
        m.userID = null;
        m.timestamp = 0;
        m.seq = 0;
        m.signaling = null;
        return m;
    }

    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                            V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // The priority and offlinePushInfo arguments are dropped in this stub, so no push title,
        // description or priority reaches the receiver; the SDK uses both when it sends.
        IMStore.send(message, receiver, groupID, onlineUserOnly, callback);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (opt < 0 || opt > 2 || userIDList == null || userIDList.isEmpty()) {
            callback.onError(IMStore.ERR_PARAM, "opt must be 0, 1 or 2 and userIDList must not be empty");
            return;
        }
        for (String id : userIDList) {
            me.c2cOpt.put(id, opt);
        }
        callback.onSuccess();
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMReceiveMessageOptInfo> list = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMReceiveMessageOptInfo info = new V2TIMReceiveMessageOptInfo();
            info.userID = id;
            info.c2CReceiveMessageOpt = IMStore.opt(me.c2cOpt.get(id));
            list.add(info);
        }
        callback.onSuccess(list);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (opt < 0 || opt > 2) {
            callback.onError(IMStore.ERR_PARAM, "opt must be 0, 1 or 2");
            return;
        }
        IMStore.Group g = IMStore.GROUPS.get(groupID);
        if (g == null || !g.members.containsKey(me.id)) {
            callback.onError(IMStore.ERR_GROUP_NOT_FOUND, me.id + " is in no group " + groupID);
            return;
        }
        g.members.get(me.id).recvOpt = opt;
        callback.onSuccess();
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(IMStore.convID(1, userID), count, lastMsg, true, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(IMStore.convID(2, groupID), count, lastMsg, true, callback);
    }

    /** Get type 1 or 3 reads the messages before the last one (newest first), 2 or 4 those after it. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (option.getType < 1 || option.getType > 4 || (IMStore.empty(option.userID) && IMStore.empty(option.groupID))) {
            callback.onError(IMStore.ERR_PARAM, "getType must be 1 to 4, and a userID or groupID is needed");
            return;
        }
        String id = IMStore.empty(option.groupID) ? IMStore.convID(1, option.userID) : IMStore.convID(2, option.groupID);
        // The cloud get types 1 and 2 read the same local store as the local types 3 and 4 in this
        // stub; the SDK fetches types 1 and 2 from the server.
        history(id, option.count, option.lastMsg, option.getType % 2 == 1, callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg, boolean older, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (count <= 0) {
            callback.onError(IMStore.ERR_PARAM, "count must be positive");
            return;
        }
        IMStore.Conv c = me.convs.get(conversationID);
        List<V2TIMMessage> messages = c == null ? new ArrayList<V2TIMMessage>() : c.messages;
        int at = lastMsg == null ? (older ? messages.size() : -1) : messages.indexOf(lastMsg);
        if (at < 0 && lastMsg != null) {
            callback.onError(IMStore.ERR_PARAM, "message " + lastMsg.msgID + " is not in conversation " + conversationID);
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        for (int i = older ? at - 1 : at + 1; i >= 0 && i < messages.size() && list.size() < count; i += older ? -1 : 1) {
            list.add(messages.get(i));
        }
        callback.onSuccess(list);
    }

    /** The sender revokes a sent message within two minutes; every copy of it becomes revoked (status 6). */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (msg == null || IMStore.holder(me, msg) == null || !me.id.equals(msg.sender) || msg.status != 2) {
            callback.onError(IMStore.ERR_NO_PERMISSION, "only a message that this user sent can be revoked");
            return;
        }
        // The revoke window is fixed at 120 seconds in this stub; in the SDK, two minutes is only
        // the default, and the app's console settings can change it.
        if (IMStore.now() - msg.timestamp > REVOKE_SECONDS) {
            callback.onError(IMStore.ERR_NO_PERMISSION, "a message can be revoked for " + REVOKE_SECONDS + " seconds after it is sent");
            return;
        }
        for (IMStore.Account a : IMStore.ACCOUNTS.values()) {
            V2TIMMessage copy = IMStore.find(a, msg.msgID);
            if (copy != null) {
                copy.status = 6;
                IMStore.changed(a, IMStore.holder(a, copy), false);
            }
        }
        callback.onSuccess();
        if (!IMStore.empty(msg.groupID) || me.id.equals(msg.userID)) {
            for (V2TIMAdvancedMsgListener l : IMStore.ADVANCED) {
                l.onRecvMessageRevoked(msg.msgID);
            }
        }
    }

    /** Marks the C2C conversation read; the peer's copies of the messages become peer-read. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (IMStore.empty(userID)) {
            callback.onError(IMStore.ERR_PARAM, "userID is empty");
            return;
        }
        markRead(me, IMStore.convID(1, userID));
        IMStore.Account peer = IMStore.account(userID);
        IMStore.Conv theirs = peer.convs.get(IMStore.convID(1, me.id));
        if (theirs != null) {
            for (V2TIMMessage m : theirs.messages) {
                if (m.self) {
                    m.peerRead = true;
                }
            }
        }
        callback.onSuccess();
        if (IMStore.online(userID)) {
            V2TIMMessageReceipt receipt = new V2TIMMessageReceipt();
            receipt.userID = me.id;
            receipt.timestamp = IMStore.now();
            List<V2TIMMessageReceipt> receipts = new ArrayList<>();
            receipts.add(receipt);
            for (V2TIMAdvancedMsgListener l : IMStore.ADVANCED) {
                l.onRecvC2CReadReceipt(receipts);
            }
        }
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (IMStore.empty(groupID)) {
            callback.onError(IMStore.ERR_PARAM, "groupID is empty");
            return;
        }
        markRead(me, IMStore.convID(2, groupID));
        callback.onSuccess();
    }

    private void markRead(IMStore.Account me, String conversationID) {
        IMStore.Conv c = me.convs.get(conversationID);
        boolean changed = false;
        if (c != null) {
            for (V2TIMMessage m : c.messages) {
                changed |= !m.read;
                m.read = true;
            }
        }
        if (changed) {
            IMStore.changed(me, c, false);
        }
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        List<V2TIMMessage> list = new ArrayList<>();
        list.add(msg);
        deleteMessages(list, callback);
    }

    /** Deletes the messages from the logged-in user's store only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        for (V2TIMMessage m : messages) {
            if (m == null || IMStore.holder(me, m) == null) {
                callback.onError(IMStore.ERR_NOT_FOUND, "a message is not in the local store");
                return;
            }
        }
        for (V2TIMMessage m : messages) {
            IMStore.Conv c = IMStore.holder(me, m);
            c.messages.remove(m);
            m.status = 4;
            IMStore.changed(me, c, false);
        }
        callback.onSuccess();
    }

    public void insertGroupMessageToLocalStorage(V2TIMMessage msg, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        if (!IMStore.GROUPS.containsKey(groupID)) {
            callback.onError(IMStore.ERR_GROUP_NOT_FOUND, "group " + groupID + " does not exist");
            return;
        }
        insert(msg, 2, groupID, sender, callback);
    }

    public void insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        insert(msg, 1, userID, sender, callback);
    }

    /** Puts a created message into the logged-in user's conversation as imported (status 5), unsent. */
    private void insert(V2TIMMessage msg, int type, String peer, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (msg == null || msg.status != 1 || IMStore.empty(peer) || IMStore.empty(sender)) {
            callback.onError(IMStore.ERR_PARAM, "a created message, a conversation and a sender are needed");
            return;
        }
        V2TIMUserFullInfo p = IMStore.account(sender).profile;
        msg.sender = sender;
        msg.nickName = p.nickName;
        msg.faceUrl = p.faceUrl;
        msg.friendRemark = "";
        msg.nameCard = "";
        if (type == 1) {
            msg.userID = peer;
        } else {
            msg.groupID = peer;
        }
        msg.timestamp = IMStore.now();
        msg.seq = ++IMStore.lastSeq;
        msg.status = 5;
        msg.self = sender.equals(me.id);
        msg.read = true;
        IMStore.store(me, type, peer, msg);
        callback.onSuccess(msg);
    }

    /** The messages of the logged-in user's store with these ids, in that order. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        for (String id : messageIDList) {
            V2TIMMessage m = id == null ? null : IMStore.find(me, id);
            if (m != null) {
                list.add(m);
            }
        }
        callback.onSuccess(list);
    }
}
