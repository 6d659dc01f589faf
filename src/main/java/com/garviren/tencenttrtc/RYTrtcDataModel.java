/*
 * Converts between the small integer codes the JS side uses and TRTC SDK constants, in both
 * directions, and turns SDK statistics, quality and volume reports into fastjson objects and
 * arrays. The hy mappers take a JS value and return the SDK constant, using -1 for an unknown int
 * result and null for an unknown enum result; the js mappers go the other way. The config builders
 * read options through fastjson's typed getters, so missing numeric keys come through as 0,
 * missing booleans as false and missing strings as null. No method touches a field, so the shared
 * instance carries no state between calls.
 */
package com.garviren.tencenttrtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Holds the shared RYTrtcDataModel through a static field. Its private converters turn TRTC SDK
 * structures into fastjson objects for the JS side; the package-visible hy and js converters map
 * the JS numbering (from 0) onto the SDK's values and back.
 */
public class RYTrtcDataModel {

    /**
     * Public and not final, so other code can replace or clear the shared model; getInstance makes
     * a new one whenever it finds null.
     */
    public static RYTrtcDataModel instance;

    public RYTrtcDataModel() {
    }

    /**
     * Creates the model on first use and returns the same object after that, as long as instance
     * is not reassigned.
     */
    public static RYTrtcDataModel getInstance() {
        if (instance == null) {
            instance = new RYTrtcDataModel();
        }
        return instance;
    }

    /**
     * Copies only userId and the quality mapped by jsQuality; e.g. an excellent rating reaches JS
     * as 1.
     */
    private JSONObject jsTRTCQuality(TRTCCloudDef.TRTCQuality trtcQuality) {
        int quality = jsQuality(trtcQuality.quality);
        JSONObject json = new JSONObject();
        json.put("userId", trtcQuality.userId);
        json.put("quality", quality);
        return json;
    }

    /**
     * Keeps the input order. An empty list gives an empty array, and a null list throws
     * NullPointerException at the loop.
     */
    private JSONArray jsTRTCQualityList(ArrayList<TRTCCloudDef.TRTCQuality> trtcQualities) {
        JSONArray array = new JSONArray();
        for (TRTCCloudDef.TRTCQuality quality : trtcQualities) {
            array.add(jsTRTCQuality(quality));
        }
        return array;
    }

    /**
     * The stream type goes through jsStreamType, so JS sees 0, 1, 2 or -1; every other field is
     * copied unchanged.
     */
    private JSONObject jsLocalStatistics(TRTCStatistics.TRTCLocalStatistics trtcLocalStatistics) {
        JSONObject json = new JSONObject();
        int streamType = jsStreamType(trtcLocalStatistics.streamType);

        json.put("width", trtcLocalStatistics.width);
        json.put("height", trtcLocalStatistics.height);
        json.put("frameRate", trtcLocalStatistics.frameRate);
        json.put("videoBitrate", trtcLocalStatistics.videoBitrate);
        json.put("audioSampleRate", trtcLocalStatistics.audioSampleRate);
        json.put("audioBitrate", trtcLocalStatistics.audioBitrate);
        json.put("streamType", streamType);
        return json;
    }

    private JSONArray jsLocalStatisticsList(ArrayList<TRTCStatistics.TRTCLocalStatistics> trtcLocalStatisticsList) {
        JSONArray array = new JSONArray();
        for (TRTCStatistics.TRTCLocalStatistics trtcLocalStatistics : trtcLocalStatisticsList) {
            array.add(jsLocalStatistics(trtcLocalStatistics));
        }
        return array;
    }

    /**
     * Follows the local pattern and adds userId and finalLoss; streamType is again converted to
     * the JS numbering.
     */
    private JSONObject jsRemoteStatistics(TRTCStatistics.TRTCRemoteStatistics trtcRemoteStatistics) {
        JSONObject json = new JSONObject();
        int streamType = jsStreamType(trtcRemoteStatistics.streamType);

        json.put("userId", trtcRemoteStatistics.userId);
        json.put("finalLoss", trtcRemoteStatistics.finalLoss);
        json.put("width", trtcRemoteStatistics.width);
        json.put("height", trtcRemoteStatistics.height);
        json.put("frameRate", trtcRemoteStatistics.frameRate);
        json.put("videoBitrate", trtcRemoteStatistics.videoBitrate);
        json.put("audioSampleRate", trtcRemoteStatistics.audioSampleRate);
        json.put("audioRate", trtcRemoteStatistics.audioBitrate);
        json.put("streamType", streamType);
        return json;
    }

