/*
 * Builds a square dialog whose single button closes it. Builder.create inflates the layout, sizes
 * its container to width by width, installs it as the content and wires the button to dismiss the
 * dialog. The private constructors leave the builder as the only way to create one, and setWidth
 * must be called before create or the container is 0 by 0.
 */
package com.brinovan.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brinovan.app.R;

public class Dialog_Register_Failure extends Dialog {
	private Context mContext;

	private Dialog_Register_Failure(Context context) {
		super(context);
		this.mContext = context;
	}

	private Dialog_Register_Failure(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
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

		public Dialog_Register_Failure create() {
			// Declared final so the click listener below can capture and dismiss it.
			final Dialog_Register_Failure dialog = new Dialog_Register_Failure(context, R.style.common_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_register_failure, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout register_failure_linear = (LinearLayout) layout.findViewById(R.id.register_linear);
			register_failure_linear.getLayoutParams().width = width;
			// Height reuses the width, so setWidth(300) gives a 300 by 300 box.
			register_failure_linear.getLayoutParams().height = width;

			dialog.setContentView(layout);

			layout.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
