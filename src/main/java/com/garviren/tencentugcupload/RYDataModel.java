/*
 * Flattens video and media publish results into fastjson objects with fixed keys, which the Weex
 * module nests under "result" in the completion events it sends to JavaScript.
 */
package com.garviren.tencentugcupload;

import com.alibaba.fastjson.JSONObject;
import com.garviren.tencentugcupload.videoupload.TXUGCPublishTypeDef;

public class RYDataModel {
    /**
     * Copies the return code, description, cover URL, video id and video URL one-to-one without
     * inspecting retCode, so failed and successful uploads produce the same shape.
     */
    public JSONObject jsVideoPublishResult(TXUGCPublishTypeDef.TXPublishResult result) {
        JSONObject json = new JSONObject();
        json.put("retCode", result.retCode);
        json.put("descMsg", result.descMsg);
        json.put("coverURL", result.coverURL);
        json.put("videoId", result.videoId);
        json.put("videoURL", result.videoURL);
        return json;
    }

    public JSONObject jsMediaPublishResult(TXUGCPublishTypeDef.TXMediaPublishResult result) {
        JSONObject json = new JSONObject();
        json.put("retCode", result.retCode);
        json.put("descMsg", result.descMsg);
        json.put("mediaId", result.mediaId);
        json.put("mediaURL", result.mediaURL);
        return json;
    }
}
