/*
 * Builds a square dialog that shows an account name and password after registration.
 * Builder.create inflates the layout, sizes its container to width by width and installs it. Only
 * after that can setMessage fill the two labels and setClickListener attach the caller's handler
 * to the button, since both look up views in the installed layout. Unlike the failure dialog,
 * nothing here dismisses it, so the caller's listener decides what the button does.
 */
package com.brinovan.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovan.app.R;

public class Dialog_Register_Success extends Dialog {
	private Context mContext;

	private Dialog_Register_Success(Context context) {
		super(context);
		this.mContext = context;
	}

	private Dialog_Register_Success(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setClickListener(View.OnClickListener listener) {
		// Replaces any earlier listener on the button.
		findViewById(R.id.dialog_btn).setOnClickListener(listener);
	}

	public void setMessage(String user_name, String user_password) {
		TextView txt_user_name = (TextView) findViewById(R.id.dialog_txt_usr);
		TextView txt_user_psd = (TextView) findViewById(R.id.dialog_txt_psd);
		// Prefixes read "Account:" and "Password:", for example "账号：" followed by the name.
		txt_user_name.setText("账号：" + user_name);
		txt_user_psd.setText("密码：" + user_password);
	}

	public static class Builder {
		private Context context;
		private AdapterView.OnItemClickListener onItemClickListener;
		private int width;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setWidth(int w) {
			this.width = w;
			return this;
		}

		public Dialog_Register_Success create() {
			final Dialog_Register_Success dialog = new Dialog_Register_Success(context, R.style.common_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_register_success, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout register_success_linear = (LinearLayout) layout.findViewById(R.id.register_linear);
			register_success_linear.getLayoutParams().width = width;
			// Height reuses the width, so both sides get the same value.
			register_success_linear.getLayoutParams().height = width;

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
