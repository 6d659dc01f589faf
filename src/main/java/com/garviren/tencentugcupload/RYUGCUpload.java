/*
 * Exposes the upload client to Weex JavaScript as a module whose methods all run off the UI
 * thread. init must come first: it creates the shared TXUGCPublish instance and the result
 * converter that later calls and listeners rely on. Registering a listener keeps the JavaScript
 * callback alive and wraps it in an adapter that forwards progress and completion as
 * eventType-tagged objects. Removing a listener only nulls the stored callback, which silences the
 * adapter. Publish calls check options, build a parameter object and turn the numeric return code
 * into a reply.
 */
package com.garviren.tencentugcupload;

import com.alibaba.fastjson.JSONObject;
import com.garviren.tencentugcupload.videoupload.TXUGCPublish;
import com.garviren.tencentugcupload.videoupload.TXUGCPublishTypeDef;
import com.garviren.tencentugcupload.videoupload.impl.TXUGCPublishOptCenter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class RYUGCUpload extends WXModule {
    /**
     * Stored by setVideoListener and invoked repeatedly; removeVideoListener sets it to null,
     * after which the video adapter drops events.
     */
    private JSCallback videoListenCallback;
    private JSCallback mediaListenCallback;
    /**
     * Created in init; the listener, publish and cancel methods use it without a null check, so
     * init must run first.
     */
    private TXUGCPublish publish;
    private RYDataModel dataModel;

    @JSMethod(uiThread = false)
    public void init(JSONObject option, JSCallback callback) {
        // The converter is created before the userId check, so it exists even when init rejects
        // the options.
        dataModel = new RYDataModel();

        // A missing userId gets a code 110 reply and leaves publish unset.
        if (!option.containsKey("userId")) {
            callbackParam(callback, "userId参数为必填");
            return;
        }
        String uid = option.getString("userId");

        publish = new TXUGCPublish(mWXSDKInstance.getContext(), uid);
        // The signature is optional here; publishVideo and publishMedia still require their own.
        String signature = option.containsKey("signature") ? option.getString("signature") : "";
        TXUGCPublishOptCenter.getInstance().prepareUpload(signature);
        callbackSucc(callback);
    }

    //事件监听
    @JSMethod(uiThread = false)
    public void setVideoListener(JSONObject option, JSCallback callback) {
        // Stored before the acknowledgement so the same callback later receives progress and
        // completion events; invokeAndKeepAlive keeps it usable for those repeated calls.
        videoListenCallback = callback;
        TXUGCPublishTypeDef.ITXVideoPublishListener listener = getVideoPublishListener();
        publish.setListener(listener);

        JSONObject json = new JSONObject();
        json.put("status", true);
        videoListenCallback.invokeAndKeepAlive(json);
    }

    private TXUGCPublishTypeDef.ITXVideoPublishListener getVideoPublishListener() {
        return new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Checked on every event, so once removeVideoListener nulls the field, events from
                // the still-registered listener are ignored.
                if (videoListenCallback == null) {
                    return;
                }

                JSONObject json = new JSONObject();
                json.put("eventType", "onPublishProgress");
                // Raw byte counts are passed through and the receiver derives progress, e.g.
                // 512000 of 2048000 bytes gives 25%.
                json.put("uploadBytes", uploadBytes);
                json.put("totalBytes", totalBytes);

                videoListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
                if (videoListenCallback == null) {
                    return;
                }

                // The outer object tags the nested result with eventType so one callback can carry
                // both progress and completion.
                JSONObject res = dataModel.jsVideoPublishResult(txPublishResult);
                JSONObject json = new JSONObject();
                json.put("eventType", "onPublishComplete");
                json.put("result", res);
                videoListenCallback.invokeAndKeepAlive(json);
            }
        };
    }

    @JSMethod(uiThread = false)
    public void removeVideoListener(JSONObject option, JSCallback callback) {
        if (videoListenCallback != null) {
            videoListenCallback = null;
        }

        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void publishVideo(JSONObject option, JSCallback callback) {
        // Only key presence is checked; a missing key gets a code 110 reply before any upload
        // starts.
        if (!option.containsKey("signature") || !option.containsKey("videoPath")) {
            callbackParam(callback, "signature和videoPath参数为必填");
            return;
        }

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = option.getString("signature");
        param.videoPath = option.getString("videoPath");

        // Optional keys overwrite the parameter defaults only when present; getBooleanValue yields
        // false for a null value.
        if (option.containsKey("coverPath")) {
            param.coverPath = option.getString("coverPath");
        }
        if (option.containsKey("fileName")) {
            param.fileName = option.getString("fileName");
        }
        if (option.containsKey("enableResume")) {
            param.enableResume = option.getBooleanValue("enableResume");
        }
        if (option.containsKey("enableHttps")) {
            param.enableHttps = option.getBooleanValue("enableHttps");
        }
        // Zero means the upload started; its outcome arrives later through the listener, not this
        // callback.
        int res = publish.publishVideo(param);
        if (res == 0) {
            callbackSucc(callback);
            return;
        } else {
            // Known negative codes get specific messages; any other non-zero code, e.g. -3, gets
            // the generic failure message, and the raw code is returned as code.
            String msg;
            if (res == -1) {
                msg = "有未完成的上传任务";
            } else if (res == -2) {
                msg = "参数值非法";
            } else if (res == -4) {
                msg = "签名非法";
            } else if (res == -5) {
                msg = "视频文件非法";
            } else {
                msg = "发布失败";
            }
            callbackFail(callback, res, msg);
        }
    }

    @JSMethod(uiThread = false)
    public void setMediaListener(JSONObject option, JSCallback callback) {
        // Same flow as setVideoListener, but the media adapter is passed to the same setListener
        // on the shared instance.
        mediaListenCallback = callback;
        TXUGCPublishTypeDef.ITXMediaPublishListener listener = getMediaPublishListener();
        publish.setListener(listener);

        JSONObject json = new JSONObject();
        json.put("status", true);
        mediaListenCallback.invokeAndKeepAlive(json);
    }

    private TXUGCPublishTypeDef.ITXMediaPublishListener getMediaPublishListener() {
        return new TXUGCPublishTypeDef.ITXMediaPublishListener() {
            @Override
            public void onMediaPublishProgress(long uploadBytes, long totalBytes) {
                if (mediaListenCallback == null) {
                    return;
                }

                JSONObject json = new JSONObject();
                json.put("eventType", "onMeidaPublishProgress");
                json.put("uploadBytes", uploadBytes);
                json.put("totalBytes", totalBytes);

                mediaListenCallback.invokeAndKeepAlive(json);
            }

            @Override
            public void onMediaPublishComplete(TXUGCPublishTypeDef.TXMediaPublishResult txMediaPublishResult) {
                if (mediaListenCallback == null) {
                    return;
                }

                JSONObject res = dataModel.jsMediaPublishResult(txMediaPublishResult);
                JSONObject json = new JSONObject();
                json.put("eventType", "onMediaPublishComplete");
                json.put("result", res);

                mediaListenCallback.invokeAndKeepAlive(json);
            }
        };
    }

    @JSMethod(uiThread = false)
    public void removeMediaListener(JSONObject option, JSCallback callback) {
        if (mediaListenCallback != null) {
            mediaListenCallback = null;
        }

        callbackSucc(callback);
    }

    @JSMethod(uiThread = false)
    public void publishMedia(JSONObject option, JSCallback callback) {
        // Same checks as publishVideo, with mediaPath in place of videoPath and no cover option.
        if (!option.containsKey("signature") || !option.containsKey("mediaPath")) {
            callbackParam(callback, "signature和mediaPath参数为必填");
            return;
        }

        TXUGCPublishTypeDef.TXMediaPublishParam param = new TXUGCPublishTypeDef.TXMediaPublishParam();
        param.signature = option.getString("signature");
        param.mediaPath = option.getString("mediaPath");
        if (option.containsKey("fileName")) {
            param.fileName = option.getString("fileName");
        }
        if (option.containsKey("enableResume")) {
            param.enableResume = option.getBooleanValue("enableResume");
        }
        if (option.containsKey("enableHttps")) {
            param.enableHttps = option.getBooleanValue("enableHttps");
        }

        int res = publish.publishMedia(param);
        if (res == 0) {
            callbackSucc(callback);
            return;
        } else {
            String msg;
            if (res == -1) {
                msg = "有未完成的上传任务";
            } else if (res == -2) {
                msg = "参数值非法";
            } else if (res == -4) {
                msg = "签名非法";
            } else if (res == -5) {
                // Codes map as in publishVideo; only the -5 message differs, naming the media
                // file.
                msg = "媒体文件非法";
            } else {
                msg = "发布失败";
            }
            callbackFail(callback, res, msg);
        }
    }

    @JSMethod(uiThread = false)
    public void cancelPublish(JSONObject option, JSCallback callback) {
        // Any exception from canclePublish becomes a code 911 reply carrying its localized message
        // instead of escaping to the bridge.
        try {
            publish.canclePublish();
        } catch (Exception e) {
            callbackFail(callback, e.getLocalizedMessage());
            return;
        }
        callbackSucc(callback);
    }

    /**
     * Sends a {code, msg} reply with invoke, so the callback is used once; parameter errors use
     * code 110.
     */
    private void callbackParam(JSCallback callback, int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        callback.invoke(json);
    }

    private void callbackParam(JSCallback callback, String msg) {
        callbackParam(callback, 110, msg);
    }

    /**
     * Core success reply {status}: keepAlive picks invokeAndKeepAlive so the callback stays
     * callable, otherwise invoke; the shorter overloads pass false and, without status, true.
     */
    private void callbackSucc(JSCallback callback, Boolean status, Boolean keepAlive) {
        JSONObject json = new JSONObject();
        json.put("status", status);
        if (keepAlive) {
            callback.invokeAndKeepAlive(json);
        } else {
            callback.invoke(json);
        }
    }

    private void callbackSucc(JSCallback callback, Boolean status) {
        callbackSucc(callback, status, false);
    }

    private void callbackSucc(JSCallback callback) {
        callbackSucc(callback, true, false);
    }

    /**
     * Same {code, msg} shape as callbackParam; publish calls pass their return code, and the
     * two-argument form uses 911.
     */
    private void callbackFail(JSCallback callback, int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        callback.invoke(json);
    }

    private void callbackFail(JSCallback callback, String msg) {
        callbackFail(callback, 911, msg);
    }


}
