/*
 * Hosts a `HotFragment` for one category. The category id and name come from the intent extras
 * `catId` and `catName`. The name becomes the title only when it is non-empty. The id is handed to
 * the fragment as the argument `key_cat_id`, even when it is null.
 */
package com.brinovan.app.youkas.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.fragment.HotFragment;

public class HotActivity extends BaseActivity implements View.OnClickListener {

    private HotFragment hotFragment;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hot);
        findViewById(R.id.back).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title);


        String catId = getIntent().getStringExtra("catId");
        String catName = getIntent().getStringExtra("catName");

        if (!TextUtils.isEmpty(catName)) {
            titleTv.setText(catName);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hotFragment = new HotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_cat_id", catId);

        hotFragment.setArguments(bundle);
        // `replace` swaps out whatever fragment already sits in the container. Arguments are set
        // before the commit so the fragment can read them when it starts.
        fragmentTransaction.replace(R.id.container, hotFragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
