/*
 * Shows hot brands as pages of a ViewPager with a dot indicator; each page is a three-column grid
 * of up to six brands. setHotBrandList runs a fixed sequence: parseData splits the list into
 * per-page sublists, initViewPager builds one grid and adapter for each sublist, and initData
 * installs those grids in the pager and resets page tracking. A tap in any grid opens the brand
 * detail screen, finding the brand through the adapter of the page the pager reports as current.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.UI.viewpagerindicator.CirclePageIndicator;
import com.brinovan.app.bean.HotBean;
import com.brinovan.app.homeadapter.HotBrandAdapter;
import com.brinovan.app.utils.DensityUtil;
import com.brinovan.app.youkas.activity.BrandDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HotBrandPanel extends LinearLayout implements AdapterView.OnItemClickListener{

    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Prebuilt grid views, one per page, handed to ViewPagerAdapter and rebuilt on every
     * setHotBrandList.
     */
    private List<View> pageViews;
    private Context context;

    /**
     * Adapters kept in the same order as pageViews, so index current finds the grid shown on
     * screen.
     */
    private List<HotBrandAdapter> brandAdapterList;
    /**
     * One sublist per page, filled by parseData; it must be filled before initViewPager reads it.
     */
    private List<List<HotBean.Data.HotBrand>> brandLists = new ArrayList<List<HotBean.Data.HotBrand>>();
    /**
     * With the three columns set in initViewPager this gives two rows per page.
     */
    private int pageSize = 6;//每页6个item
    /**
     * Index of the selected page, kept up to date by the listener registered in initData.
     */
    private int current;
    private List<HotBean.Data.HotBrand> hotBrandList;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public HotBrandPanel(Context context) {
        super(context);
        initView(context);
    }

    public HotBrandPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotBrandPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        View view = View.inflate(context,R.layout.panel_hot_brand, this);

        viewPager = (ViewPager)view.findViewById(R.id.pager);
        // No pages until data arrives, so the pager starts empty.
        viewPagerAdapter = new ViewPagerAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
        circlePageIndicator=(CirclePageIndicator) view.findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initViewPager(){
        pageViews = new ArrayList<View>();
        brandAdapterList = new ArrayList<HotBrandAdapter>();
        brandAdapterList.clear();
        for(int i=0;i<brandLists.size();i++){
            MyGridView gridView = new MyGridView(context);
            HotBrandAdapter adapter = new HotBrandAdapter(context,R.layout.item_hot_brand);
            adapter.setList(brandLists.get(i));
            gridView.setAdapter(adapter);
            brandAdapterList.add(adapter);
            // Every grid shares this panel as its listener; onItemClick tells them apart only
            // through current.
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(3);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(DensityUtil.dip2px(context,6));
            gridView.setVerticalSpacing(DensityUtil.dip2px(context,6));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(0x00000000));
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);//把组装好的页面放在集合里面
        }
    }


    private void initData(){
        // Calling setAdapter again makes the pager rebuild its pages from the new views;
        // notifyDataSetChanged alone would not, since getItemPosition reports existing pages as
        // unchanged. The indicator is then bound again to follow the reset pager.
        viewPagerAdapter.setPageViews(pageViews);
        viewPager.setAdapter(viewPagerAdapter);
        circlePageIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        current = 0;
        // Removes the listener from an earlier call, so after repeated setHotBrandList calls only
        // one listener updates current.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                current = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes the tapped grid is the current page; position is the index inside that page's
        // slice of at most six brands.
        HotBean.Data.HotBrand hotBrand = brandAdapterList.get(current).getItem(position);
        Intent intent = new Intent(context,BrandDetailActivity.class);
        intent.putExtra(Constant.CATE_NAME, hotBrand.brand_name);
        intent.putExtra("keyword", hotBrand.brand_id);
        context.startActivity(intent);
    }


    /**
     * Static, so it holds only the view list and no reference to the panel.
     */
    private static class ViewPagerAdapter extends PagerAdapter{
        //界面索引集合
        private List<View> pageViews;

        public ViewPagerAdapter(List<View> pageViews){
            this.pageViews = pageViews;
        }

        public List<View> getPageViews() {
            return pageViews;
        }

        public void setPageViews(List<View> pageViews) {
            this.pageViews = pageViews;
        }
        //获取界面数目
        @Override
        public int getCount() {
            return pageViews==null?0:pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default returns POSITION_UNCHANGED.
            return super.getItemPosition(object);
        }

        /**
         * Removes the page view passed as the key, so it works even after pageViews was replaced.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager)arg0).removeView((View) arg2);
        }

        @Override
        public Object instantiateItem(View arg0, int arg1){
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            // Returns the view itself as the page key, which matches the identity test in
            // isViewFromObject.
            return pageViews.get(arg1);
        }
    }

    private void parseData(){
        int pageCount;
        // Ceiling division: 14 brands give 14 % 6 = 2, so 14 / 6 + 1 = 3 pages; 12 give exactly 2;
        // an empty list gives 0. hotBrandList must be non-null here.
        if(hotBrandList.size()%pageSize==0){
            pageCount = hotBrandList.size()/pageSize;
        }else{
            pageCount = hotBrandList.size()/pageSize+1;
        }
        // Cleared first so that a new list replaces the previous pages instead of adding to them.
        brandLists.clear();
        for(int i=0;i<pageCount;i++){
            brandLists.add(getData(i));
        }
    }

    private List<HotBean.Data.HotBrand> getData(int page){
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        // Clamps the last page, e.g. page 2 of 14 brands: start 12, end 18 cut to 14, so 2 items.
        if(endIndex>hotBrandList.size())
            endIndex = hotBrandList.size();
        List<HotBean.Data.HotBrand> list = new ArrayList<HotBean.Data.HotBrand>();
        // Copies the range into a new list, so the page does not remain a view backed by
        // hotBrandList.
        list.addAll(hotBrandList.subList(startIndex,endIndex));
        return list;
    }

    public List<HotBean.Data.HotBrand> getHotBrandList() {
        return hotBrandList;
    }

    public void setHotBrandList(List<HotBean.Data.HotBrand> hotBrandList) {
        // The three calls must run in this order, since each one reads what the previous one
        // built.
        this.hotBrandList = hotBrandList;
        parseData();
        initViewPager();
        initData();
    }
}
