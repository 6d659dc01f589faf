/*
 * Converts IM SDK objects into fastjson JSONObject and JSONArray trees for a JavaScript layer, and
 * maps SDK integer constants to and from that layer's numbering. Covered objects are messages and
 * their elements, users, groups, members, conversations, friends, signaling and receipts. A shared
 * instance from getInstance holds three directory strings set by setPath, which must run before
 * any media conversion so that download, large, origin and snapshot paths resolve under the
 * document directory. jsMessage picks an element converter by element type. Media converters
 * compute a local path, may start a background download when no file exists there, and return the
 * JS-side path at once. List converters apply the single-object converter to each item in order,
 * and enum helpers give -1 for unknown input except hyMessagePriority and hyLogLevel.
 */
package com.garviren.tencentim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.File;
import java.util.List;

public class RYIMDataModel {
  /**
   * Absolute base given to setPath; every hy* path and the large, origin and snapshot js paths are
   * built under docPath + "/tencentIM".
   */
  private String docPath; // Document directory
  /**
   * Absolute directory where thumbnails, sounds, videos and files are saved; setPath creates it.
   */
  private String downloadDir; // Hybrid downloads directory
  /**
   * Relative form returned to JS: it begins with "_doc/" and ends with a slash, so jsDownloadPath
   * appends the uuid without adding a separator.
   */
  private String jDownloadDir; // js downloads directory
  /**
   * Public and mutable, so other code can read or replace the shared instance; it stays null until
   * getInstance first runs.
   */
  public static RYIMDataModel instance = null;
  public static RYIMDataModel getInstance() {
    // Lazy creation with no locking: the first caller builds the instance and later calls return
    // that same object.
    if (RYIMDataModel.instance == null) {
      RYIMDataModel.instance = new RYIMDataModel();
    }
    return RYIMDataModel.instance;
  }
  public void setPath(String path) {
    // Must run before any media conversion; until then docPath and downloadDir are null, and
    // string concatenation would give paths beginning with "null/tencentIM".
    this.docPath = path;
    // For a path of "/data/app" this gives "/data/app/tencentIM/download".
    this.downloadDir = this.docPath + "/" + "tencentIM" + "/" + "download";
    File dir = new File(this.downloadDir);
    // mkdirs also creates missing parents; its boolean result is ignored, so a failure to create
    // the directory only shows later, when a download tries to write into it.
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // This value does not depend on the argument: it is always "_doc/tencentIM/download/". It
    // names the same place as downloadDir only when the JS layer's "_doc" root is the directory
    // passed in here.
    this.jDownloadDir = "_doc/" + "tencentIM" + "/" + "download" + "/";
  }
  private JSONObject jsTextElem(V2TIMTextElem v2TIMTextElem) {
    // Only the text is copied, so a text message becomes {"text": ...}.
    JSONObject elem = new JSONObject();
    elem.put("text", v2TIMTextElem.getText());
    return elem;
  }
  private JSONObject jsCustomElem(V2TIMCustomElem v2TIMCustomElem) {
    JSONObject elem = new JSONObject();
    // The custom payload bytes are decoded with the platform default charset into the customMsg
    // string.
    byte[] data = v2TIMCustomElem.getData();
    String jsCustomMsg = new String(data);
    elem.put("customMsg", jsCustomMsg);
    return elem;
  }
  // Hybrid file download path
  String hyDownloadPath(String uuid) {
    // Thumbnails, sounds, videos and files all share this one directory, keyed only by uuid; uuid
    // "abc" gives downloadDir + "/abc". No directory is created here because setPath already did
    // that.
    return this.downloadDir + "/" + uuid;
  }
  // js file download path
  private String jsDownloadPath(String uuid) {
    // JS counterpart of hyDownloadPath: uuid "abc" gives "_doc/tencentIM/download/abc".
    return this.jDownloadDir + uuid;
  }
  // Large picture file path hybrid.
  String hyLargeImagePath(String uuid) {
    // Unlike the download directory, the large-image directory is created lazily on first use, and
    // the existence check runs on every call.
    String dir = this.docPath + "/" + "tencentIM" + "/" + "large";
    File largeDir = new File(dir);
    if (!largeDir.exists()) {
      largeDir.mkdirs();
    }
    return dir + "/" + uuid;
  }
  // Large picture file path js.
  private String jsLargeImagePath(String uuid) {
    // Builds the same absolute string as hyLargeImagePath without touching the file system; it
    // does not use the "_doc/" form that jsDownloadPath returns.
    return this.docPath + "/" + "tencentIM" + "/" + "large" + "/" + uuid;
  }
  // Original file path hybrid.
  String hyOriginImagePath(String uuid) {
    // Same lazy directory creation as hyLargeImagePath, under the origin subdirectory instead.
    String dir = this.docPath + "/" + "tencentIM" + "/" + "origin";
    File originDir = new File(dir);
    if (!originDir.exists()) {
      originDir.mkdirs();
    }
    return dir + "/" + uuid;
  }
  // Original path js.
  private String jsOriginImagePath(String uuid) {
    // Same absolute string as hyOriginImagePath, built without creating anything.
    return this.docPath + "/" + "tencentIM" + "/" + "origin" + "/" + uuid;
  }
  /**
   * Turns an image element into {imageList, localPath}, where imageList has three slots indexed by
   * JS image type: 0 thumbnail, 1 large, 2 original. Only the thumbnail is ever downloaded, and
   * only when autoDownload is true. Large and original entries get paths but trigger no download.
   * autoDownload is unboxed in the download condition, so it must be non-null once a thumbnail
   * with a uuid is reached.
   */
  private JSONObject jsImageElem(V2TIMImageElem v2TIMImageElem, Boolean autoDownload) {
    String localPath = v2TIMImageElem.getPath();

    JSONArray imageList = new JSONArray();
    // The three placeholders make set(type, ...) at the end of the loop valid for types 0 to 2.
    // Any slot the SDK does not supply stays an empty string instead of an object.
    for (int i = 0; i < 3; i++) {
      imageList.add("");
    }
    for (V2TIMImageElem.V2TIMImage v2TIMImage : v2TIMImageElem.getImageList()) {
      String _uuid = v2TIMImage.getUUID();
      // A null uuid is treated as empty, which leaves both paths empty and skips any download.
      if (_uuid == null) _uuid = "";
      // jsImageType maps SDK 1 to 0, 2 to 1 and 0 to 2. The result later becomes the slot index,
      // so only 0 to 2 fit in imageList.
      int _type = jsImageType(v2TIMImage.getType());
      String uuid = _uuid;
      int type = _type;
      String hyPath = "";
      String jsPath = "";
      if (uuid.length() > 0) {
        // Each type picks its own directory pair; a type of -1 matches no branch, so both paths
        // stay empty.
        if (type == 0) { // Thumbnail
          hyPath = this.hyDownloadPath(uuid);
          jsPath = this.jsDownloadPath(uuid);
        }
        if (type == 1) { // Large pictures
          hyPath = this.hyLargeImagePath(uuid);
          jsPath = this.jsLargeImagePath(uuid);
        }
        if (type == 2) { // Original picture
          hyPath = this.hyOriginImagePath(uuid);
          jsPath = this.jsOriginImagePath(uuid);
        }
      }
      // The download starts only when nothing is on disk at hyPath, so converting the same message
      // again does not fetch it twice. The callback ignores every outcome, and the JSON is
      // returned before the download ends, so path can name a file that does not exist yet.
      if (type == 0 && uuid.length() > 0 && autoDownload) {
        if (!(new File(hyPath).exists())) {
          v2TIMImage.downloadImage(hyPath, new V2TIMDownloadCallback() {
            @Override
            public void onError(int error, String errorDesc) {

            }
            @Override
            public void onSuccess() {

            }
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

            }
          });
        }
      }
      int size = v2TIMImage.getSize();
      int width = v2TIMImage.getWidth();
      int height = v2TIMImage.getHeight();
      JSONObject imageObj = new JSONObject();
      imageObj.put("uuid", uuid);
      imageObj.put("type", type);
      imageObj.put("size", size);
      imageObj.put("width", width);
      imageObj.put("height", height);
      // JS gets only the JS-form path; the hy path serves solely as the download target.
      imageObj.put("path", jsPath);
      // Replaces the placeholder; if the SDK lists two images of the same type, the later one
      // wins.
      imageList.set(type, imageObj);
    }
    JSONObject elem = new JSONObject();
    elem.put("imageList", imageList);
    // localPath is copied unchanged from the element's getPath.
    elem.put("localPath", localPath);
    return elem;
  }

  /**
   * Sound elements use the shared download directory. The JSON carries uuid, byte size, duration,
   * the JS path and the SDK local path. With an empty uuid, path is empty and no download starts.
   */
  private JSONObject jsSoundElem(V2TIMSoundElem v2TIMSoundElem, Boolean autoDownload) {
    String _uuid = v2TIMSoundElem.getUUID();
    if (_uuid == null) _uuid = "";
    String uuid = _uuid;
    String hyPath = "";
    String jsPath = "";
    if (uuid.length() > 0) {
      hyPath = this.hyDownloadPath(uuid);
      jsPath = this.jsDownloadPath(uuid);
    }
    // Same on-disk check and ignore-all callback as the thumbnail download in jsImageElem.
    if (uuid.length() > 0 && autoDownload) {
      if (!(new File(hyPath).exists())) {
        v2TIMSoundElem.downloadSound(hyPath, new V2TIMDownloadCallback() {
          @Override
          public void onError(int error, String errorDesc) {

          }
          @Override
          public void onSuccess() {

          }
          @Override
          public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

          }
        });
      }
    }
    // Size comes from getDataSize and duration from getDuration, both copied as ints without
    // conversion.
    int size = v2TIMSoundElem.getDataSize();
    int duration = v2TIMSoundElem.getDuration();
    String localPath = v2TIMSoundElem.getPath();
    JSONObject elem = new JSONObject();
    elem.put("uuid", uuid);
    elem.put("size", size);
    elem.put("duration", duration);
    elem.put("path", jsPath);
    elem.put("localPath", localPath);
    return elem;
  }
  /**
   * The snapshot directory is created lazily, like the large and origin image directories. It is
   * package-private, so other classes can get the absolute snapshot path for a uuid.
   */
  String hySnapshotPath(String uuid) {
    String dir = this.docPath + "/" + "tencentIM" + "/" + "snapshot";
    File snapshotDir = new File(dir);
    if (!snapshotDir.exists()) {
      snapshotDir.mkdirs();
    }
    return dir + "/" + uuid;
  }
  String jsSnapshotPath(String uuid) {
    // Returns the absolute string rather than a "_doc/" form, and creates no directory.
    return this.docPath + "/" + "tencentIM" + "/" + "snapshot" + "/" + uuid;
  }
  /**
   * Builds two objects in separate blocks that reuse the names uuid, hyPath and jsPath: first the
   * snapshot, then the video, with the snapshot nested under "snapshot". The snapshot goes to the
   * snapshot directory and the video to the shared download directory. When autoDownload is true,
   * each is downloaded on its own if its file is missing.
   */
  private JSONObject jsVideoElem(V2TIMVideoElem v2TIMVideoElem, Boolean autoDownload) {
    JSONObject snapshot;
    {
      String uuid;
      {
        String _uuid = v2TIMVideoElem.getSnapshotUUID();
        if (_uuid == null) _uuid = "";
        uuid = _uuid;
      }
      String hyPath = "";
      String jsPath = "";
      {
        if (uuid.length() > 0) {
          hyPath = this.hySnapshotPath(uuid);
          jsPath = this.jsSnapshotPath(uuid);
        }
      }
      // Snapshot and video have separate existence checks, so one can already be on disk while the
      // other is still fetched.
      if (uuid.length() > 0 && autoDownload) {
        if (!(new File(hyPath).exists())) {
          v2TIMVideoElem.downloadSnapshot(hyPath, new V2TIMDownloadCallback() {
            @Override
            public void onError(int error, String errorDesc) {

            }
            @Override
            public void onSuccess() {

            }
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

            }
          });
        }
      }
      // Snapshot dimensions and size are copied as the SDK reports them; no scaling is applied.
      int size = v2TIMVideoElem.getSnapshotSize();
      int width = v2TIMVideoElem.getSnapshotWidth();
      int height = v2TIMVideoElem.getSnapshotHeight();
      String localPath = v2TIMVideoElem.getSnapshotPath();
      snapshot = new JSONObject();
      snapshot.put("uuid", uuid);
      snapshot.put("size", size);
      snapshot.put("width", width);
      snapshot.put("height", height);
      snapshot.put("path", jsPath);
      snapshot.put("localPath", localPath);
    }
    JSONObject elem;
    {
      String uuid;
      {
        String _uuid = v2TIMVideoElem.getVideoUUID();
        if (_uuid == null) _uuid = "";
        uuid = _uuid;
      }
      String hyPath = "";
      String jsPath = "";
      if (uuid.length() > 0) {
        hyPath = this.hyDownloadPath(uuid);
        jsPath = this.jsDownloadPath(uuid);
      }
      // With autoDownload on, the full video is fetched as well as its snapshot, into the same
      // directory as sounds and files.
      if (uuid.length() > 0 && autoDownload) {
        if (!(new File(hyPath).exists())) {
          v2TIMVideoElem.downloadVideo(hyPath, new V2TIMDownloadCallback() {
            @Override
            public void onError(int error, String errorDesc) {

            }
            @Override
            public void onSuccess() {

            }
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

            }
          });
        }
      }
      int size = v2TIMVideoElem.getVideoSize();
      int duration = v2TIMVideoElem.getDuration();
      String localPath = v2TIMVideoElem.getVideoPath();
      elem = new JSONObject();
      elem.put("snapshot", snapshot);
      elem.put("uuid", uuid);
      elem.put("size", size);
      elem.put("duration", duration);
      elem.put("path", jsPath);
      elem.put("localPath", localPath);
    }
    return elem;
  }
  /**
   * File elements add the original file name. The saved copy is named by uuid, not fileName, so
   * two files with the same name do not overwrite each other in downloadDir.
   */
  private JSONObject jsFileElem(V2TIMFileElem v2TIMFileElem, Boolean autoDownload) {
    String _uuid = v2TIMFileElem.getUUID();
    if (_uuid == null) _uuid = "";
    String uuid = _uuid;
    String fileName = v2TIMFileElem.getFileName();
    String hyPath = "";
    String jsPath = "";
    if (uuid.length() > 0) {
      hyPath = this.hyDownloadPath(uuid);
      jsPath = this.jsDownloadPath(uuid);
    }
    // Same guard as the other media: it needs a non-empty uuid, autoDownload true and no existing
    // file at hyPath.
    if (uuid.length() > 0 && autoDownload) {
      if (!(new File(hyPath).exists())) {
        v2TIMFileElem.downloadFile(hyPath, new V2TIMDownloadCallback() {
          @Override
          public void onError(int error, String errorDesc) {

          }
          @Override
          public void onSuccess() {

          }
          @Override
          public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

          }
        });
      }
    }
    int size = v2TIMFileElem.getFileSize();
    String localPath = v2TIMFileElem.getPath();
    JSONObject elem = new JSONObject();
    elem.put("uuid", uuid);
    elem.put("name", fileName);
    elem.put("size", size);
    elem.put("path", jsPath);
    elem.put("localPath", localPath);
    return elem;
  }
  /**
   * Location is copied field by field with no path or download work, and the coordinates stay
   * doubles.
   */
  JSONObject jsLocationElem(V2TIMLocationElem v2TIMLocationElem) {
    String desc = v2TIMLocationElem.getDesc();
    double longitude = v2TIMLocationElem.getLongitude();
    double latitude = v2TIMLocationElem.getLatitude();
    JSONObject elem = new JSONObject();
    elem.put("desc", desc);
    elem.put("longitude", longitude);
    elem.put("latitude", latitude);
    return elem;
  }
  JSONObject jsFaceElem(V2TIMFaceElem v2TIMFaceElem) {
    int index = v2TIMFaceElem.getIndex();
    byte[] data = v2TIMFaceElem.getData();
    // Face data bytes are decoded with the platform default charset, the same way as in
    // jsCustomElem.
    String jsData = new String(data);
    JSONObject elem = new JSONObject();
    elem.put("index", index);
    elem.put("data", jsData);
    return elem;
  }
  /**
   * Builds a group tips object from nested converted parts: the operator, the affected members,
   * group changes and member changes. The list converters used here iterate without null checks,
   * so the SDK must return a list, even an empty one, for each of the three.
   */
  JSONObject jsGroupTipsElem(V2TIMGroupTipsElem v2TIMGroupTipsElem) {
    String groupID = v2TIMGroupTipsElem.getGroupID();
    int jsType = jsGroupTipsType(v2TIMGroupTipsElem.getType());
    JSONObject opMember = jsGroupMemberInfo(v2TIMGroupTipsElem.getOpMember());
    JSONArray memberList = jsGroupMemberInfoList(v2TIMGroupTipsElem.getMemberList());
    JSONArray groupChangeInfoList = jsGroupChangeInfoList(v2TIMGroupTipsElem.getGroupChangeInfoList());
    JSONArray groupMemberChangeInfoList = jsGroupMemberChangeInfoList(v2TIMGroupTipsElem.getMemberChangeInfoList());
    int memberCount = v2TIMGroupTipsElem.getMemberCount();
    JSONObject elem = new JSONObject();
    elem.put("groupId", groupID);
    elem.put("type", jsType);
    elem.put("opMember", opMember);
    elem.put("memberList", memberList);
    elem.put("groupChangeInfoList", groupChangeInfoList);
    elem.put("groupMemberChangeInfoList", groupMemberChangeInfoList);
    elem.put("memberCount", memberCount);
    return elem;
  }
  /**
   * Converts one message: status and element type are remapped, the matching converter fills elem,
   * and the header fields are copied. autoDownload reaches only the image, sound, video and file
   * converters, which are the only places a download can start.
   */
  JSONObject jsMessage(V2TIMMessage v2TIMMessage, Boolean autoDownload) {
    int status = jsMessageStatus(v2TIMMessage.getStatus());
    int jsElemType = jsElemType(v2TIMMessage.getElemType());
    JSONObject elem = null;
    // jsElemType maps 1 to 9 onto themselves, so these cases equal the SDK element types. Type 0
    // and unknown types (-1) leave elem null, so JS sees "elem": null but can still read elemType.
    switch (jsElemType) {
      case 1:
        elem = jsTextElem(v2TIMMessage.getTextElem());
        break;
      case 2:
        elem = jsCustomElem(v2TIMMessage.getCustomElem());
        break;
      case 3:
        elem = jsImageElem(v2TIMMessage.getImageElem(), autoDownload);
        break;
      case 4:
        elem = jsSoundElem(v2TIMMessage.getSoundElem(), autoDownload);
        break;
      case 5:
        elem = jsVideoElem(v2TIMMessage.getVideoElem(), autoDownload);
        break;
      case 6:
        elem = jsFileElem(v2TIMMessage.getFileElem(), autoDownload);
        break;
      case 7:
        elem = jsLocationElem(v2TIMMessage.getLocationElem());
        break;
      case 8:
        elem = jsFaceElem(v2TIMMessage.getFaceElem());
        break;
      case 9:
        elem = jsGroupTipsElem(v2TIMMessage.getGroupTipsElem());
        break;
      default:
        elem = null;
        break;
    }
    // At-user IDs are copied one by one into a JSONArray; an empty list gives [].
    List<String> atUserIdList = v2TIMMessage.getGroupAtUserList();
    JSONArray groupAtUserList = new JSONArray();
    for (String userId: atUserIdList) {
      groupAtUserList.add(userId);
    }
    JSONObject message = new JSONObject();
    message.put("msgId", v2TIMMessage.getMsgID());
    message.put("timestamp", v2TIMMessage.getTimestamp());
    message.put("sender", v2TIMMessage.getSender());
    message.put("nickName", v2TIMMessage.getNickName());
    message.put("friendRemark", v2TIMMessage.getFriendRemark());
    message.put("nameCard", v2TIMMessage.getNameCard());
    message.put("faceUrl", v2TIMMessage.getFaceUrl());
    message.put("groupId", v2TIMMessage.getGroupID());
    message.put("userId", v2TIMMessage.getUserID());
    message.put("seq", v2TIMMessage.getSeq());
    message.put("random", v2TIMMessage.getRandom());
    // status holds the remapped value: SDK 1, 2, 3, 4 and 6 become 0 to 4, and 5 or any other
    // value becomes -1.
    message.put("status", status);
    message.put("isSelf", v2TIMMessage.isSelf());
    message.put("isRead", v2TIMMessage.isRead());
    message.put("isPeerRead", v2TIMMessage.isPeerRead());
    message.put("groupAtUserList", groupAtUserList);
    message.put("elemType", jsElemType);
    message.put("elem", elem);
    message.put("localCustomData", v2TIMMessage.getLocalCustomData());
    message.put("localCustomInt", v2TIMMessage.getLocalCustomInt());
    return message;
  }
  /**
   * Converts in input order, so index i of the result matches index i of messageList, and each
   * message may start its own downloads.
   */
  JSONArray jsMessageList(List<V2TIMMessage> messageList, Boolean autoDownload) {
    JSONArray resultList = new JSONArray();
    for (V2TIMMessage rMessage: messageList) {
      JSONObject message = jsMessage(rMessage, autoDownload);
      resultList.add(message);
    }
    return resultList;
  }
  JSONArray jsMessageList(List<V2TIMMessage> messageList) {
    // The one-argument form always auto-downloads.
    return jsMessageList(messageList, true);
  }
  JSONObject jsUserInfo(V2TIMUserInfo v2TIMUserInfo) {
    JSONObject userInfo = new JSONObject();
    userInfo.put("userId", v2TIMUserInfo.getUserID());
    userInfo.put("nickName", v2TIMUserInfo.getNickName());
    // faceURL and faceUrl hold the same value, so JS code can read either spelling.
    userInfo.put("faceURL", v2TIMUserInfo.getFaceUrl());
    userInfo.put("faceUrl", v2TIMUserInfo.getFaceUrl());
    return userInfo;
  }
  JSONObject jsUserFullInfo(V2TIMUserFullInfo v2TIMUserFullInfo) {
    JSONObject userFullInfo = new JSONObject();
    // A null profile gives an empty object rather than null, so jsFriendInfo's "userFullInfo" is
    // always an object.
    if (v2TIMUserFullInfo == null) {
      return userFullInfo;
    }
    // Gender and allow type pass through unchanged for 0 to 2 and become -1 otherwise.
    int jsGender = jsGender(v2TIMUserFullInfo.getGender());
    int jsAllowType = jsFriendAllowType(v2TIMUserFullInfo.getAllowType());
    v2TIMUserFullInfo.getSelfSignature();
    userFullInfo.put("selfSignature", v2TIMUserFullInfo.getSelfSignature());
    userFullInfo.put("gender", jsGender);
    userFullInfo.put("allowType", jsAllowType);
    userFullInfo.put("userId", v2TIMUserFullInfo.getUserID());
    userFullInfo.put("nickName", v2TIMUserFullInfo.getNickName());
    userFullInfo.put("faceURL", v2TIMUserFullInfo.getFaceUrl());
    userFullInfo.put("faceUrl", v2TIMUserFullInfo.getFaceUrl());
    return userFullInfo;
  }
  JSONArray jsUserFullInfoList(List<V2TIMUserFullInfo> v2TIMUserFullInfoList) {
    JSONArray jsUserFullInfoList = new JSONArray();
    for (V2TIMUserFullInfo rElem: v2TIMUserFullInfoList) {
      JSONObject e = jsUserFullInfo(rElem);
      jsUserFullInfoList.add(e);
    }
    return jsUserFullInfoList;
  }
  /**
   * Copies the five identity fields of a member with no enum mapping; the same converter serves
   * group tips and their member lists.
   */
  JSONObject jsGroupMemberInfo(V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {
    String userID = v2TIMGroupMemberInfo.getUserID();
    String nickName = v2TIMGroupMemberInfo.getNickName();
    String nameCard = v2TIMGroupMemberInfo.getNameCard();
    String friendRemark = v2TIMGroupMemberInfo.getFriendRemark();
    String faceUrl = v2TIMGroupMemberInfo.getFaceUrl();
    JSONObject groupMemberInfo = new JSONObject();
    groupMemberInfo.put("userId", userID);
    groupMemberInfo.put("nickName", nickName);
    groupMemberInfo.put("friendRemark", friendRemark);
    groupMemberInfo.put("nameCard", nameCard);
    // Both face key spellings are written here, as in jsUserInfo.
    groupMemberInfo.put("faceURL", faceUrl);
    groupMemberInfo.put("faceUrl", faceUrl);
    return groupMemberInfo;
  }
  JSONArray jsGroupMemberInfoList(List<V2TIMGroupMemberInfo> v2TIMGroupMemberInfoList) {
    JSONArray jsGroupMemberInfoList = new JSONArray();
    for (V2TIMGroupMemberInfo rElem: v2TIMGroupMemberInfoList) {
      JSONObject e = jsGroupMemberInfo(rElem);
      jsGroupMemberInfoList.add(e);
    }
    return jsGroupMemberInfoList;
  }
  private JSONObject jsGroupChangeInfo(V2TIMGroupChangeInfo v2TIMGroupChangeInfo) {
    // Change type: SDK 1 to 6 become 0 to 5, and other values become -1. key and value are copied
    // for every change type.
    int jsType = jsGroupInfoChangeType(v2TIMGroupChangeInfo.getType());
    String value = v2TIMGroupChangeInfo.getValue();
    String key = v2TIMGroupChangeInfo.getKey();
    JSONObject changeInfo = new JSONObject();
    changeInfo.put("type", jsType);
    changeInfo.put("value", value);
    changeInfo.put("key", key);
    return changeInfo;
  }
  JSONArray jsGroupChangeInfoList(List<V2TIMGroupChangeInfo> v2TIMGroupChangeInfoList) {
    JSONArray jsGroupChangeInfoList = new JSONArray();
    for (V2TIMGroupChangeInfo rElem: v2TIMGroupChangeInfoList) {
      JSONObject e = jsGroupChangeInfo(rElem);
      jsGroupChangeInfoList.add(e);
    }
    return jsGroupChangeInfoList;
  }
  private JSONObject jsGroupMemberChangeInfo(V2TIMGroupMemberChangeInfo v2TIMGroupMemberChangeInfo) {
    String userID = v2TIMGroupMemberChangeInfo.getUserID();
    // muteTime stays a long all the way into the JSON.
    long muteTime = v2TIMGroupMemberChangeInfo.getMuteTime();
    JSONObject memberChangeInfo = new JSONObject();
    memberChangeInfo.put("userId", userID);
    memberChangeInfo.put("muteTime", muteTime);
    return memberChangeInfo;
  }
  JSONArray jsGroupMemberChangeInfoList(List<V2TIMGroupMemberChangeInfo> v2TIMGroupMemberChangeInfoList) {
    JSONArray jsGroupMemberChangeInfoList = new JSONArray();
    for (V2TIMGroupMemberChangeInfo rElem: v2TIMGroupMemberChangeInfoList) {
      JSONObject e = jsGroupMemberChangeInfo(rElem);
      jsGroupMemberChangeInfoList.add(e);
    }
    return jsGroupMemberChangeInfoList;
  }
  JSONObject jsReceiveMessageOptInfo(V2TIMReceiveMessageOptInfo v2TIMReceiveMessageOptInfo) {
    JSONObject receiveMessageOptInfo = new JSONObject();
    // Only the C2C receive option is read; SDK 0 to 2 pass through, and other values become -1.
    int jsOpt = jsReceiveMessageOpt(v2TIMReceiveMessageOptInfo.getC2CReceiveMessageOpt());
    receiveMessageOptInfo.put("userId", v2TIMReceiveMessageOptInfo.getUserID());
    receiveMessageOptInfo.put("opt", jsOpt);
    return receiveMessageOptInfo;
  }
  JSONArray jsReceiveMessageOptInfoList(List<V2TIMReceiveMessageOptInfo> list) {
    JSONArray receiveMessageOptInfoList = new JSONArray();
    // Index loop that keeps input order; an empty list gives [].
    for (int i = 0; i < list.size(); i++) {
      receiveMessageOptInfoList.add(
        jsReceiveMessageOptInfo(list.get(i))
      );
    }
    return receiveMessageOptInfoList;
  }
  JSONObject jsSignalingInfo(V2TIMSignalingInfo rInfo) {
    JSONArray inviteeList = new JSONArray();
    // Invitee IDs are copied in order into inviteeList.
    List<String> iList = rInfo.getInviteeList();
    for (int i = 0; i < iList.size(); i++) {
      inviteeList.add(iList.get(i));
    }
    // Action type: SDK 1 to 5 become 0 to 4, so SDK 3 becomes 2; hySignalingActionType maps the
    // other way.
    int actionType = jsSignalingActionType(rInfo.getActionType());
    JSONObject js = new JSONObject();
    js.put("inviteId", rInfo.getInviteID());
    js.put("groupId", rInfo.getGroupID());
    js.put("inviter", rInfo.getInviter());
    js.put("inviteeList", inviteeList);
    // data is passed on as the SDK returns it, without decoding.
    js.put("data", rInfo.getData());
    js.put("timeout", rInfo.getTimeout());
    js.put("actionType", actionType);
    return js;
  }
  JSONObject jsProgressInfo(V2TIMElem.V2ProgressInfo rInfo) {
    JSONObject progressInfo = new JSONObject();
    // Copies the two raw size values; no percentage is computed here.
    progressInfo.put("currentSize", rInfo.getCurrentSize());
    progressInfo.put("totalSize", rInfo.getTotalSize());
    return progressInfo;
  }
  private JSONObject jsMessageReceipt(V2TIMMessageReceipt info) {
    JSONObject msgReceipt = new JSONObject();
    msgReceipt.put("userId", info.getUserID());
    msgReceipt.put("timestamp", info.getTimestamp());
    return msgReceipt;
  }
  JSONArray jsMessageReceiptList(List<V2TIMMessageReceipt> msgReceiptList) {
    JSONArray jsMsgReceiptList = new JSONArray();
    for (V2TIMMessageReceipt rElem: msgReceiptList) {
      JSONObject e = jsMessageReceipt(rElem);
      jsMsgReceiptList.add(e);
    }
    return jsMsgReceiptList;
  }
  /**
   * Three fields are remapped. Add option: SDK 2 becomes 0, 0 becomes 2, and 1 stays. Role: 300
   * becomes 0, 400 becomes 1, and 200 becomes 2. Receive option: 0 to 2 pass through unchanged.
   * Unknown values in any of them become -1.
   */
  private JSONObject jsGroupInfo(V2TIMGroupInfo v2TIMGroupInfo) {
    int jsGroupAddOpt = jsGroupAddOpt(v2TIMGroupInfo.getGroupAddOpt());
    int role = jsGroupMemberRole(v2TIMGroupInfo.getRole());
    int recvOpt = jsReceiveMessageOpt(v2TIMGroupInfo.getRecvOpt());
    JSONObject groupInfo = new JSONObject();
    groupInfo.put("groupId", v2TIMGroupInfo.getGroupID());
    groupInfo.put("groupType", v2TIMGroupInfo.getGroupType());
    groupInfo.put("groupName", v2TIMGroupInfo.getGroupName());
    groupInfo.put("notification", v2TIMGroupInfo.getNotification());
    groupInfo.put("introduction", v2TIMGroupInfo.getIntroduction());
    groupInfo.put("faceURL", v2TIMGroupInfo.getFaceUrl());
    groupInfo.put("faceUrl", v2TIMGroupInfo.getFaceUrl());
    groupInfo.put("allMuted", v2TIMGroupInfo.isAllMuted());
    groupInfo.put("owner", v2TIMGroupInfo.getOwner());
    // The key is all lowercase "createtime", unlike the camel-case keys around it.
    groupInfo.put("createtime", v2TIMGroupInfo.getCreateTime());
    groupInfo.put("groupAddOpt", jsGroupAddOpt);
    groupInfo.put("lastInfoTime", v2TIMGroupInfo.getLastInfoTime());
    groupInfo.put("lastMessageTime", v2TIMGroupInfo.getLastMessageTime());
    groupInfo.put("memberCount", v2TIMGroupInfo.getMemberCount());
    groupInfo.put("onlineCount", v2TIMGroupInfo.getOnlineCount());
    groupInfo.put("role", role);
    groupInfo.put("recvOpt", recvOpt);
    groupInfo.put("joinTime", v2TIMGroupInfo.getJoinTime());
    return groupInfo;
  }
  JSONArray jsGroupInfoList(List<V2TIMGroupInfo> v2TIMGroupInfoList) {
    JSONArray jsGroupInfoList = new JSONArray();
    for (V2TIMGroupInfo rElem: v2TIMGroupInfoList) {
      JSONObject e = jsGroupInfo(rElem);
      jsGroupInfoList.add(e);
    }
    return jsGroupInfoList;
  }
  private JSONObject jsGroupInfoResult(V2TIMGroupInfoResult v2TIMGroupInfoResult) {
    // The embedded group info is converted first; resultCode and resultMessage are copied as
    // given.
    JSONObject groupInfo = jsGroupInfo(v2TIMGroupInfoResult.getGroupInfo());
    JSONObject groupInfoResult = new JSONObject();
    groupInfoResult.put("resultCode", v2TIMGroupInfoResult.getResultCode());
    groupInfoResult.put("resultMessage", v2TIMGroupInfoResult.getResultMessage());
    groupInfoResult.put("groupInfo", groupInfo);
    return groupInfoResult;
  }
  JSONArray jsGroupInfoResultList(List<V2TIMGroupInfoResult> v2TIMGroupInfoResultList) {
    JSONArray jsGroupInfoResultList = new JSONArray();
    for (V2TIMGroupInfoResult rElem: v2TIMGroupInfoResultList) {
      JSONObject e = jsGroupInfoResult(rElem);
      jsGroupInfoResultList.add(e);
    }
    return jsGroupInfoResultList;
  }
  private JSONObject jsGroupMemberFullInfo(V2TIMGroupMemberFullInfo v2TIMMemberInfo) {
    // Role uses the same mapping as in jsGroupInfo; SDK 400, for example, becomes 1.
    int jsRole = jsGroupMemberRole(v2TIMMemberInfo.getRole());
    JSONObject memberFullInfo = new JSONObject();
    memberFullInfo.put("role", jsRole);
    memberFullInfo.put("muteUntil", v2TIMMemberInfo.getMuteUntil());
    memberFullInfo.put("userId", v2TIMMemberInfo.getUserID());
    memberFullInfo.put("nickName", v2TIMMemberInfo.getNickName());
    memberFullInfo.put("friendRemark", v2TIMMemberInfo.getFriendRemark());
    memberFullInfo.put("nameCard", v2TIMMemberInfo.getNameCard());
    // Only the faceUrl spelling is written here, unlike jsGroupMemberInfo, which writes both.
    memberFullInfo.put("faceUrl", v2TIMMemberInfo.getFaceUrl());
    return memberFullInfo;
  }
  JSONArray jsGroupMemberFullInfoList(List<V2TIMGroupMemberFullInfo> v2TIMMemberInfoList) {
    JSONArray jsMemberInfoList = new JSONArray();
    for (V2TIMGroupMemberFullInfo rElem: v2TIMMemberInfoList) {
      JSONObject e = jsGroupMemberFullInfo(rElem);
      jsMemberInfoList.add(e);
    }
    return jsMemberInfoList;
  }
  JSONObject jsGroupMemberInfoResult(V2TIMGroupMemberInfoResult v2TIMMemberInfoResult) {
    JSONArray memberInfoList = jsGroupMemberFullInfoList(v2TIMMemberInfoResult.getMemberInfoList());
    JSONObject groupMemberInfoResult = new JSONObject();
    // nextSeq is copied unchanged next to the converted page of members.
    groupMemberInfoResult.put("nextSeq", v2TIMMemberInfoResult.getNextSeq());
    groupMemberInfoResult.put("memberList", memberInfoList);
    return groupMemberInfoResult;
  }
  private JSONObject jsGroupMemberOperationResult(V2TIMGroupMemberOperationResult v2TIMOperationResult) {
    // Result codes 0 to 3 pass through, and others become -1. The member ID goes under the key
    // "userId".
    int jsResult = jsOperationResult(v2TIMOperationResult.getResult());
    JSONObject groupMemberOperationResult = new JSONObject();
    groupMemberOperationResult.put("result", jsResult);
    groupMemberOperationResult.put("userId", v2TIMOperationResult.getMemberID());
    return groupMemberOperationResult;
  }
  JSONArray jsGroupMemberOperationResultList(List<V2TIMGroupMemberOperationResult> v2TIMOperationResultList) {
    JSONArray jsMemberInfoList = new JSONArray();
    for (V2TIMGroupMemberOperationResult rElem: v2TIMOperationResultList) {
      JSONObject e = jsGroupMemberOperationResult(rElem);
      jsMemberInfoList.add(e);
    }
    return jsMemberInfoList;
  }
  private JSONObject jsGroupApplication(V2TIMGroupApplication rData) {
    // Type 0 and 1 and handle status 0 to 2 pass through. Handle result swaps, so SDK 1 becomes 0
    // and SDK 0 becomes 1. The type is stored under the key "getType".
    int getType = jsGroupApplicationType(rData.getType());
    int handleStatus = jsGroupApplicationHandleStatus(rData.getHandleStatus());
    int handleResult = jsGroupApplicationHandleResult(rData.getHandleResult());
    JSONObject groupApplication = new JSONObject();
    groupApplication.put("groupId", rData.getGroupID());
    groupApplication.put("fromUser", rData.getFromUser());
    groupApplication.put("fromUserNickName", rData.getFromUserNickName());
    groupApplication.put("fromUserFaceUrl", rData.getFromUserFaceUrl());
    groupApplication.put("toUser", rData.getToUser());
    groupApplication.put("addTime", rData.getAddTime());
    groupApplication.put("requestMsg", rData.getRequestMsg());
    groupApplication.put("handleMsg", rData.getHandledMsg());
    groupApplication.put("getType", getType);
    groupApplication.put("handleStatus", handleStatus);
    groupApplication.put("handleResult", handleResult);
    return groupApplication;
  }
  JSONArray jsGroupApplicationList(List<V2TIMGroupApplication> v2TIMGroupApplicationList) {
    JSONArray jsGroupApplicationList = new JSONArray();
    // Unlike the other list converters, which iterate their argument directly, this one turns a
    // null list into an empty array.
    if (v2TIMGroupApplicationList == null) {
      return jsGroupApplicationList;
    }
    for (V2TIMGroupApplication rElem: v2TIMGroupApplicationList) {
      JSONObject e = jsGroupApplication(rElem);
      jsGroupApplicationList.add(e);
    }
    return jsGroupApplicationList;

  }
  private JSONObject jsGroupAtInfo(V2TIMGroupAtInfo rInfo) {
    // At types 0 to 3 pass through unchanged, and any other value becomes -1.
    int atType = jsAtType(rInfo.getAtType());
    JSONObject info = new JSONObject();
    info.put("atType", atType);
    info.put("seq", rInfo.getSeq());
    return info;
  }
  private JSONArray jsGroupAtInfoList(List<V2TIMGroupAtInfo> list) {
    JSONArray result = new JSONArray();
    for (int i = 0; i < list.size(); i++) {
      result.add(
        jsGroupAtInfo(list.get(i))
      );
    }
    return result;
  }
  JSONObject jsConversation(V2TIMConversation rData) {
    JSONObject conversation = new JSONObject();
    // Conversation type: SDK 1 becomes 0 and 2 becomes 1; other values become -1.
    int type = jsConversationType(rData.getType());
    int recvOpt = jsReceiveMessageOpt(rData.getRecvOpt());
    // Every conversation's last message is converted with auto-download on, so listing
    // conversations can start media downloads. A conversation without a last message gives null.
    JSONObject lastMessage = rData.getLastMessage() == null ? null : jsMessage(rData.getLastMessage(), true);
    JSONArray groupAtInfoList = jsGroupAtInfoList(rData.getGroupAtInfoList());
    conversation.put("type", type);
    conversation.put("conversationId", rData.getConversationID());
    conversation.put("userId", rData.getUserID());
    conversation.put("groupId", rData.getGroupID());
    conversation.put("showName", rData.getShowName());
    conversation.put("faceUrl", rData.getFaceUrl());
    conversation.put("unreadCount", rData.getUnreadCount());
    conversation.put("recvOpt", recvOpt);
    conversation.put("lastMessage", lastMessage);
    conversation.put("groupAtInfoList", groupAtInfoList);
    conversation.put("draftText", rData.getDraftText());
    conversation.put("draftTimestamp", rData.getDraftTimestamp());
    return conversation;
  }
  JSONArray jsConversationList(List<V2TIMConversation> v2TIMConversationList) {
    JSONArray jsConversationList = new JSONArray();
    // Each conversation converts its last message with downloads on, so converting a long list can
    // start many downloads at once.
    for (V2TIMConversation rElem: v2TIMConversationList) {
      JSONObject e = jsConversation(rElem);
      jsConversationList.add(e);
    }
    return jsConversationList;
  }
  private JSONObject jsFriendApplication(V2TIMFriendApplication rItem) {
    // Application type: SDK 2 becomes 0, 1 stays 1, 3 becomes 2, and others become -1.
    int jsType = jsFriendApplicationType(rItem.getType());
    JSONObject friendApplication = new JSONObject();
    friendApplication.put("userId", rItem.getUserID());
    friendApplication.put("nickName", rItem.getNickname());
    friendApplication.put("faceUrl", rItem.getFaceUrl());
    friendApplication.put("addTime", rItem.getAddTime());
    friendApplication.put("addSource", rItem.getAddSource());
    friendApplication.put("addWording", rItem.getAddWording());
    friendApplication.put("type", jsType);
    return friendApplication;
  }
  JSONArray jsFriendApplicationList(List<V2TIMFriendApplication> v2TIMFriendApplicationList) {
    JSONArray jsFriendApplicationList = new JSONArray();
    for (V2TIMFriendApplication rElem: v2TIMFriendApplicationList) {
      JSONObject e = jsFriendApplication(rElem);
      jsFriendApplicationList.add(e);
    }
    return jsFriendApplicationList;
  }
  private JSONObject jsFriendInfo(V2TIMFriendInfo v2TIMFriendInfo) {
    // The profile is converted first; a null profile becomes {} through jsUserFullInfo.
    JSONObject userFullInfo = jsUserFullInfo(v2TIMFriendInfo.getUserProfile());
    JSONArray friendGroups = new JSONArray();
    // Friend group names are copied in their original order.
    for (String rElem: v2TIMFriendInfo.getFriendGroups()) {
      friendGroups.add(rElem);
    }
    JSONObject friendInfo = new JSONObject();
    friendInfo.put("userId", v2TIMFriendInfo.getUserID());
    friendInfo.put("friendRemark", v2TIMFriendInfo.getFriendRemark());
    friendInfo.put("friendGroups", friendGroups);
    friendInfo.put("userFullInfo", userFullInfo);
    return friendInfo;
  }
  JSONArray jsFriendInfoList(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
    JSONArray jsFriendInfoList = new JSONArray();
    for (V2TIMFriendInfo rElem: v2TIMFriendInfoList) {
      JSONObject e = jsFriendInfo(rElem);
      jsFriendInfoList.add(e);
    }
    return jsFriendInfoList;
  }
  private JSONObject jsFriendInfoResult(V2TIMFriendInfoResult v2TIMFriendInfoResult) {
    JSONObject friendInfo = jsFriendInfo(v2TIMFriendInfoResult.getFriendInfo());
    // Relation: SDK 3 becomes 0, 1 and 2 stay, and 0 becomes 3; other values become -1.
    int jsRelation = jsFriendRelationType(v2TIMFriendInfoResult.getRelation());
    JSONObject friendInfoResult = new JSONObject();
    friendInfoResult.put("resultCode", v2TIMFriendInfoResult.getResultCode());
    friendInfoResult.put("resultInfo", v2TIMFriendInfoResult.getResultInfo());
    friendInfoResult.put("relation", jsRelation);
    friendInfoResult.put("friendInfo", friendInfo);
    return friendInfoResult;
  }
  JSONArray jsFriendInfoResultList(List<V2TIMFriendInfoResult> v2TIMFriendInfoResultList) {
    JSONArray jsFriendInfoResultList = new JSONArray();
    for (V2TIMFriendInfoResult rElem: v2TIMFriendInfoResultList) {
      JSONObject e = jsFriendInfoResult(rElem);
      jsFriendInfoResultList.add(e);
    }
    return jsFriendInfoResultList;
  }
  JSONObject jsFriendOperationResult(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
    JSONObject friendOperationResult = new JSONObject();
    friendOperationResult.put("userId", v2TIMFriendOperationResult.getUserID());
    friendOperationResult.put("resultCode", v2TIMFriendOperationResult.getResultCode());
    friendOperationResult.put("resultInfo", v2TIMFriendOperationResult.getResultInfo());
    return friendOperationResult;
  }
  JSONArray jsFriendOperationResultList(List<V2TIMFriendOperationResult> v2TIMFriendOperationResultList) {
    JSONArray jsFriendOperationResultList = new JSONArray();
    for (V2TIMFriendOperationResult rElem: v2TIMFriendOperationResultList) {
      JSONObject e = jsFriendOperationResult(rElem);
      jsFriendOperationResultList.add(e);
    }
    return jsFriendOperationResultList;
  }
  JSONObject jsFriendCheckResult(V2TIMFriendCheckResult v2TIMFriendCheckResult) {
    JSONObject friendCheckResult = new JSONObject();
    // Uses the same relation mapping as jsFriendInfoResult, so SDK 0 gives relationType 3.
    int jsType = jsFriendRelationType(v2TIMFriendCheckResult.getResultType());
    friendCheckResult.put("userId", v2TIMFriendCheckResult.getUserID());
    friendCheckResult.put("resultCode", v2TIMFriendCheckResult.getResultCode());
    friendCheckResult.put("resultInfo", v2TIMFriendCheckResult.getResultInfo());
    friendCheckResult.put("relationType", jsType);
    return friendCheckResult;
  }
  JSONArray jsFriendCheckResultList(List<V2TIMFriendCheckResult> v2TIMFriendCheckResultList) {
    JSONArray jsFriendCheckResultList = new JSONArray();
    for (V2TIMFriendCheckResult rElem: v2TIMFriendCheckResultList) {
      JSONObject e = jsFriendCheckResult(rElem);
      jsFriendCheckResultList.add(e);
    }
    return jsFriendCheckResultList;
  }
  private JSONObject jsFriendGroup(V2TIMFriendGroup v2TIMFriendGroup) {
    JSONArray jsFriendList = new JSONArray();
    // Member IDs are copied in order; userCount comes from getFriendCount, not from the list
    // length.
    for (String rElem: v2TIMFriendGroup.getFriendIDList()) {
      jsFriendList.add(rElem);
    }
    JSONObject friendGroup = new JSONObject();
    friendGroup.put("groupName", v2TIMFriendGroup.getName());
    friendGroup.put("userCount", v2TIMFriendGroup.getFriendCount());
    friendGroup.put("friendList", jsFriendList);
    return friendGroup;
  }
  JSONArray jsFriendGroupList(List<V2TIMFriendGroup> v2TIMFriendGroupList) {
    JSONArray jsFriendGroupList = new JSONArray();
    for (V2TIMFriendGroup rElem: v2TIMFriendGroupList) {
      JSONObject e = jsFriendGroup(rElem);
      jsFriendGroupList.add(e);
    }
    return jsFriendGroupList;
  }
  // -------------------------- Enum -----------------------
  // js* map SDK values to js values, hy* map js values to SDK values.
  private int jsAtType(int V2TIMGroupAtType) {
    // Identity for 0 to 3; any other value gives -1.
    if (0 == V2TIMGroupAtType) {
      return 0;
    } else if (1 == V2TIMGroupAtType) {
      return 1;
    } else if (2 == V2TIMGroupAtType) {
      return 2;
    } else if (3 == V2TIMGroupAtType) {
      return 3;
    }
    return -1;
  }
  private int jsConversationType(int V2TIMConversationType) {
    // Shifts SDK 1 and 2 down by one; 0 and other values give -1.
    if (1 == V2TIMConversationType) {
      return 0;
    } else if (2 == V2TIMConversationType) {
      return 1;
    }
    return -1;
  }
  /**
   * Identity for 0 to 9, which the switch in jsMessage depends on; other values give -1.
   */
  int jsElemType(int V2TIMMessageElemType) {
    if (1 == V2TIMMessageElemType) {
      return 1;
    } else if (2 == V2TIMMessageElemType) {
      return 2;
    } else if (3 == V2TIMMessageElemType) {
      return 3;
    } else if (4 == V2TIMMessageElemType) {
      return 4;
    } else if (5 == V2TIMMessageElemType) {
      return 5;
    } else if (6 == V2TIMMessageElemType) {
      return 6;
    } else if (7 == V2TIMMessageElemType) {
      return 7;
    } else if (8 == V2TIMMessageElemType) {
      return 8;
    } else if (9 == V2TIMMessageElemType) {
      return 9;
    } else if (0 == V2TIMMessageElemType) {
      return 0;
    }
    return -1;
  }
  private int jsMessageStatus(int V2TIMMessageStatus) {
    // SDK 5 has no branch and gives -1 like any unknown value, while 6 maps to 4.
    if (1 == V2TIMMessageStatus) {
      return 0;
    } else if (2 == V2TIMMessageStatus) {
      return 1;
    } else if (3 == V2TIMMessageStatus) {
      return 2;
    } else if (4 == V2TIMMessageStatus) {
      return 3;
    } else if (6 == V2TIMMessageStatus) {
      return 4;
    }
    return -1;
  }
  int jsLoginStatus(int V2TIMLoginStatus) {
    // Shifts SDK 1 to 3 down to 0 to 2.
    if (1 == V2TIMLoginStatus) {
      return 0;
    } else if (2 == V2TIMLoginStatus) {
      return 1;
    } else if (3 == V2TIMLoginStatus) {
      return 2;
    }
    return -1;
  }
  public int hyGroupAddOpt(int groupAddOpt) {
    // Identity for 0 to 2, whereas jsGroupAddOpt swaps 0 and 2: SDK 2 becomes js 0, and js 0 here
    // stays 0.
    if (groupAddOpt == 0) {
      return 0;
    } else if (1 == groupAddOpt) {
      return 1;
    } else if (2 == groupAddOpt) {
      return 2;
    }
    return -1;
  }
  private int jsGroupAddOpt(int V2TIMGroupAddOptType) {
    if (2 == V2TIMGroupAddOptType) {
      return 0;
    } else if (1 == V2TIMGroupAddOptType) {
      return 1;
    } else if (0 == V2TIMGroupAddOptType) {
      return 2;
    }
    return -1;
  }
  private int jsGroupMemberRole(int V2TIMGroupMemberRoleType) {
    // Only 200, 300 and 400 are recognised; SDK 200, for example, gives 2.
    if (300 == V2TIMGroupMemberRoleType) {
      return 0;
    } else if (400 == V2TIMGroupMemberRoleType) {
      return 1;
    } else if (200 == V2TIMGroupMemberRoleType) {
      return 2;
    }
    return -1;
  }
  private int jsGroupInfoChangeType(int V2TIMGroupChangeType) {
    if (1 == V2TIMGroupChangeType) {
      return 0;
    } else if (2 == V2TIMGroupChangeType) {
      return 1;
    } else if (3 == V2TIMGroupChangeType) {
      return 2;
    } else if (4 == V2TIMGroupChangeType) {
      return 3;
    } else if (5 == V2TIMGroupChangeType) {
      return 4;
    } else if (6 == V2TIMGroupChangeType) {
      return 5;
    }
    return -1;
  }
  private int jsFriendRelationType(int V2TIMFriendRelationType) {
    // Rotates the four relation values so SDK 3 becomes 0 and SDK 0 becomes 3.
    if (3 == V2TIMFriendRelationType) {
      return 0;
    } else if (1 == V2TIMFriendRelationType) {
      return 1;
    } else if (2 == V2TIMFriendRelationType) {
      return 2;
    } else if (0 == V2TIMFriendRelationType) {
      return 3;
    }
    return -1;
  }
  int hyFriendType(int type) {
    // JS 0 becomes SDK 2 and JS 1 stays 1; anything else gives -1.
    if (0 == type) {
      return 2;
    } else if (1 == type) {
      return 1;
    }
    return -1;
  }
  private int jsFriendAllowType(int V2TIMFriendAllowType) {
    if (0 == V2TIMFriendAllowType) {
      return 0;
    } else if (1 == V2TIMFriendAllowType) {
      return 1;
    } else if (2 == V2TIMFriendAllowType) {
      return 2;
    }
    return -1;
  }
  int hyFriendAllowType(int type) {
    // Identity for 0 to 2, matching jsFriendAllowType.
    if (0 == type) {
      return 0;
    } else if (1 == type) {
      return 1;
    } else if (2 == type) {
      return 2;
    }
    return -1;
  }
  int hyGroupMemberFilter(int type) {
    // Reorders filters: JS 1 becomes SDK 4 and JS 3 becomes SDK 1, while 0 and 2 stay.
    if (0 == type) {
      return 0;
    } else if (1 == type) {
      return 4;
    } else if (2 == type) {
      return 2;
    } else if (3 == type) {
      return 1;
    }
    return -1;
  }
  private int jsFriendApplicationType(int V2TIMFriendApplicationType) {
    // SDK 2 becomes 0 and SDK 3 becomes 2, while 1 is unchanged.
    if (2 == V2TIMFriendApplicationType) {
      return 0;
    } else if (1 == V2TIMFriendApplicationType) {
      return 1;
    } else if (3 == V2TIMFriendApplicationType) {
      return 2;
    }
    return -1;
  }
  private int jsFriendApplicationSource(int V2TIMFriendApplicationSource) {
    if (1 == V2TIMFriendApplicationSource) {
      return 0;
    } else if (2 == V2TIMFriendApplicationSource) {
      return 1;
    }
    return -1;
  }
  int hyGetType(int type) {
    // Adds one, so JS 0 to 3 become SDK 1 to 4.
    if (0 == type) {
      return 1;
    } else if (1 == type) {
      return 2;
    } else if (2 == type) {
      return 3;
    } else if (3 == type) {
      return 4;
    }
    return -1;
  }
  int hyGroupMemberRole(int type) {
    // JS 0, 1 and 2 become SDK 200, 300 and 400, and JS 3 becomes 0.
    if (0 == type) {
      return 200;
    } else if (1 == type) {
      return 300;
    } else if (2 == type) {
      return 400;
    } else if (3 == type) {
      return 0;
    }
    return -1;
  }
  int hyFriendAcceptType(int type) {
    // Identity for 0 and 1; other values give -1.
    if (0 == type) {
      return 0;
    } else if (1 == type) {
      return 1;
    }
    return -1;
  }
  private int jsGroupApplicationType(int V2TIMGroupApplicationType) {
    if (0 == V2TIMGroupApplicationType) {
      return 0;
    } else if (1 == V2TIMGroupApplicationType) {
      return 1;
    }
    return -1;
  }
  private int jsGroupApplicationHandleStatus(int V2TIMGroupApplicationHandleStatus) {
    if (0 == V2TIMGroupApplicationHandleStatus) {
      return 0;
    } else if (1 == V2TIMGroupApplicationHandleStatus) {
      return 1;
    } else if (2 == V2TIMGroupApplicationHandleStatus) {
      return 2;
    }
    return -1;
  }
  private int jsGroupApplicationHandleResult(int V2TIMGroupApplicationHandleResult) {
    // Swaps the two known values, so SDK 1 becomes 0 and SDK 0 becomes 1.
    if (1 == V2TIMGroupApplicationHandleResult) {
      return 0;
    } else if (0 == V2TIMGroupApplicationHandleResult) {
      return 1;
    }
    return -1;
  }
  int hyReceiveMessageOpt(int recvOpt) {
    // Identity for 0 to 2, matching jsReceiveMessageOpt.
    if (0 == recvOpt) {
      return 0;
    } else if (1 == recvOpt) {
      return 1;
    } else if (2 == recvOpt) {
      return 2;
    }
    return -1;
  }
  int hySignalingActionType(int type) {
    // Adds one, reversing jsSignalingActionType for JS 0 to 4.
    if (0 == type) {
      return 1;
    } else if (1 == type) {
      return 2;
    } else if (2 == type) {
      return 3;
    } else if (3 == type) {
      return 4;
    } else if (4 == type) {
      return 5;
    }
    return -1;
  }
  int jsSignalingActionType(int action) {
    if (1 == action) {
      return 0;
    } else if (2 == action) {
      return 1;
    } else if (3 == action) {
      return 2;
    } else if (4 == action) {
      return 3;
    } else if (5 == action) {
      return 4;
    }
    return -1;
  }
  int hyMessagePriority(int priority) {
    // Unlike the other helpers, unknown priorities give 0 instead of -1, so the result always lies
    // in 0 to 3.
    if (0 == priority) {
      return 0;
    } else if (1 == priority) {
      return 1;
    } else if (2 == priority) {
      return 2;
    } else if (3 == priority) {
      return 3;
    }
    return 0;
  }
  int jsImageType(int V2TIMImageElemImageType) {
    // The result is the slot index for imageList in jsImageElem: SDK 1 goes to slot 0, 2 to slot
    // 1, and 0 to slot 2.
    if (1 == V2TIMImageElemImageType) {
      return 0;
    } else if (2 == V2TIMImageElemImageType) {
      return 1;
    } else if (0 == V2TIMImageElemImageType) {
      return 2;
    }
    return -1;
  }
  /**
   * SDK 3 becomes js 1 and SDK 2 becomes js 2. The others map to SDK minus 1.
   */
  private int jsGroupTipsType(int V2TIMGroupTipsType) {
    if (1 == V2TIMGroupTipsType) {
      return 0;
    } else if (3 == V2TIMGroupTipsType) {
      return 1;
    } else if (2 == V2TIMGroupTipsType) {
      return 2;
    } else if (4 == V2TIMGroupTipsType) {
      return 3;
    } else if (5 == V2TIMGroupTipsType) {
      return 4;
    } else if (6 == V2TIMGroupTipsType) {
      return 5;
    } else if (7 == V2TIMGroupTipsType) {
      return 6;
    } else if (8 == V2TIMGroupTipsType) {
      return 7;
    }
    return -1;
  }
  private int jsOperationResult(int V2TIMGroupMemberOperationResultType) {
    // Identity for 0 to 3; other values give -1.
    if (0 == V2TIMGroupMemberOperationResultType) {
      return 0;
    } else if (1 == V2TIMGroupMemberOperationResultType) {
      return 1;
    } else if (2 == V2TIMGroupMemberOperationResultType) {
      return 2;
    } else if (3 == V2TIMGroupMemberOperationResultType) {
      return 3;
    }
    return -1;
  }
  int jsReceiveMessageOpt(int V2TIMReceiveMessageOptType) {
    // Identity for 0 to 2; it is shared by conversations, groups and the C2C option info.
    if (0 == V2TIMReceiveMessageOptType) {
      return 0;
    } else if (1 == V2TIMReceiveMessageOptType) {
      return 1;
    } else if (2 == V2TIMReceiveMessageOptType) {
      return 2;
    }
    return -1;
  }
  private int jsGender(int V2TIMUserFullInfoGenderType) {
    // Identity for 0 to 2, and hyGender below maps the same way back.
    if (0 == V2TIMUserFullInfoGenderType) {
      return 0;
    } else if (1 == V2TIMUserFullInfoGenderType) {
      return 1;
    }  else if (2 == V2TIMUserFullInfoGenderType) {
      return 2;
    }
    return -1;
  }
  int hyGender(int rGender) {
    if (0 == rGender) {
      return 0;
    } else if (1 == rGender) {
      return 1;
    } else if (2 == rGender) {
      return 2;
    }
    return -1;
  }
  public int hyLogLevel(int v) {
    // The default 3 covers both JS 1 and any unknown value; JS 0 stays 0, and JS 2 to 4 become 4
    // to 6.
    int logLevel = 3;
    if (v == 0) {
      logLevel = 0;
    } else if (1 == v) {
      logLevel = 3;
    } else if (2 == v) {
      logLevel = 4;
    } else if (3 == v) {
      logLevel = 5;
    } else if (4 == v) {
      logLevel = 6;
    }
    return logLevel;
  }
}
