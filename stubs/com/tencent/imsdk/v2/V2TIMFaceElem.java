// Stand-in for the Tencent IM SDK's V2TIMFaceElem (the SDK is Android-native code that can't load here): the index and bytes of a face message.
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    int index;
    byte[] data;

    V2TIMFaceElem() {
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
