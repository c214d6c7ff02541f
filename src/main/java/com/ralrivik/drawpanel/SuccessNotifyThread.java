/*
 * Posts message code 20 to the activity's main-thread handler, which then downloads using the
 * stored apkUrl and savePath.
 */
package com.ralrivik.drawpanel;

import android.os.Message;

class SuccessNotifyThread extends Thread {
    final UpdateCheckThread checkThread;

    SuccessNotifyThread(UpdateCheckThread checkThread) {
        super();
        this.checkThread = checkThread;
    }

    public void run() {
        Message message = new Message();
        message.what = 20;
        checkThread.activity.handler.sendMessage(message);
    }
}
