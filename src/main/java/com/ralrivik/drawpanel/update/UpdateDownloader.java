/*
 * Downloads a file into a directory while showing a progress notification, coordinating three
 * threads through shared fields. startDownload stores context and saveDir, posts the notification,
 * then starts DownloadThread to copy bytes and ProgressUpdater to poll. Both report to one
 * DownloadHandler by integer codes. downloadFile updates downloadedBytes and totalBytes, the
 * handler turns them into progress, and finished, which is volatile because it is read across
 * threads, tells the poller to stop. context must be set before showNotification, which must run
 * before any message arrives, because it creates notification and notificationManager.
 */
package com.ralrivik.drawpanel.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrivik.drawpanel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDownloader {

	public int downloadedBytes = 0;
	public int totalBytes = 0;
	final private Handler handler = new DownloadHandler(this);
	Notification notification;
	NotificationManager notificationManager;
	String saveDir;
	String fileName;
	volatile boolean finished;
	Context context;
	int progress;
	
	final void sendMessage(int what) {
		Message message = new Message();
		message.what = what;
		this.handler.sendMessage(message);
	}

	final void sendError(Exception e) {
		Message message = new Message();
		message.what = -1;
		message.getData().putString("error", "文件下载失败：" + e.getMessage());
		this.handler.sendMessage(message);
	}
	
	public void showNotification(){
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.tickerText = "下载更新";
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.content_view);
		notificationManager.notify(0,notification);
	}

	public void downloadFile(String url, String saveDir) throws IOException {
    	// The name is everything after the last slash: a URL ending in /app.apk gives app.apk.
    	fileName = url.substring(url.lastIndexOf("/") + 1);
        URL myURL = new URL(url); 
        URLConnection conn = myURL.openConnection(); 
        conn.connect(); 
        InputStream is = conn.getInputStream(); 
        FileOutputStream fos = null;
        try {
            totalBytes = conn.getContentLength(); 
            // A missing or zero length is rejected because the handler divides by totalBytes to
            // get the percentage.
            if (totalBytes <= 0) { 
                throw new IOException("无法获知文件大小 ");
            } 
            if (is == null) { 
                throw new IOException("stream is null");
            } 
			File folder = new File(saveDir);
			File file = new File(saveDir + fileName);
            if (!folder.exists()) folder.mkdirs();
            if (!file.exists()) file.createNewFile(); 
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024]; 
            downloadedBytes = 0; 
            int ch = -1; 
            while ((ch = is.read(buf)) != -1) { 
                fos.write(buf, 0, ch); 
                downloadedBytes += ch; 
            }
            sendMessage(2);
        } finally {
            try {
            	is.close();
            	if (fos != null) fos.close();
            } catch (Exception e){
        		Log.e("tag", "error: " + e.getMessage(), e);
            }
            // Set in finally so the poller stops after both success and failure.
            finished = true;
        }
    }
	
	
	public void startDownload(String url, String saveDir, Context context){
		this.context = context;
		this.saveDir = saveDir;
		finished = false;
		showNotification();
		new DownloadThread(this, url, saveDir).start();
		new ProgressUpdater(this).start();
	}
}
