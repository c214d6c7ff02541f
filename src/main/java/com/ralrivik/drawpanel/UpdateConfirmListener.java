/*
 * Handles the update dialog's positive button. The download starts only when external storage is
 * mounted and more than 50 MB are free. Either way, today becomes the new start_time and updateDue
 * is cleared, so a download refused for lack of space also restarts the reminder countdown.
 */
package com.ralrivik.drawpanel;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UpdateConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        boolean sdCardExist = activity.isExternalStorageMounted();
        // getFreeSpaceMb truncates to whole megabytes, so 50.9 MB free counts as 50 and fails this
        // check.
        if(sdCardExist && activity.getFreeSpaceMb() > 50) {
            activity.startApkDownload();

            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("start_time", activity.getTodayDate());
            editor.commit();

            activity.updateDue = false;
        } else {
            Toast.makeText(activity, "存储空间不足或不可用", Toast.LENGTH_LONG).show();
            Toast.makeText(activity, "剩余存储空间是"+ activity.getFreeSpaceMb() +"", Toast.LENGTH_LONG).show();

            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("start_time", activity.getTodayDate());
            editor.commit();

            activity.updateDue = false;
        }


    }
}