    private JSONArray jsRemoteStatisticsList(ArrayList<TRTCStatistics.TRTCRemoteStatistics> trtcRemoteStatistics) {
        JSONArray jsonArray = new JSONArray();
        for (TRTCStatistics.TRTCRemoteStatistics statistics : trtcRemoteStatistics) {
            jsonArray.add(jsRemoteStatistics(statistics));
        }
        return jsonArray;
    }

    /**
     * quality is copied as the SDK reports it and does not pass through jsQuality, so it keeps the
     * SDK's numbering.
     */
    private JSONObject jsSpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult speedTestResult) {
        JSONObject json = new JSONObject();
        json.put("ip", speedTestResult.ip);
        json.put("quality", speedTestResult.quality);
        json.put("upLostRate", speedTestResult.upLostRate);
        json.put("downLostRate", speedTestResult.downLostRate);
        json.put("rtt", speedTestResult.rtt);
        return json;
    }

    private JSONObject jsVolumeInfo(TRTCCloudDef.TRTCVolumeInfo info) {
        JSONObject json = new JSONObject();
        json.put("userId", info.userId);
        json.put("volume", info.volume);
        return json;
    }

    /**
     * Package-visible, unlike the other list builders. Each entry holds only userId and volume, in
     * the SDK list's order.
     */
    JSONArray jsVolumeInfoList(ArrayList<TRTCCloudDef.TRTCVolumeInfo> trtcVolumeInfos) {
        JSONArray array = new JSONArray();
        for (TRTCCloudDef.TRTCVolumeInfo info : trtcVolumeInfos) {
            array.add(jsVolumeInfo(info));
        }
        return array;
    }

    /**
     * 0 is the big, 1 the small and 2 the sub stream. Any other value becomes -1.
     */
    int hyVideoStreamType(int streamType) {
        // -1 marks an unknown stream type both here and in jsStreamType, so the two directions use
        // the same marker.
        int module = -1;

        switch (streamType) {
            case 0:
                module = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
                break;
            case 2:
                module = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * Compared in a chain because the SDK values are plain ints. Unknown maps to 0, excellent 1,
     * good 2, poor 3, bad 4, very bad 5 and down 6. A value matching none of them also ends as 0,
     * the same as unknown.
     */
    private int jsQuality(int quality) {
        int module = 0;

        if (TRTCCloudDef.TRTC_QUALITY_UNKNOWN == quality) {
            module = 0;
        } else if (TRTCCloudDef.TRTC_QUALITY_EXCELLENT == quality) {
            module = 1;
        } else if (TRTCCloudDef.TRTC_QUALITY_GOOD == quality) {
            module = 2;
        } else if (TRTCCloudDef.TRTC_QUALITY_POOR == quality) {
            module = 3;
        } else if (TRTCCloudDef.TRTC_QUALITY_BAD == quality) {
            module = 4;
        } else if (TRTCCloudDef.TRTC_QUALITY_VBAD == quality) {
            module = 5;
        } else if (TRTCCloudDef.TRTC_QUALITY_DOWN == quality) {
            module = 6;
        }
        return module;
    }

    /**
     * JS 0..3 pick video call, audio call, live and voice chat room; anything else, e.g. 4 or -2,
     * gives -1. Every branch overwrites the initial 0.
     */
    int hyAppScence(int appScene) {
        int module = 0;

        switch (appScene) {
            case 0:
                module = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL;
                break;
            case 2:
                module = TRTCCloudDef.TRTC_APP_SCENE_LIVE;
                break;
            case 3:
                module = TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM;
                break;
            default:
                module = -1;
                break;
        }

        return module;
    }

    /**
     * The inverse of hyVideoStreamType: hyVideoStreamType(2) gives the sub-stream constant, and
     * jsStreamType of that constant gives 2 back. An unmatched value gives -1.
     */
    int jsStreamType(int streamType) {
        int module = 0;

        if (TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG == streamType) {
            module = 0;
        } else if (TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL == streamType) {
            module = 1;
        } else if (TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB == streamType) {
            module = 2;
        } else {
            module = -1;
        }

        return module;
    }

    /**
     * 0 is the anchor and 1 the audience. Any other value becomes -1.
     */
    int hyRole(int role) {
        int module = -1;

        switch (role) {
            case 0:
                module = TRTCCloudDef.TRTCRoleAnchor;
                break;
            case 1:
                module = TRTCCloudDef.TRTCRoleAudience;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * Builds the mix config from the options of setMixTranscodingConfig: mode 0..4 (unknown,
     * manual, pure audio, preset layout, screen sharing; any other value becomes -1), the stream
     * fields as given, and mixUsers, each with userId, roomId, rect {x, y, w, h}, zOrder,
     * streamType (JS numbering) and pureAudio.
     */
    TRTCCloudDef.TRTCTranscodingConfig hyTranscodingConfig(JSONObject options) {
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        // A missing mode reads as 0 and so becomes the unknown mode, not -1; only a value outside
        // 0..4 gives -1.
        switch (options.getIntValue("mode")) {
            case 0:
                config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Unknown;
                break;
            case 1:
                config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Manual;
                break;
            case 2:
                config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Template_PureAudio;
                break;
            case 3:
                config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Template_PresetLayout;
                break;
            case 4:
                config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Template_ScreenSharing;
                break;
            default:
                config.mode = -1;
        }
        // Missing numeric fields read as 0, and streamId is null when the key is absent.
        config.appId = options.getIntValue("appId");
        config.bizId = options.getIntValue("bizId");
        config.videoWidth = options.getIntValue("videoWidth");
        config.videoHeight = options.getIntValue("videoHeight");
        config.videoBitrate = options.getIntValue("videoBitrate");
        config.videoFramerate = options.getIntValue("videoFramerate");
        config.videoGOP = options.getIntValue("videoGOP");
        config.backgroundColor = options.getIntValue("backgroundColor");
        config.audioSampleRate = options.getIntValue("audioSampleRate");
        config.audioBitrate = options.getIntValue("audioBitrate");
        config.audioChannels = options.getIntValue("audioChannels");
        config.streamId = options.getString("streamId");

        // Without mixUsers the loop does not run and no user is added. A null entry inside the
        // array throws NullPointerException at containsKey.
        JSONArray users = options.getJSONArray("mixUsers");
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject json = users.getJSONObject(i);
            // A user without rect gets an empty object, so x, y, w and h all read 0; w and h fill
            // width and height.
            JSONObject rect = json.containsKey("rect") ? json.getJSONObject("rect") : new JSONObject();
            TRTCCloudDef.TRTCMixUser user = new TRTCCloudDef.TRTCMixUser();
            user.userId = json.getString("userId");
            user.roomId = json.getString("roomId");
            user.x = rect.getIntValue("x");
            user.y = rect.getIntValue("y");
            user.width = rect.getIntValue("w");
            user.height = rect.getIntValue("h");
            user.zOrder = json.getIntValue("zOrder");
            // Uses the JS stream numbering again: streamType 1 becomes the small stream, an
            // unknown value -1, and a missing key 0, the big stream.
            user.streamType = hyVideoStreamType(json.getIntValue("streamType"));
            // false when the key is absent.
            user.pureAudio = json.getBooleanValue("pureAudio");
            config.mixUsers.add(user);
        }
        return config;
    }

    /**
     * videoResolution 0..6 is 160x90, 320x180, 480x270, 640x360, 960x540, 1280x720 and
     * 1920x1080; videoResolutionMode 0 is landscape and 1 portrait. Returns null when the object
     * is missing or either value is unknown.
     */
    TRTCCloudDef.TRTCVideoEncParam hyVideoEncParam(JSONObject json) {
        // A null object gives null rather than a default parameter set.
        if (json == null) {
            return null;
        }
        // The table index is the JS value, so videoResolution 3 selects 640x360 and 6 selects
        // 1920x1080.
        int[] resolutions = {
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180,
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360,
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720,
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080};
        int resolution = json.getIntValue("videoResolution");
        int mode = json.getIntValue("videoResolutionMode");
        // Checked before indexing so that a bad index never reaches the array: videoResolution 7
        // or -1, or mode 2, give null. Missing keys read 0 and pass, which gives 160x90 landscape.
        if (resolution < 0 || resolution >= resolutions.length || mode < 0 || mode > 1) {
            return null;
        }

        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = resolutions[resolution];
        // After the check only 0 or 1 reach here, so anything but 0 means portrait.
        param.videoResolutionMode = mode == 0 ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
                : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // Frame rate and bitrates pass through unchecked and are 0 when absent; enableAdjustRes is
        // false when absent.
        param.videoFps = json.getIntValue("videoFps");
        param.videoBitrate = json.getIntValue("videoBitrate");
        param.minVideoBitrate = json.getIntValue("minVideoBitrate");
        param.enableAdjustRes = json.getBooleanValue("enableAdjustRes");
        return param;
    }

    /**
     * 0 prefers smoothness and 1 clarity. Any other value becomes -1.
     */
    int hyVideoQosPreference(int preference) {
        int module = -1;

        switch (preference) {
            case 0:
                module = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * 0 is client-side and 1 server-side control. Any other value becomes -1.
     */
    int hyControlMode(int mode) {
        int module = -1;

        switch (mode) {
            case 0:
                module = TRTCCloudDef.VIDEO_QOS_CONTROL_CLIENT;
                break;
            case 1:
                module = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * 0 fills the view and 1 fits the image into it. Any other value becomes -1.
     */
    int hyVideoRenderMode(int fillMode) {
        int module = -1;

        switch (fillMode) {
            case 0:
                module = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * 0 is auto, 1 mirrors and 2 never mirrors. Any other value becomes -1.
     */
    int hyVideoMirrorType(int mirrorType) {
        int module = -1;

        switch (mirrorType) {
            case 0:
                module = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
                break;
            case 2:
                module = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * 0, 1, 2 and 3 are 0, 90, 180 and 270 degrees. Any other value becomes -1.
     */
    int hyVideoRotation(int rotation) {
        int module = -1;

        switch (rotation) {
            case 0:
                module = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
                break;
            case 2:
                module = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                break;
            case 3:
                module = TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * The encoder takes the same rotation numbering as rendering.
     */
    int hyVideoEncoderRotation(int rotation) {
        return hyVideoRotation(rotation);
    }

    /**
     * 0 disables the gravity sensor, 1 adapts the layout automatically and 2 keeps it fixed. Any
     * other value becomes -1.
     */
    int hyGSensorMode(int mode) {
        int module = -1;

        switch (mode) {
            case 0:
                module = TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_GSENSOR_MODE_UIAUTOLAYOUT;
                break;
            case 2:
                module = TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * 0 is speech, 1 default and 2 music quality. Any other value becomes -1.
     */
    int hyAudioQuality(int quality) {
        int module = -1;

        switch (quality) {
            case 0:
                module = TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
                break;
            case 2:
                module = TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * 0 is auto, 1 media and 2 VOIP volume. Any other value becomes null.
     */
    TXDeviceManager.TXSystemVolumeType hyDeviceSystemVolumeType(int type) {
        // Returns an enum constant, so null rather than -1 marks an unknown input, and a caller
        // has to check for null before use.
        switch (type) {
            case 0:
                return TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;
            case 1:
                return TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia;
            case 2:
                return TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeVOIP;
            default:
                return null;
        }
    }

    /**
     * 0 is the speakerphone and 1 the earpiece. Any other value becomes null.
     */
    TXDeviceManager.TXAudioRoute hyDeviceAudioRoute(int route) {
        switch (route) {
            case 0:
                return TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
            case 1:
                return TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
            default:
                return null;
        }
    }

    /**
     * The inverse of hyDeviceAudioRoute: speaker 0, earpiece 1. Any other route returns -1.
     */
    int jsAudioRoute(int route) {
        // Takes the SDK's int route constants: the earpiece constant gives 1, and any unmatched
        // value gives -1. Every branch overwrites the initial 0.
        int module = 0;

        if (TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER == route) {
            module = 0;
        } else if (TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE == route) {
            module = 1;
        } else {
            module = -1;
        }

        return module;
    }

    /**
     * 0 is the smooth and 1 the natural style. Any other value becomes -1.
     */
    int hyBeautyStyle(int style) {
        int module = -1;

        switch (style) {
            case 0:
                module = TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH;
                break;
            case 1:
                module = TRTCCloudDef.TRTC_BEAUTY_STYLE_NATURE;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * 0..7 pick TXLiveVoiceReverbType_0.._7. Any other value becomes null.
     */
    TXAudioEffectManager.TXVoiceReverbType hyVoiceReverbType(int type) {
        // Indexes the enum by declaration order, so the accepted range follows the size of the SDK
        // enum. 3 picks the fourth constant, while -1 or values().length give null.
        TXAudioEffectManager.TXVoiceReverbType[] types = TXAudioEffectManager.TXVoiceReverbType.values();
        return type >= 0 && type < types.length ? types[type] : null;
    }

    /**
     * 0..11 pick TXLiveVoiceChangerType_0.._11. Any other value becomes null.
     */
    TXAudioEffectManager.TXVoiceChangerType hyVoiceChangeType(int type) {
        // Uses the same bounds rule as the reverb lookup; values() builds a new array on each
        // call.
        TXAudioEffectManager.TXVoiceChangerType[] types = TXAudioEffectManager.TXVoiceChangerType.values();
        return type >= 0 && type < types.length ? types[type] : null;
    }
}
