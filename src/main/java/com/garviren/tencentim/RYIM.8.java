package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯IM云通信
 */

public class RYIM extends WXModule {

    private JSCallback downloadImageCallback;
    private JSCallback downloadSnapshotCallback;
    private RYIMDataModel dataModel;
    private Boolean isAuth;

    private V2TIMFriendshipManager mTIMFriendshipManager;
    private List<V2TIMFriendApplication> mTimFriendApplicationList;
    private V2TIMMessageManager mTIMMessageManager;

    @JSMethod(uiThread = false)
    public void getFriendApplicationList(JSONObject params, final JSCallback callback) {
        mTIMFriendshipManager.getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // Keep the raw SDK list. accept, refuse and delete look up an application by the
                // "index" the JS side got from this call, so indexes stay valid only until the
                // list is fetched again.
                mTimFriendApplicationList = v2TIMFriendApplicationResult.getFriendApplicationList();
                JSONArray applicationList = dataModel.jsFriendApplicationList(v2TIMFriendApplicationResult.getFriendApplicationList());
                JSONObject data = new JSONObject();
                data.put("status", true);
                // The unread count comes from the same SDK result as the list and is passed on
                // unchanged.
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

        // With no cached applications the method returns without invoking the callback, so the JS
        // side gets no answer in this case.
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }

        if (!params.containsKey("index") || !params.containsKey("type")) {
            callbackParam(callback, "index和type参数为必填");
            return;
        }
        int index = params.getIntValue("index");

        // The index refers to the order of the list from the last getFriendApplicationList call.
        // The SDK object itself is passed on, not a copy of its data.
        V2TIMFriendApplication friendApplication = mTimFriendApplicationList.get(index);

