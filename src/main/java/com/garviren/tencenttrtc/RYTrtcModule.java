/*
 * Connects Weex script to a TRTC cloud audio/video session. init checks runtime permissions, posts
 * the app id and package name to an auth endpoint through RYTrtcUtils, and only when that returns
 * true stores the data model and the shared TRTCCloud. The isAuth flag set there gates
 * setTrtcListener, removeTrtcListener, destroy, enterRoom and exitRoom, so init must be called
 * first and must succeed. setTrtcListener installs an SDK listener that turns each forwarded SDK
 * callback into a JSON object tagged with eventType and pushes it through one kept-alive script
 * callback, using RYTrtcDataModel to translate SDK codes into script values. One-shot calls reply
 * with {status:true} on success or {code, msg} when an argument, auth or value check fails.
 */
package com.garviren.tencenttrtc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * mTRTCCloud comes from the SDK's sharedInstance, so every module object that passes init drives
 * the same SDK object. isAuth and rtcListenCallback belong to each module object separately.
 */
public class RYTrtcModule extends WXModule {

    /**
     * 通用属性
     */
    private RYTrtcDataModel dataModel;

    /**
     * 云视频功能实例
     */
    private TRTCCloud mTRTCCloud;

    /**
     * 事件监听回调
     */
    private JSCallback rtcListenCallback;

    /**
     * sdk是否授权
     */
    private Boolean isAuth = false;

    /**
     * Runs off the UI thread, so the reply reaches the callback only after checkAuth has returned.
     * Any early return leaves dataModel and mTRTCCloud unset and isAuth false.
     */
    @JSMethod(uiThread=false)
    public void init(JSONObject options, JSCallback callback) {
        // Only asks for missing permissions; Android answers asynchronously, and init carries on
        // without looking at the returned flag.
        checkPermission();
        // Without sdkAppId the reply is {code:110, msg:...} from callbackParam, and nothing else
        // in the module changes.
        if (!options.containsKey("sdkAppId")) {
            callbackParam(callback, "sdkAppId参数为必填");
            return;
        }
        int sdkAppId = options.getIntValue("sdkAppId");
        // The package name goes to the auth server together with the app id, so one sdkAppId is
        // checked per installed app.
        String packageName = mWXSDKInstance.getContext().getPackageName();

        JSONObject params = new JSONObject();
        params.put("sdkAppId", sdkAppId);
        params.put("packageName", packageName);
        params.put("module", "trtc");
        // Script may pass authPath to override the endpoint; without it the default path shown
        // here is used.
        String authApi = options.containsKey("authPath") ? options.getString("authPath") : "/app/trtc/auth";
        // isAuth is assigned only here, so a failed check also clears the result of an earlier
        // successful init on this module object.
        isAuth = RYTrtcUtils.getInstance().checkAuth(authApi, params);
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Both are set only after auth passes; the listener's stream-type, route and volume
        // conversions and enterRoom's role and scene mapping read dataModel, so they depend on
        // this step.
        dataModel = RYTrtcDataModel.getInstance();
        mTRTCCloud = TRTCCloud.sharedInstance(mWXSDKInstance.getContext());
        // Replies {status:true} with a one-shot invoke, so this callback is spent.
        callbackSucc(callback);
    }

    /**
     * 设置云视频业务事件监听
     */
    @JSMethod(uiThread=false)
    public void setTrtcListener(JSONObject options, JSCallback callback) {
        // Same auth gate and reply as the other gated methods; with isAuth false, mTRTCCloud may
        // still be null, so the return must come before any SDK call.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Replaces any earlier callback; later events go only to the newest one, because the
        // listener reads this field at event time.
        rtcListenCallback = callback;
        // Each call builds a new listener object and hands it to the SDK, replacing whichever one
        // was set before.
        mTRTCCloud.setListener(getTRTCCloudListener());

        JSONObject jSONParams = new JSONObject();
        jSONParams.put("status", true);
        // The first message on the kept-alive callback is {status:true}. Every later message
        // carries eventType, which is how script tells the acknowledgement apart from events.
        rtcListenCallback.invokeAndKeepAlive(jSONParams);
    }

