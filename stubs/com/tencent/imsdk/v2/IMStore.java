// Stand-in for the Tencent IM SDK's service side (the SDK is Android-native code that can't load here): the IM service.
// It runs in process and keeps everything in memory for all the stand-in types: the accounts (profiles,
// friends, friend requests, friend groups, blacklists, receive options, push settings), each user's local
// message store and conversations, the groups, the invitations and the stored copies of sent files.
// One user is logged in at a time; everything is kept per userID for the life of the process.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Unlike the Tencent IM SDK, whose accounts, friends, groups and messages live on Tencent's
 * servers, this stub keeps them in static fields of one JVM. All users therefore share one
 * process, and everything is lost when that process ends.
 */
final class IMStore {
    static final int ERR_NOT_INIT = 6013;
    static final int ERR_NOT_LOGIN = 6014;
    static final int ERR_PARAM = 6017;
    static final int ERR_NOT_FOUND = 6020;
    static final int ERR_FILE = 6022;
    static final int ERR_USER_SIG = 70001;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_JOIN_FORBIDDEN = 10014;
    static final int ERR_MUTED = 10017;
    static final int ERR_GROUP_ID_USED = 10021;
    static final int ERR_IN_BLACKLIST = 20007;
    static final String NOT_LOGIN = "no user is logged in";

    static boolean initialised;
    static int sdkAppID;
    static V2TIMSDKListener sdkListener;
    static String loginUser = "";
    static long lastSeq;
    static final Random RANDOM = new Random();
    /**
     * Files sent with messages are copied into this temporary folder instead of being uploaded to
     * Tencent's cloud storage as the real SDK does.
     */
    static final File FILES = new File(System.getProperty("java.io.tmpdir"), "imsdk-standin-files");
    static final Map<String, Account> ACCOUNTS = new HashMap<>();
    static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    static final List<V2TIMSimpleMsgListener> SIMPLE = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> ADVANCED = new CopyOnWriteArrayList<>();
    static final List<V2TIMSignalingListener> SIGNALING = new CopyOnWriteArrayList<>();
    static V2TIMGroupListener groupListener;
    static V2TIMConversationListener conversationListener;
    static V2TIMFriendshipListener friendListener;

    private IMStore() {
    }

    static final class Account {
        final String id;
        final V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        final Map<String, Conv> convs = new LinkedHashMap<>();
        /** userID → remark of everyone in this user's friend list. */
        final Map<String, String> friends = new LinkedHashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        final List<V2TIMFriendApplication> applications = new ArrayList<>();
        final Map<String, Set<String>> friendGroups = new LinkedHashMap<>();
        final Map<String, Integer> c2cOpt = new HashMap<>();
        final List<Consumer<V2TIMSignalingListener>> signals = new ArrayList<>();
        V2TIMOfflinePushConfig pushConfig;
        boolean background;
        int backgroundUnread;

        Account(String id) {
            this.id = id;
            profile.userID = id;
            profile.nickName = "";
            profile.faceUrl = "";
            profile.selfSignature = "";
            profile.gender = 0;
            profile.allowType = 1;
        }
    }

    static final class Conv {
        final String id;
        final int type;
        final String peer;
        final List<V2TIMMessage> messages = new ArrayList<>();
        String draft;
        long draftTime;
        boolean pinned;

        Conv(int type, String peer) {
            this.id = convID(type, peer);
            this.type = type;
            this.peer = peer;
        }
    }

    static final class Group {
        final V2TIMGroupInfo info;
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<V2TIMGroupApplication> applications = new ArrayList<>();

        Group(V2TIMGroupInfo info) {
            this.info = info;
        }

        V2TIMGroupMemberFullInfo add(String userID, int role) {
            V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
            m.userID = userID;
            m.nameCard = "";
            m.role = role;
            m.joinTime = now();
            members.put(userID, m);
            return m;
        }

        int role(String userID) {
            V2TIMGroupMemberFullInfo m = members.get(userID);
            return m == null ? 0 : m.role;
        }
    }

