/*
 * Posts message code 19 to the activity's main-thread handler, which shows the connection-failure
 * toast with the stored responseCode.
 */
package com.ralrivik.drawpanel;

import android.os.Message;

class FailNotifyThread extends Thread {
    final UpdateCheckThread checkThread;

    FailNotifyThread(UpdateCheckThread checkThread) {
        super();
        this.checkThread = checkThread;
    }

    public void run() {
        Message message = new Message();
        message.what = 19;
        checkThread.activity.handler.sendMessage(message);
    }
}
