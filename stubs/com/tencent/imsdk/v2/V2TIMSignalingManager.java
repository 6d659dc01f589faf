// Stand-in for the Tencent IM SDK's V2TIMSignalingManager (the SDK is Android-native code that can't load here): invitations that get an id and move through accept, reject, cancel or timeout, each step recorded as a signaling message and told to the other side.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class V2TIMSignalingManager {
    private static final int INVITE = 1;
    private static final int CANCEL = 2;
    private static final int ACCEPT = 3;
    private static final int REJECT = 4;
    private static final int TIMEOUT = 5;
    private static final Map<String, Invite> INVITES = new HashMap<>();
    private static Timer timer;

    private static final class Invite {
        final V2TIMSignalingInfo info;
        /** invitee → the last action on their part (1 while pending). */
        final Map<String, Integer> state = new LinkedHashMap<>();

        Invite(V2TIMSignalingInfo info) {
            this.info = info;
            for (String invitee : info.inviteeList) {
                state.put(invitee, INVITE);
            }
        }

        List<String> pending() {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : state.entrySet()) {
                if (e.getValue() == INVITE) {
                    list.add(e.getKey());
                }
            }
            return list;
        }
    }

    V2TIMSignalingManager() {
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        if (listener != null && !IMStore.SIGNALING.contains(listener)) {
            IMStore.SIGNALING.add(listener);
        }
        IMStore.drainSignals();
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        IMStore.SIGNALING.remove(listener);
    }

    /** Invites one user; the id of the invitation, or null when it failed. */
    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, int timeout, V2TIMCallback callback) {
        if (IMStore.empty(invitee)) {
            callback.onError(IMStore.ERR_PARAM, "invitee is empty");
            return null;
        }
        List<String> invitees = new ArrayList<>();
        invitees.add(invitee);
        // offlinePushInfo is ignored in this stub; the SDK uses it for the invitee's offline push.
        return start("", invitees, data, onlineUserOnly, timeout, callback);
    }

    /** Invites members of a group the logged-in user belongs to. */
    public String inviteInGroup(String groupID, List<String> inviteeList, String data, boolean onlineUserOnly, int timeout, V2TIMCallback callback) {
        IMStore.Group g = IMStore.GROUPS.get(groupID);
        if (g == null) {
            callback.onError(IMStore.ERR_GROUP_NOT_FOUND, "group " + groupID + " does not exist");
            return null;
        }
        if (inviteeList == null || inviteeList.isEmpty() || !g.members.keySet().containsAll(inviteeList)) {
            callback.onError(IMStore.ERR_PARAM, "the invitees must be members of group " + groupID);
            return null;
        }
        return start(groupID, inviteeList, data, onlineUserOnly, timeout, callback);
    }

    private String start(String groupID, List<String> invitees, String data, boolean onlineUserOnly, int timeout, V2TIMCallback callback) {
        synchronized (INVITES) {
            IMStore.Account me = IMStore.me(callback);
            if (me == null) {
                return null;
            }
            if (!groupID.isEmpty() && !IMStore.GROUPS.get(groupID).members.containsKey(me.id)) {
                callback.onError(IMStore.ERR_NO_PERMISSION, me.id + " is not a member of group " + groupID);
                return null;
            }
            V2TIMSignalingInfo info = new V2TIMSignalingInfo();
            info.inviteID = IMStore.newID();
            info.groupID = groupID;
            info.inviter = me.id;
            info.inviteeList = new ArrayList<>(invitees);
            info.data = data;
            info.timeout = timeout;
            info.actionType = INVITE;
            String failure = onlineUserOnly ? null : record(info, INVITE, data, invitees.get(0));
            if (failure != null) {
                callback.onError(IMStore.ERR_IN_BLACKLIST, failure);
                return null;
            }
            Invite invite = new Invite(info);
            INVITES.put(info.inviteID, invite);
            callback.onSuccess();
            final List<String> list = new ArrayList<>(invitees);
            for (String invitee : invitees) {
                if (!onlineUserOnly || IMStore.online(invitee)) {
                    IMStore.signal(invitee, l -> l.onReceiveNewInvitation(info.inviteID, info.inviter, groupID, list, data));
                }
            }
            if (timeout > 0) {
                schedule(invite, timeout);
            }
            return info.inviteID;
        }
    }

    private static void schedule(Invite invite, int seconds) {
        if (timer == null) {
            timer = new Timer("signaling-timeouts", true);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (INVITES) {
                    List<String> late = invite.pending();
                    if (late.isEmpty()) {
                        return;
                    }
                    for (String invitee : late) {
                        invite.state.put(invitee, TIMEOUT);
                    }
                    Set<String> told = new LinkedHashSet<>(late);
                    told.add(invite.info.inviter);
                    for (String user : told) {
                        IMStore.signal(user, l -> l.onInvitationTimeout(invite.info.inviteID, late));
                    }
                }
            }
        }, seconds * 1000L);
    }

    /** Records a step as a signaling message from the logged-in user; null when sent, else why not. */
    private static String record(V2TIMSignalingInfo info, int action, String data, String peer) {
        V2TIMSignalingInfo step = new V2TIMSignalingInfo();
        step.inviteID = info.inviteID;
        step.groupID = info.groupID;
        step.inviter = info.inviter;
        step.inviteeList = new ArrayList<>(info.inviteeList);
        step.data = data;
        step.timeout = info.timeout;
        step.actionType = action;
        step.businessID = 1;
        String text = "{\"businessID\":1,\"inviteID\":\"" + info.inviteID + "\",\"actionType\":" + action
                + ",\"data\":\"" + (data == null ? "" : data.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"}";
        V2TIMMessage m = V2TIMManager.getMessageManager().createCustomMessage(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        m.signaling = step;
        final String[] failure = {null};
        IMStore.send(m, info.groupID.isEmpty() ? peer : null, info.groupID.isEmpty() ? null : info.groupID, false, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int code, String desc) {
                failure[0] = desc;
            }
        });
        return failure[0];
    }

    /** The inviter cancels the invitation for those who have not answered. */
    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        synchronized (INVITES) {
            IMStore.Account me = IMStore.me(callback);
            if (me == null) {
                return;
            }
            Invite invite = INVITES.get(inviteID);
            if (invite == null || !invite.info.inviter.equals(me.id) || invite.pending().isEmpty()) {
                callback.onError(IMStore.ERR_NOT_FOUND, "there is no pending invitation " + inviteID + " from " + me.id);
                return;
            }
            List<String> pending = invite.pending();
            for (String invitee : pending) {
                invite.state.put(invitee, CANCEL);
            }
            record(invite.info, CANCEL, data, pending.get(0));
            callback.onSuccess();
            for (String invitee : pending) {
                IMStore.signal(invitee, l -> l.onInvitationCancelled(inviteID, me.id, data));
            }
        }
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, ACCEPT, callback);
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, REJECT, callback);
    }

    /** An invitee answers a pending invitation; the inviter and the other invitees hear it. */
    private void answer(String inviteID, String data, int action, V2TIMCallback callback) {
        synchronized (INVITES) {
            IMStore.Account me = IMStore.me(callback);
            if (me == null) {
                return;
            }
            Invite invite = INVITES.get(inviteID);
            Integer state = invite == null ? null : invite.state.get(me.id);
            if (state == null || state != INVITE) {
                callback.onError(IMStore.ERR_NOT_FOUND, "there is no pending invitation " + inviteID + " for " + me.id);
                return;
            }
            invite.state.put(me.id, action);
            record(invite.info, action, data, invite.info.inviter);
            callback.onSuccess();
            Set<String> told = new LinkedHashSet<>(invite.state.keySet());
            told.add(invite.info.inviter);
            told.remove(me.id);
            for (String user : told) {
                if (action == ACCEPT) {
                    IMStore.signal(user, l -> l.onInviteeAccepted(inviteID, me.id, data));
                } else {
                    IMStore.signal(user, l -> l.onInviteeRejected(inviteID, me.id, data));
                }
            }
        }
    }

    /** The invitation a signaling message records, or null for any other message. */
    public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) {
        return msg == null ? null : msg.signaling;
    }

    /** Adds an invitation the logged-in user learnt of by offline push, so that it can be answered. */
    public void addInvitedSignaling(V2TIMSignalingInfo info, V2TIMCallback callback) {
        synchronized (INVITES) {
            IMStore.Account me = IMStore.me(callback);
            if (me == null) {
                return;
            }
            if (info == null || IMStore.empty(info.inviteID) || IMStore.empty(info.inviter) || info.actionType != INVITE) {
                callback.onError(IMStore.ERR_PARAM, "an invitation (action type invite) with its id and inviter is needed");
                return;
            }
            if (info.inviteeList == null || !info.inviteeList.contains(me.id)) {
                callback.onError(IMStore.ERR_NO_PERMISSION, me.id + " is not invited by " + info.inviteID);
                return;
            }
            if (!INVITES.containsKey(info.inviteID)) {
                V2TIMSignalingInfo copy = new V2TIMSignalingInfo();
                copy.inviteID = info.inviteID;
                copy.groupID = info.groupID == null ? "" : info.groupID;
                copy.inviter = info.inviter;
                copy.inviteeList = new ArrayList<>(info.inviteeList);
                copy.data = info.data;
                copy.timeout = info.timeout;
                copy.actionType = INVITE;
                copy.businessID = info.businessID;
                INVITES.put(copy.inviteID, new Invite(copy));
            }
            callback.onSuccess();
        }
    }
}
