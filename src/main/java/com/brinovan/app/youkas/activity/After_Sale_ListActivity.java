/*
 * Shows the user's after-sale (return) requests in a paged pull-to-refresh list, with a per-row
 * action button to cancel a request or enter logistics. http() fetches one page from
 * HttpUtils.Return_List and appends it to mList_Data, which MyAdapter renders. Header refresh
 * resets to page 1, footer load advances the page, and a failed load steps the page back. mOP_Data
 * is shared state: each click sets it to the tapped row before acting, and the cancel dialog,
 * http_Cancel and onActivityResult all read it.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.order.Order_Back_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class After_Sale_ListActivity extends BaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Accumulates every page loaded since the last header refresh; the adapter reads it directly.
	 */
	private List<Order_Back_ListBean.INFO> mList_Data = new ArrayList<Order_Back_ListBean.INFO>();
	private ListView mListView;
	private MyAdapter mAdapter;

	private AbPullToRefreshView mPullToRefreshView;
	/**
	 * One-based page number sent with each list request.
	 */
	private int PAGE = 1;

	private View VIEW_NO_DATA;
	private TextView VIEW_NO_DATA_TXT;
	private ImageView VIEW_NO_DATA_IMG;

	/**
	 * Latest successful list response, kept for the return address, phone, contact and logistics
	 * companies passed to the logistics screen.
	 */
	private Order_Back_ListBean mData;

	/**
	 * Row currently acted on. getView overwrites it on every bind, so click handlers re-read it
	 * from their position before using it.
	 */
	private Order_Back_ListBean.INFO mOP_Data;// 当前操作数据

	private CommonDialog mDialog_Cancel;// 取消申请弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sale_list);

		findViewById(R.id.back).setOnClickListener(this);

		// The request is started before initView, so its callbacks rely on initView having
		// assigned the list, adapter, refresh view and empty view by the time a response is
		// handled.
		http();
		initView();
	}

	private void initView() {
		mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);

		mPullToRefreshView.setLoadMoreEnable(true);
		mPullToRefreshView.setPullRefreshEnable(true);

		mListView = (ListView) findViewById(R.id.mListView);
		// Gap between rows comes from the evg dimension rather than the list's default divider.
		mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.evg));

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		VIEW_NO_DATA = findViewById(R.id.no_data);
		VIEW_NO_DATA_TXT = (TextView) findViewById(R.id.no_data_txt);
		VIEW_NO_DATA_IMG = (ImageView) findViewById(R.id.no_data_img);
		VIEW_NO_DATA_TXT.setText("暂无订单");
		VIEW_NO_DATA_IMG.setImageResource(R.drawable.icon_no_order);

		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage("确定取消申请？");
		// In this dialog the negative button confirms the cancellation and the positive button
		// only closes it.
		builder.setNegativeButton(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				http_Cancel();
				mDialog_Cancel.dismiss();
			}
		});
		builder.setPositiveButton(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog_Cancel.dismiss();
			}
		});
		mDialog_Cancel = builder.create();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Advances to the next page and appends its items; on failure http() steps PAGE back so the
	 * same page is asked for again next time.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView pullToRefreshView) {
		PAGE++;
		http();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView pullToRefreshView) {
		PAGE = 1;
		mList_Data.clear();
		mAdapter.notifyDataSetChanged();
		http();
	}

	private void http() {
		loading();
		// A result of 1 means success; any other value is shown to the user as the response's info
		// text.
		HttpUtils.Return_List(this, PAGE, new Response.Listener<Order_Back_ListBean>() {
			@Override
			public void onResponse(Order_Back_ListBean response) {
				destroyDialog();

				if (response.getResult() == 1) {
					mData = response;
					// A null page list adds nothing but still ends the refresh animations and
					// updates the empty view.
					if (response.getData().getList() != null) {
						mList_Data.addAll(response.getData().getList());
						mAdapter.notifyDataSetChanged();
					}

					mPullToRefreshView.onFooterLoadFinish();
					mPullToRefreshView.onHeaderRefreshFinish();

					// The "no orders" view shows only when no page loaded so far has had any item.
					if (mList_Data.size() == 0) {
						VIEW_NO_DATA.setVisibility(View.VISIBLE);
					} else {
						VIEW_NO_DATA.setVisibility(View.GONE);
					}
				} else {
					// Undoes the increment from onFooterLoad so a failed page is not skipped: if
					// loading page 3 fails, PAGE returns to 2 and the next footer load asks for 3
					// again; page 1 is never decremented.
					if (PAGE > 1)
						PAGE--;
					mPullToRefreshView.onFooterLoadFinish();
					mPullToRefreshView.onHeaderRefreshFinish();
					ToastUtil.showText(getBaseContext(), response.getInfo());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (PAGE > 1)
					PAGE--;
				mPullToRefreshView.onFooterLoadFinish();
				mPullToRefreshView.onHeaderRefreshFinish();
				ToastUtil.showText(getBaseContext(), "网络请求失败");
			}
		});
	}

	/**
	 * Cancels the after-sale request of the row whose cancel button opened the dialog, identified
	 * by its id and order number.
	 */
	private void http_Cancel() {
		loading();
		// Kept in a final local because getView may reassign mOP_Data while the request is
		// pending; the removal on success must target the row that was cancelled.
		final Order_Back_ListBean.INFO cancelData = mOP_Data;
		HttpUtils.Order_Refund_Goods_Cancel(this, mOP_Data.getId(), mOP_Data.getOrder_no(), new Response.Listener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				destroyDialog();

				if (response.getResult() == 1) {
					ToastUtil.showText(getBaseContext(), "操作成功！");

					// Removes only that row locally instead of reloading the page, so PAGE and the
					// other loaded rows stay as they are.
					mList_Data.remove(cancelData);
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

		// Only the result code is checked, not the request code, so any child returning 273
		// triggers this.
		switch (resultCode) {
		case 273:// 物流提交成功
			// Clearing both flags makes getView hide the action button for this row, because
			// neither the cancel nor the logistics case then matches.
			mOP_Data.setShow_cancle(0);
			mOP_Data.setShow_logis(0);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList_Data.size();
		}

		@Override
		public Object getItem(int position) {
			return mList_Data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids; rows have no stable id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Creates a row and caches its child views in a ViewHolder tag so recycled rows
				// skip the lookups.
				convertView = getLayoutInflater().inflate(R.layout.include_order_sub, null);
				holder = new ViewHolder();
				holder.sn = (TextView) convertView.findViewById(R.id.item_order_no);
				holder.state = (TextView) convertView.findViewById(R.id.item_order_state_txt);
				holder.type = (TextView) convertView.findViewById(R.id.item_order_money);
				holder.b1 = (Button) convertView.findViewById(R.id.item_order_btn_1);
				holder.b2 = (Button) convertView.findViewById(R.id.item_order_btn_2);
				holder.single = convertView.findViewById(R.id.item_orderManager_single);
				holder.single_img = (ImageView) convertView.findViewById(R.id.item_orderManager_single_img);
				holder.single_name = (TextView) convertView.findViewById(R.id.item_orderManager_single_txt);
				holder.spec = (TextView) convertView.findViewById(R.id.item_orderManager_single_spec);
				holder.more = convertView.findViewById(R.id.item_orderManager_more);
				holder.more_linear = (LinearLayout) convertView.findViewById(R.id.item_order_linear);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			mOP_Data = mList_Data.get(position);

			holder.sn.setText("售后单号：" + mOP_Data.getReturn_no());
			holder.state.setText(mOP_Data.getStatus_zh());
			holder.type.setText(mOP_Data.return_type_zh);

			// Rows with two or more goods show a strip of thumbnails with quantities; one item
			// shows image, name and spec; zero items blanks the single-item views.
			int size = mOP_Data.getGoods_list().size();
			if (size > 1) {
				holder.single.setVisibility(View.GONE);
				holder.more.setVisibility(View.VISIBLE);
				// Recycled rows still hold the previous row's goods views, so the strip is emptied
				// before refilling.
				holder.more_linear.removeAllViews();

				for (Order_Back_ListBean.GOODS goods : mOP_Data.getGoods_list()) {
					View view_goods = getLayoutInflater().inflate(R.layout.include_order_goods, null);
					ImageView view_goods_img = (ImageView) view_goods.findViewById(R.id.img);
					TextView view_goods_txt = (TextView) view_goods.findViewById(R.id.txt);
					view_goods_txt.setText("x" + goods.getGoods_num());
					BrinovanApplication.imageLoader.displayImage(goods.getGoods_thumb(), view_goods_img, BrinovanApplication.options);
					holder.more_linear.addView(view_goods);
				}
			} else {
				holder.single.setVisibility(View.VISIBLE);
				holder.more.setVisibility(View.GONE);
				if (size > 0) {
					holder.spec.setText(mOP_Data.getGoods_list().get(0).spec);
					// When a virtual name exists, it is prefixed to the goods name in orange
					// followed by a bar, for example "Gift | Shoes"; otherwise the plain goods
					// name is shown.
					String virtualName = mOP_Data.getGoods_list().get(0).virtual_name;
					if (TextUtils.isEmpty(virtualName))
						holder.single_name.setText(mOP_Data.getGoods_list().get(0).getGoods_name());
					else
						holder.single_name.setText(Html.fromHtml("<font color=\"#fe5400\">" + virtualName + " | </font>" + mOP_Data.getGoods_list().get(0).getGoods_name()));
					BrinovanApplication.imageLoader.displayImage(mOP_Data.getGoods_list().get(0).getGoods_thumb(), holder.single_img, BrinovanApplication.options);
				} else {
					holder.spec.setText("");
					holder.single_name.setText("");
					// Loading an empty image address replaces the picture left over from a
					// recycled row.
					BrinovanApplication.imageLoader.displayImage("", holder.single_img, BrinovanApplication.options);
				}
			}

			holder.b2.setText("进度查询");
			// The progress button, the single-item area and the multi-item strip all open the
			// progress screen with the same five extras for this row.
			holder.b2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOP_Data = mList_Data.get(position);

					Intent intent = new Intent(getApplicationContext(), After_Sales_Progress_Activity.class);
					intent.putExtra("order_sn", mOP_Data.getOrder_no());
					intent.putExtra("return_id", mOP_Data.getId());
					intent.putExtra("logistics", mOP_Data.getShow_logis());
					intent.putExtra("return_type", mOP_Data.getReturn_type());
					intent.putExtra("status", mOP_Data.getStatus());
					startActivity(intent);
				}
			});

			holder.single.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOP_Data = mList_Data.get(position);

					Intent intent = new Intent(getApplicationContext(), After_Sales_Progress_Activity.class);
					intent.putExtra("order_sn", mOP_Data.getOrder_no());
					intent.putExtra("return_id", mOP_Data.getId());
					intent.putExtra("logistics", mOP_Data.getShow_logis());
					intent.putExtra("return_type", mOP_Data.getReturn_type());
					intent.putExtra("status", mOP_Data.getStatus());
					startActivity(intent);
				}
			});

			holder.more_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOP_Data = mList_Data.get(position);

					Intent intent = new Intent(getApplicationContext(), After_Sales_Progress_Activity.class);
					intent.putExtra("order_sn", mOP_Data.getOrder_no());
					intent.putExtra("return_id", mOP_Data.getId());
					intent.putExtra("logistics", mOP_Data.getShow_logis());
					intent.putExtra("return_type", mOP_Data.getReturn_type());
					intent.putExtra("status", mOP_Data.getStatus());
					startActivity(intent);
				}
			});

			// The cancel action takes priority: a row with show_cancle 1 shows cancel even if it
			// also has a logistics flag. Otherwise show_logis 1 gives "fill in logistics", 2 gives
			// "edit logistics", and any other value hides the button.
			if (mOP_Data.getShow_cancle() == 1) {
				holder.b1.setVisibility(View.VISIBLE);
				holder.b1.setText("取消申请");
				holder.b1.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOP_Data = mList_Data.get(position);
						mDialog_Cancel.show();
					}
				});
			} else if (mOP_Data.getShow_logis() == 1 || mOP_Data.getShow_logis() == 2) {
				holder.b1.setVisibility(View.VISIBLE);
				if (mOP_Data.getShow_logis() == 1)
					holder.b1.setText("填写物流");
				else
					holder.b1.setText("修改物流");

				holder.b1.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOP_Data = mList_Data.get(position);
						Intent intent = new Intent(getBaseContext(), After_Sales_Logistics_Activity.class);
						intent.putExtra("id", mOP_Data.getId());
						intent.putExtra("no", mOP_Data.getOrder_no());

						// Return address, phone, contact and company list come from the most
						// recent page response, not from this row.
						intent.putExtra("back_address", mData.getData().getBack_address());
						intent.putExtra("back_phone", mData.getData().getBack_phone());
						intent.putExtra("back_user", mData.getData().getBack_user());
						intent.putStringArrayListExtra("com", (ArrayList) mData.getData().getLogis_company());
						intent.putExtra("info", mOP_Data);
						// Started for a result so that code 273 on return can update this row's
						// flags through mOP_Data.
						startActivityForResult(intent, 256);
					}
				});
			} else {
				holder.b1.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches a row's child views: order number, status and type, the two buttons, the
		 * single-item views, and the multi-item container.
		 */
		private class ViewHolder {
			TextView sn, state, type;

			Button b1, b2;

			View single;
			ImageView single_img;
			TextView single_name, spec;

			View more;
			LinearLayout more_linear;
		}
	}
}
