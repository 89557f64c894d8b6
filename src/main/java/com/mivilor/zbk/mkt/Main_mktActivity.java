/*
 * Launcher entry point: on creation it starts AppstatusService and then opens WelcomeActivity,
 * without finishing itself.
 */
package com.mivilor.zbk.mkt;

import android.content.Intent;
import android.os.Bundle;

import com.mivilor.zbk.mkt.user.WelcomeActivity;
import com.mivilor.zbk.server.AppstatusService;

/**
 * 启动页：启动后台状态服务及欢迎页
 */
public class Main_mktActivity extends NewBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, AppstatusService.class));
		startActivity(new Intent(this, WelcomeActivity.class));
	}
}
