/*
 * Tests the goods list screen for all goods and for a country hall, always opened with search type
 * 4 by list(). The first test checks each sort by the first cell's texts, then pages in steps: ten
 * goods, then fifteen, after which another pull only shows the end toast, and a downward pull from
 * the top reloads the first ten. The filter tests open popups, read them through the latest popup
 * window, and after each choice wait until the grid shows the expected count.
 */
package com.brinovan.app.goods;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(ShopRunner.class)
public class GoodsListTest extends ShopTestBase {

    private SearchGoodListActivity list(Intent intent) {
        // Every list opened here carries searchType 4, the type the category leaves pass too.
        return start(SearchGoodListActivity.class, intent.putExtra("searchType", 4));
    }

    /**
     * Joins the first cell's texts into one string, so contains checks can match a name or a
     * price.
     */
    private static String first(GridView grid) {
        return texts(row(grid, 0)).toString();
    }

    @Test
    public void sortsByPopularityPriceAndSalesAndPagesUntilTheEnd() {
        SearchGoodListActivity a = list(new Intent().putExtra("keyword", "").putExtra("cate_name", "全部商品"));
        final GridView grid = (GridView) a.findViewById(R.id.goodsDetail_gridView);
        waitFor(() -> count(grid) == 10);
        assertTrue(first(grid), first(grid).contains("樱之语玻尿酸面膜 10片"));

        final View price = a.findViewById(R.id.sort_base_rb_price);
        // One tap on price puts ¥39.00 first, a second tap puts ¥238.00 first.
        price.performClick();
        waitFor(() -> first(grid).contains("¥39.00"));
        price.performClick();
        waitFor(() -> first(grid).contains("¥238.00"));
        a.findViewById(R.id.sort_base_rb_xiaoliang).performClick();
        waitFor(() -> first(grid).contains("森谷黄油曲奇 400g"));

        // Selecting the last row and idling puts the list at its end, so the upward pull (negative
        // distance) loads the next page of five.
        grid.setSelection(9);
        shadowOf(getMainLooper()).idle();
        pull(a.findViewById(R.id.goods_list_pullrefresh), -400);
        waitFor(() -> count(grid) == 15);
        grid.setSelection(14);
        shadowOf(getMainLooper()).idle();
        pull(a.findViewById(R.id.goods_list_pullrefresh), -400);
        // At fifteen goods there are no further pages: the pull shows the end toast and leaves the
        // count unchanged.
        waitFor(() -> "没有更多了".equals(toast()));
        assertEquals(15, count(grid));
        grid.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // From the top, a downward pull refreshes and the grid goes back to its first ten goods.
        pull(a.findViewById(R.id.goods_list_pullrefresh), 400);
        waitFor(() -> count(grid) == 10);
    }

    /** The grid of the goods list fragment now in the screen, once it shows n goods. */
    private GridView grid(SearchGoodListActivity a, int n) {
        // Idling first lets a pending fragment swap run, so the lookup finds the grid now on
        // screen and not one replaced by a filter.
        shadowOf(getMainLooper()).idle();
        final GridView grid = (GridView) a.findViewById(R.id.goodsDetail_gridView);
        waitFor(() -> count(grid) == n);
        return grid;
    }

    private static View popup() {
        // Reads the most recent popup the application showed, so each call follows the popup just
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void filtersByWarehouse() {
        SearchGoodListActivity a = list(new Intent().putExtra("keyword", "").putExtra("cate_name", "全部商品"));
        grid(a, 10);
        a.findViewById(R.id.layout_titlePush).performClick();
        final GridView warehouses = (GridView) popup().findViewById(R.id.mygridview);
        waitFor(() -> count(warehouses) == 4);
        assertEquals("[全部仓库]", texts(row(warehouses, 0)).toString());
        // The fourth warehouse choice narrows the list to four goods, each naming the overseas
        // warehouse, and changes the title.
        row(warehouses, 3).findViewById(R.id.btn_cangku).performClick();
        GridView grid = grid(a, 4);
        assertEquals("海外直邮仓", ((TextView) a.findViewById(R.id.title)).getText().toString());
        for (int i = 0; i < 4; i++) {
            assertTrue(texts(row(grid, i)).contains("海外直邮仓"));
        }
    }

    @Test
    public void filtersByCountryAndCategory() {
        SearchGoodListActivity a = list(new Intent().putExtra("country_type", "1").putExtra("isCountry", "1")
                .putExtra("cate_name", "日本馆"));
        grid(a, 6);
        a.findViewById(R.id.right_fl_iv).performClick();
        final ListView seconds = (ListView) popup().findViewById(R.id.item__two_sort_list);
        waitFor(() -> count(seconds) == 2);
        // The popup's second row holds the diapers group; its first cell is the leaf whose text is
        // checked next.
        GridView diapers = (GridView) row(seconds, 1).findViewById(R.id.secondsort_gv);
        View leaf = row(diapers, 0).findViewById(R.id.third_sort_tv);
        assertEquals("纸尿裤", ((TextView) leaf).getText().toString());
        leaf.performClick();
        // Applying the leaf leaves one goods in the Japan hall.
        assertTrue(texts(row(grid(a, 1), 0)).toString().contains("森谷婴儿纸尿裤"));

        // the same leaf again drops the category filter
        a.findViewById(R.id.right_fl_iv).performClick();
        final ListView again = (ListView) popup().findViewById(R.id.item__two_sort_list);
        waitFor(() -> count(again) == 2);
        row((GridView) row(again, 1).findViewById(R.id.secondsort_gv), 0).findViewById(R.id.third_sort_tv).performClick();
        grid(a, 6);

        // a third time applies it once more, a fourth drops it
        for (int n : new int[] {1, 6}) {
            a.findViewById(R.id.right_fl_iv).performClick();
            final ListView more = (ListView) popup().findViewById(R.id.item__two_sort_list);
            waitFor(() -> count(more) == 2);
            row((GridView) row(more, 1).findViewById(R.id.secondsort_gv), 0).findViewById(R.id.third_sort_tv).performClick();
            grid(a, n);
        }

        a.findViewById(R.id.layout_titlePush).performClick();
        // The Korea button in the title popup switches the hall, leaving two goods and a new
        // title.
        popup().findViewById(R.id.btn_hanguo).performClick();
        GridView korea = grid(a, 2);
        assertEquals("韩国馆", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(row(korea, 0)).toString().contains("雪肌坊"));
    }
}
