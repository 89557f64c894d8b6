/*
 * Base activity for the app's screens, giving them shared helpers. These cover posting messages to
 * a subclass-supplied Handler, showing a full-window loading overlay through the WindowManager,
 * toggling the soft keyboard, checking the network and opening the home or login screen.
 * Subclasses are expected to assign handler in createHandle before any thread calls sendMsg.
 * onStart closes the screen once the static Util.isExits flag is set. onDestroy detaches the
 * overlay and drops the shared references.
 */
package com.mivilor.zbk.mkt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.mivilor.zbk.mkt.user.LoginActivity;
import com.mivilor.zbk.mkt.util.GToast;
import com.mivilor.zbk.mkt.util.Util;

import java.io.File;
import java.util.ArrayList;

public class NewBaseActivity extends Activity {
	protected ProgressDialog progressDialog = null;
	/**
	 * Stays null until a subclass assigns it; every sendMsg overload silently drops its message
	 * while it is null, including after onDestroy clears it.
	 */
	public Handler handler = null;
	/** 加载时显示的进度条**/
	protected ViewGroup mProgress = null;
	/** 上下文对象**/
	protected Context baseContext = null;
	/** 应用存储目录**/
	protected File filesDir = null;
	/** 当前操作的Activity**/
	protected Activity activity = null;
	/** 存放对应的javaBean的集合**/
	protected ArrayList<Object> beanList = null;
	/** 要填充数据的Adapter**/
	protected BaseAdapter baseAdapter = null;
	/** 自定义的对话框，可以显示在某个acyivity上，该需内容由子类去填充**/
	protected AlertDialog addDialog = null;
	/** 当前页面是否可以滑动**/
	protected boolean isTouchable = true;
	/** 信息进行跟新时所需用到的Runnable**/
	protected Runnable uiRun = null;



	/**
	 * Posts a message carrying only the what code, so worker threads can hand results to the
	 * handler's thread.
	 */
	public void sendMsg(int flag) {
		if (handler != null)
			handler.sendEmptyMessage(flag);
	}
	
	/**
	 * Same as above but with a payload in obj, which the receiving handler must cast back itself.
	 */
	public void sendMsg(int flag, Object str) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = str;
		if (handler != null)
			handler.sendMessage(msg);
	}
	
	/**
	 * Adds an integer in arg1 alongside the what code and payload.
	 */
	public void sendMsg(int flag, Object str,int code) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = str;
		msg.arg1=code;
		if (handler != null)
			handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle instance) {
		super.onCreate(instance);
		filesDir=this.getFilesDir();
	}
	@Override
	protected void onStart() {
		
		// 程序已退出时关闭当前Activity
		if (Util.isExits) {
			// Any screen started after the exit flag is set closes itself before becoming visible.
			finish();
		}
		super.onStart();
	}

	/**
	 * Hook that does nothing here; subclasses override it to create handler.
	 */
	protected void createHandle() {
	}


	/**
	 * Inflates the loading layout once and caches it in mProgress, so later calls reuse the same
	 * view.
	 */
	public void showProgress(Context conn) {
		if (mProgress == null) {
			LayoutInflater inflater = LayoutInflater.from(conn);
			ViewGroup progressView = (ViewGroup) inflater.inflate(
					R.layout.loadingdialog, null);
			mProgress = progressView;
		}
		// Adds the view to the window only when it has no parent, so repeated calls never attach
		// it twice.
		if (mProgress.getParent() == null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The overlay fills the screen but is neither focusable nor touchable, so keyboard
			// focus and touches still go to the activity behind it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.OPAQUE);
			windowManager.addView(mProgress, lp);
		}
		if (mProgress.getVisibility() != View.VISIBLE) {
			mProgress.setVisibility(View.VISIBLE);
			mProgress.invalidate();
		}
	}

	/**
	 * Only hides the overlay; it stays attached to the window until onDestroy removes it.
	 */
	public void hideProgress() {
		if (mProgress != null && mProgress.getVisibility() != View.GONE) {
			mProgress.setVisibility(View.GONE);
			mProgress.invalidate();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Does nothing when no view has focus, because the window token comes from the focused view.
	 */
	protected void hideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView != null) {
			imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing handler here makes any result a worker thread posts after destruction be
		// dropped by sendMsg.
		addDialog = null;
		progressDialog = null;
		handler = null;
		// The overlay was added to the WindowManager rather than the layout, so it must be removed
		// before mProgress is cleared or the reference to it is lost.
		if (mProgress != null && mProgress.getParent() != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mProgress);
		}
		mProgress = null;
		baseContext = null;
		filesDir=null;
		super.onDestroy();
	}
	
	/**
	 * 返回主屏幕
	 */
	protected void returnHome() {
		Intent intent= new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	
	/**
	 * 跳转到登录业务
	 */
	protected void startLogin(){
		Intent intent=new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * 判断当前网络是否可用
	 * @return true 网络可用，false 网络不可用
	 */
	protected boolean netIsAvailuable(){
		// baseContext is never set in this class, so this returns false unless a subclass assigns
		// it; with no active network it also returns false.
		if (baseContext!=null) {
			ConnectivityManager manager = (ConnectivityManager) baseContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
			return false;
		}
		return false;
	}
	/**
	 * 当前网络不可用，提示网络异常
	 */
	protected void setNetwork(){
		// Uses baseContext for the toast, so it depends on a subclass having set it.
		GToast.show(baseContext, R.string.netAnomalies);
	}
	/**
	 * 系统内存不足，清理内存
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Requests a collection after the framework's own low-memory handling.
		System.gc();
	}
}
