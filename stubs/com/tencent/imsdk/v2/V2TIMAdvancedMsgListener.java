// Stand-in for the Tencent IM SDK's V2TIMAdvancedMsgListener (the SDK is Android-native code that can't load here): hears every message that reaches the logged-in user, read receipts and revokes.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
