/*
 * A service that moves itself into the foreground with an empty Notification under id 1 on every
 * start command and drops that state when destroyed. onBind returns null, so it cannot be bound.
 */
package com.android.settings_ex.homesync;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FileOperationService extends Service {

	
	public FileOperationService() {

	}
	
	@Override
	public IBinder onBind(Intent intent) {

		Log.i("MyFiles", "FileOperationService onBind!!");
		return null;
	}
	
	@Override
	public void onCreate() {

		super.onCreate();
		Log.i("MyFiles", "FileOperationService onCreate!!");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.i("MyFiles", "FileOperationService onDestory!!");
		stopForeground(true);
	}	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i("MyFiles","FileOperationService onStartCommand!!");
		Notification icon = new Notification();
		// Repeated start commands reuse id 1 and replace the same foreground notification.
		startForeground(1, icon);
		
		return super.onStartCommand(intent, flags, startId);
		
	}
}
