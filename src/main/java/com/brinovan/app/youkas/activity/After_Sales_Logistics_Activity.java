/*
 * Lets the user enter or edit the carrier, tracking number, freight amount and screenshot for a
 * return shipment, then submit them. The intent supplies the return and order ids, the carrier
 * names and the return-address fields. When editing, it also supplies the existing INFO record
 * that pre-fills the form. On submit, http() validates the input and compresses a newly picked
 * screenshot through After_Sales_Helper.compress. request() then calls
 * HttpUtils.Order_Back_Logistics with a Reply that sets result 0x111 and finishes on success.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.dagger.photopicker.PhotoPicker;

import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.R;
import com.brinovan.app.UI.ListViewDialog;
import com.brinovan.app.bean.order.Order_Back_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//退货物流：填写或修改寄回的物流公司、单号、运费和截图
public class After_Sales_Logistics_Activity extends BaseActivity implements View.OnClickListener {

	private String return_id;
	private String order_no;
	/**
	 * Carrier names for the picker dialog. They are never null after initView.
	 */
	private ArrayList<String> mCom;
	/**
	 * Existing record when editing, null otherwise. When it is null, the screenshot requirement in
	 * http() is skipped.
	 */
	private Order_Back_ListBean.INFO mInfo;
	private TextView mTxt_com;
	private EditText mEdit_no, mEdit_money;
	private ImageView mImg;
	private ListViewDialog mDialog_Com;
	private String img_path;// 新选的截图
	/**
	 * Filled by compress only when a new screenshot was picked. Otherwise it stays empty, and
	 * request() sends a null file.
	 */
	private List<File> img_files = new ArrayList<File>();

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
		mDialog_Com = After_Sales_Helper.listDialog(this, mCom, Math.min(Math.max(mCom.size(), 1), 6),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping a row copies that name into the carrier text. The dialog was
						// sized to the company count clamped to 1..6 rows, so 0 companies gives 1
						// row and 10 companies give 6.
						mTxt_com.setText(mCom.get(position));
						mDialog_Com.dismiss();
					}
				});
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
			// Only one image may be picked, and it comes back through onActivityResult.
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
		if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK) {//选择截图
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
		// A screenshot counts as present if one was just picked or the edited record already has
		// one on the server.
		boolean hasImg = img_path != null || (mInfo != null && !TextUtils.isEmpty(mInfo.img_logistics));
		if (TextUtils.isEmpty(com)) {
			ToastUtil.showText(this, "请选择物流公司！");
		} else if (TextUtils.isEmpty(no)) {
			ToastUtil.showText(this, "请填写物流单号！");
		} else if (mInfo != null && mInfo.getNeed_logis_img() == 1 && !hasImg) {
			ToastUtil.showText(this, "请上传物流截图！");
		} else {
			// The Reply in request() closes this loading dialog on both success and error.
			loading();
			// With no new screenshot, img_files stays empty and the request is sent at once.
			if (img_path == null) {
				request();
			} else {
				// 截图在子线程中压缩后再提交
				After_Sales_Helper.compress(Collections.singletonList(img_path), img_files, new Runnable() {
					@Override
					public void run() {
						request();
					}
				});
			}
		}
	}

	private void request() {
		After_Sales_Helper.Reply reply = new After_Sales_Helper.Reply(this) {
			@Override
			void onSuccess(JSONObject obj) {
				ToastUtil.showText(getBaseContext(), "提交成功！");
				// 0x111 is the result code the launching screen receives.
				setResult(0x111);
				finish();
			}
		};
		// Field values are read again at send time. The file is null when nothing was compressed,
		// and reply serves as both listeners.
		HttpUtils.Order_Back_Logistics(this, return_id, order_no, mEdit_no.getText().toString().trim(),
				mTxt_com.getText().toString().trim(), img_files.isEmpty() ? null : img_files.get(0),
				mEdit_money.getText().toString().trim(), reply, reply);
	}
}
