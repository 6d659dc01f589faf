package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Weex module that exposes IM signaling and message listening to JS. Each method takes a JSON
 * params object and answers through the JSCallback.
 */
public class RYIM extends WXModule {

    private V2TIMAdvancedMsgListener mAdvanceMsgListener;
    /**
     * Kept alive across calls. Every message event from the listener is sent through it.
     */
    private JSCallback advancedMsgListenCallback;
    private V2TIMSignalingManager mSignalingManager;
    private JSCallback signalingListenCallback;
    private RYIMDataModel dataModel;
    /**
     * Used both to look up messages and to register the message listener.
     */
    private V2TIMMessageManager mTIMMessageManager;
    //移除信令监听器
    @JSMethod(uiThread = false)
    public void removeSignalingListener(JSONObject params,final JSCallback callback) {
        // The stored callback is cleared before the listener is removed.
        if (signalingListenCallback != null) {
            signalingListenCallback = null;
        }
        // getSignalingListener must return the listener that was added, or the removal will not
        // match it.
        mSignalingManager.removeSignalingListener(getSignalingListener());
        callbackSucc(callback);
    }
    //发送邀请
    @JSMethod(uiThread = false)
    public void invite(JSONObject params, final JSCallback callback){
        if (params.containsKey("invitee") && params.containsKey("data")) {
            String invitee = params.getString("invitee");
            String data = params.getString("data");
            Boolean onlineUserOnly = params.getBooleanValue("onlineUserOnly");
            V2TIMOfflinePushInfo offlinePushInfo = null;
            // When only online users are targeted, offlinePushInfo stays null and any
            // offlinePushInfo parameter is ignored.
            if (!onlineUserOnly) {
                offlinePushInfo = new V2TIMOfflinePushInfo();
                if (params.containsKey("offlinePushInfo")) {
                    JSONObject pushObject = params.getJSONObject("offlinePushInfo");
                    if (pushObject.containsKey("disablePush")) {
                        offlinePushInfo.disablePush(pushObject.getBoolean("disablePush"));
                    }
                    // title and desc are only required when an offlinePushInfo object is passed.
                    // Without one, an empty push info object is sent.
                    if (!pushObject.containsKey("title") || !pushObject.containsKey("desc")) {
                        this.callbackParam(callback, "offlinePushInfo的title和desc参数为必填");
                        return;
                    }
                    String title = pushObject.getString("title");
                    String desc = pushObject.getString("desc");
                    offlinePushInfo.setTitle(title);
                    offlinePushInfo.setDesc(desc);
                    if (pushObject.containsKey("ext")) {
                        // getBytes() uses the platform default charset to encode ext.
                        offlinePushInfo.setExt(pushObject.getString("ext").getBytes());
                    }
                    if (pushObject.containsKey("channelId")) {
                        offlinePushInfo.setAndroidOPPOChannelID(pushObject.getString("channelId"));
                    }
                }
            }
            // A missing timeout is sent as 0.
            int timeout = 0;
            if (params.containsKey("timeout")) {
                timeout = params.getIntValue("timeout");
            }
            // The invite ID is returned by this call, so the callback gets status true and the ID
            // right away. onSuccess is left empty so the callback is not invoked a second time on
            // success. onError may still invoke the same callback later with a failure.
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
            callback.invoke(result);
        } else {
            callbackParam(callback, "invitee和data为必填参数");
        }
    }
    //邀请多人进群
    @JSMethod(uiThread = false)
    public void inviteInGroup(JSONObject params, final JSCallback callback) {
        if (params.containsKey("groupId") && params.containsKey("inviteeList") && params.containsKey("data")) {
            String groupId = params.getString("groupId");
            JSONArray inviteeArray = params.getJSONArray("inviteeList");
            String data = params.getString("data");
            List<String> inviteeList = new ArrayList<>();
            for (int i = 0; i < inviteeArray.size(); i++) {
                String invitee = inviteeArray.getString(i);
                inviteeList.add(invitee);
            }
            Boolean onlineUserOnly = params.getBooleanValue("onlineUserOnly");
            int timeout = 0;
            if (params.containsKey("timeout")) {
                timeout = params.getIntValue("timeout");
            }
            // Group invites take no offline push info. The invite ID is returned at once, as in
            // invite. onSuccess stays empty and only errors invoke the callback again.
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
            callback.invoke(result);
        } else {
            callbackParam(callback, "groupId、inviteeList和data为必填参数");
        }
    }
    //取消邀请
    @JSMethod(uiThread = false)
    public void cancel(JSONObject params, final JSCallback callback) {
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
            // Missing parameters here go through callbackFail, not callbackParam as in invite. The
            // same holds for accept and reject.
            callbackFail(callback, "inviteId和data为必填参数");
        }
    }
    //接受邀请
    @JSMethod(uiThread = false)
    public void accept(JSONObject params, final JSCallback callback) {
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
        if (!params.containsKey("msgId")) {
            callbackParam(callback, "msgId为必填参数");
            return;
        }
        String msgId = params.getString("msgId");
        // findMessages takes a list, so the single msgId is wrapped in one.
        List<String> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        mTIMMessageManager.findMessages(msgIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(callback, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> objects) {
                // An empty result means no message matched the ID, and this is reported as a bad
                // msgId. Only the first message found is used.
                if (objects.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                V2TIMMessage message = objects.get(0);
                V2TIMSignalingInfo signalingInfo = mSignalingManager.getSignalingInfo(message);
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
        // All seven keys must be present. businessId is the only optional one.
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
            int timeout = params.getIntValue("timeout");
            int actionType = params.getIntValue("actionType");
            // The JS action type is converted with hySingalingActionType before it is stored in
            // the signaling info.
            actionType = dataModel.hySingalingActionType(actionType);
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

    @JSMethod(uiThread = false)
    public void setAdvancedMsgListener(JSONObject params, final JSCallback callback) {
        // The callback is stored before the listener is built because every listener method reads
        // this field, and each one returns early when it is null.
        advancedMsgListenCallback = callback;
        mAdvanceMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(final V2TIMMessage v2TIMMessage) {
                super.onRecvNewMessage(v2TIMMessage);
                // The field can be cleared elsewhere, so each event checks it again and drops the
                // event once it is null.
                if (advancedMsgListenCallback == null) return;
                int elemType = v2TIMMessage.getElemType();
                // The SDK elem type is replaced by the mapped value, and that value is what the
                // switch and the JS side see.
                elemType = dataModel.jsElemType(elemType);
                // The message is turned into JSON once, before any download starts. Later download
                // events resend this same message model.
                JSONObject messageModel = dataModel.jsMessage(v2TIMMessage, false);
                JSONObject result = new JSONObject();
                result.put("eventType", "onRecvNewMessage");
                result.put("elemType", elemType);
                result.put("message", messageModel);
                final JSONObject downloadResult = new JSONObject();
                // elemType has already been mapped by jsElemType, so these cases use the mapped
                // values. Cases 3 to 6 read image, sound, video and file elements and download
                // their media before or while reporting. The other listed cases are forwarded at
                // once, and unlisted values are dropped without any event.
                switch (elemType){
                    case 1:
                    case 2:
                        // invokeAndKeepAlive leaves the JS callback usable, so one registration
                        // receives every later event.
                        advancedMsgListenCallback.invokeAndKeepAlive(result);
                        break;
                    case 3:
                        V2TIMImageElem imageElem = v2TIMMessage.getImageElem();
                        List<V2TIMImageElem.V2TIMImage> images = imageElem.getImageList();
                        for (V2TIMImageElem.V2TIMImage image : images) {
                            int type = image.getType();
                            type =dataModel.jsImageType(type);
                            //下载图片
                            if (type != 0) continue;
                            // The image type is copied into a final local so the download
                            // callbacks can key their event by it. Since only type 0 gets past the
                            // check above, the key is always "0".
                            final int imgType = type;
                            String uuid = image.getUUID();
                            String path = dataModel.hyDownloadPath(uuid);
                            File downloadFile = new File(path);
                            // If the file already exists at the download path, it is not fetched
                            // again and success is reported at once. This relies on hyDownloadPath
                            // giving the same path for the same UUID.
                            if (!downloadFile.exists()) {
                                image.downloadImage(path, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        JSONObject progressInfoModel = dataModel.jsProgressInfo(v2ProgressInfo);
                                        JSONObject model = new JSONObject();
                                        model.put("eventType","onProgress");
                                        model.put("progressInfo",progressInfoModel);
                                        // result and downloadResult are shared by every callback
                                        // of this message and are changed in place. Each progress,
                                        // error or success call sends the whole object again, with
                                        // the newest state under the image type key.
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
                                // This break leaves the for loop, not the switch. Once an image
                                // file is found already on disk, no later images in the list are
                                // looked at.
                                break;
                            }
                        }
                        break;
                    case 4:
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
                                    // Unlike the image and video cases, sound puts the model
                                    // straight under "download", with no type key. Its error event
                                    // is named "onFailure" rather than "onError".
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
                        }
                        break;
                    case 5:
                        V2TIMVideoElem videoElem = v2TIMMessage.getVideoElem();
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
                                    downloadResult.put("snapshot", model);
                                    result.put("download", downloadResult);
                                    advancedMsgListenCallback.invokeAndKeepAlive(result);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    // This error model sets code and msg but no eventType key.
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
                            // This break leaves the switch. When the snapshot file is already on
                            // disk, the video file step below is not reached. That step only runs
                            // after a snapshot download has been started.
                            break;
                        }
                        // This video download starts right after the snapshot download is started,
                        // without waiting for it. Both report into the same downloadResult, under
                        // "snapshot" and "video", so one event can hold the state of both.
                        String videoUUID = videoElem.getVideoUUID();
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
                                    // As with sound, the file case puts the model straight under
                                    // "download" and names its error event "onFailure".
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
                        advancedMsgListenCallback.invokeAndKeepAlive(result);
                        break;
                    default:
                        break;
                }

            }
            //消息已读回执
            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> list) {
                // The receipt list is converted in one step and sent as a single event.
                super.onRecvC2CReadReceipt(list);
                if(advancedMsgListenCallback == null) return;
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
                // Only the ID of the revoked message is sent.
                result.put("msgId",s);
                advancedMsgListenCallback.invokeAndKeepAlive(result);
            }
        };
        // The listener is registered before the status reply is sent. The first thing the JS side
        // receives is this status true message; message events follow on the same callback.
        mTIMMessageManager.addAdvancedMsgListener(mAdvanceMsgListener);
        JSONObject result = new JSONObject();
        result.put("status", true);
        advancedMsgListenCallback.invokeAndKeepAlive(result);
    }

}
