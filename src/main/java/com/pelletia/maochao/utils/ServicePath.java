/*
 * Holds the server addresses the app requests, as public static string fields grouped by screen,
 * so callers read a field instead of spelling out a path. The older endpoints are complete
 * addresses, while the REST group is built by appending a path to HEADURL. The fields are not
 * final, so any code can reassign them. Those built from HEADURL are concatenated once when the
 * class initializes, so a later change to HEADURL does not reach them.
 */
package com.pelletia.maochao.utils;

/**
 * 所有的web service请求在此
 */
public class ServicePath {
	/**
	 * 登录界面
	 */
	public static String GETCAPTCHAPATH = "http://mc.app.example/member/register_captcha";//获取验证码
	/**
	 * Registration and captcha share the member path prefix. Both are complete addresses,
	 * independent of HEADURL.
	 */
	public static String REGISTER = "http://mc.app.example/member/register";//注册
	/**
	 * 首页
	 */
	public static String MEMBERANDSHOPINFO = "http://mc.app.example/member/index";//获取用户信息和店铺信息
	public static String ORDERSMANAGEINFO = "http://mc.app.example/order/index";//订单管理
	public static String ORDERSDETIALINFO = "http://mc.app.example/order/get";//订单详情
	public static String SALESSTANDINGINFO = "http://mc.app.example/order/top_sales";//销售排行榜
	public static String FORUMINFO = "http://mc.app.example/forum/index";//动态信息
	/**
	 * Forum list and detail here sit outside the REST root, unlike Forum and FORUM below.
	 */
	public static String POSTDETAILINFO = "http://mc.app.example/forum/get";//动态详情
	/**
	 * 首页--项目活动
	 */
	public static String ProjectActivityshow = "http://mc.app.example/project/show";//项目详情
	public static String ProjectActivityjoin = "http://mc.app.example/project/apply_rudder";//申请加入项目
	
	/**
	 * 首页动态里面的搜索
	 */
	public static String SEARCHINFO = "http://mc.app.example/article/search";//搜索内容
	
	/**
	 * 关于我里面的接口
	 * 
	 */
	
	public static String HISTROYINFO = "http://mc.app.example/member/timeline";//足迹
	public static String PERSONALINFO = "http://mc.app.example/member/profile";//个人信息
	public static String PERSONALINFOCHANGE = "http://mc.app.example/member/save_profile";//修改个人信息
	public static String SIGNININFO = "http://mc.app.example/member/signin";//签到
	public static String ORDERSSALE = "http://mc.app.example/order/deliver";//发货
	public static String NEWSNOTIC = "http://mc.app.example/member/get_notice_list";//消息列表
	public static String WORKLOGADD = "http://mc.app.example/worklog/post";//发布日志
	public static String WORKLOGINDEX = "http://mc.app.example/worklog/index";//加载我的日志
	public static String COMMENT = "http://mc.app.example/forum/reply";//评论
	public static String ZAN = "http://mc.app.example/forum/digg";//点赞
	public static String BRICK = "http://mc.app.example/forum/brick";//拍砖
	public static String FINDPWD = "http://mc.app.example/member/find_pwd";//找回密码
	public static String MYACTION = "http://mc.app.example/project/my_projects";//我的活动
	public static String MYFOOT = "http://mc.app.example/member/my_timeline";//我的足迹
	
	/**
	 * Same string as ProjectActivityshow, so the two names reach one endpoint.
	 */
	public static String MYACTIONDETAIL = "http://mc.app.example/project/show";//我的活动详情
	
	/**
	 * 从我的活动详情—-相同标签活动项目
	 */
	public static String SAMEACTION = "http://mc.app.example/project/same_tag_projects";//相同标签活动项目
	/**
	 * 搜索和搜索个人信息
	 */
	public static String SEARCH = "http://mc.app.example/member/search_member_list";//搜索
	/**
	 * Looks up one member's profile from search results, on a different path from PERSONALINFO.
	 */
	public static String SEARCHPROFILE = "http://mc.app.example/member/profile_by_peer_one";//搜索-点击成员查看信息

