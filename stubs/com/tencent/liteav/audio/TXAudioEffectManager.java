// Stand-in for the Tencent TRTC SDK's TXAudioEffectManager (voice effects and a music player, not
// rebuilt here): the calls the plug-in makes; TRTCCloud's stand-in keeps what they set and tells the
// music observer of start, progress and completion.
package com.tencent.liteav.audio;

public interface TXAudioEffectManager {
    enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7
    }

    enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    class AudioMusicParam {
        public int id;
        public String path;
        public boolean publish;
        public boolean isShortFile;
        public int loopCount;
        public long startTimeMS;
        public long endTimeMS;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    void enableVoiceEarMonitor(boolean enable);

    void setVoiceEarMonitorVolume(int volume);

    void setVoiceReverbType(TXVoiceReverbType type);

    void setVoiceChangerType(TXVoiceChangerType type);

    void setVoiceCaptureVolume(int volume);

    void setMusicObserver(int id, TXMusicPlayObserver observer);

    boolean startPlayMusic(AudioMusicParam param);

    void stopPlayMusic(int id);

    void pausePlayMusic(int id);

    void resumePlayMusic(int id);

    void setMusicPublishVolume(int id, int volume);

    void setMusicPlayoutVolume(int id, int volume);

    void setAllMusicVolume(int volume);

    void setMusicPitch(int id, float pitch);

    void setMusicSpeedRate(int id, float speedRate);

    /** The position last reached or sought, or -1 for music that isn't loaded. */
    long getMusicCurrentPosInMS(int id);

    void seekMusicToPosInMS(int id, int pts);

    /** The duration of a WAV file, or -1 when it can't be read. */
    long getMusicDurationInMS(String path);
}
