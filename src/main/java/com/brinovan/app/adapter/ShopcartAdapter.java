/*
 * Binds one shopping-cart row per warehouse. Each row shows the warehouse name, notice, totals and
 * add-on hint, plus one ShopcartActPanel per activity in that warehouse. The warehouse check box
 * ticks or unticks all of that row's panels together. It then sends a "checked" operation to the
 * ShopcartOperationListerer, carrying a JSON list of every goods entry in the warehouse with its
 * new check flag. The same listener and the current edit flag are passed to each panel when the
 * row is bound, so panels report their own operations through the same path.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brinovan.app.R;
import com.brinovan.app.bean.cart.ShopCartJsonGoods;
import com.brinovan.app.bean.cart.ShopCartResultBean;
import com.brinovan.app.homepanel.ShopcartActPanel;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopcartAdapter extends CommonAdapter<ShopCartResultBean.Data.WareHouse> {
    private ShopcartOperationListerer shopcartOperationListerer;
    /**
     * Copied into each activity panel during convert, so a change made with setEdit reaches the
     * panels only after the rows are bound again.
     */
    private boolean isEdit;
    private Gson gson;
    private List<ShopcartActPanel> actPanels;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_center_icon)
            .showImageForEmptyUri(R.drawable.default_center_icon)
            .showImageOnFail(R.drawable.default_center_icon)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(90)).build();
    Context context;


    public ShopcartAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
        gson = new Gson();
        actPanels = new ArrayList<>();
    }

    @Override
    public void convert(final ViewHolder helper, final ShopCartResultBean.Data.WareHouse item) {
        helper.setText(R.id.item_cang_name, item.wms_name);

        // The add-on hint shown is cou with every "去凑单" removed. The text has no regex
        // metacharacters, so replaceAll here removes it literally. An empty cou leaves the hint
        // empty.
        final  String tt_iteminfo = item.cou;
        String tt_coudan = "去凑单";
        String couDanInfo = "";
        if (!"".equals(tt_iteminfo) || !tt_iteminfo.isEmpty()) {
            couDanInfo = tt_iteminfo.replaceAll(tt_coudan,"");
        }
        helper.setText(R.id.tv_howMuch,couDanInfo);



        Button btnout = helper.getView(R.id.item_cang_limit);
        // The notice button is hidden when wms_notice is empty and shown with that text otherwise;
        // it must be set both ways because rows are recycled.
        if ("".equals(item.wms_notice) || item.wms_notice.isEmpty()) {
            btnout.setVisibility(View.GONE);

        } else {
            btnout.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_cang_limit, item.wms_notice);
        }
        ShopCartResultBean.Data.WareHouse.WmsTotalInfo wmsTotalInfo = item.wms_total_info;
        // When the warehouse has no totals object, the three amount labels are left as they were.
        if (wmsTotalInfo != null) {
            helper.setText(R.id.item_cang_amount, "￥" + wmsTotalInfo.wms_pay_money);
            helper.setText(R.id.item_cang_txt_1, "商品金额:￥" + wmsTotalInfo.wms_total_money);
            helper.setText(R.id.item_cang_txt_2, "活动优惠:-￥" + wmsTotalInfo.wms_reduce_money);
        }

        final ImageButton btnCangCheck = helper.getView(R.id.item_cang_check);
        // This row's own activity panels: the box below must tick these, not the last row bound.
        final List<ShopcartActPanel> actPanels = new ArrayList<>();
        // The box starts ticked only if no goods in any activity has is_check "0"; a warehouse
        // with no goods therefore starts ticked.
        if (isWarehouseSelected(item)) {
            btnCangCheck.setSelected(true);
        } else {
            btnCangCheck.setSelected(false);
        }
        // The panels list is filled by the loop further down during this same bind, before any
        // click can arrive, so the listener ticks exactly this row's panels. The new state comes
        // from the box itself, not from the data, and the data is left for the listener's handler
        // to update.
        btnCangCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String json;
                if (btnCangCheck.isSelected()) {
                    btnCangCheck.setSelected(false);
                    for (ShopcartActPanel actPanel : actPanels) {
                        actPanel.setDataSelected(false);
                    }
                    json=constructGoodsJson(item, false);
                } else {
                    btnCangCheck.setSelected(true);
                    for (ShopcartActPanel actPanel : actPanels) {
                        actPanel.setDataSelected(true);
                    }
                    json=constructGoodsJson(item, true);
                }
                if (shopcartOperationListerer!=null){
                    shopcartOperationListerer.onOperation("checked",json);
                }
            }
        });


        //处理商品
        LinearLayout actLinearLayout = helper.getView(R.id.item_warehouse_act_linear);
        // Rows are recycled, so old panels are removed before one panel is built per activity.
        actLinearLayout.removeAllViews();
        List<ShopCartResultBean.Data.WareHouse.WmsActList> actList = item.wms_act_list;
        for (ShopCartResultBean.Data.WareHouse.WmsActList act : actList) {
            // Each panel gets the listener and edit flag as they stand at bind time; a later
            // setShopcartOperationListerer does not reach panels that already exist.
            ShopcartActPanel actPanel = new ShopcartActPanel(mContext);
            actPanel.setShopcartOperationListerer(shopcartOperationListerer);
            actPanel.setEdit(isEdit);
            actPanel.setAct(act);
            actLinearLayout.addView(actPanel);
            actPanels.add(actPanel);
        }

        final TextView viewDetail=helper.getView(R.id.view_detail);
        final LinearLayout viewDetailLinear=helper.getView(R.id.view_detail_linear);

        // Toggles the detail block between shown and hidden; its starting state comes from the
        // layout or the recycled view.
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewDetailLinear.getVisibility()==View.VISIBLE){
                    viewDetailLinear.setVisibility(View.GONE);
                }else{
                    viewDetailLinear.setVisibility(View.VISIBLE);
                }
            }
        });

        //去凑单
        TextView tv_CouDan = helper.getView(R.id.item_couDan);
        // The add-on link is shown only when cou has text, matching the hint computed above.
        if ("".equals(item.cou) || item.cou.isEmpty()) {
            tv_CouDan.setVisibility(View.GONE);
        } else {
            tv_CouDan.setVisibility(View.VISIBLE);

        }
        // Opens the goods search limited to this warehouse: searchType 4, an empty keyword, and
        // isShopCar "1".
        tv_CouDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchGoodListActivity.class);
                intent.putExtra("isShopCar", "1");
                intent.putExtra("wms_id", item.wms_id);
                intent.putExtra("cate_name", item.wms_name);
                intent.putExtra("searchType", 4);
                intent.putExtra("keyword", "");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 构建Json
     *
     * @param wareHouse
     * @return
     */
    private String constructGoodsJson(ShopCartResultBean.Data.WareHouse wareHouse, boolean isSelect) {
        // Flattens every goods entry of every activity into one list, all sharing the same
        // is_check. For example, activities with 2 and 1 goods give a JSON array of 3 objects,
        // each with is_check "1" when selecting and "0" when unselecting.
        List<ShopCartJsonGoods> jsonGoodses = new ArrayList<>();
        for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
            ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
            for (int k = 0; k < act.goods_list.size(); k++) {
                ShopCartJsonGoods goods = new ShopCartJsonGoods();
                goods.goods_id = act.goods_list.get(k).goods_id;
                goods.goods_number = act.goods_list.get(k).goods_number;
                goods.product_id = act.goods_list.get(k).product_id;
                goods.rec_id = act.goods_list.get(k).rec_id;
                if (isSelect) {
                    goods.is_check = "1";
                } else {
                    goods.is_check = "0";
                }
                jsonGoodses.add(goods);
            }
        }
        return gson.toJson(jsonGoodses);
    }


    public ShopcartOperationListerer getShopcartOperationListerer() {
        return shopcartOperationListerer;
    }

    public void setShopcartOperationListerer(ShopcartOperationListerer shopcartOperationListerer) {
        this.shopcartOperationListerer = shopcartOperationListerer;
    }


    /**
     * Receives an operation name and its JSON payload; this adapter sends "checked" with the list
     * built by constructGoodsJson.
     */
    public interface ShopcartOperationListerer {
        void onOperation(String operation, String json);
    }

    /**
     * Returns false at the first goods marked "0". Any other value, including null, counts as
     * checked.
     */
    private boolean isWarehouseSelected(ShopCartResultBean.Data.WareHouse wareHouse) {
        for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
            ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
            for (int k = 0; k < act.goods_list.size(); k++) {
                if ("0".equals(act.goods_list.get(k).is_check)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
