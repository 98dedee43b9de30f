/*
 * Collects a star rating, a text and up to five photos for one ordered item and posts them as a
 * review. The item's fields come from intent extras. PhotoPicker results fill mSelectPath, and
 * loadAdpater copies that into the grid with a trailing "000000" entry, which draws the camera
 * icon and reopens the picker. Submitting requires non-empty text and passes a 1.5-second
 * repeat-tap guard. http() then converts the selected paths into upload files on a background
 * thread, and the handler sends the request back on the main thread. On result 1 the screen sets
 * result 272, which the list screen uses to drop the reviewed row, and closes.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.dagger.photopicker.PhotoPicker;
import cc.dagger.photopicker.picker.PhotoFilter;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyRatingBar;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ImageTools;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class OrderCommentsActivity extends BaseActivity implements View.OnClickListener {

	/** View */
	private ImageView mImg;
	private TextView mTxt;
	private MyRatingBar mRatingBar;
	private EditText mEdit;

	private ArrayList<String> mSelectPath;
	private GridView gridView;
	private LinearLayout photoInfoLayout;
	private GridAdapter gridAdapter;
	private ArrayList<String> imagePaths = new ArrayList<String>();

	private String goods_name;
	private String goods_img;
	private int goods_id;
	private String order_sn;
	private String goods_product_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comments);
		findViewById(R.id.back).setOnClickListener(this);
		
		// Emptied before every submit and filled either on the main thread (no photos) or on the
		// worker thread in http().
		files = new ArrayList<File>();
		
		initView();
	}

	private void initView() {
		mImg = (ImageView) findViewById(R.id.orderComments_img);
		mTxt = (TextView) findViewById(R.id.orderComments_txt);
		mRatingBar = (MyRatingBar) findViewById(R.id.orderComments_rating);
		mEdit = (EditText) findViewById(R.id.orderComments_edit);
		findViewById(R.id.orderComments_btn).setOnClickListener(this);
		findViewById(R.id.layout_good).setOnClickListener(this);

		goods_name = getIntent().getStringExtra("goods_name");
		goods_img = getIntent().getStringExtra("goods_img");
		// goods_id defaults to 0 when the extra is missing and is sent as text.
		goods_id = getIntent().getIntExtra("goods_id", 0);
		order_sn = getIntent().getStringExtra("order_sn");
		goods_product_id = getIntent().getStringExtra("goods_product_id");

		mTxt.setText(goods_name);
		BrinovanApplication.imageLoader.displayImage(goods_img, mImg, BrinovanApplication.options);
		
		// Every review starts at five stars.
		mRatingBar.setRating(5);
		findViewById(R.id.select_photo).setOnClickListener(this);
		photoInfoLayout = (LinearLayout) findViewById(R.id.layout_photoinfo);
		gridView = (GridView) findViewById(R.id.grid_photo);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String imgs = (String) parent.getItemAtPosition(position);
				// Only the placeholder cell reacts; tapping a chosen photo does nothing.
				if ("000000".equals(imgs)) {
					//选择图片
					selectPhotoFromAlbum();
				}
			}
		});
	}

	/** onClick */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_good: {
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra(Constant.GOODS_ID, goods_id + "");
			startActivity(intent);
			break;
		}
		case R.id.select_photo: {
			selectPhotoFromAlbum();
			break;
		}
		case R.id.orderComments_btn:
			// Every tap updates lastClickTime, including ones that are ignored, so holding a
			// steady quick rhythm keeps all taps after the first blocked.
			if (!isFastClick()) {
				String content = mEdit.getText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					ToastUtil.showText(this, "评价内容不能为空！");
				} else {
					http();
				}
			}
			break;
		}
	}

	private long lastClickTime;
	public boolean isFastClick() {
		boolean flag = false;
		long currentClickTime = System.currentTimeMillis();
		// The first tap is never treated as fast because lastClickTime starts at 0. Taps at 10000
		// ms and 11000 ms are 1000 apart, so the second is fast; a tap at 13000 is 2000 after that
		// and is accepted.
		if (lastClickTime != 0 && (currentClickTime - lastClickTime) < 1500) {
			flag = true;
		}
		lastClickTime = currentClickTime;
		return flag;
	}

	/**
	 * 从相册中选择图片
	 */
	private void selectPhotoFromAlbum() {

		// GIFs are hidden and minSize(2048) is applied. Up to five images can be chosen, and the
		// current selection is passed in so reopening the picker keeps it checked.
		PhotoPicker.load().filter(PhotoFilter.build().showGif(false).minSize(2048)).gridColumns(4).showCamera(true)
				.multi().maxPickSize(5).selectedPaths(mSelectPath)
				.start(OrderCommentsActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PhotoPicker.REQUEST_CODE carries the picker's result. Paths arrive under "select_result" and
		// replace the previous selection.
		switch (requestCode) {
		case PhotoPicker.REQUEST_CODE://选择图片
			if (resultCode == RESULT_OK) {
				mSelectPath = data.getStringArrayListExtra("select_result");
				loadAdpater();
			}
			break;
		}
	}

	/**
	 * 网络请求
	 */
	private void http() {
		loading();
		// Without photos, the request goes out at once with an empty file list.
		if (null == mSelectPath || mSelectPath.size() <= 0) {
			files.clear();
			requestCommentAdd(mEdit.getText().toString().trim());
		} else {
			// Each path is converted with ImageTools.saveImgForUpload off the main thread, then
			// message 100 hands control back.
			new Thread(new Runnable() {
				@Override
				public void run() {
					files.clear();
					if (null != mSelectPath) {
						for (String path : mSelectPath) {
							File file = ImageTools.saveImgForUpload(path);
							files.add(file);
						}
						handler.sendEmptyMessage(100);
					}
				}
			}).start();
		}
	}

	private List<File> files = new ArrayList<File>();
	/**
	 * Created during activity construction, so it is bound to the main looper. It ignores
	 * msg.what, so any message sends the request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			requestCommentAdd(mEdit.getText().toString().trim());
		}

	};

	/***请求评论*/
	private void requestCommentAdd(String edit) {
		// The rating is sent as the float from getRating alongside the shared files list, which
		// may be empty.
		HttpUtils.Order_Comment_Add(this, goods_id + "", goods_product_id, mRatingBar.getRating(), edit, order_sn, files,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						destroyDialog();
						Log.e(TAG, response.toString());
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("result") == 1) {
								setResult(272);
								ToastUtil.showText(getBaseContext(), "评价成功！");
								finish();
							} else {
								// Any other result shows the server's info text and keeps the
								// screen open for another try.
								ToastUtil.showText(getBaseContext(), obj.getString("info"));
							}
						} catch (JSONException e) {
							// A response that is not JSON is only printed; the dialog has already
							// been dismissed.
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						destroyDialog();
						// Only a ParseError shows a message; other failures just dismiss the
						// dialog.
						if(e instanceof ParseError){
							ToastUtil.showText(getBaseContext(), ((ParseError)e).errorInfo);
						}
					}
				});
	}
	
	
	/**
	 * 相册选图配置到gridview中
	 */
	private void loadAdpater() {
		// The grid list is rebuilt from scratch on each pick. Choosing three photos gives four
		// cells: the three paths followed by the placeholder.
		if (imagePaths != null && imagePaths.size() > 0) {
			imagePaths.clear();
		}
		if (mSelectPath != null && mSelectPath.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			photoInfoLayout.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			photoInfoLayout.setVisibility(View.VISIBLE);
		}
		imagePaths.addAll(mSelectPath);
		imagePaths.add("000000");
		// A new adapter is created on each pick instead of reusing the old one.
		gridAdapter = new GridAdapter(imagePaths);
		gridView.setAdapter(gridAdapter);
	}
	
	
	private class GridAdapter extends BaseAdapter {
		private ArrayList<String> listUrls;
		private LayoutInflater inflater;

		public GridAdapter(ArrayList<String> listUrls) {
			this.listUrls = listUrls;
			inflater = LayoutInflater.from(OrderCommentsActivity.this);
		}

		@Override
		public int getCount() {
			return listUrls.size();
		}

		@Override
		public String getItem(int position) {
			return listUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_photo, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.photo_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = listUrls.get(position);
			if (path.equals("000000")) {
				holder.image.setImageResource(R.drawable.icon_camera);
			} else {
				BrinovanApplication.imageLoader.displayImage("file://" + path, holder.image);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;
		}
	}

}
