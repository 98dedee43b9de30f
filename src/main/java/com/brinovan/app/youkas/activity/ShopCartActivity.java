/*
 * Hosts a ShopcartFragment in R.id.layout with argument type 1 and registers itself with
 * BrinovanApplication through addActivity. Results from activities it starts are routed by result
 * code alone: 272 or 274 makes the fragment reload through Update_Data, whatever the request code.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.fragment.ShopcartFragment;

public class ShopCartActivity extends FragmentActivity {
	private ShopcartFragment shopcarFragment; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart);
		shopcarFragment = new ShopcartFragment();
		Bundle arg = new Bundle();
		arg.putInt("type", 1);
		shopcarFragment.setArguments(arg);
		BrinovanApplication.getsInstance().addActivity(this);
		getSupportFragmentManager().beginTransaction().add(R.id.layout, shopcarFragment).commit();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
		case 272:
		case 274:
			shopcarFragment.Update_Data();
			break;
		default:
			break;
		}
    }
}
