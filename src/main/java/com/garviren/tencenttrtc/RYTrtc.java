/*
 * Bridges the TRTC audio and video SDK to Weex JavaScript as a view component: each @JSMethod
 * reads a fastjson options object, maps JS-side numbers to SDK values through RYTrtcDataModel,
 * calls TRTCCloud or one of its device, beauty or audio-effect managers, and answers through the
 * JSCallback. init has to run first, because it fills mTRTCCloud, the three managers, dataModel,
 * mRemoteViews and docPath, and later calls use those fields without null checks. Local and remote
 * video views are added as children of the RelativeLayout inflated in initComponentHostView, with
 * remote views kept per user id in mRemoteViews. SDK events travel back through the listener from
 * getTRTCCloudListener to the kept-alive callback stored by setTrtcListener, and music playback
 * events go through setMusicListener. Replies take two shapes: {status} from callbackSucc, or
 * {code, msg} from callbackParam (code 110) and callbackFail (code 911 or a code returned by the
 * SDK).
 */
package com.garviren.tencenttrtc;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Weex builds one instance per component on the page. The fields below hold per-instance state,
 * but mTRTCCloud comes from TRTCCloud.sharedInstance, so every instance that calls init drives the
 * same SDK object.
 */
public class RYTrtc extends WXComponent {
    /* rtc */
    private TRTCCloud mTRTCCloud, mSubCloud;

    /* 主布局 */
    private View mMainViewLayout;
    /**
     * Parent of every video view this class creates. Each rect's x and y become left and top
     * margins in this layout, so positions are measured from its top-left corner.
     */
    private RelativeLayout mContainer;

    /* 本地view */
    private TXCloudVideoView mLocalView;
    /* map view */
    
    private Map<String, TXCloudVideoView> mRemoteViews;

    /* 远程view */
    private TXCloudVideoView mRemoteView;

    /* 设备管理 */
    private TXDeviceManager mDeviceManager;

    /* 美颜滤镜管理 */
    private TXBeautyManager mBeautyManager;

    /* 音效管理 */
    private TXAudioEffectManager mAudioEffectManager;

    /* 数据模型 */
    private RYTrtcDataModel dataModel;

    /* js回调 */
    private JSCallback rtcListenCallback, musicListenCallback;

    /* 数据存储路径 */
    private String docPath;

    /* 是否授权 */
    private Boolean isAuth = false;



