/*
 * Polls the shared download state every 300 ms on its own thread and stops once downloadFile sets
 * finished or progress reaches 100.
 */
package com.ralrivik.drawpanel.update;

class ProgressUpdater extends Thread {
	private final UpdateDownloader owner;
	ProgressUpdater(UpdateDownloader updateDownloader){
		owner = updateDownloader;
	}

	// Periodically asks the handler to refresh the progress notification until the download ends
	@Override
	public void run () {
		while (!owner.finished){
			owner.sendMessage(1);
			// progress is written by the handler, so it can trail this poll by one message.
			if(owner.progress >= 100){
				owner.notificationManager.cancel(0);
				Thread.currentThread().interrupt();
				break;
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
