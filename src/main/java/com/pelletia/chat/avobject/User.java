package com.pelletia.chat.avobject;

import com.avos.avoscloud.AVUser;

/**
 * 聊天用户（_User：objectId 是 peerId，用户名是手机号）；User.logIn 即 AVUser.logIn
 */
public class User extends AVUser {
}
