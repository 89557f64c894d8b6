/*
 * Tests the start-up path. The launcher activity starts the status service and WelcomeActivity.
 * WelcomeActivity checks the proxy status and reads the market's upgrade file. It then downloads
 * and installs a newer apk behind a DownloadAlert, logs in with saved credentials, or opens
 * LoginActivity. The market folder and the account server's answers are set per test, and
 * background work is awaited with until.
 */
package com.mivilor.zbk.mkt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivilor.zbk.StandInTest;
import com.mivilor.zbk.manage.LoginBusiness;
import com.mivilor.zbk.mkt.Main_mktActivity;
import com.mivilor.zbk.mkt.R;
import com.mivilor.zbk.mkt.util.ConstCls;
import com.mivilor.zbk.mkt.view.DownloadAlert;
import com.mivilor.zbk.server.AppstatusService;
import com.sun.net.httpserver.HttpServer;

import stubs.AccountServer;
import stubs.StubServers;

public class WelcomeActivityTest extends StandInTest {
	/**
	 * Path of the upgrade file on the market host; its content is name----version----apkUrl.
	 */
	private static final String UPDATE = "market/upgrade/wms/official/zbk_mkt.txt";

	/**
	 * Account server whose chkLoginRule answers with the given status, or with null when none is
	 * given, to steer WelcomeActivity's proxy check.
	 */
	public static class ProxyStatus extends AccountServer {
		private final String status;

		public ProxyStatus(String status) {
			this.status = status;
		}

		public String chkLoginRule(String proxyCode, String deviceNo) {
			return status == null ? null : "{\"status\":" + status + "}";
		}
	}

	private WelcomeActivity welcome() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private void untilLogin() throws InterruptedException {
		// Waits until LoginActivity is the next started activity, then clears the list so a later
		// wait cannot match the same intent.
		until(() -> startedActivity() != null
				&& LoginActivity.class.getName().equals(startedActivity().getComponent().getClassName()));
		shadowOf(app).clearNextStartedActivities();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherStartsStatusServiceAndWelcome() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The manifest must map the launcher intent to Main_mktActivity.
		assertEquals(Main_mktActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		Robolectric.buildActivity(Main_mktActivity.class, launch).setup();
		assertEquals(AppstatusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(WelcomeActivity.class.getName(), startedActivity().getComponent().getClassName());
	}

	@Test
	public void noNewerOrMalformedUpdateGoesOnToLogin() throws Exception {
		// A missing upgrade file, a line without the apk URL, and a version that is not a number
		// all go straight to login with no dialog; version 2.0 with a URL counts as newer, as the
		// download tests show.
		for (String update : new String[] { null, "zbk_mkt----2.0", "zbk_mkt----x----http://www.market-updates.example/a.apk" }) {
			if (update != null) {
				market(UPDATE, update);
			}
			// Each pass opens a fresh WelcomeActivity, and untilLogin has cleared the previous
			// pass's intent.
			WelcomeActivity welcome = welcome();
			untilLogin();
			assertTrue(welcome.isFinishing());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void otherProxyStatusSkipsUpdateCheck() throws Exception {
		// A newer version is on offer, yet statuses 1 and 2 and a null answer must not show the
		// update dialog.
		File dir = market(UPDATE, "zbk_mkt----2.0----http://www.market-updates.example/a.apk", "a.apk", "apk");
		for (String status : new String[] { "1", "2", null }) {
			// Restarts the servers on the same folder with the account server under test.
			StubServers.start(dir, new ProxyStatus(status));
			welcome();
			untilLogin();
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void savedPasswordLogsIn() throws Exception {
		app.getSharedPreferences("zbk.pro", 0).edit().putString("userName", "alice").putString("password", "secret").commit();
		// Set to -1, so that reading 0 afterwards shows the login wrote the status.
		LoginBusiness.userStatus = -1;
		WelcomeActivity welcome = welcome();
		until(welcome::isFinishing);
		assertEquals(app.getString(R.string.login_success), toast());
		assertEquals("alice", LoginBusiness.getUser().getUserName());
		assertEquals(0, LoginBusiness.userStatus);
		// Logging in from saved credentials finishes the welcome screen without opening
		// LoginActivity.
		assertNull(startedActivity());
	}

	@Test
	public void refusedLoginOpensLoginScreen() throws Exception {
		// A password with no saved user name is refused, and LoginActivity opens instead.
		app.getSharedPreferences("zbk.pro", 0).edit().putString("password", "secret").commit();
		welcome();
		untilLogin();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// over 21474836 bytes, where the percent's downLoadFileSize * 100 passes Integer.MAX_VALUE
		String apk = new String(new char[22000000]).replace('\0', 'a');
		// The trailing newline is dropped, because UpdateDetect trims and joins lines.
		market(UPDATE, "zbk_mkt----2.0----http://www.market-updates.example/apk/zbk.apk\n", "apk/zbk.apk", apk);
		WelcomeActivity welcome = welcome();
		// The install intent is the first activity started, and its data points at the downloaded
		// file.
		until(() -> startedActivity() != null);
		Intent install = startedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(22000000, new File(install.getData().getPath()).length());
		// The download must be complete and closed before install is offered.
		assertFalse(isOpen(new File(install.getData().getPath())));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DownloadAlert);
		// The progress bar must still end at 100 for a file this size.
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.down_pb)).getProgress());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void cancelStopsDownloadAndClosesWelcome() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// Port 0 picks a free port. The handler declares 4096 bytes, sends the first 1024 and
		// blocks on the latch, so the download stays in progress.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/slow.apk", exchange -> {
			exchange.sendResponseHeaders(200, 4096);
			OutputStream body = exchange.getResponseBody();
			body.write(new byte[1024]);
			body.flush();
			try {
				release.await();
				body.write(new byte[3072]);
			} catch (Exception e) {
			}
			exchange.close();
		});
		slow.start();
		try {
			market(UPDATE, "zbk_mkt----2.0----http://localhost:" + slow.getAddress().getPort() + "/slow.apk");
			WelcomeActivity welcome = welcome();
			File partial = new File(ConstCls.SDFile + "/zbk/zbk_app/slow.apk");
			// Waits until the partial file exists and the dialog shows a percentage, so the cancel
			// lands mid-download.
			until(() -> ShadowDialog.getLatestDialog() != null && partial.exists()
					&& text(ShadowDialog.getLatestDialog(), R.id.text_percent).length() > 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
			until(welcome::isFinishing);
			// Lets the server finish the body; the canceled download's partial file must then be
			// removed.
			release.countDown();
			until(() -> !partial.exists());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(startedActivity());
		} finally {
			// Repeated here so the handler thread is never left blocked when an assertion fails.
			release.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void failedDownloadShowsFailure() throws Exception {
		// The apk URL points at a file the market does not serve.
		market(UPDATE, "zbk_mkt----2.0----http://www.market-updates.example/missing.apk");
		welcome();
		// A failed download still moves on to LoginActivity.
		untilLogin();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The failure reuses the dialog: the percent text shows download_fail, the cancel button
		// reads dialog_yes, and the progress bar is hidden.
		assertEquals(app.getString(R.string.download_fail), text(dialog, R.id.text_percent));
		assertEquals(app.getString(R.string.dialog_yes), text(dialog, R.id.update_cancel));
		assertEquals(View.GONE, dialog.findViewById(R.id.down_pb).getVisibility());
	}
}
