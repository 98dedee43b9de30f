/*
 * Shows a paged list of orders filtered by the status string passed in the arguments, and lets the
 * user act on each seller's sub-order. Pull-down refresh and pull-up load both go through Http,
 * which adjusts PAGE and replaces or appends mList_Data before OrderAdapter redraws. OrderAdapter
 * builds each row from a parent order and its sub-orders. It picks labels, buttons and click
 * targets from the sub-order status codes 0 to 6 and from the parent status. Click handlers first
 * point the shared mOP_Data and mSub fields at the clicked entry, and the confirm dialog,
 * Order_Confirm, Order_Cancel and buy-again requests then act on those fields. Details screens are
 * opened for a result, so onActivityResult can reload from page 1.
 */
package com.brinovan.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.order.OrderBuyAgainBean;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.bean.order.Order_ListBean.Order_Goods;
import com.brinovan.app.bean.order.Order_ListBean.Sub_Info;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.LogisticsInfoActivity;
import com.brinovan.app.youkas.activity.OrderCommentListActivity;
import com.brinovan.app.youkas.activity.OrderCreateSuccessActivity;
import com.brinovan.app.youkas.activity.OrderDetailActivity;
import com.brinovan.app.youkas.activity.ShopCartActivity;
import com.brinovan.app.youkas.activity.membercenter.ChangeAddressActivity;
import com.brinovan.app.youkas.activity.membercenter.IDCertificateAcitvity;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends LazyFragment implements OnHeaderRefreshListener, OnFooterLoadListener{

	/**
	 * Argument key for the status filter; onCreateView reads it on first creation and Http sends
	 * it unchanged with every list request.
	 */
	public static final String KEY_ORDER_STATUS = "key_order_status";

	private AbPullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private OrderAdapter mAdapter;
	/**
	 * All orders loaded so far across pages. A successful page-1 response clears it first and
	 * later pages are appended. The adapter reads it by position.
	 */
	private List<Order_ListBean.Data> mList_Data = new ArrayList<Order_ListBean.Data>();
	/**
	 * Empty-state container, shown only after a successful response leaves mList_Data with no
	 * entries.
	 */
	private View VIEW_NO_DATA;
	private ImageView VIEW_NO_DATA_IMG;
	private TextView VIEW_NO_DATA_TXT;

	private String status = "";
	/**
	 * One-based page number. It is raised before a load-more request and lowered again if that
	 * request fails, so after a failed load-more it falls back to the last page that loaded.
	 */
	private int PAGE = 1;
	private int PAY_ID = 1;
	/**
	 * Both dialogs are built once in initView; the confirm dialog is shown from a sub-order's
	 * confirm-receipt button.
	 */
	private CommonDialog mDialog_CANCEL;// 取消对话框
	private CommonDialog mDialog_Confirm;// 确认收货对话框

	/**
	 * Set to the row being rendered inside getView's loop and reset by each click handler, so
	 * after rendering it points at the last row drawn until a click reassigns it; Order_Cancel
	 * reads it.
	 */
	private Order_ListBean.Data mOP_Data;// 当前操作中的数据
	/**
	 * Follows the same pattern for the sub-order; Order_Confirm copies it at the moment it is
	 * called.
	 */
	private Order_ListBean.Sub_Info mSub;// 子订单

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused when the fragment's view is recreated. A view can have
		// only one parent, so the cached rootView is detached from its old container before being
		// returned again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// getArguments must be non-null here, so the fragment has to be created with an
			// arguments bundle; a missing KEY_ORDER_STATUS entry leaves status null.
			status = getArguments().getString(KEY_ORDER_STATUS);
			rootView = inflater.inflate(R.layout.frg_order, container,false);
			initView(rootView);
		}
		return rootView;
	}

	/**
	 * Starts a list request for the current PAGE; onActivityResult resets PAGE to 1 before calling
	 * this.
	 */
	@Override
	public void loadData() {
		Http();
	}

	private void initView(View v) {

		// One builder configures both dialogs: the cancel dialog is created first, then the
		// message and buttons are replaced and the confirm dialog is created.
		CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
		builder.setMessage("确认取消订单？");
		// The positive button only closes the dialog; the negative button is the one that runs the
		// action.
		builder.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog_CANCEL.dismiss();
			}
		});
		builder.setNegativeButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order_Cancel reads mOP_Data, so the order to cancel must be assigned to that
				// field before this dialog is shown.
				Order_Cancel();
				mDialog_CANCEL.dismiss();
			}
		});
		mDialog_CANCEL = builder.create();

		builder.setMessage("确认收货？");
		builder.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog_Confirm.dismiss();
			}
		});
		builder.setNegativeButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order_Confirm uses mSub, which the confirm-receipt button sets to the clicked
				// sub-order just before showing this dialog.
				Order_Confirm();
				mDialog_Confirm.dismiss();
			}
		});
		mDialog_Confirm = builder.create();

		mPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.mPullRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);
		mPullToRefreshView.setLoadMoreEnable(true);
		mPullToRefreshView.setPullRefreshEnable(true);

		mListView = (ListView) v.findViewById(R.id.mListView);
		mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.evg));
		mAdapter = new OrderAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		// A whole-row click opens the parent order's details; position is used directly as an
		// index into mList_Data.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(mActivity, OrderDetailActivity.class);
				intent.putExtra("order_sn", mList_Data.get(position).getOrder_sn());
				// Started through the host activity, so the result is delivered to the activity's
				// onActivityResult rather than straight to this fragment's.
				mActivity.startActivityForResult(intent,256);
			}
		});

		// The empty-state text and icon are set once here; Http only toggles the container's
		// visibility.
		VIEW_NO_DATA = v.findViewById(R.id.no_data);
		VIEW_NO_DATA_TXT = (TextView) v.findViewById(R.id.no_data_txt);
		VIEW_NO_DATA_IMG = (ImageView) v.findViewById(R.id.no_data_img);
		VIEW_NO_DATA_TXT.setText("暂无订单");
		VIEW_NO_DATA_IMG.setImageResource(R.drawable.icon_no_order);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// PAGE is raised before the request; Http lowers it again if the load fails.
		PAGE++;
		Http();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Page 1 makes a successful response clear mList_Data before adding, so a refresh replaces
		// the list instead of appending to it.
		PAGE = 1;
		Http();
	}

	/** 获取列表数据 */
	private void Http() {
		// Shows a loading dialog that every response path closes with destroyDialog.
		loading();
		HttpUtils.Order_List(mActivity, status, PAGE,new Listener<Order_ListBean>() {

			@Override
			public void onResponse(Order_ListBean response) {
				destroyDialog();
				Log.e(TAG, response.toString());
				// Only result 1 touches the list; any other result and any network error leave
				// mList_Data as it was.
				if (response.getResult() == 1) {
					// Example: a refresh sets PAGE to 1, so the old list is cleared; a load-more
					// with PAGE 3 keeps pages 1 and 2 and appends page 3.
					if (PAGE == 1) {
						mList_Data.clear();
					}
					mList_Data.addAll(response.getData());
					mAdapter.notifyDataSetChanged();
					// Both finish calls run whichever gesture started the request, so neither
					// indicator is left spinning on any response path.
					mPullToRefreshView.onFooterLoadFinish();
					mPullToRefreshView.onHeaderRefreshFinish();

					// Checked after merging, so the empty view reflects the whole list, not just
					// this page.
					if (mList_Data.size() == 0) {
						VIEW_NO_DATA.setVisibility(View.VISIBLE);
					} else {
						VIEW_NO_DATA.setVisibility(View.GONE);
					}
				} else {
					// Undoes the increment from onFooterLoad so the next load-more asks for the
					// same page. Example: a failed request for page 3 sets PAGE back to 2, and the
					// next pull requests 3 again. Page 1 is never lowered.
					if (PAGE > 1) {
						PAGE--;
					}
					mPullToRefreshView.onFooterLoadFinish();
					mPullToRefreshView.onHeaderRefreshFinish();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				// Applies the same rollback as a rejected response.
				if (PAGE > 1) {
					PAGE--;
				}
				mPullToRefreshView.onFooterLoadFinish();
				mPullToRefreshView.onHeaderRefreshFinish();
			}
		});

	}

	/**
	 * Confirms receipt of the sub-order held in mSub.
	 */
	private void Order_Confirm() {
		loading();
		// mSub is copied now because getView reassigns the field whenever the list redraws, and
		// the response must update the sub-order that was actually confirmed.
		final Sub_Info sub = mSub;
		HttpUtils.Order_Confirm(mActivity, sub.getOrder_sn(), new Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						destroyDialog();
						if (response.getResult() == 1) {
							// Status 3 is the confirmed state in getView. Setting the unreviewed
							// count to the number of goods makes the row show the review button
							// without a reload. Example: a sub-order with 2 goods gets count 2.
							sub.setOrder_status(3);
							sub.setNo_comment_count(sub.getOrder_goods().size());
							mAdapter.notifyDataSetChanged();
						} else {
							// On rejection the server's info text is shown and local state is left
							// unchanged.
							ToastUtil.showText(mActivity, response.getInfo());
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();
					}
				});

	}

	/**
	 * Cancels the whole parent order held in mOP_Data. Unlike Order_Confirm, the field is read
	 * again when the response arrives rather than copied.
	 */
	private void Order_Cancel() {
		loading();
		HttpUtils.Order_Cancel(mActivity, mOP_Data.getOrder_sn(),new Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						destroyDialog();
						if (response.getResult() == 1) {
							// The parent and every sub-order are set to 4, the cancelled code in
							// getView. Each sub-order then shows the cancelled label with only the
							// buy-again button.
							mOP_Data.setOrder_status(4);
							for (Sub_Info i : mOP_Data.getSub_info()) {
								i.setOrder_status(4);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showText(mActivity, response.getInfo());
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();
						// Only a ParseError carries errorInfo to show; other failures just close
						// the loading dialog.
						if (error instanceof ParseError) {
							ToastUtil.showText(
									mActivity,
									((ParseError) error).errorInfo);
						}
					}
				});
	}

	/**
	 *【请求再次购买】
	 * @param orderId 订单ID
	 */
	private void requestOrderBuyAgain(String orderId) {
		// Asks the server to put a sub-order's goods back in the cart, then opens the cart.
		loading();
		HttpUtils
				.Order_BuyAgain(
						mActivity,
						orderId,
						new Listener<OrderBuyAgainBean>() {

							@Override
							public void onResponse(OrderBuyAgainBean response) {
								destroyDialog();
								Log.e(TAG, response.toString());
								// Both result and status must be 1 to go to the cart; otherwise
								// the info text is shown.
								if (response.getResult() == 1 && response.getStatus() == 1) {
									// A flag of 1 means part of the order cannot be bought again;
									// the notice is shown, but the cart still opens.
									if (response.getData().getHas_goods_not_sale() == 1) {
										ToastUtil.showText(mActivity, response.getData().getInfo());
									}
									Intent intent = new Intent();
									intent.setClass(mActivity,ShopCartActivity.class);
									mActivity.startActivity(intent);
								} else {
								  ToastUtil.showText(mActivity, response.getInfo());
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								destroyDialog();
								// As in Order_Cancel, only a ParseError produces a message.
								if (error instanceof ParseError) {
									ToastUtil.showText(mActivity,((ParseError) error).errorInfo);
								}
							}
						});

	}

	/**
	 * Renders one row per parent order. Each row nests one inflated sub-order view per entry of
	 * the order's sub_info list and adds a bottom bar driven by the parent's own status.
	 */
	public class OrderAdapter extends BaseAdapter {

		private Context mContext;

		public OrderAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Row count follows mList_Data, so notifyDataSetChanged after a change to the list or
			// to an order's fields redraws from it.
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

		@SuppressLint("InflateParams") 
		@Override
		public View getView(final int position, View convertView,ViewGroup viewGroup) {
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			// ViewHolder covers only the row's outer views; the sub-order views inside
			// holder.linear are inflated anew on every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_manager,null);
				holder = new ViewHolder();
				holder.op = convertView.findViewById(R.id.item_order_op);
				holder.amount = (TextView) convertView.findViewById(R.id.item_order_money);
				holder.linear = (LinearLayout) convertView.findViewById(R.id.item_orderManager_linear);
				holder.op1 = (Button) convertView.findViewById(R.id.item_order_btn_1);
				holder.op2 = (Button) convertView.findViewById(R.id.item_order_btn_2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cleared because a recycled row still holds the sub-order views of the order it
			// showed before; without this they would pile up.
			holder.linear.removeAllViews();
			// A parent with null sub_info gets no sub-order views and skips the bottom-bar switch
			// below.
			if (mList_Data.get(position).getSub_info() != null) {

				for (int i = 0; i < mList_Data.get(position).getSub_info().size(); i++) {// 遍历该多订单下不同商家的订单
					// These assignments run for every sub-order drawn, so once the loop ends
					// mOP_Data and mSub point at this row's last sub-order. Each click handler
					// below reassigns them before use.
					mOP_Data = mList_Data.get(position);
					mSub = mList_Data.get(position).getSub_info().get(i);
					final View view_sub = inflater.inflate(R.layout.include_order_sub, null);
					// The sub-order index is stored on its view so a later click can fetch that
					// sub-order from mList_Data again by position and index.
					view_sub.setTag(Integer.valueOf(i));

					View op = view_sub.findViewById(R.id.item_order_op);
					TextView order_sn = (TextView) view_sub.findViewById(R.id.item_order_no);
					TextView order_state = (TextView) view_sub.findViewById(R.id.item_order_state_txt);
					TextView order_amount = (TextView) view_sub.findViewById(R.id.item_order_money);
					TextView warnimg_title = (TextView) view_sub.findViewById(R.id.tv_warnimg_title);
					TextView show_edit_link = (TextView) view_sub.findViewById(R.id.tv_show_edit_link);
					RelativeLayout layout_warnimg = (RelativeLayout) view_sub.findViewById(R.id.layout_warnimg);
					Button b1 = (Button) view_sub.findViewById(R.id.item_order_btn_1);
					Button b2 = (Button) view_sub.findViewById(R.id.item_order_btn_2);
					View single = view_sub.findViewById(R.id.item_orderManager_single);
					View more = view_sub.findViewById(R.id.item_orderManager_more);
					
					//物流信息
					RelativeLayout logisLayout = (RelativeLayout) view_sub.findViewById(R.id.logis_layout);
					Order_ListBean.LastLogis lastLogis = mSub.last_logis;
					// Tracking text and time appear only when last_logis exists and show_logis is
					// the string "1"; any other value hides the block.
					if(lastLogis != null && "1".equals(lastLogis.show_logis)) {
						logisLayout.setVisibility(View.VISIBLE);
						((TextView)logisLayout.findViewById(R.id.logis_text)).setText(lastLogis.track_info);
						((TextView)logisLayout.findViewById(R.id.logis_time)).setText(lastLogis.time);
					} else {
						logisLayout.setVisibility(View.GONE);
					}

					order_sn.setText("订单号:" + mSub.getOrder_sn());
					order_amount.setText("实付款: ￥" + mSub.getOrder_amount());
					// The concatenation turns the title into a String before setText.
					warnimg_title.setText(""+mSub.getWarnimg_title());
					if (mSub.getShow_warnimg() == 1) {
						layout_warnimg.setVisibility(View.VISIBLE);
					} else {
						layout_warnimg.setVisibility(View.GONE);
					}
					// 1 shows the ID-certificate link and 0 hides it; any other value keeps the
					// visibility from the freshly inflated layout.
					if (mSub.getShow_edit_link() == 1) {
						show_edit_link.setVisibility(View.VISIBLE);
					} else if (mSub.getShow_edit_link() == 0) {
						show_edit_link.setVisibility(View.GONE);
					}
					show_edit_link.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),IDCertificateAcitvity.class);
							startActivity(intent);
						}
					});
					// Each status code sets the label, the two buttons, and where the sub-order
					// view, the single-goods view and the multi-goods strip lead. Codes outside 0
					// to 6 leave the view as inflated, with no handlers.
					switch (mSub.getOrder_status()) {
					case 0:// 待付款
						// Unpaid sub-orders hide their own buttons; payment is offered from the
						// parent's bottom bar, which is set after the loop.
						op.setVisibility(View.GONE);
						order_state.setText("待付款");
						// Three targets, the sub-order view, the single-goods view and the
						// multi-goods strip, all open the same details screen for a result.
						view_sub.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,OrderDetailActivity.class);
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								intent.putExtra("order", mOP_Data);
								intent.putExtra("order_sub", mSub);
								// For an unpaid sub-order, the details screen always gets the
								// parent order number.
								intent.putExtra("order_sn", mOP_Data.getOrder_sn());
								//待付款
								startActivityForResult(intent,256);
							}
						});
						single.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mOP_Data.getOrder_sn());
										//待付款
										startActivityForResult(intent,256);
									}
								});
						// The listener goes on the strip inside more, whichever of the two layouts
						// ends up visible.
						more.findViewById(R.id.item_order_linear).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mOP_Data.getOrder_sn());
										//待付款
										startActivityForResult(intent,256);
									}
								});
						break;
					case 1:// 待发货
						op.setVisibility(View.VISIBLE);
						order_state.setText("待发货");
						// Address change is offered only when can_edit is 1; otherwise b1 is
						// hidden.
						if(mSub.getCan_edit() == 1){
							b1.setVisibility(View.VISIBLE);
							b1.setText("修改地址");
							b1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									mOP_Data = mList_Data.get(position);
									mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
									
									// pay_time is compared with the current time in seconds, so it
									// is read as epoch seconds; 1800 seconds is the 30-minute
									// window named in the toast. Example: paid at 1000, the cutoff
									// is 2800, so at 2900 the change is refused. If the parse
									// yields 0, the cutoff is 1800 seconds after the epoch and the
									// change is always refused.
									int payTime  = Util.parseInt(mSub.pay_time, 0);
									if(System.currentTimeMillis()/1000 > payTime + 1800) {
										ToastUtil.showText(mActivity, "订单支付超过30分钟，无法修改");
									} else {
										Intent intentChangeAddress = new Intent(mActivity,ChangeAddressActivity.class);
										intentChangeAddress.putExtra("orderId", mSub.getOrder_id());
										startActivity(intentChangeAddress);
									}
								}
							});
						}else{
							b1.setVisibility(View.GONE);
						}
						// Buy-again is always offered while a sub-order awaits shipment.
						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								// Buy-again sends the sub-order's id, not the parent's.
								requestOrderBuyAgain(mSub.getOrder_id());
							}
						});
						view_sub.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										// Within 30 minutes of payment the details screen gets the
										// parent order number; after that it gets the sub-order's
										// own number.
										int payTime  = Util.parseInt(mSub.pay_time, 0);
										if(System.currentTimeMillis()/1000 > payTime + 1800) {
											intent.putExtra("order_sn", mSub.getOrder_sn());
										} else {
											intent.putExtra("order_sn", mOP_Data.getOrder_sn());
										}
										startActivityForResult(intent,256);
									}
								});
						single.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										int payTime  = Util.parseInt(mSub.pay_time, 0);
										if(System.currentTimeMillis()/1000 > payTime + 1800) {
											intent.putExtra("order_sn", mSub.getOrder_sn());
										} else {
											intent.putExtra("order_sn", mOP_Data.getOrder_sn());
										}
										startActivityForResult(intent,256);
									}
								});
						more.findViewById(R.id.item_order_linear).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										int payTime  = Util.parseInt(mSub.pay_time, 0);
										if(System.currentTimeMillis()/1000 > payTime + 1800) {
											intent.putExtra("order_sn", mSub.getOrder_sn());
										} else {
											intent.putExtra("order_sn", mOP_Data.getOrder_sn());
										}
										startActivityForResult(intent,256);
									}
								});
						break;
					case 2:// 待收货
						op.setVisibility(View.VISIBLE);
						order_state.setText("待收货");
						// While a sub-order awaits receipt, b1 opens tracking for it and b2 asks
						// for confirmation.
						b1.setVisibility(View.VISIBLE);
						b1.setText("查看物流");
						b1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								Intent intent = new Intent(mActivity, LogisticsInfoActivity.class);
								intent.putExtra("order_sn", mSub.getOrder_sn());
								startActivity(intent);
							}
						});
						b2.setVisibility(View.VISIBLE);
						b2.setText("确认收货");
						b2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								// The dialog's action runs Order_Confirm on the mSub set just
								// above.
								mDialog_Confirm.show();
							}
						});
						view_sub.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										// From this status on, the details screen always gets the
										// sub-order's own number.
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						single.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						more.findViewById(R.id.item_order_linear).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						break;
					case 3:// 已确认
						op.setVisibility(View.VISIBLE);
						order_state.setText("已确认");
						// The review button appears only while some goods remain unreviewed;
						// Order_Confirm sets this count, so the button appears right after
						// confirming.
						if (mSub.getNo_comment_count() > 0) {// 有待评价的商品
							b1.setVisibility(View.VISIBLE);
							b1.setText("评价");
							b1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
									Intent intentPj = new Intent(mActivity, OrderCommentListActivity.class);
									intentPj.putExtra("order_sn",mSub.getOrder_sn());
									startActivity(intentPj);
								}
							});
						} else {
							b1.setVisibility(View.GONE);
						}
						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());
							}
						});

						view_sub.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						single.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						more.findViewById(R.id.item_order_linear).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						break;
					case 4:// 已取消
						// Cancelled, closed and completed sub-orders all offer only buy-again plus
						// the details links.
						op.setVisibility(View.VISIBLE);
						order_state.setText("已取消");
						b1.setVisibility(View.GONE);

						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());

							}
						});
						view_sub.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						single.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						more.findViewById(R.id.item_order_linear).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						break;
					case 5:// 已关闭
						op.setVisibility(View.VISIBLE);
						order_state.setText("已关闭");
						b1.setVisibility(View.GONE);

						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());
							}
						});
						view_sub.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						single.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						more.findViewById(R.id.item_order_linear).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						break;
					case 6:// 已完成
						op.setVisibility(View.VISIBLE);
						order_state.setText("已完成");
						b1.setVisibility(View.GONE);

						b2.setVisibility(View.VISIBLE);
						b2.setText("再次购买");
						b2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								mOP_Data = mList_Data.get(position);
								mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
								requestOrderBuyAgain(mSub.getOrder_id());

							}
						});
						view_sub.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						single.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						more.findViewById(R.id.item_order_linear).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mOP_Data = mList_Data.get(position);
										mSub = mList_Data.get(position).getSub_info().get((Integer) view_sub.getTag());
										Intent intent = new Intent(mActivity,OrderDetailActivity.class);
										intent.putExtra("order", mOP_Data);
										intent.putExtra("order_sub", mSub);
										intent.putExtra("order_sn", mSub.getOrder_sn());
										startActivityForResult(intent,256);
									}
								});
						break;

					default:

						break;
					}
					// The number of goods picks the layout: more than one item shows a strip of
					// thumbnails, otherwise a single item is shown with its name.
					List<Order_Goods> list_orderGoods = mSub.getOrder_goods();
					// Example: 3 goods give 3 thumbnails in more_linear, while 1 item uses the
					// single view.
					if (list_orderGoods.size() > 1) {// 2件以上商品显示
						single.setVisibility(View.GONE);
						more.setVisibility(View.VISIBLE);
						LinearLayout more_linear = (LinearLayout) more.findViewById(R.id.item_order_linear);
						more_linear.removeAllViews();

						for (int j = 0; j < list_orderGoods.size(); j++) {
							final View view_goods = View.inflate(mActivity, R.layout.include_order_goods,null);
							ImageView view_goods_img = (ImageView) view_goods.findViewById(R.id.img);
							ImageView imgMark = (ImageView) view_goods.findViewById(R.id.img_mark);
							// A lack flag of "1" shows the overlay mark on that item's image.
							if ("1".equals(list_orderGoods.get(j).is_lack)) {
								imgMark.setVisibility(View.VISIBLE);
							} else {
								imgMark.setVisibility(View.GONE);
							}
							BrinovanApplication.imageLoader.displayImage(list_orderGoods.get(j).getGoods_thumb(), view_goods_img,BrinovanApplication.options);
							more_linear.addView(view_goods);
						}
					} else {
						// This branch reads index 0, so a sub-order needs at least one goods
						// entry.
						single.setVisibility(View.VISIBLE);
						more.setVisibility(View.GONE);
						TextView single_txt = (TextView) single.findViewById(R.id.item_orderManager_single_txt);
						ImageView single_img = (ImageView) single.findViewById(R.id.item_orderManager_single_img);
						ImageView imgMark = (ImageView) single.findViewById(R.id.img_mark);
						if ("1".equals(list_orderGoods.get(0).is_lack)) {
							imgMark.setVisibility(View.VISIBLE);
						} else {
							imgMark.setVisibility(View.GONE);
						}
						String virtual_name = list_orderGoods.get(0).virtual_name;
						// Without a virtual name only the goods name is shown. Otherwise
						// Html.fromHtml prefixes the name in colour #fe5400, followed by a " | "
						// separator.
						if (TextUtils.isEmpty(virtual_name)) {
							single_txt.setText(list_orderGoods.get(0).getGoods_name());
						} else {
							single_txt.setText( Html.fromHtml( "<font color=\"#fe5400\">"+ virtual_name+" | " + "</font>" + list_orderGoods.get(0).getGoods_name()));
						}
						BrinovanApplication.imageLoader.displayImage(list_orderGoods.get(0).getGoods_thumb(),single_img, BrinovanApplication.options);

					}

					// Sub-order views are added in sub_info order, matching the index stored in
					// each view's tag.
					holder.linear.addView(view_sub);
				}

				// The bottom bar depends on the parent status: 0 shows the total paid and the pay
				// and change-address buttons, and any other status hides the bar.
				switch (mList_Data.get(position).getOrder_status()) {
				case 0:
					holder.op.setVisibility(View.VISIBLE);
					holder.amount.setText("实付款:￥"+ mList_Data.get(position).getOrder_amount());
					holder.op2.setText("立即付款");
					holder.op2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							mOP_Data = mList_Data.get(position);
							Intent order = new Intent(mActivity, OrderCreateSuccessActivity.class);
							// Payment goes through the order-created screen, with the parent order
							// number and key_order_show_top set to false.
							order.putExtra("key_order_sn", mOP_Data.getOrder_sn());
							order.putExtra("key_order_show_top", false);
							startActivity(order);
						}
					});
					holder.op1.setText("修改地址");
					holder.op1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mOP_Data = mList_Data.get(position);
							Intent intentChangeAddress = new Intent(mActivity,ChangeAddressActivity.class);
							// This change uses the parent order's id, with no 30-minute check,
							// unlike the sub-order's button.
							intentChangeAddress.putExtra("orderId",mOP_Data.getOrder_id());
							startActivity(intentChangeAddress);
						}
					});

					break;

				default:
					holder.op.setVisibility(View.GONE);
					break;
				}
			}

			return convertView;
		}

		/**
		 * Holds the row's outer views, found once per inflated row and kept as the convertView's
		 * tag.
		 */
		private class ViewHolder {
			View op;// 底部按钮布局
			TextView amount;// 多订单实付款
			Button op1;// 多订单底部按钮
			Button op2;// 多订单底部按钮
			LinearLayout linear;// 子订单
		}

	}

	/**
	 * Any returning activity triggers a reload from page 1, whatever the request or result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Page 1 makes the next success clear the list before adding, so the whole list is
		// reloaded.
		PAGE = 1;
		loadData();
		Log.i("bang", "order fragment onActivityResult");
	}
}
