package com.garviren.tencenttrtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Holds the shared RYTrtcDataModel through a static field. The class itself only adds private
 * converters that turn TRTC SDK structures into fastjson objects for the JS side.
 */
public class RYTrtcModuleDataModel {

    public static RYTrtcDataModel instance;

    public RYTrtcModuleDataModel() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     * Nothing here guards two threads calling it at once.
     */
    public static RYTrtcDataModel getInstance() {
        if (instance == null) {
            instance = new RYTrtcDataModel();
        }
        return instance;
    }

    private JSONObject jsTRTCQuality(TRTCCloudDef.TRTCQuality trtcQuality) {
        // Converts the quality to the module's own 0..6 scale before it is stored, so the JS side
        // never sees raw SDK constants.
        int quality = jsQuality(trtcQuality.quality);
        JSONObject json = new JSONObject();
        json.put("userId", trtcQuality.userId);
        json.put("quality", quality);
        return json;
    }

    /**
     * An empty list yields an empty array. Each element keeps its position and is converted by
     * jsTRTCQuality.
     */
    private JSONArray jsTRTCQualityList(ArrayList<TRTCCloudDef.TRTCQuality> trtcQualities) {
        JSONArray array = new JSONArray();
        for (TRTCCloudDef.TRTCQuality quality : trtcQualities) {
            array.add(jsTRTCQuality(quality));
        }
        return array;
    }

    private JSONObject jsLocalStatistics(TRTCStatistics.TRTCLocalStatistics trtcLocalStatistics) {
        JSONObject json = new JSONObject();
        // The SDK stream type is mapped to 0/1/2, or to -1 when it is unrecognised. The JS side
        // reads this mapped value, not the SDK constant.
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
        // The remote entry stores the audio bitrate under the key "audioRate". The local entry
        // uses "audioBitrate", so JS readers must use a different key for each kind.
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
     * This method has package visibility, unlike the other list converters, so code elsewhere in
     * the package can call it.
     */
    JSONArray jsVolumeInfoList(ArrayList<TRTCCloudDef.TRTCVolumeInfo> trtcVolumeInfos) {
        JSONArray array = new JSONArray();
        for (TRTCCloudDef.TRTCVolumeInfo info : trtcVolumeInfos) {
            array.add(jsVolumeInfo(info));
        }
        return array;
    }

    /**
     * Passes 0, 1 and 2 through unchanged. Any other value becomes -1.
     */
    private int hyStreamType(int streamType) {
        int module = -1;

        switch (streamType) {
            case 0:
                module = 0;
                break;
            case 1:
                module = 1;
                break;
            case 2:
                module = 2;
                break;
            default:
                module = -1;
        }

        return module;
    }

    /**
     * Maps the SDK quality constants in order: unknown 0, excellent 1, good 2, poor 3, bad 4, very
     * bad 5, down 6. A value matching none of them stays 0, so it cannot be told apart from
     * unknown.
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
     * Scene 1 and scene 2 swap places: 1 maps to 2 and 2 maps to 1. Scenes 0 and 3 keep their
     * values, and anything else becomes -1. For example, an input of 2 returns 1.
     */
    int hyAppScence(int appScene) {
        int module = 0;

        switch (appScene) {
            case 0:
                module = 0;
                break;
            case 1:
                module = 2;
                break;
            case 2:
                module = 1;
                break;
            case 3:
                module = 3;
                break;
            default:
                module = -1;
                break;
        }

        return module;
    }

    /**
     * Big maps to 0, small to 1 and sub to 2. Any other type returns -1 rather than a default
     * stream.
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
}
