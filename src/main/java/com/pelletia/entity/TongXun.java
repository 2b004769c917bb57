/*
 * Holds a chat contact's member id, nickname, avatar and peer id. Static helpers read the current
 * user and the login token from the app's "maochao" SharedPreferences. Each call reads the stored
 * values afresh, so results follow whatever was last saved there.
 */
package com.pelletia.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelletia.base.App;

public class TongXun {

    private String id;
    private String nickname;
    private String avatar;
    private String peerID;

    public TongXun() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPeerID() {
        return peerID;
    }

    public void setPeerID(String peerID) {
        this.peerID = peerID;
    }

   /**
    * Builds a new object on every call. The "username" key fills nickname and "memberId" fills id.
    * Any missing key becomes an empty string rather than null, so with nothing stored all four
    * fields are empty.
    */
   public static TongXun curUser() {
       SharedPreferences prefereneces= App.getInstance().getSharedPreferences("maochao", Context.MODE_PRIVATE);
       String nickName=prefereneces.getString("username","");//用户名
       String avatar=prefereneces.getString("avatar","");//头像
       String peerID=prefereneces.getString("peerId","");//极眸号
       String memberId=prefereneces.getString("memberId","");
       TongXun tongXun=new TongXun(memberId,nickName,avatar,peerID);
        return tongXun;
    }
   /**
    * Maps a missing or empty token to null, so callers can test for null alone to see whether a
    * token is stored.
    */
   public static String getToken() {
        SharedPreferences preferences=App.getInstance().getSharedPreferences("maochao",Context.MODE_PRIVATE);
        String token=preferences.getString("token","");
        if("".equals(token)){
            token=null;}
        return token;
    }


    /**
     * Argument order is id, nickname, avatar, peer id; curUser passes the stored memberId as the
     * id.
     */
    public TongXun(String id, String nickname, String avatar, String peerID) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.peerID = peerID;
    }
}
