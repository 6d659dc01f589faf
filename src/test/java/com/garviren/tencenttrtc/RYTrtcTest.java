/*
 * Drives the RYTrtc Weex component's methods the way the host does, with a JSON options object and
 * a JSCallback, and checks the replies and the events it reports. setUp builds the component on a
 * Robolectric Activity, creates its view, runs init with a temporary docPath and registers a
 * listener whose Replies collects events. tearDown destroys the shared TRTCCloud so no state
 * carries into the next test. The static helpers o and reply, also used by RYTrtcModuleTest, build
 * options from key/value pairs and return the last callback reply. Successful replies carry status
 * true, and failures carry code and msg.
 */
package com.garviren.tencenttrtc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.garviren.Replies;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The RYTrtc component's calls, made as the host joins it, on the TRTC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RYTrtcTest {
    /**
     * Message that comes with code 110 when the licence check refuses a call; RYTrtcModuleTest
     * compares against the same text.
     */
    static final String LICENCE = "您未注册sdktoken平台应用, 请先开通";

    /**
     * Matches the signature of the component methods under test, so a method reference such as
     * c::init can be handed to reply.
     */
    interface Js {
        void call(JSONObject options, JSCallback callback);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private RYTrtc c;
    private String doc;
    private Replies events;

    /**
     * Reads the arguments as key, value pairs: o("a", 1, "b", 2) gives {"a":1,"b":2}, and no
     * arguments give an empty object. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and a key that is not a String throws ClassCastException.
     */
    static JSONObject o(Object... kv) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            json.put((String) kv[i], kv[i + 1]);
        }
        return json;
    }

    /** Calls the method and gives its last reply (null: none). */
    static JSONObject reply(Js method, Object... kv) {
        // A fresh Replies for each call, so last() can only return what this one call sent back.
        Replies r = new Replies();
        method.call(o(kv), r);
        return r.last();
    }

    static void ok(JSONObject reply) {
        // Passes only when status equals Boolean true; the whole reply is the assertion message,
        // so a code/msg failure shows its text.
        assertEquals(reply.toJSONString(), true, reply.get("status"));
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        c = new RYTrtc(new WXSDKInstance(activity), null, new BasicComponentData("RYTrtc-1", "RYTrtc"));
        // Builds the host view that container() later reads back as a ViewGroup.
        c.createView();
        // Lives under the TemporaryFolder rule, so every test starts with an empty document
        // directory.
        doc = tmp.newFolder("doc").getPath();
        ok(reply(c::init, "docPath", doc));
        // events is assigned inside the call; its first entry is the listener's own success reply,
        // which rooms counts as size 1.
        c.setTrtcListener(new JSONObject(), events = new Replies());
    }

    @After
    public void tearDown() {
        // Releases the shared TRTCCloud so room, audio and music state from one test does not leak
        // into the next.
        TRTCCloud.destroySharedInstance();
    }

    private void enter() {
        // Fixed ids; rooms checks that this entry yields an onEnterRoom event with a positive
        // result.
        ok(reply(c::enterRoom, "sdkAppId", 1400000001, "userId", "alice", "roomId", 123, "userSig", "sig"));
    }

    private ViewGroup container() {
        return (ViewGroup) c.getHostView();
    }

    // init (licence check when isServerAuth), listener, destroy
    @Test
    public void initListenerDestroy() throws Exception {
        // With no docPath, init answers code 911 and a message that starts with the
        // docPath-required text.
        JSONObject noDoc = reply(c::init);
        assertEquals(911, noDoc.get("code"));
        assertTrue(noDoc.getString("msg").startsWith("docPath参数为必填项"));
        // A docPath that does not exist yet is accepted and created as a directory.
        ok(reply(c::init, "docPath", doc + "/sub"));
        assertTrue(new File(doc, "sub").isDirectory());
        ok(events.all.get(0));

        // With the token server running and isServerAuth true, init still succeeds, but the next
        // call is refused with code 110.
        RYTrtcModuleTest.startLicenceServer();
        ok(reply(c::init, "docPath", doc, "isServerAuth", true, "sdkAppId", 1400000001));
        assertEquals(o("code", 110, "msg", LICENCE), reply(c::updateLocalView, "isFront", true));
        // enterRoom without userSig gets a 110 missing-parameter reply naming userSig.
        assertEquals(o("code", 110, "msg", "userSig参数为必填"), reply(c::enterRoom, "sdkAppId", 1, "userId", "a", "roomId", 1));

        // After removeTrtcListener, entering a room must add nothing to events.
        ok(reply(c::removeTrtcListener));
        int before = events.all.size();
        enter();
        assertEquals(before, events.all.size());
        ok(reply(c::destroy));
    }

    @Test
    public void rooms() throws Exception {
        // An unknown scence value is rejected with 911; events still holds only the listener's
        // first reply.
        assertEquals(o("code", 911, "msg", "scence参数值非法"),
                reply(c::enterRoom, "sdkAppId", 1, "userId", "alice", "roomId", 123, "userSig", "sig", "scence", 7));
        assertEquals(1, events.all.size());
        enter();
        assertTrue(events.event("onEnterRoom").getLongValue("result") > 0);
        ok(reply(c::switchRole, "role", 1));
        assertEquals(o("eventType", "onSwitchRole"), events.event("onSwitchRole"));
        // onConnectOtherRoom reports the userId that was passed in, here bob.
        ok(reply(c::connectOtherRoom, "roomId", 456, "userId", "bob"));
        assertEquals(o("eventType", "onConnectOtherRoom", "userId", "bob"), events.event("onConnectOtherRoom"));
        ok(reply(c::disconnectOtherRoom));
        assertEquals(o("eventType", "onDisconnectOtherRoom"), events.event("onDisconnectOtherRoom"));
        ok(reply(c::setDefaultStreamRecvMode, "isAudioAuto", true, "isVideoAuto", false));
        ok(reply(c::createSubCloud));
        ok(reply(c::destroySubCloud));
        ok(reply(c::exitRoom));
        // A normal exit reports reason 0 as an int.
        assertEquals(0, events.event("onExitRoom").get("reason"));
    }

    // CDN publishing and mix transcoding
    @Test
    public void cdnAndMixing() throws Exception {
        enter();
        ok(reply(c::startPublishing, "streamId", "s1", "streamType", 0));
        assertEquals(0, events.event("onStartPublishing").get("errCode"));
        ok(reply(c::stopPublishing));
        assertEquals(0, events.event("onStopPublishing").get("errCode"));
        // Each publish call is confirmed by a matching event with errCode 0.
        ok(reply(c::startPublishCDNStream, "appId", 1, "bizId", 2, "url", "rtmp://cdn/live/s1"));
        assertEquals(0, events.event("onStartPublishCDNStream").get("errCode"));
        ok(reply(c::stopPublishCDNStream));
        assertEquals(0, events.event("onStopPublishCDNStream").get("errCode"));
        // mixUsers is an array of JSON objects, and roomId here is a String while enterRoom takes
        // a number.
        ok(reply(c::setMixTranscodingConfig, "mode", 1, "videoWidth", 640, "videoHeight", 360,
                "mixUsers", new Object[] {o("userId", "alice", "roomId", "123", "rect", o("w", 640, "h", 360))}));
        assertEquals(0, events.event("onSetMixTranscodingConfig").get("errCode"));
    }

    @Test
    public void localVideo() throws Exception {
        enter();
        // The preview's TXCloudVideoView is added as the host view's first child, sized from rect.
        ok(reply(c::startLocalPreview, "rect", o("x", 0, "y", 0, "w", 100, "h", 60), "isFront", true));
        assertTrue(container().getChildAt(0) instanceof TXCloudVideoView);
        assertEquals(o("eventType", "onCameraDidReady"), events.event("onCameraDidReady"));
        // The first local frame event reports streamType 0, the same stream number used for the
        // main stream elsewhere in these tests.
        assertEquals(0, events.event("onSendFirstLocalVideoFrame").get("streamType"));
        ok(reply(c::muteLocalVideo, "isMute", true));
        // image() writes a small PNG under doc and returns its path.
        ok(reply(c::setVideoMuteImage, "img", image(), "fps", 5));
        ok(reply(c::stopLocalPreview));
    }

    @Test
    public void remoteVideo() {
        // Each startRemoteView adds one child view, so two users give two children; no room entry
        // is needed for this.
        ok(reply(c::startRemoteView, "userId", "bob", "streamType", 0, "rect", o("w", 80, "h", 60)));
        ok(reply(c::startRemoteView, "userId", "carol", "streamType", 1, "rect", o("w", 80, "h", 60)));
        assertEquals(2, container().getChildCount());
        // Stopping bob removes only his view, leaving carol's.
        ok(reply(c::stopRemoteView, "userId", "bob", "streamType", 0));
        assertEquals(1, container().getChildCount());
        ok(reply(c::muteRemoteVideoStream, "userId", "carol", "isMute", true));
        ok(reply(c::muteAllRemoteVideoStreams, "isMute", false));
        // stopAllRemoteView clears every remaining child.
        ok(reply(c::stopAllRemoteView));
        assertEquals(0, container().getChildCount());
    }

    // encoding and render parameters
    @Test
    public void encodingAndRender() {
        // Encoder settings are passed as a nested object under videoEncParam.
        JSONObject enc = o("videoResolution", 3, "videoResolutionMode", 1, "videoFps", 15, "videoBitrate", 900);
        ok(reply(c::setVideoEncoderParam, "videoEncParam", enc));
        ok(reply(c::setNetworkQosParam, "preference", 1, "mode", 1));
        ok(reply(c::setLocalRenderParams, "fillMode", 1, "mirrorType", 2, "rotation", 3));
        ok(reply(c::setRemoteRenderParams, "userId", "bob", "streamType", 0, "renderParams", o("fillMode", 1)));
        ok(reply(c::setVideoEncoderRotation, "rotation", 2));
        ok(reply(c::setVideoEncoderMirror, "isMirror", true));
        ok(reply(c::setGSensorMode, "mode", 1));
        // The small stream takes its own encoder settings in the same nested form.
        ok(reply(c::enableEncSmallVideoStream, "enable", true, "videoEncParam", o("videoResolution", 1)));
        ok(reply(c::setRemoteVideoStreamType, "userId", "bob", "streamType", 1));
    }

    // snapshotVideo
    @Test
    public void snapshot() throws Exception {
        // No room is entered; a local preview alone is enough to take a snapshot.
        ok(reply(c::startLocalPreview, "rect", o("w", 100, "h", 60)));
        // An empty userId with streamType 0 snapshots the local view; the path is resolved under
        // doc, and the reply echoes it unchanged.
        JSONObject r = reply(c::snapshotVideo, "userId", "", "streamType", 0, "path", "/snap/local.png");
        assertEquals(o("status", true, "path", "/snap/local.png"), r);
        assertTrue(new File(doc, "snap/local.png").length() > 0);
        ok(reply(c::snapshotVideo, "userId", "", "streamType", 0, "path", "/snap/local.jpg"));
        // A .jpg path gives a JPEG file, whose second byte is 0xD8 of the FF D8 start marker, so
        // the format follows the extension.
        assertEquals((byte) 0xd8, Files.readAllBytes(new File(doc, "snap/local.jpg").toPath())[1]);
    }

    // audio capture and volumes
    @Test
    public void audioAndVolumes() throws Exception {
        enter();
        ok(reply(c::startLocalAudio, "quality", 1));
        assertEquals(o("eventType", "onMicDidReady"), events.event("onMicDidReady"));
        ok(reply(c::setAudioCaptureVolume, "volume", 80));
        ok(reply(c::setAudioPlayoutVolume, "volume", 70));
        // Volumes read back exactly as they were set: 80 for capture and 70 for playout.
        assertEquals(o("status", true, "volume", 80), reply(c::getAudioCaptureVolume));
        assertEquals(o("status", true, "volume", 70), reply(c::getAudioPlayoutVolume));
        // Turning on volume evaluation makes an onUserVoiceVolume event whose first entry names
        // the local user alice.
        ok(reply(c::enableAudioVolumeEvaluation, "interval", 300));
        assertEquals("alice", events.event("onUserVoiceVolume").getJSONArray("userVolumes").getJSONObject(0).get("userId"));
        ok(reply(c::muteLocalAudio, "isMute", true));
        ok(reply(c::muteRemoteAudio, "userId", "bob", "isMute", true));
        ok(reply(c::muteAllRemoteAudio, "isMute", false));
        ok(reply(c::setRemoteAudioVolume, "userId", "bob", "volume", 60));
        ok(reply(c::stopLocalAudio));
    }

    @Test
    public void recording() {
        // The relative path lands under doc, and the file exists as soon as recording starts.
        ok(reply(c::startAudioRecording, "path", "rec/a.aac"));
        assertTrue(new File(doc, "rec/a.aac").isFile());
        // A second start while recording gets code -1, and an .mp3 path after stopping gets code
        // -3.
        assertEquals(o("code", -1, "msg", "录音已经开始"), reply(c::startAudioRecording, "path", "rec/b.aac"));
        ok(reply(c::stopAudioRecording));
        assertEquals(o("code", -3, "msg", "后缀指定的音频格式不支持"), reply(c::startAudioRecording, "path", "rec/c.mp3"));
    }

    // camera and audio devices
    @Test
    public void devices() throws Exception {
        // The camera starts as front, so isFrontCamera replies status true until switchCamera sets
        // it false.
        ok(reply(c::isFrontCamera));
        ok(reply(c::switchCamera, "isFront", false));
        assertEquals(o("status", false), reply(c::isFrontCamera));
        // The camera reports a maximum zoom above 1, which makes the later ratio of 2 a usable
        // value.
        assertTrue(reply(c::getCameraZoomMaxRatio).getFloatValue("maxRatio") > 1);
        ok(reply(c::setCameraZoomRatio, "ratio", 2));
        ok(reply(c::enableCameraAutoFocus, "enable", true));
        ok(reply(c::isAutoFocusEnabled));
        ok(reply(c::setCameraFocusPosition, "x", 5, "y", 6));
        ok(reply(c::enableCameraTorch, "enable", true));
        ok(reply(c::setSystemVolumeType, "type", 2));
        ok(reply(c::setAudioRoute, "route", 1));
        // Switching route reports both the new route 1 and the previous route 0.
        assertEquals(o("eventType", "onAudioRouteChanged", "newRoute", 1, "oldRoute", 0), events.event("onAudioRouteChanged"));
    }

    // beauty, filter, watermark
    @Test
    public void beauty() throws Exception {
        ok(reply(c::setBeautyStyle, "mode", 1));
        ok(reply(c::setBeautyLevel, "level", 5));
        ok(reply(c::setWhitenessLevel, "level", 3));
        ok(reply(c::setRuddyLevel, "level", 2));
        ok(reply(c::enableSharpnessEnhancement, "enable", true));
        ok(reply(c::setFilter, "img", image()));
        ok(reply(c::setFilterStrength, "strength", 0.5));
        // The watermark rect uses fractions of the frame rather than pixels.
        ok(reply(c::setWatermark, "img", image(), "streamType", 0, "rect", o("x", 0.1, "y", 0.1, "w", 0.2, "h", 0.1)));
    }

    @Test
    public void voiceEffects() {
        ok(reply(c::enableVoiceEarMonitor, "enable", true));
        ok(reply(c::setVoiceEarMonitorVolume, "volume", 50));
        ok(reply(c::setVoiceReverbType, "mode", 7));
        ok(reply(c::setVoiceChangerType, "mode", 11));
        ok(reply(c::setVoiceCaptureVolume, "volume", 90));
    }

    @Test
    public void music() throws Exception {
        // A 1500 ms silent WAV gives known values for duration and progress.
        String wav = wav(1500);
        Replies music = new Replies();
        // The listener is keyed by id; its first reply confirms registration.
        c.setMusicListener(o("id", 1), music);
        ok(music.all.get(0));
        ok(reply(c::startPlayMusic, "id", 1, "path", wav, "publish", true));
        assertEquals(o("eventType", "onStart", "errCode", 0), music.event("onStart"));
        // Progress and duration are Long values; at the end both are 1500.
        assertEquals(o("eventType", "onProgress", "progressMs", 1500L, "durationMs", 1500L), music.event("onProgress"));
        assertEquals(o("eventType", "onComplete", "errCode", 0), music.event("onComplete"));
        assertEquals(o("status", true, "duration", 1500L), reply(c::getMusicDurationInMS, "path", wav));
        // After seeking to 500 ms, the position reads back as 500L.
        ok(reply(c::seekMusicToPosInMS, "id", 1, "pts", 500));
        assertEquals(o("status", true, "pos", 500L), reply(c::getMusicCurrentPosInMS, "id", 1));
        ok(reply(c::setMusicPublishVolume, "id", 1, "volume", 40));
        ok(reply(c::setMusicPlayoutVolume, "id", 1, "volume", 40));
        ok(reply(c::setAllMusicVolume, "volume", 40));
        ok(reply(c::setMusicPitch, "id", 1, "pitch", 0.5));
        ok(reply(c::setMusicSpeedRate, "id", 1, "speedRate", 1.5));
        ok(reply(c::pausePlayMusic, "id", 1));
        ok(reply(c::resumePlayMusic, "id", 1));
        ok(reply(c::stopPlayMusic, "id", 1));
        // Once stopped, the position query fails with 911.
        assertEquals(o("code", 911, "msg", "获取失败"), reply(c::getMusicCurrentPosInMS, "id", 1));
        // A missing file gives status false rather than a code/msg error.
        assertEquals(o("status", false), reply(c::startPlayMusic, "id", 2, "path", doc + "/none.mp3"));
        ok(reply(c::removeMusicListener, "id", 1));

        // Listeners are kept per id: removing id 1 leaves id 2 still receiving onComplete.
        Replies second = new Replies();
        c.setMusicListener(o("id", 1), new Replies());
        c.setMusicListener(o("id", 2), second);
        ok(reply(c::removeMusicListener, "id", 1));
        ok(reply(c::startPlayMusic, "id", 2, "path", wav));
        assertEquals(o("eventType", "onComplete", "errCode", 0), second.event("onComplete"));
    }

    @Test
    public void screenCapture() throws Exception {
        // Without overlay permission there is no reply; instead the overlay permission settings
        // screen is started.
        assertNull(reply(c::startScreenCapture));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // Granting the permission lets the second call succeed and report onScreenCaptureStarted.
        ShadowSettings.setCanDrawOverlays(true);
        ok(reply(c::startScreenCapture, "videoEnc", o("videoResolution", 5)));
        assertEquals(o("eventType", "onScreenCaptureStarted"), events.event("onScreenCaptureStarted"));
        ok(reply(c::pauseScreenCapture));
        assertEquals(o("eventType", "onScreenCapturePaused"), events.event("onScreenCapturePaused"));
        ok(reply(c::resumeScreenCapture));
        assertEquals(o("eventType", "onScreenCaptureResumed"), events.event("onScreenCaptureResumed"));
        ok(reply(c::stopScreenCapture));
        // A normal stop reports reason 0.
        assertEquals(0, events.event("onScreenCaptureStopped").get("reason"));
    }

    // sendCustomCmdMsg / sendSEIMsg
    @Test
    public void messages() {
        // Sending before entering a room gives status false.
        assertEquals(o("status", false), reply(c::sendCustomCmdMsg, "cmdId", 1, "msg", "hello"));
        enter();
        ok(reply(c::sendCustomCmdMsg, "cmdId", 1, "msg", "你好", "reliable", true, "ordered", true));
        ok(reply(c::sendSEIMsg, "msg", "sei", "repeatCount", 2));
    }

    @Test
    public void unknownValues() throws Exception {
        // Each converter maps an unknown input, here 99, to -1 or null instead of throwing.
        RYTrtcDataModel m = RYTrtcDataModel.getInstance();
        int bad = 99;
        assertEquals(-1, m.hyAppScence(bad));
        assertEquals(-1, m.hyRole(bad));
        assertEquals(-1, m.hyVideoStreamType(bad));
        assertEquals(-1, m.hyVideoQosPreference(bad));
        assertEquals(-1, m.hyControlMode(bad));
        assertEquals(-1, m.hyVideoRenderMode(bad));
        assertEquals(-1, m.hyVideoMirrorType(bad));
        assertEquals(-1, m.hyVideoRotation(bad));
        assertEquals(-1, m.hyVideoEncoderRotation(bad));
        assertEquals(-1, m.hyGSensorMode(bad));
        assertEquals(-1, m.hyAudioQuality(bad));
        assertEquals(-1, m.hyBeautyStyle(bad));
        assertEquals(-1, m.jsStreamType(bad));
        assertEquals(-1, m.jsAudioRoute(bad));
        assertNull(m.hyDeviceSystemVolumeType(bad));
        assertNull(m.hyDeviceAudioRoute(bad));
        assertNull(m.hyVoiceReverbType(bad));
        assertNull(m.hyVoiceChangeType(bad));
        assertNull(m.hyVideoEncParam(o("videoResolution", bad)));
        // An unknown mode still yields a config object, with its mode set to -1.
        assertEquals(-1, m.hyTranscodingConfig(o("mode", bad)).mode);
        assertNull(m.hyVideoEncParam(null));

        // what the component does with them
        enter();
        // The component turns those -1 and null results into 911 replies that name the rejected
        // parameter.
        assertEquals(o("code", 911, "msg", "role参数值非法"), reply(c::switchRole, "role", 5));
        assertEquals(o("code", 911, "msg", "streamType参数值非法"), reply(c::startPublishing, "streamId", "s", "streamType", 9));
        assertEquals(o("code", 911, "msg", "videoEncParam参数值非法"),
                reply(c::setVideoEncoderParam, "videoEncParam", o("videoResolution", 30)));
        // Leaving videoEncParam out gives 911 with the required-parameter message, not the 110
        // used for most missing parameters.
        assertEquals(o("code", 911, "msg", "videoEncParam参数为必填"), reply(c::setVideoEncoderParam));
        assertEquals(o("code", 911, "msg", "设置设备音频路由失败"), reply(c::setAudioRoute, "route", 7));
        // A bad mode is still answered ok; the failure shows only in the event, as errCode -1.
        ok(reply(c::setMixTranscodingConfig, "mode", 9));
        assertEquals(-1, events.event("onSetMixTranscodingConfig").get("errCode"));
        // A bad role is also answered ok; the last event then carries result -1 as a Long.
        ok(reply(c::enterRoom, "sdkAppId", 1, "userId", "bob", "roomId", 1, "userSig", "s", "role", 9));
        assertEquals(-1L, events.all.get(events.all.size() - 1).get("result"));
    }

    @Test
    public void parameterErrors() {
        // Each entry is called with empty options, so every required parameter is missing.
        Js[] calls = {c::enterRoom, c::switchRole, c::connectOtherRoom, c::startPublishing, c::startPublishCDNStream,
                c::startLocalPreview, c::setVideoMuteImage, c::startRemoteView, c::stopRemoteView,
                c::muteRemoteVideoStream, c::setNetworkQosParam, c::setLocalRenderParams, c::setRemoteRenderParams,
                c::setVideoEncoderRotation, c::setGSensorMode, c::enableEncSmallVideoStream, c::setRemoteVideoStreamType,
                c::snapshotVideo, c::startLocalAudio, c::muteRemoteAudio, c::setRemoteAudioVolume,
                c::setAudioCaptureVolume, c::setAudioPlayoutVolume, c::enableAudioVolumeEvaluation,
                c::startAudioRecording, c::setCameraFocusPosition, c::setSystemVolumeType, c::setAudioRoute,
                c::setBeautyStyle, c::setBeautyLevel, c::setWhitenessLevel, c::setRuddyLevel, c::setFilter,
                c::setFilterStrength, c::setWatermark, c::setVoiceEarMonitorVolume, c::setVoiceReverbType,
                c::setVoiceChangerType, c::setVoiceCaptureVolume, c::startPlayMusic, c::stopPlayMusic,
                c::pausePlayMusic, c::resumePlayMusic, c::setMusicPublishVolume, c::setMusicPlayoutVolume,
                c::setAllMusicVolume, c::setMusicPitch, c::setMusicSpeedRate, c::getMusicCurrentPosInMS,
                c::seekMusicToPosInMS, c::getMusicDurationInMS, c::sendCustomCmdMsg, c::sendSEIMsg, c::setCameraZoomRatio};
        for (int i = 0; i < calls.length; i++) {
            JSONObject r = reply(calls[i]);
            // The index i in the message shows which entry failed; each must give code 110 and a
            // msg ending in the required-parameter suffix.
            assertEquals(i + ": " + r, 110, r.get("code"));
            assertTrue(i + ": " + r, r.getString("msg").endsWith("参数为必填"));
        }
        // setMusicListener with no id sends no reply at all.
        assertNull(reply(c::setMusicListener));
        // These calls are refused with LICENCE even when their parameters are present.
        assertEquals(o("code", 110, "msg", LICENCE), reply(c::updateRemoteView, "userId", "bob"));
        assertEquals(o("code", 110, "msg", LICENCE),
                reply(c::enterRoom, "sdkAppId", 1, "userId", "a", "roomId", 1, "userSig", "s", "strRoomId", "r"));
    }

    private String image() throws Exception {
        File file = new File(doc, "red.png");
        // A 4x4 opaque red ARGB bitmap saved as a PNG, used by the filter, mute-image and
        // watermark calls.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A mono 16-bit 8 kHz WAV file of the given length. */
    private String wav(int ms) throws Exception {
        File file = new File(doc, "music.wav");
        // 8000 samples per second at 2 bytes each is 16 bytes per ms, so 1500 ms gives 24000 data
        // bytes.
        int data = ms * 16;
        // RandomAccessFile writes ints big-endian, so every field goes through
        // Integer.reverseBytes to get WAV's little-endian order.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeBytes("RIFF");
            // The RIFF size covers the 36 header bytes after this field plus the data.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Written little-endian this gives 01 00 01 00: audio format 1 (PCM) followed by 1
            // channel.
            out.writeInt(Integer.reverseBytes(0x00010001));
            out.writeInt(Integer.reverseBytes(8000));
            // Byte rate is 8000 samples per second times 2 bytes, which is 16000.
            out.writeInt(Integer.reverseBytes(16000));
            // Written little-endian this gives 02 00 10 00: block align 2 followed by 16 bits per
            // sample.
            out.writeInt(Integer.reverseBytes(0x00100002));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            // All-zero samples, so the file plays as silence for the given length.
            out.write(new byte[data]);
        }
        return file.getPath();
    }
}
