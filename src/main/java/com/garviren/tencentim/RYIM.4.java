package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RYIM extends WXModule {

    private V2TIMMessageManager mTIMMessageManager;

    //声明数据模型
    private RYIMDataModel dataModel;

    //保存消息对象
    private HashMap<String, V2TIMMessage> messageList;

    /**
     * 获取C2C（单聊）方向的本地会话的消息列表
     *
     * @param contextParam 参数集合
     * @param callback     回调
     */
    @JSMethod(uiThread = false)
    public void getC2CHistoryMessageList(JSONObject contextParam, final JSCallback callback) {
        // userId and count are checked only for presence; count is read with getIntValue, which
        // yields a primitive int.
        if (!contextParam.containsKey("userId") || !contextParam.containsKey("count")) {
            callbackParam(callback, "userId和count参数为必填");
            return;
        }

        //会话userID
        final String userId = contextParam.getString("userId");
        //每次获取消息的数量
        final int count = contextParam.getIntValue("count");

        // A non-empty msgId selects paging from that message, so it is first resolved to a
        // V2TIMMessage through findMessages; an empty or missing msgId falls through to the branch
        // that passes null as the starting message.
        if (contextParam.getString("msgId") != null && contextParam.getString("msgId").length() > 0) {
            String msgId = contextParam.getString("msgId");
            List<String> msgIds = new ArrayList<>();
            msgIds.add(msgId);
            mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    // findMessages can succeed with an empty list when no local message matches
                    // the id, so this is reported as a failure instead of reading index 0.
                    if (v2TIMMessages.size() == 0) {
                        callbackFail(callback, "msgId参数值非法");
                        return;
                    }
                    // Only one id was requested, so the first entry is the only candidate and
                    // becomes the anchor the history query starts from.
                    V2TIMMessage lastMsg = v2TIMMessages.get(0);
                    mTIMMessageManager.getC2CHistoryMessageList(userId, count, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> sucMessages) {
                            // isDownload defaults to true and is overridden only when the caller
                            // sends the key, so an absent flag and an explicit true behave the
                            // same.
                            Boolean isDownload = true;
                            // The flag is read inside the success callback from the shared
                            // contextParam, so the value seen is whatever the object holds when
                            // the query returns.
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
                        public void onError(int getCode, String getDesc) {
                            callbackFail(callback, getCode, getDesc);
                        }
                    });
                }

                @Override
                public void onError(int msgCode, String errDesc) {
                    callbackFail(callback, msgCode, errDesc);
                }
            });
        } else {
            // Passing null as the starting message asks for the newest page of the conversation.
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
        // groupId and count are checked only for presence before the query is built.
        if (!contextParam.containsKey("groupId") || !contextParam.containsKey("count")) {
            callbackParam(callback, "groupId和count为必填参数");
            return;
        }

        //会话groupID
        final String groupId = contextParam.getString("groupId");
        //每次获取消息的数量
        final int count = contextParam.getIntValue("count");

        // Same anchor lookup as the C2C variant: a non-empty msgId is resolved to a message first,
        // otherwise the query starts with a null anchor.
        if (contextParam.getString("msgId") != null && contextParam.getString("msgId").length() > 0) {
            String msgId = contextParam.getString("msgId");
            List<String> msgIds = new ArrayList<>();
            msgIds.add(msgId);
            mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    // An unknown msgId yields an empty success list, so it is turned into a
                    // parameter failure before any history request is made.
                    if (v2TIMMessages.size() == 0) {
                        callbackFail(callback, "msgId参数值非法");
                        return;
                    }
                    // The single resolved message is passed as the reference point for the group
                    // history page.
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
                        public void onError(int getCode, String getDesc) {
                            callbackFail(callback, getCode, getDesc);
                        }
                    });
                }

                @Override
                public void onError(int msgCode, String errDesc) {
                    callbackFail(callback, msgCode, errDesc);
                }
            });
        } else {
            // A null reference message requests the latest page of the group conversation.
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
        // getType and count are required; userId, groupId, msgId and isDownload are optional.
        if (!contextParam.containsKey("getType") || !contextParam.containsKey("count")) {
            callbackParam(callback, "getType和count参数为必填");
            return;
        }
        // The caller's getType value is passed through dataModel.hyGetType before it reaches the
        // option, so the JS side does not send the SDK's own constant directly.
        int getType = contextParam.getIntValue("getType");
        getType = dataModel.hyGetType(getType);
        int count = contextParam.getIntValue("count");

        // The option is final because the findMessages callback completes it later by setting the
        // anchor message before the query runs.
        final V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(getType);
        option.setCount(count);
        // userId and groupId are each set only when present; the method itself does not check that
        // either one, or only one, was supplied.
        if (contextParam.containsKey("userId")) {
            option.setUserID(contextParam.getString("userId"));
        }
        if (contextParam.containsKey("groupId")) {
            option.setGroupID(contextParam.getString("groupId"));
        }

        // With a non-empty msgId the option's last message is filled in asynchronously after
        // findMessages resolves it; the history query is issued only from that callback.
        if (contextParam.getString("msgId") != null && contextParam.getString("msgId").length() > 0) {
            String msgId = contextParam.getString("msgId");
            List<String> msgIds = new ArrayList<>();
            msgIds.add(msgId);
            mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    // An empty result means the msgId matched nothing locally, so no history query
                    // is issued and a failure is reported.
                    if (v2TIMMessages.size() == 0) {
                        callbackFail(callback, "msgId参数值非法");
                        return;
                    }
                    V2TIMMessage lastMsg = v2TIMMessages.get(0);
                    // The anchor must be set on the option before getHistoryMessageList is called,
                    // because the option is read when the query starts.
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
            // The anchor is cleared explicitly so the query starts from the newest message.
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
        // Only the presence of msgId is checked here; whether it names an existing message is
        // found out by the lookup below.
        if (!contextParam.containsKey("msgId")) {
            callbackParam(callback, "msgId为必填参数");
            return;
        }

        // Revoking needs the message object, not just its id, so the id is looked up first and the
        // revoke runs only inside the lookup's success callback.
        String msgId = contextParam.getString("msgId");
        List<String> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An empty lookup result means the message to revoke does not exist locally, and
                // this is reported as a failure.
                if (v2TIMMessages.size() == 0) {
                    callbackFail(callback, "撤回消息不存在");
                    return;
                }

                // Only one id was looked up, so the first result is the message to revoke.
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
        // userId is required; the SDK call marks that C2C conversation as read.
        if (!contextParam.containsKey("userId")) {
            callbackParam(callback, "userId为必填参数");
            return;
        }
        String userId = contextParam.getString("userId");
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
        // groupId is required; the SDK call marks that group conversation as read.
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
        // Deletion works on a message object, so the id is resolved with findMessages first and
        // the delete runs only after that succeeds.
        String msgId = contextParam.getString("msgId");

        List<String> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // No match for the id is reported as an invalid msgId rather than a silent
                // success.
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
        // msgIdList is checked only for presence; its length is not limited here.
        if (!contextParam.containsKey("msgIdList")) {
            callbackParam(callback, "msgIdList参数为必填");
            return;
        }

        // Every entry of msgIdList is read as a string and sent in one findMessages call, so the
        // result may contain fewer messages than ids were given.
        JSONArray msgIdList = contextParam.getJSONArray("msgIdList");

        List<String> msgIds = new ArrayList<>();
        for (int i = 0; i < msgIdList.size(); i++) {
            msgIds.add(msgIdList.getString(i));
        }

        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Failure is reported only when none of the ids matched; if some match, just those
                // messages are deleted and the call reports success.
                if (v2TIMMessages.size() == 0) {
                    callbackFail(callback,"msgIdList参数值非法");
                    return;
                }

                // All messages found are deleted in a single SDK call, so success or failure
                // covers the whole batch.
                mTIMMessageManager.deleteMessages(v2TIMMessages, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        callbackSucc(callback);
                    }

                    @Override
                    public void onError(int getCode, String getDesc) {
                        callbackFail(callback, getCode, getDesc);
                    }
                });
            }

            @Override
            public void onError(int getCode, String getDesc) {
                callbackFail(callback, getCode, getDesc);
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
        // All three keys must be present; otherwise a parameter error is returned and nothing is
        // inserted.
        if (contextParam.containsKey("messageKey") && contextParam.containsKey("groupId") && contextParam.containsKey("sender")) {
            String messageKey = contextParam.getString("messageKey");
            // messageKey refers to a message object previously stored in the module's messageList
            // map, not to a message id in the SDK database.
            V2TIMMessage message = messageList.get(messageKey);

            String groupId = contextParam.getString("groupId");
            String sender = contextParam.getString("sender");

            mTIMMessageManager.insertGroupMessageToLocalStorage(message, groupId, sender, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    JSONObject response = new JSONObject();
                    response.put("status", true);
                    // The SDK returns the inserted message, and its msgId is passed back so later
                    // calls such as findMessages can refer to it.
                    response.put("msgId", v2TIMMessage.getMsgID());
                    callback.invoke(response);
                }

                @Override
                public void onError(int getCode, String getDesc) {
                    callbackFail(callback, getCode, getDesc);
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
        // messageKey, userId and sender are all required; a missing key produces a parameter error
        // without calling the SDK.
        if (contextParam.containsKey("messageKey") && contextParam.containsKey("userId") && contextParam.containsKey("sender")) {
            String messageKey = contextParam.getString("messageKey");
            // The message is taken from the in-memory messageList map by messageKey, so the key
            // must match an entry stored there earlier.
            V2TIMMessage message = messageList.get(messageKey);

            String userId = contextParam.getString("userId");
            String sender = contextParam.getString("sender");

            mTIMMessageManager.insertC2CMessageToLocalStorage(message, userId, sender, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    JSONObject response = new JSONObject();
                    response.put("status", true);
                    // The new msgId is returned so the inserted local message can be addressed by
                    // id afterwards.
                    response.put("msgId", v2TIMMessage.getMsgID());
                    callback.invoke(response);
                }

                @Override
                public void onError(int getCode, String getDesc) {
                    callbackFail(callback, getCode, getDesc);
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
        // msgIdList is checked only for presence; an empty array still goes to findMessages.
        if (!contextParam.containsKey("msgIdList")) {
            callbackParam(callback, "msgIdList参数为必填");
            return;
        }

        // Each entry of msgIdList is converted to a string, and all ids are queried in one
        // findMessages call.
        JSONArray msgIdList = contextParam.getJSONArray("msgIdList");

        List<String> msgIds = new ArrayList<>();
        for (int i = 0; i < msgIdList.size(); i++) {
            msgIds.add(msgIdList.getString(i));
        }
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Failure is reported only when no id matched; a partial match returns just the
                // messages that were found.
                if (v2TIMMessages.size() == 0) {
                    callbackFail(callback, "查找消息不存在");
                    return;
                }
                // This overload of jsMessageList is called without an isDownload flag, unlike the
                // history queries.
                JSONArray messageList = dataModel.jsMessageList(v2TIMMessages);
                JSONObject response = new JSONObject();
                response.put("status", true);
                response.put("messageList", messageList);
                callback.invoke(response);
            }

            @Override
            public void onError(int getCode, String getDesc) {
                callbackFail(callback, getCode, getDesc);
            }
        });
    }
}
