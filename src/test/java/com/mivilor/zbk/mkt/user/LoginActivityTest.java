/*
 * Tests LoginActivity against the stub servers. On opening, the screen looks up the user name for
 * this device's install code behind a wait dialog and fills its fields from that and from the
 * saved preferences. It then logs in, refuses, or leaves. Credentials are kept in the zbk.pro
 * preferences under userName and password, and the tests check when they change.
 */
package com.mivilor.zbk.mkt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.mivilor.yc.YcClient;
import com.mivilor.zbk.StandInTest;
import com.mivilor.zbk.manage.LoginBusiness;
import com.mivilor.zbk.manage.UserModel;
import com.mivilor.zbk.mkt.R;
import com.mivilor.zbk.mkt.util.Util;

public class LoginActivityTest extends StandInTest {
	private LoginActivity login;

	/** opens the login screen and waits for its install code lookup */
	private void login(Intent intent) throws InterruptedException {
		login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The lookup runs on another thread behind this dialog, so once the dialog closes the
		// fields are filled.
		Dialog wait = ShadowDialog.getLatestDialog();
		until(() -> !wait.isShowing());
	}

	private EditText field(int id) {
		return (EditText) login.findViewById(id);
	}

	private SharedPreferences saved(String userName, String password) {
		// Passing null to putString removes the key, so saved(null, ...) stores only a password.
		SharedPreferences share = app.getSharedPreferences("zbk.pro", 0);
		share.edit().putString("userName", userName).putString("password", password).commit();
		return share;
	}

	@Test
	public void lookupFillsNameAndLoginSavesCredentials() throws Exception {
		// Registers u100 under the install code YcClient reports for device-1, so the lookup on
		// opening finds it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		YcClient.instance().init(app, 0);
		UserModel user = new UserModel();
		user.setUserName("u100");
		user.setPadCode(YcClient.instance().n());
		LoginBusiness.getInstance(app).register(user);
		SharedPreferences share = saved(null, "pw1");
		login(null);
		// The name comes from the lookup, since none was saved, and the password comes from the
		// preferences.
		assertEquals("u100", field(R.id.edittext_userId).getText().toString());
		assertEquals("pw1", field(R.id.edittext_passwordId).getText().toString());
		login.findViewById(R.id.login_button).performClick();
		// Login runs off the main thread, and a success finishes the activity.
		until(login::isFinishing);
		assertEquals(app.getString(R.string.login_success), toast());
		// A successful login saves the looked-up name next to the password.
		assertEquals("u100", share.getString("userName", null));
		assertEquals("pw1", share.getString("password", null));
	}

	@Test
	public void failedLookupLeavesScreenOpen() throws Exception {
		// Nothing is registered for this device, so the lookup fails quietly: no toast is shown,
		// the screen stays open, and the saved name stays in its field.
		saved("bob", "pw");
		login(null);
		assertFalse(login.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("bob", field(R.id.edittext_userId).getText().toString());
	}

	@Test
	public void refusedLoginIsNotSaved() throws Exception {
		SharedPreferences share = saved("bob", "pw");
		login(null);
		// The typed password differs from the saved one, and the refusal delivered below must
		// leave pw saved.
		field(R.id.edittext_passwordId).setText("wrong");
		login.sendMsg(100, 3); // LaunchApp's login code
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.login_failer), toast());
		assertFalse(login.isFinishing());
		assertEquals("pw", share.getString("password", null));
	}

	@Test
	public void emptyNameOrPasswordIsRefused() throws Exception {
		login(null);
		// Empty fields are caught before any request: the name is checked first, then the
		// password, and no wait dialog stays shown.
		login.findViewById(R.id.login_button).performClick();
		assertEquals(app.getString(R.string.user_edittext), toast());
		field(R.id.edittext_userId).setText("bob");
		login.findViewById(R.id.login_button).performClick();
		assertEquals(app.getString(R.string.password_edittext), toast());
		assertFalse(login.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fromMainActivityClearsSavedPassword() throws Exception {
		SharedPreferences share = saved("bob", "pw");
		// Coming from MainActivity removes only the saved password; the name stays and the
		// password field starts empty.
		login(new Intent().putExtra(LoginActivity.FROMKEY, "MainActivity"));
		assertNull(share.getString("password", null));
		assertEquals("bob", share.getString("userName", null));
		assertEquals("", field(R.id.edittext_passwordId).getText().toString());
	}

	@Test
	public void backLeavesTheApp() throws Exception {
		login(null);
		login.onBackPressed();
		// Util.isExits is static, so it is read and reset before asserting; a failure here then
		// cannot leak into later tests.
		boolean exits = Util.isExits;
		Util.isExits = false;
		assertTrue(exits);
		assertTrue(login.isFinishing());
	}
}
