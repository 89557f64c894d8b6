/*
 * Constant server addresses: an XML file for update checks, a package download link, and the
 * endpoint every account RPC call uses.
 */
package com.mivilor.zbk.manage;

public class InterfaceUrl {
	public static final String DOMAINNAME="http://www.portal.example";

	//判断更新的xml文件
	public static final String APPXMLURL="http://203.0.113.2:8888/voip/apk/appdetail.xml";
	//apk下载地址
	public static final String APPDOWNURL="http://203.0.113.1/uploads/apk/77.apk";
	//注册与登录地址
	public static final String REGISTERURL="https://www.service.example/wechat/checkproxy.jsp";

}
