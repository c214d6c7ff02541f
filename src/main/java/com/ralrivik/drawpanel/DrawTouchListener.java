/*
 * Turns touch gestures into strokes: a press starts one on a new Path, each move extends it,
 * lifting ends it, and after each step canvasView is reset to strokeBitmap.
 */
package com.ralrivik.drawpanel;

import android.annotation.SuppressLint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

class DrawTouchListener implements View.OnTouchListener
{
	final MainActivity activity;

    DrawTouchListener(MainActivity main)
	{
        activity = main;
    }

	@Override
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	public boolean onTouch(View view, MotionEvent e)
	{
		float x = e.getX();
		float y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Replaced before startStroke runs, so each press starts from an empty Path instead of
			// the previous gesture's.
			activity.strokePath=new Path();
			activity.startStroke(x, y);
			activity.canvasView.setImageBitmap(activity.strokeBitmap);			
			break;
		case MotionEvent.ACTION_MOVE:
			activity.extendStroke(x, y);
			activity.canvasView.setImageBitmap(activity.strokeBitmap);			
			break;
		case MotionEvent.ACTION_UP:
			activity.endStroke();
			activity.canvasView.setImageBitmap(activity.strokeBitmap);
			break;
		// A cancelled gesture neither calls endStroke nor refreshes the view.
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}
		// Returning true, including for the press, keeps the gesture's later move and up events
		// coming here.
		return true;
	}
}
