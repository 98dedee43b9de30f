/*
 * Builds a dialog showing an icon and a message inside a container of caller-chosen width.
 * Builder.create inflates the layout, attaches it and sets the container width. setContent then
 * fills the icon and text, so it must run after create. The constructors are private, so the
 * builder is the only way to get one.
 */
package com.brinovan.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovan.app.R;

public class Dialog_Login extends Dialog {
	private Context mContext;

	private Dialog_Login(Context context) {
		super(context);
		this.mContext = context;
	}

	private Dialog_Login(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setContent(int img_id, String msg) {
		// These views come from the layout that Builder.create attaches, so before create they are
		// not found.
		ImageView icon = (ImageView) findViewById(R.id.dialog_icon);
		TextView txt = (TextView) findViewById(R.id.dialog_txt);
		txt.setText(msg);
		icon.setImageResource(img_id);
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

		public Dialog_Login create() {
			Dialog_Login dialog = new Dialog_Login(context, R.style.common_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			RelativeLayout login_relative = (RelativeLayout) layout.findViewById(R.id.load_relative);
			// Width stays 0 unless setWidth was called before create.
			login_relative.getLayoutParams().width = width;
			return dialog;
		}
	}
}
