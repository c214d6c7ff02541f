package com.ralrivik.drawpanel;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
	final MainActivity activity;

    /**
     * Only opens the popup; nothing is cleared by this click.
     */
    ResetClickListener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v) 
	{
		activity.showRefreshPopup();
    }
}
