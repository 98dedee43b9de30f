/*
 * Shows the progress of one return or exchange and lets the user fill in or edit its return
 * shipping. The order number, return id and return type come from the intent, and http() fetches
 * the progress on create and again after logistics are saved. A successful response is kept in
 * mData, sets the logistics button's visibility and label, fills the reason line and attaches the
 * adapter for the progress steps. The logistics button forwards the return address, the list of
 * shipping companies and any existing shipping info to After_Sales_Logistics_Activity. Result code
 * 0x111 from that screen hides the button and reloads.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.bean.order.Order_Back_ListBean;
import com.brinovan.app.bean.order.Order_Back_ProgressBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 退换货详情
 */
public class After_Sales_Progress_Activity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private MyAdapter mAdapter;
	private Order_Back_ProgressBean mData;
	private Button wlBtn;
	private String order_sn;
	private String return_id;
	private String return_type;
	/**
	 * Read from the "logistics" extra, defaulting to 0 when absent.
	 */
	private int Logis;// 是否有物流

	private TextView mTxt_info;// 退换货原因

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_progress);

		findViewById(R.id.back).setOnClickListener(this);
		initView();
		http();
	}

	private void initView() {
		order_sn = getIntent().getStringExtra("order_sn");
		return_id = getIntent().getStringExtra("return_id");
		return_type = getIntent().getStringExtra("return_type");
		Logis = getIntent().getIntExtra("logistics", 0);
		mListView = (ListView) findViewById(R.id.backProgress_List);
		// 原因
		mTxt_info = (TextView) findViewById(R.id.backProgress_info_txt);
		// 填写物流
		findViewById(R.id.backProgress_logis_btn).setOnClickListener(this);
		// This is the same view that got a listener just above, so both registrations target one
		// button.
		wlBtn = (Button) findViewById(R.id.backProgress_logis_btn);
		wlBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.backProgress_logis_btn:
			// Every value below is read from mData, so this branch assumes a successful response
			// has already been stored.
			Intent lgs = new Intent(getBaseContext(), After_Sales_Logistics_Activity.class);
			lgs.putExtra("id", return_id);
			lgs.putExtra("no", order_sn);
			lgs.putExtra("back_address", mData.getData().getBack_address());
			lgs.putExtra("back_phone", mData.getData().getBack_phone());
			lgs.putExtra("back_user", mData.getData().getBack_user());
			// 物流类型列表
			lgs.putStringArrayListExtra("com", (ArrayList<String>)mData.getData().getLogis_company());
			// 物流信息
			Order_Back_ListBean.INFO info = new Order_Back_ListBean.INFO();
			info.logistics_com = mData.getData().getRow().logistics_com;
			info.logistics_no = mData.getData().getRow().logistics_no;
			info.logistics_money = mData.getData().getRow().logistics_money;
			info.img_logistics = mData.getData().getRow().img_logistics;
			lgs.putExtra("info", info);
			startActivityForResult(lgs, 0x100);
			break;
		default:
			break;
		}
	}

	private void http() {
		loading();

		// Both callbacks close the loading dialog; a failed request leaves mData and the screen as
		// they were.
		HttpUtils.Order_Back_Progress(this, return_type, return_id, order_sn, new Response.Listener<Order_Back_ProgressBean>() {

			@Override
			public void onResponse(Order_Back_ProgressBean response) {
				destroyDialog();
				if (response.getResult() == 1) {
					mData = response;

					// 物流选项
					if (mData.getData().getRow().getShow_logis() == 0) {// 没有物流
						wlBtn.setVisibility(View.GONE);
					} else if (mData.getData().getRow().getShow_logis() == 1) {// 未填写
						wlBtn.setVisibility(View.VISIBLE);
						wlBtn.setText("填写物流");
					} else if (mData.getData().getRow().getShow_logis() == 2) {// 有物流
						wlBtn.setVisibility(View.VISIBLE);
						wlBtn.setText("修改物流");
					}
					// 退换货原因
					Order_Back_ProgressBean.ROW row = mData.getData().getRow();
					// The reason and its creation time share one line after a fixed prefix.
					mTxt_info.setText("我：" + row.getRefund_reason() + "\r\t" + row.getCreate_time());
					// A new adapter is attached on each successful load, so the list always reads
					// the latest mData.
					mAdapter = new MyAdapter();
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showText(getBaseContext(), response.getInfo());
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			// Other result codes, including a cancel, leave the screen untouched. After the
			// reload, show_logis may make the button visible again.
			case 0x111:
				// 隐藏按钮
				findViewById(R.id.backProgress_logis_btn).setVisibility(View.GONE);
				// 刷新数据
				http();
				break;

			default:
				break;
		}
	}

	/**
	 * Rows come from mData's step list; this adapter is only attached after mData has been set.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mData.getData().getList().size() == 0) {
				return 0;
			}
			return mData.getData().getList().size();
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
			View view = null;
			ViewHolder vh = null;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_logistics, null);
				vh = new ViewHolder();
				vh.img = (ImageView) view.findViewById(R.id.item_logistics_img);
				vh.msg = (TextView) view.findViewById(R.id.item_logistics_txt_msg);
				vh.time = (TextView) view.findViewById(R.id.item_logistics_txt_time);

				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			// Each list element is cast to the progress bean's INFO type, and only its title and
			// time are shown.
			Order_Back_ProgressBean.INFO info = (Order_Back_ProgressBean.INFO) mData.getData().getList().get(position);

			vh.msg.setText(info.getTitle());
			vh.time.setText(info.getTime());

			return view;
		}

		private class ViewHolder {
			ImageView img;
			TextView msg;
			TextView time;
		}
	}
}
