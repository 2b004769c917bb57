/*
 * Settings screen whose rows open password change, feedback, about and customer-service screens,
 * log the user out, or check for an app update. Logout first closes the chat client for the
 * current peer; only when that succeeds does it clear the "maochao" preferences, close the current
 * user's database helper and log out of the cloud account. The version check stores a timestamp,
 * then runs an AsyncTask that fetches version JSON and compares it with the installed versionName.
 * If the server version is newer, a dialog offers the download. The download runs through
 * DownLoadService, with an extra confirmation when Wi‑Fi is not connected. A second download path
 * writes temp.apk on a plain thread, shows progress in a dialog and opens the package installer
 * when it finishes.
 */
package com.pelletia.maochao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.pelletia.activity.ChangePasswordActivity;
import com.pelletia.activity.MaoYouQuanKeFuActivity;
import com.pelletia.activity.YiJianFanKuiActivity;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.TongXun;
import com.pelletia.mychat.DBHelper;
import com.pelletia.maochao.service.DownLoadService;
import com.pelletia.utils.CheckVersion;
import com.pelletia.utils.DownloadUtils;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.ServicePath;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中心
 *
 */
public class SheZhiActivity extends BaseActivity {

	private TextView head_title;
	private ImageView head_left, head_right;
	private RelativeLayout rl_xiugai, rl_guanyu, rl12, rl_exit,rlCustomerService,rlCheckVerson;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it covers exactly one version
	 * check at a time.
	 */
	private ProgressDialog progressDialog;
    private String versionTime;
    private SharedPreferences myshSharedPreferences;
    /**
     * currentVersion is set on the UI thread in checkVersion before the task starts; newVersion is
     * written by the background thread in doInBackground.
     */
    private String currentVersion,newVersion;
    /**
     * Both are filled from the same version JSON; downloadUrl is later passed to DownLoadService
     * or read by the download thread.
     */
    private String downloadUrl,description;   //  更新

