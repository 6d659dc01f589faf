package com.garviren;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS callback for tests: it keeps every reply, in order, and waits for one. As in the host, a
 * plain invoke releases it, and what reaches it after that is dropped.
 */
public class Replies implements JSCallback {
    public final List<JSONObject> all = new ArrayList<>();
    private boolean released;

    @Override
    public synchronized void invoke(Object data) {
        // Goes through the keep-alive path first, so the reply that releases the callback is
        // itself kept. Only replies after it are dropped.
        invokeAndKeepAlive(data);
        released = true;
    }

    @Override
    public synchronized void invokeAndKeepAlive(Object data) {
        if (!released) {
            all.add((JSONObject) data);
            // Wakes event(), which rescans the whole list after any reply, whatever its type.
            notifyAll();
        }
    }

    public synchronized JSONObject last() {
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The first reply whose eventType is the given one, waiting up to ten seconds for it. */
    public synchronized JSONObject event(String eventType) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (JSONObject reply : all) {
                if (eventType.equals(reply.getString("eventType"))) {
                    return reply;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            // Reached only while left is above zero, because wait(0) would wait with no limit.
            wait(left);
        }
    }
}
