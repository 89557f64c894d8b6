/*
 * Stand-in (stubs/) for the host, Android itself, which Robolectric plays here: the README's start
 * command. With the stand-in servers up, it opens the manifest's launcher, starts the activities
 * and services that the app asks for, runs the main looper task by task and the app's background
 * work to rest, and prints each screen, dialog, toast and notification as it appears or changes.
 * -Dmarket.dir=FOLDER (an absolute path) has the market host serve another folder.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private final Map<Object, String> shown = new HashMap<Object, String>();
	private long lastChange;
	private int toasts = 0;

	@Test
	public void start() throws Exception {
		String market = System.getProperty("market.dir");
		StubServers.start(market == null ? StubServers.MARKET_DIR : new File(market), new AccountServer());
		Application app = RuntimeEnvironment.getApplication();
		// a device has its ANDROID_ID, the device number of the account calls
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo launcher = app.getPackageManager().resolveActivity(next, 0).activityInfo;
		next.setClassName(launcher.packageName, launcher.name);
		List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
		long start = lastChange = System.currentTimeMillis();
		// Unlike Android, where the app runs until it is closed, this loop ends once nothing
		// printed has changed for 3 seconds, or after 60 seconds in all.
		while (System.currentTimeMillis() - lastChange < 3000 && System.currentTimeMillis() - start < 60000) {
			for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
				if (next.getComponent() == null) {
					show(next, "intent", next.toString());
				} else {
					screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup());
				}
			}
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
				show(service, "service", service.getComponent().getClassName());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
			}
			setForeground(app, screens);
			for (ActivityController<? extends Activity> screen : screens) {
				Activity activity = screen.get();
				if (activity.isFinishing() && !activity.isDestroyed()) {
					screen.pause().stop().destroy();
				}
				show(activity, "screen", activity.getClass().getSimpleName()
						+ (activity.isDestroyed() ? " closed" : describe(activity.getWindow().getDecorView())));
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null) {
				show(dialog, "dialog", dialog.getClass().getSimpleName() + (dialog.isShowing()
						? " " + shadowOf(dialog).getTitle() + describe(dialog.getWindow().getDecorView()) : " closed"));
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				show("toast" + toasts, "toast", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
			}
			String notifications = "";
			for (Notification notification : shadowOf((NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				notifications += " " + notification.tickerText;
			}
			show("notifications", "notifications", notifications.isEmpty() ? " none" : notifications);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(50);
			} else {
				// Only one main-looper task runs per pass, so the screens are printed between
				// tasks; on Android the main looper runs on its own.
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			next = shadowOf(app).getNextStartedActivity();
		}
		StubServers.stop();
	}

	/** the app is in front while one of its screens is open */
	private void setForeground(Application app, List<ActivityController<? extends Activity>> screens) {
		// Android works out the importance from its own process tracking; here it is foreground
		// only while some screen is not finishing, and background otherwise, whatever services
		// run.
		int importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		for (ActivityController<? extends Activity> screen : screens) {
			if (!screen.get().isFinishing()) {
				importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		setImportance(app, importance);
	}

	/** what ActivityManager tells of the app's process */
	public static void setImportance(Application app, int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	private static String describe(View view) {
		String text = "";
		if (view.getVisibility() != View.VISIBLE) {
			return text;
		}
		if (view instanceof EditText) {
			text += " [" + ((EditText) view).getText() + "]";
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text += " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
			text += " " + ((ProgressBar) view).getProgress() + "%";
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += describe(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	private void show(Object key, String kind, String text) {
		if (!text.equals(shown.put(key, text))) {
			System.out.println("[" + kind + "] " + text);
			lastChange = System.currentTimeMillis();
		}
	}
}
