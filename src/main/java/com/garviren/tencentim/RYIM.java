/*
 * Bridges the IM SDK's V2TIM managers to a Weex JS layer. Each @JSMethod reads a fastjson
 * parameter object, checks the required keys and converts JS enum values through RYIMDataModel's
 * hy* methods. It then calls the SDK and answers with {status, ...} or {code, msg}. init must
 * succeed first, because it creates the message map and every manager field. Listener methods keep
 * one JSCallback per event family and reuse it for events tagged by eventType. Created messages
 * and fetched application lists are cached, so later calls can refer to them by key or by index.
 */
package com.garviren.tencentim;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RYIM extends WXModule {

    /**
     * Set in init as soon as docPath is present, before initSDK is even called. Every method that
     * logs in, sends or manages groups through it depends on init having got that far.
     */
    private V2TIMManager mTIMManager;
    /**
     * This and the other manager fields are assigned together in init, and only after initSDK
     * returns true. Methods that use them rely on that successful init.
     */
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMSignalingManager mSignalingManager;
    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;

    /**
     * Result of the server auth check in init. It is false when isServerAuth or sdkAppId is
     * missing, or when RYIMUtils.checkAuth says no. It gates userSig fetching in login,
     * setOfflinePushConfig and every download listener and download method. Only init writes it.
     */
    private Boolean isAuth;
    /**
     * Shared data model singleton. Its js* methods turn SDK objects into JSON for replies and
     * events, its hy* methods turn JS enum numbers into SDK values, and its path helpers return
     * the local file paths used for downloads.
     */
    private RYIMDataModel dataModel;
    /**
     * Each listener callback field is written by its set method and read by the SDK listener's
     * handlers when an event arrives. Its remove method clears it. Handlers return early while it
     * is null, so events are dropped rather than sent to a missing JS function.
     */
    private JSCallback sdkListenCallback;
    private JSCallback simpleMsgListenCallback;
    private JSCallback advancedMsgListenCallback;
    private JSCallback groupListenCallback;
    private JSCallback friendListenCallback;
    private JSCallback conversationListenCallback;
    private JSCallback signalingListenCallback;

    /**
     * Download listener callbacks receive the onProgress, onSuccess and onFailure events of the
     * explicit download methods. They are distinct from the callback passed to each download call,
     * which only gets the acceptance reply or a lookup failure.
     */
    private JSCallback downloadImageCallback;
    private JSCallback downloadSnapshotCallback;
    private JSCallback downloadFileCallback;
    private JSCallback downloadVideoCallback;
    private JSCallback downloadSoundCallback;

    /**
     * Configuration handed to initSDK. Only the log level is ever set on it, and only when init
     * receives logLevel.
     */
    private V2TIMSDKConfig mTIMSDKConfig;

    /**
     * Directory path from init's docPath parameter, also passed to the data model through setPath.
     */
    private String docPath;
    /**
     * Messages built by the create methods, keyed by a random UUID string that JS receives as
     * messageKey. sendMessage removes an entry only when the send succeeds. The insert methods
     * read entries but never remove them, so unsent messages stay here for the module's lifetime.
     */
    private HashMap<String, V2TIMMessage> messageList;
    /**
     * The listener instances are kept so that each set method can remove the previous instance
     * before adding a new one, and each remove method can unregister the one currently active.
     */
    private V2TIMSimpleMsgListener mSimpleMsgListener;
    private V2TIMAdvancedMsgListener mAdvanceMsgListener;
    private V2TIMSignalingListener mSignalingListener;
    /**
     * Last list returned by getFriendApplicationList. The accept, refuse and delete friend
     * application methods select entries from it by index, so its order defines what each index
     * means until the next fetch.
     */
    private List<V2TIMFriendApplication> mTimFriendApplicationList;
    /**
     * Last list returned by getGroupApplicationList, used by index in acceptGroupApplication and
     * refuseGroupApplication in the same way.
     */
    private List<V2TIMGroupApplication> mGroupApplicationList;

    /**
     * 初始化
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void init(JSONObject params, JSCallback callback) {
        // Asks the platform for any missing runtime permissions. requestPermissions is
        // asynchronous, so init carries on at once without the user's answer, and the boolean
        // result is not checked here.
        this.checkPermission();
        // isServerAuth defaults to false, so callers that omit it skip the network auth request
        // entirely and isAuth ends up false.
        Boolean isServerAuth = false;
        if(params.containsKey("isServerAuth")) {
            isServerAuth = params.getBooleanValue("isServerAuth");
        }
        // Server auth runs only when sdkAppId is also present. With either one missing, isAuth
        // is false.
        if(isServerAuth && params.containsKey("sdkAppId")) {
            // The auth request identifies the app by sdkAppId, the Android package name of the
            // hosting context, and the fixed module tag im.
            String packageName = mWXSDKInstance.getContext().getPackageName();
            int sdkAppID = params.getIntValue("sdkAppId");
            JSONObject paramsJSON = new JSONObject();
            paramsJSON.put("sdkAppId", sdkAppID);
            paramsJSON.put("packageName", packageName);
            paramsJSON.put("module", "im");
            // Default auth path. An authPath parameter replaces it, and the value is passed
            // unchanged to RYIMUtils.checkAuth, whose boolean result becomes isAuth.
            String url = "/app/im/auth";
            if(params.containsKey("authPath")) {
                url = params.getString("authPath");
            }
            this.isAuth = RYIMUtils.getInstance().checkAuth(url, paramsJSON);
        } else {
            this.isAuth = false;
        }
        // dataModel and messageList are set before the docPath check, so both exist even when init
        // ends with a parameter error. A second init call replaces messageList with an empty map,
        // so earlier messageKey values stop resolving.
        this.dataModel = RYIMDataModel.getInstance();
        this.messageList = new HashMap<>();
        // docPath is required. Without it init answers with code 110 and never creates the SDK
        // config, initialises the SDK or fetches any manager.
        if(params.containsKey("docPath")) {
            this.docPath = params.getString("docPath");
            // The data model receives the path here, before any of its path helpers are used by
            // download code.
            this.dataModel.setPath(this.docPath);
            this.mTIMManager = V2TIMManager.getInstance();
            this.mTIMSDKConfig = new V2TIMSDKConfig();
            // logLevel is optional. When present, the JS value is converted with hyLogLevel before
            // it reaches the config; otherwise the config keeps its own default level.
            if(params.containsKey("logLevel")) {
                int logLevel = params.getIntValue("logLevel");
                int sdkLogLevel = this.dataModel.hyLogLevel(logLevel);
                this.mTIMSDKConfig.setLogLevel(sdkLogLevel);
            }
            if(params.containsKey("sdkAppId")) {
                int sdkAppID = params.getIntValue("sdkAppId");
                // initSDK registers the listener built by getSDKListener. That listener reads
                // sdkListenCallback at event time, so connection events raised before
                // setSDKListener is called are dropped by its null checks.
                boolean result = this.mTIMManager.initSDK(mWXSDKInstance.getContext(), sdkAppID, this.mTIMSDKConfig, this.getSDKListener());
                if(result) {
                    // Managers are fetched only after a successful initSDK. On failure they stay
                    // unset, and message, group, conversation, friendship, signalling and push
                    // calls cannot reach the SDK until an init succeeds.
                    this.mSignalingManager = V2TIMManager.getSignalingManager();
                    this.mTIMMessageManager =  V2TIMManager.getMessageManager();
                    this.mTIMGroupManager = V2TIMManager.getGroupManager();
                    this.mTIMConversationManager = V2TIMManager.getConversationManager();
                    this.mTIMFriendshipManager = V2TIMManager.getFriendshipManager();
                    this.mTIMOfflinePushManager = V2TIMManager.getOfflinePushManager();
                    // The success reply is a one-shot {status: true}, and the method returns right
                    // after it.
                    callbackSucc(callback, result);
                } else {
                    callbackFail(callback, "初始化失败");
                }
            } else {
                // With docPath but no sdkAppId, the manager instance, data model path and config
                // are already set, yet initSDK is never called and the reply is a parameter error.
                callbackParam(callback, "sdkAppId为必填参数");
            }
            return;
        }else{
            callbackParam(callback,"docPath参数为必填, 并且值必须为plus.io.convertLocalFileSystemURL('_doc')");
            return;
        }
    }

    /**
     * 设置SDK回调事件通知
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setSDKListener(JSONObject params, JSCallback callback) {
        // Only the JS callback is stored here; the SDK listener itself was registered by init. The
        // {status: true} reply is sent with keep-alive so that the same JS function can later
        // receive the connection and profile events.
        this.sdkListenCallback = callback;
        callbackSucc(callback, true, true);
    }

    /**
     * Builds the SDK-level listener passed to initSDK. Each handler first calls the superclass,
     * then checks sdkListenCallback, and then sends an object with eventType plus code/msg or info
     * where the SDK supplies them.
     */
    private V2TIMSDKListener getSDKListener() {
        return new V2TIMSDKListener() {
            /**
             * 当前TIMSDK正在连接到服务器
             */
            @Override
            public void onConnecting() {
                super.onConnecting();
                // Returning early drops the event when no JS callback is set, for example before
                // setSDKListener or after removeSDKListener.
                if(sdkListenCallback == null) { return;}
                JSONObject data = new JSONObject();
                data.put("eventType", "onConnecting");
                sdkListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 成功连接到服务器
             */
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                if(sdkListenCallback == null) { return;}
                JSONObject data = new JSONObject();
                data.put("eventType", "onConnectSuccess");
                sdkListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 连接服务器失败
             * @param code 错误码
             * @param error 错误信息
             */
            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                if(sdkListenCallback == null) { return;}
                JSONObject data = new JSONObject();
                data.put("eventType", "onConnectFailed");
                // Connection failures carry the SDK error code and message under code and msg, the
                // same key names used by failure replies.
                data.put("code", code);
                data.put("msg", error);
                sdkListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 用户被踢下线
             */
            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                if(sdkListenCallback == null) { return;}
                // Kick-off and signature-expiry events carry nothing beyond eventType, so JS has
                // to react to the event name alone, for instance by logging in again with a new
                // signature.
                JSONObject data = new JSONObject();
                data.put("eventType", "onKickedOffline");
                sdkListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 用户签名过期
             */
            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                if(sdkListenCallback == null) { return;}
                JSONObject data = new JSONObject();
                data.put("eventType", "onUserSigExpired");
                sdkListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 自己的资料发生了更新
             * @param info 当前用户资料
             */
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                if(sdkListenCallback == null) { return;}
                // The updated profile is converted by jsUserFullInfo and nested under info in the
                // event body.
                JSONObject data = dataModel.jsUserFullInfo(info);
                JSONObject body = new JSONObject();
                body.put("eventType", "onSelfInfoUpdated");
                body.put("info", data);
                sdkListenCallback.invokeAndKeepAlive(body);
            }
        };
    }

    /**
     * 移除SDK回调事件通知
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void removeSDKListener(JSONObject params, JSCallback callback) {
        // Only the JS callback is cleared. The SDK listener stays registered, and its handlers
        // return early from then on.
        if(this.sdkListenCallback != null) {
            this.sdkListenCallback = null;
        }
        callbackSucc(callback);
    }

    /**
     * 反初始化 注销sdk对象
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void destroy(JSONObject params, JSCallback callback) {
        // Calls unInitSDK but leaves this module's manager fields, cached lists, pending messages
        // and stored callbacks as they were.
        this.mTIMManager.unInitSDK();
        callbackSucc(callback);
    }

    /**
     * 获取当前sdk 版本号
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getVersion(JSONObject params, JSCallback callback) {
        // The SDK version string is returned under version with status true, as a one-shot reply.
        String version = this.mTIMManager.getVersion();
        JSONObject data = new JSONObject();
        data.put("status", true);
        data.put("version", version);
        callback.invoke(data);
    }

    /**
     * 获取云端时间戳
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getServerTime(JSONObject params, JSCallback callback) {
        // The server time from the SDK is returned as a long under serverTime.
        long time = this.mTIMManager.getServerTime();
        JSONObject data = new JSONObject();
        data.put("status", true);
        data.put("serverTime", time);
        callback.invoke(data);
    }

    /**
     * 登录
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void login(JSONObject params, JSCallback callback) {
        // userId is always required. userSig comes from params, or, when init's server auth
        // succeeded and params lack it, from the auth server.
        if(!params.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        String userId = params.getString("userId");
        String userSig = "";
        if(!params.containsKey("userSig")) {
            // Without userSig in params the signature is fetched by RYIMUtils.getUserSig with a
            // fixed path and the userId, and its return value is used directly. Without server
            // auth the call stops with code 110.
            if(this.isAuth) {
                userSig = RYIMUtils.getInstance().getUserSig("/app/im/getusersig", userId);
            }else {
                callbackParam(callback, "userSig参数为必填");
                return;
            }
        }else {
            userSig = params.getString("userSig");
        }
         // The login result goes straight to the JS callback: success gives {status: true}, and
         // failure gives the SDK's code and description under code and msg.
         this.mTIMManager.login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String des) {
                callbackFail(callback, code, des);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * 登出
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void logout(JSONObject params, JSCallback callback) {
        // Logout has the same reply shape as login and takes no parameters.
        this.mTIMManager.logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String des) {
                callbackFail(callback, code, des);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }
    /**
     * 获取登录用户的 ID
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getLoginUser(JSONObject params, JSCallback callback) {
        // An empty login user ID is treated as not logged in and answered with callbackFail, code
        // 911.
        String userId = this.mTIMManager.getLoginUser();
        if(userId.length() != 0) {
            JSONObject data = new JSONObject();
            data.put("status", true);
            data.put("userId", userId);
            callback.invoke(data);
        } else {
            callbackFail(callback, "获取登录用户失败");
        }
    }

    /**
     * 获取登录状态
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getLoginStatus(JSONObject params, JSCallback callback) {
        int status = this.mTIMManager.getLoginStatus();
        // The data model maps the SDK status to a JS value. Any negative mapped value is reported
        // as a failure, while zero and above are returned as loginStatus.
        int loginStatus = this.dataModel.jsLoginStatus(status);
        if(loginStatus > -1) {
            JSONObject data = new JSONObject();
            data.put("status", true);
            data.put("loginStatus", loginStatus);
            callback.invoke(data);
        } else {
            callbackFail(callback, "获取登录状态失败");
        }
    }

    /**
     * 设置简单消息监听器
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setSimpleMsgListener(JSONObject params, JSCallback callback) {
        // A new call replaces the stored callback and the listener object: the earlier listener is
        // removed, and the removal method later removes whichever listener was built most recently.
        this.simpleMsgListenCallback = callback;
        // On the first call the stored listener is still null when it is passed to the remove
        // call. On later calls the previous instance is unregistered before the new one is added,
        // so at most one instance from this module stays registered.
        this.mTIMManager.removeSimpleMsgListener(this.mSimpleMsgListener);
        this.mSimpleMsgListener = new V2TIMSimpleMsgListener() {
            /**
             * 收到 C2C 文本消息
             * @param msgID 消息唯一标识
             * @param sender 消息发送者信息
             * @param text 文本消息内容
             */
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                if(simpleMsgListenCallback == null) { return;}
                // C2C senders are converted with jsUserInfo, while the group handlers below
                // convert their senders with jsGroupMemberInfo.
                JSONObject tUser = dataModel.jsUserInfo(sender);
                JSONObject data = new JSONObject();
                data.put("eventType", "onRecvC2CTextMessage");
                data.put("msgId", msgID);
                data.put("sender", tUser);
                data.put("text", text);
                simpleMsgListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 收到 C2C 自定义（信令）消息
             * @param msgID 消息唯一标识
             * @param sender 消息发送者信息
             * @param customData 自定义消息内容
             */
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                if(simpleMsgListenCallback == null) { return;}
                JSONObject tUser = dataModel.jsUserInfo(sender);
                // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
                // Android. This matches the UTF-8 bytes produced by the custom send methods of
                // this module.
                String customMsg = new String(customData);
                JSONObject data = new JSONObject();
                data.put("eventType", "onRecvC2CCustomMessage");
                data.put("msgId", msgID);
                data.put("customData", customMsg);
                data.put("sender", tUser);
                simpleMsgListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 收到群文本消息
             * @param msgID 消息唯一标识
             * @param groupID 消息所在的组 ID
             * @param sender 消息发送者信息
             * @param text 文本消息内容
             */
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                if(simpleMsgListenCallback == null) { return;}
                JSONObject tUser = dataModel.jsGroupMemberInfo(sender);
                JSONObject data = new JSONObject();
                data.put("eventType", "onRecvGroupTextMessage");
                data.put("msgId", msgID);
                data.put("groupId",groupID);
                data.put("text", text);
                data.put("sender",tUser);
                simpleMsgListenCallback.invokeAndKeepAlive(data);
            }

            /**
             * 收到群自定义（信令）消息
             * @param msgID 消息唯一标识
             * @param groupID 消息所在的组 ID
             * @param sender 消息发送者信息
             * @param customData 自定义消息内容
             */
            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                if(simpleMsgListenCallback == null) { return;}
                JSONObject tUser = dataModel.jsGroupMemberInfo(sender);
                String customMsg = new String(customData);
                JSONObject data = new JSONObject();
                data.put("eventType", "onRecvGroupCustomMessage");
                data.put("msgId", msgID);
                data.put("groupId", groupID);
                data.put("sender", tUser);
                data.put("customData", customMsg);
                simpleMsgListenCallback.invokeAndKeepAlive(data);
            }
        };
        // The {status: true} reply goes to the same callback that later carries message events,
        // kept alive. JS can tell the reply from events because only events have eventType.
        this.mTIMManager.addSimpleMsgListener(this.mSimpleMsgListener);
        JSONObject data = new JSONObject();
        data.put("status", true);
        this.simpleMsgListenCallback.invokeAndKeepAlive(data);
    }

    /**
     * 移除简单消息监听器
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void removeSimpleMsgListener(JSONObject params, JSCallback callback) {
        // The JS callback is cleared first, so an event arriving during removal is dropped by the
        // null check. Then the stored listener instance is unregistered, and its reference is kept
        // for the next set call.
        if(this.simpleMsgListenCallback != null) {
            this.simpleMsgListenCallback = null;
        }
        this.mTIMManager.removeSimpleMsgListener(this.mSimpleMsgListener);
        callbackSucc(callback);
    }

    /**
     * 发送 C2C 文本消息
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void sendC2CTextMessage(JSONObject params, JSCallback callback) {
        // Both text and userId must be present. The SDK's sent message object is not passed on;
        // only {status: true} reaches JS.
        if(params.containsKey("text") && params.containsKey("userId")) {
            String text = params.getString("text");
            String userId = params.getString("userId");
            this.mTIMManager.sendC2CTextMessage(text, userId, new V2TIMValueCallback<V2TIMMessage>() {

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    callbackSucc(callback);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }

            });
        } else {
            callbackParam(callback, "text和userId为必填参数");
        }
    }

    /**
     * 发送 C2C 自定义（信令）消息
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void sendC2CCustomMessage(JSONObject params, JSCallback callback) {
        // customMsg is sent as its UTF-8 bytes. Receivers using this module decode those bytes
        // back into a string in onRecvC2CCustomMessage.
        if(params.containsKey("customMsg") && params.containsKey("userId")) {
            String customMsg = params.getString("customMsg");
            byte[] cData = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                cData = customMsg.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                callbackFail(callback, e.getLocalizedMessage());
            }
            String userId = params.getString("userId");
            this.mTIMManager.sendC2CCustomMessage(cData, userId, new V2TIMValueCallback<V2TIMMessage>() {

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    callbackSucc(callback);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }

            });
        } else {
            callbackParam(callback, "customMsg和userId参数为必填");
        }
    }

    /**
     * 发送群文本消息
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void sendGroupTextMessage(JSONObject params, JSCallback callback) {
        if(params.containsKey("text") && params.containsKey("groupId")) {
            String text = params.getString("text");
            String groupId = params.getString("groupId");
            // priority defaults to 0 when absent. Either way the JS value goes through
            // hyMessagePriority before the SDK sees it.
            int priority = 0;
            if(params.containsKey("priority")){
                priority = params.getIntValue("priority");
            }
            int tPriority = this.dataModel.hyMessagePriority(priority);
            this.mTIMManager.sendGroupTextMessage(text, groupId, tPriority, new V2TIMValueCallback<V2TIMMessage>() {

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    callbackSucc(callback);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
                
            });
        } else {
            callbackParam(callback, "text和groupId参数为必填");
        }
    }

    /**
     * 发送群自定义（信令）消息
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void sendGroupCustomMessage(JSONObject params, JSCallback callback) {
        if(params.containsKey("customMsg") && params.containsKey("groupId")) {
            String customMsg = params.getString("customMsg");
            byte[] cData = null;
            try {
                cData = customMsg.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                callbackFail(callback, e.getLocalizedMessage());
            }
            String groupId = params.getString("groupId");
            int priority = 0;
            if(params.containsKey("priority")) {
                priority = params.getIntValue("priority");
            }
            // Priority is handled as in sendGroupTextMessage: the default is 0 and the value is
            // converted by hyMessagePriority.
            int tPriority = this.dataModel.hyMessagePriority(priority);
            this.mTIMManager.sendGroupCustomMessage(cData, groupId, tPriority, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    callbackSucc(callback);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        } else {
            callbackParam(callback, "customMsg和groupId参数为必填");
        }
    }


    /**
     * 设置信令监听回调
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void setSignalingListener(JSONObject params, JSCallback callback) {
        // The JS callback is stored before the listener is swapped, so the new listener's handlers
        // find it as soon as they are registered.
        this.signalingListenCallback = callback;
        // Each call replaces the listener instance registered with the signalling manager.
        this.mSignalingManager.removeSignalingListener(this.mSignalingListener);
        this.mSignalingListener = this.getSignalingListener();
        this.mSignalingManager.addSignalingListener(this.mSignalingListener);
        // The reply goes to the listener callback with keep-alive, so later signalling events
        // arrive at the same JS function.
        callbackSucc(signalingListenCallback,true,true);
    }

    /**
     * Builds a signalling listener whose handlers read signalingListenCallback at event time. Each
     * sends eventType with the invitation ID, the users involved and the custom data string.
     */
    private V2TIMSignalingListener getSignalingListener() {
        return new V2TIMSignalingListener() {
            /**
             * 收到邀请
             * @param inviteID  邀请 ID
             * @param inviter   邀请者
             * @param groupID   消息所在的组 ID
             * @param inviteeList 被邀请的用户 ID 列表
             * @param data 邀请时自定义数据
             */
            @Override
            public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                super.onReceiveNewInvitation(inviteID, inviter, groupID, inviteeList, data);
                if(signalingListenCallback == null) { return;}
                // The SDK's list of invitee IDs is copied element by element into a JSONArray, so
                // it can be serialised into the event.
                JSONArray invList = new JSONArray();
                for (int i = 0; i < inviteeList.size(); i++) {
                    invList.add(inviteeList.get(i));
                }

                JSONObject body = new JSONObject();
                body.put("eventType", "onReceiveNewInvitation");
                body.put("inviteId", inviteID);
                body.put("inviter", inviter);
                body.put("groupId", groupID);
                body.put("inviteeList", invList);
                body.put("data", data);
                signalingListenCallback.invokeAndKeepAlive(body);
            }

            /**
             * 被邀请者同意
             * @param inviteID  邀请 ID
             * @param invitee  被邀请者
             * @param data 同意时携带的自定义数据
             */
            @Override
            public void onInviteeAccepted(String inviteID, String invitee, String data) {
                super.onInviteeAccepted(inviteID, invitee, data);
                if(signalingListenCallback == null) { return;}
                JSONObject body = new JSONObject();
                body.put("eventType","onInviteeAccepted");
                body.put("inviteId", inviteID);
                body.put("invitee", invitee);
                body.put("data", data);
                signalingListenCallback.invokeAndKeepAlive(body);
            }

            /**
             * 被邀请者拒绝
             * @param inviteID  邀请 ID
             * @param invitee  被邀请者
             * @param data 拒绝时携带的自定义数据
             */
            @Override
            public void onInviteeRejected(String inviteID, String invitee, String data) {
                super.onInviteeRejected(inviteID, invitee, data);
                if(signalingListenCallback == null) { return;}
                JSONObject body = new JSONObject();
                body.put("eventType", "onInviteeRejected");
                body.put("inviteId", inviteID);
                body.put("invitee", invitee);
                body.put("data", data);
                signalingListenCallback.invokeAndKeepAlive(body);
            }

            /**
             * 邀请被取消
             * @param inviteID  邀请 ID
             * @param inviter  邀请者
             * @param data 取消时携带的自定义数据
             */
            @Override
            public void onInvitationCancelled(String inviteID, String inviter, String data) {
                super.onInvitationCancelled(inviteID, inviter, data);
                if(signalingListenCallback == null) { return;}
                JSONObject body = new JSONObject();
                body.put("eventType", "onInvitationCancelled");
                body.put("inviteId", inviteID);
                body.put("inviter", inviter);
                body.put("data", data);
                signalingListenCallback.invokeAndKeepAlive(body);
            }

            /**
             * 邀请超时
             * @param inviteID  邀请 ID
             * @param inviteeList 超时未应答的用户列表
             */
            @Override
            public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
                super.onInvitationTimeout(inviteID, inviteeList);
                // Timeout events carry only the invite ID and the invitees that did not answer in
                // time.
                if(signalingListenCallback == null) return;
                JSONArray invList = new JSONArray();
                for (int i = 0; i < inviteeList.size(); i++) {
                    invList.add(inviteeList.get(i));
                }

                JSONObject body = new JSONObject();
                body.put("eventType", "onInvitationTimeout");
                body.put("inviteId", inviteID);
                body.put("inviteeList", invList);
                signalingListenCallback.invokeAndKeepAlive(body);
            }
        };
    }



    //移除信令监听器
    @JSMethod(uiThread = false)
    public void removeSignalingListener(JSONObject params,final JSCallback callback) {
        // The callback is cleared, then the stored listener is unregistered. The listener
        // reference itself is kept, so a later set call removes it again before adding a new one.
        if (signalingListenCallback != null) {
            signalingListenCallback = null;
        }
        mSignalingManager.removeSignalingListener(mSignalingListener);
        callbackSucc(callback);
    }
    //发送邀请
    @JSMethod(uiThread = false)
    public void invite(JSONObject params, final JSCallback callback){
        // invitee and data are required. onlineUserOnly is read with getBooleanValue, which gives
        // false when the key is absent, so by default an offline push info object is built and
        // passed.
        if (params.containsKey("invitee") && params.containsKey("data")) {
            String invitee = params.getString("invitee");
            String data = params.getString("data");
            Boolean onlineUserOnly = params.getBooleanValue("onlineUserOnly");
            V2TIMOfflinePushInfo offlinePushInfo = null;
            if (!onlineUserOnly) {
                offlinePushInfo = new V2TIMOfflinePushInfo();
                // Without an offlinePushInfo object in params, the push info stays a fresh, empty
                // V2TIMOfflinePushInfo.
                if (params.containsKey("offlinePushInfo")) {
                    JSONObject pushObject = params.getJSONObject("offlinePushInfo");
                    if (pushObject.containsKey("disablePush")) {
                        offlinePushInfo.disablePush(pushObject.getBoolean("disablePush"));
                    }
                    // Once an offlinePushInfo object is given, both title and desc must be in it.
                    // The check runs after disablePush has already been applied to the object.
                    if (!pushObject.containsKey("title") || !pushObject.containsKey("desc")) {
                        this.callbackParam(callback, "offlinePushInfo的title和desc参数为必填");
                        return;
                    }
                    String title = pushObject.getString("title");
                    String desc = pushObject.getString("desc");
                    offlinePushInfo.setTitle(title);
                    offlinePushInfo.setDesc(desc);
                    if (pushObject.containsKey("ext")) {
                        // ext is encoded with String.getBytes(), which uses the platform default
                        // charset.
                        offlinePushInfo.setExt(pushObject.getString("ext").getBytes());
                    }
                    if (pushObject.containsKey("channelId")) {
                        // channelId is passed unchanged to setAndroidOPPOChannelID and touches no
                        // other push field.
                        offlinePushInfo.setAndroidOPPOChannelID(pushObject.getString("channelId"));
                    }
                }
            }
            // timeout defaults to 0 when absent and is passed to the SDK as given.
            int timeout = 0;
            if (params.containsKey("timeout")) {
                timeout = params.getIntValue("timeout");
            }
            // The invite ID is returned by this call, so the callback gets status true and the ID
            // right away, kept alive. onSuccess is left empty so the callback is not invoked a second
            // time on success. onError may still invoke the same callback later with a failure.
            String inviteID = mSignalingManager.invite(invitee, data, onlineUserOnly, offlinePushInfo, timeout, new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
            JSONObject result = new JSONObject();
            result.put("status", true);
            result.put("inviteId", inviteID);
            callback.invokeAndKeepAlive(result);
        } else {
            callbackParam(callback, "invitee和data为必填参数");
        }
    }
    //邀请多人进群
    @JSMethod(uiThread = false)
    public void inviteInGroup(JSONObject params, final JSCallback callback) {
        // groupId, inviteeList and data are all required. Each array element is read with
        // getString, so non-string entries are passed as their string form.
        if (params.containsKey("groupId") && params.containsKey("inviteeList") && params.containsKey("data")) {
            String groupId = params.getString("groupId");
            JSONArray inviteeArray = params.getJSONArray("inviteeList");
            String data = params.getString("data");
            List<String> inviteeList = new ArrayList<>();
            for (int i = 0; i < inviteeArray.size(); i++) {
                String invitee = inviteeArray.getString(i);
                inviteeList.add(invitee);
            }
            // onlineUserOnly defaults to false when absent, the same as in invite.
            Boolean onlineUserOnly = params.getBooleanValue("onlineUserOnly");
            int timeout = 0;
            if (params.containsKey("timeout")) {
                timeout = params.getIntValue("timeout");
            }
            // Group invites take no offline push info. The invite ID is returned at once and kept
            // alive, as in invite. onSuccess stays empty and only errors invoke the callback again.
            String inviteID = mSignalingManager.inviteInGroup(groupId, inviteeList, data, onlineUserOnly, timeout, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
                @Override
                public void onSuccess() {

                }
            });
            JSONObject result = new JSONObject();
            result.put("status", true);
            result.put("inviteId", inviteID);
            callback.invokeAndKeepAlive(result);
        } else {
            callbackParam(callback, "groupId、inviteeList和data为必填参数");
        }
    }
    //取消邀请
    @JSMethod(uiThread = false)
    public void cancel(JSONObject params, final JSCallback callback) {
        // Missing parameters are reported with callbackFail, so JS sees code 911 here rather than
        // the 110 that callbackParam sends for most parameter checks.
        if (params.containsKey("inviteId") && params.containsKey("data")) {
            String inviteID = params.getString("inviteId");
            String data = params.getString("data");
            mSignalingManager.cancel(inviteID, data, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }

                @Override
                public void onSuccess() {
                    callbackSucc(callback);
                }
            });
        } else {
            callbackFail(callback, "inviteId和data为必填参数");
        }
    }
    //接受邀请
    @JSMethod(uiThread = false)
    public void accept(JSONObject params, final JSCallback callback) {
        // Same parameter rule and reply shape as cancel, with the invitation answered by accept.
        if (params.containsKey("inviteId") && params.containsKey("data")) {
            String inviteID = params.getString("inviteId");
            String data = params.getString("data");
            mSignalingManager.accept(inviteID, data, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }

                @Override
                public void onSuccess() {
                    callbackSucc(callback);
                }
            });
        } else {
            callbackFail(callback, "inviteId和data为必填参数");
        }
    }
    //拒绝邀请
    @JSMethod(uiThread = false)
    public void reject(JSONObject params, final JSCallback callback) {
        // Same parameter rule and reply shape as cancel, with the invitation answered by reject.
        if (params.containsKey("inviteId") && params.containsKey("data")) {
            String inviteID = params.getString("inviteId");
            String data = params.getString("data");
            mSignalingManager.reject(inviteID, data, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }

                @Override
                public void onSuccess() {
                    callbackSucc(callback);
                }
            });
        } else {
            callbackFail(callback, "inviteId和data为必填参数");
        }
    }
    //获取信令信息
    @JSMethod(uiThread = false)
    public void getSignalingInfo(JSONObject params, final JSCallback callback) {
        // The message is looked up by msgId first, because the SDK builds signalling info from a
        // message object and not from an ID.
        if (!params.containsKey("msgId")) {
            callbackParam(callback, "msgId为必填参数");
            return;
        }
        String msgId = params.getString("msgId");
        List<String> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> objects) {
                // An empty lookup result means no message with that ID exists locally. It is
                // answered with code 911.
                if (objects.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                V2TIMMessage message = objects.get(0);
                V2TIMSignalingInfo signalingInfo = mSignalingManager.getSignalingInfo(message);
                // The SDK's signalling info is converted by jsSignalingInfo and returned under
                // signalingInfo.
                JSONObject signalingInfoJSON = dataModel.jsSignalingInfo(signalingInfo);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("signalingInfo", signalingInfoJSON);
                callback.invoke(result);
            }
        });
    }
    //离线推送收到邀请，用户登录后调用此接口进行邀请
    @JSMethod(uiThread = false)
    public void addInvitedSignaling(JSONObject params, final JSCallback callback) {
        // Each of the seven listed keys must be present; only businessId is optional. The values
        // are copied one by one into a new V2TIMSignalingInfo handed to the SDK.
        if (params.containsKey("inviteId") && params.containsKey("groupId") && params.containsKey("inviter") && params.containsKey("inviteeList") && params.containsKey("data") && params.containsKey("timeout") && params.containsKey("actionType")) {
            String inviteId = params.getString("inviteId");
            String groupId = params.getString("groupId");
            String inviter = params.getString("inviter");
            JSONArray inviteeArray = params.getJSONArray("inviteeList");
            List<String> inviteeList = new ArrayList<>();
            for (int i = 0; i < inviteeArray.size(); i++) {
                String invitee = inviteeArray.getString(i);
                inviteeList.add(invitee);
            }
            String data = params.getString("data");
            // timeout is read with getIntValue, so a null value becomes 0.
            int timeout = params.getIntValue("timeout");
            int actionType = params.getIntValue("actionType");
            // The JS action type is converted with hySignalingActionType before it is stored in
            // the signaling info.
            actionType = dataModel.hySignalingActionType(actionType);
            V2TIMSignalingInfo info = new V2TIMSignalingInfo();
            info.setInviteID(inviteId);
            info.setGroupID(groupId);
            info.setInviter(inviter);
            info.setInviteeList(inviteeList);
            info.setData(data);
            info.setTimeout(timeout);
            info.setActionType(actionType);
            if (params.containsKey("businessId")) {
                info.setBusinessID(params.getIntValue("businessId"));
            }
            mSignalingManager.addInvitedSignaling(info, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }

                @Override
                public void onSuccess() {
                    callbackSucc(callback);
                }
            });
        } else {
            callbackParam(callback, "inviteId、groupId、inviter、inviteeList、data、timeout、actionType参数为必填");
        }
    }

    /**
     * The callback is stored, the listener instance is swapped, and {status: true} is sent with
     * keep-alive. Message events and download progress then arrive on that same callback.
     */
    @JSMethod(uiThread = false)
    public void setAdvancedMsgListener(JSONObject params, final JSCallback callback) {
        advancedMsgListenCallback = callback;
        mTIMMessageManager.removeAdvancedMsgListener(mAdvanceMsgListener);
        mAdvanceMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(final V2TIMMessage v2TIMMessage) {
                super.onRecvNewMessage(v2TIMMessage);
                if (advancedMsgListenCallback == null) return;
                // The SDK element type is mapped to the JS numbering before the switch, so the
                // case labels below are JS values, and the mapped value is what JS receives as
                // elemType.
                int elemType = v2TIMMessage.getElemType();
                elemType = dataModel.jsElemType(elemType);
                // The message is converted once with jsMessage(..., false). The same result object
                // is then reused and re-sent by every download callback for this message.
                JSONObject messageModel = dataModel.jsMessage(v2TIMMessage, false);
                JSONObject result = new JSONObject();
                result.put("eventType", "onRecvNewMessage");
                result.put("elemType", elemType);
                result.put("message", messageModel);
                // downloadResult is shared by the download callbacks of one message. Image,
                // snapshot and video states collect under their own keys inside it, and each new
                // state replaces the previous one under its key.
                final JSONObject downloadResult = new JSONObject();
                // Types 1, 2 and 7 to 9 are emitted at once. For types 3 to 6 an event is sent
                // only from the download branch: at once when the file is already on disk,
                // otherwise from the download callbacks. Any other mapped value emits nothing.
                switch (elemType){
                    case 1:
                    case 2:
                        advancedMsgListenCallback.invokeAndKeepAlive(result);
                        break;
                    case 3:
                        V2TIMImageElem imageElem = v2TIMMessage.getImageElem();
                        List<V2TIMImageElem.V2TIMImage> images = imageElem.getImageList();
                        // Only the image whose mapped type is 0 is downloaded, and other sizes are
                        // skipped. An image message is therefore reported only through its type-0
                        // image.
                        for (V2TIMImageElem.V2TIMImage image : images) {
                            int type = image.getType();
                            type =dataModel.jsImageType(type);
                            //下载图片
                            if (type != 0) continue;
                            final int imgType = type;
                            String uuid = image.getUUID();
                            // The local path is derived from the image UUID, so a file already
                            // present under that path counts as downloaded and no new download
                            // starts.
                            String path = dataModel.hyDownloadPath(uuid);
                            File downloadFile = new File(path);
                            if (!downloadFile.exists()) {
                                image.downloadImage(path, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        JSONObject progressInfoModel = dataModel.jsProgressInfo(v2ProgressInfo);
                                        JSONObject model = new JSONObject();
                                        model.put("eventType","onProgress");
                                        model.put("progressInfo",progressInfoModel);
                                        // Each callback writes its state under the key "0", that
                                        // is String.valueOf(0), and re-sends the whole result, so
                                        // JS always sees the latest image state.
                                        downloadResult.put(String.valueOf(imgType),model);
                                        result.put("download",downloadResult);
                                        advancedMsgListenCallback.invokeAndKeepAlive(result);
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        JSONObject model = new JSONObject();
                                        model.put("eventType", "onError");
                                        model.put("code",i);
                                        model.put("msg",s);
                                        downloadResult.put(String.valueOf(imgType),model);
                                        result.put("download", downloadResult);
                                        advancedMsgListenCallback.invokeAndKeepAlive(result);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        JSONObject model = new JSONObject();
                                        model.put("eventType","onSuccess");
                                        downloadResult.put(String.valueOf(imgType),model);
                                        result.put("download",downloadResult);
                                        advancedMsgListenCallback.invokeAndKeepAlive(result);
                                    }
                                });
                            }else{
                                JSONObject model = new JSONObject();
                                model.put("eventType", "onSuccess");
                                downloadResult.put(String.valueOf(imgType), model);
                                result.put("download", downloadResult);
                                advancedMsgListenCallback.invokeAndKeepAlive(result);
                                // The loop ends once the cached image has been reported.
                                break;
                            }
                        }
                        break;
                    case 4:
                        // Sound downloads put their state object directly under download, without
                        // an inner key, because a sound message has a single file.
                        V2TIMSoundElem soundElem = v2TIMMessage.getSoundElem();
                        String soundName = soundElem.getUUID();
                        String downloadPath = dataModel.hyDownloadPath(soundName);
                        File fSound = new File(downloadPath);
                        if (!fSound.exists()) {
                            soundElem.downloadSound(downloadPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    JSONObject progressInfoModel = dataModel.jsProgressInfo(v2ProgressInfo);
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onProgress");
                                    model.put("progressInfo", progressInfoModel);
                                    result.put("download", model);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    JSONObject model = new JSONObject();
                                    // Sound download failures are reported with eventType
                                    // onFailure and the SDK's code and msg.
                                    model.put("eventType", "onFailure");
                                    model.put("code",i);
                                    model.put("msg",s);
                                    result.put("download", model);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onSuccess");
                                    result.put("download", model);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }
                            });
                        } else {
                            JSONObject model = new JSONObject();
                            model.put("eventType", "onSuccess");
                            result.put("download", model);
                            advancedMsgListenCallback.invokeAndKeepAlive(result);
                        }
                        break;
                    case 5:
                        V2TIMVideoElem videoElem = v2TIMMessage.getVideoElem();
                        // The snapshot path comes from hySnapshotPath, a different helper from the
                        // one used for the video file itself.
                        String soundSnapshotUUID = videoElem.getSnapshotUUID();
                        String soundSnapShotPath = dataModel.hySnapshotPath(soundSnapshotUUID);
                        File fSnapShot = new File(soundSnapShotPath);
                        if (!fSnapShot.exists()) {
                            videoElem.downloadSnapshot(soundSnapShotPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    JSONObject progressInfoModel = dataModel.jsProgressInfo(v2ProgressInfo);
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onProgress");
                                    model.put("progressInfo", progressInfoModel);
                                    // Snapshot states are stored under snapshot inside the shared
                                    // downloadResult, next to any video state.
                                    downloadResult.put("snapshot", model);
                                    result.put("download", downloadResult);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    JSONObject model = new JSONObject();
                                    model.put("code", code);
                                    model.put("msg", desc);
                                    downloadResult.put("snapshot", model);
                                    result.put("download", downloadResult);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onSuccess");
                                    downloadResult.put("snapshot", model);
                                    result.put("download", downloadResult);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }
                            });
                        } else {
                            JSONObject model = new JSONObject();
                            model.put("eventType", "onSuccess");
                            downloadResult.put("snapshot", model);
                            result.put("download", downloadResult);
                            advancedMsgListenCallback.invokeAndKeepAlive(result);
                        }
                        // This video download starts right after the snapshot step, without waiting
                        // for a snapshot download. Both report into the same downloadResult, under
                        // "snapshot" and "video", so one event can hold the state of both.
                        String videoUUID = videoElem.getVideoUUID();
                        // The video file uses hyDownloadPath keyed by the video UUID, the same
                        // helper used for sound, file and type-0 images. A video message can
                        // produce several events, each carrying both the snapshot and the video
                        // state seen so far.
                        String videoPath = dataModel.hyDownloadPath(videoUUID);
                        File fVideo = new File(videoPath);
                        if (!fVideo.exists()) {
                            videoElem.downloadVideo(videoPath, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    JSONObject progressInfoModel = dataModel.jsProgressInfo(v2ProgressInfo);
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onProgress");
                                    model.put("progressInfo", progressInfoModel);
                                    downloadResult.put("video", model);
                                    result.put("download", downloadResult);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onError");
                                    model.put("code",i);
                                    model.put("msg",s);
                                    downloadResult.put("video", model);
                                    result.put("download", downloadResult);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onSuccess");
                                    downloadResult.put("video", model);
                                    result.put("download", downloadResult);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }
                            });
                        } else {
                            JSONObject model = new JSONObject();
                            model.put("eventType", "onSuccess");
                            downloadResult.put("video", model);
                            result.put("download", downloadResult);
                            advancedMsgListenCallback.invokeAndKeepAlive(result);
                            break;
                        }
                        break;
                    case 6:
                        // Files follow the sound layout: the state object sits directly under
                        // download and failures use onFailure.
                        V2TIMFileElem fileElem = v2TIMMessage.getFileElem();
                        String uuid = fileElem.getUUID();
                        String path = dataModel.hyDownloadPath(uuid);
                        File file = new File(path);
                        if (!file.exists()) {
                            fileElem.downloadFile(path, new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                    JSONObject progressInfoModel = dataModel.jsProgressInfo(v2ProgressInfo);
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onProgress");
                                    model.put("progressInfo", progressInfoModel);
                                    result.put("download", model);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onFailure");
                                    model.put("code",i);
                                    model.put("msg",s);
                                    result.put("download", model);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onSuccess() {
                                    JSONObject model = new JSONObject();
                                    model.put("eventType", "onSuccess");
                                    result.put("download", model);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }
                            });
                        } else {
                            JSONObject model = new JSONObject();
                            model.put("eventType", "onSuccess");
                            result.put("download", model);
                            advancedMsgListenCallback.invokeAndKeepAlive(result);
                            break;
                        }
                        break;
                    case 7:
                    case 8:
                    case 9:
                        // Types 7, 8 and 9 carry no file to fetch, so the event goes out as built.
                        advancedMsgListenCallback.invokeAndKeepAlive(result);
                        break;
                    default:
                        break;
                }

            }
            //消息已读回执
            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> list) {
                super.onRecvC2CReadReceipt(list);
                if(advancedMsgListenCallback == null) return;
                // Read receipts are converted as one list by jsMessageReceiptList and sent in a
                // single event.
                JSONArray receiptList = dataModel.jsMessageReceiptList(list);
                JSONObject result = new JSONObject();
                result.put("eventType", "onRecvC2CReadReceipt");
                result.put("receiptList", receiptList);
                advancedMsgListenCallback.invokeAndKeepAlive(result);
            }
            //消息撤销通知
            @Override
            public void onRecvMessageRevoked(String s) {
                super.onRecvMessageRevoked(s);
                if(advancedMsgListenCallback == null) return;
                JSONObject result = new JSONObject();
                result.put("eventType","onRecvMessageRevoked");
                // A revoke event carries only the revoked message's ID, so JS must match it
                // against messages it already holds.
                result.put("msgId",s);
                advancedMsgListenCallback.invokeAndKeepAlive(result);
            }
        };
        // The advanced listener is registered with the message manager, while the simple listener
        // is registered with the main manager.
        mTIMMessageManager.addAdvancedMsgListener(mAdvanceMsgListener);
        JSONObject result = new JSONObject();
        result.put("status", true);
        advancedMsgListenCallback.invokeAndKeepAlive(result);
    }




    /**
     * 移除高级消息监听器
     * @param options 不需要参数
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void removeAdvancedMsgListener(JSONObject options,JSCallback callback){
        // The callback is cleared and the current listener instance is unregistered. The reference
        // is kept, so the next set call removes it again before adding a new one.
        if (advancedMsgListenCallback != null) {
            advancedMsgListenCallback = null;
        }
        mTIMMessageManager.removeAdvancedMsgListener(mAdvanceMsgListener);
        callbackSucc(callback);
    }

    /**
     * 创建文本消息
     * @param options text 要发送的文本
     * @param callback 封装了文本消息对象
     */
    @JSMethod(uiThread = false)
    public void createTextMessage(JSONObject options,final JSCallback callback){
        // text is required. The message is only built on the device here, and nothing is sent
        // until sendMessage is called with the returned messageKey.
        if (!options.containsKey("text")) {
            // 封装报错回调
            callbackParam(callback,"text为必填字段");
            return;
        }
        String text = options.getString("text");
        final V2TIMMessage message = mTIMMessageManager.createTextMessage(text);
        // A fresh UUID becomes the messageKey. sendMessage, insertGroupMessageToLocalStorage and
        // insertC2CMessageToLocalStorage all use it to find this message in messageList.
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);

        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }

        // JS receives the unsent message converted with jsMessage(message, false), together with
        // the key it must pass back later.
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建@类型的文本消息
     * @param options text 要发送的文本
     * @param options userIdList 被@的用户 ID 列表
     * @param callback 封装了@类型的文本消息对象
     */
    @JSMethod(uiThread = false)
    public void createTextAtMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("text") || !options.containsKey("userIdList")) {
            // 封装报错回调
            callbackParam(callback,"text和userIdList参数为必填");
            return;
        }
        String text = options.getString("text");
        JSONArray userIdList = options.getJSONArray("userIdList");
        // Each userIdList entry is read with getString, so the SDK receives a list of strings in
        // JS order.
        List<String> userids = new ArrayList<String>();
        for(int i = 0; i < userIdList.size(); i++) {
            String usr_id = userIdList.getString(i);
            userids.add(usr_id);
        }

        final V2TIMMessage message = mTIMMessageManager.createTextAtMessage(text,userids);
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);

        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }

    /**
     * 创建定制类型消息
     * @param options customMsg 自定义消息体，不能为null
     * @param callback 封装了定制类型消息对象
     */
    @JSMethod(uiThread = false)
    public void createCustomMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("customMsg")) {
            // 封装报错回调
            callbackParam(callback,"customMsg为必填字段");
            return;
        }
        String customMsgStr = options.getString("customMsg");
        byte[] customMsg = null;
        try {
            // The custom payload is stored as UTF-8 bytes, the same encoding the direct custom
            // send methods use.
            customMsg = customMsgStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(callback,e.getLocalizedMessage());
        }
        final V2TIMMessage message = mTIMMessageManager.createCustomMessage(customMsg);
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);
        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建图片消息
     * @param options img 本地图片路径，不能为null
     * @param callback 封装了图片消息对象
     */
    @JSMethod(uiThread = false)
    public void createImageMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("img")) {
            // 封装报错回调
            callbackParam(callback,"img为必填字段");
            return;
        }
        // img is a local file path passed to the SDK as given; no file check is made here.
        String img = options.getString("img");
        final V2TIMMessage message = mTIMMessageManager.createImageMessage(img);
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);
        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建语音消息
     * @param options path 本地音频路径，不能为null
     * @param options duration 音频时长，单位：秒
     * @param callback 封装了语音消息对象
     */
    @JSMethod(uiThread = false)
    public void createSoundMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("path") || !options.containsKey("duration")) {
            // 封装报错回调
            callbackParam(callback,"path和duration为必填字段");
            return;
        }
        String path = options.getString("path");
        // duration is read with getIntValue, so a fractional value such as 3.9 becomes 3 seconds.
        int duration = options.getIntValue("duration");
        final V2TIMMessage message = mTIMMessageManager.createSoundMessage(path,duration);
        // 加进临时消息区
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);
        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建视频消息
     * @param options videoFilePath 本地视频路径
     * @param options type 视频类型，例如 MP4
     * @param options duration 时长，单位：秒
     * @param options snapshotPath 视频截图路径
     * @param callback 封装了视频消息对象
     */
    @JSMethod(uiThread = false)
    public void createVideoMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("videoFilePath") || !options.containsKey("type") || !options.containsKey("duration") || !options.containsKey("snapshotPath") ) {
            // 封装报错回调
            callbackParam(callback,"videoFilePath、type、duration和snapshotPath参数为必填项");
            return;
        }
        String videoFilePath = options.getString("videoFilePath");
        String type = options.getString("type");
        // duration is read as a float and cast to int, which truncates toward zero: 12.7 seconds
        // becomes 12.
        int duration = (int)options.getFloatValue("duration");
        String snapshotPath = options.getString("snapshotPath");

        final V2TIMMessage message = mTIMMessageManager.createVideoMessage(videoFilePath,type,duration,snapshotPath);

        //加进临时消息区
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);
        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建文件消息
     * @param options filePath 文件路径，不能为 null
     * @param options fileName 文件名称
     * @param callback 返回封装了文件消息对象
     */
    @JSMethod(uiThread = false)
    public void createFileMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("filePath") || !options.containsKey("fileName")) {
            // 封装报错回调
            callbackParam(callback,"filePath和fileName参数为必填项");
            return;
        }
        String filePath = options.getString("filePath");
        String fileName = options.getString("fileName");
        // filePath and fileName are passed to the SDK as given.
        final V2TIMMessage message = mTIMMessageManager.createFileMessage(filePath,fileName);
        // 加进临时消息区
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);
        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建定位消息
     * @param options desc 位置描述
     * @param options longitude 经度
     * @param options latitude 纬度
     * @param callback 返回封装了位置消息对象
     */
    @JSMethod(uiThread = false)
    public void createLocationMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("desc") || !options.containsKey("longitude") || !options.containsKey("latitude")) {
            // 封装报错回调
            callbackParam(callback,"desc、longitude和latitude为必填项");
            return;
        }
        String desc = options.getString("desc");
        // Both coordinates are read as doubles and passed unchanged, after the description, in the
        // order longitude, latitude.
        double longitude = options.getDouble("longitude");
        double latitude = options.getDouble("latitude");
        final V2TIMMessage message = mTIMMessageManager.createLocationMessage(desc,longitude,latitude);
        // 加入临时消息区
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);
        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建表情消息
     * @param options index 表情索引，用户自定义
     * @param options dataMsg 自定义数据
     * @param callback 返回封装了表情消息对象
     */
    @JSMethod(uiThread = false)
    public void createFaceMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("index") || !options.containsKey("dataMsg")) {
            // 封装报错回调
            callbackParam(callback,"index和dataMsg参数为必填项");
            return;
        }
        // index is a caller-chosen number, and dataMsg is stored as its UTF-8 bytes.
        int index = options.getIntValue("index");
        String dataMsg = options.getString("dataMsg");
        byte[] faceData = null;
        try {
            faceData = dataMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(callback,e.getLocalizedMessage());
        }
        final V2TIMMessage message = mTIMMessageManager.createFaceMessage(index,faceData);
        // 加入临时消息区
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);
        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        callback.invoke(result);
    }
    /**
     * 创建合并消息（一般用于聊天记录按钮）
     * @param options msgIdList 待转发消息id列表
     * @param options title 合并消息标题
     * @param options abstractList 合并消息的摘要列表
     * @param options compatibleText 兼容文本，不支持合并消息的终端显示该文本
     * @param callback 返回封装了合并消息对象
     */
    @JSMethod(uiThread = false)
    public void createMergerMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("msgIdList") || !options.containsKey("title") || !options.containsKey("abstractList") || !options.containsKey("compatibleText")) {
            // 封装报错回调
            callbackParam(callback,"msgIdList、title、abstractList和compatibleText参数为必填");
            return;
        }
        // All four keys are required. The ID and abstract arrays are copied into plain string
        // lists in JS order below.
        JSONArray jsonMsgIdList = options.getJSONArray("msgIdList");
        String title = options.getString("title");
        JSONArray jsonAbstractList = options.getJSONArray("abstractList");
        String compatibleText = options.getString("compatibleText");

        List<String> msgIdList = new ArrayList<String>();
        for(int i = 0; i < jsonMsgIdList.size(); i++) {
            String msgId = jsonMsgIdList.getString(i);
            msgIdList.add(msgId);
        }

        List<String> abstractList = new ArrayList<String>();
        for(int i = 0; i < jsonAbstractList.size(); i++) {
            String abstractMsg = jsonAbstractList.getString(i);
            abstractList.add(abstractMsg);
        }
        // 根据消息ID拿到消息内容
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // Only an empty lookup result is rejected. When some IDs match, the merger is
                // built from the messages that were found.
                if (messages.size() == 0) {
                    callbackFail(callback, "msgIdList参数值非法");
                    return;
                }
                // The merged message is built from the looked-up message objects with the title,
                // abstracts and compatible text, then stored under a new messageKey like any
                // created message.
                V2TIMMessage message = mTIMMessageManager.createMergerMessage(messages, title, abstractList, compatibleText);
                // 加入临时消息区
                String messageKey = UUID.randomUUID().toString();
                messageList.put(messageKey,message);
                if (message == null) {
                    callbackFail(callback,"创建消息失败");
                    return;
                }
                JSONObject jsonMessage = dataModel.jsMessage(message,false);
                // 封装返回内容
                JSONObject result = new JSONObject();
                result.put("status",true);
                result.put("messageKey",messageKey);
                result.put("message",jsonMessage);
                callback.invoke(result);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });

    }

    /**
     * 创建转发消息
     * @param options msgId 待转发消息 ID
     * @param callback 返回封装了转发消息对象
     */
    @JSMethod(uiThread = false)
    public void createForwardMessage(JSONObject options,final JSCallback callback){
        if (!options.containsKey("msgId")) {
            // 封装报错回调
            callbackParam(callback,"msgId参数为必填");
            return;
        }
        // Forwarding needs the original message object, so the ID is first resolved with
        // findMessages and only the first match is used.
        String msgId = options.getString("msgId");
        List<String> msgIdList = new ArrayList<String>();
        msgIdList.add(msgId);
        // 根据消息ID拿到消息内容
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                if (messages.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                // The forward copy is a new message with its own messageKey, and the original
                // message is left as it was.
                V2TIMMessage message = messages.get(0);
                // 创建消息
                V2TIMMessage forwardMessage = mTIMMessageManager.createForwardMessage(message);
                // 加入临时消息区
                String messageKey = UUID.randomUUID().toString();
                messageList.put(messageKey,forwardMessage);
                if (forwardMessage == null) {
                    callbackFail(callback, "创建消息失败");
                    return;
                }
                JSONObject jsonMessage = dataModel.jsMessage(forwardMessage, false);
                // 封装返回内容
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("messageKey", messageKey);
                result.put("message", jsonMessage);
                callback.invoke(result);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code,desc);
            }
        });
    }
    /**
     * 发送消息
     * @param options messageKey 要发送的消息 key，不能为 null
     * @param options receiver C2C 消息接收者的 userID，如果要发送 C2C 消息，则 receiver 必须填写，反之则为空
     * @param options groupId 群组消息接收群组的 ID，如果要发送群消息，则 groupId 必须填写，反之则为空
     * @param options priority 此消息优先级，发送群消息时，此字段有效
     * @param options onlineUserOnly 是否只有在线用户才能收到，默认为 false
     * @param options offlinePushInfo 离线推送信息，可选
     * @param options offlinePushInfo Title 标题
     * @param options offlinePushInfo desc 内容
     * @param options offlinePushInfo ext 厂商离线推送通道扩展字段
     * @param options offlinePushInfo disablePush 是否关闭该条消息的离线推送
     * @param options offlinePushInfo channelId OPPO 离线推送通道 ID
     * @param callback 回调发送进度、失败和成功事件
     */
    @JSMethod(uiThread = false)
    public void sendMessage(JSONObject options,final JSCallback callback) {
        if (!options.containsKey("messageKey")){
            // 未传要发送的消息的key，返回错误
            callbackParam(callback, "messageKey参数为必填");
            return;
        }
        final String messageKey = options.getString("messageKey");

        // At least one target is required. Both may be given and are passed as read, and getString
        // gives null for the one that is missing.
        if (!options.containsKey("receiver") && !options.containsKey("groupId")) {
            callbackParam(callback, "receiver和groupId参数必须一个不为空");
            return;
        }
        // 拿到消息对象
        final V2TIMMessage message = messageList.get(messageKey);

        String receiver = options.getString("receiver");
        String groupId = options.getString("groupId");
        // priority is read for every send, C2C included, with a default of 0 when absent, and
        // converted by hyMessagePriority.
        int priority = options.getIntValue("priority");
        int tmp_priority = dataModel.hyMessagePriority(priority);
        // Push info is attached only when onlineUserOnly is false. getBooleanValue makes an absent
        // key false, so by default a push info object goes with the message.
        final Boolean onlineUserOnly = options.getBooleanValue("onlineUserOnly");
        V2TIMOfflinePushInfo offlinePushInfo = null;
        if (!onlineUserOnly) {
            offlinePushInfo = new V2TIMOfflinePushInfo();
            if (options.containsKey("offlinePushInfo")) {
                JSONObject offlinePushInfoJson = options.getJSONObject("offlinePushInfo");
                // A push info object without title or desc stops the send with code 911. The error
                // object is built inline, with the same keys callbackFail would use.
                if (!offlinePushInfoJson.containsKey("title") || !offlinePushInfoJson.containsKey("desc")){
                    JSONObject result = new JSONObject();
                    result.put("code",911);
                    result.put("msg","offlinePushInfo的title和desc参数为必填");
                    callback.invoke(result);
                    return;
                }
                String title = offlinePushInfoJson.getString("title");
                String desc = offlinePushInfoJson.getString("desc");
                offlinePushInfo.setTitle(title);
                offlinePushInfo.setDesc(desc);
                if (offlinePushInfoJson.containsKey("ext")) {
                    offlinePushInfo.setExt(offlinePushInfoJson.getString("ext").getBytes());
                }
                if (offlinePushInfoJson.containsKey("disablePush")) {
                    offlinePushInfo.disablePush(offlinePushInfoJson.getBoolean("disablePush"));
                }
                if (offlinePushInfoJson.containsKey("channelId")) {
                    offlinePushInfo.setAndroidOPPOChannelID(offlinePushInfoJson.getString("channelId"));
                }
            }
        }
        // The callback can be answered several times. onProgress uses keep-alive so the upload can
        // report repeatedly, while onError and onSuccess are one-shot and end the exchange.
        mTIMMessageManager.sendMessage(message, receiver, groupId, tmp_priority,onlineUserOnly, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                // 上传进度
                JSONObject result = new JSONObject();
                result.put("eventType","onProgress");
                result.put("progress",progress);
                callback.invokeAndKeepAlive(result);
            }

            @Override
            public void onError(int code, String desc) {
                // 消息发送失败 code 错误码，desc 错误描述
                JSONObject result = new JSONObject();
                // A failed send leaves the message in messageList, so the same messageKey can be
                // passed to sendMessage again.
                result.put("eventType","onError");
                result.put("code",code);
                result.put("msg",desc);
                callback.invoke(result);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // 发送成功,意味着要清理消息对象了,释放内存
                messageList.remove(messageKey);
                // 要把消息对象封装成json数据返回出去
                JSONObject jsonMessage = dataModel.jsMessage(v2TIMMessage, true);
                // The success object carries eventType, the message converted with jsMessage(...,
                // true), and status, so JS can read it either as an event or as a status reply.
                JSONObject result = new JSONObject();
                result.put("eventType","onSuccess");
                result.put("message",jsonMessage);
                result.put("status",true);
                callback.invoke(result);
            }
        });
    }
    // ========================= 消息接收选项
    /**
     * 设置 C2C 消息接收选项
     * @param options userIdList 用户 userID 列表
     * @param options opt 消息接收选项
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void setC2CReceiveMessageOpt(JSONObject options,final JSCallback callback) {
        if (!options.containsKey("userIdList") || !options.containsKey("opt")) {
            callbackParam(callback,"userIdList和opt参数为必填");
            return;
        }
        JSONArray jsonUserIdList = options.getJSONArray("userIdList");
        int opt = options.getIntValue("opt");

        List<String> userIdList = new ArrayList<String>();
        for(int i = 0; i < jsonUserIdList.size(); i++) {
            String userId = jsonUserIdList.getString(i);
            userIdList.add(userId);
        }
        // opt is converted with hyReceiveMessageOpt and applied to the whole user list in one SDK
        // call.
        int tmp_opt = dataModel.hyReceiveMessageOpt(opt);
        mTIMMessageManager.setC2CReceiveMessageOpt(userIdList, tmp_opt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback,i,s);
            }
        });
    }
    /**
     * 查询 C2C 消息接收选项
     * @param options userIdList 用户 userID 列表
     * @param callback 封装用户消息接收选项列表
     */
    @JSMethod(uiThread = false)
    public void getC2CReceiveMessageOpt(JSONObject options,final JSCallback callback) {
        if (!options.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }
        JSONArray jsonUserIdList = options.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<String>();
        for(int i = 0; i < jsonUserIdList.size(); i++) {
            String userId = jsonUserIdList.getString(i);
            userIdList.add(userId);
        }
        mTIMMessageManager.getC2CReceiveMessageOpt(userIdList, new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
            @Override
            public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {
                // Per-user options are converted by jsReceiveMessageOptInfoList and returned under
                // infoList.
                JSONArray jsonList = dataModel.jsReceiveMessageOptInfoList(v2TIMReceiveMessageOptInfos);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("infoList", jsonList);
                callback.invoke(result);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback,i,s);
            }
        });
    }
    /**
     * 设置群消息接收选项
     * @param options groupId 群组 ID
     * @param options opt 消息接收选项
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void setGroupReceiveMessageOpt(JSONObject options,final JSCallback callback){
        if (!options.containsKey("groupId") || !options.containsKey("opt")) {
            callbackParam(callback, "groupId和opt参数为必填");
            return;
        }
        String groupID = options.getString("groupId");
        int opt = options.getIntValue("opt");
        // The group option uses the same hyReceiveMessageOpt conversion as the C2C variant.
        int tmp_opt = dataModel.hyReceiveMessageOpt(opt);
        mTIMMessageManager.setGroupReceiveMessageOpt(groupID, tmp_opt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
            @Override
            public void onError(int i, String s) {
                callbackFail(callback,i,s);
            }
        });
    }





    /**
     * 获取C2C（单聊）方向的本地会话的消息列表
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void getC2CHistoryMessageList(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("userId") || !contextParam.containsKey("count")) {
            callbackParam(callback, "userId和count参数为必填");
            return;
        }

        //会话userID
        final String userId = contextParam.getString("userId");
        //每次获取消息的数量
        final int count = contextParam.getIntValue("count");

        // A non-empty msgId picks the anchor message for this page. It is resolved to a message
        // object first, because the SDK takes the message itself. Without msgId, null is passed as
        // the last message.
        if (contextParam.getString("msgId") != null && contextParam.getString("msgId").length() > 0) {
            String msgId = contextParam.getString("msgId");
            List<String> msgIds = new ArrayList<>();
            msgIds.add(msgId);
            mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0) {
                        callbackFail(callback, "msgId参数值非法");
                        return;
                    }
                    V2TIMMessage lastMsg = v2TIMMessages.get(0);
                    mTIMMessageManager.getC2CHistoryMessageList(userId, count, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> sucMessages) {
                            // isDownload defaults to true and is passed with the page to
                            // jsMessageList, which builds the returned messageList.
                            Boolean isDownload = true;
                            if (contextParam.containsKey("isDownload")) {
                                isDownload = contextParam.getBoolean("isDownload");
                            }
                            JSONArray messageList = dataModel.jsMessageList(sucMessages, isDownload);
                            JSONObject response = new JSONObject();
                            response.put("status", true);
                            response.put("messageList", messageList);
                            callback.invoke(response);
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            callbackFail(callback, errCode, errDesc);
                        }
                    });
                }

                @Override
                public void onError(int msgCode, String errDesc) {
                    callbackFail(callback, msgCode, errDesc);
                }
            });
        } else {
            // No anchor was given, so null is passed as the last message.
            mTIMMessageManager.getC2CHistoryMessageList(userId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    Boolean isDownload = true;
                    if (contextParam.containsKey("isDownload")) {
                        isDownload = contextParam.getBoolean("isDownload");
                    }
                    JSONArray messageList = dataModel.jsMessageList(v2TIMMessages, isDownload);
                    JSONObject response = new JSONObject();
                    response.put("status", true);
                    response.put("messageList", messageList);
                    callback.invoke(response);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        }
    }

    /**
     * 获取Group（群）方向的本地会话的消息列表
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void getGroupHistoryMessageList(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("groupId") || !contextParam.containsKey("count")) {
            callbackParam(callback, "groupId和count为必填参数");
            return;
        }

        //会话groupID
        final String groupId = contextParam.getString("groupId");
        //每次获取消息的数量
        final int count = contextParam.getIntValue("count");

        // Same anchor logic as getC2CHistoryMessageList, with groupId in place of userId.
        if (contextParam.getString("msgId") != null && contextParam.getString("msgId").length() > 0) {
            String msgId = contextParam.getString("msgId");
            List<String> msgIds = new ArrayList<>();
            msgIds.add(msgId);
            mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0) {
                        callbackFail(callback, "msgId参数值非法");
                        return;
                    }
                    V2TIMMessage reference = v2TIMMessages.get(0);
                    mTIMMessageManager.getGroupHistoryMessageList(groupId, count, reference, new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                            Boolean isDownload = true;
                            if (contextParam.containsKey("isDownload")) {
                                isDownload = contextParam.getBoolean("isDownload");
                            }
                            JSONArray messageList = dataModel.jsMessageList(v2TIMMessages, isDownload);
                            JSONObject response = new JSONObject();
                            response.put("status", true);
                            response.put("messageList", messageList);
                            callback.invoke(response);
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            callbackFail(callback, errCode, errDesc);
                        }
                    });
                }

                @Override
                public void onError(int msgCode, String errDesc) {
                    callbackFail(callback, msgCode, errDesc);
                }
            });
        } else {
            mTIMMessageManager.getGroupHistoryMessageList(groupId, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    Boolean isDownload = true;
                    if (contextParam.containsKey("isDownload")) {
                        isDownload = contextParam.getBoolean("isDownload");
                    }
                    JSONArray messageList = dataModel.jsMessageList(v2TIMMessages, isDownload);
                    JSONObject response = new JSONObject();
                    response.put("status", true);
                    response.put("messageList", messageList);
                    callback.invoke(response);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        }
    }

    /**
     * 根据userID或groupID来获取本地会话方向的本地会话的消息列表
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void getHistoryMessageList(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("getType") || !contextParam.containsKey("count")) {
            callbackParam(callback, "getType和count参数为必填");
            return;
        }
        // getType is converted with hyGetType. userId and groupId are both optional here and are
        // set on the option only when present.
        int getType = contextParam.getIntValue("getType");
        getType = dataModel.hyGetType(getType);
        int count = contextParam.getIntValue("count");

        final V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(getType);
        option.setCount(count);
        if (contextParam.containsKey("userId")) {
            option.setUserID(contextParam.getString("userId"));
        }
        if (contextParam.containsKey("groupId")) {
            option.setGroupID(contextParam.getString("groupId"));
        }

        if (contextParam.getString("msgId") != null && contextParam.getString("msgId").length() > 0) {
            String msgId = contextParam.getString("msgId");
            List<String> msgIds = new ArrayList<>();
            msgIds.add(msgId);
            mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0) {
                        callbackFail(callback, "msgId参数值非法");
                        return;
                    }
                    V2TIMMessage lastMsg = v2TIMMessages.get(0);
                    // The anchor is set on the option object inside the lookup callback, just
                    // before the fetch it is meant for.
                    option.setLastMsg(lastMsg);
                    mTIMMessageManager.getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                            Boolean isDownload = true;
                            if (contextParam.containsKey("isDownload")) {
                                isDownload = contextParam.getBoolean("isDownload");
                            }
                            JSONArray messageList = dataModel.jsMessageList(v2TIMMessages, isDownload);
                            JSONObject response = new JSONObject();
                            response.put("status", true);
                            response.put("messageList", messageList);
                            callback.invoke(response);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            callbackFail(callback,code,desc);
                        }
                    });
                }

                @Override
                public void onError(int msgCode, String errDesc) {
                    callbackFail(callback, msgCode, errDesc);
                }
            });
        } else {
            // Without msgId the option's last message is set to null explicitly.
            option.setLastMsg(null);
            mTIMMessageManager.getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    Boolean isDownload = true;
                    if (contextParam.containsKey("isDownload")) {
                        isDownload = contextParam.getBoolean("isDownload");
                    }
                    JSONArray messageList = dataModel.jsMessageList(v2TIMMessages, isDownload);
                    JSONObject response = new JSONObject();
                    response.put("status", true);
                    response.put("messageList", messageList);
                    callback.invoke(response);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(callback, code, desc);
                }
            });
        }
    }

    /**
     * 撤回消息
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void revokeMessage(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("msgId")) {
            callbackParam(callback, "msgId为必填参数");
            return;
        }

        String msgId = contextParam.getString("msgId");
        List<String> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        // The SDK revokes by message object, so the ID is resolved first. A lookup that finds
        // nothing is answered with code 911.
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages.size() == 0) {
                    callbackFail(callback, "撤回消息不存在");
                    return;
                }

                V2TIMMessage backMsg = v2TIMMessages.get(0);
                mTIMMessageManager.revokeMessage(backMsg, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        callbackSucc(callback);
                    }

                    @Override
                    public void onError(int revokeCode, String revokeDesc) {
                        callbackFail(callback, revokeCode, revokeDesc);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errDesc) {
                callbackFail(callback, errCode, errDesc);
            }
        });
    }

    /**
     * 标记C2C会话消息已读
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void markC2CMessageAsRead(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("userId")) {
            callbackParam(callback, "userId为必填参数");
            return;
        }
        String userId = contextParam.getString("userId");
        // The whole C2C conversation with userId is marked as read. The reply carries status only.
        mTIMMessageManager.markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * 标记Group会话消息已读
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void markGroupMessageAsRead(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("groupId")) {
            callbackParam(callback, "groupId为必填参数");
            return;
        }

        String groupId = contextParam.getString("groupId");
        mTIMMessageManager.markGroupMessageAsRead(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * 从本地数据库中删除指定的单条消息
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void deleteMessageFromLocalStorage(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("msgId")) {
            callbackParam(callback, "msgId为必填参数");
            return;
        }
        String msgId = contextParam.getString("msgId");

        List<String> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        // Deletion also works on a message object, so the ID is resolved first and the first match
        // is deleted.
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                V2TIMMessage v2TIMMessage = v2TIMMessages.get(0);

                mTIMMessageManager.deleteMessageFromLocalStorage(v2TIMMessage, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        callbackSucc(callback);
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        callbackFail(callback, errCode, errDesc);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errDesc) {
                callbackFail(callback, errCode, errDesc);
            }
        });
    }

    /**
     * 从本地数据库中删除指定的多条消息
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void deleteMessages(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("msgIdList")) {
            callbackParam(callback, "msgIdList参数为必填");
            return;
        }

        JSONArray msgIdList = contextParam.getJSONArray("msgIdList");

        List<String> msgIds = new ArrayList<>();
        for (int i = 0; i < msgIdList.size(); i++) {
            msgIds.add(msgIdList.getString(i));
        }

        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Only a completely empty lookup is rejected. When some IDs match, just those
                // messages are passed to deleteMessages.
                if (v2TIMMessages.size() == 0) {
                    callbackFail(callback,"msgIdList参数值非法");
                    return;
                }

                mTIMMessageManager.deleteMessages(v2TIMMessages, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        callbackSucc(callback);
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        callbackFail(callback, errCode, errDesc);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errDesc) {
                callbackFail(callback, errCode, errDesc);
            }
        });
    }

    /**
     * 往本地消息数据库中插入一条 Group 消息
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void insertGroupMessageToLocalStorage(JSONObject contextParam, final JSCallback callback) {
        if (contextParam.containsKey("messageKey") && contextParam.containsKey("groupId") && contextParam.containsKey("sender")) {
            String messageKey = contextParam.getString("messageKey");
            // The message comes from messageList by key and is not removed, so the same created
            // message can still be sent or inserted again.
            V2TIMMessage message = messageList.get(messageKey);

            String groupId = contextParam.getString("groupId");
            String sender = contextParam.getString("sender");

            mTIMMessageManager.insertGroupMessageToLocalStorage(message, groupId, sender, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    JSONObject response = new JSONObject();
                    response.put("status", true);
                    // On success only the inserted message's ID is returned, not the full message.
                    response.put("msgId", v2TIMMessage.getMsgID());
                    callback.invoke(response);
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    callbackFail(callback, errCode, errDesc);
                }
            });
        } else {
            callbackParam(callback, "messageKey、groupId和sender为必填参数");
        }
    }

    /**
     * 往本地消息数据库中插入一条 C2C 消息
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void insertC2CMessageToLocalStorage(JSONObject contextParam, final JSCallback callback) {
        if (contextParam.containsKey("messageKey") && contextParam.containsKey("userId") && contextParam.containsKey("sender")) {
            String messageKey = contextParam.getString("messageKey");
            // The message is found by messageKey exactly as in the group variant and also stays in
            // messageList.
            V2TIMMessage message = messageList.get(messageKey);

            String userId = contextParam.getString("userId");
            String sender = contextParam.getString("sender");

            mTIMMessageManager.insertC2CMessageToLocalStorage(message, userId, sender, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    JSONObject response = new JSONObject();
                    response.put("status", true);
                    response.put("msgId", v2TIMMessage.getMsgID());
                    callback.invoke(response);
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    callbackFail(callback, errCode, errDesc);
                }
            });
        } else {
            callbackParam(callback, "messageKey、userId和sender为必填参数");
        }
    }

    /**
     * 根据消息ID列表获取消息列表
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void findMessages(JSONObject contextParam, final JSCallback callback) {
        if (!contextParam.containsKey("msgIdList")) {
            callbackParam(callback, "msgIdList参数为必填");
            return;
        }

        JSONArray msgIdList = contextParam.getJSONArray("msgIdList");

        List<String> msgIds = new ArrayList<>();
        for (int i = 0; i < msgIdList.size(); i++) {
            msgIds.add(msgIdList.getString(i));
        }
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An empty result is answered as a failure with code 911. Otherwise the
                // single-argument jsMessageList converts the found messages.
                if (v2TIMMessages.size() == 0) {
                    callbackFail(callback, "查找消息不存在");
                    return;
                }
                JSONArray messageList = dataModel.jsMessageList(v2TIMMessages);
                JSONObject response = new JSONObject();
                response.put("status", true);
                response.put("messageList", messageList);
                callback.invoke(response);
            }

            @Override
            public void onError(int errCode, String errDesc) {
                callbackFail(callback, errCode, errDesc);
            }
        });
    }


    /**
     *  TIM相关回调
     */
    
    
        
    /**
     * 设置群事件监听
     */
    @JSMethod(uiThread = false)
    public void setGroupListener(JSONObject options, JSCallback callback) {
        // setGroupListener holds one listener, so each call replaces the previous one with a new
        // anonymous instance that reads groupListenCallback.
        groupListenCallback = callback;
        mTIMManager.setGroupListener(new V2TIMGroupListener() {

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                if (groupListenCallback == null) return;
                // Members who joined are converted together as one list.
                JSONArray onMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject json = new JSONObject();
                json.put("eventType", "onMemberEnter");
                json.put("groupId", groupID);
                json.put("memberList", onMemberList);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                if (groupListenCallback == null) return;
                JSONObject onMember = dataModel.jsGroupMemberInfo(member);
                JSONObject json = new JSONObject();
                json.put("eventType", "onMemberLeave");
                json.put("groupId", groupID);
                json.put("member", onMember);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberInvited(groupID, opUser, memberList);
                if (groupListenCallback == null) return;
                // Invite and kick events carry the operator under opUser, apart from the affected
                // members under memberList.
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray onMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject json = new JSONObject();
                json.put("eventType", "onMemberInvited");
                json.put("groupId", groupID);
                json.put("opUser", onOpUser);
                json.put("memberList", onMemberList);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberKicked(groupID, opUser, memberList);
                if (groupListenCallback == null) return;
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray onMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject json = new JSONObject();
                json.put("eventType", "onMemberKicked");
                json.put("groupId", groupID);
                json.put("opUser", onOpUser);
                json.put("memberList", onMemberList);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMGroupMemberChangeInfoList) {
                super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList);
                if (groupListenCallback == null) return;
                // Member changes are converted by jsGroupMemberChangeInfoList and sent under
                // infoList.
                JSONArray onInfoList = dataModel.jsGroupMemberChangeInfoList(v2TIMGroupMemberChangeInfoList);
                JSONObject json = new JSONObject();
                json.put("eventType", "onMemberInfoChanged");
                json.put("groupId", groupID);
                json.put("infoList", onInfoList);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onGroupCreated(String groupID) {
                super.onGroupCreated(groupID);
                if (groupListenCallback == null) return;
                JSONObject json = new JSONObject();
                json.put("eventType", "onGroupCreated");
                json.put("groupId", groupID);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                if (groupListenCallback == null) return;
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONObject json = new JSONObject();
                json.put("eventType", "onGroupDismissed");
                json.put("groupId", groupID);
                json.put("opUser", onOpUser);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupRecycled(groupID, opUser);
                if (groupListenCallback == null) return;
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONObject json = new JSONObject();
                json.put("eventType", "onGroupRecycled");
                json.put("groupId", groupID);
                json.put("opUser", onOpUser);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
                super.onGroupInfoChanged(groupID, changeInfos);
                if (groupListenCallback == null) return;
                JSONArray onInfoList = dataModel.jsGroupChangeInfoList(changeInfos);
                JSONObject json = new JSONObject();
                json.put("eventType", "onGroupInfoChanged");
                json.put("groupId", groupID);
                json.put("infoList", onInfoList);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                super.onReceiveJoinApplication(groupID, member, opReason);
                if (groupListenCallback == null) return;
                JSONObject onMember = dataModel.jsGroupMemberInfo(member);
                JSONObject json = new JSONObject();
                json.put("eventType", "onReceiveJoinApplication");
                json.put("groupId", groupID);
                json.put("member", onMember);
                json.put("opReason", opReason);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
                if (groupListenCallback == null) return;
                // isAgreeJoin is passed as a plain boolean, with the operator and the reason.
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONObject json = new JSONObject();
                json.put("eventType", "onApplicationProcessed");
                json.put("opUser", onOpUser);
                json.put("groupId", groupID);
                json.put("isAgreeJoin", isAgreeJoin);
                json.put("opReason", opReason);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onGrantAdministrator(groupID, opUser, memberList);
                if (groupListenCallback == null) return;
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray onMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject json = new JSONObject();
                json.put("eventType", "onGrantAdministrator");
                json.put("groupId", groupID);
                json.put("opUser", onOpUser);
                json.put("opUser", onOpUser);
                json.put("memberList", onMemberList);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                super.onRevokeAdministrator(groupID, opUser, memberList);
                if (groupListenCallback == null) return;
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONArray onMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject json = new JSONObject();
                json.put("eventType", "onRevokeAdministrator");
                json.put("groupId", groupID);
                json.put("opUser", onOpUser);
                json.put("memberList", onMemberList);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                super.onQuitFromGroup(groupID);
                if (groupListenCallback == null) return;
                JSONObject json = new JSONObject();
                json.put("eventType", "onQuitFromGroup");
                json.put("groupId", groupID);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                if (groupListenCallback == null) return;
                // 将 byte[] 转换为 String
                String dataString = null;
                // The REST payload bytes are decoded as UTF-8 and sent as a string under
                // customData.
                try {
                    dataString = new String(customData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    callbackFail(callback, e.getLocalizedMessage());
                }
                JSONObject json = new JSONObject();
                json.put("eventType", "onReceiveRESTCustomData");
                json.put("groupId", groupID);
                json.put("customData", dataString);
                groupListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
                super.onGroupAttributeChanged(groupID, groupAttributeMap);
                if (groupListenCallback == null) return;
                JSONObject onGroupAttributeMap = new JSONObject();
                // Attributes are copied entry by entry into a JSON object, so keys keep their
                // names and values stay strings.
                for (Map.Entry<String, String> entry : groupAttributeMap.entrySet()) {
                    onGroupAttributeMap.put(entry.getKey(), entry.getValue());
                }
                JSONObject json = new JSONObject();
                json.put("eventType", "onGroupAttributeChanged");
                json.put("groupId", groupID);
                json.put("attributes", onGroupAttributeMap);
                groupListenCallback.invokeAndKeepAlive(json);
            }
        });
        // The reply is kept alive so group events can follow on the same callback.
        callbackSucc(groupListenCallback, true, true);
    }
    
    /**
     * 移除群事件监听
     */
    @JSMethod(uiThread = false)
    public void removeGroupListener(JSONObject options, JSCallback callback) {
        // Passing null detaches the SDK listener before the JS callback is cleared.
        mTIMManager.setGroupListener(null);
        if (groupListenCallback != null) {
            groupListenCallback = null;
        }
        callbackSucc(callback);
    }

    /**
     * 创建群
     *  groupId 群 ID（可选）
     *  groupName 群名称
     *  groupType 群类型
     */
    @JSMethod(uiThread = false)
    public void createGroup(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupType") || !options.containsKey("groupName")) {
            callbackParam(callback, "groupType和groupName参数为必填");
            return;
        }
        String groupType = options.getString("groupType");
        // groupId stays null unless it is given. The ID returned by onSuccess is the one JS should
        // use from then on.
        String groupId = null;
        if (options.containsKey("groupId")) {
            groupId =options.getString("groupId");
        }
        String groupName = options.getString("groupName");
        mTIMManager.createGroup(groupType, groupId, groupName, new V2TIMValueCallback<String>() {
           @Override
           public void onSuccess(String groupID) {
              JSONObject json = new JSONObject();
              json.put("status", true);
              json.put("groupId", groupID);
              callback.invoke(json);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * 创建群（支持初始化群成员）
     *  groupInfo 群资料
     *  groupType 群类型
     *  groupId 群 ID
     *  groupName 群名称
     *  notification 群公告
     *  introduction 群简介
     *  faceUrl 群头像地址
     *  isAllMuted 是否全部禁言
     *  groupAddOpt 群添加选项
     *  memberList 群成员列表
     *  userId 用户 ID
     *  role 用户角色
     *  group id 群 ID
     */
    @JSMethod(uiThread = false)
    public void createGroupWithMemberList(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupInfo")) {
            callbackParam(callback, "groupInfo参数为必填");
            return;
       }
       V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
       JSONObject groupInfoOptions = options.getJSONObject("groupInfo");
       // groupId, groupType and groupName are read without presence checks, so an absent key gives
       // null.
       String groupId = groupInfoOptions.getString("groupId");
       String groupType = groupInfoOptions.getString("groupType");
       String groupName = groupInfoOptions.getString("groupName");
       groupInfo.setGroupID(groupId);
       groupInfo.setGroupType(groupType);
       groupInfo.setGroupName(groupName);
       // Optional fields are set only when present, leaving the group info object's defaults for
       // the rest.
       if (groupInfoOptions.containsKey("notification")) {
            groupInfo.setNotification(groupInfoOptions.getString("notification"));
       }
       if (groupInfoOptions.containsKey("introduction")) {
            groupInfo.setIntroduction(groupInfoOptions.getString("introduction"));
       }
       if (groupInfoOptions.containsKey("faceUrl")) {
            groupInfo.setFaceUrl(groupInfoOptions.getString("faceUrl"));
       }
       if (groupInfoOptions.containsKey("isAllMuted")) {
           boolean isAllMuted = groupInfoOptions.getBooleanValue("isAllMuted");
           groupInfo.setAllMuted(isAllMuted);
       }
       if (groupInfoOptions.containsKey("groupAddOpt")) {
           int groupAddOpt = groupInfoOptions.getIntValue("groupAddOpt");
           // The JS add option is converted by hyGroupAddOpt, the same converter setGroupInfo
           // uses.
           groupInfo.setGroupAddOpt(dataModel.hyGroupAddOpt(groupAddOpt));
       }
       // memberList stays null when absent, and null is what the SDK receives as the initial
       // member list.
       List<V2TIMCreateGroupMemberInfo> memberList = null;
       if (options.containsKey("memberList")) {
           JSONArray memberListOptions = options.getJSONArray("memberList");
           memberList = new ArrayList<>();
           for (int i = 0; i < memberListOptions.size(); i++) {
               // Each member entry is read as an object, and its userId is taken with getString.
               JSONObject member = memberListOptions.getJSONObject(i);
               String userId = member.getString("userId");
               // getIntValue yields 0 when a member has no role key; the data model converts the JS
               // role into the value the SDK expects.
               int role = member.getIntValue("role");
               role = dataModel.hyGroupMemberRole(role);
               V2TIMCreateGroupMemberInfo createGroupMemberInfo = new V2TIMCreateGroupMemberInfo();
               createGroupMemberInfo.setUserID(userId);
               createGroupMemberInfo.setRole(role);
               memberList.add(createGroupMemberInfo);
           }
       }

       mTIMGroupManager.createGroup(groupInfo, memberList, new V2TIMValueCallback<String>() {
           @Override
           public void onSuccess(String groupID) {
              JSONObject json = new JSONObject();
              json.put("status", true);
              json.put("groupId", groupID);
              callback.invoke(json);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * 申请加群
     *  groupId 群 ID
     *  msg 申请理由
     */
    @JSMethod(uiThread = false)
    public void joinGroup(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupId") || !options.containsKey("msg")) {
            callbackParam(callback, "groupId和msg参数为必填");
            return;
        }
        String groupId = options.getString("groupId");
        String msg = options.getString("msg");
        // The request message msg is passed as the application text, and the reply carries status
        // only.
        mTIMManager.joinGroup(groupId, msg, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * 退出群组
     * groupId 群 ID
     */
    @JSMethod(uiThread = false)
    public void quitGroup(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = options.getString("groupId");
        mTIMManager.quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code, desc);
            }
        });
    }

    /**
     * 解散群组
     */
    @JSMethod(uiThread = false)
    public void dismissGroup(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = options.getString("groupId");
        mTIMManager.dismissGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback,code, desc);
            }
        });
    }

    /**
     * 获取自己已经加入的群列表
     * groupList 群列表
     */
    @JSMethod(uiThread = false)
    public void getJoinedGroupList(JSONObject options, JSCallback callback){
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                // The joined groups are converted by jsGroupInfoList and returned under groupList.
                JSONArray gList = dataModel.jsGroupInfoList(v2TIMGroupInfos);
                JSONObject json = new JSONObject();
                json.put("status", true);
                json.put("groupList", gList);
                callback.invoke(json);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * 获取群组信息
     * groupIdList 群 ID 列表
     * groupResultList 群信息
     */
    @JSMethod(uiThread = false)
    public void getGroupsInfo(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupIdList")) {
            callbackParam(callback, "groupIdList参数值为必填");
            return;
        }
        JSONArray groupIdsJsonArray = options.getJSONArray("groupIdList");
        List<String> groupIds = new ArrayList<>();
        for (int i = 0; i < groupIdsJsonArray.size(); i++) {
            groupIds.add(groupIdsJsonArray.getString(i));
        }
        mTIMGroupManager.getGroupsInfo(groupIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                // The per-group results are converted together by jsGroupInfoResultList and
                // returned under groupResultList.
                JSONArray resultList = dataModel.jsGroupInfoResultList(v2TIMGroupInfoResults);
                JSONObject json = new JSONObject();
                json.put("status", true);
                json.put("groupResultList", resultList);
                callback.invoke(json);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    /**
     * 修改群组信息
     * groupId 群 ID
     * groupName 群名称
     * groupType 群类型
     * faceUrl 群头像 URL
     * groupAddOpt 群加群选项
     * notification 群公告
     * introduction 群简介
     * isAllMute 是否禁言所有人
     */
    @JSMethod(uiThread = false)
    public void setGroupInfo(JSONObject options, JSCallback callback){
        if (!options.containsKey("groupId")) {
            callbackParam(callback, "groupId参数值为必填");
            return;
        }
        String groupId = options.getString("groupId");
        // The update starts from an empty group info with only the ID set, then copies each
        // optional key present in options. Keys that are absent leave those fields unset on the
        // object.
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupId);
        if (options.containsKey("groupName")) {
            String groupName = options.getString("groupName");
            info.setGroupName(groupName);
        }
        if (options.containsKey("groupType")) {
            String groupType = options.getString("groupType");
            info.setGroupType(groupType);
        }
        if (options.containsKey("faceUrl")) {
            String faceUrl = options.getString("faceUrl");
            info.setFaceUrl(faceUrl);
        }
        if (options.containsKey("groupAddOpt")) {
            int groupAddOpt = options.getIntValue("groupAddOpt");
            info.setGroupAddOpt(dataModel.hyGroupAddOpt(groupAddOpt));
        }
        if (options.containsKey("notification")) {
            String notification = options.getString("notification");
            info.setNotification(notification);
        }
        if (options.containsKey("introduction")) {
            String introduction = options.getString("introduction");
            info.setIntroduction(introduction);
        }
        // The mute flag is read from the key isAllMute and applied with setAllMuted.
        if (options.containsKey("isAllMute")) {
            boolean isAllMute = options.getBooleanValue("isAllMute");
            info.setAllMuted(isAllMute);
        }
        mTIMGroupManager.setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject json = new JSONObject();
                json.put("status", true);
                callback.invoke(json);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }
    
    /**
     * 初始化群属性
     * groupId 群 ID
     * attributeList 属性键值对象
     */
    @JSMethod(uiThread = false)
    public void initGroupAttributes(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupId") || !options.containsKey("attributeList")) {
            callbackParam(callback, "groupId和attributeList参数为必填");
            return;
        }
        String groupId = options.getString("groupId");
        JSONObject attributeList = options.getJSONObject("attributeList");
        // attributeList is an object here: each key and its string value become one map entry. For
        // example {a: 1, b: "x"} gives a→"1" and b→"x".
        HashMap<String, String> map = new HashMap<>();
        for (String key : attributeList.keySet()) {
            map.put(key, attributeList.getString(key));
        }
        mTIMGroupManager.initGroupAttributes(groupId, map, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }
    
    /**
     * 设置群属性
     * groupId 群 ID
     * attributeList 属性列表，每项含 key 和 value
     */
    @JSMethod(uiThread = false)
    public void setGroupAttributes(JSONObject options, JSCallback callback) {
        if (!options.containsKey("groupId") || !options.containsKey("attributeList")) {
            callbackParam(callback, "groupId和attributeList参数为必填");
            return;
        }
        String groupId = options.getString("groupId");
        JSONArray attributeList = options.getJSONArray("attributeList");
        // attributeList is an array of {key, value} objects here. Null items are skipped, and a
        // repeated key keeps the last value: [{key: a, value: 1}, {key: a, value: 2}] sends a→"2".
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < attributeList.size(); i++) {
            JSONObject item = attributeList.getJSONObject(i);
            if (item == null) {
                continue;
            }
            map.put(item.getString("key"), item.getString("value"));
        }
        mTIMGroupManager.setGroupAttributes(groupId, map, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    /**
     * 腾讯 IM 插件
     */



    /**
     * 获取群组属性
     */
    @JSMethod(uiThread = false)
    public void getGroupAttributes(JSONObject options, final JSCallback callback) {

        if (!options.containsKey("groupId")) {
            this.callbackParam(callback, "groupId参数为必填");
            return;
        }


        final String groupID = options.getString("groupId");

        // keyList stays null when absent and is passed to the SDK as null.
        List<String> keyList = null;

        if (options.containsKey("keyList") == true ) {

            keyList = new ArrayList<>();

            JSONArray jsonArr = options.getJSONArray("keyList");

            for (int i = 0; i < jsonArr.size() ; i++) {
                keyList.add( jsonArr.getString(i) );
            }
        }


        mTIMGroupManager.getGroupAttributes(groupID, keyList, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess(Map<String, String> attrs) {
                // The returned map becomes an array of {key, value} objects in the map's iteration
                // order, so JS should not rely on any particular order.
                JSONArray attributeList = new JSONArray();

                Iterator<Map.Entry<String,String>> entries = attrs.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry<String,String> entry = entries.next();
                    String key = entry.getKey();
                    String value = entry.getValue();

                    JSONObject keyValueObj = new JSONObject();
                    keyValueObj.put("key", key);
                    keyValueObj.put("value", value);

                    attributeList.add(keyValueObj);
                }

                JSONObject groupAttributesResult = new JSONObject();
                groupAttributesResult.put("status", true);
                groupAttributesResult.put("attributeList", attributeList);

                callback.invoke(groupAttributesResult);

            }
        });
    }




    /**
     * 删除群组属性
     */
    @JSMethod(uiThread = false)
    public void deleteGroupAttributes(JSONObject options, final JSCallback callback) {

        if (!options.containsKey("groupId")) {
            this.callbackParam(callback, "groupId参数为必填");
            return;
        }

        final String groupID = options.getString("groupId");

        // As in getGroupAttributes, keyList is null when absent and is passed to the SDK
        // unchanged.
        List<String> keyList = null;

        if (options.containsKey("keyList") == true ) {

            JSONArray jsonArr = options.getJSONArray("keyList");

            keyList = new ArrayList<>();

            for (int i = 0; i < jsonArr.size() ; i++) {
                keyList.add( jsonArr.getString(i) );
            }
        }


        mTIMGroupManager.deleteGroupAttributes(groupID, keyList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }






    /**
     * 获取群在线成员数
     */
    @JSMethod(uiThread = false)
    public void getGroupOnlineMemberCount(JSONObject options, final JSCallback callback) {

        if (!options.containsKey("groupId")) {
            this.callbackParam(callback, "groupId参数为必填");
            return;
        }

        String groupID = options.getString("groupId");


        mTIMGroupManager.getGroupOnlineMemberCount(groupID, new V2TIMValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {

                // The SDK's Integer count is returned under count.
                JSONObject getCountResult = new JSONObject();
                getCountResult.put("status", true);
                getCountResult.put("count", count);

                callback.invoke(getCountResult);

            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }




    /**
     * 拉取群成员列表
     */
    @JSMethod(uiThread = false)
    public void getGroupMemberList(JSONObject options,final JSCallback callback) {

        if (!options.containsKey("groupId")
                || !options.containsKey("filter")
                || !options.containsKey("nextSeq")) {
            this.callbackParam(callback, "groupId、filter和nextSeq参数为必填");
            return;
        }


        String groupID = options.getString("groupId");
        int filter = options.getIntValue("filter");
        // filter is converted with hyGroupMemberFilter. nextSeq is an int that JS takes from the
        // previous page's reply.
        filter = dataModel.hyGroupMemberFilter(filter);
        int nextSeq = options.getIntValue("nextSeq");



        mTIMGroupManager.getGroupMemberList(groupID, filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult m) {


                JSONArray memberList = dataModel.jsGroupMemberFullInfoList( m.getMemberInfoList() );


                JSONObject groupMemberListResult = new JSONObject();
                groupMemberListResult.put("status", true);
                // The SDK's nextSeq is returned so JS can request the following page with it.
                groupMemberListResult.put("nextSeq",  m.getNextSeq() );
                groupMemberListResult.put("memberList",memberList );

                callback.invoke(groupMemberListResult);

            }

            @Override
            public void onError(int code, String desc) {
                // The error goes through callbackParam with the SDK code, which builds the same
                // {code, msg} object that callbackFail would.
                RYIM.this.callbackParam(callback,code,desc);
            }
        });
    }








    /**
     * 获取群成员资料
     */
    @JSMethod(uiThread = false)
    public void getGroupMembersInfo(JSONObject options,final JSCallback callback) {

        if (!options.containsKey("groupId") || !options.containsKey("memberList")) {
            this.callbackParam(callback, "groupId和memberList参数为必填");
            return;
        }


        String groupID = options.getString("groupId");
        JSONArray jsonArr = options.getJSONArray("memberList");
        // Member IDs are read with getString and passed in JS order.
        List<String> memberList = new ArrayList<>();

        for (int i = 0; i < jsonArr.size() ; i++) {
            memberList.add( jsonArr.getString(i) );
        }


        mTIMGroupManager.getGroupMembersInfo(groupID, memberList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {

                JSONArray memberList = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos);

                JSONObject groupMemberListResult = new JSONObject();
                groupMemberListResult.put("status", true);
                groupMemberListResult.put("memberList",memberList );

                callback.invoke(groupMemberListResult);

            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }



    /**
     * 修改群成员资料
     */
    @JSMethod(uiThread = false)
    public void setGroupMemberInfo(JSONObject options,final JSCallback callback) {

        if (!options.containsKey("groupId") || !options.containsKey("info")) {
            this.callbackParam(callback, "groupId和info参数为必填");
            return;
        }

        String groupID = options.getString("groupId");

        JSONObject info = options.getJSONObject("info");

        V2TIMGroupMemberFullInfo memberInfo = new V2TIMGroupMemberFullInfo();

        // userId inside info is checked by value, not by key, so both a missing key and an
        // explicit null fail the check.
        String userID = info.getString("userId");

        if( userID == null){
            this.callbackParam(callback, "info的userId参数为必填");
            return;
        }

        memberInfo.setUserID(userID);

        // Only nameCard is copied from info; no other member field is set by this method.
        if (info.containsKey("nameCard") == true) {
            memberInfo.setNameCard( info.getString("nameCard") );
        }

        mTIMGroupManager.setGroupMemberInfo(groupID, memberInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }

            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }
        });
    }




    /**
     * 禁言群成员
     */
    @JSMethod(uiThread = false)
    public void muteGroupMember(JSONObject options,final JSCallback callback) {

        if (!options.containsKey("groupId") || !options.containsKey("userId") || !options.containsKey("seconds")) {
            this.callbackParam(callback, "groupId、userId和seconds参数为必填");
            return;
        }

        String groupID = options.getString("groupId");

        String userID = options.getString("userId");

        // seconds is read with getIntValue and passed to the SDK as given.
        int seconds = options.getIntValue("seconds");

        mTIMGroupManager.muteGroupMember(groupID, userID, seconds, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject muteGroupMemberResult = new JSONObject();
                muteGroupMemberResult.put("status", true);
                callback.invoke(muteGroupMemberResult);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }





    /**
     * 邀请指定用户特定群
     */
    @JSMethod(uiThread = false)
    public void inviteUserToGroup(JSONObject options,final JSCallback callback) {

        if (!options.containsKey("groupId") ||
                !options.containsKey("userIdList")) {
            this.callbackParam(callback, "groupId和userIdList参数为必填");
            return;
        }

        String groupID = options.getString("groupId");

        JSONArray jsonArr = options.getJSONArray("userIdList");

        List<String> userIDList = new ArrayList<>();

        for (int i = 0; i < jsonArr.size() ; i++) {
            userIDList.add( jsonArr.getString(i) );
        }


        mTIMGroupManager.inviteUserToGroup(groupID, userIDList, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> results) {

                // Each invited user's outcome is converted by jsGroupMemberOperationResultList and
                // returned under resultList.
                JSONArray resultList = dataModel.jsGroupMemberOperationResultList(results);

                JSONObject inviteUserToGroupResult = new JSONObject();
                inviteUserToGroupResult.put("status", true);
                inviteUserToGroupResult.put("resultList", resultList);

                callback.invoke(inviteUserToGroupResult);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }


    /**
     * 踢出用户出群
     */
    @JSMethod(uiThread = false)
    public void kickGroupMember(JSONObject options,final JSCallback callback) {

        if ( !options.containsKey("groupId") ||
                !options.containsKey("memberList") ||
                !options.containsKey("reason")) {
            this.callbackParam(callback, "groupId、memberList和reason参数为必填");
            return;
        }

        String groupID = options.getString("groupId");

        JSONArray jsonArr = options.getJSONArray("memberList");

        List<String> memberList = new ArrayList<>();

        for (int i = 0; i < jsonArr.size() ; i++) {
            memberList.add( jsonArr.getString(i) );
        }

        // reason is passed to the SDK with the member list.
        String reason = options.getString("reason");


        mTIMGroupManager.kickGroupMember(groupID, memberList, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> results) {
                JSONArray resultList = dataModel.jsGroupMemberOperationResultList(results);

                JSONObject kickGroupMemberResult = new JSONObject();
                kickGroupMemberResult.put("status", true);
                kickGroupMemberResult.put("resultList", resultList);

                callback.invoke(kickGroupMemberResult);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }



    /**
     * 设置群成员角色
     */
    @JSMethod(uiThread = false)
    public void setGroupMemberRole(JSONObject options,final JSCallback callback) {

        if ( !options.containsKey("groupId")
                || !options.containsKey("userId")
                || !options.containsKey("role")) {
            this.callbackParam(callback, "groupId、userId和role参数为必填");
            return;
        }

        String groupID = options.getString("groupId");

        String userID = options.getString("userId");

        int role = options.getIntValue("role");

        // role goes through the same hyGroupMemberRole converter that createGroupWithMemberList
        // uses for initial members.
        role = dataModel.hyGroupMemberRole(role);


        mTIMGroupManager.setGroupMemberRole(groupID, userID, role, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }


    /**
     * 移交群主
     */
    @JSMethod(uiThread = false)
    public void transferGroupOwner(JSONObject options,final JSCallback callback) {

        if ( !options.containsKey("groupId") || !options.containsKey("userId")) {
            this.callbackParam(callback, "groupId和userId参数值不能为空");
            return;
        }

        String groupID = options.getString("groupId");

        String userID = options.getString("userId");


        // Ownership goes to userId, and the reply carries status only.
        mTIMGroupManager.transferGroupOwner(groupID, userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }





    /**
     * 获取入群申请列表
     */
    @JSMethod(uiThread = false)
    public void getGroupApplicationList(JSONObject options,final JSCallback callback) {

        mTIMGroupManager.getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onSuccess(V2TIMGroupApplicationResult result) {

                // The raw list is cached before conversion, and its order fixes the index values
                // that accept and refuse take. With three applications the valid indexes are 0, 1
                // and 2.
                mGroupApplicationList = result.getGroupApplicationList();

                JSONArray applicationList = dataModel.jsGroupApplicationList( mGroupApplicationList );

                JSONObject groupApplicationListResult = new JSONObject();
                groupApplicationListResult.put("status", true);
                groupApplicationListResult.put("unreadCount", result.getUnreadCount());
                groupApplicationListResult.put("applicationList", applicationList);
                callback.invoke(groupApplicationListResult);

            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }




    /**
     * 同意入群申请
     */
    @JSMethod(uiThread = false)
    public void acceptGroupApplication(JSONObject options,final JSCallback callback) {

        // Missing reason or index is reported with callbackFail, code 911.
        if ( !options.containsKey("reason") || !options.containsKey("index")) {
            this.callbackFail(callback, "index和reason参数值不能为空");
            return;
        }

        String reason = options.getString("reason");

        // index is read with getIntValue, so a null value becomes 0.
        int index = options.getIntValue("index");

        // index refers to a position in mGroupApplicationList as it stood after the last
        // successful getGroupApplicationList call, so the JS side must fetch the list first and
        // pass an index from that same result. A list never fetched, or an index outside
        // 0..size-1, is answered as an invalid index.
        if (!isIndexIn(mGroupApplicationList, index)) {
            this.callbackFail(callback, "index参数值非法");
            return;
        }
        V2TIMGroupApplication  application = mGroupApplicationList.get(index);


        mTIMGroupManager.acceptGroupApplication(application, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }


    /**
     * 拒绝入群申请
     */
    @JSMethod(uiThread = false)
    public void refuseGroupApplication(JSONObject options,final JSCallback callback) {
        // Same index rule as acceptGroupApplication, but missing keys are reported through
        // callbackParam, code 110.
        if ( !options.containsKey("reason") || !options.containsKey("index")) {
            this.callbackParam(callback, "reason和index参数为必填");
            return;
        }

        String reason = options.getString("reason");

        int index = options.getIntValue("index");

        if (!isIndexIn(mGroupApplicationList, index)) {
            this.callbackFail(callback, "index参数值非法");
            return;
        }
        V2TIMGroupApplication  application = mGroupApplicationList.get(index);


        mTIMGroupManager.refuseGroupApplication(application, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }




    /**
     * 设置所有入群申请为已读
     */
    @JSMethod(uiThread = false)
    public void setGroupApplicationRead(JSONObject options,final JSCallback callback) {

        // The reply carries status only.
        mTIMGroupManager.setGroupApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }





    /**
     * 设置离线推送配置
     */
    @JSMethod(uiThread = false)
    public void setOfflinePushConfig(JSONObject options,final JSCallback callback) {

        // Needs successful server auth from init; otherwise the call is answered with code 110.
        if (!isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if ( !options.containsKey("businessId") || !options.containsKey("deviceToken")) {
            this.callbackParam(callback, "businessId和deviceToken为必填参数");
            return;
        }

        // businessId is read as a long and deviceToken as a string, and both go to the config
        // constructor together.
        long businessId = options.getLongValue("businessId");

        String deviceToken = options.getString("deviceToken");

        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessId, deviceToken);


        mTIMOfflinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }



    /**
     * 通知 sdk 切换到后台
     */
    @JSMethod(uiThread = false)
    public void doBackground(JSONObject options,final JSCallback callback) {


        // The negated check compared with true amounts to "the key is absent".
        if (!options.containsKey("unreadCount") == true ) {
            this.callbackParam(callback, "unreadCount参数为必填");
            return;
        }


        // unreadCount is passed to the SDK as given.
        int unreadCount = options.getIntValue("unreadCount");


        mTIMOfflinePushManager.doBackground(unreadCount, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }


    /**
     * 通知 sdk 切换到前台
     */
    @JSMethod(uiThread = false)
    public void doForground(JSONObject options,final JSCallback callback) {


        // Takes no parameters; the reply carries status only.
        mTIMOfflinePushManager.doForeground(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                RYIM.this.callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }







    /**
     * 设置会话事件监听器
     *
     * @param options  JSONObject对象
     * @param callback JSCallback对象
     */
    @JSMethod(uiThread = false)
    public void setConversationListener(JSONObject options, final JSCallback callback) {

        // The callback is stored before the listener is handed over, and the {status: true} reply
        // is kept alive for the conversation events that follow.
        conversationListenCallback = callback;

        // setConversationListener holds a single listener, so each call replaces the previous one
        // with a newly built instance.
        mTIMConversationManager.setConversationListener(RYIM.this.getConversationListener());

        JSONObject result = new JSONObject();
        result.put("status", true);
        callback.invokeAndKeepAlive(result);
    }


    @JSMethod(uiThread = false)
    private V2TIMConversationListener getConversationListener() {

        // Each call builds a new listener object. Registering it hands it to the conversation
        // manager, and every handler sends its event through conversationListenCallback rather
        // than a callback captured here.
        return new V2TIMConversationListener() {

            /**
             * 会话同步开始
             */
            @Override
            public void onSyncServerStart() {
                // The superclass handler runs first, before the JS callback is checked.
                super.onSyncServerStart();

                // The callback is cleared by removeConversationListener, so an event that arrives
                // after removal is dropped instead of causing a NullPointerException.
                if(conversationListenCallback == null){
                    return;
                }

                JSONObject result = new JSONObject();
                result.put("eventType", "onSyncServerStart");
                conversationListenCallback.invokeAndKeepAlive(result);

            }

            /**
             * 会话同步完成
             */
            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();

                if(conversationListenCallback == null){
                    return;
                }

                JSONObject result = new JSONObject();
                result.put("eventType", "onSyncServerFinish");
                conversationListenCallback.invokeAndKeepAlive(result);
            }

            /**
             * 会话同步失败
             */
            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();

                if(conversationListenCallback == null){
                    return;
                }

                JSONObject result = new JSONObject();
                result.put("eventType", "onSyncServerFailed");
                conversationListenCallback.invokeAndKeepAlive(result);
            }

            /**
             * 新会话
             * @param conversationList 新会话列表
             */
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);

                if(conversationListenCallback == null){
                    return;
                }

                // New and changed conversations are converted the same way, as one list per event.
                JSONArray jsarr = dataModel.jsConversationList(conversationList);

                JSONObject result = new JSONObject();
                result.put("eventType", "onNewConversation");
                result.put("conversationList", jsarr);
                conversationListenCallback.invokeAndKeepAlive(result);
            }

            /**
             * 会话信息变更
             * @param conversationList 发生变更的会话
             */
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);

                if(conversationListenCallback == null){
                    return;
                }

                JSONArray jsarr = dataModel.jsConversationList(conversationList);

                JSONObject result = new JSONObject();
                result.put("eventType", "onConversationChanged");
                result.put("conversationList", jsarr);
                conversationListenCallback.invokeAndKeepAlive(result);

            }
        };
    }





    /**
     * 取消设置会话事件监听器
     *
     * @param options  JSONObject对象
     * @param callback JSCallback对象
     */
    @JSMethod(uiThread = false)
    public void removeConversationListener(JSONObject options, JSCallback callback) {
        // Passing null detaches the SDK listener before the JS callback is cleared.
        mTIMConversationManager.setConversationListener(null);

        if (conversationListenCallback != null) {
            conversationListenCallback = null;
        }

        this.callbackSucc(callback);
    }


    @JSMethod(uiThread = false)
    public void getConversationList(JSONObject options, final JSCallback callback) {

        // Both nextSeq and count must be present as keys.
        if (options.containsKey("nextSeq") == false || options.containsKey("count") == false){
            this.callbackParam(callback,"nextSeq和count为参数为必填项");
            return;
        }

        // getLongValue and getIntValue give 0 for a key holding null.
        long nextSeq = options.getLongValue("nextSeq");

        int count = options.getIntValue("count");

        mTIMConversationManager.getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {

                JSONArray jsarr = dataModel.jsConversationList(v2TIMConversationResult.getConversationList());

                JSONObject result = new JSONObject();
                result.put("status", true);
                // nextSeq and isFinished from the SDK are returned, so JS can call again with that
                // nextSeq.
                result.put("nextSeq", v2TIMConversationResult.getNextSeq());
                result.put("isFinished", v2TIMConversationResult.isFinished());
                result.put("conversationList", jsarr);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String desc) {
                RYIM.this.callbackFail(callback,code,desc);
            }
        });
    }




    //获取单个会话
    @JSMethod(uiThread = false)
    public void getConversation(JSONObject object, final JSCallback callback){
        if(!object.containsKey("conversationId")){
            callbackParam(callback, "conversationId参数为必填");
            return;
        }

        String conversationID = object.getString("conversationId");
        // The SDK conversation is converted by jsConversation and returned under conversation.
        mTIMConversationManager.getConversation(conversationID, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                JSONObject jsConversation = dataModel.jsConversation(v2TIMConversation);
                JSONObject data = new JSONObject();
                data.put("status",true);
                data.put("conversation",jsConversation);
                callback.invoke(data);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    //获取指定会话列表
    @JSMethod(uiThread = false)
    public void getConversationListWithId(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("conversationIdList")) {
            callbackParam(callback, "conversationIdList参数为必填");
            return;
        }

        JSONArray array = object.getJSONArray("conversationIdList");
        List<String> conversationIdList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++){
            conversationIdList.add(array.getString(i));
        }

        // This overload of getConversationList takes ID strings instead of a sequence and a count.
        mTIMConversationManager.getConversationList(conversationIdList, new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> v2TIMConversationList) {
                JSONArray jsConversationList = dataModel.jsConversationList(v2TIMConversationList);
                JSONObject jsResult = new JSONObject();
                jsResult.put("status", true);
                jsResult.put("conversationList", jsConversationList);
                callback.invoke(jsResult);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    //删除会话
    @JSMethod(uiThread = false)
    public void deleteConversation(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("conversationId")) {
            callbackParam(callback, "conversationId参数为必填项");
            return;
        }

        String conversationID = object.getString("conversationId");
        // The conversation is deleted by its ID, and the reply carries status only.
        mTIMConversationManager.deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    //设置会话草稿
    @JSMethod(uiThread = false)
    public void setConversationDraft(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("conversationId")) {
            callbackParam(callback, "conversationId参数为必填");
            return;
        }

        String conversationID = object.getString("conversationId");
        // draftText stays null when absent and is passed as null.
        String draftText = null;
        if (object.containsKey("draftText")){
            draftText = object.getString("draftText");
        }

        mTIMConversationManager.setConversationDraft(conversationID, draftText, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    //会话置顶
    @JSMethod(uiThread = false)
    public void pinConversation(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("conversationId")) {
            callbackParam(callback, "conversationId参数为必填");
            return;
        }

        String conversationId = object.getString("conversationId");
        // isPinned defaults to false when absent.
        Boolean isPinned = false;
        if (object.containsKey("isPinned")){
            isPinned = object.getBoolean("isPinned");
        }
        mTIMConversationManager.pinConversation(conversationId, isPinned, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    //获取会话未读总数
    @JSMethod(uiThread = false)
    public void getTotalUnreadMessageCount(JSONObject object, final JSCallback callback) {
        mTIMConversationManager.getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                JSONObject result = new JSONObject();
                result.put("status", true);
                // The SDK's Long total is returned under total.
                result.put("total", aLong);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    //获取用户资料
    @JSMethod(uiThread = false)
    public void getUsersInfo(JSONObject object, final JSCallback callback) {
        if (!object.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }
        // User IDs are read with getString in JS order, and the profiles come back converted by
        // jsUserFullInfoList.
        List<String> userList = new ArrayList<>();
        JSONArray array = object.getJSONArray("userIdList");
        for (int i = 0; i < array.size(); i++){
            userList.add(array.getString(i));
        }
        mTIMManager.getUsersInfo(userList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfoList) {
                JSONArray infoList = dataModel.jsUserFullInfoList(v2TIMUserFullInfoList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("infoList", infoList);
                callback.invoke(result);
            }
        });
    }

    //设置个人资料
    @JSMethod(uiThread = false)
    public void setSelfInfo(JSONObject object, final JSCallback callback) {
        // No field is required. Only keys present in the object are set on a fresh
        // V2TIMUserFullInfo, so an empty object sends an info object with nothing set.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();

        if (object.containsKey("selfSignature")) {
            info.setSelfSignature(object.getString("selfSignature"));
        }
        if (object.containsKey("gender")) {
            int hyGender = object.getIntValue("gender");
            // gender is converted with hyGender, and allowType below with hyFriendAllowType.
            info.setGender(dataModel.hyGender(hyGender));
        }
        if (object.containsKey("allowType")) {
            int hyAllowType = object.getIntValue("allowType");
            info.setAllowType(dataModel.hyFriendAllowType(hyAllowType));
        }
        if (object.containsKey("nickName")) {
            // The key read for the nickname is nickName.
            info.setNickname(object.getString("nickName"));
        }
        if (object.containsKey("faceUrl")) {
            info.setFaceUrl(object.getString("faceUrl"));
        }

        mTIMManager.setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });

    }

    //添加到黑名单
    @JSMethod(uiThread = false)
    public void addToBlackList(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }
        JSONArray array = object.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            userIdList.add(array.getString(i));
        }

        mTIMFriendshipManager.addToBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResultList) {
                // Each user's result is converted by jsFriendOperationResultList and returned
                // under resultList.
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResultList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("resultList", resultList);
                callback.invoke(result);
            }
        });

    }

    //将指定用户从黑名单移除
    @JSMethod(uiThread = false)
    public void deleteFromBlackList(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }
        JSONArray array = object.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            userIdList.add(array.getString(i));
        }

        mTIMFriendshipManager.deleteFromBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResultList) {
                // Removal returns per-user results in the same shape as addToBlackList.
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResultList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("resultList", resultList);
                callback.invoke(result);
            }
        });
    }

    //拉取黑名单列表
    @JSMethod(uiThread = false)
    public void getBlackList(JSONObject object, final JSCallback callback) {

        mTIMFriendshipManager.getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
                // Blacklisted users come back as friend info, converted by jsFriendInfoList.
                JSONArray infoList = dataModel.jsFriendInfoList(v2TIMFriendInfoList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("infoList", infoList);
                callback.invoke(result);
            }
        });
    }

    //添加关系链监听器
    @JSMethod(uiThread = false)
    public void setFriendListener(JSONObject object, final JSCallback callback) {
        this.friendListenCallback = callback;
        // setFriendListener holds one listener, so each call replaces the previous one.
        mTIMFriendshipManager.setFriendListener(getFriendshipListener());
        // The last flag marks this as a keep-alive response, so the same
        // callback can still deliver events after this success reply; a one-shot invoke here would
        // make later invokeAndKeepAlive calls reach nothing.
        callbackSucc(this.friendListenCallback, true, true);
    }

    //获取关系链的监听器
    @JSMethod(uiThread = false)
    private V2TIMFriendshipListener getFriendshipListener() {
        // A fresh listener object is built on every call, but the handlers read
        // friendListenCallback through the module rather than capturing the callback, so events
        // always go to the most recently set JS callback.
        return new V2TIMFriendshipListener(){
            // Application lists are converted by jsFriendApplicationList. The deletion handlers
            // below receive only ID strings, which are copied as they are.
            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
                super.onFriendApplicationListAdded(applicationList);
                if(friendListenCallback == null) return;

                JSONArray applications = dataModel.jsFriendApplicationList(applicationList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendApplicationListAdded");
                result.put("applicationList", applications);
                friendListenCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIdList) {
                super.onFriendApplicationListDeleted(userIdList);

                if(friendListenCallback == null) return;

                // Deleted entries arrive only as user ID strings, copied into a JSONArray.
                JSONArray userIdListJS = new JSONArray();
                for (String userId : userIdList){
                    userIdListJS.add(userId);
                }
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendApplicationListDeleted");
                result.put("userIdList", userIdListJS);
                friendListenCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendApplicationListRead() {
                super.onFriendApplicationListRead();
                if(friendListenCallback == null) return;

                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendApplicationListRead");
                friendListenCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> infoList) {
                super.onFriendListAdded(infoList);
                if(friendListenCallback == null) return;

                JSONArray infoListJS = dataModel.jsFriendInfoList(infoList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendListAdded");
                result.put("infoList", infoListJS);
                friendListenCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendListDeleted(List<String> userIdList) {
                super.onFriendListDeleted(userIdList);
                if(friendListenCallback == null) return;

                JSONArray userIdListJS = new JSONArray();
                for (String userId : userIdList){
                    userIdListJS.add(userId);
                }
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendListDeleted");
                result.put("userIdList", userIdListJS);
                friendListenCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                super.onBlackListAdd(infoList);
                if(friendListenCallback == null) return;

                JSONArray infoListJS = dataModel.jsFriendInfoList(infoList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onBlackListAdd");
                result.put("infoList", infoListJS);
                friendListenCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onBlackListDeleted(List<String> userIdList) {
                super.onBlackListDeleted(userIdList);
                if(friendListenCallback == null) return;

                JSONArray userIdListJS = new JSONArray();
                for (String userId : userIdList){
                    userIdListJS.add(userId);
                }
                JSONObject result = new JSONObject();
                result.put("eventType", "onBlackListDeleted");
                result.put("userIdList", userIdListJS);
                friendListenCallback.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
                super.onFriendInfoChanged(infoList);
                if(friendListenCallback == null) return;

                JSONArray infoListJS = dataModel.jsFriendInfoList(infoList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendInfoChanged");
                result.put("infoList", infoListJS);
                friendListenCallback.invokeAndKeepAlive(result);
            }
        };
    }

    //删除关系链监听器
    @JSMethod(uiThread = false)
    public void removeFriendListener(JSONObject object, final JSCallback callback) {
        // Passing null detaches the SDK listener before the JS callback is cleared.
        mTIMFriendshipManager.setFriendListener(null);
        if(this.friendListenCallback != null){
            this.friendListenCallback = null;
        }
        callbackSucc(callback);
    }

    //获取好友列表
    @JSMethod(uiThread = false)
    public void getFriendList(JSONObject object, final JSCallback callback) {

        mTIMFriendshipManager.getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
                // Friends are converted by jsFriendInfoList and returned under infoList.
                JSONArray infoList = dataModel.jsFriendInfoList(v2TIMFriendInfoList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("infoList", infoList);
                callback.invoke(result);
            }
        });
    }

    //获取指定好友
    @JSMethod(uiThread = false)
    public void getFriendsInfo(JSONObject object, final JSCallback callback) {
        if (!object.containsKey("userIdList")) {
            callbackParam(callback, "userIdList参数为必填");
            return;
        }
        JSONArray array = object.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            userIdList.add(array.getString(i));
        }

        mTIMFriendshipManager.getFriendsInfo(userIdList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResultList) {
                // The per-user lookups are converted by jsFriendInfoResultList and returned under
                // resultList.
                JSONArray resultList = dataModel.jsFriendInfoResultList(v2TIMFriendInfoResultList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("resultList", resultList);
                callback.invoke(result);
            }
        });
    }

    //设置好友资料、备注
    @JSMethod(uiThread = false)
    public void setFriendInfo(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        // Only userId and an optional friendRemark are set on the friend info.
        info.setUserID(object.getString("userId"));
        if (object.containsKey("friendRemark")) {
            info.setFriendRemark(object.getString("friendRemark"));
        }

        mTIMFriendshipManager.setFriendInfo(info, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }
        });
    }

    //添加好友
    @JSMethod(uiThread = false)
    public void addFriend(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        String userID = object.getString("userId");
        // The application is built with the target userId. Remark, wording, source and add type
        // are copied only when present.
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userID);
        if (object.containsKey("friendRemark")) {
            application.setFriendRemark(object.getString("friendRemark"));
        }
        if (object.containsKey("addWording")) {
            application.setAddWording(object.getString("addWording"));
        }
        if (object.containsKey("addSource")) {
            application.setAddSource(object.getString("addSource"));
        }
        if (object.containsKey("addType")) {
            int addType = object.getIntValue("addType");
            // addType is converted with hyFriendType, the same converter used for the delete and
            // check types.
            application.setAddType(dataModel.hyFriendType(addType));
        }

        mTIMFriendshipManager.addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject resultJS = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("result", resultJS);
                callback.invoke(result);
            }
        });
    }

    //删除指定好友列表
    @JSMethod(uiThread = false)
    public void deleteFromFriendList(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("userIdList") || !object.containsKey("deleteType")) {
            callbackParam(callback, "userIdList和deleteType参数为必填");
            return;
        }
        JSONArray array = object.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            userIdList.add(array.getString(i));
        }
        int deleteType = object.getIntValue("deleteType");
        // deleteType goes through hyFriendType before it reaches the SDK.
        int delType = dataModel.hyFriendType(deleteType);
        mTIMFriendshipManager.deleteFromFriendList(userIdList, delType, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResultList) {
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResultList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("resultList", resultList);
                callback.invoke(result);
            }
        });
    }

    //检查好友关系
    @JSMethod(uiThread = false)
    public void checkFriend(JSONObject object, final JSCallback callback) {

        if (!object.containsKey("userIdList") || !object.containsKey("checkType")) {
            callbackParam(callback, "userIdList和checkType参数为必填");
            return;
        }
        List<String> userIdList = new ArrayList<>();
        JSONArray array = object.getJSONArray("userIdList");
        for (int i = 0; i < array.size(); i++) {
            userIdList.add(array.getString(i));
        }

        int checkType = object.getIntValue("checkType");
        // checkType goes through hyFriendType as well.
        int ckType = dataModel.hyFriendType(checkType);
        mTIMFriendshipManager.checkFriend(userIdList, ckType, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResultList) {
                JSONArray resultList = dataModel.jsFriendCheckResultList(v2TIMFriendCheckResultList);
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("resultList", resultList);
                callback.invoke(result);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }




    @JSMethod(uiThread = false)
    public void getFriendApplicationList(JSONObject params, final JSCallback callback) {
        mTIMFriendshipManager.getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // The raw list is cached before conversion, and its order fixes the indexes used
                // by accept, refuse and delete.
                mTimFriendApplicationList = v2TIMFriendApplicationResult.getFriendApplicationList();
                JSONArray applicationList = dataModel.jsFriendApplicationList(v2TIMFriendApplicationResult.getFriendApplicationList());
                JSONObject data = new JSONObject();
                data.put("status", true);
                data.put("unreadCount", v2TIMFriendApplicationResult.getUnreadCount());
                data.put("applicationList", applicationList);
                callback.invoke(data);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }

    @JSMethod(uiThread = false)
    public void acceptFriendApplication(JSONObject params, final JSCallback callback) {

        // With no cached applications (the list never fetched, or empty) the call is answered as
        // an invalid index.
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackFail(callback, "index参数值非法");
            return;
        }

        // Parameters are checked only after the cached list has been found non-empty.
        if (!params.containsKey("index") || !params.containsKey("type")) {
            callbackParam(callback, "index和type参数为必填");
            return;
        }
        int index = params.getIntValue("index");
        if (!isIndexIn(mTimFriendApplicationList, index)) {
            callbackFail(callback, "index参数值非法");
            return;
        }

        // The entry comes from the cached list. A new getFriendApplicationList call between
        // listing and accepting can change which application an index points to.
        V2TIMFriendApplication friendApplication = mTimFriendApplicationList.get(index);

        int type = params.getIntValue("type");
        // type is converted with hyFriendAcceptType.
        int friendAcceptType = dataModel.hyFriendAcceptType(type);

        mTIMFriendshipManager.acceptFriendApplication(friendApplication, friendAcceptType, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {

                JSONObject result = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);

                JSONObject data = new JSONObject();
                data.put("status", true);
                data.put("result", result);

                callback.invoke(data);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void refuseFriendApplication(JSONObject params, final JSCallback callback) {
        // As in acceptFriendApplication, an empty cached list is answered as an invalid index.
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackFail(callback, "index参数值非法");
            return;
        }
        if (!params.containsKey("index")) {
            callbackParam(callback, "index参数为必填");
            return;
        }
        int index = params.getIntValue("index");
        if (!isIndexIn(mTimFriendApplicationList, index)) {
            callbackFail(callback, "index参数值非法");
            return;
        }

        // The chosen application is refused, and the SDK's operation result is returned under
        // result.
        V2TIMFriendApplication friendApplication = mTimFriendApplicationList.get(index);
        mTIMFriendshipManager.refuseFriendApplication(friendApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {

                JSONObject result = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);

                JSONObject data = new JSONObject();
                data.put("status", true);
                data.put("result", result);

                callback.invoke(data);
            }

            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFriendApplication(JSONObject params, final JSCallback callback) {
        // Same rule as accept and refuse: an empty cached list is answered as an invalid index.
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackFail(callback, "index参数值非法");
            return;
        }
        if (!params.containsKey("index")) {
            callbackParam(callback, "index参数为必填");
            return;
        }
        int index = params.getIntValue("index");
        if (!isIndexIn(mTimFriendApplicationList, index)) {
            callbackFail(callback, "index参数值非法");
            return;
        }
        // The chosen application is deleted, and the reply carries status only.
        V2TIMFriendApplication friendApplication = mTimFriendApplicationList.get(index);
        mTIMFriendshipManager.deleteFriendApplication(friendApplication, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }


    @JSMethod(uiThread = false)
    public void setFriendApplicationRead(JSONObject params, final JSCallback callback) {

        mTIMFriendshipManager.setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The reply is built inline with status true.
                JSONObject data = new JSONObject();
                data.put("status", true);
                callback.invoke(data);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void createFriendGroup(JSONObject params, final JSCallback callback) {
        if (!params.containsKey("groupName") || !params.containsKey("userIdList")) {
            callbackParam(callback, "groupName和userIdList参数为必填");
            return;
        }
        // The new group's name and its initial members are passed together.
        String groupName = params.getString("groupName");
        JSONArray inviteUserIds = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<String>();
        for (int i = 0; i < inviteUserIds.size(); i++) {
            userIdList.add(inviteUserIds.getString(i));
        }

        mTIMFriendshipManager.createFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {

                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);

                JSONObject data = new JSONObject();
                data.put("status", true);
                data.put("resultList", resultList);

                callback.invoke(data);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getFriendGroupList(JSONObject params, final JSCallback callback) {
        // Without groupNameList an empty list is passed to the SDK.
        List<String> groupNameList = new ArrayList<String>();
        if (params.containsKey("groupNameList")) {
            JSONArray inviteUserIds = params.getJSONArray("groupNameList");
            for (int i = 0; i < inviteUserIds.size(); i++) {
                groupNameList.add(inviteUserIds.getString(i));
            }
        }
        mTIMFriendshipManager.getFriendGroups(groupNameList, new V2TIMValueCallback<List<V2TIMFriendGroup>>() {
            @Override
            public void onSuccess(List<V2TIMFriendGroup> v2TIMFriendGroups) {
                JSONArray groupList = dataModel.jsFriendGroupList(v2TIMFriendGroups);
                JSONObject data = new JSONObject();
                data.put("status", true);
                data.put("groupList", groupList);
                callback.invoke(data);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFriendGroup(JSONObject params, final JSCallback callback) {
        if (!params.containsKey("groupNameList")) {
            callbackParam(callback, "groupNameList参数为必填");
            return;
        }

        // Group names are copied in JS order.
        JSONArray deleteGroupNameList = params.getJSONArray("groupNameList");
        List<String> groupNameList = new ArrayList<String>();
        for (int i = 0; i < deleteGroupNameList.size(); i++) {
            groupNameList.add(deleteGroupNameList.getString(i));
        }
        mTIMFriendshipManager.deleteFriendGroup(groupNameList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void renameFriendGroup(JSONObject params, final JSCallback callback) {
        if (!params.containsKey("oldName") || !params.containsKey("newName")) {
            callbackParam(callback, "oldName和newName参数为必填");
            return;
        }
        // Both old and new names are passed as given.
        String oldName = params.getString("oldName");
        String newName = params.getString("newName");
        mTIMFriendshipManager.renameFriendGroup(oldName, newName, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

    }

    @JSMethod(uiThread = false)
    public void addFriendsToFriendGroup(JSONObject params, final JSCallback callback) {
        if (!params.containsKey("groupName") || !params.containsKey("userIdList")) {
            callbackParam(callback, "groupName和userIdList参数为必填项");
            return;
        }
        // Per-user results are returned under resultList.
        String groupName = params.getString("groupName");
        JSONArray addUserIdList = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<String>();
        for (int i = 0; i < addUserIdList.size(); i++) {
            userIdList.add(addUserIdList.getString(i));
        }
        mTIMFriendshipManager.addFriendsToFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {

                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject data = new JSONObject();
                data.put("status", true);
                data.put("resultList", resultList);
                callback.invoke(data);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void deleteFriendsFromFriendGroup(JSONObject params, final JSCallback callback) {
        if (!params.containsKey("groupName") || !params.containsKey("userIdList")) {
            callbackParam(callback, "groupName和userIdList参数为必填项");
            return;
        }
        // Removals also return per-user results under resultList.
        String groupName = params.getString("groupName");
        JSONArray addUserIdList = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<String>();
        for (int i = 0; i < addUserIdList.size(); i++) {
            userIdList.add(addUserIdList.getString(i));
        }
        mTIMFriendshipManager.deleteFriendsFromFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {

                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject data = new JSONObject();
                data.put("status", true);
                data.put("resultList", resultList);
                callback.invoke(data);

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void setDownloadImageListener(JSONObject params, JSCallback callback) {
        // Download listeners are available only after successful server auth in init.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        downloadImageCallback = callback;
        JSONObject data = new JSONObject();
        data.put("status", true);
        // The acceptance reply goes to the listener callback with keep-alive, so later download
        // events reach the same function.
        downloadImageCallback.invokeAndKeepAlive(data);
    }

    @JSMethod(uiThread = false)
    public void removeDownloadImageListener(JSONObject params, JSCallback callback) {
        // Removal also needs server auth, and it clears only the stored callback.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //置为空
        if (downloadImageCallback != null) {
            downloadImageCallback = null;
        }

        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void downloadImage(JSONObject params, final JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!params.containsKey("msgId")) {
            callbackParam(callback, "msgId参数为必填");
            return;
        }

        final String msgId = params.getString("msgId");
        // type is read with getIntValue, so an absent type means 0 and selects the image variant
        // whose mapped type is 0.
        final int jType = params.getIntValue("type");

        List<String> msgIdList = new ArrayList<>();
        msgIdList.add(msgId);
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // An empty result means the msgId matched no message. This is reported on the
                // direct callback, which was answered with success and kept alive.
                if (messageList.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                //目前只有一条数据
                V2TIMMessage message = messageList.get(0);
                final JSONObject jMessage = dataModel.jsMessage(message, false);
                V2TIMImageElem imageElem = message.getImageElem();

                // Only images whose mapped type equals the requested type are handled, so at most
                // the matching variant is fetched.
                for (final V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
                    String uuid = image.getUUID();
                    int iType = image.getType();
                    int jsType = dataModel.jsImageType(iType);
                    if (jType != jsType) {
                        continue;
                    }
                    String path = "";
                    // Each JS image type has its own path helper: 0 uses hyDownloadPath, 1
                    // hyLargeImagePath and 2 hyOriginImagePath.
                    if (jsType == 0) {
                        path = dataModel.hyDownloadPath(uuid);
                    } else if (jsType == 1) {
                        path = dataModel.hyLargeImagePath(uuid);
                    } else if (jsType == 2) {
                        path = dataModel.hyOriginImagePath(uuid);
                    }

                    File file = new File(path);
                    // A file already at the path is reported as onSuccess at once, and the method
                    // returns, which ends the loop.
                    if (file.exists()) {
                        //已缓存过
                        if (downloadImageCallback == null) {
                            // With no download listener set, the cached result is not reported
                            // anywhere.
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("eventType", "onSuccess");
                        data.put("msgId", msgId);
                        data.put("message", jMessage);
                        downloadImageCallback.invokeAndKeepAlive(data);
                        return;
                    }
                    // Each download event carries msgId and the JSON message, so JS can match it
                    // to its request.
                    image.downloadImage(path, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                            if (downloadImageCallback == null) {
                                return;
                            }
                            JSONObject data = new JSONObject();
                            data.put("eventType", "onProgress");
                            data.put("msgId", msgId);
                            data.put("message", jMessage);
                            data.put("currentSize", v2ProgressInfo.getCurrentSize());
                            data.put("totalSize", v2ProgressInfo.getTotalSize());
                            downloadImageCallback.invokeAndKeepAlive(data);
                        }

                        @Override
                        public void onSuccess() {
                            if (downloadImageCallback == null) {
                                return;
                            }
                            JSONObject data = new JSONObject();
                            data.put("eventType", "onSuccess");
                            data.put("msgId", msgId);
                            data.put("message", jMessage);
                            downloadImageCallback.invokeAndKeepAlive(data);
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (downloadImageCallback == null) {
                                return;
                            }
                            JSONObject data = new JSONObject();
                            data.put("eventType", "onFailure");
                            data.put("msgId", msgId);
                            data.put("message", jMessage);
                            data.put("code", i);
                            data.put("desc", s);
                            downloadImageCallback.invokeAndKeepAlive(data);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String desc) {
                // A failed lookup is reported on the direct callback, which has been kept alive
                // for this.
                callbackFail(callback, code, desc);
            }
        });

        // The direct callback reports success as soon as the lookup has been started, not when the
        // download ends. Progress, completion and download errors reach JS only through the
        // listener registered with setDownloadImageListener. A failed message lookup is reported
        // later on this same callback, which is kept alive for it.
        callbackSucc(callback, true, true);

    }

    @JSMethod(uiThread = false)
    public void setDownloadSnapshotListener(JSONObject params, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Same pattern as the image listener: stored, then confirmed with keep-alive.
        downloadSnapshotCallback = callback;
        JSONObject data = new JSONObject();
        data.put("status", true);
        downloadSnapshotCallback.invokeAndKeepAlive(data);
    }

    @JSMethod(uiThread = false)
    public void removeDownloadSnapshotListener(JSONObject params, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //置为空
        if (downloadSnapshotCallback != null) {
            downloadSnapshotCallback = null;
        }

        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void downloadSnapshot(JSONObject params, final JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if (!params.containsKey("msgId")) {
            callbackParam(callback, "msgId参数为必填");
            return;
        }

        final String msgId = params.getString("msgId");
        List<String> msgIdList = new ArrayList<>();
        msgIdList.add(msgId);
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                if (messageList.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                //目前只有一条数据
                V2TIMMessage message = messageList.get(0);
                final JSONObject jMessage = dataModel.jsMessage(message, false);
                V2TIMVideoElem videoElem = message.getVideoElem();

                // The snapshot UUID selects the path through hySnapshotPath, the same helper the
                // advanced listener uses, so a snapshot fetched there is found here.
                String uuid = videoElem.getSnapshotUUID();
                String path = dataModel.hySnapshotPath(uuid);
                File file = new File(path);

                if (file.exists()) {
                    //已缓存过
                    if (downloadSnapshotCallback == null) {
                        return;
                    }
                    JSONObject data = new JSONObject();
                    data.put("eventType", "onSuccess");
                    data.put("msgId", msgId);
                    data.put("message", jMessage);
                    downloadSnapshotCallback.invokeAndKeepAlive(data);
                    return;
                }
                videoElem.downloadSnapshot(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                        if (downloadSnapshotCallback == null) {
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("eventType", "onProgress");
                        data.put("msgId", msgId);
                        data.put("message", jMessage);
                        data.put("currentSize", v2ProgressInfo.getCurrentSize());
                        data.put("totalSize", v2ProgressInfo.getTotalSize());
                        downloadSnapshotCallback.invokeAndKeepAlive(data);
                    }

                    @Override
                    public void onSuccess() {
                        if (downloadSnapshotCallback == null) {
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("eventType", "onSuccess");
                        data.put("msgId", msgId);
                        data.put("message", jMessage);
                        downloadSnapshotCallback.invokeAndKeepAlive(data);
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (downloadSnapshotCallback == null) {
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("eventType", "onFailure");
                        data.put("msgId", msgId);
                        data.put("message", jMessage);
                        data.put("code", i);
                        data.put("desc", s);
                        downloadSnapshotCallback.invokeAndKeepAlive(data);
                    }
                });

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }
        });

        // As in downloadImage, the request is accepted at once with keep-alive, and the results go
        // to downloadSnapshotCallback.
        callbackSucc(callback, true, true);
    }




    /**
     * WEEX IM通信module，module名称“RYIM”
     */
    //设置下载视频的全局方法
    @JSMethod(uiThread = false)
    public void setDownloadVideoListener(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        downloadVideoCallback = callback;
        //通知接收
        {
            JSONObject jRsp = new JSONObject();
            jRsp.put("status", true);
            downloadVideoCallback.invokeAndKeepAlive(jRsp);
        }

    }
    //取消下载视频的方法
    @JSMethod(uiThread = false)
    public void removeDownloadVideoListener(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if(downloadVideoCallback!=null){
            downloadVideoCallback = null;
        }
        callbackSucc(callback);
    }
    //下载视频
    @JSMethod(uiThread = false)
    public void downloadVideo(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //验证参数
        //参数：消息id
        if(!options.containsKey("msgId")){
            callbackParam(callback, "msgId参数为必填");
            return;
        }
        String msgId = options.getString("msgId");
        //查找消息
        List<String> ids = new ArrayList<>();
        ids.add(msgId);
        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                //没找到消息体，直接返回
                if(v2TIMMessages.size()==0){
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                V2TIMMessage msg = v2TIMMessages.get(0);
                //消息体转json
                JSONObject jsonObject = dataModel.jsMessage(msg, false);
                //视频元素体
                V2TIMVideoElem elem = msg.getVideoElem();
                //下载路径
                String uuid = elem.getVideoUUID();
                // The video UUID goes through hyDownloadPath, the same path the advanced listener
                // downloads videos to, so a file fetched there counts as cached here.
                String path = dataModel.hyDownloadPath(uuid);
                //如果该路径下存在文件，视为下载成功，直接回调成功结果
                File file = new File(path);
                if(file.exists()){
                    if (downloadVideoCallback == null) {
                        return;
                    }
                    //成功回调的通知
                    JSONObject events = new JSONObject();
                    events.put("eventType", "onSuccess");
                    events.put("msgId", msgId);
                    events.put("message", jsonObject);
                    downloadVideoCallback.invokeAndKeepAlive(events);
                    return;
                }
                //下载
                elem.downloadVideo(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                        if (downloadVideoCallback == null) {
                            return;
                        }
                        //进度回调通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onProgress");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        events.put("currentSize",v2ProgressInfo.getCurrentSize());
                        events.put("totalSize",v2ProgressInfo.getTotalSize());
                        downloadVideoCallback.invokeAndKeepAlive(events);
                    }

                    @Override
                    public void onSuccess() {
                        if (downloadVideoCallback == null) {
                            return;
                        }
                        //成功回调的通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onSuccess");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        downloadVideoCallback.invokeAndKeepAlive(events);
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (downloadVideoCallback == null) {
                            return;
                        }
                        //失败回调的通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onFailure");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        events.put("code", i);
                        events.put("desc", s);
                        downloadVideoCallback.invokeAndKeepAlive(events);
                    }
                });
            }
        });

        //通知接收
        {
            // This reply only confirms that the request was accepted, and it is sent before the
            // message lookup finishes. Progress, success and failure arrive later on the listener
            // stored by setDownloadVideoListener, not on this callback. It is kept alive for a failed
            // lookup.
            callbackSucc(callback, true, true);
        }

    }

    //设置下载语音消息的全局方法
    @JSMethod(uiThread = false)
    public void setDownloadSoundListener(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        downloadSoundCallback = callback;
        //通知接收
        {
            JSONObject jRsp = new JSONObject();
            jRsp.put("status", true);
            downloadSoundCallback.invokeAndKeepAlive(jRsp);
        }

    }
    //取消下载语音消息的方法
    @JSMethod(uiThread = false)
    public void removeDownloadSoundListener(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if(downloadSoundCallback!=null){
            downloadSoundCallback = null;
        }
        callbackSucc(callback);
    }
    //下载语音消息
    @JSMethod(uiThread = false)
    public void downloadSound(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //验证参数
        //参数：消息id
        if(!options.containsKey("msgId")){
            callbackParam(callback, "msgId参数为必填");
            return;
        }
        String msgId = options.getString("msgId");
        //查找消息
        List<String> ids = new ArrayList<>();
        ids.add(msgId);
        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                //没找到消息体，直接返回
                if(v2TIMMessages.size()==0){
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                V2TIMMessage msg = v2TIMMessages.get(0);
                //消息体转json
                JSONObject jsonObject = dataModel.jsMessage(msg, false);
                //语音元素体
                V2TIMSoundElem elem = msg.getSoundElem();
                //下载路径
                String uuid = elem.getUUID();
                // Same path helper as the advanced listener's sound branch, so sounds it already
                // fetched are reported as cached.
                String path = dataModel.hyDownloadPath(uuid);
                //如果该路径下存在文件，视为下载成功，直接回调成功结果
                File file = new File(path);
                if(file.exists()){
                    if (downloadSoundCallback == null) {
                        return;
                    }
                    //成功回调的通知
                    JSONObject events = new JSONObject();
                    events.put("eventType", "onSuccess");
                    events.put("msgId", msgId);
                    events.put("message", jsonObject);
                    downloadSoundCallback.invokeAndKeepAlive(events);
                    return;
                }
                //下载
                elem.downloadSound(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                        if (downloadSoundCallback == null) {
                            return;
                        }
                        //进度回调通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onProgress");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        events.put("currentSize",v2ProgressInfo.getCurrentSize());
                        events.put("totalSize",v2ProgressInfo.getTotalSize());
                        downloadSoundCallback.invokeAndKeepAlive(events);
                    }

                    @Override
                    public void onSuccess() {
                        if (downloadSoundCallback == null) {
                            return;
                        }
                        //成功回调的通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onSuccess");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        downloadSoundCallback.invokeAndKeepAlive(events);
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (downloadSoundCallback == null) {
                            return;
                        }
                        //失败回调的通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onFailure");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        events.put("code", i);
                        events.put("desc", s);
                        downloadSoundCallback.invokeAndKeepAlive(events);
                    }
                });
            }
        });

        //通知接收
        {
            // This reply only confirms that the request was accepted, and it is sent before the
            // lookup finishes. The download outcome goes to the listener stored by
            // setDownloadSoundListener. The callback is kept alive for a failed lookup.
            callbackSucc(callback, true, true);
        }

    }

    //设置下载文件的全局方法
    @JSMethod(uiThread = false)
    public void setDownloadFileListener(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        downloadFileCallback = callback;
        //通知接收
        {
            JSONObject jRsp = new JSONObject();
            jRsp.put("status", true);
            downloadFileCallback.invokeAndKeepAlive(jRsp);
        }

    }
    //取消下载文件的方法
    @JSMethod(uiThread = false)
    public void removeDownloadFileListener(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        if(downloadFileCallback!=null){
            downloadFileCallback = null;
        }
        callbackSucc(callback);
    }
    //下载文件
    @JSMethod(uiThread = false)
    public void downloadFile(JSONObject options, final JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //验证参数
        //参数：消息id
        if(!options.containsKey("msgId")){
            callbackParam(callback, "msgId参数为必填");
            return;
        }
        String msgId = options.getString("msgId");
        //查找消息
        List<String> ids = new ArrayList<>();
        ids.add(msgId);
        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                callbackFail(callback, i, s);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                //没找到消息体，直接返回
                if(v2TIMMessages.size()==0){
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                V2TIMMessage msg = v2TIMMessages.get(0);
                //消息体转json
                JSONObject jsonObject = dataModel.jsMessage(msg, false);
                //文件元素体
                V2TIMFileElem elem = msg.getFileElem();
                //下载路径
                String uuid = elem.getUUID();
                // Same path helper as the advanced listener's file branch, so a file it already
                // fetched is reported as cached.
                String path = dataModel.hyDownloadPath(uuid);
                //如果该路径下存在文件，视为下载成功，直接回调成功结果
                File file = new File(path);
                if(file.exists()){
                    if (downloadFileCallback == null) {
                        return;
                    }
                    //成功回调的通知
                    JSONObject events = new JSONObject();
                    events.put("eventType", "onSuccess");
                    events.put("msgId", msgId);
                    events.put("message", jsonObject);
                    downloadFileCallback.invokeAndKeepAlive(events);
                    return;
                }
                //下载
                elem.downloadFile(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                        if (downloadFileCallback == null) {
                            return;
                        }
                        //进度回调通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onProgress");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        events.put("currentSize",v2ProgressInfo.getCurrentSize());
                        events.put("totalSize",v2ProgressInfo.getTotalSize());
                        downloadFileCallback.invokeAndKeepAlive(events);
                    }

                    @Override
                    public void onSuccess() {
                        if (downloadFileCallback == null) {
                            return;
                        }
                        //成功回调的通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onSuccess");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        downloadFileCallback.invokeAndKeepAlive(events);
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (downloadFileCallback == null) {
                            return;
                        }
                        //失败回调的通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onFailure");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        events.put("code", i);
                        events.put("desc", s);
                        downloadFileCallback.invokeAndKeepAlive(events);
                    }
                });
            }
        });
        //通知接收
        {
            // This reply only confirms that the request was accepted, and it is sent before the
            // lookup finishes. The download outcome goes to the listener stored by
            // setDownloadFileListener. The callback is kept alive for a failed lookup.
            callbackSucc(callback, true, true);
        }

    }

    //申请必要的权限
    public boolean checkPermission() {
        // Runtime permissions exist from API 23 (M); below that the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //动态申请权限
            List<String> needPermissions = new ArrayList<>();
            //读写SD卡权限
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有写SD卡权限
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            //相机权限
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没有相机权限
                needPermissions.add(Manifest.permission.CAMERA);
            }
            //录制音频权限
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                //没有录制权限
                needPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            //手机状态权限
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //没有手机状态权限
                needPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            //读SD卡权限
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有读取手机存储权限
                needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            //权限申请
            if (needPermissions.size() != 0) {
                //进行申请
                String[] permissions = needPermissions.toArray(new String[needPermissions.size()]);
                // The context is cast to Activity because requestPermissions needs one. The method
                // returns false whenever a request was made, without waiting for the answer.
                ActivityCompat.requestPermissions(((Activity)mWXSDKInstance.getContext()), permissions, 257);
                return false;
            }
        }
        return true;
    }

    /**
     * Turns each pair of hex digits into one byte with Byte.decode and reads length/2 pairs, so a
     * trailing odd digit is ignored. For example "0a1b" gives the bytes 10 and 27.
     */
    private byte[] hexStr2Bytes(String value){
        byte[] arr = new byte[value.length()/2];
        int len = value.length()/2;
        // Prints the pair count to standard output before decoding.
        System.out.println(len);
        for (int i=0;i<len;i++){
            arr[i] = Byte.decode("0x"+value.substring(i*2,i*2+1)+value.substring(i*2+1,i*2+ 2));
        }
        return arr;
    }
    /**
     * Decodes pairs of lowercase hex digits into bytes, then reads the bytes as UTF-8. For example
     * "41" gives 4×16+1 = 65, the character A.
     */
    private String hexStr2Str(String hex) throws UnsupportedEncodingException {
        char[] hexs = hex.toCharArray();
        byte[] bytes =new byte[hex.length() /2];
        int n;

        for (int i =0; i < bytes.length; i++) {
            n ="0123456789abcdef".indexOf(hexs[2 * i]) * 16;
            n +="0123456789abcdef".indexOf(hexs[2 * i +1]);
            // Masking with 0xff keeps the low eight bits before the narrowing cast.
            bytes[i] = (byte) (n &0xff);
        }
        return new String(bytes , "UTF-8" );
    }
    //回调失败消息
    private void callbackParam(JSCallback callback,int code, String msg){
        // Parameter errors use this {code, msg} shape, sent with a one-shot invoke, so the
        // callback cannot be used afterwards.
        JSONObject jErr = new JSONObject();
        jErr.put("code", code);
        jErr.put("msg", msg);
        callback.invoke(jErr);
    }
    //回调失败消息(简化版)
    private void callbackParam(JSCallback callback, String msg){
        // Parameter errors without their own code get 110.
        callbackParam(callback, 110, msg);
    }
    //回调成功的状态消息
    private void callbackSucc(JSCallback callback,Boolean status,Boolean keepAlive){
        // The reply holds only status. keepAlive chooses between invoke and invokeAndKeepAlive.
        JSONObject jRsp = new JSONObject();
        jRsp.put("status", status);
        if(keepAlive){
            // When keepAlive is set the callback stays alive for further invocations. Otherwise it
            // is a one-shot reply.
            callback.invokeAndKeepAlive(jRsp);
        }else{
            callback.invoke(jRsp);
        }

    }
    //回调成功的状态消息(简化版)
    private void callbackSucc(JSCallback callback,Boolean status){
        // Short form for a one-shot reply with a chosen status.
        callbackSucc(callback, status, false);
    }
    //回调成功的状态消息(默认版)
    private void callbackSucc(JSCallback callback){
        // Default one-shot {status: true}.
        callbackSucc(callback, true, false);
    }
    //回调失败消息
    private void callbackFail(JSCallback callback,int code, String msg){
        // Same {code, msg} shape as callbackParam; SDK errors pass their own code straight
        // through.
        JSONObject jErr = new JSONObject();
        jErr.put("code", code);
        jErr.put("msg", msg);
        callback.invoke(jErr);
    }
    //回调失败消息
    private void callbackFail(JSCallback callback, String msg){
        // Failures without an SDK code get 911.
        callbackFail(callback, 911, msg);
    }
    //index是否指向已获取的申请列表中的一项
    private boolean isIndexIn(List<?> list, int index){
        // A null list, or an index outside 0 to size-1, gives false. With a list of size 3, index
        // 3 or -1 is rejected and index 2 accepted.
        return list != null && index >= 0 && index < list.size();
    }

    @JSMethod(uiThread = false)
    public void setOfflinePushSettings(JSONObject options, JSCallback callback) {
        // Delegates to setOfflinePushConfig, so the same auth check, required keys and replies
        // apply.
        setOfflinePushConfig(options, callback);
    }

}
