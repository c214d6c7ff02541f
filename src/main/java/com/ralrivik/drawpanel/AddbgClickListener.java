/*
 * A click listener that forwards every click, whichever view it came from, to showAddbgPopup on
 * its activity.
 */
package com.ralrivik.drawpanel;

import android.view.View;

class AddbgClickListener implements View.OnClickListener
{
	final MainActivity activity;

    /**
     * Only delegates to the activity; the listener keeps no state.
     */
    AddbgClickListener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v) 
	{
		activity.showAddbgPopup();            
    }
}
