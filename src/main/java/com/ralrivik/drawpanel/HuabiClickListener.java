/*
 * A click listener that forwards every click, whatever the view, to showHuabiPopup on its
 * MainActivity; lint's NewApi check is silenced on onClick.
 */
package com.ralrivik.drawpanel;

import android.annotation.SuppressLint;
import android.view.View;

class HuabiClickListener implements View.OnClickListener
{
	final MainActivity activity;

    /**
     * Only delegates to the activity; the listener keeps no state.
     */
    HuabiClickListener(MainActivity main)
	{
        activity = main;
    }

    @Override
    @SuppressLint("NewApi")
	public void onClick(View v)
    {
		activity.showHuabiPopup();           
    }
}
