/*
 * Lets the user request a return for goods of one order. The goods come from the "data" extra and
 * are listed with check boxes whose state lives in checked. A dialog picks the reason, a grid
 * shows the picked photos plus an add cell, and mEdit holds the note. Submitting checks that goods
 * and a reason are chosen, compresses the photos into files through After_Sales_Helper, then sends
 * everything with HttpUtils. On success the activity sets its result and opens the success page,
 * and it closes when that page returns.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.dagger.photopicker.PhotoPicker;
import cc.dagger.photopicker.picker.PhotoFilter;

import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.R;
import com.brinovan.app.UI.ListViewDialog;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.bean.order.Order_DetailBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//申请退货：选择商品、退货原因、说明和图片
public class After_Sales_Back_Good_Activity extends BaseActivity implements View.OnClickListener {

	private Order_DetailBean.Data mData;
	private String order_sn;
	/**
	 * Filled once from the order in initView. Its order fixes the indexes of checked.
	 */
	private List<Order_DetailBean.Order_Goods> mList = new ArrayList<Order_DetailBean.Order_Goods>();
	// 选中的商品（与mList同序）
	private boolean[] checked;
	private TextView mTxt_reason;
	private EditText mEdit;
	private ListViewDialog mDialog_Reason;
	private GridView gridView;
	/**
	 * Paths from the photo picker, replaced wholesale by each picker result.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Filled through After_Sales_Helper.compress and sent with the request.
	 */
	private List<File> files = new ArrayList<File>();
	private String[] reasons = {"质量问题", "商品与描述不符", "发错货", "其他"};
	/**
	 * Set once a reason is picked. The submit check relies on this flag, not on the label text.
	 */
	private boolean reason_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_good);
		findViewById(R.id.back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		order_sn = getIntent().getStringExtra("order_sn");
		mData = (Order_DetailBean.Data) getIntent().getSerializableExtra("data");
		mList.addAll(mData.getGoods_info());
		// Sized after mList is filled, so each goods row has one flag, all false at first.
		checked = new boolean[mList.size()];
		final GoodsAdapter goodsAdapter = new GoodsAdapter();
		MyListView listView = (MyListView) findViewById(R.id.backGood_List);
		listView.setAdapter(goodsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap anywhere on the row flips its flag; the adapter then redraws the check box
				// from the array.
				checked[position] = !checked[position];
				goodsAdapter.notifyDataSetChanged();
			}
		});
		mTxt_reason = (TextView) findViewById(R.id.backGood_reason);
		mEdit = (EditText) findViewById(R.id.backGood_edit);
		findViewById(R.id.backGood_choose).setOnClickListener(this);
		findViewById(R.id.backGood_btn).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.grid_photo);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格为添加图片
				if (position == mSelectPath.size()) {
					// Opens the picker with the current paths preselected, so its result is the
					// full new selection: at most 5 photos, no GIFs, camera offered.
					PhotoPicker.load().filter(PhotoFilter.build().showGif(false).minSize(2048)).gridColumns(4)
							.showCamera(true).multi().maxPickSize(5).selectedPaths(mSelectPath)
							.start(After_Sales_Back_Good_Activity.this);
				}
			}
		});
		gridView.setAdapter(new PhotoAdapter());
		//退货原因选择的dialog
		mDialog_Reason = After_Sales_Helper.listDialog(this, Arrays.asList(reasons), reasons.length,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mTxt_reason.setText(reasons[position]);
						reason_flag = true;
						mDialog_Reason.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.backGood_choose:
			mDialog_Reason.show();
			break;
		case R.id.backGood_btn:
			http();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, including 0x100 from the success page, finishes this screen.
		if (requestCode == PhotoPicker.REQUEST_CODE) {//选择图片
			if (resultCode == RESULT_OK) {
				// Replaces the list and rebuilds the adapter so the grid shows the new photos and
				// the add cell. A cancelled pick leaves everything as it was.
				mSelectPath = data.getStringArrayListExtra("select_result");
				gridView.setAdapter(new PhotoAdapter());
			}
		} else {
			//从成功页面返回
			finish();
		}
	}

	/**
	 * 退货商品，JSON：[{"goods_id":..,"num":..}]
	 */
	private String goodsList() {
		// Built fresh on every call from mList and checked, with goods_id and num sent as strings.
		// With nothing checked the text is "[]", which http tests for.
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < mList.size(); i++) {
				if (checked[i]) {
					JSONObject obj = new JSONObject();
					obj.put("goods_id", "" + mList.get(i).getGoods_id());
					obj.put("num", "" + mList.get(i).getGoods_number());
					array.put(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	private void http() {
		final String goods = goodsList();
		// Goods are checked before the reason, so only the first missing choice is reported.
		if ("[]".equals(goods)) {
			ToastUtil.showText(this, "请选择退货商品！");
		} else if (!reason_flag) {
			ToastUtil.showText(this, "请选择退货原因！");
		} else {
			// The loading dialog is shown before compression starts. request only runs through the
			// callback handed to compress.
			loading();
			// 图片在子线程中压缩后再提交
			After_Sales_Helper.compress(mSelectPath, files, new Runnable() {
				@Override
				public void run() {
					request();
				}
			});
		}
	}

	private void request() {
		// reply serves as both the success listener and the error listener for the call below.
		After_Sales_Helper.Reply reply = new After_Sales_Helper.Reply(this) {
			@Override
			void onSuccess(JSONObject obj) throws JSONException {
				//传回已申请
				Intent mIntent = new Intent();
				mIntent.putExtra("order", 2);
				// The result is set before the success page starts, so it is already in place when
				// this activity later finishes.
				setResult(0x114, mIntent);
				JSONObject data = obj.getJSONObject("data");
				Intent cj = new Intent(After_Sales_Back_Good_Activity.this, After_Sales_Success_Activity.class);
				cj.putExtra("sn", data.optString("return_no"));
				cj.putExtra("time", data.optString("create_time"));
				cj.putExtra("type", data.optString("return_type"));
				cj.putExtra("amount", data.optString("back_money"));
				cj.putExtra("state", data.optString("return_info"));
				// Started for a result so that its return reaches onActivityResult, which closes
				// this screen.
				startActivityForResult(cj, 0x100);
			}
		};
		// goodsList is rebuilt here from the current check boxes, and the reason and note are
		// trimmed.
		HttpUtils.Order_Refund_Goods(this, order_sn, mTxt_reason.getText().toString().trim(),
				mEdit.getText().toString().trim(), goodsList(), files, reply, reply);
	}

	private class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * getItem and getItemId return placeholders; getView reads mList directly.
		 */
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
			// Rows are reused when possible, and every field, the check box included, is reset
			// from the data, so a reused row shows no stale state.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_back_good, null);
			}
			Order_DetailBean.Order_Goods good = mList.get(position);
			((CheckBox) convertView.findViewById(R.id.backGood_check)).setChecked(checked[position]);
			((TextView) convertView.findViewById(R.id.txt_goodsName)).setText(good.getGoods_name());
			((TextView) convertView.findViewById(R.id.txt_goodsNum)).setText("x" + good.getGoods_number());
			((TextView) convertView.findViewById(R.id.txt_goodsPrice)).setText("￥" + good.getGoods_price());
			BrinovanApplication.imageLoader.displayImage(good.getGoods_thumb(),
					(ImageView) convertView.findViewById(R.id.img), BrinovanApplication.options);
			return convertView;
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One cell more than the photo count: the last cell is the add cell.
			return mSelectPath.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_photo, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.photo_image);
			// The index equal to the photo count is the add cell, matching the grid's click
			// handler.
			if (position == mSelectPath.size()) {
				image.setImageResource(R.drawable.icon_camera);
			} else {
				BrinovanApplication.imageLoader.displayImage("file://" + mSelectPath.get(position), image);
			}
			return convertView;
		}
	}
}
