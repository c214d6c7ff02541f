/*
 * Click handler for one popup menu entry: enqueues a Message with what=10 on the activity's
 * handler, then dismisses the activity's popupWindow.
 */
package com.ralrivik.drawpanel;

import android.os.Message;
import android.view.View;

class DialogItem10Listener implements View.OnClickListener
{
	final MainActivity activity;

    DialogItem10Listener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v)
    {        
        Message msg=new Message();
        msg.what=10;
        activity.handler.sendMessage(msg);      
        activity.popupWindow.dismiss();
    }
}
