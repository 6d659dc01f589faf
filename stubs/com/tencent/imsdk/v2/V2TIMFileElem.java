// Stand-in for the Tencent IM SDK's V2TIMFileElem (the SDK is Android-native code that can't load here): a file message's local file and, once sent, its stored copy.
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    String path;
    String fileName;
    String uuid;
    int fileSize;
    String stored;

    V2TIMFileElem() {
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        IMStore.download(stored, path, callback);
    }
}