    static String newID() {
        return UUID.randomUUID().toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String convID(int type, String peer) {
        return (type == 1 ? "c2c_" : "group_") + peer;
    }

    static Account account(String id) {
        Account a = ACCOUNTS.get(id);
        if (a == null) {
            a = new Account(id);
            ACCOUNTS.put(id, a);
        }
        return a;
    }

    static Account me() {
        return loginUser.isEmpty() ? null : account(loginUser);
    }

    /** The logged-in account, or null once the callback has been told that nobody is. */
    static Account me(V2TIMCallback callback) {
        Account a = me();
        if (a == null) {
            callback.onError(ERR_NOT_LOGIN, NOT_LOGIN);
        }
        return a;
    }

    static Account me(V2TIMValueCallback<?> callback) {
        Account a = me();
        if (a == null) {
            callback.onError(ERR_NOT_LOGIN, NOT_LOGIN);
        }
        return a;
    }

    /**
     * Only the user logged in here counts as online. In the real service, any user connected from
     * any device is online and has events pushed to it.
     */
    static boolean online(String userID) {
        return userID != null && userID.equals(loginUser);
    }

    static int opt(Integer value) {
        return value == null ? 0 : value;
    }

    // ---- profiles and members as the logged-in user sees them

    static V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo p = account(userID).profile;
        V2TIMUserFullInfo v = new V2TIMUserFullInfo();
        v.userID = p.userID;
        v.nickName = p.nickName;
        v.faceUrl = p.faceUrl;
        v.selfSignature = p.selfSignature;
        v.gender = p.gender;
        v.allowType = p.allowType;
        return v;
    }

    static V2TIMUserInfo userInfo(String userID) {
        V2TIMUserFullInfo p = account(userID).profile;
        V2TIMUserInfo v = new V2TIMUserInfo();
        v.userID = userID;
        v.nickName = p.nickName;
        v.faceUrl = p.faceUrl;
        return v;
    }

    static V2TIMGroupMemberFullInfo member(Group g, String userID) {
        V2TIMGroupMemberFullInfo stored = g == null ? null : g.members.get(userID);
        V2TIMGroupMemberFullInfo v = new V2TIMGroupMemberFullInfo();
        V2TIMUserFullInfo p = account(userID).profile;
        Account viewer = me();
        String remark = viewer == null ? null : viewer.friends.get(userID);
        v.userID = userID;
        v.nickName = p.nickName;
        v.faceUrl = p.faceUrl;
        v.friendRemark = remark == null ? "" : remark;
        v.nameCard = "";
        if (stored != null) {
            v.nameCard = stored.nameCard;
            v.role = stored.role;
            v.muteUntil = stored.muteUntil;
            v.joinTime = stored.joinTime;
            v.recvOpt = stored.recvOpt;
        }
        return v;
    }

    static List<V2TIMGroupMemberInfo> members(Group g, List<String> userIDs) {
        List<V2TIMGroupMemberInfo> list = new ArrayList<>();
        for (String id : userIDs) {
            list.add(member(g, id));
        }
        return list;
    }

    static V2TIMGroupInfo groupView(Group g, String viewer) {
        V2TIMGroupInfo s = g.info;
        V2TIMGroupInfo v = new V2TIMGroupInfo();
        v.groupID = s.groupID;
        v.groupType = s.groupType;
        v.groupName = s.groupName;
        v.notification = s.notification;
        v.introduction = s.introduction;
        v.faceUrl = s.faceUrl;
        v.allMuted = s.allMuted;
        v.groupAddOpt = s.groupAddOpt;
        v.owner = s.owner;
        v.createTime = s.createTime;
        v.lastInfoTime = s.lastInfoTime;
        v.lastMessageTime = s.lastMessageTime;
        v.memberCount = g.members.size();
        // This count is at most 1, since the stub can only see its own logged-in user. The real
        // service reports how many members are online.
        v.onlineCount = g.members.containsKey(loginUser) ? 1 : 0;
        V2TIMGroupMemberFullInfo m = g.members.get(viewer);
        if (m != null) {
            v.role = m.role;
            v.recvOpt = m.recvOpt;
            v.joinTime = m.joinTime;
        }
        return v;
    }

    // ---- listeners of the logged-in user

    static void groupEvent(Group g, Consumer<V2TIMGroupListener> event) {
        V2TIMGroupListener l = groupListener;
        if (l != null && g.members.containsKey(loginUser)) {
            event.accept(l);
        }
    }

    static void friendEvent(Account a, Consumer<V2TIMFriendshipListener> event) {
        V2TIMFriendshipListener l = friendListener;
        if (l != null && online(a.id)) {
            event.accept(l);
        }
    }

    /** Signaling events reach a logged-in user at once; anyone else gets them when they next log in. */
    static void signal(String userID, Consumer<V2TIMSignalingListener> event) {
        if (online(userID) && !SIGNALING.isEmpty()) {
            for (V2TIMSignalingListener l : SIGNALING) {
                event.accept(l);
            }
        } else {
            account(userID).signals.add(event);
        }
    }

