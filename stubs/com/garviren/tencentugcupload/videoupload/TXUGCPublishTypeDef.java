// Stand-in for Tencent's short-video upload module (TXUGCPublishTypeDef), which no registry serves:
// the parameters, results and listeners that RYUGCUpload uses.
package com.garviren.tencentugcupload.videoupload;

public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
        public boolean enableResume = true;
        public boolean enableHttps = false;
    }

    public static class TXMediaPublishParam {
        public String signature;
        public String mediaPath;
        public String fileName;
        public boolean enableResume = true;
        public boolean enableHttps = false;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public static class TXMediaPublishResult {
        public int retCode;
        public String descMsg;
        public String mediaId;
        public String mediaURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }

    public interface ITXMediaPublishListener {
        void onMediaPublishProgress(long uploadBytes, long totalBytes);

        void onMediaPublishComplete(TXMediaPublishResult result);
    }
}
