// Stand-in for the Tencent IM SDK's V2TIMOfflinePushManager (the SDK is Android-native code that can't load here): keeps the logged-in user's offline push settings and background state.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (config == null || config.businessID <= 0 || IMStore.empty(config.token)) {
            callback.onError(IMStore.ERR_PARAM, "a positive businessID and a device token are needed");
            return;
        }
        me.pushConfig = config;
        callback.onSuccess();
    }

    /** The app went to the background with this many unread messages to show on its badge. */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        if (unreadCount < 0) {
            callback.onError(IMStore.ERR_PARAM, "unreadCount must not be negative");
            return;
        }
        me.background = true;
        me.backgroundUnread = unreadCount;
        callback.onSuccess();
    }

    public void doForeground(V2TIMCallback callback) {
        IMStore.Account me = IMStore.me(callback);
        if (me == null) {
            return;
        }
        me.background = false;
        me.backgroundUnread = 0;
        callback.onSuccess();
    }
}
