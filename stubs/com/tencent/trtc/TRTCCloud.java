// Stand-in for the Tencent TRTC SDK's TRTCCloud (a device, renderer and media server, not rebuilt here):
// keeps what calls set, reads it back through the getters the plug-in calls, and fires, synchronously on
// the calling thread, the events that follow a call. There are no other users in a room: nothing
// arrives from afar, a snapshot is a blank frame, music plays through at once, recording makes an
// empty file. Errors: -1 for invalid parameters, -2 for a call that needs a room when none is entered.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each instance keeps its own state, and the three managers are inner objects bound to it, so
 * their changes land in the same settings map and their events reach the same listener as the
 * cloud's own calls.
 */
public class TRTCCloud {
    static final int ERR_PARAM = -1;
    static final int ERR_NOT_IN_ROOM = -2;
    private static final TRTCCloudListener NONE = new TRTCCloudListener() {};
    private static TRTCCloud shared;

    private TRTCCloudListener listener = NONE;
    private TRTCCloudDef.TRTCParams room;
    private boolean otherRoom, screen, screenPaused;
    private String recording;
    private TXCloudVideoView localView;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final ArrayList<TRTCCloud> subClouds = new ArrayList<>();
    private int captureVolume = 100, playoutVolume = 100;
    /** What the calls that have no getter set, by call (and user or id): no device here reads them. */
    private final Map<String, Object> settings = new HashMap<>();
    private final Devices devices = new Devices();
    private final Beauty beauty = new Beauty();
    private final Effects effects = new Effects();

