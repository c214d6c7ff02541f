/*
 * A worker thread fetches a notice string and passes it, with the device id, to VersionChecker. On
 * true it posts message 21 to the activity handler. Otherwise it stores today's date as start_time
 * in prefs.
 */
package com.ralrivik.drawpanel;

import android.content.SharedPreferences;
import android.os.Message;

import com.ralrivik.drawpanel.server.DeviceIdProvider;
import com.ralrivik.drawpanel.server.NoticeFetcher;
import com.ralrivik.drawpanel.server.VersionChecker;

class TrialChecker extends Thread 
{
	final MainActivity activity;
	TrialChecker(MainActivity m)
	{
		activity=m;		
	}	
	@Override
	public void run()
	{ 		
		String n=new NoticeFetcher().fetchNotice();		
		if(new VersionChecker().isNewerVersion(new DeviceIdProvider().getDeviceId(activity), n))
		{
			Message msg=new Message();
			msg.what=21;
        	activity.handler.sendMessage(msg);
    	}           
	    else
		{			
			SharedPreferences.Editor e=activity.prefs.edit();			
			e.putString("start_time",activity.getTodayDate());// 每次使用时，使得起始试用日期等于今天			
			// commit writes synchronously on this worker thread, so the date is saved before run
			// ends.
			e.commit();				
		}        	
	}

}
