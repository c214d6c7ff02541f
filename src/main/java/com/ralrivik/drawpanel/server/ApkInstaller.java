/*
 * All the work happens in the constructor, so creating an instance starts the install at once;
 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context launch it.
 */
package com.ralrivik.drawpanel.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkInstaller {
	// 把下载好的APK交给系统安装程序
	public ApkInstaller(Context context, String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