    static void drainSignals() {
        Account a = me();
        if (a == null || SIGNALING.isEmpty() || a.signals.isEmpty()) {
            return;
        }
        List<Consumer<V2TIMSignalingListener>> pending = new ArrayList<>(a.signals);
        a.signals.clear();
        for (Consumer<V2TIMSignalingListener> event : pending) {
            for (V2TIMSignalingListener l : SIGNALING) {
                event.accept(l);
            }
        }
    }

    // ---- conversations

    static V2TIMMessage last(Conv c) {
        return c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
    }

    /** The user's conversations that hold a message, pinned ones first, then the latest first. */
    static List<Conv> conversations(Account a) {
        List<Conv> list = new ArrayList<>();
        for (Conv c : a.convs.values()) {
            if (last(c) != null) {
                list.add(c);
            }
        }
        list.sort((x, y) -> x.pinned != y.pinned ? (x.pinned ? -1 : 1) : Long.compare(last(y).seq, last(x).seq));
        return list;
    }

    static Conv conversation(Account a, String conversationID) {
        Conv c = conversationID == null ? null : a.convs.get(conversationID);
        return c == null || last(c) == null ? null : c;
    }

    static V2TIMConversation view(Account a, Conv c) {
        V2TIMConversation v = new V2TIMConversation();
        v.conversationID = c.id;
        v.type = c.type;
        v.lastMessage = last(c);
        v.draftText = c.draft;
        v.draftTimestamp = c.draftTime;
        if (c.type == 1) {
            V2TIMUserFullInfo p = account(c.peer).profile;
            String remark = a.friends.get(c.peer);
            v.userID = c.peer;
            v.showName = !empty(remark) ? remark : !empty(p.nickName) ? p.nickName : c.peer;
            v.faceUrl = p.faceUrl;
            v.recvOpt = opt(a.c2cOpt.get(c.peer));
        } else {
            Group g = GROUPS.get(c.peer);
            V2TIMGroupMemberFullInfo m = g == null ? null : g.members.get(a.id);
            v.groupID = c.peer;
            v.showName = g == null ? c.peer : g.info.groupName;
            v.faceUrl = g == null ? "" : g.info.faceUrl;
            v.recvOpt = m == null ? 0 : m.recvOpt;
        }
        for (V2TIMMessage m : c.messages) {
            if (!m.read) {
                v.unreadCount++;
                if (m.groupAtUserList.contains(a.id)) {
                    V2TIMGroupAtInfo at = new V2TIMGroupAtInfo();
                    at.seq = m.seq;
                    at.atType = 1;
                    v.groupAtInfoList.add(at);
                }
            }
        }
        return v;
    }

    static void changed(Account a, Conv c, boolean isNew) {
        V2TIMConversationListener l = conversationListener;
        if (l == null || !online(a.id) || last(c) == null) {
            return;
        }
        List<V2TIMConversation> list = new ArrayList<>();
        list.add(view(a, c));
        if (isNew) {
            l.onNewConversation(list);
        } else {
            l.onConversationChanged(list);
        }
    }

    static void store(Account a, int type, String peer, V2TIMMessage m) {
        Conv c = a.convs.get(convID(type, peer));
        boolean isNew = c == null || c.messages.isEmpty();
        if (c == null) {
            c = new Conv(type, peer);
            a.convs.put(c.id, c);
        }
        c.messages.add(m);
        changed(a, c, isNew);
    }

    static V2TIMMessage find(Account a, String msgID) {
        for (Conv c : a.convs.values()) {
            for (V2TIMMessage m : c.messages) {
                if (m.msgID.equals(msgID)) {
                    return m;
                }
            }
        }
        return null;
    }

    static Conv holder(Account a, V2TIMMessage m) {
        for (Conv c : a.convs.values()) {
            if (c.messages.contains(m)) {
                return c;
            }
        }
        return null;
    }

    // ---- sending

    static V2TIMMessage receiverCopy(V2TIMMessage m, Account receiver) {
        V2TIMMessage copy = m.copy();
        String remark = receiver.friends.get(m.sender);
        copy.self = false;
        copy.read = false;
        copy.peerRead = false;
        copy.friendRemark = remark == null ? "" : remark;
        return copy;
    }

