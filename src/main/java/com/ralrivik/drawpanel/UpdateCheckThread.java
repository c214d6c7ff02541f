/*
 * Runs off the main thread to probe the download address, storing apkUrl, savePath and
 * responseCode on the activity first. A status of 200 leads to message 20 and a download; anything
 * else, including 0 from a failed connection, leads to message 19 and the failure toast.
 */
package com.ralrivik.drawpanel;

import android.os.Environment;

class UpdateCheckThread extends Thread {
    final MainActivity activity;

    UpdateCheckThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        activity.apkUrl = "http://updates.example/app/drawpanel.apk";
        activity.savePath = Environment.getExternalStorageDirectory() + "/KJdraw/";

        activity.responseCode = activity.fetchResponseCode(activity.apkUrl);
        // Only exactly 200 counts as success; redirects and other 2xx codes go down the failure
        // path.
        if (activity.responseCode == 200) {
            new SuccessNotifyThread(this).start();
        } else {
            new FailNotifyThread(this).start();
            System.out.println("网络连接异常" + activity.responseCode);
        }
    }
}
