/*
 * Fetches the market's upgrade text over HTTP with a 6 second connect timeout and a 10 second read
 * timeout, decoding it as ConstCls.UTF8. Network and HTTP failures reach the caller as
 * IOException.
 */
package com.mivilor.zbk.mkt.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测升级
 */
public class UpdateDetect {

	/**
	 * 读取市场上的升级文件
	 * @param url 升级文件地址
	 * @return 升级文件内容，格式 name----version----apkUrl
	 */
	public String detectUp(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(10000);
		StringBuilder result = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), ConstCls.UTF8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is trimmed and joined with no separator, so "a----2.0----u\n" comes
				// back as a----2.0----u.
				result.append(line.trim());
			}
		} finally {
			reader.close();
			conn.disconnect();
		}
		return result.toString();
	}
}
