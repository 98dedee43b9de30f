/*
 * Collects a refund reason and an optional description for one order, then submits the refund and
 * opens the success screen. The caller passes the order number under "order_sn" and the order
 * detail under "data". The detail's goods fill a read-only list. A reason must be picked from a
 * popup list before submitting: reason_flag gates the request, and the chosen label is read back
 * from mTxt_reason. On a successful response it sets result 0x113 for its caller and starts
 * After_Sales_Success_Activity. When that screen returns, this activity finishes as well.
 */
package com.brinovan.app.youkas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.ListViewDialog;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.order.Order_BackBean;
import com.brinovan.app.bean.order.Order_DetailBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//退款输入退款原因页面
public class After_Sales_Back_Money_Activity extends BaseActivity implements View.OnClickListener{

	/**
	 * Filled once in initView from mData's goods and read by GoodsAdapter by position.
	 */
	private List<Order_DetailBean.Order_Goods> mList=new ArrayList<Order_DetailBean.Order_Goods>();
	private Order_DetailBean.Data mData;
	private MyListView listView;
	private TextView mTxt_reason;//选择退款原因｜布局
	private EditText mEdit;//退款详细说明｜布局
	private ListViewDialog mDialog_Reason;//原因选择弹框
	//数据
	private String order_sn;
	/**
	 * The dialog row index is used directly as an index into this array, and the dialog height is
	 * sized for these four entries.
	 */
	private String[] reasons={"不想要了","买多/买错","缺货","其他"};
	/**
	 * Only set true by a tap in the reason dialog, so any text the layout puts in mTxt_reason
	 * beforehand can never be submitted.
	 */
	private boolean reason_flag=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_money);
		findViewById(R.id.back).setOnClickListener(this);
		
		initView();
	}
	
	private void initView(){
		order_sn=getIntent().getStringExtra("order_sn");
		// The "data" extra is dereferenced on the next line, so callers must always pass a
		// serialized order detail.
		mData=(Order_DetailBean.Data)getIntent().getSerializableExtra("data");
		//商品
		mList.addAll(mData.getGoods_info());
		listView=(MyListView)findViewById(R.id.backMoney_List);
		listView.setAdapter(new GoodsAdapter());
		//退款原因
		mTxt_reason=(TextView)findViewById(R.id.backMoney_reason);
		mEdit=(EditText)findViewById(R.id.backMoney_edit);
		findViewById(R.id.backMoney_choose).setOnClickListener(this);
		findViewById(R.id.backMoney_btn).setOnClickListener(this);
		//退款理由选择的dialog
		ListViewDialog.Builder builder=new ListViewDialog.Builder(this);
		// Reason rows inflate a fresh item_text view each time without reuse, which is acceptable
		// for four fixed rows.
		builder.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return reasons.length;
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
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View v=getLayoutInflater().inflate(R.layout.item_text, null);
				TextView txt=(TextView)v.findViewById(R.id.item_txt);
				txt.setText(reasons[position]);
				return v;
			}
		});
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		// The dialog is the screen width minus the pixel value MyUtils gives for 80dp; for
		// example, on a 1080px-wide screen where that value is 240, the dialog is 840px wide.
		builder.setWH(wm.getDefaultDisplay().getWidth()-MyUtils.getInstance().dip2px(this, 80));
		builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The shown text becomes the reason http() sends, so the label and the submitted
				// value are always the same string.
				mTxt_reason.setText(reasons[position]);
				reason_flag=true;
				// mDialog_Reason is only read on a tap, after builder.create() below has assigned
				// it.
				mDialog_Reason.dismiss();
			}
		});
		mDialog_Reason=builder.create();
		// Four rows of 35dp each, so all four reasons fit without scrolling.
		mDialog_Reason.setHeight(MyUtils.getInstance().dip2px(this, 35)*4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.backMoney_choose:
			mDialog_Reason.show();
			break;
		case R.id.backMoney_btn:
            http();
			break;
		default:
			break;
		}
	}

	private void http(){
		final String reason=mTxt_reason.getText().toString().trim();
		//判断
		if(!reason_flag){
			ToastUtil.showText(this, "请选择退款原因！");
		}else {
			loading();
			String dcri=mEdit.getText().toString().trim();
			// dcri may be an empty string. Both callbacks close the loading dialog opened by
			// loading() before doing anything else.
			HttpUtils.Order_Refund(this, order_sn, reason, dcri, new Response.Listener<Order_BackBean>() {

				@Override
				public void onResponse(Order_BackBean response) {
					destroyDialog();
					Log.e(TAG, response.toString());
					// A result of 1 means the server accepted the refund; any other value shows
					// the server's info text instead.
					if (response.getResult() == 1) {
						//传回已处理
						Intent mIntent = new Intent();
						mIntent.putExtra("order", 2);
						// 设置结果，并进行传送
						setResult(0x113, mIntent);
						//退款成功页面
						Intent cj = new Intent(After_Sales_Back_Money_Activity.this, After_Sales_Success_Activity.class);
						// These five extras are the ones After_Sales_Success_Activity reads into
						// its text fields.
						cj.putExtra("sn", response.getData().getReturn_no());
						cj.putExtra("time", response.getData().getCreate_time());
						cj.putExtra("type", response.getData().getReturn_type());
						cj.putExtra("amount", response.getData().getBack_money());
						cj.putExtra("state", response.getData().getReturn_info());
						// It is started for a result only so that its return triggers
						// onActivityResult, which then finishes this page.
						startActivityForResult(cj, 0x100);
					} else {
						ToastUtil.showText(getBaseContext(), response.getInfo());
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					destroyDialog();
					// Only parse errors show a message; any other Volley error just closes the
					// loading dialog.
					if (error instanceof ParseError) {
						ToastUtil.showText(getBaseContext(),((ParseError) error).errorInfo);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//任何结果直接finish刷新页面
		finish();
	}
	

	/**
	 * Shows each goods entry of the order as a row with thumbnail, name, quantity and unit price.
	 */
	private class GoodsAdapter extends BaseAdapter {

		
		
		@Override
		public int getCount() {
			
			return mList.size();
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
			
			// 复用view
			View convertview;
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertview = inflater.inflate(R.layout.item_order_detail_goods, null);
				holder = new ViewHolder();
				// 打包view
				holder.img = (ImageView) convertview.findViewById(R.id.img);
				holder.name = (TextView) convertview.findViewById(R.id.txt_goodsName);
				holder.num = (TextView) convertview.findViewById(R.id.txt_goodsNum);
				holder.price = (TextView) convertview.findViewById(R.id.txt_goodsPrice);
				convertview.setTag(holder);
			} else {
				// 取出holder
				convertview = convertView;
				holder = (ViewHolder) convertview.getTag();
			}
			// 赋值
			
			BrinovanApplication.imageLoader.displayImage(mList.get(position).getGoods_thumb(), holder.img, BrinovanApplication.options);

			// When virtual_name is set, it is prepended in a colored HTML span followed by " | ",
			// for example a virtual name "A" and goods "B" render as "A | B".
			if(TextUtils.isEmpty(mList.get(position).virtual_name)){
				holder.name.setText(mList.get(position).getGoods_name());
			}else {
				holder.name.setText(Html.fromHtml("<font color=\"#fe5400\">" + mList.get(position).virtual_name +" | </font>" + mList.get(position).getGoods_name()));
			}

			// Quantity is shown as "x" plus the number, and the price is prefixed with the yuan
			// sign.
			holder.num.setText("x" + mList.get(position).getGoods_number());
			holder.price.setText("￥" + mList.get(position).getGoods_price());
			
			return convertview;
		}

		public class ViewHolder {
			ImageView img;
			TextView name;
			TextView num;
			TextView price;
		}
		
	}
}
