/*
 * Runs the startup sequence behind the welcome screen, with each network step on its own worker
 * thread and the results reported back as integer codes that the handler built in createHandle
 * acts on. CheckProxy goes first: its result either starts detectUpdate or goes straight to login.
 * The update check then either shows a download dialog and starts LoadingData, or continues to
 * login with the saved credentials. LaunchApp performs that login, and its result either finishes
 * this screen or opens LoginActivity.
 */
package com.mivilor.zbk.mkt.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivilor.yc.YcClient;
import com.mivilor.zbk.manage.LoginBusiness;
import com.mivilor.zbk.manage.MD5Util;
import com.mivilor.zbk.manage.UserModel;
import com.mivilor.zbk.mkt.NewBaseActivity;
import com.mivilor.zbk.mkt.R;
import com.mivilor.zbk.mkt.util.FileDownorInstall;
import com.mivilor.zbk.mkt.util.GToast;
import com.mivilor.zbk.mkt.util.Log;
import com.mivilor.zbk.mkt.util.UpdateDetect;
import com.mivilor.zbk.mkt.view.DownloadAlert;

public class WelcomeActivity extends NewBaseActivity {
	private static String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		baseContext = this;
		YcClient.instance().init(baseContext, 0);
		// The handler is created before the proxy thread starts, so every code a worker thread
		// sends has a handler ready to receive it.
		createHandle();
		checkProxy();
	}

	// 2.检测代理服务器地址
	private void checkProxy() {
		CheckProxy chk = new CheckProxy();
		chk.start();
	}

	private void detectUpdate() {
		new Thread() {
			public void run() {
				try {
					UpdateDetect up = new UpdateDetect();
					String result = "";
					// YcClient was initialised in onCreate before this thread could exist, so st()
					// always runs after init.
					YcClient.instance().st();
					// 0 正式, 1/2 测试
					int signName = 0;
					if (signName == 0) {
						result = up.detectUp("http://www.market-updates.example/market/upgrade/wms/official/zbk_mkt.txt");
					} else if (signName == 1) {
						result = up.detectUp("http://www.market-updates.example/market/upgrade/wms/beta/zbk_mkt.txt");
					}
					else if (signName == 2) {
						result = up.detectUp("http://www.market-updates.example/market/upgrade/wms/beta/zbk_mkt.txt");
					}
					if (!TextUtils.isEmpty(result)) {
						// The reply must split into exactly three parts. For example,
						// "x----2.1----link" gives "2.1" as the remote version and "link" as the
						// download address. With a local version of 2.0, 2.0 < 2.1, so code 99
						// carries "link" on to the download step.
						String arr[] = result.split("----");
						if (arr != null && arr.length == 3) {
							result = arr[1];
							String versionCode = baseContext.getString(R.string.versionCode);
							double netCode = 0;
							double localCode = 0;
							try {
								netCode = Double.parseDouble(result);
								localCode = Double.parseDouble(versionCode);
								if (!TextUtils.isEmpty(arr[2]) && localCode < netCode) {
									sendMsg(99, arr[2]);
									return;
								}
							} catch (Exception e) {
								if (e != null)
									Log.showError("Upgrade", e);
							}
						}
					}
					// Reached when the reply is empty, is not split into three parts, or names no
					// newer version.
					sendMsg(98);
				} catch (Exception e) {
					if (e != null)
						Log.e(" update detect ", e.getMessage() + "");
					sendMsg(98);
				}

			}

		}.start();
	}

	@Override
	protected void createHandle() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				switch (msg.what) {
				case -1: // 启动登录页面
					Intent intent = new Intent(baseContext, LoginActivity.class);
					startActivity(intent);
					finish();
					break;
				// Codes -2, -3 and 98 all continue the same way, logging in with the saved
				// credentials whatever the proxy or update result was.
				case -2:// 登录
				case -3:
				case 98:// login
					SharedPreferences share = getSharedPreferences("zbk.pro", Context.MODE_PRIVATE);
					String userName = share.getString("userName", null);
					String pwd = share.getString("password", null);
					// An empty or missing password opens the login screen, whether or not a user
					// name is stored.
					if (TextUtils.isEmpty(pwd)) {
						sendMsg(-1);
					} else {
						UserModel user = new UserModel();
						user.setUserName(userName);
						LoginBusiness.setUser(user);
						// The stored password is MD5-hashed before it is passed to the login
						// thread.
						LaunchApp app = new LaunchApp(baseContext, userName, MD5Util.getMD5ofStr(pwd));
						app.start();
					}
					break;
				case 100:
					if (msg.obj != null) {
						try {
							// A non-numeric result leaves userStatus unchanged, but the toast and
							// finish below still run.
							int resultCode = Integer.parseInt(msg.obj.toString());
							LoginBusiness.userStatus = resultCode;
						} catch (Exception e) {
							Log.showError("login welcome ", e);
						}
					}
					GToast.show(WelcomeActivity.this, R.string.login_success);
					WelcomeActivity.this.finish();
					break;
				case 99: // 提示升级

					if (msg.obj != null) {
						// The dialog cannot be cancelled. The download itself runs on a
						// LoadingData thread so this handler does not block.
						final DownloadAlert alert = new DownloadAlert(baseContext, false, null);
						alert.setTitle(baseContext.getString(R.string.download));
						alert.setCancelable(false);
						alert.setCurrentPage(1);
						alert.show();
						LoadingData loading = new LoadingData(msg.obj.toString());
						loading.start();
					}
					break;

				}
			}
		};
	}

	class CheckProxy extends Thread {

		public void run() {
			try {
				Thread.sleep(200);
				LoginBusiness buss = LoginBusiness.getInstance(WelcomeActivity.this);
				Object obj = buss.checkProxy();
				Log.e("login ===", "obj1 ===" + obj.toString());

				// The reply is compared as an exact string, so any other form goes to -3. A null
				// reply throws, and the catch also sends -3.
				if (obj.toString().equals("{\"status\":0}")) // 3.检测升级
				{
					detectUpdate();
				} else if (obj.toString().equals("{\"status\":1}")) {
					sendMsg(-2);
				} else {
					sendMsg(-3);
				}

			} catch (Exception e) {
				if (e != null)
					Log.showError(e);
				sendMsg(-3);
			}
		}
	}

	class LaunchApp extends Thread {
		Context ctn = null;
		String userName;
		String pwd = "";

		public LaunchApp(Context context, String userName, String pwd) {
			this.ctn = context;
			this.userName = userName;
			this.pwd = pwd;

		}

		public void run() {
			try {
				Thread.sleep(2000);
				LoginBusiness buss = LoginBusiness.getInstance(ctn);
				Integer obj = buss.login(userName, pwd);
				Log.e("login ===", "obj1 ===" + obj.toString());
				// Only results 0 and 14 count as success. The Integer is passed on and parsed back
				// in case 100 to set userStatus.
				if (obj.toString().equals("0")||obj.toString().equals("14"))
				{
					sendMsg(100, obj);
				} else {
					sendMsg(-1);
				}

			} catch (Exception e) {
				if (e != null)
					Log.showError(e);
				sendMsg(-1);
			}
		}
	}

	class LoadingData extends Thread {
		String url = "";

		public LoadingData(String url) {
			this.url = url;
		}

		public void run() {
			try {
				FileDownorInstall fi = new FileDownorInstall();
				String fileUrl = fi.down_file(baseContext, url);
				// When FileDownorInstall.bRun is false, neither branch runs and no message is
				// sent.
				if (!TextUtils.isEmpty(fileUrl) && FileDownorInstall.bRun) {
					DownloadAlert.sendsMsg(DownloadAlert.INSTALLAPK, fileUrl, 1);
				} else if (TextUtils.isEmpty(fileUrl) && FileDownorInstall.bRun) {
					DownloadAlert.sendsMsg(DownloadAlert.DOWNLOADFAIL, fileUrl);
					// A failed download still carries on into the normal login.
					sendMsg(98);
				}
			} catch (Exception e) {
				if (e != null)
					Log.e("xiazai", e.getMessage() + "");
				sendMsg(98);
			}

		}
	}

}
