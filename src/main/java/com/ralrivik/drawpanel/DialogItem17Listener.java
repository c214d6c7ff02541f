/*
 * Click handler for a popup menu entry: enqueues a new Message with what=17 on the activity's
 * handler, then dismisses the activity's popupWindow.
 */
package com.ralrivik.drawpanel;

import android.os.Message;
import android.view.View;

class DialogItem17Listener implements View.OnClickListener
{
	final MainActivity activity;

    DialogItem17Listener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v)
    {
		Message msg=new Message();          
        msg.what=17;         
        activity.handler.sendMessage(msg);
        activity.popupWindow.dismiss();        
    }
}
