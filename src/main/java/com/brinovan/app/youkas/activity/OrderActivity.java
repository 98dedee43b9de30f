/*
 * Shows a paged, pull-to-refresh list of orders filtered by the "status" extra, and lets the user
 * pay, confirm receipt, review, track shipping, change the address or buy again. Http fetches one
 * page at a time into mList_Data. The inner OrderAdapter draws each order as one row, with a
 * nested block per sub-order and a footer for the whole order. The fields mOP_Data and mSub hold
 * the order and sub-order being acted on; click handlers set them first, then the dialogs, network
 * callbacks and onActivityResult update that same pair in place and redraw. Each such local change
 * calls setResult(273) so the caller can tell that order data changed.
 */
package com.brinovan.app.youkas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.order.OrderBuyAgainBean;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.membercenter.ChangeAddressActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 订单管理
 */
public class OrderActivity extends BaseActivity implements
        View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ListView mListView;
	private OrderAdapter mAdapter;
	private AbPullToRefreshView mPullToRefreshView;
	/**
	 * Empty-state panel. initView sets its text and image once, and Http toggles its visibility
	 * after each successful load.
	 */
	private View VIEW_NO_DATA;
	private TextView VIEW_NO_DATA_TXT;
	private ImageView VIEW_NO_DATA_IMG;

	/**
	 * Filter sent with every list request. onCreate overwrites it from the launching intent's
	 * "status" extra, so a missing extra makes it null, and it is passed to HttpUtils.Order_List
	 * as is.
	 */
	private String status = "";

	// 页数
	private int PAGE = 1;

	/**
	 * Asks before cancelling mOP_Data; agreeing runs Order_Cancel. mDialog_Confirm plays the same
	 * role for confirming receipt of mSub.
	 */
	private CommonDialog mDialog_CANCEL;
	// 取消操作的订单
	private Order_ListBean.Data mOP_Data;
	/**
	 * Sub-order being acted on. getView also assigns it while drawing, so after a redraw it points
	 * at the last sub-order drawn until a click handler resets it from its own row.
	 */
	private Order_ListBean.Sub_Info mSub;
	private CommonDialog mDialog_Confirm;
	private int PAY_ID = 1;
	
	/**
	 * Backing list for OrderAdapter, indexed by list position. A page 1 response replaces its
	 * contents and later pages append to it.
	 */
	private List<Order_ListBean.Data> mList_Data = new ArrayList<Order_ListBean.Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		findViewById(R.id.back).setOnClickListener(this);
		status = getIntent().getStringExtra("status");
		((TextView) findViewById(R.id.title)).setText("我的订单");
		// initView looks views up by id, so it has to run after setContentView.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded from the first page each time the screen comes back to the front, so
		// changes made in screens opened from here show up without repeating loaded pages.
		PAGE = 1;
		Http();
	}

	/**
	 * Builds both confirmation dialogs, wires pull-to-refresh and the list, and prepares the
	 * empty-state view; called once from onCreate.
	 */
	private void initView() {

		// 确认取消提示对话框
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage("确认取消订单？");
		// In both dialogs the positive button only closes the dialog, and the negative button
		// carries out the action and then closes it.
		builder.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog_CANCEL.dismiss();
			}
		});
		builder.setNegativeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order_Cancel reads mOP_Data, so whatever shows this dialog has to point that
				// field at the intended order first.
				Order_Cancel();
				mDialog_CANCEL.dismiss();

			}
		});
		mDialog_CANCEL = builder.create();

		// 确认收货提示对话框
		builder.setMessage("确认收货？");
		builder.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog_Confirm.dismiss();
			}
		});
		builder.setNegativeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order_Confirm reads mSub, which the 确认收货 button sets to its own sub-order just
				// before showing this dialog.
				Order_Confirm();
				mDialog_Confirm.dismiss();

			}
		});
		mDialog_Confirm = builder.create();

		// Pulling down calls onHeaderRefresh, which goes back to page 1; pulling up calls
		// onFooterLoad, which asks for the next page.
		mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);
		mPullToRefreshView.setLoadMoreEnable(true);
		mPullToRefreshView.setPullRefreshEnable(true);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setDividerHeight(this.getResources().getDimensionPixelOffset(
				R.dimen.evg));
		mAdapter = new OrderAdapter(this);
		mListView.setAdapter(mAdapter);
		// A tap on a whole row opens the detail screen by the order's order_sn. Request code 256
		// routes the child screen's result back to onActivityResult.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(OrderActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("order_sn", mList_Data.get(position)
						.getOrder_sn());
				OrderActivity.this.startActivityForResult(intent,
						256);
			}
		});

		this.VIEW_NO_DATA = this.findViewById(R.id.no_data);
		this.VIEW_NO_DATA_TXT = (TextView) this.findViewById(R.id.no_data_txt);
		this.VIEW_NO_DATA_IMG = (ImageView) this.findViewById(R.id.no_data_img);
		this.VIEW_NO_DATA_TXT.setText("暂无订单");
		this.VIEW_NO_DATA_IMG.setImageResource(R.drawable.icon_no_order);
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
	 * Patches the held mOP_Data or mSub with changes a child screen reports, chosen by resultCode
	 * (not requestCode), then redraws and passes 273 on to the caller. onResume runs right after
	 * and reloads page 1, so these patched objects are replaced once that response arrives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// 取消了订单
		case 273: {
			// Result 273: copies the order status, sets can_back_money to 1, and copies each
			// sub-order status by index. The held sub_info list needs at least as many entries as
			// the returned one, in the same order.
			Order_ListBean.Data TMP = (Order_ListBean.Data) data.getSerializableExtra("order");
			if (TMP != null) {
				mOP_Data.setOrder_status(TMP.getOrder_status());
				mOP_Data.setCan_back_money(1);
				for (int i = 0; i < TMP.getSub_info().size(); i++) {
					mOP_Data.getSub_info()
							.get(i)
							.setOrder_status(
									TMP.getSub_info().get(i).getOrder_status());
				}
				mAdapter.notifyDataSetChanged();
				OrderActivity.this.setResult(273);
			}
			break;
		}
		// 评论了订单
		case 274: {
			// Result 274 reads a sub-order from "order_sub" and copies only its status onto mSub.
			Order_ListBean.Sub_Info TMP = (Order_ListBean.Sub_Info) data
					.getSerializableExtra("order_sub");
			if (TMP != null) {
				mSub.setOrder_status(TMP.getOrder_status());
				mAdapter.notifyDataSetChanged();
				OrderActivity.this.setResult(273);
			}
		}
			break;
		// ..申请过款
		case 275: {
			// Result 275 copies only the can_back_money flag from the returned order onto
			// mOP_Data.
			Order_ListBean.Data TMP = (Order_ListBean.Data) data.getSerializableExtra("order");
			if (TMP != null) {
				mOP_Data.setCan_back_money(TMP.getCan_back_money());
				mAdapter.notifyDataSetChanged();
				OrderActivity.this.setResult(273);
			}
		}
			break;
		// 申请过货
		case 276: {
			// Result 276 reads the "order" extra as a sub-order, not a whole order, and copies its
			// can_back_goods flag onto mSub.
			Order_ListBean.Sub_Info TMP = (Order_ListBean.Sub_Info) data
					.getSerializableExtra("order");
			if (TMP != null) {
				mSub.setCan_back_goods(TMP.getCan_back_goods());
				mAdapter.notifyDataSetChanged();
				OrderActivity.this.setResult(273);
			}
		}
			break;
		// Result 8193 reads no extras. It sets mOP_Data and every one of its sub-orders to status
		// 1, which getView draws as 待发货.
		case 8193:
			// 支付后
			mOP_Data.setOrder_status(1);// 改为待发货
			for (Order_ListBean.Sub_Info N : mOP_Data.getSub_info()) {
				N.setOrder_status(1);
			}
			mAdapter.notifyDataSetChanged();
			OrderActivity.this.setResult(273);
			break;

		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		// Advances the page before requesting. onErrorResponse steps it back if that request
		// fails.
		PAGE++;
		Http();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		// Page 1 makes the success handler clear mList_Data before adding the response, so a
		// pull-down replaces the list rather than growing it.
		PAGE = 1;
		Http();
	}

	/**
	 * Requests page PAGE of orders for status and merges the result into mList_Data. Both
	 * callbacks close the loading dialog and stop both refresh indicators, because either a
	 * pull-down or a pull-up may have started the request.
	 */
	private void Http() {
		loading();
		HttpUtils.Order_List(this, status, PAGE,
				new Response.Listener<Order_ListBean>() {

					@Override
					public void onResponse(Order_ListBean response) {
						destroyDialog();
						Log.e(TAG,response.toString());
						mPullToRefreshView.onFooterLoadFinish();
						mPullToRefreshView.onHeaderRefreshFinish();
						// A result other than 1 leaves the list and the empty view as they were.
						if (response.getResult() == 1) {
							// Only page 1 replaces the list; any later page is appended. onResume
							// reloads from page 1.
							if (PAGE == 1) {
								mList_Data.clear();
							}
							// For example, with 10 rows loaded, a page 2 response of 5 orders
							// makes 15 rows, and the adapter redraws all of them.
							mList_Data.addAll(response.getData());
							mAdapter.notifyDataSetChanged();

							// The empty view depends on the total list size, so a later page that
							// comes back empty keeps the already-loaded rows on screen.
							if (mList_Data.size() == 0) {
								VIEW_NO_DATA.setVisibility(View.VISIBLE);
							} else {
								VIEW_NO_DATA.setVisibility(View.GONE);
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();
						mPullToRefreshView.onFooterLoadFinish();
						mPullToRefreshView.onHeaderRefreshFinish();
						// Rolls back the failed page so the next pull-up asks for it again. A
						// failure at PAGE 3 leaves 2, and the next onFooterLoad requests 3 again;
						// page 1 stays at 1.
						if (PAGE > 1) {
							PAGE--;
						}

					}
				});
	}

	// 订单确认
	private void Order_Confirm() {
		loading();
		HttpUtils.Order_Confirm(this, mSub.getOrder_sn(),
				new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						destroyDialog();
						if (response.getResult() == 1) {
							mSub.setOrder_status(3);
							mSub.setNo_comment_count(mSub.getOrder_goods()
									.size());
							mAdapter.notifyDataSetChanged();
							OrderActivity.this
									.setResult(273);
						} else {
							ToastUtil.showText(getBaseContext(),
									response.getInfo());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the loading dialog; no message is shown
						// and mSub is left unchanged.
						destroyDialog();
					}
				});
	}

	// 订单取消
	private void Order_Cancel() {
		loading();
		HttpUtils.Order_Cancel(this, mOP_Data.getOrder_sn(),
				new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						destroyDialog();
						if (response.getResult() == 1) {
							// 4 is the state getView draws as 已取消. Setting it on the order and on
							// every sub-order makes every block of the row redraw as cancelled.
							mOP_Data.setOrder_status(4);
							for (Order_ListBean.Sub_Info N : mOP_Data
									.getSub_info()) {
								N.setOrder_status(4);
							}
							mAdapter.notifyDataSetChanged();
							OrderActivity.this
									.setResult(273);
						} else {
							ToastUtil.showText(getBaseContext(),
									response.getInfo());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();
						// Only a ParseError shows a message, taken from its errorInfo field. Other
						// failures just close the loading dialog.
						if (error instanceof ParseError) {
							ToastUtil.showText(OrderActivity.this,
									((ParseError) error).errorInfo);
						}
					}
				});
	}

	/**
	 * Sends a buy-again request for a sub-order id and, on success, opens ShopCartActivity. Called
	 * from the 再次购买 buttons for statuses 1, 3, 4, 5 and 6.
	 */
	private void requestOrderBuyAgain(String orderId) {
		loading();
		HttpUtils.Order_BuyAgain(this, orderId,
				new Response.Listener<OrderBuyAgainBean>() {

					@Override
					public void onResponse(OrderBuyAgainBean response) {
						destroyDialog();
						Log.e(TAG, response.toString());
						// Both result and status have to be 1 to count as success; otherwise only
						// the server's info text is shown and the cart does not open.
						if (response.getResult() == 1
								&& response.getStatus() == 1) {
							// When has_goods_not_sale is 1, the server's text is shown as a toast,
							// and the cart still opens right after it.
							if (response.getData().getHas_goods_not_sale()==1) {
								ToastUtil.showText(OrderActivity.this, response
										.getData().getInfo());
							}
							Intent cart = new Intent(OrderActivity.this,
									ShopCartActivity.class);
							startActivity(cart);
						} else {
							ToastUtil.showText(OrderActivity.this,
									response.getInfo());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();

						if (error instanceof ParseError) {
							ToastUtil.showText(OrderActivity.this,
									((ParseError) error).errorInfo);
						}
					}
				});
	}

	/**
	 * Draws mList_Data as one row per order, with a nested view per sub-order and an order-level
	 * footer. It reads and writes the activity's mOP_Data and mSub, so every listener reassigns
	 * them from its captured position and sub-order index before acting.
	 */
	public class OrderAdapter extends BaseAdapter {
		private Context mContext;

		public OrderAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// The count follows mList_Data directly, so a change to that list has to be followed
			// by notifyDataSetChanged, as every caller here does.
			return mList_Data.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_order_manager, null);
				holder = new ViewHolder();
				holder.op = view.findViewById(R.id.item_order_op);
				holder.amount = (TextView) view
						.findViewById(R.id.item_order_money);
				holder.linear = (LinearLayout) view
						.findViewById(R.id.item_orderManager_linear);
				holder.op1 = (Button) view.findViewById(R.id.item_order_btn_1);
				holder.op2 = (Button) view.findViewById(R.id.item_order_btn_2);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A recycled row can still hold sub-order views from the order it showed before, so
			// they are removed before this order's are added.
			holder.linear.removeAllViews();

			// A null sub_info skips both the sub-order blocks and the order-level footer switch
			// below.
			if (mList_Data.get(position).getSub_info() != null) {
				for (int i = 0; i < mList_Data.get(position).getSub_info()
						.size(); i++) {
					// Drawing overwrites the shared fields once per sub-order, so they end at the
					// last sub-order drawn. This is why each listener sets them again instead of
					// relying on their value at click time.
					mOP_Data = mList_Data.get(position);
					mSub = mList_Data.get(position).getSub_info().get(i);
					final View view_sub = getLayoutInflater().inflate(
							R.layout.include_order_sub, null);
					// The index tag lets a listener find this sub-order again at click time as
					// getSub_info().get(tag) of its captured position.
					view_sub.setTag(Integer.valueOf(i));
					View op = view_sub.findViewById(R.id.item_order_op);
					TextView order_sn = (TextView) view_sub
							.findViewById(R.id.item_order_no);
					TextView order_state = (TextView) view_sub
							.findViewById(R.id.item_order_state_txt);
					TextView order_amount = (TextView) view_sub
							.findViewById(R.id.item_order_money);
					Button b1 = (Button) view_sub
							.findViewById(R.id.item_order_btn_1);
					Button b2 = (Button) view_sub
							.findViewById(R.id.item_order_btn_2);
					View single = view_sub
							.findViewById(R.id.item_orderManager_single);
					View more = view_sub
							.findViewById(R.id.item_orderManager_more);
					
					RelativeLayout logisLayout = (RelativeLayout) view_sub.findViewById(R.id.logis_layout);
					Order_ListBean.LastLogis lastLogis = mSub.last_logis;
					// The latest logistics line is shown only when show_logis is the string "1"; a
					// null last_logis hides the panel.
					if (lastLogis != null && "1".equals(lastLogis.show_logis)) {
						logisLayout.setVisibility(View.VISIBLE);
						((TextView)logisLayout.findViewById(R.id.logis_text)).setText(lastLogis.track_info);
						((TextView)logisLayout.findViewById(R.id.logis_time)).setText(lastLogis.time);
					} else {
						logisLayout.setVisibility(View.GONE);
					}

					order_sn.setText("订单号:" + mSub.getOrder_sn());
					order_amount.setText("实付款: ￥" + mSub.getOrder_amount());
					// Sub-order statuses 0 to 6 choose the label, which buttons appear and what
					// taps open. A value outside that range leaves the freshly inflated block as
					// the layout defines it.
					switch (mSub.getOrder_status()) {
					// Unpaid sub-orders hide their own buttons. Payment and address change are
					// offered in the order-level footer when the whole order has status 0.
					case 0:// 待付款
						op.setVisibility(View.GONE);
						order_state.setText("待付款");
						// For an unpaid sub-order, the block, the single-goods view and the
						// thumbnail strip each open the detail by the parent order's order_sn.
						view_sub.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mOP_Data.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						single.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mOP_Data.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						more.findViewById(R.id.item_order_linear)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														OrderActivity.this,
														OrderDetailActivity.class);
												mOP_Data = mList_Data
														.get(position);
												mSub = mList_Data
														.get(position)
														.getSub_info()
														.get((Integer) view_sub
																.getTag());
												intent.putExtra("order", mOP_Data);
												intent.putExtra("order_sub", mSub);
												intent.putExtra("order_sn", mOP_Data.getOrder_sn());
												OrderActivity.this
														.startActivityForResult(
																intent,
																256);
											}
										});
						break;

					case 1:
						op.setVisibility(View.VISIBLE);
						order_state.setText("待发货");
						
						// Address change is offered only when can_edit is 1, and the click handler
						// further limits it to 30 minutes after pay_time, measured in seconds.
						if (mSub.getCan_edit() == 1) {
							b1.setVisibility(View.VISIBLE);
							b1.setText("修改地址");
							b1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									mOP_Data = mList_Data.get(position);
									mSub = mList_Data.get(position)
											.getSub_info()
											.get((Integer) view_sub.getTag());
									
									// Worked case: pay_time 1000 gives a limit of 2800. At 2500
									// the address screen opens; at 2900 the refusal toast appears.
									// A pay_time that yields 0 gives a limit of 1800, which any
									// current time passes, so it is always refused.
									int payTime = Util.parseInt(mSub.pay_time, 0);
									long currentTime = System.currentTimeMillis() / 1000;
									long last30Min = payTime + 30 * 60;
									if (currentTime > last30Min) {
										ToastUtil.showText(OrderActivity.this, "订单支付超过30分钟，无法修改");
									} else {
										Intent intentChangeAddress = new Intent(OrderActivity.this,ChangeAddressActivity.class);
										intentChangeAddress.putExtra("orderId", mSub.getOrder_id());
										startActivity(intentChangeAddress);
									}
									
								}
							});

						} else {
							b1.setVisibility(View.GONE);
						}
						// 再次购买 sends the sub-order's order_id, not the parent order's.
						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());
							}
						});

						view_sub.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								
								// The same 30-minute window decides which number the detail loads:
								// the parent order_sn while inside the window, the sub-order's
								// order_sn once it has passed.
								int payTime = Util.parseInt(mSub.pay_time, 0);
								long currentTime = System.currentTimeMillis() / 1000;
								long last30Min = payTime + 30 * 60;
								if (currentTime > last30Min) {
									intent.putExtra("order_sn", mSub.getOrder_sn()); // 子订单
								} else {
									intent.putExtra("order_sn", mOP_Data.getOrder_sn()); // 总订单
								}
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});

						// The single-goods view follows the same 30-minute rule as the block
						// above, so a tap on either opens the same detail.
						single.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {


								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								
								int payTime = Util.parseInt(mSub.pay_time, 0);
								long currentTime = System.currentTimeMillis() / 1000;
								long last30Min = payTime + 30 * 60;
								if (currentTime > last30Min) {
									intent.putExtra("order_sn", mSub.getOrder_sn()); // 子订单
								} else {
									intent.putExtra("order_sn", mOP_Data.getOrder_sn()); // 总订单
								}
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						// The thumbnail strip applies the same 30-minute choice of order_sn, so
						// every tap target in a status-1 block behaves alike.
						more.findViewById(R.id.item_order_linear)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mOP_Data = mList_Data
														.get(position);
												mSub = mList_Data
														.get(position)
														.getSub_info()
														.get((Integer) view_sub
																.getTag());
																// 选择商品
																Intent intent = new Intent(
																		OrderActivity.this,
																		OrderDetailActivity.class);
																intent.putExtra(
																		"order",
																		mOP_Data);
																intent.putExtra(
																		"order_sub",
																		mSub);
																
																int payTime = Util.parseInt(mSub.pay_time, 0);
																long currentTime = System.currentTimeMillis() / 1000;
																long last30Min = payTime + 30 * 60;
																if (currentTime > last30Min) {
																	intent.putExtra("order_sn", mSub.getOrder_sn()); // 子订单
																} else {
																	intent.putExtra("order_sn", mOP_Data.getOrder_sn()); // 总订单
																}
																OrderActivity.this.startActivityForResult(
																		intent,
																		256);
											}
										});

						break;
					// Shipped sub-orders: b1 opens logistics by the sub-order's order_sn, and b2
					// asks before confirming receipt. All taps on the block open the detail by the
					// sub-order's order_sn.
					case 2:// 待收货
						op.setVisibility(View.VISIBLE);
						order_state.setText("待收货");
						b1.setVisibility(View.VISIBLE);
						b1.setText("查看物流");
						b1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										LogisticsInfoActivity.class);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								startActivity(intent);
							}
						});
						b2.setVisibility(View.VISIBLE);
						b2.setText("确认收货");
						b2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// mSub has to point at this sub-order before the dialog shows,
								// because Order_Confirm reads it only after the user agrees.
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								mDialog_Confirm.show();
							}
						});
						// From status 2 on, every detail tap passes the sub-order's order_sn with
						// no time check, unlike status 1.
						view_sub.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						single.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								
								
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);

							}
						});
						more.findViewById(R.id.item_order_linear)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mOP_Data = mList_Data
														.get(position);
												mSub = mList_Data
														.get(position)
														.getSub_info()
														.get((Integer) view_sub
																.getTag());
												Intent intent = new Intent(
														OrderActivity.this,
														OrderDetailActivity.class);
												intent.putExtra("order", mOP_Data);
												intent.putExtra("order_sub", mSub);
												intent.putExtra("order_sn", mSub.getOrder_sn());
												OrderActivity.this
														.startActivityForResult(
																intent,
																256);
											}
										});
						break;
					// 已确认
					case 3:
						op.setVisibility(View.VISIBLE);
						order_state.setText("已确认");
						// 去评价的订单个数
						int noCommentCount = mSub.getNo_comment_count();
						// The 评价 button depends on no_comment_count. Order_Confirm sets that count
						// to the number of goods, so a sub-order confirmed from this screen shows
						// the button right away.
						if (noCommentCount > 0) {
							b1.setVisibility(View.VISIBLE);
							b1.setText("评价");
							b1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									mOP_Data = mList_Data.get(position);
									mSub = mList_Data.get(position)
											.getSub_info()
											.get((Integer) view_sub.getTag());
									// The review list is started without a result code, so a
									// review made there reaches this list only through the page 1
									// reload in onResume.
									Intent intentPj = new Intent(OrderActivity.this,OrderCommentListActivity.class);
									intentPj.putExtra("order_sn", mSub.getOrder_sn());
									startActivity(intentPj);
							 }
							});

						} else {
							b1.setVisibility(View.GONE);
						}
						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						// Confirmed sub-orders keep 再次购买 next to the optional 评价 button.
						b2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());
							}
						});
						view_sub.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						single.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						more.findViewById(R.id.item_order_linear)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mOP_Data = mList_Data
														.get(position);
												mSub = mList_Data
														.get(position)
														.getSub_info()
														.get((Integer) view_sub
																.getTag());
												Intent intent = new Intent(
														OrderActivity.this,
														OrderDetailActivity.class);
												intent.putExtra("order", mOP_Data);
												intent.putExtra("order_sub", mSub);
												intent.putExtra("order_sn", mSub.getOrder_sn());
												OrderActivity.this
														.startActivityForResult(
																intent,
																256);
											}
										});
						break;
					// 已取消
					case 4:
						// A cancelled sub-order offers only 再次购买; b1 is hidden because this block
						// was just inflated and may still show it from the layout.
						op.setVisibility(View.VISIBLE);
						order_state.setText("已取消");
						b1.setVisibility(View.GONE);
						
						b2.setVisibility(View.VISIBLE);
                        b2.setText("再次购买");
                        b2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								   mOP_Data = mList_Data.get(position);
								   mSub = mList_Data.get(position)
										   .getSub_info()
										   .get((Integer) view_sub.getTag());
								  requestOrderBuyAgain(mSub.getOrder_id());
							}
						});
						view_sub.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent, 256);
							}
						});
						single.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,256);
							}
						});
						more.findViewById(R.id.item_order_linear)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mOP_Data = mList_Data
														.get(position);
												mSub = mList_Data
														.get(position)
														.getSub_info()
														.get((Integer) view_sub
																.getTag());
												Intent intent = new Intent(
														OrderActivity.this,
														OrderDetailActivity.class);
												intent.putExtra("order", mOP_Data);
												intent.putExtra("order_sub", mSub);
												intent.putExtra("order_sn", mSub.getOrder_sn());
												OrderActivity.this
														.startActivityForResult(
																intent,
																256);
											}
										});
						break;
					// 已关闭
					case 5:
						// A closed sub-order is drawn like a cancelled one: only 再次购买, and taps
						// open the detail by the sub-order's order_sn.
						op.setVisibility(View.VISIBLE);
						order_state.setText("已关闭");
						b1.setVisibility(View.GONE);
						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());
							}
						});
						view_sub.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						single.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						more.findViewById(R.id.item_order_linear)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mOP_Data = mList_Data
														.get(position);
												mSub = mList_Data
														.get(position)
														.getSub_info()
														.get((Integer) view_sub
																.getTag());
												Intent intent = new Intent(
														OrderActivity.this,
														OrderDetailActivity.class);
												intent.putExtra("order", mOP_Data);
												intent.putExtra("order_sub", mSub);
												intent.putExtra("order_sn", mSub.getOrder_sn());
												OrderActivity.this
														.startActivityForResult(
																intent,
																256);
											}
										});
						break;
					// 已完成
					case 6:
						// A completed sub-order offers only 再次购买; any review entry belongs to
						// status 3 through no_comment_count.
						op.setVisibility(View.VISIBLE);
						order_state.setText("已完成");
						b1.setVisibility(View.GONE);
						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());
							}
						});
						view_sub.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						single.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info()
										.get((Integer) view_sub.getTag());
								Intent intent = new Intent(OrderActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								OrderActivity.this.startActivityForResult(
										intent,
										256);
							}
						});
						more.findViewById(R.id.item_order_linear)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mOP_Data = mList_Data
														.get(position);
												mSub = mList_Data
														.get(position)
														.getSub_info()
														.get((Integer) view_sub
																.getTag());
												Intent intent = new Intent(
														OrderActivity.this,
														OrderDetailActivity.class);
												intent.putExtra("order", mOP_Data);
												intent.putExtra("order_sub", mSub);
												intent.putExtra("order_sn", mSub.getOrder_sn());
												OrderActivity.this
														.startActivityForResult(
																intent,
																256);
											}
										});
						break;

					}

					// A sub-order with one goods item gets the single view with name and image.
					// One with more gets a strip of thumbnails without names.
					List<Order_ListBean.Order_Goods> list_orderGoods = mSub
							.getOrder_goods();
					if (list_orderGoods.size() > 1) {
						single.setVisibility(View.GONE);
						more.setVisibility(View.VISIBLE);
						LinearLayout more_linear = (LinearLayout) more
								.findViewById(R.id.item_order_linear);
						more_linear.removeAllViews();
						for (int j = 0; j < list_orderGoods.size(); j++) {
							// Each thumbnail is inflated on every draw; its mark shows only when
							// is_lack is the string "1".
							View view_goods = getLayoutInflater().inflate(
									R.layout.include_order_goods, null);
							ImageView view_goods_img = (ImageView) view_goods
									.findViewById(R.id.img);
							ImageView imgMark = (ImageView) view_goods.findViewById(R.id.img_mark);

							if ("1".equals(list_orderGoods.get(j).is_lack)) {//is_lack==1表示超卖
								imgMark.setVisibility(View.VISIBLE);
							} else {
								imgMark.setVisibility(View.GONE);
							}
							// Images go through the application-wide imageLoader with the shared
							// display options, so loading and caching follow that setup.
							BrinovanApplication.imageLoader.displayImage(
									list_orderGoods.get(j).getGoods_thumb(),
									view_goods_img,
									BrinovanApplication.options);
							more_linear.addView(view_goods);
						}
					} else {
						// This branch reads index 0, so a sub-order here needs at least one goods
						// item.
						single.setVisibility(View.VISIBLE);
						more.setVisibility(View.GONE);
						TextView single_txt = (TextView) single
								.findViewById(R.id.item_orderManager_single_txt);
						ImageView single_img = (ImageView) single
								.findViewById(R.id.item_orderManager_single_img);
						ImageView imgMark = (ImageView) single.findViewById(R.id.img_mark);

						if ("1".equals(list_orderGoods.get(0).is_lack)) {//is_lack==1表示超卖
							imgMark.setVisibility(View.VISIBLE);
						} else {
							imgMark.setVisibility(View.GONE);
						}
						single_txt.setText(list_orderGoods.get(0)
								.getGoods_name());
						BrinovanApplication.imageLoader.displayImage(
								list_orderGoods.get(0).getGoods_thumb(),
								single_img, BrinovanApplication.options);
					}

					// The sub-order block joins the row's container in sub_info order, matching
					// the index stored in its tag.
					holder.linear.addView(view_sub);
				}

				// The order-level footer shows only when the whole order is unpaid (0); every
				// other order status hides it.
				switch (mList_Data.get(position).getOrder_status()) {
				case 0:// 未付款
					holder.op.setVisibility(View.VISIBLE);
					// The footer shows the whole order's amount, while each sub-order block above
					// shows its own amount.
					holder.amount.setText("实付款:￥"
							+ mList_Data.get(position).getOrder_amount());
					holder.op2.setText("立即付款");
					holder.op2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							mOP_Data = mList_Data.get(position);
							Intent order = new Intent(OrderActivity.this,
									OrderCreateSuccessActivity.class);
							// Payment reuses the order-created screen with key_order_show_top
							// false and no result code. The list picks up the new state when
							// onResume reloads page 1.
							order.putExtra("key_order_sn",
									mOP_Data.getOrder_sn());
							order.putExtra("key_order_show_top", false);
							OrderActivity.this.startActivity(order);
						}
					});

					// The order-level address change uses the parent order_id and applies no
					// 30-minute check, unlike the sub-order b1 button.
					holder.op1.setText("修改地址");
					holder.op1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mOP_Data = mList_Data.get(position);
							Intent intentChangeAddress = new Intent(
									OrderActivity.this,
									ChangeAddressActivity.class);
							intentChangeAddress.putExtra("orderId",
									mOP_Data.getOrder_id());
							startActivity(intentChangeAddress);
						}
					});
					break;

				default:
					holder.op.setVisibility(View.GONE);
					break;
				}
			}

			return view;
		}

		/**
		 * Caches only the row frame's footer and container views. Sub-order views are rebuilt on
		 * each getView, so they are not held here.
		 */
		private class ViewHolder {
			View op;
			Button op1;
			Button op2;
			TextView amount;
			LinearLayout linear;

		}
	}

}
