/*
 * Wraps the Apache HTTP client for single requests built from a stored url and a list of form
 * pairs. Callers set the url, add pairs and optionally a read timeout, then call one request
 * method. Each method builds a POST (a GET in doDownFile), makes fresh connection params in
 * setValid and executes the request, then calls reset, which clears the url and pairs, so the
 * object must be set up again before the next request. Results come back as a saved File,
 * decompressed text, a raw response or a status string, and failures are logged and mapped to null
 * or a code.
 */
package com.mivilor.zbk.mkt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class NewNetHttpPost {
	/**
	 * Connection timeout in milliseconds, applied on every setValid call; readTimeout is the
	 * socket timeout set there.
	 */
	private final int CONNECT_TIMEOUT = 10000;
	private int readTimeout = 10000;// 默认十秒，超时
	private String url;
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	private BasicHttpParams params = null;

	public NewNetHttpPost() {
	}

	/**
	 * time is in seconds: 30 becomes 30000 ms, and 0 or a negative value restores the 10-second
	 * default. It only affects requests started afterwards, because setValid reads it per request.
	 */
	public void setReadTimeout(int time) {
		if (time > 0) {
			this.readTimeout = time * 1000;
		} else {
			this.readTimeout = 10000;
		}
	}

	private void setValid() {
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT); // 设置连接超时时间
		HttpConnectionParams.setSoTimeout(params, readTimeout); // 设置读取超时时间

	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the live list, so changes made through it are sent with the next request.
	 */
	public List<NameValuePair> getNp() {
		return nameValuePairs;
	}

	public void addNameValuePair(NameValuePair val) {
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		nameValuePairs.add(val);
	}

	/**
	 * Pairs with a null or empty name or a null value are dropped without notice; an empty value
	 * is kept.
	 */
	public void addNameValuePair(String name, String value) {
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		if (name == null || "".equals(name) || value == null) {
			return;
		}
		BasicNameValuePair pair = new BasicNameValuePair(name, value);
		nameValuePairs.add(pair);
	}

	public void setNp(List<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}

	/**
	 * clear() empties the list object itself, including a list a caller passed to setNp or got
	 * from getNp, before a new list replaces it. The emptied url makes the url checks in
	 * doDownLoad and doDownFile return null until setUrl is called again.
	 */
	private void reset() {
		url = "";
		this.nameValuePairs.clear();
		this.nameValuePairs = new ArrayList<NameValuePair>();
	}

	/**
	 * Posts the current pairs and saves the body as a file named after the last url segment,
	 * returning it, or null on an empty url, a non-200 status, an empty or unknown-length body, or
	 * a network error.
	 */
	public File doDownLoad(File parent) {
		if (url == null || "".equals(url)) {
			return null;
		}
		File installFile = null;
		int lastSlash = url.lastIndexOf("/");
		String dir = "";
		if (lastSlash != -1) {
			// With ConstCls.OKSDCARD set, the file goes under ConstCls.SDFile/jwyumooz/jwyapp,
			// whose segments are created one by one; otherwise it goes directly into parent.
			if (ConstCls.OKSDCARD) {
				dir = ConstCls.SDFile + "/jwyumooz/jwyapp";
				String[] dirs = dir.split("/");
				File dirFile = null;
				for (int i = 0; dirs != null && i < dirs.length; i++) {
					if (dirs[i] == null || "".equals(dirs[i])) {
						continue;
					}
					File tmpFile = null;
					if (dirFile == null) {
						tmpFile = new File(dirs[i]);
					} else {
						tmpFile = new File(dirFile, dirs[i]);
					}
					dirFile = tmpFile;
					if (!tmpFile.exists()) {
						tmpFile.mkdir();
					}
				}
			} else {
				dir = parent.getAbsolutePath();
			}
		}
		try {
			String fileName = url.substring(lastSlash + 1);
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			setValid();
			// Replaces setValid's read timeout with 600000 ms (ten minutes) for this download; the
			// connection timeout stays at 10000 ms.
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT); // 设置连接超时时间
			HttpConnectionParams.setSoTimeout(params, 600000); // 设置读取超时时间
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(request);
			// reset runs only after execute returns; if execute throws, the url and pairs are
			// kept.
			reset();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				long contentLength = response.getEntity().getContentLength();
				if (contentLength <= 0) {
					return null;
				} else {
					if (is != null) {
						File file = new File(dir + "/" + fileName);
						FileOutputStream fos = new FileOutputStream(file);
						byte buf[] = new byte[1024];
						try {
							do {
								int numread = is.read(buf);
								if (numread == -1) {
									break;
								}
								fos.write(buf, 0, numread);
							} while (true);
						} finally {
							fos.close();
							is.close();
						}
						installFile = file;
					} else {
						installFile = null;
					}
				}
			} else {
				android.util.Log.w(this.getClass().getName(), "connection is established, however,it is wrong.");
			}
		} catch (UnsupportedEncodingException e) {
			android.util.Log.w(this.getClass().getName(), "Encoding error.");
		} catch (ClientProtocolException e) {
			android.util.Log.w(this.getClass().getName(), "ClientProtocol Exception.");
		} catch (IOException e) {
			android.util.Log.w(this.getClass().getName(), "io exception.");
		}

		return installFile;
	}

	/**
	 * 请求方法
	 * @param File parent SD卡根地址 
	 * @param String parentPath 数据存储父路径
	 * @param String fileName 数据文件名
	 * */
	public String doRequest(File parent, String parentPath, String fileName) {
		String s = null;
		try {
			HttpPost request = new HttpPost(url);
			// Sends the screen size as FBLV, e.g. "480*800" for width 480 and height 800, only
			// when both values are nonzero.
			if(ConstCls.SRCHEIGHT!= 0 && ConstCls.SRCWIDTH !=0){
				addNameValuePair("FBLV", ConstCls.SRCWIDTH+"*"+ConstCls.SRCHEIGHT);
			}
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			setValid();
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(request);
			reset();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				long contentLength = response.getEntity().getContentLength();
				// Results: "00" for an empty or unknown-length body, "-33" for a missing stream,
				// otherwise the unGzip text (null if decompression fails); a non-200 status or an
				// exception returns null.
				if (contentLength <= 0) {
					s = "00";
				} else {
					if (is != null) {
						s = GZipAunZip.unGzip(is, parent, parentPath, fileName);
					} else {
						s = "-33";
					}
				}
			} else {
				android.util.Log.w(this.getClass().getName(), "connection is established, however,it is wrong.");
			}
		} catch (UnsupportedEncodingException e) {
			android.util.Log.w(this.getClass().getName(), "Encoding error.");
		} catch (ClientProtocolException e) {
			android.util.Log.w(this.getClass().getName(), "ClientProtocol Exception.");
		} catch (IOException e) {
			android.util.Log.w(this.getClass().getName(), "io exception.");
		}
		return s;
	}
	
	/**
	 * Returns the executed response with its body unread, so the caller must read and close the
	 * content; null on a non-200 status or an exception.
	 */
	public HttpResponse getImgStream() {
		HttpResponse response = null;
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			setValid();
			DefaultHttpClient client = new DefaultHttpClient(params);
			response = client.execute(request);
			reset();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				response = null;
				android.util.Log.w(this.getClass().getName(), "connection is established, however,it is wrong.");
			}
		} catch (UnsupportedEncodingException e) {
			response = null;
			android.util.Log.w(this.getClass().getName(), "Encoding error.");
		} catch (ClientProtocolException e) {
			response = null;
			android.util.Log.w(this.getClass().getName(), "ClientProtocol Exception.");
		} catch (IOException e) {
			response = null;
			android.util.Log.w(this.getClass().getName(), "io exception.");
		}
		return response;
	}

	/**
	 * Uses GET, so the stored pairs are not sent but are still cleared by reset. Returns "0" once
	 * the body is saved as parentPath/fileName, "1" for a url without a slash, a non-200 status,
	 * an empty body or an error, and null for an empty url.
	 */
	public String doDownFile(String parentPath) {
		if (url == null || "".equals(url)) {
			return null;
		}
		String s = "1";
		int lastSlash = url.lastIndexOf("/");
		if (lastSlash != -1) {
			ConstCls.createPath(parentPath);
		} else {
			return s;
		}
		try {
			String fileName = url.substring(lastSlash + 1);
			HttpGet request = new HttpGet(url);
			setValid();
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(request);
			reset();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				long contentLength = response.getEntity().getContentLength();
				if (contentLength <= 0) {
					s = "1";
				} else {
					if (is != null) {
						File file = new File(parentPath, fileName);
						// An existing file with the same name is overwritten.
						FileOutputStream fos = new FileOutputStream(file);
						byte buf[] = new byte[1024];
						try {
							do {
								int numread = is.read(buf);
								if (numread == -1) {
									break;
								}
								fos.write(buf, 0, numread);
							} while (true);
						} finally {
							fos.close();
							is.close();
						}
						s = "0";
					} else {
						s = "1";
					}
				}
			} else {
				android.util.Log.w(this.getClass().getName(), "connection is established, however,it is wrong.");
			}
		} catch (UnsupportedEncodingException e) {
			android.util.Log.w(this.getClass().getName(), "Encoding error.");
		} catch (ClientProtocolException e) {
			android.util.Log.w(this.getClass().getName(), "ClientProtocol Exception.");
		} catch (IOException e) {
			android.util.Log.w(this.getClass().getName(), "io exception.");
		}
		return s;
	}

	/**
	 * Same as doDownFile(String) except that a non-null fixed is appended to the local name only:
	 * ".../a.png" with fixed ".tmp" is saved as a.png.tmp while the request still targets a.png.
	 * Any other exception is caught too and gives "1".
	 */
	public String doDownFile(String parentPath, String fixed) {
		if (url == null || "".equals(url)) {
			return null;
		}
		String s = "1";
		int lastSlash = url.lastIndexOf("/");
		if (lastSlash != -1) {
			ConstCls.createPath(parentPath);
		} else {
			return s;
		}
		try {
			String fileName = url.substring(lastSlash + 1);
			if (fixed != null) {
				fileName += fixed;
			}
			HttpGet request = new HttpGet(url);
			setValid();
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(request);
			reset();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				long contentLength = response.getEntity().getContentLength();
				if (contentLength <= 0) {
					s = "1";
				} else {
					if (is != null) {
						File file = new File(parentPath, fileName);
						FileOutputStream fos = new FileOutputStream(file);
						byte buf[] = new byte[1024];
						try {
							do {
								int numread = is.read(buf);
								if (numread == -1) {
									break;
								}
								fos.write(buf, 0, numread);
							} while (true);
						} finally {
							fos.close();
							is.close();
						}
						s = "0";
					} else {
						s = "1";
					}
				}
			} else {
				android.util.Log.w(this.getClass().getName(), "connection is established, however,it is wrong.");
			}
		} catch (UnsupportedEncodingException e) {
			android.util.Log.w(this.getClass().getName(), "Encoding error.");
		} catch (ClientProtocolException e) {
			android.util.Log.w(this.getClass().getName(), "ClientProtocol Exception.");
		} catch (IOException e) {
			android.util.Log.w(this.getClass().getName(), "io exception.");
		} catch (Exception e) {
			android.util.Log.w(this.getClass().getName(), "url exception.");
		}
		return s;
	}
}
