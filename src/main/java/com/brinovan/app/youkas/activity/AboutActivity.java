/*
 * About screen that shows the app's version name and has a back button and a hidden trigger. Five
 * spaced taps on the logo request a test goods item through HttpUtils.getTestGoods and, when the
 * result is 1, open GoodsDetailActivity with its goods id. loading and destroyDialog bracket the
 * request on both the success and the error path.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.TestGoodResultbean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	private int count;
	private long lastTime;
	private String versionStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.title)).setText("关于洋货栈");
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.version_tv)).setText(getVersionName());
		findViewById(R.id.logo).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here means that coming back to this screen, for example from the opened detail
		// page, needs five new taps.
		count=0;
	}

	public String getVersionName() {

		PackageInfo info = null;

		PackageManager manager = this.getPackageManager();

		try {

			info = manager.getPackageInfo(this.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}

		String versionName = info.versionName;

		versionStr = "版本:V" + versionName;

		return versionStr;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.logo:
            // A tap within 200 ms of the last counted tap resets count to 0 without moving
            // lastTime; slower taps count. Taps at 0, 300, 600, 900 and 1200 ms reach 5 and send
            // the request; once there, each further slow tap sends it again.
            if(System.currentTimeMillis()-lastTime<=200&&lastTime!=0){
            	count=0;
            }else{
            	lastTime = System.currentTimeMillis();   
                count++;   
            }
            if(count>=5){
            	requestTestGood();
            }
            break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void requestTestGood(){
		loading();
		HttpUtils.getTestGoods(this, new Response.Listener<TestGoodResultbean>() {

			@Override
			public void onResponse(TestGoodResultbean bean) {
				destroyDialog();
				if(bean.getResult()==1){
					TestGoodResultbean.TestGood good = bean.data;
					Intent intent = new Intent(AboutActivity.this,GoodsDetailActivity.class);
					intent.putExtra(Constant.GOODS_ID, good.goods_id);
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
			}
		});
	}
}