        int type = params.getIntValue("type");
        // The JS type number is mapped to the SDK accept type by the data model, so JS never sends
        // SDK constants directly.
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
        // As in acceptFriendApplication, an empty cached list ends the call without a callback.
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }
        if (!params.containsKey("index")) {
            callbackParam(callback, "index参数为必填");
            return;
        }
        int index = params.getIntValue("index");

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
        // Same rule as accept and refuse: an empty cached list returns silently.
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }
        if (!params.containsKey("index")) {
            callbackParam(callback, "index参数为必填");
            return;
        }
        int index = params.getIntValue("index");
        // This deletes the application at the given index on the server. The cached list is not
        // changed here, so it still holds the entry until the list is fetched again.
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
                // Success here carries only "status". Nothing cached in this module changes.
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
        String groupName = params.getString("groupName");
        JSONArray inviteUserIds = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<String>();
        // Each entry is read as a string. An empty array passes an empty list to the SDK.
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
        // If "groupNameList" is missing, an empty list is passed to the SDK.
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

        JSONArray deleteGroupNameList = params.getJSONArray("groupNameList");
        List<String> groupNameList = new ArrayList<String>();
        // Names are copied in array order. Duplicates are passed through as given.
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
        String oldName = params.getString("oldName");
        String newName = params.getString("newName");
        // Both names are required keys. Their values are passed to the SDK unchecked.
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
        String groupName = params.getString("groupName");
        JSONArray addUserIdList = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<String>();
        // The array is copied into a plain Java list because the SDK takes List<String>.
        for (int i = 0; i < addUserIdList.size(); i++) {
            userIdList.add(addUserIdList.getString(i));
        }
        mTIMFriendshipManager.addFriendsToFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {

                // One operation result per user is converted for JS as a list under "resultList".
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
        String groupName = params.getString("groupName");
        JSONArray addUserIdList = params.getJSONArray("userIdList");
        List<String> userIdList = new ArrayList<String>();
        // The local list keeps the add* naming but holds the users to remove.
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
        // Each download-related method checks isAuth first. When it is false, the call is answered
        // through callbackParam and nothing else runs.
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // Only one image listener is kept. A new registration replaces the previous callback, and
        // all later image download events go to it.
        downloadImageCallback = callback;
        JSONObject data = new JSONObject();
        data.put("status", true);
        // invokeAndKeepAlive keeps the JS callback usable after this first "status" message, so it
        // can also receive the download events.
        downloadImageCallback.invokeAndKeepAlive(data);
    }

    @JSMethod(uiThread = false)
    public void removeDownloadImageListener(JSONObject params, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        //置为空
        if (downloadImageCallback != null) {
            // Once this is null, all download callbacks already in flight drop their events
            // without error.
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

        if (!params.containsKey("msgId") && !params.containsKey("type")) {
            callbackParam(callback, "msgId参数为必填");
            return;
        }

        final String msgId = params.getString("msgId");
        // A missing "type" reads as 0 with getIntValue, which selects the JS type 0 image variant.
        final int jType = params.getIntValue("type"); //jsType

        List<String> msgIdList = new ArrayList<>();
        msgIdList.add(msgId);
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // An empty result means the msgId matched no message. This is reported on the
                // direct callback, which has already been answered with success by then.
                if (messageList.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                //目前只有一条数据
                V2TIMMessage message = messageList.get(0);
                // The message is converted once and shared by all events for this request.
                final JSONObject jMessage = dataModel.jsMessage(message, false);
                V2TIMImageElem imageElem = message.getImageElem();

                // Only the image variant whose mapped JS type equals the requested "type" is
                // handled. The others in the element are skipped.
                for (final V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
                    String UUID = image.getUUID();
                    int iType = image.getType();//iType
                    int jsType = dataModel.jsImageType(iType);
                    if (jType != jsType) {
                        continue;
                    }
                    String path = "";
                    // JS types 0, 1 and 2 each pick their own local path from the UUID. Any other
                    // type leaves the path empty.
                    if (jsType == 0) {
                        path = dataModel.hyDownloadPath(UUID);
                    } else if (jsType == 1) {
                        path = dataModel.hyLargeImagePath(UUID);
                    } else if (jsType == 2) {
                        path = dataModel.hyOriginImagePath(UUID);
                    }

                    File file = new File(path);
                    // A file already at the path counts as downloaded. In that case the listener
                    // gets a single onSuccess event and no download is started.
                    if (file.exists()) {
                        //已缓存过
                        if (downloadImageCallback == null) {
                            // This return ends the whole onSuccess handler, not just the loop, so
                            // no other image in the list is looked at.
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("eventType", "onSuccess");
                        data.put("msgId", msgId);
                        data.put("message", jMessage);
                        downloadImageCallback.invokeAndKeepAlive(data);
                        // Stop after the cached variant has been reported.
                        return;
                    }
                    // Each download event carries msgId and the message converted before the
                    // download, so the listener can tell concurrent downloads apart. No event is
                    // sent while no listener is registered.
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
                            // Both sizes come directly from the SDK progress info and are passed
                            // on unchanged.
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
                            // Failure events use eventType "onFailure" and carry the SDK code and
                            // desc, unlike the direct callback, which goes through callbackFail.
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
                callbackFail(callback, code, desc);
            }
        });

        // The direct callback reports success as soon as the lookup has been started, not when the
        // download ends. Progress, completion and download errors reach JS only through the
        // listener registered with setDownloadImageListener. A failed message lookup is reported
        // later on this same callback.
        callbackSucc(callback);

    }

    @JSMethod(uiThread = false)
    public void setDownloadSnapshotListener(JSONObject params, JSCallback callback) {
        if (!isAuth) {
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // The snapshot listener is separate from the image listener. Registering one does not
        // affect the other.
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
                // An unknown msgId is reported on the direct callback, as in downloadImage.
                if (messageList.size() == 0) {
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                //目前只有一条数据
                V2TIMMessage message = messageList.get(0);
                final JSONObject jMessage = dataModel.jsMessage(message, false);
                V2TIMVideoElem videoElem = message.getVideoElem();

                // The snapshot path depends only on the snapshot UUID. Requests for the same video
                // message therefore share one cached file.
                String UUID = videoElem.getSnapshotUUID();
                String path = dataModel.hySnapshotPath(UUID);
                File file = new File(path);

                // An existing file is reported once as onSuccess, without downloading again.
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
                // Events are sent only while downloadSnapshotCallback is set. Removing the
                // listener mid-download silences the remaining events.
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

        // As in downloadImage, this success only confirms that the lookup was started. Snapshot
        // progress and results go to the listener registered with setDownloadSnapshotListener.
        callbackSucc(callback);
    }



}
