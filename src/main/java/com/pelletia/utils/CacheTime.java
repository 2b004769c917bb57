/*
 * Holds per-screen cache lifetimes in milliseconds, all set to the same value.
 */
package com.pelletia.utils;

/**
 * 各页面缓存的有效时间（毫秒），超过后重新请求服务器
 */
public class CacheTime {
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes; the fields are not final, so code can change them
	 * at run time.
	 */
	public static long IdeaForumFragmentTime = 5 * 60 * 1000;
	public static long ProductForumFragmentTime = 5 * 60 * 1000;
	public static long StarForumFragmentTime = 5 * 60 * 1000;
	public static long ShopForumFragmentTime = 5 * 60 * 1000;
	public static long RuningHuodongFragmentTime = 5 * 60 * 1000;
	public static long SoonHuodongFragmentTime = 5 * 60 * 1000;
	public static long InterestPhotoDetailsFragmentTime = 5 * 60 * 1000;
	public static long InterestQAQFragmentTime = 5 * 60 * 1000;
	public static long MaoYouQuanKeFuFragmentTime = 5 * 60 * 1000;
	public static long GroupMainActivityTime = 5 * 60 * 1000;
}
