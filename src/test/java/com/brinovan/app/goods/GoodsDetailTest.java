package com.brinovan.app.goods;

import android.content.Intent;
import android.widget.TextView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import shopserver.ShopRunner;

import static org.junit.Assert.assertEquals;

@RunWith(ShopRunner.class)
public class GoodsDetailTest extends ShopTestBase {

    @Test
    public void detailShowsTheGoods() {
        Intent intent = new Intent().putExtra(Constant.GOODS_ID, "8");
        final GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.goods_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("雪肌坊丝绒口红 #01", name.getText().toString());
    }
}
