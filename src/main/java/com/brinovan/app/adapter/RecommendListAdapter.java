/*
 * Binds each recommended goods item into a list row, showing its image, name, price, sales count
 * and commission text. It also wires the row's share area so that a click builds a share payload
 * from that item and passes it to the listener set through setShareListenser. The listener field
 * is read when the click happens, not when the row is bound, so a listener set after binding still
 * receives the share.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brinovan.app.R;
import com.brinovan.app.UI.SharePopWindow;
import com.brinovan.app.bean.Data_Share;
import com.brinovan.app.bean.message.RecommendGoodsData;

public class RecommendListAdapter extends CommonAdapter<RecommendGoodsData.Data> {
    private SharePopWindow.ShareListenser shareListenser;

    public RecommendListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);

    }

    public SharePopWindow.ShareListenser getShareListenser() {
        return shareListenser;
    }

    public void setShareListenser(SharePopWindow.ShareListenser shareListenser) {
        this.shareListenser = shareListenser;
    }

    @Override
    public void convert(ViewHolder helper, final RecommendGoodsData.Data item) {
        // The price and sales labels are built by plain concatenation, so a null field shows up as
        // the text "null".
        helper.setImageByUrl(R.id.item_good_icon, item.goods_thumb);
        helper.setText(R.id.item_good_txt_title, item.goods_name);
        helper.setText(R.id.item_good_txt_price, "售价: ￥" + item.goods_price);
        helper.setText(R.id.item_good_txt_sell, "销量: " + item.goods_sale + "件");
        // TextUtils.isEmpty is true for both null and "", so a missing commission shows as ￥0.00
        // rather than "￥null".
        if(TextUtils.isEmpty(item.commission)){
            helper.setText(R.id.item_good_txt_comm, "￥0.00");
        }else{
            helper.setText(R.id.item_good_txt_comm, "￥" + item.commission);
        }
        LinearLayout shareLayout = helper.getView(R.id.item_good_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Data_Share share=new Data_Share();
                // Adds the from_share flag with & when the link already has a query string and
                // with ? otherwise, e.g. ".../g?id=5" becomes ".../g?id=5&from_share=1" and
                // ".../g" becomes ".../g?from_share=1".
                if (item.share_url.contains("?")){
                    share.url=item.share_url+"&from_share=1";
                }else{
                    share.url=item.share_url+"?from_share=1";
                }
                share.title=item.goods_name;
                share.img=item.goods_thumb;
                share.shareType=2;
                share.text="100%正品保证，海关监管、保税区直邮";
                share.goodId=item.goods_id;
                // With no listener set, the payload is built and then dropped, so the click has no
                // visible effect.
                if (shareListenser!=null){
                    shareListenser.onShare(share);
                }
            }
        });

    }
}
