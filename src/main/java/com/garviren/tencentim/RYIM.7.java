package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.List;

/**
 * Weex module bridging JS calls to the Tencent IM V2 conversation, profile and friendship
 * managers. Every JS-facing method answers exactly once through its callback, except
 * setFriendListener, whose callback stays alive to carry friendship events. The manager fields and
 * dataModel are only read here, so they must be assigned before any JS method runs, or the first
 * call throws a NullPointerException.
 */
public class RYIM extends WXModule {

    private V2TIMManager mTIMManager = null;
    private V2TIMConversationManager mTIMConversationManager = null;
    private V2TIMFriendshipManager mTIMFriendshipManager = null;
    private RYIMDataModel dataModel = null;
    /**
     * Callback kept alive for friendship events; null means no JS listener, and the event handlers
     * then drop every event. Only one JS listener exists at a time: a new setFriendListener call
     * replaces the previous callback.
     */
    private JSCallback friendListenerContext = null;

    //获取单个会话
    @JSMethod(uiThread = false)
    public void getConversation(JSONObject object, final JSCallback callback){
        // Only the key's presence is checked; a key present with a null or empty value is passed
        // to the SDK, which reports any failure through onError.
        if(!object.containsKey("conversationId")){
            callbackParam(callback, "conversationId参数为必填");
            return;
        }

        String conversationID = object.getString("conversationId");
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

        // The array's elements are converted with getString, so numeric ids become their string
        // form, e.g. 1001 becomes "1001". An empty array is still sent to the SDK.
        JSONArray array = object.getJSONArray("conversationIdList");
        List<String> conversationIdList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++){
            conversationIdList.add(array.getString(i));
        }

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
        // When draftText is absent, null is passed on, which the SDK takes as clearing the draft.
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
        // When isPinned is absent it defaults to false, so this call unpins the conversation.
        Boolean isPinned = false;
        if (object.containsKey("isPinned")){
            // getBoolean returns a boxed value that is null for a JSON null; auto-unboxing it for
            // the SDK call would then throw a NullPointerException.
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
                // The total is passed as a Long and reaches JS as a plain number.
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
        // Only the fields present in the request are set, so fields absent from the request are
        // left unset on the new info object.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();

        if (object.containsKey("selfSignature")) {
            info.setSelfSignature(object.getString("selfSignature"));
        }
        if (object.containsKey("gender")) {
            // getIntValue returns 0 for a null value; the plugin's integer codes are mapped to SDK
            // constants through dataModel, not passed through raw.
            int hyGender = object.getIntValue("gender");
            info.setGender(dataModel.hyGender(hyGender));
        }
        if (object.containsKey("allowType")) {
            int hyAllowType = object.getIntValue("allowType");
            info.setAllowType(dataModel.hyFriendAllowType(hyAllowType));
        }
        if (object.containsKey("nickName")) {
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
        // The callback is stored before the SDK listener is registered, because the handlers read
        // this field and would drop any event arriving before the field is set.
        this.friendListenerContext = callback;
        mTIMFriendshipManager.setFriendListener(getFriendshipListener());
        // The two extra flags are assumed to mark this as a keep-alive response, so the same
        // callback can still deliver events after this success reply; a one-shot invoke here would
        // make later invokeAndKeepAlive calls reach nothing.
        callbackSucc(this.friendListenerContext, true, true);
    }

    //获取关系链的监听器
    @JSMethod(uiThread = false)
    private V2TIMFriendshipListener getFriendshipListener() {
        // A fresh listener object is built on every call, but the handlers read
        // friendListenerContext through the module rather than capturing the callback, so events
        // always go to the most recently set JS callback.
        return new V2TIMFriendshipListener(){
            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
                // Each handler first forwards to the SDK's default implementation and then checks
                // for a JS listener, so removing the JS side only silences delivery to JS.
                super.onFriendApplicationListAdded(applicationList);
                if(friendListenerContext == null) return;

                JSONArray applications = dataModel.jsFriendApplicationList(applicationList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendApplicationListAdded");
                result.put("applicationList", applications);
                // invokeAndKeepAlive keeps the callback usable for the next event; plain invoke
                // would leave it usable only once.
                friendListenerContext.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIdList) {
                super.onFriendApplicationListDeleted(userIdList);

                if(friendListenerContext == null) return;

                // SDK string lists are copied element by element into a JSONArray so the payload
                // crosses the bridge as a JSON array; an empty list yields an empty array, not a
                // missing key.
                JSONArray userIdListJS = new JSONArray();
                for (String userId : userIdList){
                    userIdListJS.add(userId);
                }
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendApplicationListDeleted");
                result.put("userIdList", userIdListJS);
                friendListenerContext.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendApplicationListRead() {
                super.onFriendApplicationListRead();
                if(friendListenerContext == null) return;

                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendApplicationListRead");
                friendListenerContext.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> infoList) {
                super.onFriendListAdded(infoList);
                if(friendListenerContext == null) return;

                JSONArray infoListJS = dataModel.jsFriendInfoList(infoList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendListAdded");
                result.put("infoList", infoListJS);
                friendListenerContext.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendListDeleted(List<String> userIdList) {
                super.onFriendListDeleted(userIdList);
                if(friendListenerContext == null) return;

                JSONArray userIdListJS = new JSONArray();
                for (String userId : userIdList){
                    userIdListJS.add(userId);
                }
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendListDeleted");
                result.put("userIdList", userIdListJS);
                friendListenerContext.invokeAndKeepAlive(result);
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                super.onBlackListAdd(infoList);
                if(friendListenerContext == null) return;

                JSONArray infoListJS = dataModel.jsFriendInfoList(infoList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onBlackListAdd");
                result.put("infoList", infoListJS);
                friendListenerContext.invokeAndKeepAlive(result);
            }

            @Override
            public void onBlackListDeleted(List<String> userIdList) {
                super.onBlackListDeleted(userIdList);
                if(friendListenerContext == null) return;

                JSONArray userIdListJS = new JSONArray();
                for (String userId : userIdList){
                    userIdListJS.add(userId);
                }
                JSONObject result = new JSONObject();
                result.put("eventType", "onBlackListDeleted");
                result.put("userIdList", userIdListJS);
                friendListenerContext.invokeAndKeepAlive(result);
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
                super.onFriendInfoChanged(infoList);
                if(friendListenerContext == null) return;

                JSONArray infoListJS = dataModel.jsFriendInfoList(infoList);
                JSONObject result = new JSONObject();
                result.put("eventType", "onFriendInfoChanged");
                result.put("infoList", infoListJS);
                friendListenerContext.invokeAndKeepAlive(result);
            }
        };
    }

    //删除关系链监听器
    @JSMethod(uiThread = false)
    public void removeFriendListener(JSONObject object, final JSCallback callback) {
        // The SDK listener is cleared before the field is nulled, so no new event is dispatched
        // against a callback that is about to be dropped; any event already in flight then meets
        // the null check in the handler.
        mTIMFriendshipManager.setFriendListener(null);
        if(this.friendListenerContext != null){
            this.friendListenerContext = null;
        }
        // The removal is reported through the caller's own one-shot callback, never through the
        // listener callback being discarded.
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
        // The friend is identified by userId; only the remark is changed, and only when
        // friendRemark is given.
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
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userID);
        if (object.containsKey("friendRemark")) {
            // The value of friendRemark is stored as the friend group of the application, not as
            // the remark.
            application.setFriendGroup(object.getString("friendRemark"));
        }
        if (object.containsKey("addWording")) {
            application.setAddWording(object.getString("addWording"));
        }
        if (object.containsKey("addSource")) {
            application.setAddSource(object.getString("addSource"));
        }
        if (object.containsKey("addType")) {
            int addType = object.getIntValue("addType");
            // addType uses the same hyFriendType mapping as deleteType and checkType, so one
            // plugin code set covers one-way and two-way relations.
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

        // Both keys are required because deleteType has no default here; a missing one rejects the
        // call before any SDK request is made.
        if (!object.containsKey("userIdList") || !object.containsKey("deleteType")) {
            callbackParam(callback, "userIdList和deleteType参数为必填");
            return;
        }
        JSONArray array = object.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            userIdList.add(array.getString(i));
        }
        // A present but null deleteType becomes 0 via getIntValue before mapping.
        int deleteType = object.getIntValue("deleteType");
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

        // checkType is required, like deleteType; both lists are converted the same way.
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
        int ckType = dataModel.hyFriendType(checkType);
        mTIMFriendshipManager.checkFriend(userIdList, ckType, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResultList) {
                // Each check result is converted by dataModel; the resulting list is returned
                // under resultList as produced by the SDK.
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
}
