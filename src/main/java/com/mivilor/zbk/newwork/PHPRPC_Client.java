/*
 * Thin wrapper over org.phprpc.PHPRPC_Client that forwards service, timeout and charset settings
 * and calls, and changes only byte-array results, turning them into strings.
 */
package com.mivilor.zbk.newwork;

import java.io.UnsupportedEncodingException;

/**
 * PHPRPC 客户端，协议由 org.phprpc 完成。
 * 服务端返回的字符串以设置的字符集转换为String
 */
public class PHPRPC_Client {
	private org.phprpc.PHPRPC_Client client = null;

	public PHPRPC_Client() {
		client = new org.phprpc.PHPRPC_Client();
	}

	public PHPRPC_Client(String url) {
		client = new org.phprpc.PHPRPC_Client(url);
	}

	public boolean useService(String url) {
		return client.useService(url);
	}

	public void setTimeout(int timeout) {
		client.setTimeout(timeout);
	}

	public void setCharset(String charset) {
		client.setCharset(charset);
	}

	public Object invoke(String function, Object[] args) throws UnsupportedEncodingException {
		Object result = client.invoke(function, args);
		// Decoded with the charset set on the client, so setCharset must come before invoke to
		// take effect; other result types pass through unchanged.
		if (result instanceof byte[]) {
			return new String((byte[]) result, client.getCharset());
		}
		return result;
	}
}
