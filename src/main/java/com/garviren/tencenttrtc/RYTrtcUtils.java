package com.garviren.tencenttrtc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 授权平台(sdktoken)接口: POSTs JSON to the platform's base address plus a path. The base address is
 * the setting "sdktoken.url" (a system property); without it, or when the platform can't be reached,
 * every check is refused.
 */
public class RYTrtcUtils {
    /**
     * Built lazily by getInstance, which is synchronized so concurrent callers get the same
     * object.
     */
    private static RYTrtcUtils instance;

    public static synchronized RYTrtcUtils getInstance() {
        if (instance == null) {
            instance = new RYTrtcUtils();
        }
        return instance;
    }

    /** True only when the platform's reply grants the app ({"auth":true}). */
    public boolean checkAuth(String path, JSONObject body) {
        JSONObject reply = post(path, body);
        // A reply without "auth" counts as refused.
        return reply != null && reply.getBooleanValue("auth");
    }

    /** The userSig that the platform gives for the user, or null. */
    public String getUserSig(String path, String userId) {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        JSONObject reply = post(path, body);
        return reply == null ? null : reply.getString("userSig");
    }

    private JSONObject post(String path, JSONObject body) {
        // Read on every call, so the property takes effect as soon as it is set.
        String base = System.getProperty("sdktoken.url");
        if (base == null || path == null) {
            return null;
        }
        try {
            // Base and path are joined as they are, so exactly one of them must carry the slash
            // between them.
            HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
            // 5 s to connect and 5 s for each read before the attempt fails.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status but 200 is treated like no reply.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                text.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
