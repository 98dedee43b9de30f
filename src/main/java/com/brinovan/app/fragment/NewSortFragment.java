/*
 * Shows a three-page screen (categories, brands, country entries) in a pager whose pages are
 * inflated up front and kept in mList_View. onActivityCreated wires the views with initView and
 * then makes one request with https. A successful response stores data, and converData reshapes
 * it: it builds tabBrands for the brand page and puts a hot group at the front of each first-level
 * category's second-level list. The adapters are then bound. Tapping a first-level category swaps
 * the second-level adapter and the header image. Tab taps and page swipes drive the same highlight
 * state, and grid images open search, brand-detail or web activities.
 */
package com.brinovan.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.LightTextView;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.UI.MyViewpager;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.adapter.BaseAda;
import com.brinovan.app.adapter.SortAda;
import com.brinovan.app.bean.Brand_bean;
import com.brinovan.app.bean.TabCatBean;
import com.brinovan.app.bean.search.Tab_Brand;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener is shared by the three tab labels, the search bar and the six country images,
 * and onClick tells them apart by view id.
 */
public class NewSortFragment extends BaseFragment implements View.OnClickListener{
    /**
     * view is the fragment root. The other three are pager pages inflated in onCreateView and
     * handed to the pager in initView; they have no parent until the pager adds them.
     */
    private View view, mSortView, mBrandView, mCountryView;
    private TextView fragment_sort_tv, fragment_brand_tv, fragment_country_tv;
    private View fragment_sort_view, fragment_brand_view, fragment_country_view;
    private MyViewpager sort_Fragment_viewPager;
    /**
     * Page order here fixes the pager positions used in onPageSelected and onClick: 0 is the sort
     * page, 1 the brand page and 2 the country page.
     */
    private List<View> mList_View = new ArrayList<View>();
    private ListView item__two_sort_list, item_brand_list;
    private MyListView item_one_sort_list;
    private TabCatBean tabCatBean;
    /**
     * Payload of the last successful response. It stays null until onResponse runs, and the
     * first-level click listener indexes into its cate_list.
     */
    private TabCatBean.Data data;
    /**
     * Rebuilt by converData and shown on the brand page; when hot brands exist, their group sits
     * at index 0.
     */
    private List<Tab_Brand> tabBrands = new ArrayList<>();
    //一级分类适配器
    private SortAda mSortAda;
    private LightTextView search_tv_search;
    private RelativeLayout searchLayout;
    /**
     * Country images, looked up in mCountryView; each one starts a product search from onClick.
     */
    private ImageView iv_aozhou,iv_riben,iv_meiguo,iv_hanguo,iv_jianada,iv_ouzhou;

