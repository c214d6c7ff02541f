/*
 * Click handler for a popup menu entry: enqueues a Message with what=15 on the activity's handler
 * and then dismisses popupWindow.
 */
package com.ralrivik.drawpanel;

import android.os.Message;
import android.view.View;

class DialogItem15Listener implements View.OnClickListener
{
	final MainActivity activity;

    DialogItem15Listener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v)
    {		
		Message msg=new Message();
        msg.what=15;
        activity.handler.sendMessage(msg);          
        activity.popupWindow.dismiss(); 
    }
}
