/*
 * Robolectric tests of the cart screen, run by ShopRunner against the fake server's Store tables.
 * Each test opens the cart through cart() and acts on views that inRow() finds from a row's text.
 * It then checks the text that screen() collects and the server's cart rows, read through line()
 * and checked(). Ticks, quantity changes and deletions go to the server, and the tests wait for
 * the screen to show the reloaded totals.
 */
package com.brinovan.app.cart;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.ShopCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart (ShopcartFragment in ShopCartActivity, as "buy again" opens it). */
@RunWith(ShopRunner.class)
public class CartTest extends CartTestBase {

    /**
     * Signs in before starting the activity, so the cart is loaded for that user. It waits for
     * either the bottom bar or the no_data view, so it returns for a filled cart and for the empty
     * one of 13800000002.
     */
    private ShopCartActivity cart(String user) {
        signIn(user);
        ShopCartActivity a = start(ShopCartActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void listsWarehousesActivitiesTotalsAndInvalidGoods() {
        ShopCartActivity a = cart("13800000001");
        String s = screen(a);
        assertTrue(s, s.contains("杭州保税仓") && s.contains("郑州保税仓") && s.contains("海外直邮仓"));
        assertTrue(s, s.contains("满减|已满足【满400元减50元】") && s.contains("再买171.00元享受【满300元减30元】"));
        assertTrue(s, s.contains("再买30.00元即可包邮|去凑单") && s.contains("保税商品单笔限额2000元"));
        assertTrue(s, s.contains("森谷婴儿纸尿裤 M 64片|尺码:M|税率:11.9%|￥109.00"));
        assertTrue(s, s.contains("￥ 665.00|已省：￥50.00"));
        // Invalid goods stay listed: the sold-out one shows its mask, and the other's tick box is
        // INVISIBLE, so it cannot be ticked but keeps its place in the row.
        assertEquals(View.VISIBLE, inRow(a, "海岸线黑巧克力 200g", R.id.mask_sold_out).getVisibility());
        assertEquals(View.INVISIBLE, inRow(a, "雪肌坊补水面膜 5片", R.id.btn_cb_layout).getVisibility());
        // the tab badge counts the quantities of the valid lines: 1 + 2 + 1 + 1 + 1
        assertEquals(6, SharedPreferanceUtils.getInt(a, Constant.CART_NUM, 0));
    }

    @Test
    public void ticksLineWarehouseAllAndNone() {
        ShopCartActivity a = cart("13800000001");
        // Rec 3 starts unticked; ticking it moves the total from 665.00 to 710.00 and the server's
        // is_checked to "1".
        inRow(a, "森谷黄油曲奇 400g", R.id.btn_cb_layout).performClick();
        waitFor(() -> screen(a).contains("￥ 710.00"));
        assertEquals("1", checked("3"));
        // The warehouse tick clears every line under it; rec 4 turning "0" shows it belongs to
        // that warehouse, and the total drops to 541.00.
        inRow(a, "郑州保税仓", R.id.item_cang_check).performClick();
        waitFor(() -> screen(a).contains("￥ 541.00"));
        assertEquals("0", checked("4"));
        // The first select-all click ticks everything again (710.00, rec 4 back to "1"); the
        // second unticks recs 1 to 5 and disables the pay button.
        a.findViewById(R.id.cb_select_all).performClick();
        waitFor(() -> screen(a).contains("￥ 710.00"));
        assertEquals("1", checked("4"));
        a.findViewById(R.id.cb_select_all).performClick();
        waitFor(() -> screen(a).contains("￥ 0.00|已省：￥0.00"));
        for (String rec : new String[]{"1", "2", "3", "4", "5"}) {
            assertEquals(rec, "0", checked(rec));
        }
        assertFalse(a.findViewById(R.id.tv_jiesuan).isEnabled());
    }

    @Test
    public void changesQuantityWithinStock() {
        ShopCartActivity a = cart("13800000001");
        // One more of rec 1 adds its 199.00 unit price: 665.00 + 199.00 = 864.00, and the badge
        // goes from 6 to 7.
        inRow(a, "北岛牧场婴儿奶粉1段 900g", R.id.ib_plus).performClick();
        waitFor(() -> screen(a).contains("￥ 864.00"));
        assertEquals("2", Store.str(line("1"), "goods_number"));
        assertEquals(7, SharedPreferanceUtils.getInt(a, Constant.CART_NUM, 0));
        // past the stock the server keeps the stock's number, and the row shows it again
        Store.find("goods", "goods_id", "12").addProperty("goods_number", "1");
        inRow(a, "海岸线复合维生素 120粒", R.id.ib_plus).performClick();
        // Read before any wait: the row shows the raised 2 at once, and the server's answer later
        // puts it back to 1.
        assertEquals("2", ((TextView) inRow(a, "海岸线复合维生素 120粒", R.id.goods_number)).getText().toString());
        waitFor(() -> "1".equals(((TextView) inRow(a, "海岸线复合维生素 120粒", R.id.goods_number)).getText().toString()));
        assertEquals("1", Store.str(line("5"), "goods_number"));
    }

    @Test
    public void editModeDeletesAfterAskingAndMovesToFavourites() {
        ShopCartActivity a = cart("13800000001");
        click(a, "编辑");
        // Idles the main looper so edit mode is applied before the next taps.
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.cb_select_all).performClick();
        a.findViewById(R.id.cb_select_all).performClick();
        inRow(a, "海外直邮仓", R.id.item_cang_check).performClick();
        a.findViewById(R.id.shop_cart_del_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(screen(d.getWindow().getDecorView()).contains("确定删除？"));
        // In this dialog the negative button carries out the delete: rec 5 goes, and rec 1,
        // outside the overseas warehouse, stays.
        d.findViewById(R.id.common_dialog_negative).performClick();
        waitFor(() -> !screen(a).contains("海岸线复合维生素"));
        assertNull(line("5"));
        assertNotNull(line("1"));
        inRow(a, "北岛牧场成长奶粉3段 900g", R.id.btn_cb_layout).performClick();
        // Follow removes the ticked rec 4 from the cart and adds goods 3 to user 1's collect rows.
        a.findViewById(R.id.shop_cart_follow).performClick();
        waitFor(() -> !screen(a).contains("北岛牧场成长奶粉3段"));
        assertNull(line("4"));
        assertTrue(Store.where("collect", "user_id", "1").stream().anyMatch(c -> "3".equals(Store.str(c, "goods_id"))));
    }

    @Test
    public void clearsInvalidGoods() {
        ShopCartActivity a = cart("13800000001");
        // Removes both invalid lines, recs 6 and 7, and keeps the valid rec 1.
        a.findViewById(R.id.clear_invalid_goods).performClick();
        waitFor(() -> !screen(a).contains("海岸线黑巧克力"));
        assertNull(line("6"));
        assertNull(line("7"));
        assertNotNull(line("1"));
    }

    @Test
    public void emptyCartShowsItsEmptyView() {
        ShopCartActivity a = cart("13800000002");
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
        assertTrue(screen(a).contains("购物车还是空的"));
        assertEquals(View.GONE, a.findViewById(R.id.bottom_layout).getVisibility());
        // Defaults to -1, so reading 0 proves the empty cart wrote the badge count.
        assertEquals(0, SharedPreferanceUtils.getInt(a, Constant.CART_NUM, -1));
    }
}
