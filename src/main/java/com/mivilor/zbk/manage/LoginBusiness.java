/*
 * Keeps one process-wide object that runs account operations against a remote service. Login goes
 * through the YcClient. Register, profile edits, password change, user lookups and reset each
 * build a new PHPRPC_Client for REGISTERURL with a 10-second timeout and invoke one named remote
 * function. The two lookups parse the JSON reply and, only when log_res is "00", store a UserModel
 * in a static field that getUser and getUserName read. getInstance must run before getUserName,
 * because getUserName falls back to the "userName" preference through the Context that the
 * constructor stores.
 */
package com.mivilor.zbk.manage;

import android.content.Context;
import android.util.Log;

import com.mivilor.yc.YcClient;
import com.mivilor.zbk.newwork.PHPRPC_Client;

import org.json.JSONObject;

/**
 * 登录及登录保存
 */
public class LoginBusiness implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private static	LoginBusiness	instance	= null;
	
	/**
	 * Shared by all callers and replaced whenever setUser runs, including after a successful
	 * lookup.
	 */
	private static UserModel user=null;
	
	/**
	 * Static although assigned through the constructor, so it holds the Context from the first
	 * getInstance call only.
	 */
	private static  Context ctn = null;
	
	/**
	 * Reassigned by each modify, lookup and reset method; register and checkProxy declare a local
	 * client instead and leave this field alone.
	 */
	private PHPRPC_Client client = null;
	
	public static int userStatus=0;

	/**
	 * Fetched from YcClient.instance() the first time any method here needs it, then reused by
	 * later calls on this object.
	 */
	YcClient service = null;
	
	private LoginBusiness(Context ctn) {
		this.ctn = ctn;
	}
	
	/**
	 * Later calls return the existing object and ignore their Context argument.
	 */
	public static LoginBusiness getInstance(Context ctx){
		if(instance==null){
			instance = new LoginBusiness(ctx);
		}
		return instance;
	}
	
	
	 
	 /*
	  * 已登录的用户
	  */
	 public static UserModel getUser() {
		return user;
	}

	/**
	 * Returns null when no user is stored and no "userName" preference was saved; it throws
	 * NullPointerException if no getInstance call has set the Context yet.
	 */
	public static String getUserName(){
		if(user==null){
			return ctn.getSharedPreferences("zbk.pro", Context.MODE_PRIVATE).getString("userName", null);
		}else{
			return user.getUserName();
		}
	 }
	/**
	 * 设置登录用户
	 * @param pp
	 */
	public static void setUser(UserModel pp) {
		user = pp;
	}

	/**
	 * 登录当前账户
	 * @param userName
	 * @param password
	 */
	public int login(String userName,String password) throws Exception{
		// The result of login2 is returned unchanged, and the stored user is not set here; a
		// lookup method must be called for that.
		if(service==null){
			service = YcClient.instance();
		}
		int status = service.login2(userName,password,"0","wms_mobile_permission_login");
		return status;
	}	
	
	
	
	/**
	 * 注册当前账户
	 * @param entity
	 */
	public Object register(UserModel entity) throws Exception{
		// The arguments below are positional, so their order must stay in step with the remote
		// user_register function.
		PHPRPC_Client client = new PHPRPC_Client(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		client.setCharset("utf-8");
		String function = "user_register";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {entity.getUserName(),entity.getNickName(),entity.getPwd(),entity.getPadCode(),entity.getEmail(),entity.getContact(),entity.getIndustry(),entity.getRemark()});
		return reply;
	}
	
	/**
	 * 
	 * 检查用户
	 */
	public Object checkProxy() throws Exception{
		if(service==null){
			service = YcClient.instance();
		}
		// Sends the fixed "wms" tag and the YcClient n() value to chkLoginRule, and returns the
		// raw reply for the caller to interpret.
		PHPRPC_Client client = new PHPRPC_Client(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		client.setCharset("utf-8");
		String function = "chkLoginRule";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {"wms",service.n()});
		return reply;
	}
	
	/**
	 * 修改用户
	 */
	public Object modifyUser(UserModel entity) throws Exception{
		// Unlike register, this sets no charset; the old and new passwords travel together in one
		// call.
		client = new PHPRPC_Client();
		client.useService(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		String function = "user_modify";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {entity.getUserName(),entity.getNickName(),entity.getPwd(),entity.getNewPwd(),entity.getEmail(),entity.getContact(),entity.getIndustry(),entity.getRemark()});
		return reply;
	}
	
	/**
	 * 修改用户-新
	 */
	public Object newModifyUser(UserModel entity) throws Exception{
		client = new PHPRPC_Client();
		client.useService(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		if(service==null){
			service = YcClient.instance();
		}
		String function = "upate_user_info";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {entity.getUserName(),service.lc(),entity.getNickName(),entity.getEmail(),entity.getContact(),entity.getAddress(),entity.getNew_loc(),entity.getIndustry()});
		return reply;
	}
	
	/**
	 * 修改密码
	 * 
	 * @throws Exception 
	 */
	public Object modifyPwd(UserModel entity) throws Exception {
		client = new PHPRPC_Client();
		client.useService(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		if(service==null){
			service = YcClient.instance();
		}
		String osType = service.lc();
		String function = "update_user_password";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {entity.getUserName(),osType,entity.getPwd(),entity.getNewPwd()});
		return reply;
	}
	/**
	 * 获取用户信息
	 * @throws Exception 
	 */
	public void getUserInfo(String userName) throws Exception{
		client = new PHPRPC_Client();
		client.useService(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		if(service==null){
			service = YcClient.instance();
		}
		String osType = service.lc();
		String function = "user_info";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {userName,osType,service.n()});
		// On a failed or unparsable reply the stored user is left as it was and nothing is thrown;
		// only the network call itself can raise an error here.
		praseString(reply);
	}
	
	protected void praseString(Object reply){
		// This runs before the try block, so a null reply throws NullPointerException to the
		// caller instead of being logged.
		String str=reply.toString(); 
		String result=null;
		UserModel bean=null;
		try {
			JSONObject jsonObject=new JSONObject(str);
			 // Example: {"log_res":"01"} changes nothing, while {"log_res":"00","uid":"a"} stores
			 // a user named a with every other field unset.
			 if (jsonObject.has("log_res")) {
				 result = jsonObject.getString("log_res");
				 if("00".equals(result)){
					 bean = new UserModel();
					 if (jsonObject.has("login_code")) {
						 bean.setUserNum(jsonObject.getString("login_code"));
					 }
					 if (jsonObject.has("uid")) {
						 bean.setUserName(jsonObject.getString("uid"));
					 }
					 if (jsonObject.has("realname")) {
						 bean.setNickName(jsonObject.getString("realname"));
					 }
					 if (jsonObject.has("uemail")) {
						 bean.setEmail(jsonObject.getString("uemail"));
					 }
					 if (jsonObject.has("mobile")) {
						 bean.setContact(jsonObject.getString("mobile"));
					 }
					 if (jsonObject.has("industry")) {
						 // getInt also accepts a numeric string such as "3"; a non-numeric value
						 // throws JSONException, the catch logs it, and no user is stored because
						 // setUser comes later.
						 bean.setIndustry(jsonObject.getInt("industry"));
					 }
					 if (jsonObject.has("remark")) {
						 bean.setRemark(jsonObject.getString("remark"));
					 }
				 }
			 }
			 if(bean!=null){
				setUser(bean);
			 }
		}catch (Exception e) {
			// Appending "" turns a null exception message into the text "null" for the log.
			Log.e("loginMessage", e.getMessage() + "");
		}
	}
	
	/**
	 * 获取用户信息-新
	 * @throws Exception 
	 */
	public void getNewUserInfo(String userName) throws Exception{
		client = new PHPRPC_Client();
		client.useService(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		if(service==null){
			service = YcClient.instance();
		}
		String osType = service.lc();
		String function = "get_user_info";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {userName,osType});
		newPraseString(reply,userName);
	}
	
	/**
	 * Same success rule as praseString, but the user name comes from the argument instead of the
	 * reply, and the state and location fields are read; login_code and remark are ignored.
	 */
	protected void newPraseString(Object reply,String userName){
		String str=reply.toString(); 
		String result=null;
		UserModel bean=null;
		try {
			JSONObject jsonObject=new JSONObject(str);
			 if (jsonObject.has("log_res")) {
				 result = jsonObject.getString("log_res");
				 if("00".equals(result)){
					 bean = new UserModel();
					 bean.setUserName(userName);
					 if (jsonObject.has("space_state")) {
						 bean.setSpace_state(jsonObject.getString("space_state"));
					 }
					 if (jsonObject.has("realname")) {
						 bean.setNickName(jsonObject.getString("realname"));
					 }
					 if (jsonObject.has("uemail")) {
						 bean.setEmail(jsonObject.getString("uemail"));
					 }
					 if (jsonObject.has("mobile")) {
						 bean.setContact(jsonObject.getString("mobile"));
					 }
					 if (jsonObject.has("industry")) {
						 bean.setIndustry(jsonObject.getInt("industry"));
					 }
					 if (jsonObject.has("address")) {
						 bean.setAddress(jsonObject.getString("address"));
					 }
					 if (jsonObject.has("info_state")) {
						 bean.setInfo_state(jsonObject.getString("info_state"));
					 }
					 if (jsonObject.has("can_update")) {
						 bean.setCan_update(jsonObject.getString("can_update"));
					 }
					 if (jsonObject.has("new_loc")) {
						 bean.setNew_loc(jsonObject.getString("new_loc"));
					 }
					 if (jsonObject.has("act_loc")) {
						 bean.setAct_loc(jsonObject.getString("act_loc"));
					 }
				 }
			 }
			 if(bean!=null){
				setUser(bean);
			 }
		}catch (Exception e) {
			Log.e("loginMessage", e.getMessage() + "");
		}
	}
	/**验证码验证**/
	public Object findpwd_confirm() throws Exception{
		// Only the YcClient n() value is sent to user_simpleinfo, with no user name or code from
		// the caller; the raw reply is returned.
		client = new PHPRPC_Client();
		client.useService(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		if(service==null){
			service = YcClient.instance();
		}
		String function = "user_simpleinfo";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {service.n()});
		return reply;
	}
	/**重置密码**/
	public Object reset_pwd() throws Exception{
		// Sends the same single n() argument as findpwd_confirm, but to reset_password, and
		// returns the raw reply.
		client = new PHPRPC_Client();
		client.useService(InterfaceUrl.REGISTERURL);
		client.setTimeout(10000);
		if(service==null){
			service = YcClient.instance();
		}
		String function = "reset_password";
		//方法参数
		Object reply = client.invoke(function,
				new Object[] {service.n()});
		return reply;
	}
}
