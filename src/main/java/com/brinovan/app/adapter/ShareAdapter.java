/*
 * Binds each share target into a row, showing its icon resource and its name.
 */
package com.brinovan.app.adapter;

import android.content.Context;

import com.brinovan.app.R;
import com.brinovan.app.bean.ShareData;

public class ShareAdapter extends CommonAdapter<ShareData> {
    public ShareAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ShareData item) {
        helper.setImageResource(R.id.share_image,item.resId);
        helper.setText(R.id.share_name,item.name);
    }
}
