/*
 * Shows short messages in a custom toast view inflated from R.layout.toast, keeping one static
 * Toast so that each new message cancels the one still on screen instead of queueing behind it.
 * The String overloads set the text directly and the int overloads take a string resource id; only
 * the overloads without a duration skip a null context.
 */
package com.mivilor.zbk.mkt.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilor.zbk.mkt.R;

public class GToast {
	/**
	 * The most recent toast, replaced on every show call and read by cancelToast.
	 */
	private static Toast toast = null;
	
	public static void show(Context context, String text){
		if (context != null) {
			LayoutInflater toastInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView v = (TextView) toastInflater.inflate(R.layout.toast, null);
			v.setText(text);
			
			cancelToast();
			
			toast = new Toast(context);
			toast.setView(v);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	public static void show(Context context, int text){
		if (context != null) {
			LayoutInflater toastInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView v = (TextView) toastInflater.inflate(R.layout.toast, null);
			v.setText(text);
			
			cancelToast();
			
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(v);
			toast.show();
		}
	}
	
	/**
	 * Unlike the two-argument overloads there is no null check, so context must be non-null;
	 * duration goes to Toast.setDuration unchanged.
	 */
	public static void show(Context context, String text, int duration){
		LayoutInflater toastInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView v = (TextView) toastInflater.inflate(R.layout.toast, null);
		v.setText(text);
		
		cancelToast();
		
		toast = new Toast(context);
		toast.setView(v);
		toast.setDuration(duration);
		toast.show();
	}
	
	public static void show(Context context, int text, int duration){
		LayoutInflater toastInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView v = (TextView) toastInflater.inflate(R.layout.toast, null);
		v.setText(text);
		
		cancelToast();
		
		toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(v);
		toast.show();
	}
	
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
