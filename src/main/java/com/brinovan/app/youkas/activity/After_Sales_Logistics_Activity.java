package com.brinovan.app.youkas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.dagger.photopicker.PhotoPicker;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.R;
import com.brinovan.app.UI.ListViewDialog;
import com.brinovan.app.bean.order.Order_Back_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ImageTools;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

//退货物流：填写或修改寄回的物流公司、单号、运费和截图
public class After_Sales_Logistics_Activity extends BaseActivity implements View.OnClickListener {

	private String return_id;
	private String order_no;
	private ArrayList<String> mCom;
	private Order_Back_ListBean.INFO mInfo;
	private TextView mTxt_com;
	private EditText mEdit_no, mEdit_money;
	private ImageView mImg;
	private ListViewDialog mDialog_Com;
	private String img_path;// 新选的截图
	private File img_file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_logistics);
		findViewById(R.id.back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		return_id = intent.getStringExtra("id");
		order_no = intent.getStringExtra("no");
		mCom = intent.getStringArrayListExtra("com");
		if (mCom == null) {
			mCom = new ArrayList<String>();
		}
		mInfo = (Order_Back_ListBean.INFO) intent.getSerializableExtra("info");
		((TextView) findViewById(R.id.backLogis_user)).setText(intent.getStringExtra("back_user"));
		((TextView) findViewById(R.id.backLogis_phone)).setText(intent.getStringExtra("back_phone"));
		((TextView) findViewById(R.id.backLogis_address)).setText(intent.getStringExtra("back_address"));
		mTxt_com = (TextView) findViewById(R.id.backLogis_com);
		mEdit_no = (EditText) findViewById(R.id.backLogis_no);
		mEdit_money = (EditText) findViewById(R.id.backLogis_money);
		mImg = (ImageView) findViewById(R.id.backLogis_img);
		// 修改物流时带出已填写的内容
		if (mInfo != null) {
			mTxt_com.setText(mInfo.logistics_com);
			mEdit_no.setText(mInfo.logistics_no);
			mEdit_money.setText(mInfo.logistics_money);
			if (!TextUtils.isEmpty(mInfo.img_logistics)) {
				BrinovanApplication.imageLoader.displayImage(mInfo.img_logistics, mImg, BrinovanApplication.options);
			}
		}
		findViewById(R.id.backLogis_choose).setOnClickListener(this);
		findViewById(R.id.backLogis_btn).setOnClickListener(this);
		mImg.setOnClickListener(this);

		//物流公司选择的dialog
		ListViewDialog.Builder builder = new ListViewDialog.Builder(this);
		builder.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mCom.size();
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
				View v = getLayoutInflater().inflate(R.layout.item_text, null);
				((TextView) v.findViewById(R.id.item_txt)).setText(mCom.get(position));
				return v;
			}
		});
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		builder.setWH(wm.getDefaultDisplay().getWidth() - MyUtils.getInstance().dip2px(this, 80));
		builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTxt_com.setText(mCom.get(position));
				mDialog_Com.dismiss();
			}
		});
		mDialog_Com = builder.create();
		mDialog_Com.setHeight(MyUtils.getInstance().dip2px(this, 35) * Math.min(Math.max(mCom.size(), 1), 6));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.backLogis_choose:
			mDialog_Com.show();
			break;
		case R.id.backLogis_img:
			PhotoPicker.load().gridColumns(4).showCamera(true).multi().maxPickSize(1).start(this);
			break;
		case R.id.backLogis_btn:
			http();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201 && resultCode == RESULT_OK) {//选择截图
			ArrayList<String> paths = data.getStringArrayListExtra("select_result");
			if (paths != null && paths.size() > 0) {
				img_path = paths.get(0);
				BrinovanApplication.imageLoader.displayImage("file://" + img_path, mImg);
			}
		}
	}

	private void http() {
		String com = mTxt_com.getText().toString().trim();
		String no = mEdit_no.getText().toString().trim();
		boolean hasImg = img_path != null || (mInfo != null && !TextUtils.isEmpty(mInfo.img_logistics));
		if (TextUtils.isEmpty(com)) {
			ToastUtil.showText(this, "请选择物流公司！");
		} else if (TextUtils.isEmpty(no)) {
			ToastUtil.showText(this, "请填写物流单号！");
		} else if (mInfo != null && mInfo.getNeed_logis_img() == 1 && !hasImg) {
			ToastUtil.showText(this, "请上传物流截图！");
		} else {
			loading();
			if (img_path == null) {
				request();
			} else {
				// 截图在子线程中压缩后再提交
				new Thread(new Runnable() {
					@Override
					public void run() {
						img_file = ImageTools.saveImgForUpload(img_path);
						handler.sendEmptyMessage(100);
					}
				}).start();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			request();
		}
	};

	private void request() {
		HttpUtils.Order_Back_Logistics(this, return_id, order_no, mEdit_no.getText().toString().trim(),
				mTxt_com.getText().toString().trim(), img_file, mEdit_money.getText().toString().trim(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						destroyDialog();
						Log.e(TAG, response);
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("result") == 1) {
								ToastUtil.showText(getBaseContext(), "提交成功！");
								setResult(0x111);
								finish();
							} else {
								ToastUtil.showText(getBaseContext(), obj.optString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						destroyDialog();
						if (error instanceof ParseError) {
							ToastUtil.showText(getBaseContext(), ((ParseError) error).errorInfo);
						}
					}
				});
	}
}
