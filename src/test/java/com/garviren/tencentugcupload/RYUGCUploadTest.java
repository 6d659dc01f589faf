/*
 * Runs RYUGCUpload's JS-facing methods under Robolectric against the local TXUGCPublish stub and
 * checks both the direct replies and the listener events. setUp gives the module a WXSDKInstance
 * built over an Activity, and writes a 200 KiB video of seeded random bytes into a temporary
 * folder. The publishing tests call init first, register a listener that collects events, and then
 * publish. They then read the stored copies back through the file: URLs the stub returns and
 * compare them byte for byte with the sources.
 */
package com.garviren.tencentugcupload;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.garviren.Replies;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RYUGCUploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RYUGCUpload upload;
    private File video;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        upload = new RYUGCUpload();
        // The Weex host normally sets mWXSDKInstance on a module, so the test sets it here over a
        // Robolectric Activity.
        upload.mWXSDKInstance = new WXSDKInstance(activity);
        // 200 × 1024 = 204800 bytes, which the stub reads as 13 chunks of 16 KiB (the last one
        // half full). With 5 ms after each chunk, an upload lasts long enough to be canceled or
        // overlapped.
        video = file("v.mp4", 200 * 1024);
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes the same on every run for a given size.
        new Random(size).nextBytes(data);
        File f = folder.newFile(name);
        Files.write(f.toPath(), data);
        return f;
    }

    private JSONObject call(String method, String json) throws Exception {
        Replies replies = new Replies();
        // Looks up the public method by name with the (JSONObject, JSCallback) signature, so each
        // case can pass its option as a JSON string. An exception thrown inside the method comes
        // back wrapped in InvocationTargetException.
        RYUGCUpload.class.getMethod(method, JSONObject.class, JSCallback.class)
                .invoke(upload, JSONObject.parseObject(json), replies);
        return replies.last();
    }

    private JSONObject init() throws Exception {
        return call("init", "{\"userId\":\"alice\",\"signature\":\"sig\"}");
    }

    private static byte[] read(String url) throws Exception {
        // The stub returns file: URIs, so the stored copy is read straight from disk.
        return Files.readAllBytes(new File(new URI(url)).toPath());
    }

    @Test
    public void initNeedsUserId() throws Exception {
        // Without userId, init answers with code 110. With userId and signature, it answers with
        // status true.
        assertEquals(110, call("init", "{}").getIntValue("code"));
        assertTrue(init().getBoolean("status"));
    }

    @Test
    public void publishVideoStoresVideoAndCover() throws Exception {
        init();
        File cover = file("c.jpg", 3000);
        Replies events = new Replies();
        upload.setVideoListener(new JSONObject(), events);
        JSONObject option = new JSONObject();
        option.put("signature", "sig");
        option.put("videoPath", video.getPath());
        option.put("coverPath", cover.getPath());
        Replies reply = new Replies();
        upload.publishVideo(option, reply);
        assertTrue(reply.last().getBoolean("status"));

        JSONObject done = events.event("onPublishComplete").getJSONObject("result");
        assertEquals(0, done.getIntValue("retCode"));
        assertNotNull(done.getString("videoId"));
        // Equal bytes show that every 16 KiB chunk was written in order.
        assertArrayEquals(Files.readAllBytes(video.toPath()), read(done.getString("videoURL")));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), read(done.getString("coverURL")));
        JSONObject progress = events.event("onPublishProgress");
        // totalBytes is the source length, 204800 here, not the size of one chunk.
        assertEquals(video.length(), progress.getLongValue("totalBytes"));
    }

    @Test
    public void publishMediaStoresFileUnderItsName() throws Exception {
        init();
        Replies events = new Replies();
        upload.setMediaListener(new JSONObject(), events);
        assertTrue(events.last().getBoolean("status"));
        JSONObject option = new JSONObject();
        option.put("signature", "sig");
        option.put("mediaPath", video.getPath());
        option.put("fileName", "clip.bin");
        upload.publishMedia(option, new Replies());

        JSONObject done = events.event("onMediaPublishComplete").getJSONObject("result");
        assertEquals(0, done.getIntValue("retCode"));
        // fileName replaces the source name, so the copy is stored as clip.bin inside its
        // per-upload id folder.
        assertTrue(done.getString("mediaURL").endsWith("/clip.bin"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), read(done.getString("mediaURL")));
        assertNotNull(events.event("onMeidaPublishProgress"));
    }

    @Test
    public void cancelPublishEndsUploadWithFailure() throws Exception {
        init();
        Replies events = new Replies();
        upload.setVideoListener(new JSONObject(), events);
        // The publish reply comes as soon as the copy thread starts, so cancelPublish arrives
        // mid-copy. The stub then fails at its next chunk and completes with a nonzero retCode.
        assertTrue(call("publishVideo", "{\"signature\":\"s\",\"videoPath\":\"" + video.getPath() + "\"}").getBoolean("status"));
        assertTrue(call("cancelPublish", "{}").getBoolean("status"));
        assertNotEquals(0, events.event("onPublishComplete").getJSONObject("result").getIntValue("retCode"));
    }

    @Test
    public void publishErrorsAnswerWithTheirCodes() throws Exception {
        // cancelPublish before init reports the exception as 911
        assertEquals(911, call("cancelPublish", "{}").getIntValue("code"));
        init();
        // With no path key the module answers 110 itself. An empty path reaches the stub's check
        // and comes back as -2, an empty signature as -4, and a file that does not exist as -5.
        assertEquals(110, call("publishVideo", "{\"signature\":\"s\"}").getIntValue("code"));
        assertEquals(110, call("publishMedia", "{\"signature\":\"s\"}").getIntValue("code"));
        assertEquals(-2, call("publishVideo", "{\"signature\":\"s\",\"videoPath\":\"\"}").getIntValue("code"));
        assertEquals(-4, call("publishVideo", "{\"signature\":\"\",\"videoPath\":\"" + video.getPath() + "\"}").getIntValue("code"));
        JSONObject missing = call("publishVideo", "{\"signature\":\"s\",\"videoPath\":\"/no/such.mp4\"}");
        assertEquals(Arrays.asList(-5, "视频文件非法"), Arrays.asList(missing.getIntValue("code"), missing.getString("msg")));
        assertEquals(-5, call("publishMedia", "{\"signature\":\"s\",\"mediaPath\":\"/no/such.mp3\"}").getIntValue("code"));

        Replies events = new Replies();
        upload.setVideoListener(new JSONObject(), events);
        String ok = "{\"signature\":\"s\",\"videoPath\":\"" + video.getPath() + "\"}";
        assertTrue(call("publishVideo", ok).getBoolean("status"));
        // The first upload, about 65 ms of chunk delays, is still running, so the second one is
        // refused with -1 before any copy starts.
        assertEquals(-1, call("publishVideo", ok).getIntValue("code"));
        assertNotNull(events.event("onPublishComplete"));
    }
}
