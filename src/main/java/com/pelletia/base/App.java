/*
 * Sets up the process-wide services when the app starts, then serves stored login and user data
 * from one preferences file. onCreate stores the instance in ctx and opens the "maochao"
 * preferences into maochaoSP. It then starts analytics and crash reporting, the LeanCloud
 * (AVOSCloud) SDK and its instant-messaging handler, and the image loader. The static client-id
 * helpers and getIMClient read maochaoSP, so they only work once onCreate has run. The instance
 * getters open the same preferences file themselves and turn a missing or empty value into null.
 */
package com.pelletia.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelletia.entity.UserInfo;
import com.pelletia.mychat.CustomMessageHandler;

public class App extends com.pelletia.maochao.application.BaseApplication {
	/**
	 * Holds null until onCreate runs; getInstance returns this field.
	 */
	public static App ctx;

	public static final String KEY_CLIENT_ID = "client_id";

	public static String installationId;
	public static String token;

	/**
	 * The same "maochao" file that getPeerId, getToken, getPhone and getCUserInfo open by name, so
	 * values written through this handle are visible to them.
	 */
	public static SharedPreferences maochaoSP;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned right after super.onCreate so that getInstance and the initImageLoader(ctx)
		// call below already see this instance.
		ctx = this;

		// SDK 初始化
		AVAnalytics.enableCrashReport(this, true);
		AVAnalytics.setAnalyticsEnabled(true);
		// The SDK is initialized before the message handler is registered, and before any client
		// is obtained through getIMClient.
		AVOSCloud.initialize(this, "YOUR_AVOSCLOUD_APP_ID",
				"YOUR_AVOSCLOUD_APP_KEY");
		// 调试日志
		AVOSCloud.setDebugLogEnabled(true);
		// 注册消息接收器
		AVIMMessageManager.registerDefaultMessageHandler(new CustomMessageHandler());
		maochaoSP = getSharedPreferences("maochao", MODE_PRIVATE);

		// 初始化ImageLoader
		initImageLoader(ctx);
	}

	/**
	 * Returns "" when no client id has been saved; getIMClient passes that value on unchanged.
	 */
	public static String getClientIdFromPre() {
		return maochaoSP.getString(KEY_CLIENT_ID, "");
	}

	public static void setClientIdToPre(String clientId) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getClientIdFromPre already returns the new id.
		maochaoSP.edit().putString(KEY_CLIENT_ID, clientId).apply();
	}

	public static AVIMClient getIMClient() {
		// The client is looked up by the stored id, so setClientIdToPre must run first for it to
		// belong to the current user.
		return AVIMClient.getInstance(getClientIdFromPre());
	}

	public static final App getInstance() {
		return ctx;
	}

	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "chat.db3";
	/**
	 * 数据库版本号
	 */
	public static final int DB_VER = 4;

	/**
	 * In the code shown, this flag only decides whether openStrictMode installs any policy.
	 */
	public static boolean debug = true;
	/**
	 * 渠道号
	 */
	public static int channel;

	/**
	 * A missing key and a stored "" both give null, so callers only need a null check.
	 */
	public String getPeerId() {
		SharedPreferences preferences = this.getSharedPreferences(
				"maochao", MODE_PRIVATE);
		String peerId = preferences.getString("peerId", "");
		if ("".equals(peerId)) {
			return null;
		} else {
			return peerId;
		}
	}

	public String getToken() {
		SharedPreferences preferences = this.getSharedPreferences(
				"maochao", MODE_PRIVATE);
		String token = preferences.getString("token", "");
		if ("".equals(token)) {
			return null;
		} else {
			return token;
		}
	}

	public String getPhone() {
		SharedPreferences preferences = this.getSharedPreferences(
				"maochao", MODE_PRIVATE);
		String mobile = preferences.getString("mobile", "");
		if ("".equals(mobile)) {
			return null;
		} else {
			return mobile;
		}
	}

	/**
	 * Both policies only log violations (penaltyLog); the thread policy applies to the calling
	 * thread, and the VM policy covers unclosed SQLite cursors and other closeable objects.
	 */
	public void openStrictMode() {
		if (debug == true) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog().build());
		}
	}

	/**
	 * Unlike getPeerId and getPhone, missing keys come back here as "" rather than null;
	 * constructor slots that are not stored in preferences are passed as null.
	 */
	public UserInfo getCUserInfo() {
		SharedPreferences sp = getSharedPreferences("maochao",
				MODE_PRIVATE);
		String peerId = sp.getString("peerId", "");
		String memberId = sp.getString("memberId", "");
		String username = sp.getString("username", "");
		String nickname = sp.getString("nickname", "");
		String mobile = sp.getString("mobile", "");
		String initial = sp.getString("initial", "");
		String avatar = sp.getString("avatar", "");
		String isCeo = sp.getString("isCeo", "");
		String gender = sp.getString("gender", "");
		String province = sp.getString("province", "");
		String city = sp.getString("city", "");
		String university = sp.getString("university", "");
		String address = sp.getString("address", "");
		String birthday = sp.getString("birthday", "");
		String universityBeginDate = sp.getString("universityBeginDate", "");
		String tweetBackground = sp.getString("tweetBackground", "");
		String coin = sp.getString("coin", "");
		UserInfo userInfo = new UserInfo(memberId, peerId, username, mobile,
				initial, avatar, isCeo, null, gender, province, city,
				university, address, birthday, universityBeginDate,
				tweetBackground, coin, nickname, null, null, null, null, null,
				null, null, null);
		return userInfo;
	}

	private void initBaidu() {
		SDKInitializer.initialize(this);
	}

	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Images are cached both in memory and on disk unless a caller overrides these defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// Keeps one decoded size per image in memory, names disk-cache files by the MD5 of the
		// image URI, and serves the most recently queued request first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// ImageLoader is a singleton and must be initialized before any image is displayed;
		// onCreate does this once at startup.
		ImageLoader.getInstance().init(config);
	}
}
