/*
 * Carries one user's account data as mutable properties. Callers fill it and hand it to
 * LoginBusiness for register and change requests, and LoginBusiness returns one as the current
 * user. Nothing is validated or derived here: a field that was never set stays null, and industry
 * stays 0. A password change carries the current password in pwd and the replacement in newPwd on
 * the same object. Serialization comes through BaseModel, hence the suppressed serial warning.
 */
package com.mivilor.zbk.manage;

import com.mivilor.zbk.mkt.Model.BaseModel;

/**
 * 用户信息
 */
@SuppressWarnings("serial")
public class UserModel extends BaseModel {

	/** 用户名 **/
	private String userName;
	/** 昵称 **/
	private String nickName;
	/** 密码 **/
	private String pwd;
	/** 新密码 **/
	private String newPwd;
	/** 安装码 **/
	private String padCode;
	/** 邮箱 **/
	private String email;
	/** 联系方式 **/
	private String contact;
	/** 行业 **/
	private int industry;
	/** 备注 **/
	private String remark;
	/** 地址 **/
	private String address;
	/** 登录码 **/
	private String userNum;
	private String space_state;
	private String info_state;
	private String can_update;
	private String new_loc;
	private String act_loc;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getPadCode() {
		return padCode;
	}

	public void setPadCode(String padCode) {
		this.padCode = padCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getIndustry() {
		return industry;
	}

	public void setIndustry(int industry) {
		this.industry = industry;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public void setSpace_state(String space_state) {
		this.space_state = space_state;
	}

	public void setInfo_state(String info_state) {
		this.info_state = info_state;
	}

	public void setCan_update(String can_update) {
		this.can_update = can_update;
	}

	public String getNew_loc() {
		return new_loc;
	}

	public void setNew_loc(String new_loc) {
		this.new_loc = new_loc;
	}

	public void setAct_loc(String act_loc) {
		this.act_loc = act_loc;
	}
}
