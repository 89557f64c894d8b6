/*
 * Base for Robolectric tests that need the HTTP servers from stubs/ running: each test starts them
 * before it runs and stops them after. The helpers let a test serve its own market files, wait on
 * background work while pumping the main looper, and read what the app showed or started. The
 * LoginBusiness singleton is cleared before each test, so it is rebuilt with that test's
 * application.
 */
package com.mivilor.zbk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.mivilor.zbk.manage.LoginBusiness;

import stubs.AccountServer;
import stubs.StubServers;

/** With the stand-in servers of stubs/ up, as the start command has them. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Application app;

	@Before
	public void startServers() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a new process: LoginBusiness keeps the context it was first made with
		Field instance = LoginBusiness.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Each test gets a new AccountServer instance along with the default market folder.
		StubServers.start(StubServers.MARKET_DIR, new AccountServer());
	}

	@After
	public void stopServers() throws Exception {
		StubServers.stop();
	}

	/** has the market host serve a folder holding these files, name then content */
	protected File market(String... files) throws Exception {
		File dir = folder.newFolder();
		// Arguments come in name and content pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name; names may hold slashes, and their
		// folders are created first.
		for (int i = 0; i < files.length; i += 2) {
			File file = new File(dir, files[i]);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), files[i + 1].getBytes("UTF-8"));
		}
		// Called after startServers, so the servers are started a second time, now on this folder.
		StubServers.start(dir, new AccountServer());
		return dir;
	}

	/** runs the main looper while the app's threads work, until done */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		// Fails after ten seconds. Each pass runs queued main-thread work such as handler
		// messages, then sleeps 20 ms so worker threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** the text of the latest toast, shown in R.layout.toast */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** whether this process still holds the file open (Linux's /proc/self/fd) */
	public static boolean isOpen(File file) throws IOException {
		// Each entry in /proc/self/fd is a symbolic link to the resolved file it holds open, hence
		// the canonical path; an entry that vanishes or cannot be read counts as no match.
		Path path = file.getCanonicalFile().toPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(path);
				} catch (IOException e) {
					return false;
				}
			});
		}
	}

	protected Intent startedActivity() {
		// Peeks without removing, so repeated calls see the same next intent until it is cleared.
		return shadowOf(app).peekNextStartedActivity();
	}
}
