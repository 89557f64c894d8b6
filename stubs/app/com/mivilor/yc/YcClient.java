/*
 * Stand-in (stubs/) for the maker's device and sign-in client, which can't be had here.
 * It signs nobody in anywhere: login2 accepts any given name and password.
 */
package com.mivilor.yc;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class YcClient {
	private static YcClient instance = null;
	private Context context = null;

	public static synchronized YcClient instance() {
		if (instance == null) {
			instance = new YcClient();
		}
		return instance;
	}

	public void init(Context context, int type) {
		this.context = context.getApplicationContext();
	}

	/** the sign type: 0, the official one */
	public int st() {
		return 0;
	}

	/** this device's number */
	public String n() {
		return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** the OS type that the account calls send */
	public String lc() {
		return "android";
	}

	/** 0 when a name and a password are given, 1 when not */
	public int login2(String user, String pwd, String type, String permission) {
		return TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd) ? 1 : 0;
	}
}
