/*
 * Exercises the category tab of the main screen and the screen for picking followed categories.
 * The tab test walks the left-hand top-level list, the right-hand groups of grids, and the brand
 * and country sub-tabs. For each tap it checks which activity was started and which extras it
 * carries. The picking test needs at least one chosen category before saving, then expects user
 * 2's two picks as store rows in click order.
 */
package com.brinovan.app.goods;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.MainActivity;
import com.brinovan.app.youkas.activity.NewSortSelectAct;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;
import com.brinovan.app.youkas.activity.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(ShopRunner.class)
public class CategoryTest extends ShopTestBase {

    /** A group's name, then the names in its grid. */
    private static List<String> group(ListView groups, int position) {
        View group = row(groups, position);
        List<String> l = texts(group.findViewById(R.id.header_secondsort_tv_name));
        GridView grid = (GridView) group.findViewById(R.id.secondsort_gv);
        // The grid's count bounds the loop, so a group with an empty grid yields only its header
        // name.
        for (int i = 0; i < count(grid); i++) {
            l.addAll(texts(row(grid, i)));
        }
        return l;
    }

    /** The cell of a group's grid in the right-hand list (position counts the banner header). */
    private static View cell(ListView groups, int position, int index) {
        return row((GridView) row(groups, position).findViewById(R.id.secondsort_gv), index);
    }

    @Test
    public void categoryTabOpensListsBrandsCountriesAndTheBanner() {
        MainActivity a = start(MainActivity.class, new Intent());
        a.findViewById(R.id.main_iv_sort).performClick();
        final ListView tops = (ListView) a.findViewById(R.id.item_one_sort_list);
        // Waiting for the three top-level categories also means the right-hand groups for the
        // first one are loaded.
        waitFor(() -> count(tops) == 3);
        assertEquals("[母婴]", texts(row(tops, 0)).toString());
        ListView groups = (ListView) a.findViewById(R.id.item__two_sort_list);
        // Position 0 of the groups list is the banner header, so the first group sits at position
        // 1.
        assertEquals("[热门分类, 纸尿裤, 婴儿奶粉, 拉拉裤]", group(groups, 1).toString());
        assertEquals("[奶粉, 婴儿奶粉, 成长奶粉]", group(groups, 2).toString());
        cell(groups, 2, 0).findViewById(R.id.third_sort_iv).performClick();
        Intent list = started(a);
        assertEquals(SearchGoodListActivity.class.getName(), list.getComponent().getClassName());
        // The leaf cell passes its id as keyword, its name as CATE_NAME and search type 4, the
        // same type GoodsListTest opens the list with.
        assertEquals("111", list.getStringExtra("keyword"));
        assertEquals("婴儿奶粉", list.getStringExtra(Constant.CATE_NAME));
        assertEquals(4, list.getIntExtra("searchType", 0));

        // No wait follows this click, so the right-hand groups must already show the second
        // category's groups when it returns.
        tops.performItemClick(row(tops, 1), 1, 1);
        assertEquals("[护肤, 面霜, 面膜]", group(groups, 2).toString());
        a.findViewById(R.id.head_sort_iv).performClick();
        // The banner header opens the page of the newly chosen top-level category.
        assertTrue(started(a).getStringExtra("url").endsWith("/page/cat-2.html"));

        a.findViewById(R.id.fragment_brand_tv).performClick();
        ListView brands = (ListView) a.findViewById(R.id.item_brand_list);
        assertEquals("热门品牌", texts(row(brands, 0)).get(0));
        // The brand tab's first group is the hot brands; its first cell passes brand id "4" and
        // the brand's name.
        cell(brands, 0, 0).findViewById(R.id.third_sort_iv).performClick();
        Intent brand = started(a);
        assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("4", brand.getStringExtra("keyword"));
        assertEquals("森谷", brand.getStringExtra(Constant.CATE_NAME));

        a.findViewById(R.id.layout_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.fragment_country_tv).performClick();
        // The Japan button passes country_type "1" and isCountry "1", the same extras
        // GoodsListTest uses for the Japan hall.
        a.findViewById(R.id.iv_riben).performClick();
        Intent japan = started(a);
        assertEquals("1", japan.getStringExtra("country_type"));
        assertEquals("1", japan.getStringExtra("isCountry"));
        assertEquals("日本馆", japan.getStringExtra(Constant.CATE_NAME));
    }

    @Test
    public void categoryPicksAreSaved() {
        token();
        signIn("13800000002");
        NewSortSelectAct a = start(NewSortSelectAct.class, new Intent());
        final GridView grid = (GridView) a.findViewById(R.id.new_sort_gv);
        // The picking grid holds six categories once loaded.
        waitFor(() -> count(grid) == 6);
        assertEquals("[奶粉]", texts(row(grid, 0)).toString());
        a.findViewById(R.id.btn_succuss).performClick();
        // Saving with nothing chosen is refused with a toast at once; the following picks rely on
        // the screen still being open.
        assertEquals("请选择分类商品", toast());

        for (int position : new int[]{0, 2}) {
            View chip = row(grid, position);
            // Chips at positions 0 and 2 are chosen, with each position also passed as the item
            // id.
            grid.performItemClick(chip, position, position);
        }
        a.findViewById(R.id.btn_succuss).performClick();
        // The screen finishes before the server answers, so the success toast is awaited
        // afterwards.
        assertTrue(a.isFinishing());
        waitFor(() -> "关注成功".equals(toast()));
        assertEquals(2, Store.where("attention_category", "user_id", "2").size());
        // The second saved row carries cat_id 21, the chip clicked second, so rows are stored in
        // click order.
        assertEquals("21", Store.str(Store.where("attention_category", "user_id", "2").get(1), "cat_id"));
    }
}
