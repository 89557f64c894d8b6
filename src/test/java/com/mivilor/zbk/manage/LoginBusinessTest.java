/*
 * Drives LoginBusiness against the account server end to end. Each test starts with one user
 * registered for device code device-2. The tests then check that detail and password changes are
 * stored and read back, that wrong passwords and unknown names are refused, that a reset issues a
 * new password, and where the current user name comes from.
 */
package com.mivilor.zbk.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import android.provider.Settings;

import com.mivilor.yc.YcClient;
import com.mivilor.zbk.StandInTest;

public class LoginBusinessTest extends StandInTest {
	private LoginBusiness business;

	@Before
	public void register() throws Exception {
		// The device id equals the pad code set below, the pairing that
		// resetPasswordGivesTheDeviceUserANewOne depends on; it is set before YcClient and
		// LoginBusiness are made.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
		YcClient.instance().init(app, 0);
		business = LoginBusiness.getInstance(app);
		UserModel user = new UserModel();
		user.setUserName("carol");
		user.setNickName("Carol");
		user.setPwd("p1");
		user.setPadCode("device-2");
		user.setEmail("carol@mail.example");
		user.setIndustry(3);
		user.setRemark("first");
		assertEquals("00", logRes(business.register(user)));
	}

	private static String logRes(Object answer) throws Exception {
		// Answers are JSON text, and log_res carries the result code these tests compare.
		return new JSONObject(answer.toString()).getString("log_res");
	}

	private static UserModel user(String pwd, String newPwd) {
		UserModel user = new UserModel();
		user.setUserName("carol");
		user.setPwd(pwd);
		user.setNewPwd(newPwd);
		return user;
	}

	@Test
	public void changedDetailsAreReadBack() throws Exception {
		// p1 is the registered password and newPwd p2 rides along; the later modifyPwd from p2
		// succeeds only if these calls stored it.
		UserModel change = user("p1", "p2");
		change.setNickName("Caro");
		change.setContact("555");
		change.setIndustry(5);
		assertEquals("00", logRes(business.modifyUser(change)));
		change.setEmail("caro@mail.example");
		change.setAddress("Main St 1");
		change.setNew_loc("Town");
		assertEquals("00", logRes(business.newModifyUser(change)));
		assertEquals("00", logRes(business.modifyPwd(user("p2", "p3"))));

		// getNewUserInfo replaces LoginBusiness's static user with the stored record, so every
		// field set above must come back.
		business.getNewUserInfo("carol");
		UserModel read = LoginBusiness.getUser();
		assertEquals("carol", read.getUserName());
		assertEquals("Caro", read.getNickName());
		assertEquals("caro@mail.example", read.getEmail());
		assertEquals("555", read.getContact());
		assertEquals(5, read.getIndustry());
		assertEquals("Main St 1", read.getAddress());
		assertEquals("Town", read.getNew_loc());

		// getUserInfo reloads the user, and the remark is still the one from registration.
		business.getUserInfo("carol");
		assertEquals("first", LoginBusiness.getUser().getRemark());
		assertEquals("carol", new JSONObject(business.findpwd_confirm().toString()).getString("uid"));
	}

	@Test
	public void refusals() throws Exception {
		// Registering the same user name again is answered with 02, and a wrong old password gives
		// 03 on both change paths.
		assertEquals("02", logRes(business.register(user("x", null))));
		assertEquals("03", logRes(business.modifyPwd(user("wrong", "p9"))));
		assertEquals("03", logRes(business.modifyUser(user("wrong", "p9"))));
		UserModel before = new UserModel();
		// An unknown name must leave the static user untouched, the very same object.
		LoginBusiness.setUser(before);
		business.getUserInfo("nobody");
		business.getNewUserInfo("nobody");
		assertSame(before, LoginBusiness.getUser());
	}

	@Test
	public void resetPasswordGivesTheDeviceUserANewOne() throws Exception {
		JSONObject reset = new JSONObject(business.reset_pwd().toString());
		assertEquals("00", reset.getString("log_res"));
		// After the reset the registered password p1 no longer works, but the returned newpwd
		// does.
		assertEquals("03", logRes(business.modifyPwd(user("p1", "p2"))));
		assertEquals("00", logRes(business.modifyPwd(user(reset.getString("newpwd"), "p2"))));
	}

	@Test
	public void userNameFallsBackToTheSavedOne() {
		// With no current user, the name comes from the saved zbk.pro preferences; a user that is
		// set wins over them.
		LoginBusiness.setUser(null);
		app.getSharedPreferences("zbk.pro", 0).edit().putString("userName", "saved").commit();
		assertEquals("saved", LoginBusiness.getUserName());
		LoginBusiness.setUser(user(null, null));
		assertEquals("carol", LoginBusiness.getUserName());
	}
}
