package com.garviren.tencentim;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * WEEX IM通信module，module名称“RYIM”
 */
public class RYIM extends WXModule {
    //设置下载视频的全局方法
    @JSMethod(uiThread = false)
    public void setDownloadVideoListener(JSONObject options, JSCallback callback){
        //先判断IM是否初始化
        if (!isAuth){
            callbackParam(callback, "您未注册sdktoken平台应用, 请先开通");
            return;
        }
        // There is only one video listener per module instance. Registering again replaces the
        // earlier callback, so only the latest registrant receives download events.
        downloadVideoCallback = callback;
        //通知接收
        {
            JSONObject jRsp = new JSONObject();
            jRsp.put("status", true);
            // The first event carries only "status": true and has no "eventType".
            // invokeAndKeepAlive keeps the callback usable, so later download events can reuse it.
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
            // Clearing the field makes every pending download callback return early. The transfers
            // themselves keep running.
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
            // A missing msgId is a parameter error, reported with code 110.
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
                // A lookup error is reported on the request callback with the SDK's own code.
                callbackFail(callback, i, s);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                //没找到消息体，直接返回
                if(v2TIMMessages.size()==0){
                    // No message matched the id, so the error goes to the request callback with
                    // code 911, not to the listener.
                    callbackFail(callback, "msgId参数值非法");
                    return;
                }
                // Only the first match is used, since exactly one id was queried.
                V2TIMMessage msg = v2TIMMessages.get(0);
                //消息体转json
                JSONObject jsonObject = dataModel.jsMessage(msg, false);
                //视频元素体
                V2TIMVideoElem elem = msg.getVideoElem();
                //下载路径
                String uuid = elem.getVideoUUID();
                // The path is derived from the element's UUID, so the same message always maps to
                // the same local file. That is what lets the existence check below act as a cache.
                String path = dataModel.hyDownloadPath(uuid);
                //如果该路径下存在文件，视为下载成功，直接回调成功结果
                File file = new File(path);
                // Any file already present at the path is reported as a finished download, and no
                // size or content check is made.
                if(file.exists()){
                    // With no listener registered, a cached hit is silent. The caller has already
                    // received, or will receive, only the acceptance reply.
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
                        // The listener is rechecked on every event, so removing it in the middle
                        // of a download stops further notifications without cancelling the
                        // transfer.
                        if (downloadVideoCallback == null) {
                            return;
                        }
                        //进度回调通知
                        JSONObject events = new JSONObject();
                        events.put("eventType", "onProgress");
                        events.put("msgId", msgId);
                        events.put("message", jsonObject);
                        // Both sizes come straight from the SDK progress info. The script side
                        // computes any percentage, for example currentSize 512 of totalSize 2048
                        // gives 25%.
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
                        // Failure events use "onFailure" rather than "onError". They carry the SDK
                        // code and description alongside msgId and the message JSON.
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
            // stored by setDownloadVideoListener, not on this callback.
            callbackSucc(callback);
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
        // This is one sound listener per module instance, and registering again replaces the
        // previous callback.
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
                String path = dataModel.hyDownloadPath(uuid);
                //如果该路径下存在文件，视为下载成功，直接回调成功结果
                File file = new File(path);
                // A file present at the UUID-derived path counts as already downloaded.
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
                        // The listener is rechecked per event, so removal mid-transfer silences
                        // the remaining events.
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
            // setDownloadSoundListener.
            callbackSucc(callback);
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
        // This is one file listener per module instance, and registering again replaces the
        // previous callback.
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
                String path = dataModel.hyDownloadPath(uuid);
                //如果该路径下存在文件，视为下载成功，直接回调成功结果
                File file = new File(path);
                // A file present at the UUID-derived path counts as already downloaded.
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
                        // The listener is rechecked per event, so removal mid-transfer silences
                        // the remaining events.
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
            // setDownloadFileListener.
            callbackSucc(callback);
        }

    }

    //申请必要的权限
    public boolean checkPermission() {
        // Below API 23, permissions are granted at install time, so this always returns true
        // there.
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
                // 257 is the request code passed to the system. The method returns false while any
                // permission is still missing, and true only when all five are already granted.
                ActivityCompat.requestPermissions(((Activity)mWXSDKInstance.getContext()), permissions, 257);
                return false;
            }
        }
        return true;
    }

    private byte[] hexStr2Bytes(String value){
        // An odd-length input drops its last character, for example "0a1" yields one byte.
        byte[] arr = new byte[value.length()/2];
        int len = value.length()/2;
        System.out.println(len);
        for (int i=0;i<len;i++){
            arr[i] = Byte.decode("0x"+value.substring(i*2,i*2+1)+value.substring(i*2+1,i*2+ 2));
        }
        return arr;
    }
    private String hexStr2Str(String hex) throws UnsupportedEncodingException {
        char[] hexs = hex.toCharArray();
        byte[] bytes =new byte[hex.length() /2];
        int n;

        for (int i =0; i < bytes.length; i++) {
            // Only lowercase hex digits are looked up. For example "4a" gives 4*16 + 10 = 74.
            n ="0123456789abcdef".indexOf(hexs[2 * i]) * 16;
            n +="0123456789abcdef".indexOf(hexs[2 * i +1]);
            // Masking to 0xff keeps the value in one byte before the cast.
            bytes[i] = (byte) (n &0xff);
        }
        // The decoded bytes are read as UTF-8, so a multi-byte character needs all its hex pairs
        // present.
        return new String(bytes , "UTF-8" );
    }
    //回调失败消息
    private void callbackParam(JSCallback callback,int code, String msg){
        JSONObject jErr = new JSONObject();
        jErr.put("code", code);
        jErr.put("msg", msg);
        callback.invoke(jErr);
    }
    //回调失败消息(简化版)
    private void callbackParam(JSCallback callback, String msg){
        // Code 110 marks parameter and initialisation errors.
        callbackParam(callback, 110, msg);
    }
    //回调成功的状态消息
    private void callbackSucc(JSCallback callback,Boolean status,Boolean isStand){
        JSONObject jRsp = new JSONObject();
        jRsp.put("status", status);
        if(isStand){
            // When isStand is set the callback stays alive for further invocations. Otherwise it
            // is a one-shot reply.
            callback.invokeAndKeepAlive(jRsp);
        }else{
            callback.invoke(jRsp);
        }

    }
    //回调成功的状态消息(简化版)
    private void callbackSucc(JSCallback callback,Boolean status){
        callbackSucc(callback, status, false);
    }
    //回调成功的状态消息(默认版)
    private void callbackSucc(JSCallback callback){
        callbackSucc(callback, true, false);
    }
    //回调失败消息
    private void callbackFail(JSCallback callback,int code, String msg){
        JSONObject jErr = new JSONObject();
        jErr.put("code", code);
        jErr.put("msg", msg);
        callback.invoke(jErr);
    }
    //回调失败消息
    private void callbackFail(JSCallback callback, String msg){
        // Code 911 marks failures found after a valid request, such as an unknown msgId.
        callbackFail(callback, 911, msg);
    }

    @JSMethod(uiThread = false)
    public void setOfflinePushSettings(JSONObject options, JSCallback callback) {

    }

    //是否授权（是否初始化云通信）
    private Boolean isAuth;
    //消息数据转换
    private RYIMDataModel dataModel;
    //消息管理器
    private V2TIMMessageManager mTIMMessageManager;
    //全局回调
    private JSCallback downloadVideoCallback;
    /**
     * Each download kind has its own listener, so video, sound and file events never share a
     * callback.
     */
    private JSCallback downloadSoundCallback;
    private JSCallback downloadFileCallback;
}
