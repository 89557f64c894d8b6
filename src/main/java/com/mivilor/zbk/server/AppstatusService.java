/*
 * Polls once per second on a background thread whether this app's process is in the foreground.
 * While it is not, the service posts a notification that relaunches the main activity, and once it
 * is, the service cancels that notification. Both calls use R.string.app_name as the notification
 * id, so repeated posts replace one notification instead of stacking. Polling begins in onStart
 * and ends when onDestroy sets isStop.
 */
package com.mivilor.zbk.server;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mivilor.zbk.mkt.R;

import java.util.List;

public class AppstatusService extends Service {

	private static final String TAG = "AppStatusService";
	private ActivityManager activityManager;
	private String packageName;

	/**
	 * Volatile so the polling thread sees the write made by onDestroy.
	 */
	private volatile boolean isStop = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageName = getPackageName();
		// Each onStart call starts another polling thread, and all of them watch the same isStop
		// flag.
		new Thread() {
			public void run() {
				try {
					while (!isStop) {
						Thread.sleep(1000);
						if (isAppOnForeground()) {
							doExit();
						} else {
							showNotification();
						}
					}
				} catch (Exception e) {
					// Any exception, including an interrupted sleep, ends this thread's polling.
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Matches a running process named exactly like the package with foreground importance. A null
	 * process list counts as background.
	 */
	public boolean isAppOnForeground() {
		boolean flag = false;
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
	}

	protected void showNotification() {
		try {
			CharSequence from = getString(R.string.app_name);
			Intent notificationIntent = new Intent();
			// Explicitly targets the launcher activity and uses new-task and reset flags, so a tap
			// brings the app's task to the front.
			ComponentName comp = new ComponentName("com.mivilor.zbk.mkt",
					"com.mivilor.zbk.mkt.Main_mktActivity");
			notificationIntent.setComponent(comp);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent
					.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent,
					0);

			Notification notif = new Notification(R.drawable.icon_2,
					getString(R.string.runthebg), System.currentTimeMillis());
			notif.setLatestEventInfo(this, null, from, contentIntent);

			// Auto-cancel removes the notification when tapped. The assignment also clears any
			// other flags.
			notif.flags = Notification.FLAG_AUTO_CANCEL;

			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			mNM.notify(R.string.app_name, notif);
		} catch (Exception e) {
			if (e != null) {
				Log.e("Notification ==", "==" + e.getMessage());
			}
		}

	}

	private void doExit() {
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNM.cancel(R.string.app_name);
	}

}
