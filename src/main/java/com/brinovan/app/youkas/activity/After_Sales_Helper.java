/*
 * Holds helpers shared by the return-request and return-logistics screens: a sized text-list
 * picker dialog, image compression on a worker thread that reports back on the calling thread, and
 * a Volley listener base class. A caller shows its loading dialog, may run compress, and then
 * sends the request with a Reply subclass as both the success and the error listener. That way the
 * dialog is closed on every outcome.
 */
package com.brinovan.app.youkas.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.ListViewDialog;
import com.brinovan.app.utils.ImageTools;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

//退货申请与退货物流共用：选择列表的dialog、图片压缩、提交的回复
class After_Sales_Helper {

	/**
	 * 文字列表的选择dialog，高度为rows行
	 */
	static ListViewDialog listDialog(final Activity activity, final List<String> items, int rows,
			AdapterView.OnItemClickListener listener) {
		ListViewDialog.Builder builder = new ListViewDialog.Builder(activity);
		builder.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated for each position, and items.get(position) is written into
				// its item_txt view.
				View v = activity.getLayoutInflater().inflate(R.layout.item_text, null);
				((TextView) v.findViewById(R.id.item_txt)).setText(items.get(position));
				return v;
			}
		});
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Dialog width is the screen width minus 80dp, converted to pixels.
		builder.setWH(wm.getDefaultDisplay().getWidth() - MyUtils.getInstance().dip2px(activity, 80));
		builder.setOnItemClickListener(listener);
		ListViewDialog dialog = builder.create();
		// Height is 35dp per row, so rows = 6 gives 210dp, converted to pixels.
		dialog.setHeight(MyUtils.getInstance().dip2px(activity, 35) * rows);
		return dialog;
	}

	/**
	 * 图片在子线程中压缩到files，之后在主线程执行done
	 */
	static void compress(final List<String> paths, final List<File> files, final Runnable done) {
		// The Handler binds to the calling thread, so that thread needs a Looper. The callers here
		// use the main thread, and done runs there once the worker posts it.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// files is cleared and refilled on the worker thread, so the caller must not read
				// it until done runs. One entry is added per path, in the same order as paths.
				files.clear();
				for (String path : paths) {
					files.add(ImageTools.saveImgForUpload(path));
				}
				handler.post(done);
			}
		}).start();
	}

	/**
	 * 提交的回复：关闭加载框，result为1时执行onSuccess，否则提示info
	 */
	abstract static class Reply implements Response.Listener<String>, Response.ErrorListener {
		private final BaseActivity activity;

		Reply(BaseActivity activity) {
			this.activity = activity;
		}

		abstract void onSuccess(JSONObject obj) throws JSONException;

		@Override
		public void onResponse(String response) {
			// The loading dialog is closed before parsing, so it goes away even when the body is
			// not valid JSON.
			activity.destroyDialog();
			Log.e(activity.TAG, response);
			try {
				JSONObject obj = new JSONObject(response);
				// A missing or non-integer result throws JSONException, which is only printed, so
				// the user sees no toast. A JSONException thrown from onSuccess ends the same way.
				if (obj.getInt("result") == 1) {
					onSuccess(obj);
				} else {
					ToastUtil.showText(activity.getBaseContext(), obj.optString("info"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.destroyDialog();
			// A ParseError shows its own errorInfo text. Every other Volley error shows a fixed
			// network-error message.
			if (error instanceof ParseError) {
				ToastUtil.showText(activity.getBaseContext(), ((ParseError) error).errorInfo);
			} else {
				ToastUtil.showText(activity.getBaseContext(), "网络异常，请稍后重试");
			}
		}
	}
}
