// Stand-in for the Tencent IM SDK's V2TIMSendCallback (the SDK is Android-native code that can't load here): the callback of sendMessage, which also hears the upload progress (0-100).
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
