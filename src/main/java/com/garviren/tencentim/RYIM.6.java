package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 腾讯 IM 插件
 */
public class RYIM extends WXModule {

    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;
    private JSCallback conversationListenerContext;
    private RYIMDataModel dataModel;
    private Boolean isAuth;

    // 最近一次拉取的入群申请列表，同意/拒绝时按 index 取用
    private List<V2TIMGroupApplication> mGroupApplicationList;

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

        List<String> keyList = null;

        // keyList stays null when the option is absent, and that null is passed to the SDK as is.
        // An empty keyList array gives an empty list instead, which is a different value from
        // null.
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
                JSONArray attributeList = new JSONArray();

                // Each map entry becomes a {key, value} object. For example, {"a":"1","b":"2"}
                // becomes [{key:"a",value:"1"},{key:"b",value:"2"}], in the map's own iteration
                // order.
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

        // As in getGroupAttributes, a missing keyList passes null to the SDK, while an empty array
        // passes an empty list.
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
            public void onSuccess(Integer aLong) {

                JSONObject getCountResult = new JSONObject();
                getCountResult.put("status", true);
                getCountResult.put("count", aLong);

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
        // The filter value sent from JS is converted by the data model before it reaches the SDK,
        // so the JS side works with the data model's values rather than the SDK constants.
        filter = dataModel.hyGroupMemberFilter(filter);
        // nextSeq is the paging cursor. Each response returns a new nextSeq that the caller passes
        // back on the next request to get the following page.
        int nextSeq = options.getIntValue("nextSeq");



        mTIMGroupManager.getGroupMemberList(groupID, filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult m) {


                JSONArray memberList = dataModel.jsGroupMemberFullInfoList( m.getMemberInfoList() );


                JSONObject groupMemberListResult = new JSONObject();
                groupMemberListResult.put("status", true);
                groupMemberListResult.put("nextSeq",  m.getNextSeq() );
                groupMemberListResult.put("memberList",memberList );

                callback.invoke(groupMemberListResult);

            }

            @Override
            public void onError(int code, String desc) {
                // The error code and description go through callbackParam here, while the other
                // SDK failures in this class go through callbackFail.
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

        String userID = info.getString("userId");

        // If info has no userId, the method returns without calling the callback at all, so the JS
        // side never gets a reply.
        if( userID == null){
            return;
        }

        memberInfo.setUserID(userID);

        // Only the user ID and, when present, the name card are set on memberInfo. No other field
        // of info is copied.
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

        // getIntValue returns 0 when the value is null, so seconds is 0 if the key exists but
        // holds null.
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

        // The role value from JS is converted by the data model into the value the SDK call
        // expects.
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

                // The SDK result is kept here so accept and refuse can find an application by its
                // position. Each successful call replaces the previous list, so indexes from an
                // older response may point at a different application.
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

        if ( !options.containsKey("reason") || !options.containsKey("index")) {
            // This parameter check reports through callbackFail, whereas refuseGroupApplication
            // reports the same kind of check through callbackParam.
            this.callbackFail(callback, "index和reason参数值不能为空");
            return;
        }

        String reason = options.getString("reason");

        int index = options.getIntValue("index");

        // index refers to a position in mGroupApplicationList as it stood after the last
        // successful getGroupApplicationList call, so the JS side must fetch the list first and
        // pass an index from that same result. If the list was never fetched, the field is still
        // null; an index outside 0..size-1 makes get throw, and no callback is sent in either
        // case.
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
        if ( !options.containsKey("reason") || !options.containsKey("index")) {
            this.callbackParam(callback, "reason和index参数为必填");
            return;
        }

        String reason = options.getString("reason");

        int index = options.getIntValue("index");

        // Same rule as in acceptGroupApplication: the index must come from the list most recently
        // returned by getGroupApplicationList, because a later fetch replaces the stored list and
        // shifts which application each index points to.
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

        // isAuth is a Boolean object, so unboxing it throws a NullPointerException if it was never
        // assigned. Until it is set to true, this method only returns the registration message.
        if (!isAuth) {
            this.callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }

        if ( !options.containsKey("businessId") || !options.containsKey("deviceToken")) {
            this.callbackParam(callback, "businessId和deviceToken为必填参数");
            return;
        }

        long businessId = options.getLongValue("businessId");

        String deviceToken = options.getString("deviceToken");

        // businessId and deviceToken go straight into the SDK config. getLongValue returns 0 when
        // businessId is null.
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


        // The == true only compares the negated boolean with true, so this condition is the same
        // as !containsKey.
        if (!options.containsKey("unreadCount") == true ) {
            this.callbackParam(callback, "unreadCount参数为必填");
            return;
        }


        // The unread count is passed to the SDK along with the background notice.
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

        // The JS callback is stored before the listener is registered, so the first event already
        // has a target. Calling this again replaces the earlier callback, and all later events go
        // only to the newest caller.
        conversationListenerContext = callback;

        mTIMConversationManager.setConversationListener(RYIM.this.getConversationListener());

        JSONObject result = new JSONObject();
        result.put("status", true);
        // invokeAndKeepAlive keeps this callback usable, so the same function can also receive the
        // event objects sent by the listener below. A plain invoke here would release it after
        // this first reply.
        callback.invokeAndKeepAlive(result);
    }


    @JSMethod(uiThread = false)
    private V2TIMConversationListener getConversationListener() {

        // Each call builds a new listener object. Registering it hands it to the conversation
        // manager, and every handler sends its event through conversationListenerContext rather
        // than a callback captured here.
        return new V2TIMConversationListener() {

            /**
             * 会话同步开始
             */
            @Override
            public void onSyncServerStart() {
                super.onSyncServerStart();

                // The context is cleared by removeConversationListener, so an event that arrives
                // after removal is dropped instead of causing a NullPointerException.
                if(conversationListenerContext == null){
                    return;
                }

                JSONObject result = new JSONObject();
                result.put("eventType", "onSyncServerStart");
                // Event objects carry eventType instead of status, which lets the JS side tell
                // them apart from the status reply sent by setConversationListener on the same
                // callback.
                conversationListenerContext.invokeAndKeepAlive(result);

            }

            /**
             * 会话同步完成
             */
            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();

                if(conversationListenerContext == null){
                    return;
                }

                JSONObject result = new JSONObject();
                result.put("eventType", "onSyncServerFinish");
                conversationListenerContext.invokeAndKeepAlive(result);
            }

            /**
             * 会话同步失败
             */
            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();

                if(conversationListenerContext == null){
                    return;
                }

                JSONObject result = new JSONObject();
                result.put("eventType", "onSyncServerFailed");
                conversationListenerContext.invokeAndKeepAlive(result);
            }

            /**
             * 新会话
             * @param conversationList 新会话列表
             */
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);

