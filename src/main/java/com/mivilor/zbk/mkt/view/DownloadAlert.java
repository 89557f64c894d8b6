/*
 * Shows a download progress dialog whose views are driven through one static Handler created in
 * onCreate. Other code posts PROGRESSCHANGE, EXITDOWNLOAD, INSTALLAPK or DOWNLOADFAIL through the
 * static sendsMsg overloads, which drop messages while no dialog has been created. Progress is
 * computed from static counters in FileDownorInstall rather than from message arguments. Message
 * text and the cancel listener must be set before the dialog is shown, because onCreate reads them
 * only once. Since handler is static, the most recently created dialog receives every message.
 */
package com.mivilor.zbk.mkt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivilor.zbk.mkt.R;
import com.mivilor.zbk.mkt.user.WelcomeActivity;
import com.mivilor.zbk.mkt.util.FileDownorInstall;

import java.io.File;

public class DownloadAlert extends AlertDialog {

	public static final int PROGRESSCHANGE = 1000;
	public static final int EXITDOWNLOAD = 1001;
	public static final int INSTALLAPK = 1002;
	public static final int DOWNLOADFAIL=1003;

	/**
	 * Null until the first dialog runs onCreate, then replaced by each later dialog's handler.
	 */
	public static Handler handler = null;

	private TextView message;
	private String stext;
	private ProgressBar down_pb = null;
	private Button cancle_btn;
	private int text = -1;
	boolean cancelShow = false;
	/**
	 * A value of 1 makes EXITDOWNLOAD treat ctn as a WelcomeActivity and finish it.
	 */
	int pageCode = 0;
	Context ctn = null;

	private View.OnClickListener btnCancelListener;

	public DownloadAlert(Context context) {
		super(context);
		this.ctn = context;
		pageCode = 0;
	}

	public DownloadAlert(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.ctn = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_view);
		createHandle();
		initDialog();

		// A string message wins over a resource id, and -1 marks the id as unset.
		if (stext != null) {
			message.setText(stext);
		} else if (text > -1) {
			message.setText(text);
		}

	}

	public void setCurrentPage(int code) {
		pageCode = code;
	}

	private void initDialog() {
		message = (TextView) findViewById(R.id.text_percent);
		cancle_btn = (Button) findViewById(R.id.update_cancel);
		down_pb = (ProgressBar) findViewById(R.id.down_pb);
		cancle_btn.setVisibility(View.VISIBLE);

		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (btnCancelListener != null) {
					btnCancelListener.onClick(v);
				}

				// The caller's listener runs first, then EXITDOWNLOAD is posted so the handler
				// also clears FileDownorInstall.bRun.
				sendsMsg(EXITDOWNLOAD);
				cancelShow = false;
				dismiss();
			}
		});
	}

	public void setButton2(final View.OnClickListener listener) {
		cancelShow = true;
		btnCancelListener = listener;
	}

	public void setMessage(int text) {
		this.text = text;
	}

	public void setMessage(String text) {
		stext = text;
	}

	public TextView getMessage() {
		return message;
	}

	public ProgressBar getDown_pb() {
		return down_pb;
	}

	public void setTitle(String str) {
		super.setTitle(str);
	}

	protected void createHandle() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case PROGRESSCHANGE:
						if (down_pb != null) {
							// The 100L keeps the product long-valued before dividing. For example,
							// 512000 of 1024000 bytes gives 51200000 / 1024000 = 50 percent.
							int result = (int) ((FileDownorInstall.downLoadFileSize * 100L)
									/ FileDownorInstall.fileSize);
							down_pb.setProgress(result);

							if (message != null) {

								String text;
								if (FileDownorInstall.downLoadFileSize > 1024) {
									// For example, 512000 bytes gives 500.0 after rounding,
									// scaling by 100 and dividing by 100.0, so the label reads
									// "50% (500.0K)".
									text = result
											+ "% ("
											+ ((Math
													.round((FileDownorInstall.downLoadFileSize / 1024.0)) * 100) / 100.0)
											+ "K)";
									message.setText(text);
								} else {
									// Sizes up to 1024 bytes are shown as raw bytes.
									text = result + "% ("
											+ FileDownorInstall.downLoadFileSize
											+ "B)";
									message.setText(text);
								}

							}
						}
						break;
					case EXITDOWNLOAD:
						dismiss();
						FileDownorInstall.bRun = false;
						if (pageCode == 1) {
							((WelcomeActivity) ctn).finish();
						}
						break;
					case INSTALLAPK:
						// The dialog is closed before installing. A file shorter than the expected
						// fileSize is treated as incomplete and deleted instead of installed, and
						// arg1 is passed through as the install type.
						if (msg.obj != null) {
							int type = msg.arg1;
							sendsMsg(EXITDOWNLOAD);
							String fileUrl = msg.obj.toString();
							File file = new File(fileUrl);
							if (file.exists()) {
								if (FileDownorInstall.fileSize <= file
										.length()) {
									FileDownorInstall.startInstall(ctn, file,
											type);
								} else {
									file.delete();
								}
							}
						}
						break;
					case DOWNLOADFAIL:
						// Deletes the partial file and swaps the progress view for a failure text.
						// It relabels the cancel button, whose press still runs the normal exit
						// path.
						if(msg.obj!=null){
							String fileUrl = msg.obj.toString();
							File file = new File(fileUrl);
							if (file.exists()) {
								file.delete();
							}
						}
						if(down_pb!=null){
							down_pb.setVisibility(View.GONE);
						}
						if(message!=null){
							message.setText(ctn.getString(R.string.download_fail));
						}
						if(cancle_btn!=null){
							cancle_btn.setText(ctn.getString(R.string.dialog_yes));
						}
						break;
					}
				}
			}
		};

	}

	/**
	 * Each overload is a no-op while no handler exists.
	 */
	public static void sendsMsg(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void sendsMsg(int what, Object o) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = o;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * arg1 carries the install type that INSTALLAPK hands to startInstall.
	 */
	public static void sendsMsg(int what, Object o, int type) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = o;
		msg.arg1 = type;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

}
