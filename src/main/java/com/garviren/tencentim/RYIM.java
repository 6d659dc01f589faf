package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * Weex module that exposes the IM SDK to JavaScript. Every method returns its result through the
 * JSCallback it is given. Listener methods keep that callback so they can push later events
 * through it.
 */
public class RYIM extends WXModule {

    private V2TIMManager mTIMManager;
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMSignalingManager mSignalingManager;
    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;

    /**
     * Set only by init. login reads it to decide whether a userSig may be fetched from the server
     * when the caller omits one.
     */
    private Boolean isAuth;
    private RYIMDataModel dataModel;
    private JSCallback sdkListenCallback;
    private JSCallback simpleMsgListenCallback;
    private JSCallback advancedMsgListenCallback;
    private JSCallback groupListenCallback;
    private JSCallback friendListenerContext;
    private JSCallback conversationListenerContext;
    private JSCallback signalingListenCallback;

    private JSCallback downloadImageCallback;
    private JSCallback downloadSnapshotCallback;
    private JSCallback downloadFileCallback;
    private JSCallback downloadVideoCallback;
    private JSCallback downloadSoundCallback;

    private V2TIMSDKConfig mTIMSDKConfig;

    private String docPath;
    /**
     * Created fresh on every init, so anything stored in it does not survive a second init.
     */
    private HashMap<String, V2TIMMessage> messageList;
    private V2TIMSimpleMsgListener mSimpleMsgListener;
    private V2TIMAdvancedMsgListener mAdvanceMsgListener;
    private List<V2TIMFriendApplication> mTimFriendApplicationList;
    private List<V2TIMGroupApplication> mGroupApplicationList;