                if(conversationListenerContext == null){
                    return;
                }

                // The SDK conversation list is converted to JS objects by the data model. The same
                // conversion is used for onConversationChanged and for getConversationList.
                JSONArray jsarr = dataModel.jsConversationList(conversationList);

                JSONObject result = new JSONObject();
                result.put("eventType", "onNewConversation");
                result.put("conversationList", jsarr);
                conversationListenerContext.invokeAndKeepAlive(result);
            }

            /**
             * 会话信息变更
             * @param conversationList 发生变更的会话
             */
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);

                if(conversationListenerContext == null){
                    return;
                }

                JSONArray jsarr = dataModel.jsConversationList(conversationList);

                JSONObject result = new JSONObject();
                result.put("eventType", "onConversationChanged");
                result.put("conversationList", jsarr);
                conversationListenerContext.invokeAndKeepAlive(result);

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
        // The listener is unregistered from the SDK first, and then the stored callback is
        // cleared, so events that are still in flight see null and return early.
        mTIMConversationManager.setConversationListener(null);

        if (conversationListenerContext != null) {
            conversationListenerContext = null;
        }

        this.callbackSucc(callback);
    }


    @JSMethod(uiThread = false)
    public void getConversationList(JSONObject options, final JSCallback callback) {

        if (options.containsKey("nextSeq") == false || options.containsKey("count") == false){
            this.callbackParam(callback,"nextSeq和count为参数为必填项");
            return;
        }

        // getLong returns a boxed Long, so a nextSeq key holding null throws a
        // NullPointerException when it is unboxed into the long here. count uses getIntValue
        // instead, which gives 0 for null.
        long nextSeq = options.getLong("nextSeq");

        int count = options.getIntValue("count");

        mTIMConversationManager.getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {

                JSONArray jsarr = dataModel.jsConversationList(v2TIMConversationResult.getConversationList());

                JSONObject result = new JSONObject();
                result.put("status", true);
                // Both nextSeq and isFinished are returned to the caller. The caller keeps paging
                // with nextSeq until isFinished is true.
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

}
