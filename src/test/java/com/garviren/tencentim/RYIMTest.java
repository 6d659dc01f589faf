/*
 * Drives each RYIM bridge method as a BiConsumer that takes a JSON argument object and a Replies
 * callback, under Robolectric with an Activity-backed WXSDKInstance, and asserts on the JSON the
 * method hands back. setUp starts a local token server once per JVM and points the "sdktoken.url"
 * system property at it, then builds a fresh RYIM, a temporary docPath and per-run user ids. Most
 * tests call init and login first, and switch users with as (logout, then login), so state written
 * under one user is read back under another. Listener replies are awaited by eventType with
 * Replies.event, while one-shot calls are read with last().
 */
package com.garviren.tencentim;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garviren.Replies;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

import sdktoken.SdkTokenServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * RYIM's calls, from init to the downloads, through the module as the host joins it, on the
 * in-memory IM stand-in, and the rules they rest on. The stand-in's store lives as long as the
 * process, so each test names its own users.
 */
@RunWith(RobolectricTestRunner.class)
public class RYIMTest {
    /**
     * The exact refusal reply the offline-push and download calls give, always paired with code
     * 110 and compared as a whole object.
     */
    private static final String LICENCE = "您未注册sdktoken平台应用, 请先开通";
    /**
     * Compared with assertEquals, so a reply that carries any key besides status fails the
     * comparison; calls that return data are checked field by field instead.
     */
    private static final JSONObject OK = o("status", true);
    /**
     * Static because JUnit makes a new instance for every test method; together with the class
     * lock in setUp it makes the token server start once for the whole JVM.
     */
    private static boolean started;
    /**
     * Counts setUp calls across instances; mixed into the user ids with a nanoTime stamp.
     */
    private static int runs;

    /**
     * Replaced in every setUp, so module state such as listeners and the login never carries over
     * from one test to the next.
     */
    private RYIM im;
    /**
     * Passed as docPath to init; richMessages also writes its source image here and finds the
     * downloaded copy under it.
     */
    private File doc;
    private String alice;
    private String bob;
    private String carol;
    private String dave;

    @Before
    public void setUp() throws Exception {
        // The class lock keeps two instances set up at once from both seeing started as false and
        // starting two servers.
        synchronized (RYIMTest.class) {
            if (!started) {
                // The port is read back from the started server's address rather than assumed, so
                // whatever port it bound goes into the URL; this happens before any RYIM is built.
                System.setProperty("sdktoken.url", "http://localhost:" + SdkTokenServer.start(0).getAddress().getPort());
                started = true;
            }
        }
        // setup() takes the Activity through its create, start and resume steps so the
        // WXSDKInstance gets a live context.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        im = new RYIM();
        // Set on the field directly, before any call, since nothing else hands the module its
        // instance here.
        im.mWXSDKInstance = new WXSDKInstance(a);
        doc = Files.createTempDirectory("im-doc").toFile();
        // The run number plus the base-36 nanoTime gives a suffix such as "_3_" followed by the
        // time digits, so the third setUp yields ids like alice_3_… that no earlier test in the
        // process used.
        String run = "_" + (++runs) + "_" + Long.toString(System.nanoTime(), 36);
        alice = "alice" + run;
        bob = "bob" + run;
        carol = "carol" + run;
        dave = "dave" + run;
    }

