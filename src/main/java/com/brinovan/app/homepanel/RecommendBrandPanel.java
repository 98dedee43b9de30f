/*
 * Adds a recommended brand list to a titled home section. The base constructor calls
 * initContentView, which sets the fixed title texts and fills the content container with a list,
 * and setBrand_list later feeds that list's adapter. No click listener is set on the list in this
 * class.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.brinovan.app.R;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.homeadapter.RecommendBrandAdapter;
import com.brinovan.app.utils.DensityUtil;

import java.util.List;

//推荐品牌
public class RecommendBrandPanel extends BaseHomePanel {

    /**
     * Assigned in initContentView during the base constructor; these fields have no initializers,
     * so the assignments survive the subclass's own field initialization.
     */
    private MyListView listView;
    private RecommendBrandAdapter adapter;
    private List<HomeBean.Data.BrandList> brand_list;
    public RecommendBrandPanel(Context context) {
        super(context);
    }

    @Override
    public void initContentView() {
        setTitle("品牌推荐");
        setTitleDesc("大牌热卖 不容错过");
        View listParent = View.inflate(context,R.layout.panel_list_container, contentContainer);
        listView = (MyListView) listParent.findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(DensityUtil.dip2px(context,7));
        adapter = new RecommendBrandAdapter(context,R.layout.item_home_pptj);
        listView.setAdapter(adapter);
    }

    public List<HomeBean.Data.BrandList> getBrand_list() {
        return brand_list;
    }

    public void setBrand_list(List<HomeBean.Data.BrandList> brand_list) {
        this.brand_list = brand_list;
        adapter.setList(brand_list);
    }
}
