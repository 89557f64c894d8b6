/*
 * Small static helpers: checking which activity is on top of the current task, testing for blank
 * strings, and saving a stream to a path after creating its parent folders.
 */
package com.mivilor.zbk.mkt.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 一些通用的功能
 **/
public class Util implements Serializable {
	private static final long serialVersionUID = 1L;
	public static boolean isExits = false;

	/**
	 * 判断cmdName对应的Activity是否处于栈顶
	 * 
	 * @param cmdName
	 *            cmdName对应一个Activity的类名
	 * @param ctn
	 *            Context对象
	 * @return 如果处于栈顶，则返回true; 否则，返回false
	 */
	public static boolean isTopActivy(String cmdName, Context ctn) {
		// getRunningTasks(1) yields the most recent task; its top activity's full class name is
		// logged and compared, so cmdName must be a fully qualified class name.
		ActivityManager manager = (ActivityManager) ctn.getSystemService(Context.ACTIVITY_SERVICE);
		String cmpNameTemp = null;
		ComponentName info = manager.getRunningTasks(1).get(0).topActivity;

		if (info != null) {
			cmpNameTemp = info.getClassName();
			Log.showMsg(cmpNameTemp);
		}

		return cmpNameTemp == null ? false : cmpNameTemp.equals(cmdName);
	}

	/**
	 * 检查字符串是否为空 - 空白字符会被看作空
	 */
	public static boolean emptyString(String str) {
		// Only spaces count as blank: null, "" and "   " give true, while a tab or newline gives
		// false.
		return str == null || str.matches(" *");
	}

	/**
	 * Replaces any existing file at path, otherwise first creates the folders up to the last "/".
	 * Errors are logged, not thrown, and is is closed in the finally block after fos.
	 */
	public static void saveFile(String path, InputStream is) {
		int numread;
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			} else {
				int index = path.lastIndexOf("/");
				ConstCls.createPath(path.substring(0, index));

			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			do {
				numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
			} while (true);
		} catch (FileNotFoundException e) {
			Log.showError("saveFile", e);
		} catch (IOException e) {
			Log.showError("saveFile", e);
		} catch (Exception e) {
			Log.showError("saveFile", e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				is.close();
			} catch (IOException e) {
				Log.showError("saveFile", e);
			}
		}
	}
}
