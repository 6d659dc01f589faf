/*
 * Runs a set of uni-app plug-ins inside a Robolectric test. run sets up an activity and one shared
 * WXSDKInstance, register fills the plugins map from the plug-in asset, and then call dispatches
 * each input line. call finds the plug-in from the text before the first dot and the method from
 * the text after it, and requires @JSMethod. It runs the method either directly or on the main
 * looper, depending on uiThread. Callbacks print their data as it arrives, and run and waitFor
 * idle the main looper so that work posted there also runs and prints. register must finish before
 * the first call, since call reads only the map that register fills.
 */
package com.garviren.example;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: it does the uni-app host's part under Robolectric. It registers the plug-ins that
 * dcloud_uniplugins.json names, creates each module once and the component with its host view, then
 * reads lines such as {@code RYIM.login {"userId":"alice","userSig":"sig"}} from standard input and
 * prints every callback invocation as {@code RYIM.login -> {...}}. {@code sleep MS} waits for
 * background work.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Keyed by each plug-in entry's name; the value is the module or component object. A later
     * entry with the same name replaces the earlier one.
     */
    private final Map<String, Object> plugins = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the user has allowed the overlay that screen capture shows
        ShadowSettings.setCanDrawOverlays(true);
        WXSDKInstance instance = new WXSDKInstance(activity);
        // Prints one "registered TYPE NAME" line per plug-in before any command is read.
        register(activity, instance);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("sleep ")) {
                // "sleep 500" waits 500 ms. This step sits outside the try, so a value that is not
                // a number throws NumberFormatException out of run and ends it.
                waitFor(Long.parseLong(line.substring(6).trim()));
                continue;
            }
            // Anything call throws, from a failed lookup to an exception inside the plug-in,
            // becomes one "LINE !! exception" line, and the loop goes on.
            try {
                call(line);
            } catch (Throwable e) {
                System.out.println(line + " !! " + e);
            }
            // Runs what the call posted to the main looper, so replies delivered there print
            // before the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.flush();
        }
    }

    private void register(Activity activity, WXSDKInstance instance) throws Exception {
        InputStream json = activity.getAssets().open("dcloud_uniplugins.json");
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one token; an empty asset makes next() throw.
        String text = new Scanner(json, "UTF-8").useDelimiter("\\A").next();
        // Expected shape: {"nativePlugins":[{"plugins":[{"name":..,"class":..,"type":..}]}]}.
        JSONArray groups = JSON.parseObject(text).getJSONArray("nativePlugins");
        for (int g = 0; g < groups.size(); g++) {
            JSONArray list = groups.getJSONObject(g).getJSONArray("plugins");
            for (int i = 0; i < list.size(); i++) {
                JSONObject plugin = list.getJSONObject(i);
                String name = plugin.getString("name");
                Class<?> type = Class.forName(plugin.getString("class"));
                // Only type "component" builds a component; any other type, or a missing one, is
                // treated as a module.
                if ("component".equals(plugin.getString("type"))) {
                    // A component gets no parent and a ref of its name plus "-1", e.g. name
                    // "video" gives ref "video-1".
                    WXComponent<?> component = (WXComponent<?>) type
                            .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                            .newInstance(instance, null, new BasicComponentData(name + "-1", name));
                    component.createView();
                    // setContentView replaces the activity's content, so with several components
                    // only the last one registered is on screen.
                    activity.setContentView(component.getHostView());
                    plugins.put(name, component);
                } else {
                    // Modules need a public no-argument constructor; the SDK instance is set on
                    // the field afterwards.
                    WXModule module = (WXModule) type.getConstructor().newInstance();
                    module.mWXSDKInstance = instance;
                    plugins.put(name, module);
                }
                System.out.println("registered " + plugin.getString("type") + " " + name);
            }
        }
    }

    private void call(final String line) throws Throwable {
        int space = line.indexOf(' ');
        final String target = space < 0 ? line : line.substring(0, space);
        // Text after the first space must be a JSON object; a line with no space gets an empty
        // options object.
        JSONObject options = space < 0 ? new JSONObject() : JSON.parseObject(line.substring(space + 1));
        int dot = target.indexOf('.');
        // "RYIM.login" splits into plug-in "RYIM" and method "login". A target without a dot makes
        // substring throw, and run reports that as a "!!" line.
        final Object plugin = plugins.get(target.substring(0, dot));
        if (plugin == null) {
            throw new IllegalArgumentException("no plug-in " + target.substring(0, dot));
        }
        // Only a public method taking exactly (JSONObject, JSCallback) matches; any other method
        // name or signature throws NoSuchMethodException.
        final Method method = plugin.getClass().getMethod(target.substring(dot + 1), JSONObject.class, JSCallback.class);
        final JSMethod js = method.getAnnotation(JSMethod.class);
        if (js == null) {
            throw new IllegalArgumentException(target + " is not a @JSMethod");
        }
        final Object[] args = {options, new JSCallback() {
            // Set by the first invoke; later replies still print, but they are marked as dropped.
            private boolean released;

            // synchronized so that replies from different threads print one at a time and see
            // released consistently; printing before setting released lets the first invoke's
            // reply show normally.
            @Override
            public synchronized void invoke(Object data) {
                invokeAndKeepAlive(data);
                released = true;
            }

            @Override
            public synchronized void invokeAndKeepAlive(Object data) {
                // As in uni-app, a plain invoke releases the JS function: later replies are lost.
                System.out.println(target + (released ? " -> (released, dropped) " : " -> ") + JSON.toJSONString(data));
            }
        }};
        // A uiThread method is posted to the main looper and run at once by idling it, so call
        // still returns only after the method has returned.
        if (js.uiThread()) {
            // A one-element array lets the posted Runnable hand an exception back to this thread.
            final Throwable[] thrown = new Throwable[1];
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(plugin, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping gives the plug-in's own exception instead of the reflection
                        // wrapper.
                        thrown[0] = e.getCause();
                    } catch (IllegalAccessException e) {
                        thrown[0] = e;
                    }
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            if (thrown[0] != null) {
                throw thrown[0];
            }
        } else {
            try {
                method.invoke(plugin, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    /** Waits while background work goes on, running what it posts to the main looper. */
    private void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Pumps the looper about every 20 ms: with 50 ms left it sleeps 20, with 5 ms left it
            // sleeps 5, and it never sleeps less than 1.
            Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.flush();
    }
}
