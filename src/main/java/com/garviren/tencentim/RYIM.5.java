package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RYIM extends WXModule {

    /**
     *  TIM相关回调
     */
    // 监听
    private JSCallback groupListenCallback;
    
    /**
     *  TIM相关单例
     */
    private V2TIMManager mTIMManager;
    private V2TIMGroupManager mTIMGroupManager;
    
    /**
     *  数据模型
     */
    private RYIMDataModel dataModel;
        
    /**
     * 设置群事件监听
     */
    @JSMethod(uiThread = false)
    public void setGroupListener(JSONObject options, JSCallback callback) {
        // The listener reads this field on every event rather than capturing the argument, so a
        // later call to setGroupListener redirects all events to the newest callback without
        // registering a second SDK listener.
        groupListenCallback = callback;
        // Registration replaces whatever group listener the SDK held before, so only one JS
        // subscriber receives group events at a time.
        mTIMManager.setGroupListener(new V2TIMGroupListener() {

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // Each handler checks for null first because removeGroupListener may clear the
                // field while an SDK event is already being delivered; without the check the event
                // would throw instead of being dropped.
                if (groupListenCallback == null) return;
                JSONArray onMemberList = dataModel.jsGroupMemberInfoList(memberList);
                JSONObject json = new JSONObject();
                json.put("eventType", "onMemberEnter");
                json.put("groupId", groupID);
                json.put("memberList", onMemberList);
                // invokeAndKeepAlive keeps the JS callback usable for later events; a plain invoke
                // would let the bridge discard it after the first event.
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
                JSONObject onOpUser = dataModel.jsGroupMemberInfo(opUser);
                JSONObject json = new JSONObject();
                json.put("eventType", "onApplicationProcessed");
                // Unlike the other events, this payload carries no member list; isAgreeJoin tells
                // JS whether the application it sent was accepted or refused.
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
                try {
                    // Group custom data arrives as raw bytes and is decoded as UTF-8 so it can
                    // travel inside the JSON payload as text.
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
                // Attributes are copied entry by entry into a JSON object, giving JS a flat key to
                // value map, for example {"color":"red","level":"3"}.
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
        // The subscriber is confirmed through the same kept-alive callback that will later carry
        // events, so the JS side must tell this first success reply apart from event payloads by
        // the absence of an eventType key.
        callbackSucc(groupListenCallback, true, true);
    }
    
    /**
     * 移除群事件监听
     */
    @JSMethod(uiThread = false)
    public void removeGroupListener(JSONObject options, JSCallback callback) {
        // The SDK listener is cleared before the field so that no new event is routed while the
        // field is being reset.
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
        // Both keys must be present, but only presence is checked, so a key sent with a null value
        // still passes and reaches the SDK.
        if (!options.containsKey("groupType") || !options.containsKey("groupName")) {
            callbackParam(callback, "groupType和groupName参数为必填");
            return;
        }
        String groupType = options.getString("groupType");
        // A null group ID is passed when none is supplied, leaving the SDK to assign one; the
        // assigned ID is returned to JS in onSuccess.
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
              // Callers read the final ID from groupId here, since it can differ from the
              // requested one when none was given.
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
        // Only groupInfo is required; missing groupId, groupType or groupName inside it are passed
        // on as null and left to the SDK to reject or fill.
        if (!options.containsKey("groupInfo")) {
            callbackParam(callback, "groupInfo参数为必填");
            return;
       }
       V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
       JSONObject groupInfoOptions = options.getJSONObject("groupInfo");
       String groupId = groupInfoOptions.getString("groupId");
       String groupType = groupInfoOptions.getString("groupType");
       String groupName = groupInfoOptions.getString("groupName");
       groupInfo.setGroupID(groupId);
       groupInfo.setGroupType(groupType);
       groupInfo.setGroupName(groupName);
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
       // The numeric option from JS is converted through the data model into the SDK's own
       // add-option value before being set.
       if (groupInfoOptions.containsKey("groupAddOpt")) {
           int groupAddOpt = groupInfoOptions.getIntValue("groupAddOpt");
           groupInfo.setGroupAddOpt(dataModel.hyGroupAddOpt(groupAddOpt));
       }
       // memberList stays null when no memberList key is sent, and the SDK call then creates the
       // group with no initial members.
       List<V2TIMCreateGroupMemberInfo> memberList = null;
       if (options.containsKey("memberList")) {
           JSONArray memberListOptions = options.getJSONArray("memberList");
           memberList = new ArrayList<>();
           for (int i = 0; i < memberListOptions.size(); i++) {
               JSONObject member = memberListOptions.getJSONObject(i);
               String userId = member.getString("userId");
               // getIntValue yields 0 when a member has no role key, so such a member is created
               // with role 0.
               int role = member.getIntValue("role");
               dataModel.hyGroupMemberRole(role);
               V2TIMCreateGroupMemberInfo createGroupMemberInfo = new V2TIMCreateGroupMemberInfo();
               createGroupMemberInfo.setUserID(userId);
               createGroupMemberInfo.setRole(role);
               memberList.add(createGroupMemberInfo);
           }
       }

       // This overload goes through the group manager rather than the top-level manager because
       // only it accepts full group info plus an initial member list.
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
        // The join reason is mandatory here even though it is free text; an empty string satisfies
        // the presence check.
        if (!options.containsKey("groupId") || !options.containsKey("msg")) {
            callbackParam(callback, "groupId和msg参数为必填");
            return;
        }
        String groupId = options.getString("groupId");
        String msg = options.getString("msg");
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
        // Only presence of groupId is validated; the SDK reports unknown or non-joined groups
        // through onError.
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
        // No options are read; the whole list of groups the logged-in user belongs to is returned
        // in one call.
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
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
        // Each entry is read as a string, so numeric IDs in the JS array are converted to their
        // text form before the lookup.
        JSONArray groupIdsJsonArray = options.getJSONArray("groupIdList");
        List<String> groupIds = new ArrayList<>();
        for (int i = 0; i < groupIdsJsonArray.size(); i++) {
            groupIds.add(groupIdsJsonArray.getString(i));
        }
        mTIMGroupManager.getGroupsInfo(groupIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                // The result list holds one entry per requested ID, each with its own result code,
                // so a partly failed lookup still arrives through onSuccess.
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
        // Only fields whose keys are present are set on the info object, so omitted fields are
        // left unchanged by the SDK rather than cleared.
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
        // This method reads isAllMute, while createGroupWithMemberList reads isAllMuted; JS
        // callers must use the matching key for each method.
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
        // attributeList is an object of key to value pairs here, for example {"topic":"news"},
        // unlike setGroupAttributes, which takes an array of key and value items.
        JSONObject attributeList = options.getJSONObject("attributeList");
        HashMap<String, String> map = new HashMap<>();
        for (String key : attributeList.keySet()) {
            // Values are read with getString, so numbers or booleans in the JS object are stored
            // as their text form.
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
        // attributeList is an array of {key, value} items here, for example
        // [{"key":"topic","value":"news"}].
        JSONArray attributeList = options.getJSONArray("attributeList");
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < attributeList.size(); i++) {
            JSONObject item = attributeList.getJSONObject(i);
            // Null array entries are skipped so one bad item does not abort the whole update.
            if (item == null) {
                continue;
            }
            // A repeated key overwrites the earlier entry in the map, so the last item with a
            // given key wins.
            map.put(item.getString("key"), item.getString("value"));
        }
        // The SDK applies these attributes to the named group, while initGroupAttributes sets the
        // attribute set through its own call; both report success with a plain status reply.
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
}
