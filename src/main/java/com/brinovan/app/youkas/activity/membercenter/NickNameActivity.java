/*
 * Shows the nickname screen by setting its title and inflating layout_nickname, with no behaviour
 * of its own.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.view.View;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.MeBaseActivity;

/**
 * 昵称
 */
public class NickNameActivity extends MeBaseActivity {

    @Override
    protected View initContentView() {
        setTitle("昵称");
        View mRootView = View.inflate(this, R.layout.layout_nickname, null);

        return mRootView;
    }

}