    /**
     * Captured here, but the update button queries it again at tap time, so Wi‑Fi changes made
     * after the screen opened are still seen.
     */
    private NetworkInfo mWifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_zhi);
        // getNetworkInfo returns null on devices without Wi‑Fi, which is why the later check tests
        // for null before isConnected().
        mWifi =
                ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // This preference file holds the last check time as a string of epoch milliseconds; the
        // read gives null when no check has been recorded yet.
        myshSharedPreferences = getSharedPreferences("versionTime",
                Context.MODE_PRIVATE);
        versionTime = myshSharedPreferences.getString("versionTime",
                null);
		initView();
	}

	public void initView() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("设置");
		head_left = (ImageView) findViewById(R.id.head_btn_left);
        ImageView back = (ImageView) findViewById(R.id.back);
        head_left.setBackgroundResource(R.drawable.back);
		// The header button and the separate back view both go through onClick, and both simply
		// finish the screen.
		head_left.setOnClickListener(this);
        back.setOnClickListener(this);
		rl_xiugai = (RelativeLayout) findViewById(R.id.rl11);
		rl12 = (RelativeLayout) findViewById(R.id.rl12);
		rl_guanyu = (RelativeLayout) findViewById(R.id.rl22);
		rl_exit = (RelativeLayout) findViewById(R.id.rl33);

		rl_xiugai.setOnClickListener(this);
		rl_guanyu.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
        rl12.setOnClickListener(this);
		rlCustomerService = (RelativeLayout) findViewById(R.id.rlCustomerService);
		rlCheckVerson = (RelativeLayout) findViewById(R.id.rlCheckVerson);
		// Customer service and version check use their own listeners instead of the shared switch
		// in onClick.
		rlCustomerService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SheZhiActivity.this, MaoYouQuanKeFuActivity.class);
				startActivity(intent);
			}
		});

		rlCheckVerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If the package lookup fails, the exception is only logged: no dialog or task
					// is started and the tap has no visible effect.
					checkVersion();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		rlCheckVerson.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回键
		case R.id.head_btn_left:
			finish();
			break;
		// 修改密码
		case R.id.rl11:
			startActivity(new Intent(SheZhiActivity.this,ChangePasswordActivity.class));
			break;
		// 意见反馈
		case R.id.rl12:
            startActivity(new Intent(SheZhiActivity.this,YiJianFanKuiActivity.class));
			break;
		// 关于毛巢
		case R.id.rl22:
            startActivity(new Intent(SheZhiActivity.this,GuanYuActivity.class));
			break;

		// 注销
		case R.id.rl33:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("注销");
			builder.setMessage("确认注销当前账户？")
					.setPositiveButton("确认注销", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The account is logged out only inside the close callback, so a
							// failed close leaves the user logged in, with only a failure toast.
							AVIMClient avimClient = AVIMClient
									.getInstance(TongXun.curUser().getPeerID());
							// 关闭 AVIMClient

							avimClient
									.close(new AVIMClientCallback() {
										@Override
										public void done(AVIMClient avimClient,
												AVException e) {
											if (e == null) {
												// 注销成功
												SharedPreferences sharedPreferences = getSharedPreferences(
														"maochao",
														Context.MODE_PRIVATE);
												DBHelper.getCurrentUserInstance()
														.closeHelper();
												Toast.makeText(
														SheZhiActivity.this,"注销成功", Toast.LENGTH_SHORT)
														.show();
												// commit() writes synchronously, so the preferences
												// are empty before the cloud logout and finish run.
												sharedPreferences.edit().clear()
														.commit();
												AVUser.getCurrentUser();
												AVUser.logOut();
												App.channel=7;
												SheZhiActivity.this.finish();

											} else {
												Toast.makeText(
														SheZhiActivity.this,"注销失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					})
					.setNegativeButton("暂不注销",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();

			break;
       case R.id.back:
            finish();
            break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	// 版本更新
	public void checkVersion() throws PackageManager.NameNotFoundException {
		// currentVersion must be set before the task starts, because onPostExecute compares it
		// with the server value.
		PackageManager packageManager = getPackageManager();

		PackageInfo packInfo;

		packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		currentVersion = packInfo.versionName;
		
		SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
		// The timestamp is saved when the check starts, before any response, so it records the
		// attempt whatever its outcome.
		myEditor.putString("versionTime",
				String.valueOf(System.currentTimeMillis()));
		myEditor.commit();
		new getVersion().execute();
		
	}

	/**
	 * Runs on the UI thread in onPreExecute and onPostExecute around the network call in
	 * doInBackground; the non-cancelable dialog blocks further taps until the result arrives.
	 */
	private class getVersion extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SheZhiActivity.this);
			progressDialog.setMessage("正在检测...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String url = ServicePath.VERSION;
			String result = HTTPTools.DatebyparamsGet(url);
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					newVersion = json.getString("number");
					downloadUrl = json.getString("url");
					description = json.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
					newVersion = null;
				}
				return newVersion;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			String newVersion2 = result;
			if (null != newVersion2) {
				// Only a negative result shows the update dialog; zero or positive shows the
				// already-latest toast, and a null result shows the check-failed toast.
				int res = CheckVersion.compare(currentVersion, newVersion2);
				if (res < 0) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(SheZhiActivity.this);
					builder2.setTitle("您有新版本");
					builder2.setMessage("当前版本号:" + currentVersion + "\n最新版本号:"
							+ newVersion2 + "\n更新内容:\n" + description)
							.setPositiveButton("立即更新",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											mWifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
													.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
											// With Wi‑Fi connected, the service starts at once
											// with the URL extra; otherwise a second dialog asks
											// before downloading over mobile data.
											if (mWifi != null && mWifi.isConnected()) {
												Intent intent = new Intent();
												intent.putExtra("downloadUrl", downloadUrl);
												intent.setClass(SheZhiActivity.this, DownLoadService.class);
												startService(intent);
											} else {
												AlertDialog.Builder builder = new AlertDialog.Builder(
														SheZhiActivity.this);
												builder.setTitle("真的要下载吗?");
												builder.setMessage("当前正在使用流量,真的要下载吗？")
														.setPositiveButton("更新",
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface arg0,
																			int arg1) {
																		// 执行更新
																		Intent intent = new Intent();
																		intent.putExtra("downloadUrl",
																				downloadUrl);
																		intent.setClass(SheZhiActivity.this,
																				DownLoadService.class);
																		startService(intent);
																	}
																})
														.setNegativeButton("不更新",
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog,
																			int arg1) {
																		dialog.dismiss();
																	}
																});
												AlertDialog dialog2 = builder.create();
												dialog2.show();
											}

	                            }
							})
							.setNegativeButton("暂不更新",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog dialog = builder2.create();
					dialog.show();

				} else {
					Toast.makeText(SheZhiActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SheZhiActivity.this, "检测失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * The progress dialog is configured and passed to fileDownLoad before show(), so the listener
	 * can already update it.
	 */
	private void upgrading(){
		ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载");
		fileDownLoad(pd);//开始下载
		pd.show();
	}
	/**
	 * Saves to temp.apk in the app's external files directory, so each download replaces the
	 * previous file. The transfer runs on a new thread: exceptions inside it are only logged,
	 * while a setup failure dismisses the dialog.
	 */
	private void fileDownLoad(final ProgressDialog pd) {
		try{
			DownloadListener listener = new DownloadListener(this, pd);
				final File file = new File(this.getExternalFilesDir(null),"temp.apk");

				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							DownloadUtils.download(downloadUrl, file, false, listener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
		}catch(final Exception e){
			pd.dismiss();
		}

	}

	/**
	 * Static nested class holding explicit references to the activity and dialog. The constructor
	 * sets max to 100 and progress to 0, so downloading() expects a percentage. For example, 50
	 * fills half the bar. downloaded() dismisses the dialog and opens the file with ACTION_VIEW
	 * and the APK MIME type, which hands it to the installer.
	 */
	private static class DownloadListener implements DownloadUtils.DownloadListener {
		private SheZhiActivity sa; private ProgressDialog pd;
		public DownloadListener(SheZhiActivity context, ProgressDialog pd) { this.sa = context; pd.setMax(100); pd.setProgress(0); this.pd = pd; }
		public void downloading(int progress) { pd.setProgress(progress); }
		public void downloaded(File dest) { pd.dismiss(); Intent intent = new Intent(); intent.setAction(Intent.ACTION_VIEW); intent.setDataAndType(Uri.fromFile(dest), "application/vnd.android.package-archive");sa.startActivity(intent); }
		public void exception(Exception e) { //发生异常
			Toast.makeText(sa, "更新失败", Toast.LENGTH_SHORT).show(); }
	}
}
