// Stand-in for the Tencent IM SDK's V2TIMTextElem (the SDK is Android-native code that can't load here): the text of a text message.
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    String text;

    V2TIMTextElem() {
    }

    public String getText() {
        return text;
    }
}
