/*
 * Checks that AppstatusService keeps its notification up only while the app's process counts as
 * background. The process is reported through AppHost.setImportance, the service is started, and
 * the test waits for one notification with the runthebg ticker text whose tap opens
 * Main_mktActivity. Turning the process to foreground must then clear it without stopping the
 * service, which is destroyed in finally.
 */
package com.mivilor.zbk.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivilor.zbk.StandInTest;
import com.mivilor.zbk.mkt.Main_mktActivity;
import com.mivilor.zbk.mkt.R;

import stubs.AppHost;

public class AppstatusServiceTest extends StandInTest {

	@Test
	public void notificationWhileInBackgroundOnly() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		ServiceController<AppstatusService> service = Robolectric.buildService(AppstatusService.class).create().startCommand(0, 1);
		try {
			until(() -> shadowOf(manager).size() == 1);
			Notification notification = shadowOf(manager).getNotification(R.string.app_name);
			assertEquals(app.getString(R.string.runthebg), notification.tickerText);
			Intent open = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(Main_mktActivity.class.getName(), open.getComponent().getClassName());
			AppHost.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
			until(() -> shadowOf(manager).size() == 0);
		} finally {
			service.destroy();
		}
	}
}
