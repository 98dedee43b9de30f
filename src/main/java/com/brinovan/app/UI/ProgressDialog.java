/*
 * Shows a dialog with a circular progress bar that counts from 0 to 100 while the app's image
 * caches are cleared, then closes itself with a toast. Builder.create inflates the layout, wires a
 * progress listener and a Handler that step the bar, and returns the dialog. Calling show on that
 * dialog resets the bar and starts the cache clearing before the dialog appears. The displayed
 * progress follows a fixed timer, not the clearing work itself.
 */
package com.brinovan.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.view.progress.AbCircleProgressBar;
import com.bumptech.glide.Glide;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.utils.ToastUtil;

public class ProgressDialog extends Dialog {

	private Context context;

	public ProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Builder uses this constructor. It stores the context that initP later passes to Glide.
	 */
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void show() {
		// initP runs before super.show so the bar reads 0 when the dialog appears. Its view
		// lookups rely on the content view added by Builder.create.
		initP();
		super.show();
	}

	private void initP() {
		CircleProgress progresss = (CircleProgress) findViewById(R.id.dialog_progress);
		TextView txt = (TextView) findViewById(R.id.dialog_progress_txt);
		progresss.setProgress(0);

		// Glide's disk cache is cleared on a new thread because Glide requires that call off the
		// main thread. The image loader's disc and memory caches below are cleared on the calling
		// thread.
		new Thread(){

			@Override
			public void run() {
				super.run();
				Glide.get(context).clearDiskCache();
			}
		}.start();

		BrinovanApplication.imageLoader.clearDiscCache();
		BrinovanApplication.imageLoader.clearMemoryCache();
		txt.setText(0 + "");
	}

	public static class Builder {
		private Context context;
		private CircleProgress mProgress;
		private TextView mTxt;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * A Handler built without a Looper binds to the thread that creates the Builder. Each
		 * message it receives adds 1 to the bar.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int i = mProgress.getProgress() + 1;
				mProgress.setProgress(i);
			}
		};

		public ProgressDialog create() {
			final ProgressDialog dialog = new ProgressDialog(context,
					R.style.common_dialog);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.dialog_progress, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mProgress = (CircleProgress) layout
					.findViewById(R.id.dialog_progress);
			mTxt = (TextView) layout.findViewById(R.id.dialog_progress_txt);
			mProgress.setMax(100);
			mProgress.setAbOnProgressListener(new AbCircleProgressBar.AbOnProgressListener() {

				@Override
				public void onProgress(int progress) {
					mTxt.setText(progress + "");
					// Each report below 100 queues one more step 30 ms later. The chain therefore
					// advances one unit every 30 ms until it reaches 100, roughly 3 seconds from
					// 0.
					if (progress < 100) {
						mHandler.sendEmptyMessageDelayed(0, 30);
					}
				}

				@Override
				public void onComplete() {
					dialog.dismiss();
					ToastUtil.showText(context, "缓存清除完成！");
				}
			});
			// Touches outside the dialog do not dismiss it. Instead, onComplete dismisses it when
			// the count finishes.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
