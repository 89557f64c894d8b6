/*
 * Login screen that restores saved credentials, fetches a user identifier from the server in the
 * background and sends a login request when the button is pressed. Worker threads (ConfirmInfo at
 * start, LaunchApp on click) call LoginBusiness and report back through sendMsg. The Handler built
 * in createHandle processes their results on the main thread: it fills the username field, shows
 * toasts, saves name and password to the "zbk.pro" preferences on success and finishes. The
 * handler must exist before any worker starts, because sendMsg drops messages while it is null.
 * Pressing back ends the whole process.
 */
package com.mivilor.zbk.mkt.user;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivilor.zbk.manage.LoginBusiness;
import com.mivilor.zbk.manage.MD5Util;
import com.mivilor.zbk.manage.UserModel;
import com.mivilor.zbk.mkt.NewBaseActivity;
import com.mivilor.zbk.mkt.R;
import com.mivilor.zbk.mkt.util.GToast;
import com.mivilor.zbk.mkt.util.Log;
import com.mivilor.zbk.mkt.util.Util;

import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class LoginActivity extends NewBaseActivity implements View.OnClickListener {
	/**
	 * 值为"MainActivity"时代表是主页跳转过来
	 */
	public static final String FROMKEY = "fromKey";
	private Button login_btn;
	private EditText userName_edt;
	private EditText pwd_edt;
	private String userName;
	private String pwd;
	private TextView forgetpwd_txt;
	/**
	 * Extra read from the launching intent under FROMKEY; init uses it to decide whether the
	 * stored password is cleared or refilled.
	 */
	private String from = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Runs before ConfirmInfo is started below, so its result finds a handler to receive it.
		createHandle();
		userName_edt = (EditText) findViewById(R.id.edittext_userId);
		pwd_edt = (EditText) findViewById(R.id.edittext_passwordId);
		forgetpwd_txt = (TextView) findViewById(R.id.forgetpwd_txt);
		forgetpwd_txt.setVisibility(View.VISIBLE);
		// Wraps the string in an anchor with an empty href so it renders in link style.
		forgetpwd_txt.setText(Html.fromHtml("<a href=\"\">"
				+ getString(R.string.forgetpwd) + "</a>"));

		login_btn = (Button) findViewById(R.id.login_button);
		login_btn.setOnClickListener(this);
		init();
		hideSoft();
		
		// This waiting dialog is dismissed by the handler when ConfirmInfo posts any result,
		// success or failure.
		showDailog(R.string.get_username);
		ConfirmInfo confirm = new ConfirmInfo(this);
		confirm.start();
	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra(FROMKEY);
			SharedPreferences share = getSharedPreferences("zbk.pro", Context.MODE_PRIVATE);
			// Returns null if no name was ever saved, which leaves the field empty.
			String userName = share.getString("userName", null);
			userName_edt.setText(userName);
			// Coming from MainActivity keeps the name but stores a null password, so the password
			// field stays blank now and on later launches; any other caller gets the saved
			// password refilled.
			if ("MainActivity".equals(from)) {
				SharedPreferences.Editor edit = share.edit();
				edit.putString("userName", userName);
				edit.putString("password", null);
				edit.commit();
			} else {
				String pwd = share.getString("password", null);
				pwd_edt.setText(pwd);
			}
		}
	}

	@Override
	protected void onResume() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(101);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	class FindPwd extends Thread {
		String userName;
		String pwd = "";
		Context ctn = null;

		public FindPwd(Context context, String userName, String pwd) {
			this.userName = userName;
			this.pwd = pwd;
			ctn = context;
		}

		@Override
		public void run() {
			try {
				LoginBusiness buss = LoginBusiness.getInstance(ctn);
				Integer obj = buss.login(userName, pwd);
				Log.e("login ===", "obj1 ===" + obj.toString());
				if (obj.toString().equals("0")) {
					buss.getUserInfo(userName);
				}
				sendMsg(100, obj);
			} catch (TimeoutException e) {
				sendMsg(-100, "1");
			} catch (Exception e) {
				if (e != null) {
					Log.showError(e);
				}
				sendMsg(-100, "1");
			}
		}
	}

	class LaunchApp extends Thread {
		String userName;
		String pwd = "";
		Context ctn = null;

		public LaunchApp(Context context, String userName, String pwd) {
			this.userName = userName;
			this.pwd = pwd;
			ctn = context;
		}

		@Override
		public void run() {
			try {
				LoginBusiness buss = LoginBusiness.getInstance(ctn);
				// If login returns null, obj.toString() throws, and the generic catch below turns
				// that into a -100 message.
				Integer obj = buss.login(userName, pwd);
				Log.e("login ===", "obj1 ===" + obj.toString());
				// Posts the raw Integer code under 100; the handler decides success or failure
				// from it.
				sendMsg(100, obj);
			} catch (TimeoutException e) {
				// Timeouts and other errors both post -100, which the handler has no branch for,
				// so they only dismiss the dialog.
				sendMsg(-100, "1");
			} catch (Exception e) {
				if (e != null) {
					Log.showError(e);
				}
				sendMsg(-100, "1");
			}
		}
	}

	/**
	 * 解析服务端返回的安装码及用户邮箱
	 * 
	 * @param reply
	 */
	protected void praseConfirmPwd(Object reply) {
		// Runs on the ConfirmInfo thread. A reply without "log_res", e.g.
		// {"uid":"A1","uemail":"x"}, becomes a UserModel with user name A1 posted under 101. A
		// reply with "log_res" posts its value under -1.
		String str = reply.toString();
		try {
			JSONObject jsonObject = new JSONObject(str);
			if (!jsonObject.has("log_res")) { // 不存在包含
				UserModel bean = new UserModel();
				if (jsonObject.has("uid")) {
					bean.setUserName(jsonObject.getString("uid")); //安装码
				}
				
				if (jsonObject.has("uemail")) {
					bean.setEmail(jsonObject.getString("uemail"));
				}

				sendMsg(101,bean);

			} else {
				String result = jsonObject.getString("log_res");
				sendMsg(-1, result);
			}
			
		} catch (Exception e) {
			Log.e("loginMessage", e.getMessage());
			// Malformed JSON or any other failure posts -102, which only dismisses the dialog.
			sendMsg(-102, "1");
		}

	}

	@Override
	protected void createHandle() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so handleMessage can touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 101) { // 安装码查询结果
					// Overwrites whatever name init restored with the identifier from the server.
					userName_edt.setText(((UserModel) msg.obj).getUserName());
				} else if (msg.what == 100 && !"0".equals(msg.obj + "") && !"14".equals(msg.obj + "")) { // 登录失败
					GToast.show(LoginActivity.this, R.string.login_failer);
				} else if (msg.what == 100) { // 登录结果
					String json = msg.obj.toString();
					try {
						int result = Integer.parseInt(json);
						// Keeps the exact code (0 or 14) in the static userStatus for other
						// screens to read.
						LoginBusiness.userStatus=result;
						GToast.show(LoginActivity.this,
								R.string.login_success);
						UserModel user = new UserModel();
						// userName is the trimmed field value captured by verification, not the
						// current text of the field.
						user.setUserName(userName);
						LoginBusiness.setUser(user);
						SharedPreferences share = getSharedPreferences(
								"zbk.pro", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = share.edit();
						edit.putString("userName", userName);
						// Saves the password field's text as typed; init refills it on the next
						// launch unless the caller is MainActivity.
						edit.putString("password", pwd_edt.getText()
								.toString());
						edit.commit();
						finish();
					} catch (Exception e) {
						if (e!=null) {
							Log.showError(" login ", e);
						}
					}
				}
				// Every message, including -1, -100 and -102, ends here by dismissing the current
				// progress dialog.
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}

		};
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_button:
			verification();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取用户名、密码，进行验证
	 */
	private void verification() {
		// Both inputs are trimmed. An empty name or password shows a toast and sends nothing.
		// Otherwise the password is replaced by its MD5 hash before LaunchApp receives it, so the
		// pwd field then holds the hash.
		userName = userName_edt.getText() == null ? null : userName_edt
				.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			GToast.show(this, R.string.user_edittext);
		} else {
			pwd = pwd_edt.getText() == null ? null : pwd_edt.getText()
					.toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				GToast.show(this, R.string.password_edittext);
			} else {
				pwd = MD5Util.getMD5ofStr(pwd);
				showDailog(R.string.wait);
				LaunchApp lanApp = new LaunchApp(this, userName, pwd);
				lanApp.start();
			}
		}
	}

	private void showDailog(int res) {
		// Each call builds a new dialog and stores it in the field, so the handler only dismisses
		// the most recent one; it is cancelable, so the user can close it while the worker is
		// still running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(getString(res));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Clears view references; super.onDestroy then nulls handler, so late worker results are
		// dropped.
		login_btn = null;
		userName_edt = null;
		pwd_edt = null;
		userName = null;
		pwd = null;
		forgetpwd_txt = null;
		from = null;
		System.gc();
		super.onDestroy();
	}

	
	@Override
	public void onBackPressed() {
		// Sets the shared exit flag, then kills this app's process, so every remaining activity
		// goes with it.
		finish();
	    Util.isExits = true;
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 从服务端获取安装码等信息
	 * 
	 */
	class ConfirmInfo extends Thread {
		/**
		 * Runs once from onCreate and logs the raw findpwd_confirm reply before parsing it. A
		 * timeout or any other exception posts -102 instead.
		 */
		Context ctn = null;

		public ConfirmInfo(Context context) {
			ctn = context;
		}

		@Override
		public void run() {

			try {
				LoginBusiness buss = LoginBusiness.getInstance(ctn);
				Object obj = buss.findpwd_confirm();
				Log.showMsg(obj + "");
				praseConfirmPwd(obj);
			} catch (TimeoutException e) {
				sendMsg(-102, "1");
			} catch (Exception e) {
				if (e != null) {
					Log.showError(e);
				}
				sendMsg(-102, "1");
			}

		}
	}

	/**
	 * Clickable text span that forwards its clicks to the listener passed in.
	 */
	public class IntentSpan extends ClickableSpan {
		private final View.OnClickListener listener;

		public IntentSpan(View.OnClickListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}

	}

}
