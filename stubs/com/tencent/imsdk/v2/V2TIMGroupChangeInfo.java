// Stand-in for the Tencent IM SDK's V2TIMGroupChangeInfo (the SDK is Android-native code that can't load here): one changed group field (1 name, 2 introduction, 3 notification, 4 face, 5 owner, 6 custom).
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
    int type;
    String key;
    String value;

    V2TIMGroupChangeInfo(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
