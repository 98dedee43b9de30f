/*
 * Shows the outcome of a refund request: five string extras ("sn", "time", "type", "amount",
 * "state") set by After_Sales_Back_Money_Activity are copied into text views. Both the back arrow
 * and the confirm button just finish the screen, which returns control to the refund page.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinovan.app.R;

//退款成功页面
public class After_Sales_Success_Activity extends BaseActivity implements View.OnClickListener {

	private TextView mTxt_sn,mTxt_time,mTxt_type,mTxt_amount,mTxt_state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_success);
		findViewById(R.id.back).setOnClickListener(this);
		
		initView();
	}
	
	private void initView(){
		mTxt_sn=(TextView)findViewById(R.id.backSuccess_txt_sn);
		mTxt_time=(TextView)findViewById(R.id.backSuccess_txt_time);
		mTxt_type=(TextView)findViewById(R.id.backSuccess_txt_type);
		mTxt_amount=(TextView)findViewById(R.id.backSuccess_txt_amount);
		mTxt_state=(TextView)findViewById(R.id.backSuccess_txt_state);
		
		Intent mIntent=getIntent();
		// An extra that is missing gives null, and the TextView then shows nothing for that field.
		mTxt_sn.setText(mIntent.getStringExtra("sn"));
		mTxt_time.setText(mIntent.getStringExtra("time"));
		mTxt_type.setText(mIntent.getStringExtra("type"));
		mTxt_amount.setText(mIntent.getStringExtra("amount"));
		mTxt_state.setText(mIntent.getStringExtra("state"));
		findViewById(R.id.backSuccess_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// Falls through so the back arrow and the confirm button behave the same.
		case R.id.backSuccess_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
