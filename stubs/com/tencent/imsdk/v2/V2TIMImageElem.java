// Stand-in for the Tencent IM SDK's V2TIMImageElem (the SDK is Android-native code that can't load here): an image message's local file and, once sent, its thumbnail (1), large (2) and original (0) images, each downloadable from the store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    String path;
    final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem() {
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        String uuid;
        int type;
        int size;
        int width;
        int height;
        String stored;

        V2TIMImage() {
        }

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            IMStore.download(stored, path, callback);
        }
    }
}