    /**
     * Sends a created message from the logged-in user: the files are stored, the message gets its sender,
     * time, sequence and status, a copy goes into the conversation of each side, and the listeners hear it
     * when the receiver is logged in (a C2C message to oneself, or a group one belongs to).
     */
    static void send(V2TIMMessage m, String receiver, String groupID, boolean onlineOnly, V2TIMValueCallback<V2TIMMessage> callback) {
        Account me = me(callback);
        if (me == null) {
            return;
        }
        if (m == null || m.status != 1) {
            callback.onError(ERR_PARAM, "there is no such message to send, or it was sent already");
            return;
        }
        Group g = null;
        if (!empty(groupID)) {
            g = GROUPS.get(groupID);
            if (g == null) {
                callback.onError(ERR_GROUP_NOT_FOUND, "group " + groupID + " does not exist");
                return;
            }
            V2TIMGroupMemberFullInfo mine = g.members.get(me.id);
            if (mine == null) {
                callback.onError(ERR_NO_PERMISSION, me.id + " is not a member of group " + groupID);
                return;
            }
            if (mine.role == 200 && (g.info.isAllMuted() || mine.muteUntil > now())) {
                callback.onError(ERR_MUTED, me.id + " is muted in group " + groupID);
                return;
            }
        } else if (empty(receiver)) {
            callback.onError(ERR_PARAM, "a receiver or a groupID is needed");
            return;
        } else if (account(receiver).blacklist.contains(me.id)) {
            callback.onError(ERR_IN_BLACKLIST, receiver + " has put " + me.id + " in the blacklist");
            return;
        }
        String failure = upload(m, callback);
        if (failure != null) {
            m.status = 3;
            callback.onError(ERR_FILE, failure);
            return;
        }
        m.sender = me.id;
        m.nickName = me.profile.nickName;
        m.faceUrl = me.profile.faceUrl;
        m.friendRemark = "";
        m.timestamp = now();
        m.seq = ++lastSeq;
        m.random = RANDOM.nextInt() & 0xffffffffL;
        m.status = 2;
        m.self = true;
        m.read = true;
        if (g != null) {
            m.groupID = groupID;
            m.nameCard = g.members.get(me.id).nameCard;
            g.info.lastMessageTime = m.timestamp;
            if (!onlineOnly) {
                store(me, 2, groupID, m);
                for (V2TIMGroupMemberFullInfo member : new ArrayList<>(g.members.values())) {
                    if (!member.userID.equals(me.id) && member.recvOpt != 1) {
                        Account other = account(member.userID);
                        store(other, 2, groupID, receiverCopy(m, other));
                    }
                }
            }
            callback.onSuccess(m);
            deliver(m);
        } else {
            m.userID = receiver;
            m.nameCard = "";
            Account peer = account(receiver);
            if (!onlineOnly && peer != me && opt(peer.c2cOpt.get(me.id)) != 1) {
                V2TIMMessage copy = receiverCopy(m, peer);
                copy.userID = me.id;
                store(peer, 1, me.id, copy);
            }
            if (!onlineOnly) {
                store(me, 1, receiver, m);
            }
            callback.onSuccess(m);
            // No other receiver is logged in within this process, so a C2C message reaches
            // listeners only when it is sent to oneself. The real SDK delivers it through the
            // server to the receiver's own devices.
            if (peer == me) {
                deliver(m);
            }
        }
    }

    /** Hands a message to the logged-in user's message listeners. */
    static void deliver(V2TIMMessage m) {
        if (m.signaling != null) {
            return;
        }
        boolean group = !empty(m.groupID);
        if (m.elemType == 1 || m.elemType == 2) {
            for (V2TIMSimpleMsgListener l : SIMPLE) {
                if (group) {
                    V2TIMGroupMemberInfo sender = member(GROUPS.get(m.groupID), m.sender);
                    if (m.elemType == 1) {
                        l.onRecvGroupTextMessage(m.msgID, m.groupID, sender, m.textElem.text);
                    } else {
                        l.onRecvGroupCustomMessage(m.msgID, m.groupID, sender, m.customElem.data);
                    }
                } else if (m.elemType == 1) {
                    l.onRecvC2CTextMessage(m.msgID, userInfo(m.sender), m.textElem.text);
                } else {
                    l.onRecvC2CCustomMessage(m.msgID, userInfo(m.sender), m.customElem.data);
                }
            }
        }
        for (V2TIMAdvancedMsgListener l : ADVANCED) {
            l.onRecvNewMessage(m);
        }
    }

    // ---- files

    interface Progress {
        void at(long done, long total);
    }

