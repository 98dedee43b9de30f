package com.brinovan.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovan.app.R;

@SuppressLint("ShowToast")
public class ToastUtil {
	 
	/**
	 * One Toast is shared across calls, so a new message replaces the text of the current one
	 * rather than queueing another. The application context is kept.
	 */
	private static Toast toastOval = null;
	private static TextView tv_toast;
 
	@SuppressLint("InflateParams")
	public static void showText(Context context, String msg) {
		// Null or empty messages are ignored.
		if(!TextUtils.isEmpty(msg)){
            if (toastOval == null) {
            	View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_oval_bg, null);
                toastOval = new Toast(context.getApplicationContext());
                toastOval.setDuration(Toast.LENGTH_SHORT);
                toastOval.setView(layout);
                tv_toast = (TextView) layout.findViewById(R.id.tv_toast);
                tv_toast.setText(msg);
            } else {
                tv_toast.setText(msg);
            }
            toastOval.show();
        }
    }
 
}
