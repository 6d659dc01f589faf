// Stand-in for the Tencent IM SDK's V2TIMSoundElem (the SDK is Android-native code that can't load here): a sound message's local file and, once sent, its stored copy.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    String path;
    String uuid;
    int dataSize;
    int duration;
    String stored;

    V2TIMSoundElem() {
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        IMStore.download(stored, path, callback);
    }
}
