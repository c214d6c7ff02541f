/*
 * Lets the menu key dismiss the activity's popupWindow, returning true only when a showing popup
 * was closed, otherwise false so others see the key.
 */
package com.ralrivik.drawpanel;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener5 implements View.OnKeyListener
{
	final MainActivity activity;

    MenuKeyListener5(MainActivity main)
	{
        activity = main;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
		if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			if (activity.popupWindow.isShowing()) 
			{
				activity.popupWindow.dismiss();
				return true;
			}
		}
		return false;
    }
}
