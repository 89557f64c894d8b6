/*
 * Exercises NewBaseActivity's helpers on a bare instance: toasts, handler messages, the progress
 * view, the soft keyboard, the home and login intents, and the network check. Each test builds and
 * sets up a new activity, and the results are read back through Robolectric shadows.
 */
package com.mivilor.zbk.mkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivilor.zbk.StandInTest.toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivilor.zbk.mkt.user.LoginActivity;
import com.mivilor.zbk.mkt.util.GToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {
	private NewBaseActivity activity;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(NewBaseActivity.class).setup().get();
	}

	@Test
	public void toastShowsTextInItsLayout() {
		// GToast draws its text in its own view, which toast() reads back; the int overload takes
		// a string resource and a duration.
		GToast.show(activity, "hello");
		assertEquals("hello", toast());
		GToast.show(activity, R.string.wait, 1);
		assertEquals(activity.getString(R.string.wait), toast());
		assertEquals(1, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void sendMsgReachesTheHandler() {
		// Sent before any handler is set, this message must neither fail nor arrive later, so only
		// the two messages sent below are counted.
		activity.sendMsg(1);
		List<Message> got = new ArrayList<Message>();
		activity.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message once handleMessage returns, so a copy is kept.
				got.add(Message.obtain(msg));
			}
		};
		activity.sendMsg(2);
		// Arrives as what 3, with obj x and arg1 7.
		activity.sendMsg(3, "x", 7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		assertEquals(2, got.get(0).what);
		assertEquals("x", got.get(1).obj);
		assertEquals(7, got.get(1).arg1);
	}

	@Test
	public void progressShowsAndHides() {
		activity.showProgress(activity);
		assertTrue(activity.mProgress.getParent() != null);
		assertEquals(View.VISIBLE, activity.mProgress.getVisibility());
		activity.hideProgress();
		assertEquals(View.GONE, activity.mProgress.getVisibility());
	}

	@Test
	public void softKeyboardShowsAndHides() {
		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		// Gives the activity a focused EditText for the keyboard helpers to act on.
		shadowOf(activity).setCurrentFocus(edit);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.showSoft();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		activity.hideSoft();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void homeAndLoginScreens() {
		activity.returnHome();
		// getNextStartedActivity removes each intent it returns, so the second call sees the login
		// intent.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		activity.startLogin();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void networkNeedsTheBaseContext() {
		// With baseContext unset the check answers false, even though the test device counts as
		// connected.
		assertFalse(activity.netIsAvailuable());
		activity.baseContext = activity;
		assertTrue(activity.netIsAvailuable());
		// setNetwork shows the netAnomalies toast here.
		activity.setNetwork();
		assertEquals(activity.getString(R.string.netAnomalies), toast());
	}
}
