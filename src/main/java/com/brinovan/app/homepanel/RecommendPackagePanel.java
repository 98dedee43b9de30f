/*
 * Adds a recommended gift-package list to a titled home section and opens the goods detail screen
 * for the tapped package. initContentView runs from the base constructor and builds the list and
 * its adapter, and setPackageList later supplies the items.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.homeadapter.RecommendPackageAdapter;
import com.brinovan.app.utils.DensityUtil;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.List;

//推荐礼包
public class RecommendPackagePanel extends BaseHomePanel {

    private MyListView listView;
    private RecommendPackageAdapter recommendPackageAdapter;
    private List<HomeBean.Data.VirtualGoodsList> packageList;
    public RecommendPackagePanel(Context context){
        super(context);
    }

    @Override
    public void initContentView() {
        setTitle("推荐礼包组合");
        setTitleDesc("组合搭配 超值优惠");
        View listParent = View.inflate(context, R.layout.panel_list_container, contentContainer);
        listView = (MyListView) listParent.findViewById(R.id.listview);
        // LayoutParams resolves to LinearLayout.LayoutParams, inherited through BaseHomePanel;
        // these replace the params the list got from inflation and add a 1 dp top margin.
        LayoutParams packageParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        packageParams.topMargin=DensityUtil.dip2px(context,1);
        listView.setLayoutParams(packageParams);
        // Transparent 1 dp dividers leave a thin gap between packages.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(DensityUtil.dip2px(context,1));
        recommendPackageAdapter = new RecommendPackageAdapter(context,R.layout.item_home_tjlb);
        listView.setAdapter(recommendPackageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item from the adapter, which holds the list given to setPackageList,
                // and sends only its goods_id.
                HomeBean.Data.VirtualGoodsList good= (HomeBean.Data.VirtualGoodsList) recommendPackageAdapter.getItem(position);
                Intent intent=new Intent(context, GoodsDetailActivity.class);
                intent.putExtra(Constant.GOODS_ID,good.goods_id);
                context.startActivity(intent);
            }
        });
    }

    public List<HomeBean.Data.VirtualGoodsList> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<HomeBean.Data.VirtualGoodsList> packageList) {
        this.packageList = packageList;
        recommendPackageAdapter.setList(packageList);
    }
}
