/*
 * Downloads a file over HTTP into a folder on external storage and hands a package file to the
 * system installer. down_file streams the body to disk in 1024-byte chunks, updating the shared
 * static counters and posting a DownloadAlert progress message after each chunk, while the static
 * bRun flag can stop the loop. The returned path, wrapped in a File, is what startInstall opens
 * with an ACTION_VIEW intent for the package-archive MIME type.
 */
package com.mivilor.zbk.mkt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivilor.zbk.mkt.user.WelcomeActivity;
import com.mivilor.zbk.mkt.view.DownloadAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownorInstall {

	/**
	 * Holds the Content-Length of the current download; starts at 1 and is overwritten by each
	 * down_file call, alongside downLoadFileSize, which counts the bytes written so far.
	 */
	public static int fileSize = 1;
	public static int downLoadFileSize = 0;
	public static boolean bRun = true;

	public FileDownorInstall() {
	};

	/**
	 * 下载安装信息接收方法
	 * @param File installFile 下载后的文件
	 * @param int code 安装成功后是否需要关闭主窗口 1关闭主窗口，0不关闭
	 * */
	public static void startInstall(Context ctn, File installFile, int code) {
		if (installFile != null) {
			Intent apkintent = new Intent(Intent.ACTION_VIEW);  
			Uri puri = Uri.fromFile(installFile);
			apkintent.setDataAndType(puri, "application/vnd.android.package-archive");
			ctn.startActivity(apkintent);
			// When code is 1, ctn must be a WelcomeActivity or the cast throws ClassCastException;
			// the installer is started before that activity finishes.
			if(code==1){
				((WelcomeActivity) ctn).finish();
			}
		}
	}

	/**
	 * 下载文件到SD卡
	 * @param String downAddr 下载地址
	 * @return 本地文件路径，失败或取消时返回null
	 * */
	public synchronized String down_file(Context ctn, String downAddr) {
		// Re-arming the flag here keeps a cancel from an earlier download from aborting this one.
		bRun = true;
		String dir = null;
		int lastSlash = downAddr.lastIndexOf("/");
		if (lastSlash != -1) {
			dir = ConstCls.SDFile + "/zbk/zbk_app";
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
			// Checks the full path again; if it is still missing, the file is saved directly in
			// ConstCls.SDFile.
			dirFile = new File(dir);
			if (!dirFile.exists()) {
				dir = ConstCls.SDFile;
			}
			try {
				String fileName = downAddr.substring(lastSlash + 1);
				String encodedUrl = downAddr.substring(0, lastSlash + 1) + Uri.encode(fileName);
				URL url = new URL(encodedUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestProperty("Charset", "UTF-8");
				conn.connect();
				InputStream is = conn.getInputStream();
				fileSize = conn.getContentLength();
				// An unknown length (-1) or an empty body gives null and writes no file.
				if (fileSize <= 0) {
					dir = null;
				} else {
					if (is != null) {
						dir += ("/" + fileName);
						int numread;
						File file = new File(dir);
						if (file.exists()) {
							file.delete();
						}
						FileOutputStream fos = new FileOutputStream(file);
						byte buf[] = new byte[1024];
						downLoadFileSize = 0;
						try {
							while ((numread = is.read(buf)) != -1) {
								fos.write(buf, 0, numread);
								downLoadFileSize += numread;
								DownloadAlert.sendsMsg(DownloadAlert.PROGRESSCHANGE);
								// Checked after every write, so clearing bRun stops the download
								// after at most one more chunk; the partial file is then deleted
								// and null returned.
								if (!bRun) {
									break;
								}
							}
						} finally {
							fos.close();
							is.close();
						}

						// 下载被取消，删除未完成的文件
						if (!bRun) {
							if (file.exists()) {
								file.delete();
							}
							return null;
						}
					} else {
						dir = null;
					}
				}

			} catch (IOException e) {
				android.util.Log.e("tag", "error: " + e.getMessage(), e);
				// dir may be the folder or the full file path here, depending on whether the
				// failure came before or after the file name was appended.
				DownloadAlert.sendsMsg(DownloadAlert.DOWNLOADFAIL, dir);
				dir = null;
			} catch (Exception e) {
				DownloadAlert.sendsMsg(DownloadAlert.DOWNLOADFAIL, dir);
				dir = null;
			}
		}
		return dir;
	}
}
