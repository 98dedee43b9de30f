/*
 * Shows the image URLs passed in the launching intent as a swipeable full-screen gallery with a
 * "current/total" indicator. The URL list is shared by the adapter, which builds one ImageView per
 * page on demand, and by the page listener, which keeps the indicator in step. Tapping any picture
 * closes the screen.
 */
package com.brinovan.app.youkas.activity.goodsdetail;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：Constant.GOODSPIC_URLS 中的图片逐页显示，点击图片关闭
 */
public class GoodsPicViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pic_viewpager);
        ArrayList<String> extra = getIntent().getStringArrayListExtra(Constant.GOODSPIC_URLS);
        // A missing extra becomes an empty list, so getCount returns 0 and the pager shows no
        // pages instead of failing on a null list.
        final List<String> urls = extra == null ? new ArrayList<String>() : extra;
        final TextView indexTv = (TextView) findViewById(R.id.goods_pic_index);
        ViewPager pager = (ViewPager) findViewById(R.id.goods_pic_viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's key is the ImageView that instantiateItem returns, so a view belongs
                // to a page only if it is that same object.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // ViewPager creates pages only around the current one and drops the others through
                // destroyItem, so a page's image is loaded again each time it comes back.
                ImageView iv = new ImageView(GoodsPicViewPagerActivity.this);
                BrinovanApplication.imageLoader.displayImage(urls.get(position), iv, BrinovanApplication.options);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so with 5 URLs the third page shows "3/5".
                indexTv.setText((position + 1) + "/" + urls.size());
            }
        });
        // onPageSelected does not fire for the first page shown, so the text starts here; with no
        // URLs it is left blank rather than showing "1/0".
        indexTv.setText(urls.isEmpty() ? "" : "1/" + urls.size());
    }
}
