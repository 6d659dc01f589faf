// Stand-in for the Tencent IM SDK's V2TIMCustomElem (the SDK is Android-native code that can't load here): the bytes of a custom message.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {
    byte[] data;

    V2TIMCustomElem() {
    }

    public byte[] getData() {
        return data;
    }
}
