/*
 * Real-name verification screen. It first loads the saved name, ID number, status and both ID-card
 * photos from the server into the form. Tapping either photo opens the photo picker; mPicking
 * records which slot the returned picture fills, and mPaths keeps both chosen paths. Submit checks
 * that every field and both photos are present. It then prepares the two files on a worker thread,
 * uploads them from the main thread, and on success saves the name and ID number to preferences
 * and returns result code 0x111.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.RealName_Bean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ImageTools;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.MeBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cc.dagger.photopicker.PhotoPicker;
import cc.dagger.photopicker.picker.PhotoFilter;

/**
 * 身份认证：真实姓名、身份证号和身份证正反面照片；成功后返回 0x111
 */
public class IDCertificateAcitvity extends MeBaseActivity implements View.OnClickListener {

	private EditText mEdit_name, mEdit_idcard;
	private ImageView mImg_pros, mImg_cros;
	private TextView mTxt_status;
	/** 正面、反面照片路径 */
	private String[] mPaths = new String[2];
	/**
	 * Index into mPaths, where 0 is the front and 1 is the back. It is set when a photo is tapped
	 * and read when the picker answers.
	 */
	private int mPicking;

	@Override
	protected View initContentView() {
		setTitle("身份认证");
		View mRootView = View.inflate(this, R.layout.layout_id_certificate, null);
		mTxt_status = (TextView) mRootView.findViewById(R.id.id_status);
		mEdit_name = (EditText) mRootView.findViewById(R.id.id_name);
		mEdit_idcard = (EditText) mRootView.findViewById(R.id.id_number);
		mImg_pros = (ImageView) mRootView.findViewById(R.id.id_img_pros);
		mImg_cros = (ImageView) mRootView.findViewById(R.id.id_img_cros);
		mImg_pros.setOnClickListener(this);
		mImg_cros.setOnClickListener(this);
		mRootView.findViewById(R.id.id_submit).setOnClickListener(this);
		return mRootView;
	}

	@Override
	protected void initData() {
		loading();
		HttpUtils.checkRealName(this, "", new Response.Listener<RealName_Bean>() {
			@Override
			public void onResponse(RealName_Bean response) {
				destroyDialog();
				RealName_Bean.Data data = response.data;
				// Any other reply leaves the form empty, so the user fills it in from scratch.
				if (response.result == 1 && data != null) {
					// Only a check_status of exactly "1" counts as verified. Any other value,
					// including null, shows 未认证.
					mTxt_status.setText("1".equals(data.getCheck_status()) ? "已认证" : "未认证");
					mEdit_name.setText(data.getTrue_name());
					mEdit_idcard.setText(data.getIdcard());
					// A photo is loaded only when its URL is non-empty, so an unset side keeps its
					// placeholder.
					if (!TextUtils.isEmpty(data.getIdcard_pros())) {
						BrinovanApplication.imageLoader.displayImage(data.getIdcard_pros(), mImg_pros);
					}
					if (!TextUtils.isEmpty(data.getIdcard_cros())) {
						BrinovanApplication.imageLoader.displayImage(data.getIdcard_cros(), mImg_cros);
					}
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_img_pros:
		case R.id.id_img_cros:
			// Both images open the same picker. Tapping the back photo sets mPicking to 1, so the
			// result goes to mPaths[1] and mImg_cros.
			mPicking = v.getId() == R.id.id_img_pros ? 0 : 1;
			// Picks exactly one still picture, with GIFs hidden, a size filter of 2 * 1024 and the
			// camera offered. The selection list is empty, so an earlier choice is never
			// preselected.
			PhotoPicker.load()
					.filter(PhotoFilter.build().showGif(false).minSize(2 * 1024))
					.gridColumns(4)
					.showCamera(true)
					.multi()
					.maxPickSize(1)
					.selectedPaths(new ArrayList<String>())
					.start(this);
			break;
		case R.id.id_submit:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> paths = data.getStringArrayListExtra("select_result");
			if (paths != null && paths.size() > 0) {
				mPaths[mPicking] = paths.get(0);
				BrinovanApplication.imageLoader.displayImage("file://" + paths.get(0),
						mPicking == 0 ? mImg_pros : mImg_cros);
			}
		}
	}

	private void submit() {
		final String name = mEdit_name.getText().toString().trim();
		final String idcard = mEdit_idcard.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			ToastUtil.showText(this, "请输入真实姓名");
			return;
		}
		if (StringUtil.isEmpty(idcard)) {
			ToastUtil.showText(this, "请输入身份证号");
			return;
		}
		// Both sides are required. A screen that already showed server photos still needs two
		// newly picked ones.
		if (mPaths[0] == null || mPaths[1] == null) {
			ToastUtil.showText(this, "请上传身份证正反面照片");
			return;
		}
		loading();
		// The files are prepared off the main thread and in mPaths order, front then back. The
		// upload is then posted back to the UI thread, where the request callbacks touch the
		// dialog and views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<File> files = new ArrayList<File>();
				for (String path : mPaths) {
					files.add(ImageTools.saveImgForUpload(path));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						upload(name, idcard, files);
					}
				});
			}
		}).start();
	}

	private void upload(final String name, final String idcard, List<File> files) {
		HttpUtils.RealName(this, name, idcard, files, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				destroyDialog();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("result") == 1) {
						ToastUtil.showText(getBaseContext(), "认证成功");
						SharedPreferanceUtils.putString(getBaseContext(), Constant.NAME, name);
						SharedPreferanceUtils.putString(getBaseContext(), Constant.IDCARD, idcard);
						// 0x111 tells the caller that verification was submitted successfully.
						setResult(0x111);
						finish();
					} else {
						ToastUtil.showText(getBaseContext(), obj.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The reply could not be read, so whether the server accepted the data is
					// unknown. The user is told to check the status later.
					ToastUtil.showText(getBaseContext(), "提交结果未知，请稍后查看认证状态");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				// Other request errors only close the dialog, with no message.
				if (error instanceof ParseError) {
					ToastUtil.showText(IDCertificateAcitvity.this, ((ParseError) error).errorInfo);
				}
			}
		});
	}
}
