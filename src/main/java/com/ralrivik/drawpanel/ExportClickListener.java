/*
 * Handles the export button: when something has been drawn and external storage is mounted with
 * over 50 MB free, it calls mergeLayers, prepareShareImage, then shareImage on tempFile's path;
 * otherwise it shows a long toast.
 */
package com.ralrivik.drawpanel;

import android.view.View;
import android.widget.Toast;

class ExportClickListener implements View.OnClickListener
{
	final MainActivity activity;

    ExportClickListener(MainActivity main)
	{
        activity = main;
    }

    @Override
    public void onClick(View v) 
	{
        if(activity.hasDrawn)
		{
            if (activity.isExternalStorageMounted()&&activity.getFreeSpaceMb() > 50) 
			{ // 硬盘剩余空间若小于50M则提示
                activity.mergeLayers();
				activity.prepareShareImage();
				activity.shareImage(activity.tempFile.toString());
            }
			else
				Toast.makeText(activity, "存储空间不足或不可用", Toast.LENGTH_LONG).show();                
        }
		else
			Toast.makeText(activity, "你还没有画哟", Toast.LENGTH_LONG).show();
    }
}