    /**
     * Reads the arguments as key, value pairs: o("a", 1, "b", 2) gives {"a":1,"b":2}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key, a non-String key throws
     * ClassCastException, and no arguments give the empty object used for calls without
     * parameters.
     */
    static JSONObject o(Object... kv) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            json.put((String) kv[i], kv[i + 1]);
        }
        return json;
    }

    /**
     * Nested objects built with o stay JSONObjects, so a whole expected array can be compared with
     * assertEquals against a reply's array.
     */
    static JSONArray arr(Object... items) {
        return new JSONArray(Arrays.asList(items));
    }

    /**
     * The method runs on the calling thread, so the returned Replies already holds every reply
     * given before it returned; listener registrations keep the same Replies and it goes on
     * collecting events delivered later with invokeAndKeepAlive.
     */
    static Replies call(BiConsumer<JSONObject, JSCallback> method, Object... kv) {
        Replies replies = new Replies();
        method.accept(o(kv), replies);
        return replies;
    }

    /**
     * Takes the final reply, which for sendMessage is the closing onSuccess after any progress
     * replies; if the method gave no reply, last() is null and any chained getter throws
     * NullPointerException.
     */
    static JSONObject reply(BiConsumer<JSONObject, JSCallback> method, Object... kv) {
        return call(method, kv).last();
    }

    /**
     * getIntValue yields 0 when the key is absent, so a success reply, which has no code, reads as
     * 0.
     */
    static int code(JSONObject reply) {
        return reply.getIntValue("code");
    }

    /**
     * The same app id and docPath every time; initSdkInfoAndListener and the download test call
     * init again on an already initialised module.
     */
    private void init() {
        assertEquals(OK, reply(im::init, "sdkAppId", 1400000001, "docPath", doc.getPath()));
    }

    /**
     * Any non-empty userSig is accepted here; loginSession shows an empty one is refused with
     * 70001.
     */
    private void login(String user) {
        assertEquals(OK, reply(im::login, "userId", user, "userSig", "sig"));
    }

    /** Logs whoever is in out, and the user in. */
    private void as(String user) {
        // The logout reply is not checked, since the first as in a test may run with nobody logged
        // in.
        call(im::logout);
        login(user);
    }

    /**
     * Leaves the user logged in, so callers follow with as. In the friend tests, allowType 0 lets
     * addFriend succeed at once, 1 leaves a pending application and 2 refuses outright.
     */
    private void allow(String user, int allowType) {
        as(user);
        assertEquals(OK, reply(im::setSelfInfo, "allowType", allowType));
    }

    /**
     * Replies newest first: after sending one, two and three, count 2 gives three then two.
     */
    private JSONArray history(String userId, int count) {
        return reply(im::getC2CHistoryMessageList, "userId", userId, "count", count, "isDownload", false).getJSONArray("messageList");
    }

    private static String text(JSONArray messages, int i) {
        return messages.getJSONObject(i).getJSONObject("elem").getString("text");
    }

    /**
     * Only the first entry is read, so callers pass a single msgId.
     */
    private JSONObject found(String msgId) {
        return reply(im::findMessages, "msgIdList", arr(msgId)).getJSONArray("messageList").getJSONObject(0);
    }

    @Test
    public void initSdkInfoAndListener() throws Exception {
        // Without docPath init is refused with 110 before sdkAppId is looked at.
        assertEquals(110, code(reply(im::init, "sdkAppId", 1400000001)));
        // An sdkAppId of 0 passes the parameter check but gets 911 with its message.
        assertEquals(o("code", 911, "msg", "初始化失败"), reply(im::init, "sdkAppId", 0, "docPath", doc.getPath()));
        // Registered before init so the connection events that init raises reach it.
        Replies sdk = call(im::setSDKListener);
        init();
        assertNotNull(sdk.event("onConnecting"));
        assertNotNull(sdk.event("onConnectSuccess"));
        assertTrue(reply(im::getVersion).getString("version").length() > 0);
        long now = System.currentTimeMillis() / 1000;
        // serverTime is in seconds; two seconds of slack covers the gap between the two clock
        // reads.
        assertTrue(Math.abs(reply(im::getServerTime).getLongValue("serverTime") - now) <= 2);
        // Counts what the listener heard so far; after removeSDKListener a second init must add
        // nothing to it.
        int heard = sdk.all.size();
        assertEquals(OK, reply(im::removeSDKListener));
        init();
        assertEquals(heard, sdk.all.size());
        assertEquals(OK, reply(im::destroy));
        // After destroy, login is refused with 6013 even with valid parameters.
        assertEquals(6013, code(reply(im::login, "userId", alice, "userSig", "sig")));
    }

    @Test
    public void loginSession() {
        init();
        // Logged out first so the status checks start from no session.
        call(im::logout);
        assertEquals(o("code", 110, "msg", "userId参数为必填"), reply(im::login, "userSig", "sig"));
        assertEquals(o("code", 110, "msg", "userSig参数为必填"), reply(im::login, "userId", alice));
        // The empty signature is refused, and the next line shows it leaves the status at 2, the
        // same as logged out.
        assertEquals(70001, code(reply(im::login, "userId", alice, "userSig", "")));
        assertEquals(o("status", true, "loginStatus", 2), reply(im::getLoginStatus));
        login(alice);
        assertEquals(o("status", true, "userId", alice), reply(im::getLoginUser));
        assertEquals(o("status", true, "loginStatus", 0), reply(im::getLoginStatus));
        assertEquals(OK, reply(im::logout));
        assertEquals(o("status", true, "loginStatus", 2), reply(im::getLoginStatus));
        // With no session, getLoginUser gives 911 rather than an empty user id.
        assertEquals(911, code(reply(im::getLoginUser)));
    }

    @Test
    public void simpleMessages() throws Exception {
        init();
        login(alice);
        Replies heard = call(im::setSimpleMsgListener);
        // The registration itself replies OK on the listener callback, so that reply is one of the
        // five counted below.
        assertEquals(OK, heard.last());
        assertEquals(OK, reply(im::sendC2CTextMessage, "userId", bob, "text", "hi bob"));
        assertEquals(OK, reply(im::sendC2CTextMessage, "userId", alice, "text", "note to self"));
        assertEquals(OK, reply(im::sendC2CCustomMessage, "userId", alice, "customMsg", "{\"k\":1}"));
        String group = reply(im::createGroup, "groupType", "Meeting", "groupName", "M").getString("groupId");
        assertEquals(OK, reply(im::sendGroupTextMessage, "groupId", group, "text", "hello all"));
        assertEquals(OK, reply(im::sendGroupCustomMessage, "groupId", group, "customMsg", "ping", "priority", 1));
        // Five replies: the registration OK plus four messages alice receives herself, the C2C
        // text and custom messages to her own id and the two group messages in her own group. The
        // text to bob is not heard, since she is not bob.
        assertEquals(5, heard.all.size());
        // event returns the first match, which is the note to self, because the message to bob
        // produced no reply on this listener.
        JSONObject toSelf = heard.event("onRecvC2CTextMessage");
        assertEquals("note to self", toSelf.getString("text"));
        assertEquals(alice, toSelf.getJSONObject("sender").getString("userId"));
        assertEquals("{\"k\":1}", heard.event("onRecvC2CCustomMessage").getString("customData"));
        assertEquals(group, heard.event("onRecvGroupTextMessage").getString("groupId"));
        assertEquals("ping", heard.event("onRecvGroupCustomMessage").getString("customData"));
        assertEquals(10010, code(reply(im::sendGroupTextMessage, "groupId", "no-such-group", "text", "x")));
        // Without userId the send is refused with 110.
        assertEquals(110, code(reply(im::sendC2CTextMessage, "text", "nobody")));
        assertEquals(OK, reply(im::removeSimpleMsgListener));
        // After removal a message to self no longer reaches the old callback, so the count stays
        // at five.
        reply(im::sendC2CTextMessage, "userId", alice, "text", "unheard");
        assertEquals(5, heard.all.size());
    }

    @Test
    public void signaling() throws Exception {
        init();
        login(alice);
        // The listener set while alice is logged in stays on the module through as, so it receives
        // events for whichever user is logged in.
        Replies signals = call(im::setSignalingListener);
        String invite = reply(im::invite, "invitee", bob, "data", "call?").getString("inviteId");
        assertNotNull(invite);
        // Omitting data is refused even though invitee is present; the message names both
        // parameters.
        assertEquals(o("code", 110, "msg", "invitee和data为必填参数"), reply(im::invite, "invitee", bob));
        as(bob);
        // The invitation is delivered once bob logs in, not while alice still holds the session.
        JSONObject received = signals.event("onReceiveNewInvitation");
        assertEquals(invite, received.getString("inviteId"));
        assertEquals(alice, received.getString("inviter"));
        // The invitation is also stored as the newest message in bob's history with alice, and
        // getSignalingInfo reads it back by that message's id.
        JSONObject info = reply(im::getSignalingInfo, "msgId", history(alice, 1).getJSONObject(0).getString("msgId")).getJSONObject("signalingInfo");
        assertEquals(invite, info.getString("inviteId"));
        assertEquals(arr(bob), info.getJSONArray("inviteeList"));
        assertEquals(OK, reply(im::accept, "inviteId", invite, "data", "sure"));
        // Once accepted, the same invitation can no longer be rejected and gives 6020.
        assertEquals(6020, code(reply(im::reject, "inviteId", invite, "data", "too late")));
        as(alice);
        assertEquals(bob, signals.event("onInviteeAccepted").getString("invitee"));
        String second = reply(im::invite, "invitee", bob, "data", "again?").getString("inviteId");
        assertEquals(OK, reply(im::cancel, "inviteId", second, "data", "never mind"));
        // Bob is made a member so that inviteInGroup can name him.
        String group = reply(im::createGroupWithMemberList, "groupInfo", o("groupType", "Work", "groupName", "W"),
                "memberList", arr(o("userId", bob))).getString("groupId");
        String third = reply(im::inviteInGroup, "groupId", group, "inviteeList", arr(bob), "data", "meet").getString("inviteId");
        as(bob);
        // The cancelled second invitation is reported to bob when he logs in again.
        assertEquals(second, signals.event("onInvitationCancelled").getString("inviteId"));
        assertEquals(OK, reply(im::reject, "inviteId", third, "data", "busy"));
        String pushed = "pushed" + bob;
        // Registers an invitation that did not come through the listener, under an id chosen here
        // and with an empty groupId, after which accept finds it like any other.
        assertEquals(OK, reply(im::addInvitedSignaling, "inviteId", pushed, "groupId", "", "inviter", alice,
                "inviteeList", arr(bob), "data", "d", "timeout", 30, "actionType", 0));
        assertEquals(OK, reply(im::accept, "inviteId", pushed, "data", "ok"));
        // An unknown msgId gives 911 with its message rather than an empty signalingInfo.
        assertEquals(o("code", 911, "msg", "msgId参数值非法"), reply(im::getSignalingInfo, "msgId", "unknown"));
        as(alice);
        // Bob's rejection of the group invitation reaches alice on her next login.
        assertEquals(third, signals.event("onInviteeRejected").getString("inviteId"));
        assertEquals(OK, reply(im::removeSignalingListener));
    }

    @Test
    public void richMessages() throws Exception {
        init();
        login(alice);
        Replies heard = call(im::setAdvancedMsgListener);
        File png = new File(doc, "pic.png");
        // A 6 by 4 pixel PNG; its width reappears in the sent message's first imageList entry.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        String key = reply(im::createImageMessage, "img", png.getPath()).getString("messageKey");
        Replies sent = call(im::sendMessage, "messageKey", key, "receiver", alice);
        // sendMessage replies progress first and the result last; the reply before onSuccess
        // reports progress 100.
        assertEquals(100, sent.all.get(sent.all.size() - 2).getIntValue("progress"));
        assertEquals("onSuccess", sent.last().getString("eventType"));
        JSONObject thumb = sent.last().getJSONObject("message").getJSONObject("elem").getJSONArray("imageList").getJSONObject(0);
        assertEquals(6, thumb.getIntValue("width"));
        JSONObject got = heard.event("onRecvNewMessage");
        // The received image message has elemType 3, as against 2 for custom, 4 sound, 5 video and
        // 8 face below.
        assertEquals(3, got.getIntValue("elemType"));
        // The received message carries the state of an automatic download, keyed "0", which
        // completes before the event is read.
        assertEquals("onSuccess", got.getJSONObject("download").getJSONObject("0").getString("eventType"));
        // Downloads are saved under docPath in tencentIM/download, named by the image's uuid, and
        // must be byte-for-byte the source file.
        File downloaded = new File(doc, "tencentIM/download/" + thumb.getString("uuid"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(downloaded.toPath()));
        // A path to a missing file makes message creation fail with 911.
        assertEquals(o("code", 911, "msg", "创建消息失败"), reply(im::createImageMessage, "img", new File(doc, "none.png").getPath()));
        // A messageKey that no create call returned is refused with 6017.
        assertEquals(6017, code(reply(im::sendMessage, "messageKey", "unknown", "receiver", alice)));

        // The at-list given as userIdList comes back as groupAtUserList on the created message.
        assertEquals(arr(bob), reply(im::createTextAtMessage, "text", "@bob", "userIdList", arr(bob)).getJSONObject("message").getJSONArray("groupAtUserList"));
        assertEquals(2, reply(im::createCustomMessage, "customMsg", "c").getJSONObject("message").getIntValue("elemType"));
        // Sound and video messages are created from the PNG path; only the elemType is checked,
        // not the file contents.
        assertEquals(4, reply(im::createSoundMessage, "path", png.getPath(), "duration", 3).getJSONObject("message").getIntValue("elemType"));
        assertEquals(5, reply(im::createVideoMessage, "videoFilePath", png.getPath(), "type", "mp4", "duration", 2, "snapshotPath", png.getPath())
                .getJSONObject("message").getIntValue("elemType"));
        String fileKey = reply(im::createFileMessage, "filePath", png.getPath(), "fileName", "pic.png").getString("messageKey");
        // Only status is compared, because the final reply also carries the sent message.
        assertEquals(OK.getBoolean("status"), call(im::sendMessage, "messageKey", fileKey, "receiver", bob).last().getBoolean("status"));
        assertEquals(8, reply(im::createFaceMessage, "index", 3, "dataMsg", "smile").getJSONObject("message").getIntValue("elemType"));
        String where = reply(im::createLocationMessage, "desc", "Peak", "longitude", 8.5, "latitude", 47.3).getString("messageKey");
        JSONObject location = call(im::sendMessage, "messageKey", where, "receiver", bob).last().getJSONObject("message");
        assertEquals("Peak", location.getJSONObject("elem").getString("desc"));
        String id = location.getString("msgId");
        // Forwarding is by msgId of an existing message and produces a new messageKey that must
        // still be sent.
        String forward = reply(im::createForwardMessage, "msgId", id).getString("messageKey");
        JSONObject forwarded = call(im::sendMessage, "messageKey", forward, "receiver", carol).last().getJSONObject("message");
        assertEquals("Peak", forwarded.getJSONObject("elem").getString("desc"));
        // The forwarded copy keeps the content but gets a msgId of its own.
        assertTrue(!id.equals(forwarded.getString("msgId")));
        assertNotNull(reply(im::createMergerMessage, "msgIdList", arr(id), "title", "t", "abstractList", arr("a"), "compatibleText", "c").getString("messageKey"));
        // An unknown msgId gives 911 when forwarding.
        assertEquals(o("code", 911, "msg", "msgId参数值非法"), reply(im::createForwardMessage, "msgId", "unknown"));
    }

    @Test
    public void receiveOptions() {
        init();
        login(alice);
        assertEquals(OK, reply(im::setC2CReceiveMessageOpt, "userIdList", arr(bob), "opt", 1));
        JSONArray infos = reply(im::getC2CReceiveMessageOpt, "userIdList", arr(bob, carol)).getJSONArray("infoList");
        // Results come back in request order, and carol, who was never set, reports opt 0.
        assertEquals(o("userId", bob, "opt", 1), infos.getJSONObject(0));
        assertEquals(o("userId", carol, "opt", 0), infos.getJSONObject(1));
        as(bob);
        // With opt 1 set for bob, his message to alice still sends successfully on his side.
        assertEquals(OK, reply(im::sendC2CTextMessage, "userId", alice, "text", "not received"));
        as(alice);
        // Alice has no conversation with bob afterwards, so lookup gives 6020.
        assertEquals(6020, code(reply(im::getConversation, "conversationId", "c2c_" + bob)));
        String group = reply(im::createGroup, "groupType", "Meeting", "groupName", "M").getString("groupId");
        assertEquals(OK, reply(im::setGroupReceiveMessageOpt, "groupId", group, "opt", 2));
        // Alice's only group in this test, since her id is new to this run, so index 0 is the one
        // just changed.
        assertEquals(2, reply(im::getJoinedGroupList).getJSONArray("groupList").getJSONObject(0).getIntValue("recvOpt"));
        assertEquals(10010, code(reply(im::setGroupReceiveMessageOpt, "groupId", "no-such-group", "opt", 1)));
        // Without opt the call is refused with 110.
        assertEquals(110, code(reply(im::setC2CReceiveMessageOpt, "userIdList", arr(bob))));
    }

    @Test
    public void historyAndLocalStorage() {
        init();
        login(alice);
        for (String text : new String[] {"one", "two", "three"}) {
            reply(im::sendC2CTextMessage, "userId", bob, "text", text);
        }
        JSONArray latest = history(bob, 2);
        assertEquals("three", text(latest, 0));
        assertEquals("two", text(latest, 1));
        String three = latest.getJSONObject(0).getString("msgId");
        String two = latest.getJSONObject(1).getString("msgId");
        // msgId is an exclusive cursor: with two as the cursor and count 5, only the older message
        // one is left.
        JSONArray older = reply(im::getC2CHistoryMessageList, "userId", bob, "count", 5, "msgId", two).getJSONArray("messageList");
        assertEquals(1, older.size());
        String one = older.getJSONObject(0).getString("msgId");
        // getType 1 pages the other way, giving the messages newer than one, oldest first: two,
        // then three.
        JSONArray newer = reply(im::getHistoryMessageList, "getType", 1, "count", 5, "userId", bob, "msgId", one).getJSONArray("messageList");
        assertEquals("two", text(newer, 0));
        assertEquals("three", text(newer, 1));
        // A cursor msgId that does not exist gives 911 rather than an empty page.
        assertEquals(o("code", 911, "msg", "msgId参数值非法"), reply(im::getC2CHistoryMessageList, "userId", bob, "count", 5, "msgId", "unknown"));

        assertEquals(OK, reply(im::revokeMessage, "msgId", two));
        // A revoked message stays findable with status 4.
        assertEquals(4, found(two).getIntValue("status"));
        assertEquals(o("code", 911, "msg", "撤回消息不存在"), reply(im::revokeMessage, "msgId", "unknown"));
        assertEquals(OK, reply(im::deleteMessageFromLocalStorage, "msgId", one));
        assertEquals(OK, reply(im::deleteMessages, "msgIdList", arr(three)));
        // With one and three both deleted, the lookup gives 911 instead of an empty list.
        assertEquals(o("code", 911, "msg", "查找消息不存在"), reply(im::findMessages, "msgIdList", arr(one, three)));

        String key = reply(im::createTextMessage, "text", "imported").getString("messageKey");
        // The inserted message takes bob as sender, so it reads back as not from the logged-in
        // user even though alice inserted it.
        String imported = reply(im::insertC2CMessageToLocalStorage, "messageKey", key, "userId", bob, "sender", bob).getString("msgId");
        assertEquals(bob, found(imported).getString("sender"));
        assertEquals(false, found(imported).getBoolean("isSelf"));
        String group = reply(im::createGroup, "groupType", "Meeting", "groupName", "M").getString("groupId");
        String noteKey = reply(im::createTextMessage, "text", "note").getString("messageKey");
        // The same insert works for a group, with the sender named explicitly.
        assertNotNull(reply(im::insertGroupMessageToLocalStorage, "messageKey", noteKey, "groupId", group, "sender", alice).getString("msgId"));
        assertEquals("note", text(reply(im::getGroupHistoryMessageList, "groupId", group, "count", 5).getJSONArray("messageList"), 0));
        assertEquals(OK, reply(im::markGroupMessageAsRead, "groupId", group));

        as(bob);
        // Bob marking his chat with alice read is what sets isPeerRead on alice's side below.
        assertEquals(OK, reply(im::markC2CMessageAsRead, "userId", alice));
        // Without userId the call is refused with 110.
        assertEquals(110, code(reply(im::markC2CMessageAsRead)));
        as(alice);
        // The flag shows on two, which was revoked earlier, so revoking does not stop it being
        // marked read.
        assertEquals(true, found(two).getBoolean("isPeerRead"));
    }

    @Test
    public void groups() throws Exception {
        init();
        login(alice);
        Replies events = call(im::setGroupListener);
        // An explicit groupId is used as given; it includes alice's id so no other run collides
        // with it.
        String hikers = reply(im::createGroup, "groupType", "Public", "groupName", "Hikers", "groupId", "hikers" + alice).getString("groupId");
        assertEquals(hikers, events.event("onGroupCreated").getString("groupId"));
        // Reusing an existing groupId is refused with 10021.
        assertEquals(10021, code(reply(im::createGroup, "groupType", "Public", "groupName", "Again", "groupId", hikers)));
        String team = reply(im::createGroupWithMemberList, "groupInfo", o("groupType", "Work", "groupName", "Team", "notification", "hi"),
                "memberList", arr(o("userId", bob, "role", 0))).getString("groupId");
        assertEquals(OK, reply(im::setGroupInfo, "groupId", hikers, "groupName", "Hill walkers", "introduction", "weekly"));
        // The change event carries the changed fields in infoList; the first is the new name.
        assertEquals("Hill walkers", events.event("onGroupInfoChanged").getJSONArray("infoList").getJSONObject(0).getString("value"));
        // Each requested id gets its own entry in request order, so the unknown one reports 10010
        // without failing the whole call.
        JSONArray results = reply(im::getGroupsInfo, "groupIdList", arr(hikers, "ghost")).getJSONArray("groupResultList");
        assertEquals("Hill walkers", results.getJSONObject(0).getJSONObject("groupInfo").getString("groupName"));
        assertEquals("weekly", results.getJSONObject(0).getJSONObject("groupInfo").getString("introduction"));
        assertEquals(10010, results.getJSONObject(1).getIntValue("resultCode"));
        assertEquals(2, reply(im::getJoinedGroupList).getJSONArray("groupList").size());
        // The owner may not quit her own group and gets 10007; below, the member bob may quit but
        // not dismiss.
        assertEquals(10007, code(reply(im::quitGroup, "groupId", team)));
        as(bob);
        JSONArray bobs = reply(im::getJoinedGroupList).getJSONArray("groupList");
        assertEquals(1, bobs.size());
        assertEquals("hi", bobs.getJSONObject(0).getString("notification"));
        assertEquals(10007, code(reply(im::dismissGroup, "groupId", team)));
        assertEquals(OK, reply(im::quitGroup, "groupId", team));
        assertEquals(0, reply(im::getJoinedGroupList).getJSONArray("groupList").size());
        assertEquals(110, code(reply(im::quitGroup)));
        as(alice);
        // Only the owner may dismiss; afterwards the group is reported unknown with 10010.
        assertEquals(OK, reply(im::dismissGroup, "groupId", team));
        assertEquals(10010, reply(im::getGroupsInfo, "groupIdList", arr(team)).getJSONArray("groupResultList").getJSONObject(0).getIntValue("resultCode"));
        assertEquals(OK, reply(im::removeGroupListener));
    }

    @Test
    public void groupAttributes() throws Exception {
        init();
        login(alice);
        Replies events = call(im::setGroupListener);
        String room = reply(im::createGroup, "groupType", "AVChatRoom", "groupName", "Live").getString("groupId");
        // initGroupAttributes takes a plain key to value object, while setGroupAttributes below
        // takes an array of key and value pairs.
        assertEquals(OK, reply(im::initGroupAttributes, "groupId", room, "attributeList", o("trail", "north", "km", "12")));
        assertEquals("north", events.event("onGroupAttributeChanged").getJSONObject("attributes").getString("trail"));
        assertEquals(OK, reply(im::setGroupAttributes, "groupId", room, "attributeList", arr(o("key", "km", "value", "15"))));
        // Attributes come back in insertion order, and the update to km changed its value in place
        // without moving it behind trail.
        assertEquals(arr(o("key", "trail", "value", "north"), o("key", "km", "value", "15")),
                reply(im::getGroupAttributes, "groupId", room).getJSONArray("attributeList"));
        assertEquals(OK, reply(im::deleteGroupAttributes, "groupId", room, "keyList", arr("trail")));
        // keyList filters the result, and keys already deleted are skipped rather than reported.
        assertEquals(arr(o("key", "km", "value", "15")), reply(im::getGroupAttributes, "groupId", room, "keyList", arr("trail", "km")).getJSONArray("attributeList"));
        // With no keyList, every attribute is deleted.
        assertEquals(OK, reply(im::deleteGroupAttributes, "groupId", room));
        assertEquals(0, reply(im::getGroupAttributes, "groupId", room).getJSONArray("attributeList").size());
        // Alice, the creator, is the only member online.
        assertEquals(o("status", true, "count", 1), reply(im::getGroupOnlineMemberCount, "groupId", room));
        assertEquals(10010, code(reply(im::getGroupAttributes, "groupId", "no-such-group")));
        // Without groupId the count is refused with 110.
        assertEquals(110, code(reply(im::getGroupOnlineMemberCount)));
    }

    @Test
    public void groupMembers() {
        init();
        login(alice);
        String team = reply(im::createGroupWithMemberList, "groupInfo", o("groupType", "Work", "groupName", "Team"),
                "memberList", arr(o("userId", carol, "role", 1), o("userId", dave, "role", 0))).getString("groupId");
        // Filter 0 returns every member: the two listed plus the creator, with the owner first.
        JSONArray all = reply(im::getGroupMemberList, "groupId", team, "filter", 0, "nextSeq", 0).getJSONArray("memberList");
        assertEquals(3, all.size());
        // Both facts go into one object so a failure shows owner and admin together.
        assertEquals(o("owner", alice, "admin", carol), o("owner", all.getJSONObject(0).getString("userId"), "admin", members(team, 2).get(0)));
        assertEquals(OK, reply(im::muteGroupMember, "groupId", team, "userId", dave, "seconds", 60));
        JSONObject muted = reply(im::getGroupMembersInfo, "groupId", team, "memberList", arr(dave)).getJSONArray("memberList").getJSONObject(0);
        // muteUntil is in seconds, so it is compared with the current time divided by 1000.
        assertTrue(muted.getLongValue("muteUntil") > System.currentTimeMillis() / 1000);
        as(dave);
        // A muted member's group message is refused with 10017.
        assertEquals(10017, code(reply(im::sendGroupTextMessage, "groupId", team, "text", "can I speak?")));
        // An ordinary member may not mute others and gets 10007.
        assertEquals(10007, code(reply(im::muteGroupMember, "groupId", team, "userId", carol, "seconds", 60)));
        as(alice);
        assertEquals(OK, reply(im::setGroupMemberInfo, "groupId", team, "info", o("userId", alice, "nameCard", "Boss")));
        assertEquals("Boss", reply(im::getGroupMembersInfo, "groupId", team, "memberList", arr(alice)).getJSONArray("memberList").getJSONObject(0).getString("nameCard"));
        // Per-user results in request order: bob is newly added with 1, and dave, already a
        // member, gets 2.
        assertEquals(arr(o("result", 1, "userId", bob), o("result", 2, "userId", dave)),
                reply(im::inviteUserToGroup, "groupId", team, "userIdList", arr(bob, dave)).getJSONArray("resultList"));
        // The same codes for kicking: bob removed with 1, and zed, never a member, 2.
        assertEquals(arr(o("result", 1, "userId", bob), o("result", 2, "userId", "zed")),
                reply(im::kickGroupMember, "groupId", team, "memberList", arr(bob, "zed"), "reason", "bye").getJSONArray("resultList"));
        assertEquals(OK, reply(im::setGroupMemberRole, "groupId", team, "userId", dave, "role", 1));
        assertEquals(Arrays.asList(carol, dave), members(team, 2));
        // Transferring ownership makes carol the only member under filter 3.
        assertEquals(OK, reply(im::transferGroupOwner, "groupId", team, "userId", carol));
        assertEquals(Arrays.asList(carol), members(team, 3));
        // Without role the call is refused with 110.
        assertEquals(110, code(reply(im::setGroupMemberRole, "groupId", team, "userId", dave)));
    }

    /** The user ids of the group's members that the filter (1 ordinary, 2 admins, 3 owner) selects. */
    private java.util.List<String> members(String group, int filter) {
        JSONArray list = reply(im::getGroupMemberList, "groupId", group, "filter", filter, "nextSeq", 0).getJSONArray("memberList");
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.getJSONObject(i).getString("userId"));
        }
        return ids;
    }

    @Test
    public void groupApplications() {
        init();
        login(alice);
        // A Public group created with no groupAddOpt makes joiners apply rather than enter;
        // groupAddOptionDecidesHowOneJoins shows the contrast.
        String hikers = reply(im::createGroup, "groupType", "Public", "groupName", "Hikers").getString("groupId");
        as(bob);
        // joinGroup replies OK while the request only waits for approval.
        assertEquals(OK, reply(im::joinGroup, "groupId", hikers, "msg", "let me in"));
        as(carol);
        assertEquals(OK, reply(im::joinGroup, "groupId", hikers, "msg", "me too"));
        as(alice);
        JSONObject list = reply(im::getGroupApplicationList);
        // Both join requests are unread until setGroupApplicationRead.
        assertEquals(2, list.getIntValue("unreadCount"));
        JSONObject first = list.getJSONArray("applicationList").getJSONObject(0);
        assertEquals(bob, first.getString("fromUser"));
        assertEquals("let me in", first.getString("requestMsg"));
        // index refers to a position in the list fetched just before; bob's request is first.
        assertEquals(OK, reply(im::acceptGroupApplication, "index", 0, "reason", "welcome"));
        assertEquals(OK, reply(im::refuseGroupApplication, "index", 1, "reason", "full"));
        // An application already handled cannot be accepted again and gives 6020.
        assertEquals(6020, code(reply(im::acceptGroupApplication, "index", 0, "reason", "again")));
        assertEquals(OK, reply(im::setGroupApplicationRead));
        list = reply(im::getGroupApplicationList);
        assertEquals(0, list.getIntValue("unreadCount"));
        // The accepted application reports handleResult 0 and the refused one 1, and both stay in
        // the list.
        assertEquals(o("accepted", 0, "refused", 1), o("accepted", list.getJSONArray("applicationList").getJSONObject(0).getIntValue("handleResult"),
                "refused", list.getJSONArray("applicationList").getJSONObject(1).getIntValue("handleResult")));
        // Only bob joined; carol's refused request added no member.
        assertEquals(Arrays.asList(alice, bob), members(hikers, 0));
        // Accepting again without a reason gives 911.
        assertEquals(911, code(reply(im::acceptGroupApplication, "index", 0)));
    }

    @Test
    public void offlinePush() {
        init();
        login(alice);
        // Both push calls give the same licence refusal, compared whole.
        assertEquals(o("code", 110, "msg", LICENCE), reply(im::setOfflinePushConfig, "businessId", 1, "deviceToken", "token"));
        assertEquals(o("code", 110, "msg", LICENCE), reply(im::setOfflinePushSettings, "businessId", 1, "deviceToken", "token"));
        assertEquals(OK, reply(im::doBackground, "unreadCount", 3));
        // Without unreadCount doBackground is refused with 110.
        assertEquals(110, code(reply(im::doBackground)));
        assertEquals(OK, reply(im::doForground));
        call(im::logout);
        // With nobody logged in, doForground gives 6014.
        assertEquals(6014, code(reply(im::doForground)));
    }

    @Test
    public void conversations() throws Exception {
        init();
        login(alice);
        assertEquals(OK, reply(im::sendC2CTextMessage, "userId", bob, "text", "hi bob"));
        as(bob);
        // Registered as bob, so new conversations of bob's are reported on it.
        Replies events = call(im::setConversationListener);
        JSONArray list = reply(im::getConversationList, "nextSeq", 0, "count", 10).getJSONArray("conversationList");
        assertEquals(1, list.size());
        JSONObject withAlice = list.getJSONObject(0);
        assertEquals("c2c_" + alice, withAlice.getString("conversationId"));
        assertEquals(1, withAlice.getIntValue("unreadCount"));
        assertEquals("hi bob", withAlice.getJSONObject("lastMessage").getJSONObject("elem").getString("text"));
        // total is compared as 1L because a Long and an Integer are never equal inside the
        // JSONObject comparison.
        assertEquals(o("status", true, "total", 1L), reply(im::getTotalUnreadMessageCount));
        assertEquals(OK, reply(im::setConversationDraft, "conversationId", "c2c_" + alice, "draftText", "later"));
        assertEquals("later", reply(im::getConversation, "conversationId", "c2c_" + alice).getJSONObject("conversation").getString("draftText"));
        reply(im::sendC2CTextMessage, "userId", carol, "text", "yo");
        assertEquals("c2c_" + carol, events.event("onNewConversation").getJSONArray("conversationList").getJSONObject(0).getString("conversationId"));
        // The list is ordered by latest message, so the new chat with carol comes first.
        assertEquals("c2c_" + carol, reply(im::getConversationList, "nextSeq", 0, "count", 1).getJSONArray("conversationList").getJSONObject(0).getString("conversationId"));
        assertEquals(OK, reply(im::pinConversation, "conversationId", "c2c_" + alice, "isPinned", true));
        JSONObject page = reply(im::getConversationList, "nextSeq", 0, "count", 1);
        // Pinning puts the chat with alice first even though carol's message is newer.
        assertEquals("c2c_" + alice, page.getJSONArray("conversationList").getJSONObject(0).getString("conversationId"));
        // Two conversations exist and the page holds one, so isFinished is false.
        assertEquals(false, page.getBoolean("isFinished"));
        // The unknown conversation id is left out rather than reported.
        assertEquals(1, reply(im::getConversationListWithId, "conversationIdList", arr("c2c_" + alice, "c2c_nobody")).getJSONArray("conversationList").size());
        assertEquals(OK, reply(im::markC2CMessageAsRead, "userId", alice));
        // Marking alice's chat read brings bob's total from 1 to 0.
        assertEquals(o("status", true, "total", 0L), reply(im::getTotalUnreadMessageCount));
        assertEquals(OK, reply(im::deleteConversation, "conversationId", "c2c_" + carol));
        // A deleted conversation can no longer be looked up and gives 6020.
        assertEquals(6020, code(reply(im::getConversation, "conversationId", "c2c_" + carol)));
        // Without conversationId the lookup is refused with 110.
        assertEquals(110, code(reply(im::getConversation)));
        assertEquals(OK, reply(im::removeConversationListener));
    }

    @Test
    public void profiles() throws Exception {
        init();
        login(alice);
        Replies sdk = call(im::setSDKListener);
        assertEquals(OK, reply(im::setSelfInfo, "nickName", "Alice", "gender", 2, "allowType", 0, "selfSignature", "hiking", "faceUrl", "f.png"));
        // Updating one's own profile raises onSelfInfoUpdated on the SDK listener.
        assertEquals("Alice", sdk.event("onSelfInfoUpdated").getJSONObject("info").getString("nickName"));
        JSONArray infos = reply(im::getUsersInfo, "userIdList", arr(alice, bob)).getJSONArray("infoList");
        // The face url comes back under both faceUrl and faceURL, so the whole object must list
        // both.
        assertEquals(o("userId", alice, "nickName", "Alice", "gender", 2, "allowType", 0, "selfSignature", "hiking", "faceUrl", "f.png", "faceURL", "f.png"),
                infos.getJSONObject(0));
        // A user who never set a profile reads back an empty nickName, not null.
        assertEquals("", infos.getJSONObject(1).getString("nickName"));
        // An out-of-range gender is refused with 6017.
        assertEquals(6017, code(reply(im::setSelfInfo, "gender", 5)));
        assertEquals(110, code(reply(im::getUsersInfo)));
    }

    @Test
    public void blacklist() {
        init();
        login(alice);
        // Results are per user; 0 means bob was added.
        assertEquals(0, reply(im::addToBlackList, "userIdList", arr(bob)).getJSONArray("resultList").getJSONObject(0).getIntValue("resultCode"));
        assertEquals(bob, reply(im::getBlackList).getJSONArray("infoList").getJSONObject(0).getString("userId"));
        as(bob);
        // While blocked, bob's message to alice is refused with 20007.
        assertEquals(20007, code(reply(im::sendC2CTextMessage, "userId", alice, "text", "hello?")));
        as(alice);
        JSONArray results = reply(im::deleteFromBlackList, "userIdList", arr(bob, "zed")).getJSONArray("resultList");
        assertEquals(0, results.getJSONObject(0).getIntValue("resultCode"));
        // Removing someone not on the list gives 31307 for that entry alone, while bob's removal
        // still succeeds.
        assertEquals(31307, results.getJSONObject(1).getIntValue("resultCode"));
        assertEquals(0, reply(im::getBlackList).getJSONArray("infoList").size());
        as(bob);
        // Once unblocked, bob's message goes through again.
        assertEquals(OK, reply(im::sendC2CTextMessage, "userId", alice, "text", "hello?"));
        // Without userIdList the call is refused with 110.
        assertEquals(110, code(reply(im::addToBlackList)));
    }

    @Test
    public void friendsByAllowType() throws Exception {
        init();
        // Each user sets an allowType while logged in as themselves; as(alice) then switches back
        // to the requester.
        allow(bob, 1);
        allow(carol, 2);
        allow(dave, 0);
        as(alice);
        Replies events = call(im::setFriendListener);
        assertEquals(0, reply(im::addFriend, "userId", dave, "friendRemark", "D").getJSONObject("result").getIntValue("resultCode"));
        assertEquals(dave, events.event("onFriendListAdded").getJSONArray("infoList").getJSONObject(0).getString("userId"));
        // bob, with allowType 1, answers 30539 and keeps a pending application instead of adding a
        // friend.
        assertEquals(30539, reply(im::addFriend, "userId", bob, "addWording", "hi").getJSONObject("result").getIntValue("resultCode"));
        // carol, with allowType 2, answers 30516 and gets no application.
        assertEquals(30516, reply(im::addFriend, "userId", carol).getJSONObject("result").getIntValue("resultCode"));
        JSONArray friends = reply(im::getFriendList).getJSONArray("infoList");
        assertEquals(1, friends.size());
        assertEquals(o("userId", dave, "friendRemark", "D"), o("userId", friends.getJSONObject(0).getString("userId"), "friendRemark", friends.getJSONObject(0).getString("friendRemark")));
        JSONArray checked = reply(im::checkFriend, "userIdList", arr(dave, bob), "checkType", 0).getJSONArray("resultList");
        // dave, a friend, reports relationType 0, which the test labels both, and bob, no friend,
        // 3, labelled none.
        assertEquals(o("both", 0, "none", 3), o("both", checked.getJSONObject(0).getIntValue("relationType"), "none", checked.getJSONObject(1).getIntValue("relationType")));
        assertEquals(OK, reply(im::setFriendInfo, "userId", dave, "friendRemark", "Davey"));
        assertEquals("Davey", reply(im::getFriendsInfo, "userIdList", arr(dave)).getJSONArray("resultList").getJSONObject(0).getJSONObject("friendInfo").getString("friendRemark"));
        // Editing the remark of someone who is not a friend gives 31704.
        assertEquals(31704, code(reply(im::setFriendInfo, "userId", carol, "friendRemark", "C")));
        assertEquals(0, reply(im::deleteFromFriendList, "userIdList", arr(dave), "deleteType", 1).getJSONArray("resultList").getJSONObject(0).getIntValue("resultCode"));
        // After deleting with deleteType 1, dave reports relationType 2.
        assertEquals(2, reply(im::checkFriend, "userIdList", arr(dave), "checkType", 0).getJSONArray("resultList").getJSONObject(0).getIntValue("relationType"));
        assertEquals(110, code(reply(im::addFriend)));
        assertEquals(OK, reply(im::removeFriendListener));
    }

    @Test
    public void friendApplications() {
        init();
        allow(bob, 1);
        allow(carol, 1);
        as(alice);
        reply(im::addFriend, "userId", bob, "addWording", "hi bob");
        reply(im::addFriend, "userId", carol, "addWording", "hi carol");
        JSONObject sent = reply(im::getFriendApplicationList);
        assertEquals(2, sent.getJSONArray("applicationList").size());
        // On the sender's side each application has type 0; bob sees his with type 1.
        assertEquals(0, sent.getJSONArray("applicationList").getJSONObject(0).getIntValue("type"));
        as(bob);
        JSONObject received = reply(im::getFriendApplicationList);
        assertEquals(1, received.getIntValue("unreadCount"));
        assertEquals(o("userId", alice, "type", 1, "addWording", "hi bob"), o("userId", received.getJSONArray("applicationList").getJSONObject(0).getString("userId"),
                "type", received.getJSONArray("applicationList").getJSONObject(0).getIntValue("type"),
                "addWording", received.getJSONArray("applicationList").getJSONObject(0).getString("addWording")));
        assertEquals(OK, reply(im::setFriendApplicationRead));
        assertEquals(0, reply(im::getFriendApplicationList).getIntValue("unreadCount"));
        // Accepting without type is refused with 110.
        assertEquals(110, code(reply(im::acceptFriendApplication, "index", 0)));
        assertEquals(0, reply(im::acceptFriendApplication, "index", 0, "type", 1).getJSONObject("result").getIntValue("resultCode"));
        // After bob accepts, alice reports relationType 0 from his side.
        assertEquals(0, reply(im::checkFriend, "userIdList", arr(alice), "checkType", 0).getJSONArray("resultList").getJSONObject(0).getIntValue("relationType"));
        as(carol);
        // The list is fetched, and its reply dropped, so index 0 in the next call has a list to
        // refer to.
        reply(im::getFriendApplicationList);
        assertEquals(OK.getBoolean("status"), reply(im::refuseFriendApplication, "index", 0).getBoolean("status"));
        // Refusing leaves alice at relationType 3 from carol's side.
        assertEquals(3, reply(im::checkFriend, "userIdList", arr(alice), "checkType", 0).getJSONArray("resultList").getJSONObject(0).getIntValue("relationType"));
        as(alice);
        // Once both recipients have handled them, alice's sent applications are gone.
        assertEquals(0, reply(im::getFriendApplicationList).getJSONArray("applicationList").size());
        reply(im::addFriend, "userId", carol);
        reply(im::getFriendApplicationList);
        // Deleting by index removes alice's new pending application to carol from her own list.
        assertEquals(OK, reply(im::deleteFriendApplication, "index", 0));
        assertEquals(0, reply(im::getFriendApplicationList).getJSONArray("applicationList").size());
    }

    @Test
    public void friendGroups() {
        init();
        allow(dave, 0);
        as(alice);
        reply(im::addFriend, "userId", dave);
        // dave is a friend and is added with 0; bob is not and gets 31704, while the group is
        // still created.
        JSONArray created = reply(im::createFriendGroup, "groupName", "climbers", "userIdList", arr(dave, bob)).getJSONArray("resultList");
        assertEquals(0, created.getJSONObject(0).getIntValue("resultCode"));
        assertEquals(31704, created.getJSONObject(1).getIntValue("resultCode"));
        // userCount is a Long, so it is written 1L for the whole-array comparison to match.
        assertEquals(arr(o("groupName", "climbers", "userCount", 1L, "friendList", arr(dave))), reply(im::getFriendGroupList).getJSONArray("groupList"));
        assertEquals(OK, reply(im::renameFriendGroup, "oldName", "climbers", "newName", "hikers"));
        assertEquals(0, reply(im::deleteFriendsFromFriendGroup, "groupName", "hikers", "userIdList", arr(dave)).getJSONArray("resultList").getJSONObject(0).getIntValue("resultCode"));
        // groupNameList limits the result to the named group, which now has no members.
        assertEquals(0, reply(im::getFriendGroupList, "groupNameList", arr("hikers")).getJSONArray("groupList").getJSONObject(0).getJSONArray("friendList").size());
        assertEquals(0, reply(im::addFriendsToFriendGroup, "groupName", "hikers", "userIdList", arr(dave)).getJSONArray("resultList").getJSONObject(0).getIntValue("resultCode"));
        // Each friend lists the friend groups they belong to under friendGroups.
        assertEquals(arr("hikers"), reply(im::getFriendList).getJSONArray("infoList").getJSONObject(0).getJSONArray("friendGroups"));
        assertEquals(OK, reply(im::deleteFriendGroup, "groupNameList", arr("hikers")));
        assertEquals(0, reply(im::getFriendGroupList).getJSONArray("groupList").size());
        // Deleting a friend group that does not exist gives 6020.
        assertEquals(6020, code(reply(im::deleteFriendGroup, "groupNameList", arr("nope"))));
        // Without userIdList the call is refused with 110.
        assertEquals(110, code(reply(im::createFriendGroup, "groupName", "x")));
    }

    @Test
    public void downloadsAreBehindTheLicence() {
        init();
        login(alice);
        JSONObject refused = o("code", 110, "msg", LICENCE);
        // All fifteen download calls, listeners included, give the same licence refusal regardless
        // of the msgId and type passed.
        for (BiConsumer<JSONObject, JSCallback> m : Arrays.<BiConsumer<JSONObject, JSCallback>>asList(
                im::setDownloadImageListener, im::removeDownloadImageListener, im::downloadImage,
                im::setDownloadSnapshotListener, im::removeDownloadSnapshotListener, im::downloadSnapshot,
                im::setDownloadVideoListener, im::removeDownloadVideoListener, im::downloadVideo,
                im::setDownloadSoundListener, im::removeDownloadSoundListener, im::downloadSound,
                im::setDownloadFileListener, im::removeDownloadFileListener, im::downloadFile)) {
            assertEquals(refused, reply(m, "msgId", "any", "type", 0));
        }
        // Initialising again with isServerAuth true still leaves downloads refused.
        assertEquals(OK, reply(im::init, "sdkAppId", 1400000001, "docPath", doc.getPath(), "isServerAuth", true));
        assertEquals(refused, reply(im::downloadFile, "msgId", "any"));
    }

    @Test
    public void groupAddOptionDecidesHowOneJoins() {
        init();
        login(alice);
        // groupAddOpt 2 is given through createGroupWithMemberList, with no members, so that bob
        // can join this group directly.
        String free = reply(im::createGroupWithMemberList, "groupInfo", o("groupType", "Public", "groupName", "F", "groupAddOpt", 2)).getString("groupId");
        String approval = reply(im::createGroup, "groupType", "Public", "groupName", "A").getString("groupId");
        String closed = reply(im::createGroup, "groupType", "Work", "groupName", "C").getString("groupId");
        as(bob);
        assertEquals(OK, reply(im::joinGroup, "groupId", free, "msg", "hi"));
        // The default Public group replies OK, but bob only applies and the joined list below
        // shows he is not a member.
        assertEquals(OK, reply(im::joinGroup, "groupId", approval, "msg", "hi"));
        // A Work group cannot be joined by request and gives 10014.
        assertEquals(10014, code(reply(im::joinGroup, "groupId", closed, "msg", "hi")));
        // Joining a group one is already in gives 10013.
        assertEquals(10013, code(reply(im::joinGroup, "groupId", free, "msg", "hi")));
        JSONArray joined = reply(im::getJoinedGroupList).getJSONArray("groupList");
        assertEquals(1, joined.size());
        assertEquals(free, joined.getJSONObject(0).getString("groupId"));
        as(alice);
        // The pending request from the approval group waits for the owner, alice.
        assertEquals(bob, reply(im::getGroupApplicationList).getJSONArray("applicationList").getJSONObject(0).getString("fromUser"));
    }

    @Test
    public void revokeReachesTheReceiversCopyAndOnlyTheSenderMayRevoke() {
        init();
        login(alice);
        reply(im::sendC2CTextMessage, "userId", bob, "text", "oops");
        String oops = history(bob, 1).getJSONObject(0).getString("msgId");
        as(bob);
        // The receiver may not revoke the sender's message and gets 10007.
        assertEquals(10007, code(reply(im::revokeMessage, "msgId", oops)));
        as(alice);
        assertEquals(OK, reply(im::revokeMessage, "msgId", oops));
        // A message already revoked cannot be revoked again and gives 10007 as well.
        assertEquals(10007, code(reply(im::revokeMessage, "msgId", oops)));
        as(bob);
        // The revocation reaches bob's copy, which now reads status 4 in his history.
        assertEquals(4, history(alice, 1).getJSONObject(0).getIntValue("status"));
    }
}