    /**
     * Only forwards to WXComponent. No field is set here, so everything except the defaults for
     * isAuth stays null until initComponentHostView and init run.
     */
    public RYTrtc(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * 创建视图
     * @param context
     * @return
     */
    @Override
    protected View initComponentHostView(Context context) {
        // Inflated with no parent. The returned root becomes this component's host view, and Weex
        // places it on the page.
        mMainViewLayout = View.inflate(getContext(), R.layout.main, null);
        // startLocalPreview, startRemoteView and the update and stop methods add, move and remove
        // children of this container, so it must come from the same inflated tree that is returned
        // below.
        mContainer = mMainViewLayout.findViewById(R.id.container);
        return mMainViewLayout;
    }

    /**
     * Runs off the UI thread (uiThread = false), so the blocking server calls through RYTrtcUtils
     * below do not stall the UI. Permissions are requested first, then server authorisation is
     * resolved, the SDK objects are fetched, and docPath is checked last.
     */
    @JSMethod(uiThread = false)
    public void init(JSONObject options, JSCallback callback) {
        // 申请权限
        checkPermission();

        // getBooleanValue is only reached when the key exists, so a missing isServerAuth leaves
        // isAuth false.
        isAuth = options.containsKey("isServerAuth") ? options.getBooleanValue("isServerAuth") : false;
        // Authorisation needs both isServerAuth true and an sdkAppId. For example, {isServerAuth:
        // true} with no sdkAppId falls to the else branch and ends with isAuth false.
        if (isAuth && options.containsKey("sdkAppId")) {
            // 需要进行服务端校验是否在服务中
            String packageName = getContext().getPackageName();   // 包名
            // The key is known to exist here, but a non-numeric value would still come back as 0
            // from getIntValue.
            int sdkAppId = options.getIntValue("sdkAppId");
            JSONObject data = new JSONObject();
            data.put("sdkAppId", sdkAppId);
            data.put("packageName", packageName);
            data.put("module", "trtc");
            // The server path can be overridden per call; without authPath the default route is
            // used.
            String authPath = options.containsKey("authPath") ? options.getString("authPath") : "/app/trtc/auth";
            // The boolean returned by checkAuth replaces isAuth, and that value later gates the
            // userSig lookup, strRoomId, updateLocalView and updateRemoteView. The call blocks
            // until it returns.
            isAuth = RYTrtcUtils.getInstance().checkAuth(authPath, data);
        } else {
            // Resets isAuth, so a second init without server auth turns off features that an
            // earlier init allowed.
            isAuth = false;
        }

        // 初始化渲染view(适用于多视图场景)
        mRemoteViews = new HashMap<String, TXCloudVideoView>();
        // 数据模型
        dataModel = RYTrtcDataModel.getInstance();
        // 初始化trtc
        mTRTCCloud = TRTCCloud.sharedInstance(getContext());
        // 设备管理
        mDeviceManager = mTRTCCloud.getDeviceManager();
        // 美颜管理
        mBeautyManager = mTRTCCloud.getBeautyManager();
        // 音效管理
        mAudioEffectManager = mTRTCCloud.getAudioEffectManager();

        // docPath is checked only after the SDK objects are set, so a failed init still leaves
        // mTRTCCloud and the managers usable, but docPath stays unset or keeps its previous value.
        if(options.containsKey("docPath")) {
            // 保存到指定位置应用内
            docPath = options.getString("docPath");
            // 创建文件夹
            File dir = new File(docPath);
            // mkdirs creates the whole chain of missing parent directories, not just the last one.
            if(!dir.exists()) {
                dir.mkdirs();
            }
            // Success carries {status: true}; there is no other data in the reply.
            callbackSucc(callback);
        } else {
            // Sent through callbackFail, so JS receives code 911 with this message rather than
            // code 110.
            callbackFail(callback, "docPath参数为必填项, 必须为plus.io.convertLocalFileSystemURL('_doc')的系统路径");
        }

    
    }

    /**
     * 监听trtc
     */
    @JSMethod(uiThread = false)
    public void setTrtcListener(JSONObject options ,JSCallback callback) {
        // 保存回调事件
        rtcListenCallback = callback;
        // Each call builds a new listener object and replaces the one the SDK held before. The
        // handlers read rtcListenCallback when an event fires, so the newest callback receives
        // every event.
        mTRTCCloud.setListener(getTRTCCloudListener());
        // The first reply on the stored callback is {status: true}, sent with invokeAndKeepAlive
        // so the same JS function can go on receiving event objects afterwards.
        JSONObject data = new JSONObject();
        data.put("status", true);
        // Must use invokeAndKeepAlive; a plain invoke would let Weex release the callback, and
        // later events would have nowhere to go.
        rtcListenCallback.invokeAndKeepAlive(data);
    }

    /**
     * 声明TRTC的回调接口，该接口用于接收来自SDK的各种状态通知，如状态数据、网络质量、首帧视频、首帧音频、警告、错误、统计等事件通知。
     */
    private TRTCCloudListener getTRTCCloudListener() {
        // Each handler calls super, returns early when rtcListenCallback is null, then sends a
        // JSON object whose eventType names the event. Because the field is read at event time,
        // removeTrtcListener silences events that are already queued.
        return new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                // super runs before the null check, so the base TRTCCloudListener behaviour
                // happens even when no JS callback is registered.
                super.onError(errCode, errMsg, extraInfo);
                // Guards against events that arrive after removeTrtcListener has cleared the
                // callback.
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onError");
                data.put("errCode", errCode);
                data.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
                super.onWarning(warningCode, warningMsg, extraInfo);
                if(rtcListenCallback == null) return;
                
            }

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onEnterRoom");
                // result is forwarded unchanged as a long; JS reads the SDK's own meaning of its
                // sign and size.
                data.put("result", result);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onExitRoom");
                // reason is the SDK's raw int, with no mapping through dataModel.
                data.put("reason", reason);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
                super.onSwitchRole(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // The eventType is the same either way. On success the payload has only eventType;
                // on failure errCode and errMsg are added, so JS detects failure by the presence
                // of errCode. For example, errCode 0 gives {eventType: "onSwitchRole"}.
                if(errCode == 0) {
                    data.put("eventType", "onSwitchRole");
                } else {
                    data.put("eventType", "onSwitchRole");
                    data.put("errCode", errCode);
                    data.put("errMsg", errMsg);
                }
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
                super.onConnectOtherRoom(userId, errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // On success the payload carries the userId of the other room's anchor; on failure
                // it carries errCode and errMsg instead, and no userId.
                if(errCode == 0) {
                    data.put("eventType", "onConnectOtherRoom");
                    data.put("userId", userId);
                } else {
                    data.put("eventType", "onConnectOtherRoom");
                    data.put("errCode", errCode);
                    data.put("errMsg", errMsg);
                }

                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onDisConnectOtherRoom(int errCode, String errMsg) {
                super.onDisConnectOtherRoom(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // The eventType is spelled onDisconnectOtherRoom with a lowercase c, unlike the
                // SDK callback name, and JS has to match this exact spelling.
                if(errCode == 0) {
                    data.put("eventType", "onDisconnectOtherRoom");
                } else {
                    data.put("eventType", "onDisconnectOtherRoom");
                    data.put("errCode", errCode);
                    data.put("errMsg", errMsg);
                } 

                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onSwitchRoom(int errCode, String errMsg) {
                super.onSwitchRoom(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // Same success and failure shape as onSwitchRole: errCode and errMsg appear only
                // when errCode is non-zero.
                if(errCode == 0) {
                    data.put("eventType", "onSwitchRoom");
                } else {
                    data.put("eventType", "onSwitchRoom");
                    data.put("errCode", errCode);
                    data.put("errMsg", errMsg);
                }

                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                if(rtcListenCallback == null) return;
            
                JSONObject data = new JSONObject();
                // Fires when a remote user joins. startRemoteView is what later creates a view for
                // that user.
                data.put("eventType", "onRemoteUserEnterRoom");
                data.put("userId", userId);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onRemoteUserLeaveRoom");
                data.put("userId", userId);
                // reason is forwarded as the SDK's raw int.
                data.put("reason", reason);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
                super.onUserVideoAvailable(userId, isVideoAvailable);
                if(rtcListenCallback == null) return;
                
                JSONObject data = new JSONObject();
                data.put("eventType", "onUserVideoAvailable");
                data.put("userId", userId);
                // The flag goes out under the key available, the same key the sub-stream and audio
                // events use.
                data.put("available", isVideoAvailable);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                super.onUserSubStreamAvailable(userId, available);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onUserSubStreamAvailable");
                data.put("userId", userId);
                // Uses the same payload shape as onUserVideoAvailable, so JS tells the two apart
                // only by eventType.
                data.put("available", available);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
                super.onUserAudioAvailable(userId, isAudioAvailable);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onUserAudioAvailable");
                data.put("userId", userId);
                // Audio availability also goes out under available, in a separate event from
                // video.
                data.put("available", isAudioAvailable);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                super.onFirstVideoFrame(userId, streamType, width, height);
                if(rtcListenCallback == null) return;

                // The SDK's stream type is turned into the JS-side numbering by
                // dataModel.jsStreamType; width and height are passed through unchanged.
                int jsStreamType = dataModel.jsStreamType(streamType);
                JSONObject data = new JSONObject();
                data.put("eventType", "onFirstVideoFrame");
                data.put("userId", userId);
                data.put("streamType", jsStreamType);
                data.put("width", width);
                data.put("height", height);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                super.onFirstAudioFrame(userId);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onFirstAudioFrame");
                data.put("userId", userId);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                super.onSendFirstLocalVideoFrame(streamType);
                if(rtcListenCallback == null) return;
                // Mapped in the same way as onFirstVideoFrame, so JS sees one numbering for stream
                // types everywhere.
                int jsStreamType = dataModel.jsStreamType(streamType);
                JSONObject data = new JSONObject();
                data.put("eventType", "onSendFirstLocalVideoFrame");
                data.put("streamType", jsStreamType);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                super.onSendFirstLocalAudioFrame();
                if(rtcListenCallback == null) return;
                
                JSONObject data = new JSONObject();
                // Has no fields besides eventType.
                data.put("eventType", "onSendFirstLocalAudioFrame");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                super.onNetworkQuality(trtcQuality, arrayList);
                if(rtcListenCallback == null) return;
                
            }

            @Override
            public void onStatistics(TRTCStatistics trtcStatistics) {
                super.onStatistics(trtcStatistics);
                if(rtcListenCallback == null) return;
                
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                if(rtcListenCallback == null) return;
                JSONObject data = new JSONObject();
                // The connection events (lost, retrying, recovered) carry only their eventType.
                data.put("eventType", "onConnectionLost");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onTryToReconnect() {
                super.onTryToReconnect();
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onTryToReconnect");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onConnectionRecovery() {
                super.onConnectionRecovery();
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onConnectionRecovery");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int finishedCount, int totalCount) {
                super.onSpeedTest(trtcSpeedTestResult, finishedCount, totalCount);
                if(rtcListenCallback == null) return;
                
            }

            @Override
            public void onCameraDidReady() {
                super.onCameraDidReady();
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // Both device-ready events carry only their eventType.
                data.put("eventType", "onCameraDidReady");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onMicDidReady() {
                super.onMicDidReady();
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onMicDidReady");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onAudioRouteChanged(int newRoute, int oldRoute) {
                super.onAudioRouteChanged(newRoute, oldRoute);
                if(rtcListenCallback == null) return;

                // Both routes go through jsAudioRoute, so the numbers JS receives match what it
                // passes to setAudioRoute before hyDeviceAudioRoute maps them.
                int jsOldRoute = dataModel.jsAudioRoute(oldRoute);
                int jsNewRoute = dataModel.jsAudioRoute(newRoute);

                JSONObject data = new JSONObject();
                data.put("eventType", "onAudioRouteChanged");
                data.put("oldRoute", jsOldRoute);
                data.put("newRoute", jsNewRoute);

                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                super.onUserVoiceVolume(userVolumes, totalVolume);
                if(rtcListenCallback == null) return;
                
                // dataModel builds the per-user list as a JSONArray; totalVolume goes out
                // unchanged next to it.
                JSONArray array = dataModel.jsVolumeInfoList(userVolumes);

                JSONObject data = new JSONObject();
                data.put("eventType", "onUserVoiceVolume");
                data.put("userVolumes", array);
                data.put("totalVolume", totalVolume);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
                if(rtcListenCallback == null) return;

                // The text stays null if decoding throws. UTF-8 is a charset every Java platform
                // must support, so the catch branch is not expected to run.
                String mes = null;
                try {
                    mes = new String(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                JSONObject data = new JSONObject();
                // The payload keys are userId, cmdId, seq and message, with message already
                // decoded to a String.
                data.put("eventType", "onRecvCustomCmdMsg");
                data.put("userId", userId);
                data.put("cmdId", cmdID);
                data.put("seq", seq);
                data.put("message", mes);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
                super.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onMissCustomCmdMsg");
                data.put("userId", userId);
                // JS reads the command id for this event from the key comId, while the receive
                // event uses cmdId.
                data.put("comId", cmdID);
                data.put("errCode", errCode);
                data.put("missed", missed);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onRecvSEIMsg(String userId, byte[] message) {
                super.onRecvSEIMsg(userId, message);
                if(rtcListenCallback == null) return;

                String seiData = null;
                try {
                    // SEI bytes are decoded as UTF-8 text, which matches how sendSEIMsg encodes
                    // its msg.
                    seiData = new String(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                JSONObject data = new JSONObject();
                data.put("eventType", "onRecvSEIMsg");
                data.put("userId", userId);
                data.put("data", seiData);

                rtcListenCallback.invokeAndKeepAlive(data);

            }

            @Override
            public void onStartPublishing(int errCode, String errMsg) {
                super.onStartPublishing(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // The publishing and CDN events always include errCode and errMsg, even on
                // success, unlike the room events above that add them only on failure.
                data.put("eventType", "onStartPublishing");
                data.put("errCode", errCode);
                data.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onStopPublishing(int errCode, String errMsg) {
                super.onStopPublishing(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onStopPublishing");
                data.put("errCode", errCode);
                data.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onStartPublishCDNStream(int errCode, String errMsg) {
                super.onStartPublishCDNStream(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onStartPublishCDNStream");
                data.put("errCode", errCode);
                data.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onStopPublishCDNStream(int errCode, String errMsg) {
                super.onStopPublishCDNStream(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onStopPublishCDNStream");
                data.put("errCode", errCode);
                data.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onSetMixTranscodingConfig(int errCode, String errMsg) {
                super.onSetMixTranscodingConfig(errCode, errMsg);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // Reports the outcome of setMixTranscodingConfig; the method itself replies with
                // success before this event arrives.
                data.put("eventType", "onSetMixTranscodingConfig");
                data.put("errCode", errCode);
                data.put("errMsg", errMsg);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onScreenCaptureStarted() {
                super.onScreenCaptureStarted();
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                // The screen-capture events pair with startScreenCapture, pauseScreenCapture and
                // resumeScreenCapture, and carry only their eventType.
                data.put("eventType", "onScreenCaptureStarted");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onScreenCapturePaused() {
                super.onScreenCapturePaused();
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onScreenCapturePaused");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onScreenCaptureResumed() {
                super.onScreenCaptureResumed();
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onScreenCaptureResumed");
                rtcListenCallback.invokeAndKeepAlive(data);
            }

            @Override
            public void onScreenCaptureStopped(int reason) {
                super.onScreenCaptureStopped(reason);
                if(rtcListenCallback == null) return;

                JSONObject data = new JSONObject();
                data.put("eventType", "onScreenCaptureStopped");
                // The stop reason is the SDK's raw int.
                data.put("reason", reason);
                rtcListenCallback.invokeAndKeepAlive(data);
            }

        };
    }

    /**
     * 移除监听trtc事件
     */
    @JSMethod(uiThread = false)
    public void removeTrtcListener(JSONObject options, JSCallback callback) {
        // 清空TRTC的回调接口
        mTRTCCloud.setListener(null);

        // The SDK listener is cleared first so no new event reaches a handler. Nulling the field
        // then makes any handler already running return at its null check.
        if(rtcListenCallback != null) {
            // 清空回调
            rtcListenCallback = null;
        }

        // This callback is separate from the stored listener callback and gets a single {status:
        // true}.
        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void destroy(JSONObject options, JSCallback callback) {
        // 销毁实例
        TRTCCloud.destroySharedInstance();
        // mTRTCCloud and the manager fields are not cleared here. A later init is what fetches a
        // new shared instance and reassigns them.
        callbackSucc(callback);
    }

    /**
     * 房间设置
     */

    /**
     * 进入房间
     */
    @JSMethod(uiThread = false)
    public void enterRoom(JSONObject options, JSCallback callback) {
        // All three keys must be present, or the call stops with code 110 through callbackParam.
        // Only presence is checked, not the value type.
        if(!options.containsKey("sdkAppId") || !options.containsKey("userId") || !options.containsKey("roomId")) {
                callbackParam(callback, "sdkAppId、userId和roomId参数为必填");
                return;
        }
        
        // roomId is still required when strRoomId is given below; it is read as an int either way.
        int sdkAppId = options.getIntValue("sdkAppId");
        String userId = options.getString("userId");
        int roomId = options.getIntValue("roomId");

        String userSig;
        // userSig comes either from options or, only when isAuth is true, from the server. A
        // missing userSig with isAuth false stops with code 110.
        if(options.containsKey("userSig")) {
            // 直接获取
            userSig = options.getString("userSig");
        } else {
            if(!isAuth) {
                callbackParam(callback, "userSig参数为必填");
                return;
            }

            // 从服务端获取
            String authPath = options.containsKey("urlPath") ? options.getString("urlPath") : "/app/trtc/getusersig";
            // Blocks this non-UI thread until RYTrtcUtils returns. The key for the path here is
            // urlPath, not the authPath that init reads.
            userSig = RYTrtcUtils.getInstance().getUserSig(authPath, userId);
        }


        // 设置trtc参数
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.roomId = roomId;
        trtcParams.userSig = userSig;

        // role is optional. Without it, TRTCParams keeps the role it was constructed with.
        if(options.containsKey("role")) {
            int role = options.getIntValue("role");
            trtcParams.role = dataModel.hyRole(role);
        }

        if(options.containsKey("streamId")) {
            // streamId is copied unchanged when present.
            trtcParams.streamId = options.getString("streamId");
        }

        // 使用字符串房间号 需要注册到服务端
        if(options.containsKey("strRoomId")) {
            // A string room id is allowed only after successful server authorisation; otherwise
            // the call stops with code 110 before entering.
            if(!isAuth) {
                callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
                return;
            }
            // Set in addition to the numeric roomId already copied into trtcParams.
            trtcParams.strRoomId = options.getString("strRoomId");
        }

        // 应用场景
        int scence = options.getIntValue("scence");
        // A missing scence reads as 0 through getIntValue and is then mapped like any other value.
        int hyScence = dataModel.hyAppScence(scence);
        // An unmapped scene stops before entering the room.
        if(hyScence == -1) {
            // Sent through callbackFail, so JS gets code 911 rather than the parameter code 110.
            callbackFail(callback, "scence参数值非法");
            return;
        }
        
        // 进入特定房间
        mTRTCCloud.enterRoom(trtcParams, hyScence);

        // Success here only means the request was handed to the SDK. Whether the room was entered
        // arrives later as the onEnterRoom event.
        callbackSucc(callback);
    }

    /**
     * 退出房间
     */
    @JSMethod(uiThread = false)
    public void exitRoom(JSONObject options, JSCallback callback) {
        // Completion is reported later through onExitRoom; the reply here only confirms the call
        // was made.
        mTRTCCloud.exitRoom();
        callbackSucc(callback);
    }

    /**
     * 切换角色
     */
    @JSMethod(uiThread = false)
    public void switchRole(JSONObject options, JSCallback callback) {
        // Returns code 110 when role is missing, before any mapping.
        if (!options.containsKey("role")) {
            callbackParam(callback, "role参数为必填");
            return;
        }
        
        int role = options.getIntValue("role");
        // Converts the JS role number to the SDK value; -1 marks a number that has no mapping.
        int hyRole = dataModel.hyRole(role);

        // Unknown roles are refused, the same as enterRoom's unknown scenes.
        if(hyRole == -1) {
            callbackFail(callback, "role参数值非法");
            return;
        }
        
        // The result of the switch comes back as the onSwitchRole event.
        mTRTCCloud.switchRole(hyRole);
        callbackSucc(callback);
    }

    /**
     * 请求跨房通话（主播 PK）
     */
    @JSMethod(uiThread = false)
    public void connectOtherRoom(JSONObject options, JSCallback callback) {
        if(!options.containsKey("roomId") || !options.containsKey("userId")) {
            // Both keys are required and are packed into the JSON the SDK expects.
            callbackParam(callback, "roomId和userId参数为必填");
            return;
        }

        int roomId = options.getIntValue("roomId");
        String userId = options.getString("userId");

        // The SDK takes its argument as a JSON string, so the two values are packed as {"roomId":
        // n, "userId": "..."} and serialised with toString.
        JSONObject data = new JSONObject();
        data.put("roomId", roomId);
        data.put("userId", userId);

        // The outcome arrives as onConnectOtherRoom, which carries the userId on success.
        mTRTCCloud.ConnectOtherRoom(data.toString());
        callbackSucc(callback);
    }

    /**
     * 结束跨房通话（主播 PK）
     */
    @JSMethod(uiThread = false)
    public void disconnectOtherRoom(JSONObject options, JSCallback callback) {
        // The outcome arrives as onDisconnectOtherRoom.
        mTRTCCloud.DisconnectOtherRoom();
        callbackSucc(callback);
    }

    /**
     * 设置音视频数据的默认接收模式
     */
    @JSMethod(uiThread = false)
    public void setDefaultStreamRecvMode(JSONObject options, JSCallback callback) {
        // Missing keys read as false. For example, {isAudioAuto: true} with no isVideoAuto
        // receives audio automatically but waits for startRemoteView before pulling video.
        boolean auto_recv_audio = options.getBooleanValue("isAudioAuto");
        boolean auto_recv_video = options.getBooleanValue("isVideoAuto");

        mTRTCCloud.setDefaultStreamRecvMode(auto_recv_audio, auto_recv_video);
        callbackSucc(callback);
    }

    /**
     * 多房间功能-创建子房间
     */
    @JSMethod(uiThread = false)
    public void createSubCloud(JSONObject options, JSCallback callback) {
        // Only one sub-cloud reference is kept; a second call replaces it, and destroySubCloud
        // acts only on the most recent one.
        mSubCloud = mTRTCCloud.createSubCloud();
        callbackSucc(callback);
    }

    /**
     * 多房间功能-销毁子房间
     */
    @JSMethod(uiThread = false)
    public void destroySubCloud(JSONObject options, JSCallback callback) {
        // Passes whatever mSubCloud currently holds, which is null if createSubCloud never ran.
        mTRTCCloud.destroySubCloud(mSubCloud);
        callbackSucc(callback);
    }

    /**
     * 设置旁路直播和自定义直播
     */

    /**
     * 开启旁路直播
     */
    @JSMethod(uiThread = false)
    public void startPublishing(JSONObject options, JSCallback callback) {
        // Both keys must be present; streamType is then validated by mapping below.
        if(!options.containsKey("streamId") || !options.containsKey("streamType")) {
            callbackParam(callback, "streamId和streamType参数为必填");
            return;
        }

        String streamId = options.getString("streamId");
        int streamType = options.getIntValue("streamType");
        // Maps the JS stream type; -1 means the number has no SDK counterpart.
        int hyStreamType = dataModel.hyVideoStreamType(streamType);
        // An unknown stream type is refused.
        if(hyStreamType == -1) {
            callbackFail(callback, "streamType参数值非法");
            return;
        }

        // The outcome is reported later through the onStartPublishing event.
        mTRTCCloud.startPublishing(streamId, hyStreamType);
        callbackSucc(callback);
    }

    /**
     * 停止旁路直播
     */
    @JSMethod(uiThread = false)
    public void stopPublishing(JSONObject options, JSCallback callback) {
        // The outcome is reported later through onStopPublishing.
        mTRTCCloud.stopPublishing();
        callbackSucc(callback);
    }

    /**
     * 启动 CDN 转推
     */
    @JSMethod(uiThread = false)
    public void startPublishCDNStream(JSONObject options, JSCallback callback) {
        // All three keys are needed. appId and bizId are read as ints, and url is passed through
        // unchanged.
        if(!options.containsKey("appId") || !options.containsKey("bizId") || !options.containsKey("url")) {
            callbackParam(callback, "appId、bizId和url参数为必填");
            return;
        }

        int appId = options.getIntValue("appId");
        int bizId = options.getIntValue("bizId");
        String url = options.getString("url");

        TRTCCloudDef.TRTCPublishCDNParam params= new TRTCCloudDef.TRTCPublishCDNParam();
        params.appId = appId;
        params.bizId = bizId;
        params.url = url;

        // The outcome is reported later through onStartPublishCDNStream.
        mTRTCCloud.startPublishCDNStream(params);
        callbackSucc(callback);
    }

    /**
     * 停止 CDN 转推
     */
    @JSMethod(uiThread = false)
    public void stopPublishCDNStream(JSONObject options, JSCallback callback) {
        // The outcome is reported later through onStopPublishCDNStream.
        mTRTCCloud.stopPublishCDNStream();
        callbackSucc(callback);
    }

    /**
     * 更新云端的转码参数
     */
    @JSMethod(uiThread = false)
    public void setMixTranscodingConfig(JSONObject options, JSCallback callback) {
        // dataModel reads the whole options object into the transcoding config; no key is checked
        // here.
        TRTCCloudDef.TRTCTranscodingConfig params = dataModel.hyTranscodingConfig(options);
        // The outcome is reported through the onSetMixTranscodingConfig event.
        mTRTCCloud.setMixTranscodingConfig(params);
        callbackSucc(callback);
    }

    /**
     * 本地预览
     */

    /**
     * 启动视频采集和渲染
     */
    @JSMethod(uiThread = true)
    public void startLocalPreview(JSONObject options, JSCallback callback) {
        // rect must be present; its x, y, w and h are read in dp.
        if(!options.containsKey("rect")) {
            callbackParam(callback, "rect参数为必填");
            return;
        }

        JSONObject rect = options.getJSONObject("rect");
        // Each value is converted from dp to pixels; a missing field reads as 0, so a rect without
        // w or h gives a zero-size view.
        int x = dipToPix(rect.getIntValue("x"));
        int y = dipToPix(rect.getIntValue("y"));
        int w = dipToPix(rect.getIntValue("w"));
        int h = dipToPix(rect.getIntValue("h"));
        // Width and height go into the layout params, and x and y become the left and top margins,
        // which place the view's top-left corner inside the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(x, y, 0, 0);
        // A new view is created on every call, and mLocalView points at the newest one, which
        // updateLocalView later moves.
        mLocalView = new TXCloudVideoView(getContext());
        mContainer.addView(mLocalView, params);
        boolean isFront = options.getBooleanValue("isFront");
        // isFront missing reads as false, which the SDK takes as the rear camera.
        mTRTCCloud.startLocalPreview(isFront, mLocalView);
        callbackSucc(callback);
    }

    /**
     * 更新本地渲染视图
     */
    @JSMethod(uiThread = true)
    public void updateLocalView(JSONObject options, JSCallback callback) {
        // Returns code 110 through callbackParam unless init completed server authorisation.
        if(!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // Needs startLocalPreview to have run first, since mLocalView is only set there.
        if(options.containsKey("rect")) {
            // 更新位置
            JSONObject rect = options.getJSONObject("rect");
            // Converted from dp the same way as in startLocalPreview, so a JS rect describes the
            // same area in both calls.
            int x = dipToPix(rect.getIntValue("x"));
            int y = dipToPix(rect.getIntValue("y"));
            int w = dipToPix(rect.getIntValue("w"));
            int h = dipToPix(rect.getIntValue("h"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.setMargins(x, y, 0, 0);
            // Replacing the layout params moves and resizes the view in place, keeping its SDK
            // binding.
            mLocalView.setLayoutParams(params);
        }

        // isFront defaults to false, which leaves the stacking order unchanged.
        boolean isFront = false;
        if (options.containsKey("isFront")) {
            isFront = options.getBooleanValue("isFront");
        }
        if(isFront) {
            // 置前
            mLocalView.bringToFront();
            mContainer.requestLayout();
            mContainer.invalidate();
        }
        callbackSucc(callback);
    }

    /**
     * 停止本地预览
     */
    @JSMethod(uiThread = true)
    public void stopLocalPreview(JSONObject options, JSCallback callback) {
        // The preview view itself stays in the container; only the SDK capture and rendering stop.
        mTRTCCloud.stopLocalPreview();
        callbackSucc(callback);
    }

    /**
     * 暂停/恢复发布本地的视频流
     */
    @JSMethod(uiThread = false)
    public void muteLocalVideo(JSONObject options, JSCallback callback) {
        // A missing isMute reads as false, so the call resumes publishing.
        boolean isMute = options.getBooleanValue("isMute");
        mTRTCCloud.muteLocalVideo(isMute);
        callbackSucc(callback);
    }

    /**
     * 设置视频画面暂停时的替代图片
     */
    @JSMethod(uiThread = false)
    public void setVideoMuteImage(JSONObject options, JSCallback callback) {
        // img is a file path and fps the frame rate at which the substitute image is sent.
        if(!options.containsKey("img") || !options.containsKey("fps")) {
            callbackParam(callback, "img和fps参数为必填");
            return;
        }

        String img = options.getString("img");
        int fps = options.getIntValue("fps");

        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that value is passed to the SDK unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(img);
        mTRTCCloud.setVideoMuteImage(bitmap, fps);
        callbackSucc(callback);
    }

    /**
     * 拉取视频流和渲染
     */

    @JSMethod(uiThread = true)
    public void startRemoteView(JSONObject options, JSCallback callback) {
        // All three keys must be present before a view is created.
        if(!options.containsKey("userId") ||
                !options.containsKey("rect") || !options.containsKey("streamType")) {
            callbackParam(callback, "userId和rect参数为必填");
            return;
        }

        String userId = options.getString("userId");
        JSONObject rect = options.getJSONObject("rect");
        // Converted from dp to pixels like the local preview rect; missing fields become 0.
        int x = dipToPix(rect.getIntValue("x"));
        int y = dipToPix(rect.getIntValue("y"));
        int w = dipToPix(rect.getIntValue("w"));
        int h = dipToPix(rect.getIntValue("h"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(x, y, 0, 0);
        TXCloudVideoView remoteView = new TXCloudVideoView(getContext());
        // One view per userId. A second call for the same user replaces the map entry and takes
        // the earlier view out of the container.
        TXCloudVideoView oldView = mRemoteViews.put(userId, remoteView);
        if(oldView != null) {
            mContainer.removeView(oldView);
        }
        // Added after the old view has been removed, so the container holds at most one view per
        // user from this method.
        mContainer.addView(remoteView, params);

        int streamType = options.getIntValue("streamType");
        // The JS stream type is mapped before the view is bound to that user's stream.
        int hyStreamType = dataModel.hyVideoStreamType(streamType);
        mTRTCCloud.startRemoteView(userId, hyStreamType, remoteView);

        callbackSucc(callback);
    }

    /**
     * 更新远端渲染视图控件
     */
    @JSMethod(uiThread = true)
    public void updateRemoteView(JSONObject options, JSCallback callback) {
        // Gated on isAuth like updateLocalView, returning code 110 when init did not authorise.
        if(!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        // userId selects the view that startRemoteView stored in mRemoteViews.
        if(!options.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }

        String userId = options.getString("userId");
        // Null when startRemoteView was never called for this user, and both branches below then
        // dereference it.
        TXCloudVideoView remoteView = mRemoteViews.get(userId);

        if(options.containsKey("rect")) {
            // 更新位置
            JSONObject rect = options.getJSONObject("rect");
            // The same dp-to-pixel conversion as startRemoteView, so rects are interpreted the
            // same way.
            int x = dipToPix(rect.getIntValue("x"));
            int y = dipToPix(rect.getIntValue("y"));
            int w = dipToPix(rect.getIntValue("w"));
            int h = dipToPix(rect.getIntValue("h"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.setMargins(x, y, 0, 0);
            remoteView.setLayoutParams(params);
        }

        // isFront defaults to false, which leaves the stacking order unchanged.
        boolean isFront = false;
        if (options.containsKey("isFront")) {
            isFront = options.getBooleanValue("isFront");
        }
        if(isFront) {
            // 置前
            remoteView.bringToFront();
            mContainer.requestLayout();
            mContainer.invalidate();
        }
        callbackSucc(callback);
    }
    

    /**
     * 停止拉取远端视频流并销毁渲染视图
     */
    @JSMethod(uiThread = true)
    public void stopRemoteView(JSONObject options, JSCallback callback) {
        // streamType is required because the SDK stops one stream type at a time.
        if(!options.containsKey("userId") || !options.containsKey("streamType")) {
            callbackParam(callback, "userId和streamType参数为必填");
            return;
        }

        String userId = options.getString("userId");
        int streamType = options.getIntValue("streamType");
        int hyStreamType = dataModel.hyVideoStreamType(streamType);

        TXCloudVideoView remoteView = mRemoteViews.get(userId);
        // Removes the view from the layout but leaves it in mRemoteViews, so updateRemoteView
        // can still find it afterwards.
        mContainer.removeView(remoteView);

        // Called after the view is gone from the layout, so nothing is left on screen for this
        // user.
        mTRTCCloud.stopRemoteView(userId, hyStreamType);
        callbackSucc(callback);
    }

    /**
     * 停止拉取所有远端视频流并销毁渲染视图
     */
    @JSMethod(uiThread = true)
    public void stopAllRemoteView(JSONObject options, JSCallback callback) {
        // 移除所有视频view
        Iterator<Map.Entry<String, TXCloudVideoView>> iter = mRemoteViews.entrySet().iterator();
        // Removing through the iterator empties the map while walking it, which a direct
        // map.remove inside the loop would not allow.
        while(iter.hasNext()) {
            Map.Entry<String, TXCloudVideoView> entry = iter.next();
            TXCloudVideoView view = entry.getValue();
            mContainer.removeView(view);
            iter.remove();
        }

        // After the loop both the container and mRemoteViews hold no remote views, so a later
        // updateRemoteView finds none.
        mTRTCCloud.stopAllRemoteView();
        callbackSucc(callback);
    }

    /**
     * 暂停/恢复接收指定的远端视频流
     */

    @JSMethod(uiThread = false)
    public void muteRemoteVideoStream(JSONObject options, JSCallback callback) {
        // userId is required; isMute reads false when missing, which resumes that user's video.
        if(!options.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }

        String userId = options.getString("userId");
        boolean isMute = options.getBooleanValue("isMute");

        mTRTCCloud.muteRemoteVideoStream(userId, isMute);
        callbackSucc(callback);
    }

    /**
     * 暂停/恢复接收所有远端视频流
     */
    @JSMethod(uiThread = false)
    public void muteAllRemoteVideoStreams(JSONObject options, JSCallback callback) {
        // A missing isMute reads as false, which resumes every remote video stream.
        boolean isMute = options.getBooleanValue("isMute");

        mTRTCCloud.muteAllRemoteVideoStreams(isMute);
        callbackSucc(callback);
    }

    /**
     * 视频质量设置
     */

    @JSMethod(uiThread = false)
    public void setVideoEncoderParam(JSONObject options, JSCallback callback) {
        // This required key is reported through callbackFail, so JS gets code 911 here rather than
        // 110.
        if(!options.containsKey("videoEncParam")) {
            callbackFail(callback, "videoEncParam参数为必填");
            return;
        }

        JSONObject videoEncParam = options.getJSONObject("videoEncParam");
        // dataModel reads the nested videoEncParam object into the SDK's encoder settings.
        TRTCCloudDef.TRTCVideoEncParam parm = dataModel.hyVideoEncParam(videoEncParam);
        // A null encoder param is refused. The missing-key case uses callbackFail (911) too, not
        // the parameter code.
        if(parm == null) {
            callbackFail(callback, "videoEncParam参数值非法");
            return;
        }

        mTRTCCloud.setVideoEncoderParam(parm);

        callbackSucc(callback);
    }

    /**
     * 设置网络流控相关参数
     */
    @JSMethod(uiThread = false)
    public void setNetworkQosParam(JSONObject options, JSCallback callback) {
        // Both keys are required before either is mapped.
        if(!options.containsKey("preference") || !options.containsKey("mode")) {
            callbackParam(callback, "preference和mode参数为必填");
            return;
        } 
        
        // 画质偏好
        int preference = options.getIntValue("preference");
        // preference and mode are each converted by their own dataModel mapping.
        int hyPreference = dataModel.hyVideoQosPreference(preference);
        // 控制模式
        int mode = options.getIntValue("mode");
        int hyMode = dataModel.hyControlMode(mode);

        // 具体参数设置
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        param.preference = hyPreference;
        param.controlMode = hyMode;

        mTRTCCloud.setNetworkQosParam(param);
        callbackSucc(callback);
    }

    /**
     * 设置本地图像的渲染参数
     */
    @JSMethod(uiThread = false)
    public void setLocalRenderParams(JSONObject options, JSCallback callback) {
        // All three keys are required; their values are mapped separately below.
        if(!options.containsKey("fillMode") || !options.containsKey("mirrorType") || 
            !options.containsKey("rotation")) {
            callbackParam(callback, "fillMode、mirrorType和rotation参数为必填");
            return;
        }

        // 图像填充 模式
        int fillMode = options.getIntValue("fillMode");
        // Fill, mirror and rotation each pass through their own dataModel mapping before going
        // into TRTCRenderParams.
        int hyFillMode = dataModel.hyVideoRenderMode(fillMode);
        // 图像镜像 模式
        int mirrorType = options.getIntValue("mirrorType");
        int hyMirrorType = dataModel.hyVideoMirrorType(mirrorType);
        // 图像旋转 模式
        int rotation = options.getIntValue("rotation");
        int hyRotation = dataModel.hyVideoRotation(rotation);

        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.fillMode = hyFillMode;
        params.mirrorType = hyMirrorType;
        params.rotation = hyRotation;

        mTRTCCloud.setLocalRenderParams(params);

        callbackSucc(callback);
    }

    /**
     * 设置远端图像的渲染模式
     */

    @JSMethod(uiThread = false)
    public void setRemoteRenderParams(JSONObject options, JSCallback callback) {
        // The render settings arrive nested under renderParams, unlike setLocalRenderParams, which
        // reads them from the top level.
        if(!options.containsKey("userId") || !options.containsKey("streamType") 
                || !options.containsKey("renderParams")) {
            callbackParam(callback, "userId、streamType和renderParams参数为必填");
            return;
        }

        String userId = options.getString("userId");
        int streamType = options.getIntValue("streamType");
        int hyStreamType = dataModel.hyVideoStreamType(streamType);
        // Only the presence of renderParams is checked; a nested key that is missing reads as 0
        // before mapping.
        JSONObject data = options.getJSONObject("renderParams");

        // 图像填充 模式
        int fillMode = data.getIntValue("fillMode");
        int hyFillMode = dataModel.hyVideoRenderMode(fillMode);
        // 图像镜像 模式
        int mirrorType = data.getIntValue("mirrorType");
        int hyMirrorType = dataModel.hyVideoMirrorType(mirrorType);
        // 图像旋转 模式
        int rotation = data.getIntValue("rotation");
        int hyRotation = dataModel.hyVideoRotation(rotation);

        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.fillMode = hyFillMode;
        params.mirrorType = hyMirrorType;
        params.rotation = hyRotation;

        // Applies to one user and one stream type, so the main and sub streams of a user can be
        // rendered differently.
        mTRTCCloud.setRemoteRenderParams(userId, hyStreamType, params);

        callbackSucc(callback);

    }

    /**
     * 设置编码器输出的画面旋转方向
     */
    @JSMethod(uiThread = false)
    public void setVideoEncoderRotation(JSONObject options, JSCallback callback) {
        if(!options.containsKey("rotation")) {
            callbackParam(callback, "rotation参数为必填");
            return;
        }

        int rotation = options.getIntValue("rotation");
        // Uses hyVideoEncoderRotation, a mapping separate from the render rotation used by the
        // render-params methods.
        int hyRotation = dataModel.hyVideoEncoderRotation(rotation);
        mTRTCCloud.setVideoEncoderRotation(hyRotation);

        callbackSucc(callback);
    }

    /**
     * 设置编码器输出的画面镜像模式
     */
    @JSMethod(uiThread = false)
    public void setVideoEncoderMirror(JSONObject options, JSCallback callback) {
        // A missing isMirror reads as false, which turns encoder mirroring off.
        boolean isMirror = options.getBooleanValue("isMirror");

        mTRTCCloud.setVideoEncoderMirror(isMirror);
        callbackSucc(callback);
    }

    /**
     * 
     *  设置重力感应的适应模式
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setGSensorMode(JSONObject options, JSCallback callback) {
        if(!options.containsKey("mode")) {
            callbackParam(callback, "mode参数为必填");
            return;
        }

        int mode = options.getIntValue("mode");
        // The JS mode number is mapped to the SDK's gravity-sensor mode.
        int hyMode = dataModel.hyGSensorMode(mode);
        mTRTCCloud.setGSensorMode(hyMode);
        callbackSucc(callback);
    }

    /**
     * 大小流设置
     */

    /**
     * 开启小画面编码器参数设置
     */
    @JSMethod(uiThread = false)
    public void enableEncSmallVideoStream(JSONObject options, JSCallback callback) {
        // Only videoEncParam is required; enable reads false when missing, so omitting it turns
        // the small stream off.
        if(!options.containsKey("videoEncParam")) {
            callbackParam(callback, "videoEncParam参数为必填");
            return;
        }

        boolean enable = options.getBooleanValue("enable");
        JSONObject data = options.getJSONObject("videoEncParam");
        // Uses the same dataModel conversion as setVideoEncoderParam, so both accept one JSON
        // shape.
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = dataModel.hyVideoEncParam(data);
        mTRTCCloud.enableEncSmallVideoStream(enable, videoEncParam);
        callbackSucc(callback);
    }

    /**
     * 切换某一路画面的大小流
     */

    @JSMethod(uiThread = false)
    public void setRemoteVideoStreamType(JSONObject options, JSCallback callback) {
        if(!options.containsKey("userId") || !options.containsKey("streamType")) {
            callbackParam(callback, "userId和streamType参数为必填");
            return;
        }

        String userId = options.getString("userId");
        int streamType = options.getIntValue("streamType");
        // The mapped type selects which of the user's streams this device pulls.
        int hyStreamType = dataModel.hyVideoStreamType(streamType);

        mTRTCCloud.setRemoteVideoStreamType(userId, hyStreamType);
        callbackSucc(callback);
    }

    /**
     * 截图
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void snapshotVideo(JSONObject options, JSCallback callback) {
        // All three keys are required. path is relative and is joined to docPath when the snapshot
        // arrives.
        if(!options.containsKey("userId") || !options.containsKey("streamType") 
            || !options.containsKey("path")) {
            callbackParam(callback, "userId、streamType和path参数为必填");
            return;
        }

        String userId = options.getString("userId");
        int streamType = options.getIntValue("streamType");
        int hyStreamType = dataModel.hyVideoStreamType(streamType);

        // Declared final so the anonymous listener below can read it after this method has
        // returned.
        final String path = options.getString("path");

        // The JS callback is not invoked by this method itself; it fires only inside
        // onSnapshotComplete, once the bitmap is saved or saving fails.
        mTRTCCloud.snapshotVideo(userId, hyStreamType,
               new TRTCCloudListener.TRTCSnapshotListener() {
                    @Override
                    public void onSnapshotComplete(Bitmap bitmap) {
                        // 保存图片
                        String fpath = docPath + path;
                        File file = new File(fpath);
                        
                        // 创建文件夹
                        File pdir = file.getParentFile();
                        // Creates any missing directories in the path before the stream opens,
                        // since FileOutputStream does not create them.
                        if(!pdir.exists()) {
                            pdir.mkdirs();
                        }

                        try {
                            FileOutputStream fos = new FileOutputStream(file);

                            // The format comes from the text after the last dot. "jpeg" and "jpg"
                            // give JPEG, case-insensitively; any other name is written as PNG.
                            String fext = path.substring(path.lastIndexOf(".") + 1);
                            // With no dot at all, lastIndexOf gives -1, the substring starts at 0,
                            // the whole path is compared, and PNG is chosen. For example,
                            // "/shots/a.Jpeg" gives JPEG and "/shots/a.webp" gives PNG.
                            Bitmap.CompressFormat compressFormat = null;
                            if(fext.equalsIgnoreCase("jpeg") || fext.equalsIgnoreCase("jpg")) {
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            } else {
                                compressFormat = Bitmap.CompressFormat.PNG;
                            }
                            
                            // Quality 100 sets the highest JPEG quality; PNG is lossless and
                            // ignores this number.
                            bitmap.compress(compressFormat, 100, fos);

                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Failure is reported with code 911, and the method returns before the
                            // success payload is built.
                            callbackFail(callback, "保存失败");
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            callbackFail(callback, "保存失败");
                            return;
                        }
                        
                        JSONObject data = new JSONObject();
                        data.put("status", true);
                        data.put("path", path);
                        // Reports status true with the relative path once the file is written.
                        callback.invoke(data);
                    }
                });
    }

    /**
     * 音量大小
     */

    /**
     * 开启本地音频的采集和上行
     */
    @JSMethod(uiThread = false)
    public void startLocalAudio(JSONObject options, JSCallback callback) {
        // quality is required; its value is mapped to an SDK audio quality before capture starts.
        if(!options.containsKey("quality")) {
            callbackParam(callback, "quality参数为必填");
            return;
        }

        // 音质
        int quality = options.getIntValue("quality");
        int hyQuality = dataModel.hyAudioQuality(quality);

        // 开启采集
        mTRTCCloud.startLocalAudio(hyQuality);

        callbackSucc(callback);
    }

    /**
     * 关闭本地音频的采集和上行
     */
    @JSMethod(uiThread = false)
    public void stopLocalAudio(JSONObject options, JSCallback callback) {
        mTRTCCloud.stopLocalAudio();
        callbackSucc(callback);
    }

    /**
     * 静音本地的音频
     */
    @JSMethod(uiThread = false)
    public void muteLocalAudio(JSONObject options, JSCallback callback) {
        // A missing isMute reads as false, which unmutes the local microphone.
        boolean isMute = options.getBooleanValue("isMute");
        mTRTCCloud.muteLocalAudio(isMute);
        callbackSucc(callback);
    }

    /**
     * 静音掉某一个用户的声音
     */
    @JSMethod(uiThread = false)
    public void muteRemoteAudio(JSONObject options, JSCallback callback) {
        if(!options.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }

        // userId is required; isMute reads false when missing, which lets that user be heard
        // again.
        String userId = options.getString("userId");
        boolean isMute = options.getBooleanValue("isMute");
        mTRTCCloud.muteRemoteAudio(userId, isMute);
        callbackSucc(callback);
    }
    
    /**
     * 静音掉所有用户的声音
     */

    @JSMethod(uiThread = false)
    public void muteAllRemoteAudio(JSONObject options, JSCallback callback) {
        // A missing isMute reads as false, which unmutes every remote user.
        boolean isMute = options.getBooleanValue("isMute");
        mTRTCCloud.muteAllRemoteAudio(isMute);
        callbackSucc(callback);
    }

    /**
     * 设置某个远程用户的播放音量
     */
    @JSMethod(uiThread = false)
    public void setRemoteAudioVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("userId") || !options.containsKey("volume")) {
            callbackParam(callback, "userId和volume参数为必填");
            return;
        }

        String userId = options.getString("userId");
        // The volume is passed through without range checks; the SDK defines the valid range.
        int volume = options.getIntValue("volume");
        mTRTCCloud.setRemoteAudioVolume(userId, volume);
        callbackSucc(callback);
    }

    /**
     * 设置 SDK 采集音量。
     */
    @JSMethod(uiThread = false)
    public void setAudioCaptureVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("volume")) {
            callbackParam(callback, "volume参数为必填");
            return;
        }

        int volume = options.getIntValue("volume");
        // Passed to the SDK unchanged; getAudioCaptureVolume reads back the value the SDK holds.
        mTRTCCloud.setAudioCaptureVolume(volume);

        callbackSucc(callback);
    }

    /**
     * 获取 SDK 采集音量。
     */
    @JSMethod(uiThread = false)
    public void getAudioCaptureVolume(JSONObject options, JSCallback callback) {
        // Replies with {status: true, volume} through a plain invoke, not through callbackSucc,
        // because the reply carries a value.
        int volume = mTRTCCloud.getAudioCaptureVolume();
        JSONObject data = new JSONObject();
        data.put("status", true);
        data.put("volume", volume);
        callback.invoke(data);
    }

    /**
     * 设置 SDK 播放音量。
     */

    @JSMethod(uiThread = false)
    public void setAudioPlayoutVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("volume")) {
            callbackParam(callback, "volume参数为必填");
            return;
        }

        int volume = options.getIntValue("volume");
        // Passed to the SDK unchanged, with no range check here.
        mTRTCCloud.setAudioPlayoutVolume(volume);
        callbackSucc(callback);
    }

    /**
     * 获取 SDK 播放音量。
     */
    @JSMethod(uiThread = false)
    public void getAudioPlayoutVolume(JSONObject options, JSCallback callback) {
        // Same reply shape as getAudioCaptureVolume, with the playout volume under the key volume.
        int volume = mTRTCCloud.getAudioPlayoutVolume();
        JSONObject data = new JSONObject();
        data.put("status", true);
        data.put("volume", volume);
        callback.invoke(data);
    }

    /**
     * 开启音量大小的提示
     */
    @JSMethod(uiThread = false)
    public void enableAudioVolumeEvaluation(JSONObject options, JSCallback callback) {
        if(!options.containsKey("interval")) {
            callbackParam(callback, "interval参数为必填");
            return;
        }

        int interval = options.getIntValue("interval");
        // Once enabled, volume reports arrive as onUserVoiceVolume events on the listener
        // callback.
        mTRTCCloud.enableAudioVolumeEvaluation(interval);
        callbackSucc(callback);
    }


    /**
     * 开始录音
     */
    @JSMethod(uiThread = false)
    public void startAudioRecording(JSONObject options, JSCallback callback) {
        if(!options.containsKey("path")) {
            callbackParam(callback, "path参数为必填");
            return;
        }

        // path is relative to docPath; here the slash is inserted, so "rec/a.aac" under "/doc"
        // becomes "/doc/rec/a.aac".
        String fpath = options.getString("path");
        String path = docPath + "/" + fpath;
        File file = new File(path);
        File dir = file.getParentFile();
        // Parent directories are created before the SDK opens the file.
        if(!dir.exists()) {
            dir.mkdirs();
        }

        TRTCCloudDef.TRTCAudioRecordingParams params = new TRTCCloudDef.TRTCAudioRecordingParams();
        params.filePath = path;
        // The SDK returns 0 on success and a negative code on failure. That code is sent to JS
        // as-is instead of 911.
        int flag = mTRTCCloud.startAudioRecording(params);
        if(flag == 0) {
            callbackSucc(callback);
        } else {
            JSONObject data = new JSONObject();
            String msg = "";
            // Only -1, -2 and -3 have messages; any other non-zero code is sent with an empty msg.
            // For example, -2 gives {code: -2, msg: "文件或目录创建失败"}.
            if(flag == -3) {
                msg = "后缀指定的音频格式不支持";
            } else if (flag == -2) {
                msg = "文件或目录创建失败";
            } else if(flag == -1) {
                msg = "录音已经开始";
            }
            callbackFail(callback, flag, msg);
        }

        
    }

    /**
     * 停止录音
     */
    @JSMethod(uiThread = false)
    public void stopAudioRecording(JSONObject options, JSCallback callback) {
        mTRTCCloud.stopAudioRecording();
        callbackSucc(callback);
    }

    /**
     * 视频设备管理
     */

    /**
     * 判断设备是否前置摄像头
     */
    @JSMethod(uiThread = false)
    public void isFrontCamera(JSONObject options, JSCallback callback) {
        // The camera state goes out as status, so status false means the rear camera is active,
        // not that the call failed.
        boolean isFront = mDeviceManager.isFrontCamera();
        callbackSucc(callback, isFront);
    }

    /**
     * 切换前后置摄像头
     */
    @JSMethod(uiThread = false)
    public void switchCamera(JSONObject options, JSCallback callback) {
        // A missing isFront reads as false, which switches to the rear camera.
        Boolean isFront = options.getBooleanValue("isFront");
        mDeviceManager.switchCamera(isFront);
        callbackSucc(callback);
    }

    /**
     * 获取相机的最大缩放系数
     */
    @JSMethod(uiThread = false)
    public void getCameraZoomMaxRatio(JSONObject options, JSCallback callback){
        // Replies with the ratio under maxRatio alongside status true.
        float maxRatio = mDeviceManager.getCameraZoomMaxRatio();
        JSONObject data = new JSONObject();
        data.put("status", true);
        data.put("maxRatio", maxRatio);
        callback.invoke(data);
    }

    /**
     * 设置相机的缩放系数
     */
    @JSMethod(uiThread = false)
    public void setCameraZoomRatio(JSONObject options, JSCallback callback){
        if(!options.containsKey("ratio")) {
            callbackParam(callback, "ratio参数为必填");
            return;
        }

        // Read as a float; setCameraZoomRatio does not check it against getCameraZoomMaxRatio.
        float ratio = options.getFloatValue("ratio");
        mDeviceManager.setCameraZoomRatio(ratio);
        callbackSucc(callback);
    }

    /**
     * 是否自动识别人脸位置
     */
    @JSMethod(uiThread = false)
    public void enableCameraAutoFocus(JSONObject options, JSCallback callback) {
        boolean enable = options.getBooleanValue("enable");
        // A non-zero return from the device manager is reported as failure with code 911.
        int flag = mDeviceManager.enableCameraAutoFocus(enable);

        if(flag == 0) {
            callbackSucc(callback);
        } else {
            callbackFail(callback, "设置是否自动人脸识别位置失败");
        }
    }

    /**
     * 是否已经打开了自动人脸识别
     */
    @JSMethod(uiThread = false)
    public void isAutoFocusEnabled(JSONObject options, JSCallback callback) {
        // status holds whether auto focus is enabled, so false is a state, not an error.
        boolean isAuto = mDeviceManager.isAutoFocusEnabled();
        callbackSucc(callback, isAuto);
    }

    /**
     * 设置相机对焦点位置
     */
    @JSMethod(uiThread = false)
    public void setCameraFocusPosition(JSONObject options, JSCallback callback) {
        if(!options.containsKey("x") || !options.containsKey("y")) {
            callbackParam(callback, "x和y参数为必填");
            return;
        }

        // x and y go to the device manager as given, without the dp-to-pixel conversion applied to
        // view rects.
        int x = options.getIntValue("x");
        int y = options.getIntValue("y");
        mDeviceManager.setCameraFocusPosition(x, y);
        callbackSucc(callback);
    }

    /**
     * 开启闪光灯
     */
    @JSMethod(uiThread = false)
    public void enableCameraTorch(JSONObject options, JSCallback callback) {
        // A missing key gives false, as in the other toggles.
        boolean enable = options.getBooleanValue("enable");
        // status carries the SDK's boolean, so false reports that the torch change did not take
        // effect.
        boolean isSucc = mDeviceManager.enableCameraTorch(enable);
        callbackSucc(callback, isSucc);
    }

    /**
     * 设置系统音量类型
     */
    @JSMethod(uiThread = false)
    public void setSystemVolumeType(JSONObject options, JSCallback callback) {
        if(!options.containsKey("type")) {
            callbackParam(callback, "type参数为必填");
            return;
        }

        int type = options.getIntValue("type");
        // The JS number becomes a TXSystemVolumeType through dataModel.
        TXDeviceManager.TXSystemVolumeType sType = dataModel.hyDeviceSystemVolumeType(type);
        mDeviceManager.setSystemVolumeType(sType);
        callbackSucc(callback);
    }

    /**
     * 设置音频设备的路由
     */
    @JSMethod(uiThread = false)
    public void setAudioRoute(JSONObject options, JSCallback callback) {
        if(!options.containsKey("route")) {
            callbackParam(callback, "route参数为必填");
            return;
        }

        int route = options.getIntValue("route");
        TXDeviceManager.TXAudioRoute hyRoute = dataModel.hyDeviceAudioRoute(route);
        // A non-zero return is reported through callbackFail with code 911.
        int flag = mDeviceManager.setAudioRoute(hyRoute);

        if(flag == 0) {
            callbackSucc(callback);
        } else {
            callbackFail(callback, "设置设备音频路由失败");
        }
    }

    /**
     * 设置美颜风格
     */
    @JSMethod(uiThread = false)
    public void setBeautyStyle(JSONObject options, JSCallback callback) {
        if(!options.containsKey("mode")) {
            callbackParam(callback, "mode参数为必填");
            return;
        }

        int mode = options.getIntValue("mode");
        // The JS style number is mapped to the SDK's beauty style.
        int hyMode = dataModel.hyBeautyStyle(mode);
        mBeautyManager.setBeautyStyle(hyMode);
        callbackSucc(callback);
    }

    /**
     * 设置美颜级别
     */
    @JSMethod(uiThread = false)
    public void setBeautyLevel(JSONObject options, JSCallback callback) {
        if(!options.containsKey("level")) {
            callbackParam(callback, "level参数为必填");
            return;
        }

        int level = options.getIntValue("level");
        // level is passed through unchanged; the beauty, whiteness and ruddy setters below all
        // take the same unmapped int.
        mBeautyManager.setBeautyLevel(level);
        callbackSucc(callback);
    }

    /**
     * 设置美白级别
     */
    @JSMethod(uiThread = false)
    public void setWhitenessLevel(JSONObject options, JSCallback callback) {
        if(!options.containsKey("level")) {
            callbackParam(callback, "level参数为必填");
            return;
        }

        int level = options.getIntValue("level");
        mBeautyManager.setWhitenessLevel(level);
        callbackSucc(callback);
    }

    /**
     * 设置红润级别
     */
    @JSMethod(uiThread = false)
    public void setRuddyLevel(JSONObject options, JSCallback callback) {
        if(!options.containsKey("level")) {
            callbackParam(callback, "level参数为必填");
            return;
        }

        int level = options.getIntValue("level");
        mBeautyManager.setRuddyLevel(level);
        callbackSucc(callback);
    }

    /**
     * 开启清晰度增强
     */
    @JSMethod(uiThread = false)
    public void enableSharpnessEnhancement(JSONObject options, JSCallback callback) {
        // A missing enable reads as false, which turns sharpness enhancement off.
        boolean enable = options.getBooleanValue("enable");
        mBeautyManager.enableSharpnessEnhancement(enable);
        callbackSucc(callback);
    }

    /**
     * 设置滤镜
     */
    @JSMethod(uiThread = false)
    public void setFilter(JSONObject options, JSCallback callback) {
        if(!options.containsKey("img")) {
            callbackParam(callback, "img参数为必填");
            return;
        }

        // A file that cannot be decoded gives a null bitmap, which goes to the SDK unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(options.getString("img"));
        mBeautyManager.setFilter(bitmap);
        callbackSucc(callback);
    }

    /**
     * 设置滤镜强度
     */
    @JSMethod(uiThread = false)
    public void setFilterStrength(JSONObject options, JSCallback callback) {
        if(!options.containsKey("strength")) {
            callbackParam(callback, "strength参数为必填");
            return;
        }

        // strength is read as a float and passed through unchanged.
        float strength = options.getFloatValue("strength");
        mBeautyManager.setFilterStrength(strength);
        callbackSucc(callback);
    }

    /**
     * 设置水印接口
     */
    @JSMethod(uiThread = false)
    public void setWatermark(JSONObject options, JSCallback callback) {
        if(!options.containsKey("img") || !options.containsKey("streamType") || !options.containsKey("rect")) {
            callbackParam(callback, "img、streamType和rect参数为必填");
            return;
        }

        // 图片资源路径
        Bitmap bitmap = BitmapFactory.decodeFile(options.getString("img"));
        // 视频图像要加水印的类型
        int streamType = options.getIntValue("streamType");
        // The JS stream type picks which stream (main or sub) carries the watermark.
        int hyStreamType = dataModel.hyVideoStreamType(streamType);
        // 水印位置与宽度，高度未传给SDK
        JSONObject rect = options.getJSONObject("rect");
        // x, y and w are read as floats and passed to the SDK as given, with no dp-to-pixel
        // conversion.
        float x = rect.getFloatValue("x");
        float y = rect.getFloatValue("y");
        float w = rect.getFloatValue("w");
        float h = rect.getFloatValue("h");

        mTRTCCloud.setWatermark(bitmap, hyStreamType, x, y, w);
        callbackSucc(callback);
    }

    /**
     * 音效和美声
     * 开启人声耳返
     */
    @JSMethod(uiThread = false)
    public void enableVoiceEarMonitor(JSONObject options, JSCallback callback) {
        // A missing enable reads as false, which turns ear monitoring off.
        boolean enable = options.getBooleanValue("enable");
        mAudioEffectManager.enableVoiceEarMonitor(enable);
        callbackSucc(callback);
    }

    /**
     * 设置耳返音量
     */
    @JSMethod(uiThread = false)
    public void setVoiceEarMonitorVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("volume")) {
            callbackParam(callback, "volume参数为必填");
            return;
        }

        // The volume is passed through unchanged.
        int volume = options.getIntValue("volume");
        mAudioEffectManager.setVoiceEarMonitorVolume(volume);
        callbackSucc(callback);
    }

    /**
     * 设置混响效果
     */
    @JSMethod(uiThread = false)
    public void setVoiceReverbType(JSONObject options, JSCallback callback) {
        if(!options.containsKey("mode")) {
            callbackParam(callback, "mode参数为必填");
            return;
        }

        int mode = options.getIntValue("mode");
        // Mapped to a TXVoiceReverbType enum by dataModel.
        TXAudioEffectManager.TXVoiceReverbType hyMode = dataModel.hyVoiceReverbType(mode);
        mAudioEffectManager.setVoiceReverbType(hyMode);
        callbackSucc(callback);
    }

    /**
     * 设置变声效果
     */
    @JSMethod(uiThread = false)
    public void setVoiceChangerType(JSONObject options, JSCallback callback) {
        if(!options.containsKey("mode")) {
            callbackParam(callback, "mode参数为必填");
            return;
        }

        int mode = options.getIntValue("mode");
        // Mapped to a TXVoiceChangerType enum by dataModel.hyVoiceChangeType.
        TXAudioEffectManager.TXVoiceChangerType hyMode = dataModel.hyVoiceChangeType(mode);
        mAudioEffectManager.setVoiceChangerType(hyMode);
        callbackSucc(callback);
    }

    /**
     * 设置调整人声的音量大小
     */
    @JSMethod(uiThread = false)
    public void setVoiceCaptureVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("volume")) {
            callbackParam(callback, "volume参数为必填");
            return;
        }

        // The volume is passed through unchanged.
        int volume = options.getIntValue("volume");
        mAudioEffectManager.setVoiceCaptureVolume(volume);
        callbackSucc(callback);
    }

    /**
     * 音乐混音
     */

    /**
     * 设置背景音乐播放进度回调
     */
    @JSMethod(uiThread = false)
    public void setMusicListener(JSONObject options, JSCallback callback) {
        // Without id, the method returns and the JS callback is never invoked.
        if(!options.containsKey("id")) {
            return;
        }

        // The field keeps only the latest registration, whatever its id.
        musicListenCallback = callback;

        int id = options.getIntValue("id");
        // Each observer sends its events to the callback registered with its own id, so removing
        // another id's listener leaves it working.
        mAudioEffectManager.setMusicObserver(id, new TXAudioEffectManager.TXMusicPlayObserver() {
            @Override
            public void onStart(int id, int errCode) {
                JSONObject data = new JSONObject();
                data.put("eventType", "onStart");
                data.put("errCode", errCode);
                callback.invokeAndKeepAlive(data);
            }

            @Override
            public void onPlayProgress(int id, long curPtsMS, long durationMS) {
                JSONObject data = new JSONObject();
                data.put("eventType", "onProgress");
                data.put("progressMs", curPtsMS);
                data.put("durationMs", durationMS);
                callback.invokeAndKeepAlive(data);
            }

            @Override
            public void onComplete(int id, int errCode) {
                JSONObject data = new JSONObject();
                data.put("eventType", "onComplete");
                data.put("errCode", errCode);
                callback.invokeAndKeepAlive(data);
            }
        });

        JSONObject data = new JSONObject();
        data.put("status", true);
        // Sent through musicListenCallback, which equals callback at this point;
        // invokeAndKeepAlive keeps it usable for the observer events.
        musicListenCallback.invokeAndKeepAlive(data);
    }

    /**
     * 移除背景音乐播放回调
     */
    @JSMethod(uiThread = false)
    public void removeMusicListener(JSONObject options, JSCallback callback) {
        // Returns silently without invoking the callback when id is missing.
        if (!options.containsKey("id")) {
            return;
        }
        
        int id = options.getIntValue("id");
        // Passing null unregisters the observer for this id only.
        mAudioEffectManager.setMusicObserver(id, null);

        // Clears the stored callback whatever id it was registered for.
        if(musicListenCallback != null) {
            musicListenCallback = null;
        }

        callbackSucc(callback);
    }

    /**
     * 开始播放背景音乐
     */
    @JSMethod(uiThread = false)
    public void startPlayMusic(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id") || !options.containsKey("path")) {
            callbackParam(callback, "id和path参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        String path = options.getString("path");
        // id identifies the track in every later music call; path is the file to play.
        TXAudioEffectManager.AudioMusicParam param = new TXAudioEffectManager.AudioMusicParam(id, path);
        // 是否发布
        param.publish = options.getBooleanValue("publish");
        // 是否是短音乐
        param.isShortFile = options.getBooleanValue("isShortFile");
        // 设置循环播放次数
        if(options.containsKey("loopCount")) {
            param.loopCount = options.getIntValue("loopCount");
        }
        // 设置播放的起始位置，单位为毫秒 
        if(options.containsKey("startTimeMS")) {
            param.startTimeMS = options.getLongValue("startTimeMS");
        }
        // 设置播放截止位置，单位为毫秒
        if(options.containsKey("endTimeMS")) {
            param.endTimeMS = options.getLongValue("endTimeMS");
        }

        // status carries the SDK's boolean, so false means playback did not start.
        boolean isSucc = mAudioEffectManager.startPlayMusic(param);
        callbackSucc(callback, isSucc);
    }

    /**
     * 停止播放背景音乐
     */
    @JSMethod(uiThread = false)
    public void stopPlayMusic(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id")) {
            callbackParam(callback, "id参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        // Stop, pause and resume act on the track id given to startPlayMusic.
        mAudioEffectManager.stopPlayMusic(id);
        callbackSucc(callback);
    }
    
    /**
     * 暂停播放背景音乐
     */
    @JSMethod(uiThread = false)
    public void pausePlayMusic(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id")) {
            callbackParam(callback, "id参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        mAudioEffectManager.pausePlayMusic(id);
        callbackSucc(callback);
    }

    /**
     * 恢复播放背景音乐
     */
    @JSMethod(uiThread = false)
    public void resumePlayMusic(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id")) {
            callbackParam(callback, "id参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        mAudioEffectManager.resumePlayMusic(id);
        callbackSucc(callback);
    }

    /**
     * 调整某首音乐的混音音量大小
     */
    @JSMethod(uiThread = false)
    public void setMusicPublishVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id") || !options.containsKey("volume")) {
            callbackParam(callback, "id和volume参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        int volume = options.getIntValue("volume");

        // Sets the volume of this track in the published mix only; setMusicPlayoutVolume sets the
        // local volume.
        mAudioEffectManager.setMusicPublishVolume(id, volume);
        callbackSucc(callback);
    }

    /**
     * 调整本地播放音量大小
     */
    @JSMethod(uiThread = false)
    public void setMusicPlayoutVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id") || !options.containsKey("volume")) {
            callbackParam(callback, "id和volume参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        int volume = options.getIntValue("volume");

        mAudioEffectManager.setMusicPlayoutVolume(id, volume);
        callbackSucc(callback);
    }

    /**
     * 调整所有背景音乐的本地和远端音量大小
     */
    @JSMethod(uiThread = false)
    public void setAllMusicVolume(JSONObject options, JSCallback callback) {
        if(!options.containsKey("volume")) {
            callbackParam(callback, "volume参数为必填");
            return;
        }

        int volume = options.getIntValue("volume");

        // Applies to every background track, both published and local.
        mAudioEffectManager.setAllMusicVolume(volume);
        callbackSucc(callback);
    }

    /**
     * 设置音乐的升降调
     */
    @JSMethod(uiThread = false)
    public void setMusicPitch(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id") || !options.containsKey("pitch")) {
            callbackParam(callback, "id和pitch参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        // pitch is read as a float and passed through unchanged.
        float pitch = options.getFloatValue("pitch");

        mAudioEffectManager.setMusicPitch(id, pitch);
        callbackSucc(callback);
    }

    /**
     * 设置音乐的变速
     */
    @JSMethod(uiThread = false)
    public void setMusicSpeedRate(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id") || !options.containsKey("speedRate")) {
            callbackParam(callback, "id和speedRate参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        // speedRate is read as a float and passed through unchanged.
        float speedRate = options.getFloatValue("speedRate");

        mAudioEffectManager.setMusicSpeedRate(id, speedRate);
        callbackSucc(callback);
    }

    /**
     * 获取音乐的播放进度
     */
    @JSMethod(uiThread = false)
    public void getMusicCurrentPosInMS(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id")) {
            callbackParam(callback, "id参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        
        long pos = mAudioEffectManager.getMusicCurrentPosInMS(id);
        // The SDK returns -1 on failure, which becomes code 911; otherwise the reply carries pos
        // in milliseconds.
        if(pos == -1) {
            callbackFail(callback, "获取失败");
        } else {
            JSONObject data = new JSONObject();
            data.put("status", true);
            data.put("pos", pos);
            callback.invoke(data);
        }
    }

    /**
     * 设置音乐的播放进度
     */
    @JSMethod(uiThread = false)
    public void seekMusicToPosInMS(JSONObject options, JSCallback callback) {
        if(!options.containsKey("id") || !options.containsKey("pts")) {
            callbackParam(callback, "id和pts参数为必填");
            return;
        }

        int id = options.getIntValue("id");
        // pts is read as an int millisecond position.
        int pts = options.getIntValue("pts");
        
        mAudioEffectManager.seekMusicToPosInMS(id, pts);
        callbackSucc(callback);
    }

    /**
     * 获取音乐文件的总时长
     */
    @JSMethod(uiThread = false)
    public void getMusicDurationInMS(JSONObject options, JSCallback callback) {
        if(!options.containsKey("path")) {
            callbackParam(callback, "path参数为必填");
            return;
        }


        String path = options.getString("path");

        // Takes a file path, not a track id, so it works before the track is played; -1 becomes a
        // 911 failure.
        long duration = mAudioEffectManager.getMusicDurationInMS(path);
        if(duration == -1) {
            callbackFail(callback, "获取失败");
        } else {
            JSONObject data = new JSONObject();
            data.put("status", true);
            data.put("duration", duration);
            callback.invoke(data);
        }
    }

    /**
     * 屏幕分享
     * 启动屏幕采集
     */
    @JSMethod(uiThread = false)
    public void startScreenCapture(JSONObject options, JSCallback callback) {
        // 检查浮动窗口组件权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and above, a missing overlay permission opens the system settings
            // page and returns without invoking the callback, so JS must call again after the user
            // grants it.
            if(!Settings.canDrawOverlays(getContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package: URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                getContext().startActivity(intent);
                return;
            }
        } else {
            // Below Android 6.0 the operation code 24 is checked through checkOp; when refused, a
            // Toast is shown and the callback is not invoked.
            if(!checkOp(getContext(), 24)) {
                Toast.makeText(getContext(), "进入设置页面失败,请手动开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Stays null when videoEnc is absent, and null is what the SDK then receives as the
        // encoder param.
        TRTCCloudDef.TRTCVideoEncParam param = null;
        if(options.containsKey("videoEnc")) {
            JSONObject videoEnc =options.getJSONObject("videoEnc");
            param = dataModel.hyVideoEncParam(videoEnc);
        }

        TRTCCloudDef.TRTCScreenShareParams shareParams = new TRTCCloudDef.TRTCScreenShareParams();

        if(options.containsKey("shareParams")) {
            // 自定义悬浮窗参数，读取后未使用
            JSONObject shareJson = options.getJSONObject("shareParams");
        } else {
            // 默认悬浮窗配置
            shareParams.floatingView = null;
        }

        // Capture start is confirmed later by onScreenCaptureStarted; the reply here only means
        // the request was made.
        mTRTCCloud.startScreenCapture(param, shareParams);

        callbackSucc(callback);
    }

    /**
     * 停止屏幕采集
     */
    @JSMethod(uiThread = false)
    public void stopScreenCapture(JSONObject options, JSCallback callback) {
        mTRTCCloud.stopScreenCapture();
        callbackSucc(callback);
    }

    /**
     * 屏幕分享过程中，暂停分享
     */
    @JSMethod(uiThread = false)
    public void pauseScreenCapture(JSONObject options, JSCallback callback) {
        // Takes effect during an active capture and is confirmed through onScreenCapturePaused.
        mTRTCCloud.pauseScreenCapture();
        callbackSucc(callback);
    }

    /**
     * 屏幕分享过程中，恢复分享
     */
    @JSMethod(uiThread = false)
    public void resumeScreenCapture(JSONObject options, JSCallback callback) {
        // Confirmed through onScreenCaptureResumed.
        mTRTCCloud.resumeScreenCapture();
        callbackSucc(callback);
    }

    /**
     * 发送自定义消息
     */
    @JSMethod(uiThread = false)
    public void sendCustomCmdMsg(JSONObject options, JSCallback callback) {
        if(!options.containsKey("cmdId") || !options.containsKey("msg")) {
            callbackParam(callback, "cmdId和msg参数为必填");
            return;
        }

        // cmdId is an int; msg is sent as UTF-8 bytes and decoded the same way in
        // onRecvCustomCmdMsg.
        int cmdId = options.getIntValue("cmdId");
        String msg = options.getString("msg");
        byte[] data = null;
        try {
            data = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both flags read false when missing, which requests unreliable, unordered delivery.
        boolean reliable = options.getBooleanValue("reliable");
        boolean ordered =  options.getBooleanValue("ordered");

        // status carries the SDK's boolean, so false means the message was not accepted for
        // sending.
        boolean isSucc = mTRTCCloud.sendCustomCmdMsg(cmdId, data, reliable, ordered);
        callbackSucc(callback, isSucc);
    }

    /**
     * 在视频帧中嵌入 SEI 数据
     */
    @JSMethod(uiThread = false)
    public void sendSEIMsg(JSONObject options, JSCallback callback) {
        if(!options.containsKey("msg") || !options.containsKey("repeatCount")) {
            callbackParam(callback, "msg和repeatCount参数为必填");
            return;
        }

        String msg = options.getString("msg");
        byte[] data = null;
        try {
            data = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // repeatCount is passed unchanged; status below reports the SDK's boolean result.
        int repeatCount = options.getIntValue("repeatCount");
        boolean isSucc = mTRTCCloud.sendSEIMsg(data, repeatCount);
        callbackSucc(callback, isSucc);
    }

    /**
     * 动态权限申请
     */
    private Boolean checkPermission() {
        // Runtime permissions exist only from Android 6.0; on older versions the method returns
        // true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> unaccessed = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(getContext(), permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                unaccessed.add(permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                unaccessed.add(permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                unaccessed.add(permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(getContext(), permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                unaccessed.add(permission.READ_EXTERNAL_STORAGE);
            }
            // All missing permissions are requested at once with request code 4096, and false is
            // returned immediately without waiting for the user's answer. The cast needs the
            // component's context to be an Activity.
            if (unaccessed.size() != 0) {
                ActivityCompat.requestPermissions((Activity) getContext(), unaccessed.toArray(new String[0]), 4096);
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否具有添加悬浮窗权限
     */
    private boolean checkOp(Context context, int op) {
        // checkOp is called through reflection with this app's package and Binder.getCallingUid; a
        // result of MODE_ALLOWED gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> c = AppOpsManager.class;
                Method m = c.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                return (AppOpsManager.MODE_ALLOWED == (Integer) m.invoke(manager, op, Binder.getCallingUid(), context.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        // Below KitKat no check is made and true is returned.
        return true;
    }

    /**
     * dp转像素
     */
    public int dipToPix(int dip){
        // Display metrics are read fresh on every call, so a density change is picked up by the
        // next conversion.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        // Multiplies by densityDpi/160, so the value is scaled up on dense screens. For example,
        // 100 at 480 dpi gives 100 * 3 = 300, and 100 at 160 dpi stays 100. The cast truncates, so
        // 25 at 420 dpi gives 65.625, which becomes 65.
        return (int)(dip * ((float)dm.densityDpi/DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * 回调函数
     */
    private void callbackParam(JSCallback callback, int code, String msg) {
        // The reply has code and msg but no status key, which is how JS tells it apart from a
        // success reply.
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("msg", msg);
        callback.invoke(data);
    }

    private void callbackParam(JSCallback callback, String msg){
        // Fixed code 110 for missing or empty required parameters.
        callbackParam(callback, 110, msg);
    }

    /**
     * invoke is a one-shot reply after which Weex can release the callback; invokeAndKeepAlive
     * leaves it usable for further messages.
     */
    private void callbackSucc(JSCallback callback, Boolean status, Boolean isKeepAlive){
        JSONObject data = new JSONObject();
        data.put("status", status);
        if(isKeepAlive) {
            callback.invokeAndKeepAlive(data);
        } else {
            callback.invoke(data);
        }
    }

    private void callbackSucc(JSCallback callback, Boolean status){
        // status is usually the SDK's own boolean here, so false can mean a state or an
        // unsuccessful call, not necessarily an error.
        callbackSucc(callback, status, false);
    }

    private void callbackSucc(JSCallback callback){
        // The plain success reply, {status: true}, sent once.
        callbackSucc(callback, true, false);
    }

    /**
     * Same {code, msg} shape as callbackParam; only the code tells JS whether parameters or
     * execution failed.
     */
    private void callbackFail(JSCallback callback, int code, String msg){
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("msg", msg);
        callback.invoke(data);
    }

    private void callbackFail(JSCallback callback, String msg) {
        // Fixed code 911 for invalid values and failed operations.
        callbackFail(callback, 911, msg);
    }

}
