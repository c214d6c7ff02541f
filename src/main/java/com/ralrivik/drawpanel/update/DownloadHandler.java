/*
 * Applies download events to the UI on the looper that the handler was bound to when
 * UpdateDownloader built it. Codes come from UpdateDownloader: -1 carries error text for a toast
 * and clears the notification, 0 and 1 recompute the percentage and redraw the notification, and 2
 * announces completion and passes the saved file to ApkInstaller. It reads and writes the owner's
 * fields directly and keeps no state of its own.
 */
package com.ralrivik.drawpanel.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrivik.drawpanel.R;
import com.ralrivik.drawpanel.server.ApkInstaller;

class DownloadHandler extends Handler {
	private final UpdateDownloader owner;

	DownloadHandler(UpdateDownloader updateDownloader) {
		owner = updateDownloader;
	}

	@Override
	public void handleMessage(Message msg) {
		
		if(!Thread.currentThread().isInterrupted()){
		switch (msg.what) {
			case -1:
				String error = msg.getData().getString("error") ;
				Toast.makeText(owner.context, error, Toast.LENGTH_SHORT).show();
				owner.notificationManager.cancel(0);
				break;
			case 0:
				// Multiplying by 1.0 makes the division floating-point before the cast: 512 of
				// 2048 bytes gives 0.25 * 100 = 25.
				owner.progress = (int) (owner.downloadedBytes * 1.0 / owner.totalBytes * 100);
				owner.notification.contentView.setTextViewText(R.id.content_view_text1, String.valueOf(owner.progress) + "%");
				owner.notification.contentView.setProgressBar(R.id.content_view_progress, 100, owner.progress, false);
				owner.notificationManager.notify(0,owner.notification);
			case 1:
				owner.progress = (int) (owner.downloadedBytes * 1.0 / owner.totalBytes * 100);
				owner.notification.contentView.setTextViewText(R.id.content_view_text1, String.valueOf(owner.progress) + "%");
				owner.notification.contentView.setProgressBar(R.id.content_view_progress, 100, owner.progress, false);
				owner.notificationManager.notify(0,owner.notification);
				break;
			case 2:
				Toast.makeText(owner.context, "文件下载完成", Toast.LENGTH_SHORT).show();
				// The path is saveDir and fileName joined as they are, so saveDir must end with a
				// separator.
				new ApkInstaller(owner.context, owner.saveDir + owner.fileName);
	    		owner.notificationManager.cancel(0);
				break;
		}
		}
		super.handleMessage(msg);
	}
}
