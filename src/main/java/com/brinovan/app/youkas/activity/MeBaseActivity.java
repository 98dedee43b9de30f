/*
 * Base for the member-center screens. It inflates a shared layout with a title and a back button,
 * then places the view returned by the subclass into a frame container. After that it calls the
 * initData hook.
 */
package com.brinovan.app.youkas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.utils.MyUtils;

public abstract class MeBaseActivity extends BaseActivity {

	private TextView mTvTitle;
	private FrameLayout mContainer;

	protected MyUtils utilInstance;//声明工具类一个实例
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_member_center);
		utilInstance = MyUtils.getInstance();
		initBaseView();
		// initData runs after the content view has been added, so overrides can use views created
		// in initContentView.
		initData();
	}

	private void initBaseView() {
		mContainer = (FrameLayout) findViewById(R.id.base_fl_container);
		mTvTitle = (TextView) findViewById(R.id.base_tv_title);
		findViewById(R.id.base_ib_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// initContentView runs inside super.onCreate, before any code a subclass places after that
		// call.
		mContainer.addView(initContentView());
	}

	protected void setTitle(String title) {
		mTvTitle.setText(title);
	}

	protected void initData() {
		
	}

	protected abstract View initContentView();
}
