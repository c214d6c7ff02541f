/*
 * Runs UpdateDownloader.downloadFile off the calling thread and turns any IOException into an
 * error message for the handler, which shows it and clears the notification.
 */
package com.ralrivik.drawpanel.update;

import java.io.IOException;

class DownloadThread extends Thread {
	private final UpdateDownloader owner;
	private final String url;
	private final String saveDir;
	DownloadThread(UpdateDownloader updateDownloader, String url, String saveDir){
		owner = updateDownloader;
		this.url = url;
		this.saveDir = saveDir;
	}

	public void run () {
		try {
			owner.downloadFile(url, saveDir);
		} catch (IOException e) {
			e.printStackTrace();
			owner.sendError(e);
		}
		
	}

}
