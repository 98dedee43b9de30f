/*
 * Shows a banner carousel of home-page ads in a ViewPager with a dot indicator, moving forward
 * every two seconds and opening a screen chosen by each ad's type when tapped. setAdList hands the
 * list to the inner adapter, which rebuilds all pages, and then starts the timer. The timer is a
 * loop: startAutoScroll posts a delayed step, the step moves one page forward and sends message 0,
 * and the handler answers that message by calling startAutoScroll again. The adapter, the timer
 * step and the click handlers all read the shared adList field.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.viewpagerindicator.CirclePageIndicator;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.utils.DensityUtil;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.FlashSaleActivity;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.YHQActivity;

import java.util.List;

//首页广告伦播
public class AdAutoScrollPanel extends RelativeLayout {
    private ViewPager adViewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Shared by the adapter, the scroll step and the click handlers; a null or empty list means no
     * pages and no scrolling.
     */
    private List<HomeBean.Data.TopAds> adList;
    private BannerAdapter adapter;
    private Context context;
    /**
     * Page height in dp, converted to pixels for each page in instantiateItem; a change through
     * setAdHeight only reaches pages created after it.
     */
    private int adHeight = 169;
    /**
     * The same default picture is shown while loading, for an empty URI and on failure; RGB_565
     * and memory plus disk caching apply to every banner.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_img_big)
            .showImageForEmptyUri(R.drawable.default_img_big)
            .showImageOnFail(R.drawable.default_img_big)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the panel; it ignores msg.what, so any message it receives restarts the
     * two-second timer.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startAutoScroll();

        }
    };

    public AdAutoScrollPanel(Context context) {
        super(context);
        initView(context);
    }

    public AdAutoScrollPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdAutoScrollPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setAdList(List<HomeBean.Data.TopAds> adList) {
        this.adList = adList;
        adapter.notifyDataSetChanged();
        // Restarts the timer so scrolling follows the new list; with a null or empty list nothing
        // is scheduled.
        startAutoScroll();
    }

    private void initView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.panel_ad_auto_scroll, this);
        adViewPager = (ViewPager) view.findViewById(R.id.pager);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // The adapter is attached before any list exists, so the pager has zero pages until
        // setAdList is called.
        adapter = new BannerAdapter();
        adViewPager.setAdapter(adapter);
        circlePageIndicator.setViewPager(adViewPager);
    }

    private void startAutoScroll(){
        if(!Util.isEmpty(adList)){
            // Clears any queued message 0 before posting, so a restart does not leave an earlier
            // rescheduling message waiting.
            stopAutoScroll();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after the delay because adList may have been replaced by a
                    // null or empty list meanwhile; this also keeps the modulo below from dividing
                    // by zero.
                    if (Util.isEmpty(adList)) {
                        return;
                    }
                    // Wraps from the last page to the first, e.g. with 3 ads at item 2: (2 + 1) %
                    // 3 = 0.
                    adViewPager.setCurrentItem((adViewPager.getCurrentItem() + 1) % adList.size());
                    // Message 0 reaches handleMessage, which calls startAutoScroll and schedules
                    // the next step, giving one page every 2000 ms.
                    handler.sendEmptyMessage(0);
                }
            },2000);
        }
    }

    /**
     * Removes only messages whose what is 0 from this handler.
     */
    public void stopAutoScroll(){
        handler.removeMessages(0);
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    private class BannerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return adList!=null?adList.size():0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so the notifyDataSetChanged in setAdList destroys and
            // recreates all pages with the new images instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a new ImageView, full width and adHeight tall, with FIT_XY so the
            // picture fills it without keeping its aspect ratio.
            ImageView image = new ImageView(context);
            int height=DensityUtil.dip2px(context,adHeight);
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(params);
            // Loads the ad's img URL through the application-wide image loader with the options
            // above.
            BrinovanApplication.imageLoader.displayImage(adList.get(position).img,image,options);
            container.addView(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads adList when the tap happens, not when the page was built.
                    HomeBean.Data.TopAds ad = adList.get(position);
                    // Dispatches on the type string; calling equals on the constant means a null
                    // type matches nothing, and any type other than 1 to 6 makes the tap do
                    // nothing.
                    if("1".equals(ad.type)){ //限时抢购
                        Intent intent = new Intent(context,FlashSaleActivity.class);
                        context.startActivity(intent);
                    }else if("2".equals(ad.type)){//搜搜分类第一级(入商品列表)

                        // Types 2 and 5 both open the goods list: type 2 sends an empty keyword
                        // with searchType 5, type 5 sends ad.ext with searchType 4.
                        Intent intent = new Intent(context,SearchGoodListActivity.class);
                        intent.putExtra(Constant.CATE_NAME, ad.title);
                        intent.putExtra("keyword", "");
                        intent.putExtra("searchType", 5);
                        context.startActivity(intent);
                    }else if("3".equals(ad.type)){//urlh5页面
                        // A type 3 ad without a URL ignores the tap.
                        if(!TextUtils.isEmpty(ad.url)){
                            LogUtils.i("wang","banner_url"+ad.url);
                            Intent intent = new Intent(context,WebViewActivity.class);
                            intent.putExtra("url", ad.url);
                            intent.putExtra("key_share_image_url",ad.share_img);
                            intent.putExtra("key_share_title",ad.share_title);
                            context.startActivity(intent);
                        }
                    }else if("4".equals(ad.type)){//品牌活动列表
                        // The brand name is sent as the category name and ad.ext as the keyword.
                        Intent intent = new Intent(context,BrandDetailActivity.class);
                        intent.putExtra(Constant.CATE_NAME, ad.brand_name);
                        intent.putExtra("keyword", ad.ext);
                        context.startActivity(intent);
                    }else if("5".equals(ad.type)){ //分类（商品列表）
                        Intent intent = new Intent(context,SearchGoodListActivity.class);
                        intent.putExtra(Constant.CATE_NAME, ad.title);
                        intent.putExtra("keyword", ad.ext);
                        intent.putExtra("searchType", 4);
                        context.startActivity(intent);

                    }else if("6".equals(ad.type)){ //优惠券
                        Intent intent = new Intent(context,YHQActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            return image;
        }
    }

}
