// Stand-in for the Tencent IM SDK's V2TIMMessage (the SDK is Android-native code that can't load here): one copy of a message in a user's local store (status 1 sending, 2 sent, 3 failed, 5 imported, 6 revoked; element type 1 text … 9 group tips, 10 merger).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessage implements Cloneable {
    String msgID;
    long timestamp;
    String sender;
    String nickName;
    String friendRemark;
    String nameCard;
    String faceUrl;
    String groupID;
    String userID;
    long seq;
    long random;
    int status = 1;
    boolean self;
    boolean read;
    boolean peerRead;
    List<String> groupAtUserList = new ArrayList<>();
    int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMVideoElem videoElem;
    V2TIMFileElem fileElem;
    V2TIMLocationElem locationElem;
    V2TIMFaceElem faceElem;
    V2TIMGroupTipsElem groupTipsElem;
    /**
     * Merged messages are kept only as a plain list of copies, with no merger element; the SDK
     * instead exposes them through getMergerElem, a V2TIMMergerElem that also carries a title and
     * an abstract list.
     */
    List<V2TIMMessage> mergedList;
    V2TIMSignalingInfo signaling;
    String localCustomData = "";
    int localCustomInt;

    V2TIMMessage(int elemType) {
        this.msgID = IMStore.newID();
        this.elemType = elemType;
        this.sender = IMStore.loginUser;
        this.self = true;
    }

    /** A copy for another store (another user's, or a new message for forwarding); elements are shared. */
    V2TIMMessage copy() {
        try {
            V2TIMMessage copy = (V2TIMMessage) super.clone();
            copy.groupAtUserList = new ArrayList<>(groupAtUserList);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getUserID() {
        return userID;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    public V2TIMFileElem getFileElem() {
        return fileElem;
    }

    public V2TIMLocationElem getLocationElem() {
        return locationElem;
    }

    public V2TIMFaceElem getFaceElem() {
        return faceElem;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return groupTipsElem;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }
}
