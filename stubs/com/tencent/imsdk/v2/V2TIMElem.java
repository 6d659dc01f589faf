// Stand-in for the Tencent IM SDK's V2TIMElem (the SDK is Android-native code that can't load here): the base of the message elements; V2ProgressInfo is a download's progress.
package com.tencent.imsdk.v2;

public class V2TIMElem {
    V2TIMElem() {
    }

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