	/**
	 * REST接口（HEADURL后接路径，带"/"结尾的常量后接id）
	 */
	public static String HEADURL = "http://mc.app.example/api/";//REST接口根路径
	/**
	 * Not built from HEADURL, so it keeps its full address even if HEADURL is reassigned.
	 */
	public static String VERSION = "http://mc.app.example/app/android_version.json";//版本信息
	/**
	 * Static initializers run top to bottom, so HEADURL must stay declared above every field that
	 * concatenates it.
	 */
	public static String INDEXPATH = HEADURL + "index";//首页
	public static String Forum = HEADURL + "forum";//论坛列表
	/**
	 * Forum without the slash is the list. This one takes a post id, and FORUMDETAIL below holds
	 * the identical string.
	 */
	public static String FORUM = HEADURL + "forum/";//论坛帖子（点赞、删除）
	public static String FORUMDETAIL = HEADURL + "forum/";//帖子评论、点赞列表
	public static String STARTDONGTAI = HEADURL + "tweet";//星动态
	public static String ALLHUODONG = HEADURL + "activity";//活动列表
	public static String ADETAIL = HEADURL + "activity/detail/";//活动详情页
	/**
	 * IPROFILES and ZHAOMU are the same project/ string, so the text appended by the caller is all
	 * that separates them.
	 */
	public static String IPROFILES = HEADURL + "project/";//社团问答
	public static String ZHAOMU = HEADURL + "project/";//招募成员
	public static String TONGXUNLU = HEADURL + "friend";//通讯录
	/**
	 * ADDMAOYOU and DELETEMAOYOU are the same friend/ string; only what the caller appends and how
	 * it sends the request can differ.
	 */
	public static String ADDMAOYOU = HEADURL + "friend/";//添加猫友
	public static String DELETEMAOYOU = HEADURL + "friend/";//删除猫友
	/**
	 * CHECKFRIEND and APPLYMAOYOU are identical, with no trailing slash, while the rejection
	 * constant adds one for an id.
	 */
	public static String CHECKFRIEND = HEADURL + "friend/apply";//好友申请列表
	public static String APPLYMAOYOU = HEADURL + "friend/apply";//同意好友申请
	public static String DELETEMAOYOUAPPLY = HEADURL + "friend/apply/";//拒绝好友申请
	public static String SEARCHMAOYOU = HEADURL + "member/search";//搜索猫友
	public static String PROFILE = HEADURL + "member/profile/";//成员资料
	public static String PROFILE2 = HEADURL + "member/profile";//修改我的资料
	public static String MYMAOCHAO = HEADURL + "member/mymaochao";//我的猫巢
	/**
	 * Ends with a query parameter name, so the token value is appended directly after the equals
	 * sign.
	 */
	public static String CHECKTOKEN = HEADURL + "member/check_token?token=";//检测token
	public static String TEAMMAIN = HEADURL + "team";//我的团队
	/**
	 * Adding and removing team members share this prefix, followed by an id.
	 */
	public static String ADDTEAM = HEADURL + "team/member/";//添加、移除队员
	public static String SEARCHTEAM = HEADURL + "team/search";//搜索队员
	public static String MYTEAMERS = HEADURL + "team/members";//我的队员
	public static String OUTTEAM = HEADURL + "team/out";//离队队员
	public static String TEAMINVITATION = HEADURL + "team/invitation";//团队邀请
	/**
	 * Agreeing to and rejecting an invitation share the team/ prefix.
	 */
	public static String AGREETEAMINVITATION = HEADURL + "team/";//同意团队邀请
	public static String DELETETEAMINVITATION = HEADURL + "team/";//拒绝团队邀请
	public static String SENDINGORDER = HEADURL + "order/sending";//待派送订单
	public static String SENTORDER = HEADURL + "order/sent";//已派送订单
	public static String ASSIGNEDORDER = HEADURL + "order/assigned";//已分配订单
	public static String ASSIGNORDER = HEADURL + "order/assign";//分配订单
	/**
	 * Completing and cancelling an order share one prefix ending in a slash.
	 */
	public static String DELETEORDER = HEADURL + "order/";//完成、取消订单
	public static String ADD_UNIVERSITY = HEADURL + "university_request";//申请添加院校
	/**
	 * Same string as ADD_UNIVERSITY.
	 */
	public static String UNIVERSITY_REQUEST = HEADURL + "university_request";//院校申请结果
}
