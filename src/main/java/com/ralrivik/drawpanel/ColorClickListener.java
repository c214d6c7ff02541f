/*
 * A click listener that forwards every click, whichever view it came from, to showColorPopup on
 * its activity.
 */
package com.ralrivik.drawpanel;

import android.view.View;

class ColorClickListener implements View.OnClickListener
{
	final MainActivity activity;

    /**
     * Only delegates to the activity; the listener keeps no state.
     */
    ColorClickListener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v)
    {
		activity.showColorPopup();        
    }
}
