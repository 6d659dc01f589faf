/*
 * Checks that RYTrtcModule's init refuses a call without sdkAppId and that, once a local token
 * server is running, init and five other calls each answer with code 110 and the LICENCE message.
 * startLicenceServer starts that server once per JVM and points the sdktoken.url system property
 * at it; RYTrtcTest calls it too.
 */
package com.garviren.tencenttrtc;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdktoken.SdkTokenServer;

import static com.garviren.tencenttrtc.RYTrtcTest.LICENCE;
import static com.garviren.tencenttrtc.RYTrtcTest.o;
import static com.garviren.tencenttrtc.RYTrtcTest.reply;
import static org.junit.Assert.assertEquals;

/** RYTrtcModule's init and the five calls behind it, refused by the licence stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RYTrtcModuleTest {
    /**
     * Set once the server is up, so later callers in either test class reuse the same server.
     */
    private static boolean started;

    static synchronized void startLicenceServer() throws Exception {
        if (!started) {
            // Port 0 lets the system choose a free port, and the port actually bound is read back
            // into the URL.
            System.setProperty("sdktoken.url", "http://localhost:" + SdkTokenServer.start(0).getAddress().getPort());
            started = true;
        }
    }

    @Test
    public void initAndTheCallsBehindIt() throws Exception {
        startLicenceServer();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RYTrtcModule m = new RYTrtcModule();
        m.mWXSDKInstance = new WXSDKInstance(a);
        JSONObject refused = o("code", 110, "msg", LICENCE);

        assertEquals(o("code", 110, "msg", "sdkAppId参数为必填"), reply(m::init));
        assertEquals(refused, reply(m::init, "sdkAppId", 1400000001));
        assertEquals(refused, reply(m::setTrtcListener));
        assertEquals(refused, reply(m::enterRoom, "sdkAppId", 1400000001, "userId", "alice", "roomId", 123, "userSig", "sig"));
        assertEquals(refused, reply(m::exitRoom));
        assertEquals(refused, reply(m::removeTrtcListener));
        assertEquals(refused, reply(m::destroy));
    }
}
