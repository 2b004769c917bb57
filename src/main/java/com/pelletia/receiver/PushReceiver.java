/*
 * Turns push broadcasts into status-bar notifications. onReceive compares the intent action with a
 * fixed set of action strings and reads the JSON payload from the "com.avos.avoscloud.Data" extra.
 * It then builds an Intent for the screen that matches that action, puts payload values on it as
 * extras, wraps it in a PendingIntent and posts the notification through NotificationManager. Each
 * branch first fills a legacy Notification with icon, ticker and time, then setLatestEventInfo
 * copies those into a Builder-made Notification along with the title, text and tap intent. Every
 * branch posts under notification id 1, so each push replaces the one before it. The logout action
 * posts nothing and instead signs the user out and shows a toast.
 */
package com.pelletia.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.avos.avoscloud.LogUtil;
import com.pelletia.activity.FinalCheck;
import com.pelletia.activity.ForumDetailActivity;
import com.pelletia.activity.InputInformation;
import com.pelletia.activity.InterestDetailActivity;
import com.pelletia.activity.MymaochaoNextActivity;
import com.pelletia.activity.NewTeamActivity;
import com.pelletia.activity.OrderActivity;
import com.pelletia.activity.PostForumActivity;
import com.pelletia.activity.ShowSchoolActivity;
import com.pelletia.base.App;
import com.pelletia.maochao.ActionDetailsActivity;
import com.pelletia.maochao.R;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Log tag passed to LogUtil.log.d when a broadcast arrives.
	 */
	private final static String TAG = "PushReceiver";

	/**
	 * Request-code counter used only by the H5 and order branches. PendingIntents are matched by
	 * request code and target, not by extras, so a fresh code keeps FLAG_UPDATE_CURRENT from
	 * overwriting the extras of an earlier one. It starts at 0, goes up by one on each use, and
	 * lasts only as long as this receiver instance.
	 */
	private int intentId = 0;

	/**
	 * Only JSONException is caught. A null extras bundle, or an id that Integer.valueOf cannot
	 * parse (which throws NumberFormatException), escapes onReceive. An action that matches no
	 * branch is ignored without any output.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log.d(TAG, "Get Broadcat");
		// The action string alone decides which branch runs and which screen a tap opens.
		String action = intent.getAction(); // 获取action

		// Project push: the payload is expected to look like {"alert": text, "param": [{"id":
		// ...}]}. A tap opens InterestDetailActivity with the id in the "id" extra.
		if ("maochao.project".equals(action)) {
			try {
				// If "alert" or the param path is missing, a JSONException is thrown, this branch
				// posts nothing and only a stack trace is printed.
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				String projectId = json.getJSONArray("param").getJSONObject(0).getString("id");

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				// The legacy constructor serves only to hold icon, tickerText and when;
				// setLatestEventInfo reads them back from this object.
				Notification notification = new Notification(icon,
						tickerText, when);

				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						InterestDetailActivity.class); // 点击该通知后要跳转的Activity
				notificationIntent.putExtra("id", projectId);
				// The project id is also the request code, e.g. id "57" gives request code 57.
				// Each project therefore keeps its own PendingIntent, and its "id" extra is not
				// overwritten by a push about another project.
				PendingIntent contentItent = PendingIntent.getActivity(
						context, Integer.valueOf(projectId), notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				// The helper returns a new object instead of changing its argument, so the result
				// must be assigned back before flags are set.
				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				// AUTO_CANCEL removes the notification once tapped. The plain assignment to
				// defaults enables sound only, with no vibration or lights.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				// Id 1 is shared by every branch, so a push of any kind replaces whatever
				// notification this receiver posted last.
				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// H5
		else if ("maochao.h5".equals(action)) {
			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				String title = json.getJSONArray("param") .getJSONObject(0).getString("title");
				String url = json.getJSONArray("param") .getJSONObject(0).getString("url");

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);

				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						MymaochaoNextActivity.class); // 点击该通知后要跳转的Activity
				notificationIntent.putExtra("title", title);
				notificationIntent.putExtra("url", url);
				// Post-increment: the first H5 or order push in this instance uses code 0, the
				// next uses 1, and so on. This keeps each PendingIntent's url and title extras
				// separate.
				PendingIntent contentItent = PendingIntent.getActivity(
						context, intentId++, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 发送订单消息通知
		else if ("maochao.sendingorder".equals(action)) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				CharSequence contentTitle = "猫巢";// 通知栏标题
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);
				Intent notificationIntent = new Intent(context,
						OrderActivity.class); // 点击该通知后要跳转的Activity
				// The counter is shared with the H5 branch, so the two branches never get the same
				// request code within one instance.
				PendingIntent contentItent = PendingIntent.getActivity(
						context, intentId++, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				notification = setLatestEventInfo(context, notification, contentTitle,
						content, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 初选通知
		else if ("maochao.project.preliminaryCheck".equals(action)) {
			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				String projectId = json.getJSONArray("param").getJSONObject(0).getString("id");

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);

				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						InputInformation.class); // 点击该通知后要跳转的Activity
				notificationIntent.putExtra("projectId", projectId);
				// This can reuse a request code from the project branch for the same id. The
				// PendingIntents still stay distinct because they target different activities.
				PendingIntent contentItent = PendingIntent.getActivity(
						context, Integer.valueOf(projectId), notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 团队加入请求
		else if ("maochao.team.request".equals(action)) {
			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);

				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						NewTeamActivity.class); // 点击该通知后要跳转的Activity
				// A constant request code is enough here because this intent carries no extras
				// that a later push could overwrite.
				PendingIntent contentItent = PendingIntent.getActivity(
						context, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 终选通知
		else if ("maochao.project.finalCheck".equals(action)) {
			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				String projectId = json.getJSONArray("param").getJSONObject(0).getString("id");

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);

				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						FinalCheck.class); // 点击该通知后要跳转的Activity
				notificationIntent.putExtra("projectId", projectId);
				PendingIntent contentItent = PendingIntent.getActivity(
						context, Integer.valueOf(projectId), notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		else if ("maochao.universityRequest".equals(action)) {//院校消息

			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);
				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						ShowSchoolActivity.class); // 点击该通知后要跳转的Activity
				// The static App.channel is set to 4 when the push arrives, not when it is tapped.
				// A later forum-add push sets it to 5 before the user taps.
				App.channel = 4;
				PendingIntent contentItent = PendingIntent.getActivity(
						context, Integer.valueOf(0), notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		else if ("maochao.forum".equals(action)) {//论坛

			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				String id = json.getJSONObject("param").getString("id");
				String digg = json.getJSONObject("param").getString("digg");
				String comment = json.getJSONObject("param").getString("comment");

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);

				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						ForumDetailActivity.class); // 点击该通知后要跳转的Activity
				// The detail url is built from the id, e.g. id "12" gives ServicePath.HEADURL +
				// "forum/detail/12".
				notificationIntent.putExtra("url", ServicePath.HEADURL+"forum/detail/"+id);
				notificationIntent.putExtra("id", id);
				notificationIntent.putExtra("is_digg", "1");
				// "commentnum" is put again further down with the comment count, and the later put
				// replaces this "0".
				notificationIntent.putExtra("commentnum","0");
				notificationIntent.putExtra("diggnum", digg);
				notificationIntent.putExtra("title", "猫屎详情");
				notificationIntent.putExtra("commentnum", comment);
				notificationIntent.putExtra("description", "0");// 接收数据描述
				// "scroll" is stored as an int, while the other extras here are strings; the
				// receiving activity must read it with the matching type.
				notificationIntent.putExtra("scroll", 0);
				notificationIntent.putExtra("isdelete", "1");// 是否自有冒泡
				// Request code 0 with FLAG_UPDATE_CURRENT means a later forum push rewrites the
				// extras of the same PendingIntent. Because notification id 1 also replaces the
				// shown notification, only the newest post is reachable.
				PendingIntent contentItent = PendingIntent.getActivity(
						context, Integer.valueOf(0), notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 论坛增加通知
		else if ("maochao.forum.add".equals(action)) {

			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);
				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						PostForumActivity.class); // 点击该通知后要跳转的Activity
				// Like the university branch, this static is written at receive time and stays set
				// for whatever code reads it next.
				App.channel = 5;

				notificationIntent.putExtra("flag", 0);
				PendingIntent contentItent = PendingIntent.getActivity(
						context, Integer.valueOf(0), notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 活动通知
		else if ("maochao.activity".equals(action)) {

			try {
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				String content = json.getString("alert"); // can be used
															// as the notification
															// content
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.android_icom; // 通知图标
				CharSequence tickerText = "猫巢"; // 状态栏显示的通知文本提示
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon,
						tickerText, when);
				CharSequence contentTitle = "猫巢";// 通知栏标题
				CharSequence contentText = content; // 通知栏内容
				Intent notificationIntent = new Intent(context,
						ActionDetailsActivity.class); // 点击该通知后要跳转的Activity
				PendingIntent contentItent = PendingIntent.getActivity(
						context, Integer.valueOf(0), notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				notification = setLatestEventInfo(context, notification, contentTitle,
						contentText, contentItent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;

				mNotificationManager.notify(1, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if ("maochao.logout".equals(action)) {//在其他地方登录了账号
			Utils.LogOut(context);
			Toast.makeText(context, "您的设备已在别处登录,请重新登录!",Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds a new Notification from the icon, tickerText and when fields of the one passed in,
	 * plus the given title, text and tap intent. Flags and defaults are not copied, so callers set
	 * them on the returned object.
	 */
	private static Notification setLatestEventInfo(Context context, Notification notification,
			CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent) {
		return new Notification.Builder(context).setSmallIcon(notification.icon)
				.setTicker(notification.tickerText).setWhen(notification.when)
				.setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentIntent).build();
	}

}
