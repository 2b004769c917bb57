package com.pelletia.entity;

/**
 * One comment of a XingDongTai post. Gson fills it from the post's "comment" array;
 * XingDongtaiActivity builds one locally with only content and nickname.
 */
public class Comment {

    private String id;
    private String content;
    private String tweet_id;
    private String member_id;
    private String addtime;
    private String nickname;
    private String avatar;

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public Comment(String id, String content, String tweet_id, String member_id, String addtime, String nickname, String avatar) {
        this.id = id;
        this.content = content;
        this.tweet_id = tweet_id;
        this.member_id = member_id;
        this.addtime = addtime;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
