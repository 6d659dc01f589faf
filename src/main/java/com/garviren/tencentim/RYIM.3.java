package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Weex module that exposes the IM message manager to JS. Created messages are kept on the native
 * side and JS refers to them only by the messageKey it was handed back.
 */
public class RYIM extends WXModule {

    private V2TIMAdvancedMsgListener mAdvanceMsgListener;
    private V2TIMMessageManager mTIMMessageManager;
    private RYIMDataModel dataModel;
    // 消息临时存储区
    private HashMap<String, V2TIMMessage> messageList;

    // 高级消息监听者
    private JSCallback advancedMsgListenCallback;
    /**
     * 移除高级消息监听器
     * @param options 不需要参数
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void removeAdvancedMsgListener(JSONObject options,JSCallback callback){
        // Drops the JS listener reference first, so no further JS events go out through it once
        // the native listener is removed below.
        if (advancedMsgListenCallback != null) {
            advancedMsgListenCallback = null;
        }
        // Unregisters the same listener instance held in mAdvanceMsgListener, so that field must
        // still hold the object that was registered.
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
        // Only presence of the key is checked; a key mapped to null still passes this check.
        if (!options.containsKey("text")) {
            // 封装报错回调
            callbackParam(callback,"text为必填字段");
            return;
        }
        String text = options.getString("text");
        final V2TIMMessage message = mTIMMessageManager.createTextMessage(text);
        // Each created message gets a fresh key, so calling create twice with the same text gives
        // two independent entries.
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,message);

        if (message == null) {
            callbackFail(callback,"创建消息失败");
            return;
        }

        // The second argument is false here for an unsent message; the send success path passes
        // true for the sent copy.
        JSONObject jsonMessage = dataModel.jsMessage(message,false);
        // 封装返回内容
        JSONObject result = new JSONObject();
        result.put("status",true);
        result.put("messageKey",messageKey);
        result.put("message",jsonMessage);
        // invoke, not invokeAndKeepAlive, so this JS callback fires only once.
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
        List<String> userids = new ArrayList<String>();
        // Copies the JSON array into a List<String>, because the SDK call takes a Java list. An
        // empty array gives an empty list.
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
        // The string is encoded as UTF-8 bytes. For example, "hi" becomes 2 bytes, and each CJK
        // character takes 3 bytes.
        String customMsgStr = options.getString("customMsg");
        byte[] customMsg = null;
        try {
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
        // getIntValue returns 0 when the value is null or absent, so a null duration is sent as 0
        // seconds.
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
        // Read as a float and then truncated toward zero, so a fractional JS number such as 12.9
        // becomes 12 seconds.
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
        // Only presence is checked above; the type of the value is left to getDouble.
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
        // Same as duration: the index is read with getIntValue, so a null value becomes 0.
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
        // Both arrays are required, but either may be empty; only the result of the message lookup
        // is checked below.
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
                // If none of the IDs resolve to a message, the call is reported as a failure
                // without creating a merger message.
                if (messages.size() == 0) {
                    callbackFail(callback, "msgIdList参数值非法");
                    return;
                }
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
                // The lookup list holds only one ID, so only the first result is used.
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
        // messageKey must come from an earlier create call. Keys are never reused, because each
        // create generates a new UUID.
        if (!options.containsKey("messageKey")){
            // 未传要发送的消息的key，返回错误
            callbackParam(callback, "messageKey参数为必填");
            return;
        }
        final String messageKey = options.getString("messageKey");

        // Either receiver or groupId is enough for this check; the one that is absent is read
        // below as null.
        if (!options.containsKey("receiver") && !options.containsKey("groupId")) {
            callbackParam(callback, "receiver和groupId参数必须一个不为空");
            return;
        }
        // 拿到消息对象
        final V2TIMMessage message = messageList.get(messageKey);

        String receiver = options.getString("receiver");
        String groupId = options.getString("groupId");
        // A missing priority is read as 0 and then mapped through dataModel before it reaches the
        // SDK.
        int priority = options.getIntValue("priority");
        int tmp_priority = dataModel.hyMessagePriority(priority);
        final Boolean onlineUserOnly = options.getBooleanValue("onlineUserOnly");
        V2TIMOfflinePushInfo offlinePushInfo = null;
        // When onlineUserOnly is true, offlinePushInfo stays null and every offline push field
        // below is ignored.
        if (!onlineUserOnly) {
            // An empty push info object is still passed when offlinePushInfo is not given but
            // onlineUserOnly is false.
            offlinePushInfo = new V2TIMOfflinePushInfo();
            if (options.containsKey("offlinePushInfo")) {
                JSONObject offlinePushInfoJson = options.getJSONObject("offlinePushInfo");
                // If offlinePushInfo is given, title and desc are both required. This error uses
                // its own code, 911, built directly in the result object rather than through
                // callbackParam.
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
                    // getBytes() with no argument uses the platform default charset.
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
        mTIMMessageManager.sendMessage(message, receiver, groupId, tmp_priority,onlineUserOnly, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                // 上传进度
                JSONObject result = new JSONObject();
                result.put("eventType","onProgress");
                result.put("progress",progress);
                // invokeAndKeepAlive keeps the JS callback alive so that further progress events
                // and the final onError or onSuccess can still reach it.
                callback.invokeAndKeepAlive(result);
            }

            @Override
            public void onError(int code, String desc) {
                // 消息发送失败 code 错误码，desc 错误描述
                JSONObject result = new JSONObject();
                result.put("eventType","onError");
                result.put("code",code);
                result.put("msg",desc);
                // invoke ends the callback, so onError is the last event JS receives for this
                // send.
                callback.invoke(result);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // 发送成功,意味着要清理消息对象了,释放内存
                messageList.remove(messageKey);
                // 要把消息对象封装成json数据返回出去
                JSONObject jsonMessage = dataModel.jsMessage(v2TIMMessage, true);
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
        // A missing or null opt reads as 0. The JS value is mapped through dataModel before it
        // reaches the SDK.
        int opt = options.getIntValue("opt");

        List<String> userIdList = new ArrayList<String>();
        for(int i = 0; i < jsonUserIdList.size(); i++) {
            String userId = jsonUserIdList.getString(i);
            userIdList.add(userId);
        }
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
        // An empty userIdList is passed through to the SDK as an empty list.
        for(int i = 0; i < jsonUserIdList.size(); i++) {
            String userId = jsonUserIdList.getString(i);
            userIdList.add(userId);
        }
        mTIMMessageManager.getC2CReceiveMessageOpt(userIdList, new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
            @Override
            public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {
                // The SDK results are converted into a JSON array returned under infoList.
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
        // Uses the same opt mapping as the C2C setter, so both setters accept the same JS values.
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
}