    protected TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = new TRTCCloud();
        }
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        shared = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener != null ? listener : NONE;
    }

    public TXDeviceManager getDeviceManager() {
        return devices;
    }

    public TXBeautyManager getBeautyManager() {
        return beauty;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return effects;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String message(int err) {
        return err == 0 ? "" : err == ERR_NOT_IN_ROOM ? "not in a room" : "invalid parameter";
    }

    private int inRoom() {
        return room == null ? ERR_NOT_IN_ROOM : 0;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.nanoTime();
        String error = params == null ? "no params" : params.sdkAppId <= 0 ? "no sdkAppId"
                : empty(params.userId) ? "no userId" : empty(params.userSig) ? "no userSig"
                : params.roomId <= 0 && empty(params.strRoomId) ? "no roomId"
                : params.role != TRTCCloudDef.TRTCRoleAnchor && params.role != TRTCCloudDef.TRTCRoleAudience ? "unknown role"
                : scene < TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL || scene > TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM
                ? "unknown scene" : null;
        if (error != null) {
            listener.onError(ERR_PARAM, "enterRoom: " + error, new Bundle());
            listener.onEnterRoom(ERR_PARAM);
            return;
        }
        room = params;
        settings.put("scene", scene);
        // The real SDK reports success as a positive elapsed time in milliseconds. The checks here
        // take well under a millisecond, so Math.max keeps the result at 1 or more rather than 0,
        // which is not a success value.
        listener.onEnterRoom(Math.max(1, (System.nanoTime() - start) / 1000000));
    }

    public void exitRoom() {
        room = null;
        otherRoom = false;
        listener.onExitRoom(0);
    }

    public void switchRole(int role) {
        int err = role != TRTCCloudDef.TRTCRoleAnchor && role != TRTCCloudDef.TRTCRoleAudience ? ERR_PARAM : inRoom();
        if (err == 0) {
            room.role = role;
        }
        listener.onSwitchRole(err, message(err));
    }

    public void ConnectOtherRoom(String param) {
        JSONObject other = JSON.parseObject(param);
        String userId = other == null ? null : other.getString("userId");
        int err = empty(userId) || other.getIntValue("roomId") <= 0 ? ERR_PARAM : inRoom();
        otherRoom |= err == 0;
        listener.onConnectOtherRoom(userId, err, message(err));
    }

    public void DisconnectOtherRoom() {
        int err = otherRoom ? 0 : ERR_NOT_IN_ROOM;
        otherRoom = false;
        listener.onDisConnectOtherRoom(err, err == 0 ? "" : "no other room connected");
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        settings.put("autoRecvAudio", autoRecvAudio);
        settings.put("autoRecvVideo", autoRecvVideo);
    }

    public TRTCCloud createSubCloud() {
        TRTCCloud sub = new TRTCCloud();
        subClouds.add(sub);
        return sub;
    }

    public void destroySubCloud(TRTCCloud subCloud) {
        subClouds.remove(subCloud);
    }

    public void startPublishing(String streamId, int streamType) {
        int err = empty(streamId) ? ERR_PARAM : inRoom();
        if (err == 0) {
            settings.put("publishing", streamId);
        }
        listener.onStartPublishing(err, message(err));
    }

    public void stopPublishing() {
        settings.remove("publishing");
        listener.onStopPublishing(0, "");
    }

    public void startPublishCDNStream(TRTCCloudDef.TRTCPublishCDNParam param) {
        int err = param == null || param.appId <= 0 || param.bizId <= 0 || empty(param.url) ? ERR_PARAM : inRoom();
        if (err == 0) {
            settings.put("publishCDN", param.url);
        }
        listener.onStartPublishCDNStream(err, message(err));
    }

    public void stopPublishCDNStream() {
        settings.remove("publishCDN");
        listener.onStopPublishCDNStream(0, "");
    }

    /** A null config stops mixing. */
    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        int err = config != null && (config.mode < TRTCCloudDef.TRTC_TranscodingConfigMode_Unknown
                || config.mode > TRTCCloudDef.TRTC_TranscodingConfigMode_Template_ScreenSharing) ? ERR_PARAM : inRoom();
        if (err == 0) {
            settings.put("mixTranscodingConfig", config);
        }
        listener.onSetMixTranscodingConfig(err, message(err));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
        devices.front = frontCamera;
        listener.onCameraDidReady();
        if (room != null) {
            listener.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void muteLocalVideo(boolean mute) {
        settings.put("muteLocalVideo", mute);
    }

    public void setVideoMuteImage(Bitmap image, int fps) {
        settings.put("videoMuteImage", image);
        settings.put("videoMuteImageFps", fps);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "/" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "/" + streamType);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        settings.put("muteRemoteVideoStream/" + userId, mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        settings.put("muteAllRemoteVideoStreams", mute);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        settings.put("videoEncoderParam", param);
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        settings.put("networkQosParam", param);
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        settings.put("localRenderParams", params);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        settings.put("remoteRenderParams/" + userId + "/" + streamType, params);
    }

    public void setVideoEncoderRotation(int rotation) {
        settings.put("videoEncoderRotation", rotation);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        settings.put("videoEncoderMirror", mirror);
    }

    public void setGSensorMode(int mode) {
        settings.put("gSensorMode", mode);
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        settings.put("encSmallVideoStream", enable ? smallVideoEncParam : null);
        return 0;
    }

    public int setRemoteVideoStreamType(String userId, int streamType) {
        settings.put("remoteVideoStreamType/" + userId, streamType);
        return 0;
    }

    /** An empty userId (or the own one) is the local view. No view there: the listener gets null. */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener snapshot) {
        boolean local = empty(userId) || room != null && userId.equals(room.userId);
        TXCloudVideoView view = local ? localView : remoteViews.get(userId + "/" + streamType);
        Bitmap bitmap = null;
        if (view != null) {
            // The real SDK captures the rendered frame. Here a view that has not been laid out
            // still yields a black bitmap: a 0 x 0 view gives 160 x 90, and a 320 x 0 view gives
            // 320 x 90.
            bitmap = Bitmap.createBitmap(view.getWidth() > 0 ? view.getWidth() : 160,
                    view.getHeight() > 0 ? view.getHeight() : 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        snapshot.onSnapshotComplete(bitmap);
    }

    public void startLocalAudio(int quality) {
        if (quality < TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH || quality > TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC) {
            listener.onError(ERR_PARAM, "startLocalAudio: unknown quality " + quality, new Bundle());
            return;
        }
        settings.put("localAudio", quality);
        listener.onMicDidReady();
        if (room != null) {
            listener.onSendFirstLocalAudioFrame();
        }
    }

    public void stopLocalAudio() {
        settings.remove("localAudio");
    }

    public void muteLocalAudio(boolean mute) {
        settings.put("muteLocalAudio", mute);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        settings.put("muteRemoteAudio/" + userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        settings.put("muteAllRemoteAudio", mute);
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        settings.put("remoteAudioVolume/" + userId, volume);
    }

    public void setAudioCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return captureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return playoutVolume;
    }

    /** In a room, one evaluation follows at once: the own user, silent (there is no microphone). */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        settings.put("audioVolumeEvaluation", intervalMs);
        if (intervalMs > 0 && room != null) {
            TRTCCloudDef.TRTCVolumeInfo own = new TRTCCloudDef.TRTCVolumeInfo();
            own.userId = room.userId;
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            volumes.add(own);
            listener.onUserVoiceVolume(volumes, 0);
        }
    }

    /** 0: started (an empty file is made); -1: already recording; -2: file not made; -3: not .aac/.wav. */
    public int startAudioRecording(TRTCCloudDef.TRTCAudioRecordingParams params) {
        if (recording != null) {
            return -1;
        }
        String path = params == null || params.filePath == null ? "" : params.filePath.toLowerCase();
        if (!path.endsWith(".aac") && !path.endsWith(".wav")) {
            return -3;
        }
        try {
            File file = new File(params.filePath);
            if (!file.isFile() && !file.createNewFile()) {
                return -2;
            }
        } catch (IOException e) {
            return -2;
        }
        recording = params.filePath;
        return 0;
    }

    public void stopAudioRecording() {
        recording = null;
    }

    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
        settings.put("watermark/" + streamType, new Object[] {image, x, y, width});
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParams, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        settings.put("screenEncParam", encParams);
        screen = true;
        screenPaused = false;
        listener.onScreenCaptureStarted();
    }

    public void stopScreenCapture() {
        if (screen) {
            screen = false;
            listener.onScreenCaptureStopped(0);
        }
    }

    public void pauseScreenCapture() {
        if (screen && !screenPaused) {
            screenPaused = true;
            listener.onScreenCapturePaused();
        }
    }

    public void resumeScreenCapture() {
        if (screen && screenPaused) {
            screenPaused = false;
            listener.onScreenCaptureResumed();
        }
    }

    /** Accepted (true) in a room; no other user is there to receive it. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        return room != null && data != null;
    }

    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return room != null && data != null && repeatCount > 0;
    }

    private class Devices implements TXDeviceManager {
        boolean front = true, autoFocus, torch;
        float zoom = 1;
        TXSystemVolumeType volumeType = TXSystemVolumeType.TXSystemVolumeTypeAuto;
        TXAudioRoute route = TXAudioRoute.TXAudioRouteSpeakerphone;

        public boolean isFrontCamera() {
            return front;
        }

        public int switchCamera(boolean frontCamera) {
            front = frontCamera;
            return 0;
        }

        public float getCameraZoomMaxRatio() {
            // A fixed maximum, where the real SDK reads the camera's own limit. With it,
            // setCameraZoomRatio accepts ratios from 1 to 5, so 5.5 gives -1.
            return 5;
        }

        public int setCameraZoomRatio(float ratio) {
            if (ratio < 1 || ratio > getCameraZoomMaxRatio()) {
                return ERR_PARAM;
            }
            zoom = ratio;
            return 0;
        }

        public int enableCameraAutoFocus(boolean enable) {
            autoFocus = enable;
            return 0;
        }

        public boolean isAutoFocusEnabled() {
            return autoFocus;
        }

        public int setCameraFocusPosition(int x, int y) {
            settings.put("cameraFocusPosition", new int[] {x, y});
            return 0;
        }

        public boolean enableCameraTorch(boolean enable) {
            torch = enable;
            // Always true here, where the real SDK reports whether the camera could switch its
            // torch.
            return true;
        }

        public int setSystemVolumeType(TXSystemVolumeType type) {
            if (type == null) {
                return ERR_PARAM;
            }
            volumeType = type;
            return 0;
        }

        public int setAudioRoute(TXAudioRoute newRoute) {
            if (newRoute == null) {
                return ERR_PARAM;
            }
            TXAudioRoute oldRoute = route;
            route = newRoute;
            if (newRoute != oldRoute) {
                listener.onAudioRouteChanged(code(newRoute), code(oldRoute));
            }
            return 0;
        }

        private int code(TXAudioRoute r) {
            return r == TXAudioRoute.TXAudioRouteEarpiece ? TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE : TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
        }
    }

    private class Beauty implements TXBeautyManager {
        public void setBeautyStyle(int style) {
            settings.put("beautyStyle", style);
        }

        public void setBeautyLevel(int level) {
            settings.put("beautyLevel", level);
        }

        public void setWhitenessLevel(int level) {
            settings.put("whitenessLevel", level);
        }

        public void setRuddyLevel(int level) {
            settings.put("ruddyLevel", level);
        }

        public void enableSharpnessEnhancement(boolean enable) {
            settings.put("sharpnessEnhancement", enable);
        }

        public void setFilter(Bitmap image) {
            settings.put("filter", image);
        }

        public void setFilterStrength(float strength) {
            settings.put("filterStrength", strength);
        }
    }

    private class Effects implements TXAudioEffectManager {
        final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();
        final Map<Integer, Long> positions = new HashMap<>();
        final Set<Integer> paused = new HashSet<>();

        public void enableVoiceEarMonitor(boolean enable) {
            settings.put("voiceEarMonitor", enable);
        }

        public void setVoiceEarMonitorVolume(int volume) {
            settings.put("voiceEarMonitorVolume", volume);
        }

        public void setVoiceReverbType(TXVoiceReverbType type) {
            settings.put("voiceReverbType", type);
        }

        public void setVoiceChangerType(TXVoiceChangerType type) {
            settings.put("voiceChangerType", type);
        }

        public void setVoiceCaptureVolume(int volume) {
            settings.put("voiceCaptureVolume", volume);
        }

        public void setMusicObserver(int id, TXMusicPlayObserver observer) {
            if (observer == null) {
                observers.remove(id);
            } else {
                observers.put(id, observer);
            }
        }

        /** False for a file that isn't there; otherwise it plays from startTimeMS to its end at once. */
        public boolean startPlayMusic(AudioMusicParam param) {
            if (param == null || param.path == null || !new File(param.path).isFile()) {
                return false;
            }
            long duration = getMusicDurationInMS(param.path);
            // Instead of playing over time, the stub takes the stop point at once. With a 10000 ms
            // file, endTimeMS 4000 gives 4000, while 0 or 12000 gives 10000. When the duration
            // can't be read (-1), a positive endTimeMS is kept as given, and otherwise the stop
            // point is 0.
            long end = param.endTimeMS > 0 && (duration < 0 || param.endTimeMS < duration) ? param.endTimeMS : Math.max(duration, 0);
            settings.put("music/" + param.id, param);
            positions.put(param.id, param.startTimeMS);
            paused.remove(param.id);
            TXMusicPlayObserver observer = observers.get(param.id);
            if (observer != null) {
                observer.onStart(param.id, 0);
                observer.onPlayProgress(param.id, end, duration);
                observer.onComplete(param.id, 0);
            }
            positions.put(param.id, end);
            return true;
        }

        public void stopPlayMusic(int id) {
            positions.remove(id);
            paused.remove(id);
        }

        public void pausePlayMusic(int id) {
            if (positions.containsKey(id)) {
                paused.add(id);
            }
        }

        public void resumePlayMusic(int id) {
            paused.remove(id);
        }

        public void setMusicPublishVolume(int id, int volume) {
            settings.put("musicPublishVolume/" + id, volume);
        }

        public void setMusicPlayoutVolume(int id, int volume) {
            settings.put("musicPlayoutVolume/" + id, volume);
        }

        public void setAllMusicVolume(int volume) {
            settings.put("allMusicVolume", volume);
        }

        public void setMusicPitch(int id, float pitch) {
            settings.put("musicPitch/" + id, pitch);
        }

        public void setMusicSpeedRate(int id, float speedRate) {
            settings.put("musicSpeedRate/" + id, speedRate);
        }

        public long getMusicCurrentPosInMS(int id) {
            Long pos = positions.get(id);
            return pos == null ? -1 : pos;
        }

        public void seekMusicToPosInMS(int id, int pts) {
            if (positions.containsKey(id)) {
                positions.put(id, (long) pts);
            }
        }

        /** Read from the canonical 44-byte header: data bytes * 1000 / byte rate. */
        public long getMusicDurationInMS(String path) {
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                byte[] header = new byte[44];
                file.readFully(header);
                ByteBuffer le = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                if (le.getInt(0) != 0x46464952 || le.getInt(8) != 0x45564157 || le.getInt(28) <= 0) {
                    return -1;
                }
                // Every byte after the 44-byte header counts as sound, including any chunk that
                // follows the data. For example, a 176444-byte file with a byte rate of 176400
                // gives 176400 * 1000 / 176400 = 1000 ms.
                return (file.length() - 44) * 1000 / le.getInt(28);
            } catch (IOException e) {
                return -1;
            }
        }
    }
}
