package com.pelletia.maochao.utils;

/**
 * 所有的web service请求在此
 */
public class ServicePath {
	/**
	 * 登录界面
	 */
	public static String GETCAPTCHAPATH = "http://mc.app.example/member/register_captcha";//获取验证码
	public static String REGISTER = "http://mc.app.example/member/register";//注册
	/**
	 * 首页
	 */
	public static String MEMBERANDSHOPINFO = "http://mc.app.example/member/index";//获取用户信息和店铺信息
	public static String ORDERSMANAGEINFO = "http://mc.app.example/order/index";//订单管理
	public static String ORDERSDETIALINFO = "http://mc.app.example/order/get";//订单详情
	public static String SALESSTANDINGINFO = "http://mc.app.example/order/top_sales";//销售排行榜
	public static String FORUMINFO = "http://mc.app.example/forum/index";//动态信息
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
	
	public static String MYACTIONDETAIL = "http://mc.app.example/project/show";//我的活动详情
	
	/**
	 * 从我的活动详情—-相同标签活动项目
	 */
	public static String SAMEACTION = "http://mc.app.example/project/same_tag_projects";//相同标签活动项目
	/**
	 * 搜索和搜索个人信息
	 */
	public static String SEARCH = "http://mc.app.example/member/search_member_list";//搜索
	public static String SEARCHPROFILE = "http://mc.app.example/member/profile_by_peer_one";//搜索-点击成员查看信息
}
