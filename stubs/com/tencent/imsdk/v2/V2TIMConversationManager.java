// Stand-in for the Tencent IM SDK's V2TIMConversationManager (the SDK is Android-native code that can't load here): the logged-in user's conversations, from what the store holds.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method here answers its callback on the calling thread before it returns. The SDK answers
 * asynchronously. Code that works with this stub may rely on the callback having run when the call
 * returns; with the SDK it cannot.
 */
public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        IMStore.conversationListener = listener;
    }

    /** A page of conversations: nextSeq is where the next page starts. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (nextSeq < 0 || count <= 0) {
            callback.onError(IMStore.ERR_PARAM, "nextSeq must not be negative and count must be positive");
            return;
        }
        List<IMStore.Conv> all = IMStore.conversations(me);
        V2TIMConversationResult result = new V2TIMConversationResult();
        // nextSeq is used as a plain index into the list that IMStore.conversations returns. From
        // 0 with count 20 over 50 conversations, this gives items 0 to 19 and nextSeq 20. The SDK
        // treats nextSeq only as a cursor to pass back.
        int end = (int) Math.min(all.size(), nextSeq + count);
        for (int i = (int) Math.min(nextSeq, all.size()); i < end; i++) {
            result.conversationList.add(IMStore.view(me, all.get(i)));
        }
        result.finished = end >= all.size();
        result.nextSeq = result.finished ? 0 : end;
        callback.onSuccess(result);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Conv c = IMStore.conversation(me, conversationID);
        if (c == null) {
            callback.onError(IMStore.ERR_NOT_FOUND, "there is no conversation " + conversationID);
            return;
        }
        callback.onSuccess(IMStore.view(me, c));
    }

    /** The conversations with these ids that exist. */
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        List<V2TIMConversation> list = new ArrayList<>();
        for (String id : conversationIDList) {
            IMStore.Conv c = IMStore.conversation(me, id);
            if (c != null) {
                list.add(IMStore.view(me, c));
            }
        }
        callback.onSuccess(list);
    }

    /** Deletes the conversation and its messages from the logged-in user's store. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (IMStore.conversation(me, conversationID) == null) {
            callback.onError(IMStore.ERR_NOT_FOUND, "there is no conversation " + conversationID);
            return;
        }
        me.convs.remove(conversationID);
        callback.onSuccess();
    }

    /** Sets the draft, or clears it when the text is null or empty. */
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Conv c = IMStore.conversation(me, conversationID);
        if (c == null) {
            callback.onError(IMStore.ERR_NOT_FOUND, "there is no conversation " + conversationID);
            return;
        }
        c.draft = IMStore.empty(draftText) ? null : draftText;
        c.draftTime = c.draft == null ? 0 : IMStore.now();
        callback.onSuccess();
        IMStore.changed(me, c, false);
    }

    /** A pinned conversation comes first in the list. */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        IMStore.Conv c = IMStore.conversation(me, conversationID);
        if (c == null) {
            callback.onError(IMStore.ERR_NOT_FOUND, "there is no conversation " + conversationID);
            return;
        }
        c.pinned = isPinned;
        callback.onSuccess();
        IMStore.changed(me, c, false);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        long total = 0;
        for (IMStore.Conv c : IMStore.conversations(me)) {
            total += IMStore.view(me, c).unreadCount;
        }
        callback.onSuccess(total);
    }
}