    /**
     * 获取云视频事件监听
     */
    private TRTCCloudListener getTRTCCloudListener() {
        // Each override calls the superclass first, then reads rtcListenCallback when the event
        // arrives rather than a captured copy. Clearing the field therefore silences events even
        // if the SDK still holds this listener.
        return new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                // removeTrtcListener nulls the field after detaching, so an event already on its
                // way returns here instead of invoking a dropped callback.
                if (rtcListenCallback == null) {
                    return;
                }
                // For example errCode -1 with message "x" is sent as {eventType:"onError",
                // errCode:-1, errMsg:"x"}; extraInfo is not forwarded.
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onError");
                jSONParams.put("errCode", errCode);
                jSONParams.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
                super.onWarning(warningCode, warningMsg, extraInfo);
                if (rtcListenCallback == null) {
                    return;
                }
            }

            @Override
            public void onEnterRoom(long elapsed) {
                super.onEnterRoom(elapsed);
                if (rtcListenCallback == null) {
                    return;
                }

                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onEnterRoom");
                // The SDK's elapsed value is sent unchanged under the key result, not elapsed.
                jSONParams.put("result", elapsed);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                if (rtcListenCallback == null) {
                    return;
                }

                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onExitRoom");
                // The exit reason is passed as the SDK's own integer; it is not run through
                // dataModel the way stream types and audio routes are.
                jSONParams.put("reason", reason);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
                super.onSwitchRole(errCode, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                // Zero errCode yields only {eventType:"onSwitchRole"}; any other value adds
                // errCode and errMsg, so script treats a missing errCode as success.
                if (errCode == 0) {
                    jSONParams.put("eventType", "onSwitchRole");
                } else {
                    jSONParams.put("eventType", "onSwitchRole");
                    jSONParams.put("errCode", errCode);
                    jSONParams.put("errMsg", errMsg);
                }
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
                super.onConnectOtherRoom(userId, errCode, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                // userId is sent only on success; on failure the payload carries errCode and
                // errMsg but no userId.
                if (errCode == 0) {
                    jSONParams.put("eventType", "onConnectOtherRoom");
                    jSONParams.put("userId", userId);
                } else {
                    jSONParams.put("eventType", "onConnectOtherRoom");
                    jSONParams.put("errCode", errCode);
                    jSONParams.put("errMsg", errMsg);
                }
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onDisConnectOtherRoom(int errCode, String errMsg) {
                super.onDisConnectOtherRoom(errCode, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                if (errCode == 0) {
                    // Script must listen for eventType "onDisconnectOtherRoom", with a lower-case
                    // c, which is the string this handler sends.
                    jSONParams.put("eventType", "onDisconnectOtherRoom");
                } else {
                    jSONParams.put("eventType", "onDisconnectOtherRoom");
                    jSONParams.put("errCode", errCode);
                    jSONParams.put("errMsg", errMsg);
                }
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onSwitchRoom(int errCode, String errMsg) {
                super.onSwitchRoom(errCode, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                // Same two shapes as onSwitchRole: bare eventType when errCode is 0, otherwise
                // with errCode and errMsg.
                if (errCode == 0) {
                    jSONParams.put("eventType", "onSwitchRoom");
                } else {
                    jSONParams.put("eventType", "onSwitchRoom");
                    jSONParams.put("errCode", errCode);
                    jSONParams.put("errMsg", errMsg);
                }
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onRemoteUserEnterRoom");
                // userId is the remote user's id as the SDK reports it; there is no conversion.
                jSONParams.put("userId", userId);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onRemoteUserLeaveRoom");
                jSONParams.put("userId", userId);
                // reason is forwarded as the SDK's raw integer.
                jSONParams.put("reason", reason);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                super.onUserVideoAvailable(userId, available);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onUserVideoAvailable");
                jSONParams.put("userId", userId);
                // available is a JSON boolean, so script receives true when the user's camera
                // stream starts and false when it stops.
                jSONParams.put("available", available);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                super.onUserSubStreamAvailable(userId, available);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onUserSubStreamAvailable");
                jSONParams.put("userId", userId);
                jSONParams.put("available", available);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                super.onUserAudioAvailable(userId, available);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onUserAudioAvailable");
                jSONParams.put("userId", userId);
                jSONParams.put("available", available);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                super.onFirstVideoFrame(userId, streamType, width, height);
                if (rtcListenCallback == null) {
                    return;
                }
                // The SDK stream type is converted to the script-side value by dataModel before
                // sending; width and height go out unchanged.
                int wxStreamType = dataModel.jsStreamType(streamType);
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onFirstVideoFrame");
                jSONParams.put("userId", userId);
                jSONParams.put("streamType", wxStreamType);
                jSONParams.put("width", width);
                jSONParams.put("height", height);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                super.onFirstAudioFrame(userId);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onFirstAudioFrame");
                jSONParams.put("userId", userId);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                super.onSendFirstLocalVideoFrame(streamType);
                if (rtcListenCallback == null) {
                    return;
                }
                // Uses the same conversion as onFirstVideoFrame, so script sees one numbering for
                // stream types in both events.
                int wxStreamType = dataModel.jsStreamType(streamType);
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onSendFirstLocalVideoFrame");
                jSONParams.put("streamType", wxStreamType);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                super.onSendFirstLocalAudioFrame();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onSendFirstLocalAudioFrame");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                super.onNetworkQuality(localQuality, remoteQuality);
                if (rtcListenCallback == null) {
                    return;
                }
            }

            @Override
            public void onStatistics(TRTCStatistics statistics) {
                super.onStatistics(statistics);
                if (rtcListenCallback == null) {
                    return;
                }
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onConnectionLost");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onTryToReconnect() {
                super.onTryToReconnect();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onTryToReconnect");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onConnectionRecovery() {
                super.onConnectionRecovery();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onConnectionRecovery");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
                super.onSpeedTest(currentResult, finishedCount, totalCount);
                if (rtcListenCallback == null) {
                    return;
                }
            }

            @Override
            public void onCameraDidReady() {
                super.onCameraDidReady();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onCameraDidReady");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onMicDidReady() {
                super.onMicDidReady();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onMicDidReady");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onAudioRouteChanged(int newRoute, int oldRoute) {
                super.onAudioRouteChanged(newRoute, oldRoute);
                if (rtcListenCallback == null) {
                    return;
                }
                // Both routes pass through the same mapping, so oldRoute and newRoute are
                // comparable on the script side.
                int newJsAudioRoute = dataModel.jsAudioRoute(newRoute);
                int oldJsAudioRoute = dataModel.jsAudioRoute(oldRoute);
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onAudioRouteChanged");
                jSONParams.put("oldRoute", oldJsAudioRoute);
                jSONParams.put("newRoute", newJsAudioRoute);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                super.onUserVoiceVolume(userVolumes, totalVolume);
                if (rtcListenCallback == null) {
                    return;
                }
                // The whole per-user volume list is converted in one call and sent as a JSON array
                // next to the unconverted totalVolume.
                JSONArray jSONVolumeInfoList = dataModel.jsVolumeInfoList(userVolumes);
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onUserVoiceVolume");
                jSONParams.put("userVolumes", jSONVolumeInfoList);
                jSONParams.put("totalVolume", totalVolume);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
                if (rtcListenCallback == null) {
                    return;
                }
                // messStr starts as null, so if decoding threw, the message key would still be
                // sent, with a null value.
                String messStr = null;
                try {
                    // The payload bytes are read as UTF-8 text; script receives a string, not
                    // bytes.
                    messStr = new String(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onRecvCustomCmdMsg");
                jSONParams.put("userId", userId);
                jSONParams.put("cmdId", cmdID);
                jSONParams.put("seq", seq);
                jSONParams.put("message", messStr);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
                super.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onMissCustomCmdMsg");
                jSONParams.put("userId", userId);
                // The command id goes under the key comId here, while onRecvCustomCmdMsg uses
                // cmdId; script must read each event's key as written.
                jSONParams.put("comId", cmdID);
                jSONParams.put("errCode", errCode);
                jSONParams.put("missed", missed);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onRecvSEIMsg(String userId, byte[] message) {
                super.onRecvSEIMsg(userId, message);
                if (rtcListenCallback == null) {
                    return;
                }
                String messStr = null;
                try {
                    // SEI bytes are decoded the same way as custom command messages and sent under
                    // the key data.
                    messStr = new String(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onRecvSEIMsg");
                jSONParams.put("userId", userId);
                jSONParams.put("data", messStr);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onStartPublishing(int err, String errMsg) {
                super.onStartPublishing(err, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onStartPublishing");
                // errCode and errMsg are included whatever their value; script decides success
                // from errCode itself, unlike the switch and connect events above.
                jSONParams.put("errCode", err);
                jSONParams.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onStopPublishing(int err, String errMsg) {
                super.onStopPublishing(err, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onStopPublishing");
                jSONParams.put("errCode", err);
                jSONParams.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onStartPublishCDNStream(int err, String errMsg) {
                super.onStartPublishCDNStream(err, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onStartPublishCDNStream");
                jSONParams.put("errCode", err);
                jSONParams.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onStopPublishCDNStream(int err, String errMsg) {
                super.onStopPublishCDNStream(err, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onStopPublishCDNStream");
                jSONParams.put("errCode", err);
                jSONParams.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onSetMixTranscodingConfig(int err, String errMsg) {
                super.onSetMixTranscodingConfig(err, errMsg);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onSetMixTranscodingConfig");
                jSONParams.put("errCode", err);
                jSONParams.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onScreenCaptureStarted() {
                super.onScreenCaptureStarted();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onScreenCaptureStarted");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onScreenCapturePaused() {
                super.onScreenCapturePaused();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onScreenCapturePaused");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onScreenCaptureResumed() {
                super.onScreenCaptureResumed();
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onScreenCaptureResumed");
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }

            @Override
            public void onScreenCaptureStopped(int reason) {
                super.onScreenCaptureStopped(reason);
                if (rtcListenCallback == null) {
                    return;
                }
                JSONObject jSONParams = new JSONObject();
                jSONParams.put("eventType", "onScreenCaptureStopped");
                // The stop reason is the SDK's raw integer.
                jSONParams.put("reason", reason);
                rtcListenCallback.invokeAndKeepAlive(jSONParams);
            }
        };
    }

    /**
     * Detaches the SDK listener and then clears the stored callback; no message is sent on the
     * kept-alive callback, only {status:true} on this call's callback.
     */
    @JSMethod(uiThread=false)
    public void removeTrtcListener(JSONObject options, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Detaching first stops new SDK events; clearing the field then makes any event already in
        // flight return at the null guard.
        mTRTCCloud.setListener(null);
        if (rtcListenCallback != null) {
            rtcListenCallback = null;
        }
        callbackSucc(callback);
    }

    /**
     * Requires a successful init like the other gated methods; replies {status:true} once the
     * shared SDK instance is released.
     */
    @JSMethod(uiThread=false)
    public void destroy(JSONObject options, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Releases the SDK-wide shared instance; a later init calls sharedInstance again and
        // reassigns mTRTCCloud.
        TRTCCloud.destroySharedInstance();
        callbackSucc(callback);
    }

    /**
     * Builds TRTCParams from script options and asks the SDK to enter the room. sdkAppId, userId
     * and roomId are required, userSig is supplied or fetched, role and streamId are optional, and
     * scence must map to a known scene.
     */
    @JSMethod(uiThread=false)
    public void enterRoom(JSONObject options, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Missing any of the three keys replies {code:110, msg:...} before anything is read or
        // fetched.
        if (!options.containsKey("sdkAppId") || !options.containsKey("userId") || !options.containsKey("roomId")) {
            callbackParam(callback, "sdkAppId、userId和roomId参数为必填");
            return;
        }

        // getIntValue coerces numeric strings, so roomId "123" and 123 both give 123.
        int sdkAppId = options.getIntValue("sdkAppId");
        String userId = options.getString("userId");
        int roomId = options.getIntValue("roomId");
        String userSig = null;
        // A userSig from script is used as given; otherwise RYTrtcUtils is asked for one for this
        // userId.
        if (options.containsKey("userSig")) {
            userSig = options.getString("userSig");
        } else {
            if (!isAuth) {
                callbackParam(callback, "userSig参数为必填");
                return;
            }
            // urlPath overrides the path used to fetch the signature; otherwise the default shown
            // here is used.
            String api = options.containsKey("urlPath") ? options.getString("urlPath") : "/app/trtc/getusersig";
            // Whatever getUserSig returns is put into params unchecked.
            userSig = RYTrtcUtils.getInstance().getUserSig(api, userId);
        }

        // 房间参数定义
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // The four identity fields are copied straight from the options read above.
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.roomId = roomId;
        params.userSig = userSig;

        // Role is mapped from the script value to the SDK value by dataModel only when the key is
        // present; otherwise the TRTCParams default stays.
        if (options.containsKey("role")) {
            int jsRole = options.getIntValue("role");
            params.role = dataModel.hyRole(jsRole);
        }
        // streamId is copied only when given.
        if (options.containsKey("streamId")) {
            params.streamId = options.getString("streamId");
        }

        // 应用场景，无法识别时不进房
        int jsAppScence = options.getIntValue("scence");
        // getIntValue yields 0 when scence is absent, so a missing scence is mapped as if script
        // had passed 0.
        int scence = dataModel.hyAppScence(jsAppScence);
        // In this case the method refuses the call before the SDK call.
        if (scence == -1) {
            callbackFail(callback, "scence参数值非法");
            return;
        }
        // 进房
        mTRTCCloud.enterRoom(params, scence);

        // Success here means only that the enter request was handed to the SDK; the outcome
        // reaches script later as the onEnterRoom or onError event.
        callbackSucc(callback);
    }

    /**
     * Requires a successful init; the reply comes at once, and the room exit itself is reported
     * later through onExitRoom.
     */
    @JSMethod(uiThread=false)
    public void exitRoom(JSONObject options, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Leaving the room does not detach the listener, so onExitRoom still reaches the
        // kept-alive callback.
        mTRTCCloud.exitRoom();
        callbackSucc(callback);
    }

    /**
     * 检查权限
     */
    private Boolean checkPermission() {
        // Below Android 6.0 permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            // Each of the four permissions is checked separately and added only if not yet
            // granted; for example, with camera granted and the other three not, the request holds
            // the two storage permissions and RECORD_AUDIO.
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // An empty list means all four are held, and control falls through to return true.
            if (permissions.size() != 0) {
                // The context must be an Activity for this cast to succeed. 0x1000 is the request
                // code handed back with the user's answer to the activity's permission-result
                // callback.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissions.toArray(new String[0]), 0x1000);
                return false;
            }
        }
        // True means all four permissions are held or the platform version grants them at install.
        return true;
    }

    /********************************************* 参数异常回调 *****************************************************/
    private void callbackParam(JSCallback callback, int errCode, String errMsg) {
        // Error reply shape shared with callbackFail: {code, msg} sent through a one-shot invoke,
        // so the callback cannot be used again.
        JSONObject jSONParams = new JSONObject();
        jSONParams.put("code", errCode);
        jSONParams.put("msg", errMsg);
        callback.invoke(jSONParams);
    }

    private void callbackParam(JSCallback callback, String errMsg) {
        // Argument and auth errors use code 110, e.g. a missing sdkAppId gives {code:110,
        // msg:"sdkAppId参数为必填"}.
        callbackParam(callback, 110, errMsg);
    }

    /********************************************* success回执信息 *****************************************************/
    private void callbackSucc(JSCallback callback, Boolean status, Boolean isKeepAlive) {
        // Success replies carry only status; the keep-alive flag decides whether script can reuse
        // the callback.
        JSONObject jSONParams = new JSONObject();
        jSONParams.put("status", status);
        // invokeAndKeepAlive keeps the script callback usable for further messages; invoke
        // releases it after one.
        if (isKeepAlive) {
            callback.invokeAndKeepAlive(jSONParams);
        } else {
            callback.invoke(jSONParams);
        }
    }

    private void callbackSucc(JSCallback callback, Boolean status) {
        // One-shot success reply with the given status.
        callbackSucc(callback, status, false);
    }

    private void callbackSucc(JSCallback callback) {
        // The form used by every method that replies with success: {status:true}, one-shot.
        callbackSucc(callback, true, false);
    }

    private void callbackFail(JSCallback callback, int errCode, String errMsg) {
        // Builds the same {code, msg} shape as callbackParam; only the default code in the short
        // overload differs.
        JSONObject jSONParams = new JSONObject();
        jSONParams.put("code", errCode);
        jSONParams.put("msg", errMsg);
        callback.invoke(jSONParams);
    }

    private void callbackFail(JSCallback callback, String errMsg) {
        // Value failures, such as an unmapped scence in enterRoom, reply with code 911, so script
        // can tell them apart from code 110 replies.
        callbackFail(callback, 911, errMsg);
    }

}
