/*
 * Stand-in (stubs/) for the account server behind InterfaceUrl.REGISTERURL, which can't be had
 * here. Its public methods are the PHPRPC functions, served by org.phprpc.PHPRPC_Server; the
 * accounts are kept in memory. log_res: 00 done, 01 unknown user, 02 name empty or taken,
 * 03 wrong password.
 */
package stubs;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.phprpc.PHPRPC_Server;

import com.mivilor.zbk.mkt.util.Constants;

@SuppressWarnings("serial")
public class AccountServer extends HttpServlet {
	static class Account {
		String userName, nickName, pwd, padCode, email, contact, remark, address, newLoc;
		int industry, loginCode;
	}

	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		PHPRPC_Server server = new PHPRPC_Server();
		server.setCharset("utf-8");
		server.add(this);
		server.start(req, resp);
	}

	public String chkLoginRule(String proxyCode, String deviceNo) {
		return Constants.PROXY_CODE.equals(proxyCode) ? "{\"status\":0}" : "{\"status\":1}";
	}

	public synchronized String user_register(String userName, String nickName, String pwd, String padCode,
			String email, String contact, int industry, String remark) throws Exception {
		if (userName == null || userName.isEmpty() || accounts.containsKey(userName)) {
			return result("02").toString();
		}
		Account account = new Account();
		account.userName = userName;
		account.pwd = pwd;
		account.padCode = padCode;
		account.loginCode = accounts.size() + 1;
		setDetails(account, nickName, email, contact, industry, remark);
		accounts.put(userName, account);
		return result("00").toString();
	}

	public String user_modify(String userName, String nickName, String pwd, String newPwd, String email,
			String contact, int industry, String remark) throws Exception {
		Account account = accounts.get(userName + "");
		if (account == null || !String.valueOf(pwd).equals(account.pwd)) {
			return result(account == null ? "01" : "03").toString();
		}
		if (newPwd != null && !newPwd.isEmpty()) {
			account.pwd = newPwd;
		}
		setDetails(account, nickName, email, contact, industry, remark);
		return result("00").toString();
	}

	public String upate_user_info(String userName, String osType, String nickName, String email, String contact,
			String address, String newLoc, int industry) throws Exception {
		Account account = accounts.get(userName + "");
		if (account == null) {
			return result("01").toString();
		}
		setDetails(account, nickName, email, contact, industry, null);
		account.address = address;
		account.newLoc = newLoc;
		return result("00").toString();
	}

	public String update_user_password(String userName, String osType, String pwd, String newPwd) throws Exception {
		return user_modify(userName, null, pwd, newPwd, null, null, -1, null);
	}

	/** a new six-digit password for the account registered on that device, in the answer in place of a mail */
	public String reset_password(String deviceNo) throws Exception {
		Account account = byDevice(deviceNo);
		if (account == null) {
			return result("01").toString();
		}
		account.pwd = String.format("%06d", new SecureRandom().nextInt(1000000));
		return result("00").put("uemail", account.email).put("newpwd", account.pwd).toString();
	}

	public String user_info(String userName, String osType, String deviceNo) throws Exception {
		Account account = accounts.get(userName + "");
		if (account == null) {
			return result("01").toString();
		}
		return details(account).put("login_code", String.valueOf(account.loginCode)).put("uid", account.userName)
				.put("remark", account.remark).toString();
	}

	public String get_user_info(String userName, String osType) throws Exception {
		Account account = accounts.get(userName + "");
		if (account == null) {
			return result("01").toString();
		}
		return details(account).put("address", account.address).put("new_loc", account.newLoc).toString();
	}

	public String user_simpleinfo(String deviceNo) throws Exception {
		Account account = byDevice(deviceNo);
		if (account == null) {
			return result("01").toString();
		}
		return new JSONObject().put("uid", account.userName).put("uemail", account.email).toString();
	}

	private Account byDevice(String deviceNo) {
		for (Account account : accounts.values()) {
			if (account.padCode != null && account.padCode.equals(deviceNo)) {
				return account;
			}
		}
		return null;
	}

	/** a null or negative value leaves that detail as it was */
	private static void setDetails(Account account, String nickName, String email, String contact, int industry,
			String remark) {
		account.nickName = nickName != null ? nickName : account.nickName;
		account.email = email != null ? email : account.email;
		account.contact = contact != null ? contact : account.contact;
		account.industry = industry >= 0 ? industry : account.industry;
		account.remark = remark != null ? remark : account.remark;
	}

	private static JSONObject details(Account account) throws Exception {
		return result("00").put("realname", account.nickName).put("uemail", account.email)
				.put("mobile", account.contact).put("industry", account.industry);
	}

	private static JSONObject result(String logRes) throws Exception {
		return new JSONObject().put("log_res", logRes);
	}
}
