/*
 * Handles the update dialog's negative button by storing today as start_time and clearing
 * updateDue. This restarts the reminder countdown, so onCreate marks an update due again only
 * after more than three further days.
 */
package com.ralrivik.drawpanel;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UpdateCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("start_time", activity.getTodayDate());
        editor.commit();

        activity.updateDue = false;
    }
}
