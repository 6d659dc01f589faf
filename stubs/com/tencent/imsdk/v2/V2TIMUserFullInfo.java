// Stand-in for the Tencent IM SDK's V2TIMUserFullInfo (the SDK is Android-native code that can't load here): a user's full profile; a new one sets only the fields given to it (setSelfInfo).
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    String selfSignature;
    Integer gender;
    Integer allowType;

    public V2TIMUserFullInfo() {
        nickName = null;
        faceUrl = null;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public int getGender() {
        return gender == null ? 0 : gender;
    }

    public int getAllowType() {
        return allowType == null ? 1 : allowType;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
