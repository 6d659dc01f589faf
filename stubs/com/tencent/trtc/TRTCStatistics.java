// Stand-in for the Tencent TRTC SDK's TRTCStatistics (a media server's statistics, not rebuilt here):
// the payload classes of onStatistics with the fields the plug-in reads.
package com.tencent.trtc;

/**
 * This stub lacks the SDK's top-level fields, such as rtt and the stream lists.
 */
public class TRTCStatistics {
    public static class TRTCLocalStatistics {
        public int width, height, frameRate, videoBitrate, audioSampleRate, audioBitrate, streamType;
    }

    public static class TRTCRemoteStatistics {
        public String userId;
        public int finalLoss, width, height, frameRate, videoBitrate, audioSampleRate, audioBitrate, streamType;
    }
}