    /** Copies a file reporting the bytes done after each quarter; null when it worked, else why not. */
    static String copy(File from, File to, Progress progress) {
        if (!from.isFile()) {
            return "file " + from.getPath() + " does not exist";
        }
        File dir = to.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long total = from.length();
        long done = 0;
        byte[] buffer = new byte[(int) Math.max(1, Math.min(1 << 20, (total + 3) / 4))];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                progress.at(done, total);
            }
        } catch (IOException e) {
            return e.toString();
        }
        return null;
    }

    static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** Copies a local file into the store's files, with the send progress; the stored path, or null. */
    static String keep(String path, V2TIMValueCallback<V2TIMMessage> callback) {
        if (path == null) {
            return null;
        }
        File stored = new File(FILES, newID());
        String failure = copy(new File(path), stored, (done, total) -> {
            if (callback instanceof V2TIMSendCallback) {
                ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress((int) (done * 100 / total));
            }
        });
        return failure == null ? stored.getPath() : null;
    }

    static String upload(V2TIMMessage m, V2TIMValueCallback<V2TIMMessage> callback) {
        if (m.imageElem != null && m.imageElem.imageList.isEmpty()) {
            V2TIMImageElem e = m.imageElem;
            String stored = keep(e.path, callback);
            if (stored == null) {
                return "image " + e.path + " does not exist";
            }
            int[] size = imageSize(stored);
            // All three entries share one stored copy, size and set of dimensions. The real
            // service creates scaled thumbnail and large images alongside the original.
            for (int type : new int[] {1, 2, 0}) {
                V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
                image.uuid = newID();
                image.type = type;
                image.size = (int) new File(stored).length();
                image.width = size[0];
                image.height = size[1];
                image.stored = stored;
                e.imageList.add(image);
            }
        } else if (m.soundElem != null && m.soundElem.stored == null) {
            V2TIMSoundElem e = m.soundElem;
            e.stored = keep(e.path, callback);
            if (e.stored == null) {
                return "sound " + e.path + " does not exist";
            }
            e.uuid = newID();
            e.dataSize = (int) new File(e.stored).length();
        } else if (m.videoElem != null && m.videoElem.videoStored == null) {
            V2TIMVideoElem e = m.videoElem;
            e.snapshotStored = keep(e.snapshotPath, callback);
            e.videoStored = keep(e.videoPath, callback);
            if (e.snapshotStored == null || e.videoStored == null) {
                e.videoStored = null;
                return "video " + e.videoPath + " or snapshot " + e.snapshotPath + " does not exist";
            }
            int[] size = imageSize(e.snapshotStored);
            e.snapshotUUID = newID();
            e.snapshotSize = (int) new File(e.snapshotStored).length();
            e.snapshotWidth = size[0];
            e.snapshotHeight = size[1];
            e.videoUUID = newID();
            e.videoSize = (int) new File(e.videoStored).length();
        } else if (m.fileElem != null && m.fileElem.stored == null) {
            V2TIMFileElem e = m.fileElem;
            e.stored = keep(e.path, callback);
            if (e.stored == null) {
                return "file " + e.path + " does not exist";
            }
            e.uuid = newID();
            e.fileSize = (int) new File(e.stored).length();
        }
        return null;
    }

    static int[] imageSize(String path) {
        try {
            // Width and height stay 0 whenever javax.imageio cannot read the file, as on Android,
            // which has no java.awt. The real SDK reports the image's actual size.
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(path));
            if (image != null) {
                return new int[] {image.getWidth(), image.getHeight()};
            }
        } catch (Throwable e) {
            // not an image this JVM can read: its size stays unknown
        }
        return new int[] {0, 0};
    }

    /** Downloads a stored file: copies it to the path, reporting the progress. */
    static void download(String stored, String path, V2TIMDownloadCallback callback) {
        if (stored == null) {
            callback.onError(ERR_NOT_FOUND, "the element has not been sent, so there is nothing to download");
            return;
        }
        if (empty(path)) {
            callback.onError(ERR_PARAM, "no download path");
            return;
        }
        // Downloading copies from the local folder, whereas the real SDK fetches the file from
        // Tencent's cloud.
        String failure = copy(new File(stored), new File(path), (done, total) -> callback.onProgress(new V2TIMElem.V2ProgressInfo(done, total)));
        if (failure != null) {
            callback.onError(ERR_FILE, failure);
        } else {
            callback.onSuccess();
        }
    }
}
