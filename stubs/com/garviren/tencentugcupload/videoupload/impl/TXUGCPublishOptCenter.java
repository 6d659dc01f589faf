// Stand-in for Tencent's upload module (TXUGCPublishOptCenter): here it keeps the local VOD store,
// a folder under the app's files folder that stands in for the VOD cloud.
package com.garviren.tencentugcupload.videoupload.impl;

import java.io.File;

public class TXUGCPublishOptCenter {
    private static final TXUGCPublishOptCenter instance = new TXUGCPublishOptCenter();

    private File storeDir;

    public static TXUGCPublishOptCenter getInstance() {
        return instance;
    }

    /** Set by TXUGCPublish, which knows the app's files folder. */
    public synchronized void setStoreDir(File dir) {
        storeDir = dir;
    }

    /** Readies the store ahead of the first publish. */
    public synchronized void prepareUpload(String signature) {
        if (storeDir != null) {
            storeDir.mkdirs();
        }
    }

    public synchronized File getStoreDir() {
        return storeDir;
    }
}
