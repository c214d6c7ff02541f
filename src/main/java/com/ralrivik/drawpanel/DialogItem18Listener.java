/*
 * Click handler for one popup menu entry: sends a new Message whose what is 18 to the activity's
 * handler, then closes the activity's popupWindow.
 */
package com.ralrivik.drawpanel;

import android.os.Message;
import android.view.View;

class DialogItem18Listener implements View.OnClickListener
{
	final MainActivity activity;

    DialogItem18Listener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v)
    {
		Message msg=new Message();           
        msg.what=18;                   
        activity.handler.sendMessage(msg);     
        activity.popupWindow.dismiss();
    }
}
