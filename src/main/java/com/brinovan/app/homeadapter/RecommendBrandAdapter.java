/*
 * Builds each recommended-brand block: a horizontal RecyclerView of the brand's goods, driven by a
 * new RecommendBrandRecycleAdapter, plus a brand ad image. Tapping a goods row opens
 * GoodsDetailActivity with that goods id. Tapping the ad opens BrandDetailActivity with the brand
 * name and id. Both listeners capture the final item and adapter of the convert call that created
 * them.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerAdapter;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

public class RecommendBrandAdapter extends CommonAdapter<HomeBean.Data.BrandList> {

    public RecommendBrandAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, final HomeBean.Data.BrandList item) {
        final RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // A new nested adapter is made on each call and bound to this brand's goods_list, so the
        // inner list matches the item being bound.
        final RecommendBrandRecycleAdapter adapter = new RecommendBrandRecycleAdapter(mContext, item.goods_list, R.layout.item_home_pptj_recycle);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The position reported by the nested RecyclerView indexes that adapter's list to
                // find the tapped goods.
                HomeBean.Data.BrandList.GoodsList good = adapter.getList().get(position);
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra(Constant.GOODS_ID, good.goods_id);
                mContext.startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        helper.setImageByUrl(R.id.goods_pic, item.ad_img);
        ImageView adImage = helper.getView(R.id.goods_pic);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrandDetailActivity.class);
                intent.putExtra(Constant.CATE_NAME, item.brand_name);
                // The brand id goes under the plain "keyword" extra, while the brand name uses
                // Constant.CATE_NAME.
                intent.putExtra("keyword", item.brand_id);
                mContext.startActivity(intent);
            }
        });
    }
}
