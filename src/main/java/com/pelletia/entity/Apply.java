package com.pelletia.entity;

/**
 * 好友申请: one friend request, built by ApplyFriendActivity from member_id, addtime, nickname,
 * avatar and peerID.
 */
public class Apply {

    private long numberId;//申请人member_id
    private String addTime;//申请时间
    private String nickName;//申请人昵称
    private String avatar;//申请人头像
    private String peerID;//申请人peerID

    public long getNumberId() {
        return numberId;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public Apply(long numberId, String addTime, String nickName, String avatar, String peerID) {
        this.numberId = numberId;
        this.addTime = addTime;
        this.nickName = nickName;
        this.avatar = avatar;
        this.peerID = peerID;
    }
}
