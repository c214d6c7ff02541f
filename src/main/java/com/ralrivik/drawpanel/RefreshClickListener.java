/*
 * A click listener that forwards every click, whichever view it came from, to showRefreshPopup on
 * its activity.
 */
package com.ralrivik.drawpanel;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	final MainActivity activity;

    /**
     * Only opens the popup; nothing is cleared by this click.
     */
    RefreshClickListener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v) 
	{
		activity.showRefreshPopup();
    }
}
