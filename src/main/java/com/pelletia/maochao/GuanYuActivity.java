/*
 * Shows the installed version name on an about screen, compares it with a version number fetched
 * from the server, and can download and open a newer APK. On creation, a background thread fetches
 * the remote number and the handler shows or hides a new-version flag. Tapping the check row runs
 * the getVersion task, whose result opens an update dialog. Accepting downloads temp.apk on a
 * worker thread while DownloadListener drives a progress dialog and then launches the installer.
 * Background code writes newVersion, currentVersion and downloadUrl, and main-thread code reads
 * them.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.utils.CheckVersion;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.DownloadUtils;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.NetworkDetector;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanYuActivity extends Activity implements View.OnClickListener{

	private TextView banben;
	private ImageView flag;
	private PackageManager packageManager;
	private RelativeLayout checkVersion;
	private LinearLayout gongneng;
	private PackageInfo packInfo;
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the CheckFlag thread or by getVersion, and reset to currentVersion when the JSON
	 * cannot be parsed; it stays null until the first successful fetch.
	 */
	private String newVersion;
	private String currentVersion;
	/**
	 * Wi-Fi state captured in onPostExecute and read later in the update dialog's click handler,
	 * so it reflects the state when the result arrived, not when the button is pressed.
	 */
	private NetworkInfo mWifi;
	/**
	 * Set only by getVersion's doInBackground; fileDownLoad reads it, so a download can only
	 * follow a successful getVersion run.
	 */
	private String downloadUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData writes into banben, so initView must run first, and CheckFlag's
		// fallback and comparison need currentVersion from initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		initView();
		initData();
		CheckFlag();
	}
	
	private void initView() {
		banben = (TextView) findViewById(R.id.banben);
		checkVersion =(RelativeLayout) findViewById(R.id.check_version);
		checkVersion.setOnClickListener(this);
		gongneng = (LinearLayout) findViewById(R.id.gongneng);
		gongneng.setOnClickListener(this);
		ImageView xqwback    = (ImageView) findViewById(R.id.xqwback);
		flag = (ImageView) findViewById(R.id.flag);
		xqwback.setOnClickListener(this);

	}
	/**
	 * If the package lookup fails, currentVersion stays null and banben keeps its layout text.
	 */
	private void initData() {
		packageManager = getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(GuanYuActivity.this.getPackageName(), 0);
			currentVersion = packInfo.versionName;
			banben.setText(currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断是否有新版本
	 */
	private void CheckFlag() {
		// The request runs off the main thread, and the result comes back through Shandler; only
		// the "number" key is read here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String PATH = "http://mc.app-backend.example/app/android_version.json";
				String result = HTTPTools.DatebyparamsGet(PATH);
				if(result != null){ 
				JSONObject json;
				try {
					json = new JSONObject(result);
					newVersion = json.getString("number");
				} catch (JSONException e) {
					e.printStackTrace();
					newVersion = currentVersion;
				}
				}
				// Posted even when result is null; newVersion then keeps its earlier value, and on
				// a first launch it is null, so the handler changes nothing.
				Shandler.sendEmptyMessage(1);
			}
		}).start();
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may change
	 * flag's visibility; a negative compare result is treated as the server version being newer.
	 */
	Handler Shandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				if(newVersion != null){
					int intnew = CheckVersion.compare(currentVersion, newVersion);
					if (intnew<0) {
						flag.setVisibility(View.VISIBLE);
					}else{
						flag.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Only the check-version row needs a connection: back and feature-intro taps pass while
		// offline, and an offline check-version tap shows a toast instead. ClickFilter then drops
		// rapid repeated taps.
		if(vid != R.id.check_version || NetworkDetector.isNetworkConnected(this)){
			if(!ClickFilter.isFastDoubleClick()){
				if (vid == R.id.gongneng) {
					Intent intent = new Intent(this,GongnengjieshaoActivity.class);
					startActivity(intent);
				}else{
				switch (vid) {
				case R.id.xqwback:
					finish();
					break;
				case R.id.check_version:
					try {
						checkVersion();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					break;
				default:
					break;
				}
			}
		}
		}else{
			Toast.makeText(this, "网络不稳定", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * 检查版本
	 * @throws PackageManager.NameNotFoundException
	 */
	public void checkVersion() throws PackageManager.NameNotFoundException {
		// The non-cancelable spinner is drawn at alpha 0.7 with a 0.8 dim and stays up until
		// onPostExecute dismisses it. A lookup failure propagates to onClick.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		PackageManager packageManager = getPackageManager();
		// Re-reads versionName so the comparison uses the installed package's current value.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		currentVersion = packInfo.versionName;
		new getVersion().execute();
	}
	
	/**
	 * 获取服务器版本号，对比之后升级
	 */
	private class getVersion extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			String url = "http://mc.app-backend.example/app/android_version.json";
			// Sends a POST with no parameters, unlike CheckFlag's GET; doInBackground runs on a
			// worker thread.
			String result = HTTPTools.DatebyparamsPost(null,url);
			if (result == null) {
				// Falling back to currentVersion makes the later comparison run between identical
				// strings.
				newVersion = currentVersion;
				return null;
			}
			JSONObject json;
			try {
				json = new JSONObject(result);
				newVersion = json.getString("number");
				// If "url" is missing, the catch also resets newVersion even though "number"
				// parsed, so no update is offered without a download address.
				downloadUrl = json.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
				newVersion = currentVersion;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground, so the spinner closes before any
			// result dialog opens.
			progressDialog.dismiss();
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			int intnew = CheckVersion.compare(currentVersion, newVersion);
			if(intnew<0){
				AlertDialog.Builder builder = new AlertDialog.Builder(GuanYuActivity.this);
				builder.setTitle("您有新版本");
				builder.setMessage("当前版本号:" + currentVersion+ "\n最新版本号:" + newVersion +"\n更新内容:bug修改")
				.setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// On Wi-Fi the download starts at once; otherwise a second dialog asks for
						// confirmation before using mobile data.
						if (mWifi.isConnected()) {
							upgrading();
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(GuanYuActivity.this);
							builder.setTitle("真的要下载吗?");
							builder.setMessage("当前正在使用流量,真的要下载吗？")
							.setPositiveButton("更新",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,int arg1) {
									upgrading();
								}
							}).setNegativeButton("不更新",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int arg1) {
									dialog.dismiss();
								}
							});
							AlertDialog dialog1 = builder.create();
							dialog1.show();
						}
					}
				}).setNegativeButton("暂不更新",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}else{
				AlertDialog.Builder buider = new AlertDialog.Builder(GuanYuActivity.this);
				buider.setTitle("未检测到新版本");
				buider.setMessage("当前已是最新版本!").setPositiveButton("返回",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int arg1) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = buider.create();
				dialog.show();
			}
		}
	}
	private void upgrading() {
		// The horizontal dialog cannot be cancelled, and the listener built in fileDownLoad sets
		// its range to 0–100 before it is shown.
		ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载");
		fileDownLoad(pd);
		pd.show();
	}
	
	private void fileDownLoad(ProgressDialog dialog) {
		try {
			final DownloadUtils.DownloadListener listener = new DownloadListener(GuanYuActivity.this, dialog);
			// The APK always goes to temp.apk in the app-specific external files directory.
			final File file = new File(this.getExternalFilesDir(null), "temp.apk");
			// Errors thrown by download are only printed; the outer catch covers setup failures
			// and closes the dialog.
			new Thread() {
				public void run() {
					super.run();
					try {
						DownloadUtils.download(downloadUrl, file, false, listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		} catch (Exception e) {
			dialog.dismiss();
		}
	}
	/**
	 * Static, so it reaches the activity only through its explicit field; it starts the install
	 * intent and shows toasts with it.
	 */
	private static class DownloadListener implements DownloadUtils.DownloadListener {

		private GuanYuActivity activity;
		private ProgressDialog pd;

		public DownloadListener(GuanYuActivity context, ProgressDialog pd) {
			this.activity = context;
			pd.setMax(100);
			pd.setProgress(0);
			this.pd = pd;
		}

		@Override
		public void downloading(int progress) {
			pd.setProgress(progress);
		}

		@Override
		public void downloaded(File dest) {
			pd.dismiss();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// A file URI with the APK MIME type hands the downloaded file to the system package
			// installer.
			intent.setDataAndType(Uri.fromFile(dest), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}

		@Override
		public void exception(Exception e) {
			// On failure the dialog closes and a short update-failed toast appears.
			pd.dismiss();
			Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
		}
	}

}
