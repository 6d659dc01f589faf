// Stand-in for the Tencent IM SDK's V2TIMCallback (the SDK is Android-native code that can't load here): a callback that answers an operation without a value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
