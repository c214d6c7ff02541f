/*
 * Lets the menu key close the activity's popupWindow. There is no action check, so the first
 * menu-key event closes the popup and later ones return false.
 */
package com.ralrivik.drawpanel;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener2 implements View.OnKeyListener
{
	final MainActivity activity;

    MenuKeyListener2(MainActivity main)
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
