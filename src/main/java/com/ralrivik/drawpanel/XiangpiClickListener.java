/*
 * A click listener that forwards every click, whichever view it came from, to showXiangpiPopup on
 * its activity.
 */
package com.ralrivik.drawpanel;

import android.view.View;

class XiangpiClickListener implements View.OnClickListener
{
	final MainActivity activity;

    /**
     * Only delegates to the activity; the listener keeps no state.
     */
    XiangpiClickListener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v) 
	{
        activity.showXiangpiPopup();
    }
}