    //头部
    private ImageView itemHeadIv;
    /**
     * url and shareimg belong to the currently selected first-level category and are set by the
     * response and by first-level clicks. The header image reads them at click time, so it always
     * follows the latest selection.
     */
    private String url;
    private String shareimg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Options for the header image: an empty or failing URI falls back to the default drawable.
     * RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and IN_SAMPLE_INT decodes at
     * an integer downsampling factor.
     */
    public DisplayImageOptions banner_options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_img_big) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_img_big) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory() // 设置下载的图片是否缓存在内存中
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
            .build();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so none of these views is attached yet. That matters for the
        // three pages, because the pager's instantiateItem adds them itself.
        view = inflater.inflate(R.layout.fragment_new_sort_layout, null);
        mSortView = inflater.inflate(R.layout.tab_item_sort_layout, null);
        mBrandView = inflater.inflate(R.layout.tab_item_brand_layout, null);
        mCountryView = inflater.inflate(R.layout.tab_item_country_layout, null);

        // The country images live only in mCountryView, so they are wired here rather than in
        // initView. They need no server data, which is why this happens before any request.
        iv_aozhou = (ImageView) mCountryView.findViewById(R.id.iv_aozhou);
        iv_riben = (ImageView) mCountryView.findViewById(R.id.iv_riben);
        iv_meiguo = (ImageView) mCountryView.findViewById(R.id.iv_meiguo);
        iv_hanguo = (ImageView) mCountryView.findViewById(R.id.iv_hanguo);
        iv_jianada = (ImageView) mCountryView.findViewById(R.id.iv_jianada);
        iv_ouzhou = (ImageView) mCountryView.findViewById(R.id.iv_ouzhou);

        iv_aozhou.setOnClickListener(this);
        iv_riben.setOnClickListener(this);
        iv_meiguo.setOnClickListener(this);
        iv_hanguo.setOnClickListener(this);
        iv_jianada.setOnClickListener(this);
        iv_ouzhou.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must run before https, because onResponse writes into the list fields and
        // header image that initView assigns.
        super.onActivityCreated(savedInstanceState);

        //初始化View
        initView();
        //网络请求
        https();
    }

    /**
     * Run once per loaded data. It refills tabBrands and inserts into data's own lists, so a
     * second call on the same data would add the hot category entries again.
     */
    private void converData() {
        // The loop below never checks for null; it calls size() on cate_list, on each category's
        // brand_list, cate_list and hot_cate, and on hot_brand, so the response must supply all of
        // them.
        tabBrands.clear();
        List<TabCatBean.Data.CateList> catelists = data.cate_list;
        //解析二级列表进行转化
        for (int i = 0; i < catelists.size(); i++) {
            Tab_Brand tabBrand = new Tab_Brand();
            //获取一级分类
            TabCatBean.Data.CateList cate = catelists.get(i);
            tabBrand.name = cate.cat_name;
            List<Brand_bean> brandBeas = new ArrayList<>();
            List<TabCatBean.Data.CateList.BrandList> brandList = cate.brand_list;
            for (int a = 0; a < brandList.size(); a++) {
                Brand_bean tempBrand = new Brand_bean();
                TabCatBean.Data.CateList.BrandList brandlist = brandList.get(a);
                tempBrand.brand_id = brandlist.brand_id;
                tempBrand.brand_logo = brandlist.brand_logo;
                tempBrand.brand_name = brandlist.brand_name;
                brandBeas.add(tempBrand);
            }
            tabBrand.brand_beens = brandBeas;
            // Categories with no brands are left off the brand page. For example, with three
            // categories where one has no brands, only two category groups are added here.
            if (brandList.size() > 0) {
                tabBrands.add(tabBrand);
            }
            //将热门分类转换为二级分类
            List<TabCatBean.Data.CateList.CateTwoList> cateTwo = cate.cate_list;
            List<TabCatBean.Data.CateList.HotCate> hotCates = catelists.get(i).hot_cate;
            // Synthetic second-level group with a fixed label; its entries copy only cat_id,
            // cat_name and img_url from each hot_cate item.
            TabCatBean.Data.CateList.CateTwoList cateTwoList = new TabCatBean.Data.CateList.CateTwoList();
            cateTwoList.cat_name = "热门分类";
            List<TabCatBean.Data.CateList.CateTwoList.CateThreeList> temcateTreeLists = new ArrayList<>();
            for (int j = 0; j < hotCates.size(); j++) {
                TabCatBean.Data.CateList.HotCate tempHotCate = hotCates.get(j);
                TabCatBean.Data.CateList.CateTwoList.CateThreeList temCateThree = new TabCatBean.Data.CateList.CateTwoList.CateThreeList();
                temCateThree.cat_id = tempHotCate.cat_id;
                temCateThree.cat_name = tempHotCate.cat_name;
                temCateThree.img_url = tempHotCate.img_url;
                temcateTreeLists.add(temCateThree);
            }
            cateTwoList.cate_list = temcateTreeLists;
            //插入到原数据中
            if (hotCates.size() > 0) {
                cateTwo.add(0, cateTwoList);

            }
        }
        //转换hotBrand
        List<TabCatBean.Data.HotBrand> hotBrands = data.hot_brand;
        List<Brand_bean> tempBeans = new ArrayList<>();
        Tab_Brand tabBrand = new Tab_Brand();
        tabBrand.name = "热门品牌";
        for (int b = 0; b < hotBrands.size(); b++) {
            Brand_bean brand_bean = new Brand_bean();
            TabCatBean.Data.HotBrand hotbrand = hotBrands.get(b);
            brand_bean.brand_id = hotbrand.brand_id;
            brand_bean.brand_logo = hotbrand.brand_logo;
            brand_bean.brand_name = hotbrand.brand_name;
            tempBeans.add(brand_bean);
        }
        tabBrand.brand_beens = tempBeans;
        // With no hot brands the group is dropped, and tabBrands then holds only the per-category
        // groups.
        if (tempBeans.size() > 0) {
            tabBrands.add(0, tabBrand);
        }

    }


    //网络请求数据
    private void https() {
        //请求分类接口
        HttpUtils.get_sorts(getActivity(), new Response.Listener<TabCatBean>() {
            @Override
            public void onResponse(TabCatBean response) {
                // Only result 1 is treated as success. Any other value, and also a network error
                // (whose listener does nothing), leaves every list empty and the header blank.
                if (response.result == 1) {
                    data = response.data;
                    //对数据进行转化[在二级目录中新增热门分类].cat_id,cat_name,img_url
                    converData();
                    //品牌列表适配器
                    BrandItemAdapter brandAda = new BrandItemAdapter(getActivity());
                    item_brand_list.setAdapter(brandAda);
                    brandAda.setGroup(tabBrands);


                    //获取到一级列表数据
                    mSortAda = new SortAda(getActivity(), data.cate_list);
                    //设置一级列表适配器
                    item_one_sort_list.setAdapter(mSortAda);
                    mSortAda.setGroup(data.cate_list);
                    //二级列表适配器
                    SecondItmeAdapter secondItemAda = new SecondItmeAdapter(getActivity());
                    item__two_sort_list.setAdapter(secondItemAda);
                    // The second-level list starts on category 0, whose list now begins with its
                    // hot group if it has one. Every get(0) here needs cate_list to be non-empty.
                    secondItemAda.setGroup(data.cate_list.get(0).cate_list);

                    //显示头部图片
                    url = data.cate_list.get(0).url;
                    shareimg = data.cate_list.get(0).img_url;
                    BrinovanApplication.imageLoader.displayImage(data.cate_list.get(0).img_url, itemHeadIv, banner_options);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void initView() {

        // Tab labels and their indicator views come from the root view; the indicators are shown
        // or hidden to mark the active tab.
        fragment_sort_tv = (TextView) view.findViewById(R.id.fragment_sort_tv);
        fragment_brand_tv = (TextView) view.findViewById(R.id.fragment_brand_tv);
        fragment_country_tv = (TextView) view.findViewById(R.id.fragment_country_tv);
        fragment_sort_view = view.findViewById(R.id.fragment_sort_view);
        fragment_brand_view = view.findViewById(R.id.fragment_brand_view);
        fragment_country_view = view.findViewById(R.id.fragment_country_view);
        fragment_sort_tv.setOnClickListener(this);
        fragment_brand_tv.setOnClickListener(this);
        fragment_country_tv.setOnClickListener(this);

        search_tv_search = (LightTextView) view.findViewById(R.id.search_tv_search);
        searchLayout = (RelativeLayout) view.findViewById(R.id.layout_search);
        searchLayout.setOnClickListener(this);


        sort_Fragment_viewPager = (MyViewpager) view.findViewById(R.id.sort_Fragment_viewPager);
        // mList_View is a field that outlives the view, so clearing it first keeps exactly three
        // pages if initView runs again on a recreated view.
        mList_View.clear();
        mList_View.add(mSortView);
        mList_View.add(mBrandView);
        mList_View.add(mCountryView);

        item_one_sort_list = (MyListView) mSortView.findViewById(R.id.item_one_sort_list);
        item_brand_list = (ListView) mBrandView.findViewById(R.id.item_brand_list);

        // One header view is made here and attached to the second-level list; its image is
        // reloaded on every category change rather than recreated.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.item_head_imageview, null);
        itemHeadIv = (ImageView) headView.findViewById(R.id.head_sort_iv);
        itemHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("key_share_image_url", shareimg);
                // The intent is built every time but only started when a category has supplied a
                // non-empty url.
                if (!TextUtils.isEmpty(url)) {
                    mActivity.startActivity(intent);
                }
            }
        });

        item__two_sort_list = (ListView) mSortView.findViewById(R.id.item__two_sort_list);
        // The header is added here, and the adapter is only set later in onResponse; on older
        // ListView versions a header had to be added before setAdapter.
        item__two_sort_list.addHeaderView(headView);

        // With three pages and a limit of three, every page stays attached to the pager, so
        // destroyItem does not run in ordinary paging.
        sort_Fragment_viewPager.setOffscreenPageLimit(3);
        fragment_sort_tv.setOnClickListener(this);
        fragment_brand_tv.setOnClickListener(this);
        fragment_country_tv.setOnClickListener(this);
        // The page views themselves act as the pager's keys: instantiateItem returns the view it
        // adds, and isViewFromObject compares by identity.
        PagerAdapter pageAda = new PagerAdapter() {
            @Override
            public int getCount() {
                return mList_View.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                //增加到viewpager
                container.addView(mList_View.get(position), 0);
                return mList_View.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mList_View.get(position));
            }
        };
        sort_Fragment_viewPager.setAdapter(pageAda);
        sort_Fragment_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    fragment_brand_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    fragment_sort_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));
                    fragment_country_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    fragment_sort_view.setVisibility(View.VISIBLE);
                    fragment_brand_view.setVisibility(View.GONE);
                    fragment_country_view.setVisibility(View.GONE);
                } else if (position == 1) {
                    fragment_sort_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    fragment_brand_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));
                    fragment_country_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    fragment_brand_view.setVisibility(View.VISIBLE);
                    fragment_sort_view.setVisibility(View.GONE);
                    fragment_country_view.setVisibility(View.GONE);
                } else if (position == 2) {
                    fragment_country_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));
                    fragment_sort_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    fragment_brand_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    fragment_brand_view.setVisibility(View.GONE);
                    fragment_sort_view.setVisibility(View.GONE);
                    fragment_country_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //事件点击
        item_one_sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //减去头部数量得到真实位置
                int headerCount = ((ListView) adapterView).getHeaderViewsCount();
                int realPostion = position - headerCount;
                //防止索引越界
                if (realPostion >= 0 && realPostion < mSortAda.getCount()) {
                    TabCatBean.Data.CateList data_sort = data.cate_list.get(realPostion);
                    //只标记当前点击项为选中
                    for (int i = 0; i < data.cate_list.size(); i++) {
                        if (i == realPostion) {
                            mSortAda.getIsClicked().put(i, true);
                        } else {
                            mSortAda.getIsClicked().put(i, false);
                        }
                    }
                    //更新适配器
                    mSortAda.setGroup(data.cate_list);

                    //将二级列表适配器进行刷新
                    SecondItmeAdapter secondItmeAdapter = new SecondItmeAdapter(getActivity());
                    item__two_sort_list.setAdapter(secondItmeAdapter);
                    secondItmeAdapter.setGroup(data_sort.cate_list);

                    //显示头部图片
                    url = data_sort.url;
                    shareimg = data_sort.img_url;
                    BrinovanApplication.imageLoader.displayImage(data_sort.img_url, itemHeadIv, banner_options);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Tab cases set the label colours and indicators and then move the pager; the search case
        // opens the search screen; the six country cases start a product search.
        switch (v.getId()) {
            case R.id.fragment_sort_tv:
                fragment_brand_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                fragment_country_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                fragment_sort_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));

                fragment_sort_view.setVisibility(View.VISIBLE);
                fragment_brand_view.setVisibility(View.GONE);
                fragment_country_view.setVisibility(View.GONE);
                sort_Fragment_viewPager.setCurrentItem(0);
                break;
            case R.id.fragment_brand_tv:
                fragment_sort_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                fragment_country_tv.setTextColor(getResources().getColor(R.color.table_bar_background));

                fragment_brand_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));

                fragment_brand_view.setVisibility(View.VISIBLE);
                fragment_sort_view.setVisibility(View.GONE);
                fragment_country_view.setVisibility(View.GONE);
                sort_Fragment_viewPager.setCurrentItem(1);
                break;
            case R.id.fragment_country_tv:
                fragment_brand_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                fragment_sort_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                fragment_country_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));

                fragment_brand_view.setVisibility(View.GONE);
                fragment_sort_view.setVisibility(View.GONE);
                fragment_country_view.setVisibility(View.VISIBLE);
                sort_Fragment_viewPager.setCurrentItem(2);
                break;
            case R.id.layout_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            // The six country cases differ only in country_type and cate_name. Each one also sends
            // isCountry "1" and searchType 4, the same searchType that third-level category taps
            // send.
            case R.id.iv_aozhou:
                Intent intent5 = new Intent(getActivity(), SearchGoodListActivity.class);
                intent5.putExtra("country_type","5");
                intent5.putExtra("isCountry","1");
                intent5.putExtra("cate_name","澳洲馆");
                intent5.putExtra("searchType",4);
                getActivity().startActivity(intent5);
                break;
            case R.id.iv_riben:
                Intent intents = new Intent(getActivity(), SearchGoodListActivity.class);
                intents.putExtra("country_type","1");
                intents.putExtra("isCountry","1");
                intents.putExtra("cate_name","日本馆");
                intents.putExtra("searchType",4);
                getActivity().startActivity(intents);
                break;
            case R.id.iv_meiguo:
                Intent intent3 = new Intent(getActivity(), SearchGoodListActivity.class);
                intent3.putExtra("country_type","3");
                intent3.putExtra("isCountry","1");
                intent3.putExtra("cate_name","美国馆");
                intent3.putExtra("searchType",4);
                getActivity().startActivity(intent3);
                break;
            case R.id.iv_hanguo:
                Intent intent2 = new Intent(getActivity(), SearchGoodListActivity.class);
                intent2.putExtra("country_type","2");
                intent2.putExtra("isCountry","1");
                intent2.putExtra("cate_name","韩国馆");
                intent2.putExtra("searchType",4);
                getActivity().startActivity(intent2);
                break;
            case R.id.iv_jianada:
                Intent intent6 = new Intent(getActivity(), SearchGoodListActivity.class);
                intent6.putExtra("country_type","6");
                intent6.putExtra("isCountry","1");
                intent6.putExtra("cate_name","加拿大馆");
                intent6.putExtra("searchType",4);
                getActivity().startActivity(intent6);
                break;
            case R.id.iv_ouzhou:
                Intent intent4 = new Intent(getActivity(), SearchGoodListActivity.class);
                intent4.putExtra("country_type","4");
                intent4.putExtra("isCountry","1");
                intent4.putExtra("cate_name","欧洲馆");
                intent4.putExtra("searchType",4);
                getActivity().startActivity(intent4);
                break;
        }

    }

    //分类适配器
    private class SecondItmeAdapter extends BaseAda<TabCatBean.Data.CateList.CateTwoList> {

        public SecondItmeAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindItemView(int i, View convertView, ViewGroup parent) {

            //解析List中的cate_list，只建立一个parnent的view
            View itemView = View.inflate(getActivity(), R.layout.item_secondsort, null);
            TextView tv_header = (TextView) itemView.findViewById(R.id.header_secondsort_tv_name);
            tv_header.setText(getItem(i).cat_name);
            tv_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            MyGridView atormGridview = (MyGridView) itemView.findViewById(R.id.secondsort_gv);
            atormGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            HideAdapter hideAdapter = new HideAdapter(getActivity());
            atormGridview.setAdapter(hideAdapter);
            hideAdapter.setGroup(getItem(i).cate_list);

            return itemView;
        }

    }

    //按照品牌的分类
    private class BrandItemAdapter extends BaseAda<Tab_Brand> {

        public BrandItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindItemView(int position, View convertView, ViewGroup parent) {
            //解析List中的cate_list，只建立一个parnent的view
            View itemView = View.inflate(getActivity(), R.layout.item_secondsort, null);
            TextView tv_header = (TextView) itemView.findViewById(R.id.header_secondsort_tv_name);
            tv_header.setText(getItem(position).name);

            MyGridView atormGridview = (MyGridView) itemView.findViewById(R.id.secondsort_gv);
            atormGridview.setNumColumns(4);
            atormGridview.setHorizontalSpacing(8);
            atormGridview.setVerticalSpacing(20);
            BrandAdapter brandAda = new BrandAdapter(getActivity());
            atormGridview.setAdapter(brandAda);
            brandAda.setGroup(getItem(position).brand_beens);

            return itemView;
        }
    }

    //按照品牌/热门的分类
    private class BrandAdapter extends BaseAda<Brand_bean> {
        @Override
        public View bindItemView(final int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_brand_layout, null);
            ImageView third_sort_iv = (ImageView) view.findViewById(R.id.third_sort_iv);
            BrinovanApplication.imageLoader.displayImage(getItem(position).brand_logo, third_sort_iv,
                    BrinovanApplication.options);
            third_sort_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Brand_bean brand_bean = getItem(position);
                    Intent intent = new Intent(mContext, BrandDetailActivity.class);
                    intent.putExtra(Constant.CATE_NAME,brand_bean.brand_name);
                    intent.putExtra("keyword", brand_bean.brand_id);
                    mContext.startActivity(intent);
                }
            });
            return view;
        }

        public BrandAdapter(Context context) {
            super(context);
        }
    }

    //[对于所有分类]
    private class HideAdapter extends BaseAda<TabCatBean.Data.CateList.CateTwoList.CateThreeList> {

        public HideAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindItemView(final int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_third_sort_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.third_sort_tv);
            final ImageView third_sort_iv = (ImageView) view.findViewById(R.id.third_sort_iv);
            BrinovanApplication.imageLoader.displayImage(getItem(position).img_url, third_sort_iv,
                    BrinovanApplication.options);
            tv.setText(getItem(position).cat_name);
            third_sort_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行跳转
                    TabCatBean.Data.CateList.CateTwoList.CateThreeList cateThreeList = getItem(position);
                    Intent intent = new Intent(mContext, SearchGoodListActivity.class);
                    intent.putExtra(Constant.CATE_NAME, cateThreeList.cat_name);
                    intent.putExtra("keyword", cateThreeList.cat_id);
                    intent.putExtra("searchType", 4);
                    intent.putExtra("wms_id", cateThreeList.wms_id);
                    mContext.startActivity(intent);
                }
            });
            return view;
        }
    }
}
