package com.brinovan.app.goods;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.NewSortSelectAct;

import org.junit.Test;
import org.junit.runner.RunWith;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(ShopRunner.class)
public class CategoryTest extends GoodsTestBase {

    @Test
    public void categoryPicksAreSaved() {
        token();
        signIn("13800000002");
        NewSortSelectAct a = start(NewSortSelectAct.class, new Intent());
        final GridView grid = (GridView) a.findViewById(R.id.new_sort_gv);
        waitFor(() -> count(grid) == 6);
        assertEquals("[奶粉]", texts(row(grid, 0)).toString());
        a.findViewById(R.id.btn_succuss).performClick();
        assertEquals("请选择分类商品", toast());

        for (int position : new int[]{0, 2}) {
            View chip = row(grid, position);
            grid.performItemClick(chip, position, position);
        }
        a.findViewById(R.id.btn_succuss).performClick();
        assertTrue(a.isFinishing());
        waitFor(() -> "关注成功".equals(toast()));
        assertEquals(2, Store.where("attention_category", "user_id", "2").size());
        assertEquals("21", Store.str(Store.where("attention_category", "user_id", "2").get(1), "cat_id"));
    }
}
