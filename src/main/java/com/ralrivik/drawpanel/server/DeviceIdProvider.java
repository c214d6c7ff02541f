/*
 * Despite the names, this reads the app's own installed versionName from the PackageManager; a
 * NameNotFoundException only prints its trace and yields the empty string.
 */
package com.ralrivik.drawpanel.server;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class DeviceIdProvider {
	// 返回本程序已安装的版本号(versionName)，用来和通知里的VersionName比较
	public String getDeviceId(Context context){
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
