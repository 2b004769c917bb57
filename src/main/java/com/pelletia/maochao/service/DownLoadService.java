/*
 * Started service that sets up an APK download notification and launches a background thread. Each
 * onStart reads the downloadUrl extra, picks external storage or the app files directory, targets
 * maochao/maochao.apk under it, builds a notification with a 0-of-100 progress bar that opens
 * HomeActivity, then starts a thread running DownloadRunnable with this service. downloadFile
 * streams a URL into a file in 1 KB chunks and posts what=2 messages carrying a percent in arg1 to
 * the shared handler. The state fields are package-private, so code in this package can reach
 * them.
 */
package com.pelletia.maochao.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.pelletia.maochao.R;
import com.pelletia.maochao.ui.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadService extends Service {

	Intent intent;
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	String downloadUrl;//下载链接地址
	/**
	 * Target file for the download, rebuilt on every onStart.
	 */
	File apkFile;
	private String storageDir;//SD存放的地址

	
	// 定义Handler对象  
    Handler handler = new DownloadHandler(this);
    //文件下载的真正处理函数
    public long downloadFile(String url, File targetFile) throws IOException {
        long result;
        HttpURLConnection conn = null;
        InputStream instream = null;
        FileOutputStream outstream=null;
        long totalSize = 0;
        // percent is the last value sent, in steps of 10; percentTemp is the exact share read so
        // far.
        int percent=0;
        int percentTemp=0;
        try{
            URL serverUrl = new URL(url);
            conn = (HttpURLConnection) serverUrl.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            // Timeouts are in milliseconds: 100 s to connect and 200 s between reads.
            conn.setConnectTimeout(100000);
            conn.setReadTimeout(200000);
            int fileSize= conn.getContentLength();//根据响应获取文件大小
            // A 404 throws here, and the catch below turns it into an IOException.
            if (conn.getResponseCode() == 404)
                throw new Exception("conection net 404！");
            instream = conn.getInputStream();//得到数据流
            outstream = new FileOutputStream(targetFile);//得到输出流
            byte[] buffer = new byte[1024];//设置数据读入缓存
            int len;
            while ((len = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, len);
                totalSize += len;
                // Example: 3,000 of 10,000 bytes gives 30.
                percentTemp = (int) (totalSize*100/fileSize);
                // The first chunk always reports 10, whatever has really arrived.
                if(percent==0){
                	percent += 10;// 当前进度加10  
                    //发送消息  
                    Message msg = handler.obtainMessage();  
                    msg.what = 2;  
                    msg.arg1 = percent;  
                    handler.sendMessage(msg);  
                }else if(percentTemp-10>percent){
                	percent +=10;
                	 // 发送消息  
                    Message msg = handler.obtainMessage();  
                    msg.what = 2;  
                    msg.arg1 = percent;  
                    handler.sendMessage(msg); 
                }
            }
            result = totalSize;
        } catch (Exception e) {
            e.printStackTrace();
            result = totalSize;
            // Every failure leaves the method as an IOException; non-IO exceptions are wrapped.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (conn != null) conn.disconnect();
            if (instream != null) instream.close();
            if (outstream != null) outstream.close();
        }
        return result;
    }
    
    /**
     * Returns the external storage root when it is mounted, otherwise this app's internal files
     * directory.
     */
    public String getStorageDir(){
    	File mediaStorage = null;
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		mediaStorage = Environment.getExternalStorageDirectory();
    	}
    	return mediaStorage == null ? getFilesDir().toString() : mediaStorage.toString();
    	
    }
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);    
		notification = new Notification();    
		if(intent!=null){
			downloadUrl = intent.getStringExtra("downloadUrl");
		}else{
			// A start without an intent leaves an empty URL.
			downloadUrl = "";
		}
		storageDir = getStorageDir();

		apkFile = new File(storageDir+"/maochao","maochao.apk");
		notification.icon = R.mipmap.ic_launcher;  
		this.intent = new Intent(this, HomeActivity.class);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent instead
		// of creating a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);    
		notification.contentView = new RemoteViews(getPackageName(), R.layout.down_progress_layout);
		notification.contentView.setProgressBar(R.id.down_apk_pb, 100, 0, false);   
		notification.contentIntent = pendingIntent;
		//高于lolipop时
		if (Integer.parseInt(Build.VERSION.SDK) >= 21) {
			notification.contentView.setTextColor(R.id.download_app_speed_txt,Color.BLACK);
			notification.contentView.setTextColor(R.id.download_app_persent_txt,Color.BLACK);
		}
		new Thread(new DownloadRunnable(this)).start();
	}
}