    /**
     * 初始化
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void init(JSONObject params, JSCallback callback) {
        // Runs before any parameter is read, so it happens even when init then fails with a
        // missing docPath or sdkAppId.
        this.checkPermission();
        // Defaults to false when the key is absent. Without isServerAuth, no auth request is made
        // and isAuth ends up false.
        Boolean isServerAuth = false;
        if(params.containsKey("isServerAuth")) {
            isServerAuth = params.getBooleanValue("isServerAuth");
        }
        // Server auth runs only when sdkAppId is also present. If isServerAuth is true but
        // sdkAppId is missing, the else branch sets isAuth straight to true without any server
        // check.
        if(isServerAuth && params.containsKey("sdkAppId")) {
            String packageName = mWXSDKInstance.getContext().getPackageName();
            int sdkAppID = params.getIntValue("sdkAppId");
            JSONObject paramsJSON = new JSONObject();
            paramsJSON.put("sdkAppId", sdkAppID);
            paramsJSON.put("packageName", packageName);
            paramsJSON.put("module", "im");
            // Default auth endpoint. An "authPath" parameter replaces it.
            String url = "/app/im/auth";
            if(params.containsKey("authPath")) {
                url = params.getString("authPath");
            }
            // The request body carries the app id, this app's package name and the fixed module
            // name "im".
            this.isAuth = RYIMUtils.getInstance().checkAuth(url, paramsJSON);
        } else {
            this.isAuth = isServerAuth;
        }
        this.dataModel = RYIMDataModel.getInstance();
        this.messageList = new HashMap<>();
        // docPath is required. Without it the SDK is never initialised, and every manager field
        // stays null for the methods that use them later.
        if(params.containsKey("docPath")) {
            this.docPath = params.getString("docPath");
            // The data model receives the path before initSDK, so it is in place before any SDK
            // callback can reach it.
            this.dataModel.setPath(this.docPath);
            this.mTIMManager = V2TIMManager.getInstance();
            this.mTIMSDKConfig = new V2TIMSDKConfig();
            if(params.containsKey("logLevel")) {
                int logLevel = params.getIntValue("logLevel");
                // The JS log level goes through the data model before reaching the SDK config, so
                // JS callers use the module's own numbering rather than the SDK's.
                int sdkLogLevel = this.dataModel.hyLogLevel(logLevel);
                this.mTIMSDKConfig.setLogLevel(sdkLogLevel);
            }
            if(params.containsKey("sdkAppId")) {
                int sdkAppID = params.getIntValue("sdkAppId");
                // The SDK listener is created here, at init time. Events it receives reach JS only
                // after setSDKListener has stored a callback; until then they are dropped.
                boolean result = this.mTIMManager.initSDK(mWXSDKInstance.getContext(), sdkAppID, this.mTIMSDKConfig, this.getSDKListener());
                // The sub-managers are fetched only after a successful initSDK. On failure they
                // stay unset.
                if(result) {
                    this.mSignalingManager = V2TIMManager.getSignalingManager();
                    this.mTIMMessageManager =  V2TIMManager.getMessageManager();
                    this.mTIMGroupManager = V2TIMManager.getGroupManager();
                    this.mTIMConversationManager = V2TIMManager.getConversationManager();
                    this.mTIMFriendshipManager = V2TIMManager.getFriendshipManager();
                    this.mTIMOfflinePushManager = V2TIMManager.getOfflinePushManager();
                    JSONObject data = new JSONObject();
                    data.put("status", result);
                    callbackSucc(callback, result);
                } else {
                    callbackFail(callback, "初始化失败");
                }
            } else {
                callbackParam(callback, "sdkAppId为必填参数");
            }
            // Both branches end init here, and every path has already answered the callback.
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
        // Only the latest callback is kept. Calling this again replaces the previous receiver.
        this.sdkListenCallback = callback;
        callbackSucc(callback, true);
    }

    /**
     * Each handler first calls the SDK's default implementation. It then forwards an object whose
     * "eventType" holds the callback name, so JS can tell events apart through one callback.
     */
    private V2TIMSDKListener getSDKListener() {
        return new V2TIMSDKListener() {
            /**
             * 当前TIMSDK正在连接到服务器
             */
            @Override
            public void onConnecting() {
                super.onConnecting();
                // If no JS callback is registered, the event is ignored rather than queued.
                if(sdkListenCallback == null) { return;}
                JSONObject data = new JSONObject();
                data.put("eventType", "onConnecting");
                sdkListenCallback.invoke(data);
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
                sdkListenCallback.invoke(data);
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
                data.put("code", code);
                data.put("msg", error);
                sdkListenCallback.invoke(data);
            }

            /**
             * 用户被踢下线
             */
            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                if(sdkListenCallback == null) { return;}
                JSONObject data = new JSONObject();
                data.put("eventType", "onKickedOffline");
                sdkListenCallback.invoke(data);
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
                sdkListenCallback.invoke(data);
            }

            /**
             * 自己的资料发生了更新
             * @param info 当前用户资料
             */
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                if(sdkListenCallback == null) { return;}
                // The user info is converted through the data model before it is nested under
                // "info".
                JSONObject data = dataModel.jsUserFullInfo(info);
                JSONObject body = new JSONObject();
                body.put("eventType", "onSelfInfoUpdated");
                body.put("info", data);
                sdkListenCallback.invoke(body);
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
        // This uses the manager that init assigned, so it only works after init has received a
        // docPath.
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
        if(!params.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        String userId = params.getString("userId");
        String userSig = "";
        if(!params.containsKey("userSig")) {
            // A missing userSig is allowed only when server auth succeeded in init. The signature
            // is then requested from the fixed path "/app/im/getusersig" for this userId.
            if(this.isAuth) {
                userSig = RYIMUtils.getInstance().getUserSig("/app/im/getusersig", userId);
            }else {
                callbackParam(callback, "userSig参数为必填");
                return;
            }
        }else {
            // A caller-supplied userSig always wins, even when server auth is enabled.
            userSig = params.getString("userSig");
        }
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
        String userId = this.mTIMManager.getLoginUser();
        // An empty user id is reported as a failure, so success always carries a non-empty
        // "userId".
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
        // The SDK status is mapped to the module's JS values. A negative mapped value counts as
        // failure.
        int loginStatus = this.dataModel.jsLoginStatus(status);
        // Only results of 0 or above are returned as "loginStatus".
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
        // A new call replaces the stored callback and builds a new listener object. The removal
        // method later removes whichever listener was built most recently.
        this.simpleMsgListenCallback = callback;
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
                JSONObject tUser = dataModel.jsUserInfo(sender);
                JSONObject data = new JSONObject();
                data.put("eventType", "onRecvC2CTextMessage");
                data.put("msgId", msgID);
                data.put("sender", tUser);
                data.put("text", text);
                // invokeAndKeepAlive keeps the Weex callback usable after this call, so later
                // messages reach the same JS function. Plain invoke would allow only one delivery.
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
                // The byte payload becomes a String using the platform default charset. The send
                // methods encode with UTF-8, so the two sides agree wherever that default is
                // UTF-8.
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
                // Group senders are group member records, so they use the group-member converter
                // rather than jsUserInfo.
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
        // The listener is registered before the confirmation below, so no message can arrive
        // between the confirmation and the registration.
        this.mTIMManager.addSimpleMsgListener(this.mSimpleMsgListener);
        JSONObject data = new JSONObject();
        data.put("status", true);
        // The confirmation goes through the same kept-alive callback that later carries message
        // events. JS receives {status:true} first, followed by events that contain "eventType".
        this.simpleMsgListenCallback.invokeAndKeepAlive(data);
    }

    /**
     * 移除简单消息监听器
     * @param params
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void removeSimpleMsgListener(JSONObject params, JSCallback callback) {
        // Clearing the callback first makes any event already on its way return early instead of
        // calling into JS.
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
        if(params.containsKey("customMsg") && params.containsKey("userId")) {
            String customMsg = params.getString("customMsg");
            // The text is encoded as UTF-8 bytes before sending, which matches how receivers
            // decode it where the default charset is UTF-8.
            byte[] cData = null;
            try {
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
            // Priority defaults to 0 when absent. Like every other value, it goes through
            // hyMessagePriority before reaching the SDK.
            int priority = 0;
            if(params.containsKey("priority")){
                priority = params.getIntValue("priority");
            }
            // JS priority numbers are mapped to the SDK's constants by the data model, not passed
            // through unchanged.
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
            // Same default and mapping as sendGroupTextMessage: 0 when absent, then converted by
            // hyMessagePriority.
            int priority = 0;
            if(params.containsKey("priority")) {
                priority = params.getIntValue("priority");
            }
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
        // The stored callback is what the listener below forwards signalling events to.
        this.signalingListenCallback = callback;
        // Each call registers a further listener instance with the signalling manager. Earlier
        // instances stay registered and all of them forward to the newest stored callback.
        this.mSignalingManager.addSignalingListener(this.getSignalingListener());
        // The success reply uses the same callback and asks for it to be kept alive, so signalling
        // events can follow on it.
        callbackSucc(signalingListenCallback,true,true);
    }

    /**
     * Each handler forwards the invite ID as "inviteId" together with an "eventType" field.
     * Invitee lists are copied into a JSONArray so they serialise as JSON arrays.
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
                // Each ID is copied one at a time. With an empty invitee list the array is empty
                // rather than missing.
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
                // Even without a callback, the default implementation above has already run.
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

}
