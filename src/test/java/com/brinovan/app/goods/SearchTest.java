/*
 * Tests the search screen for user 1: hot words and history loaded from the server, and a search
 * that trims the typed word, starts the result list and stores the word in the history. It also
 * covers refusing an empty word and deleting the history. Deletion goes through a confirm dialog;
 * the store is checked both before and after the positive button, so nothing may be removed until
 * it is confirmed.
 */
package com.brinovan.app.goods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;
import com.brinovan.app.youkas.activity.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(ShopRunner.class)
public class SearchTest extends ShopTestBase {

    private static List<String> shown(final RecyclerView list, int n) {
        // Throws if the list shows fewer than n items, so the callers first wait for the counts.
        return texts(list).subList(0, n);
    }

    @Test
    public void showsHotWordsAndHistoryAndSearchesAWordIntoTheHistory() {
        token();
        signIn("13800000001");
        SearchActivity a = start(SearchActivity.class, new Intent());
        final RecyclerView hot = (RecyclerView) a.findViewById(R.id.search_hot_recycleview);
        final RecyclerView history = (RecyclerView) a.findViewById(R.id.search_history_recycleview);
        // Nine hot words and two history entries must both be shown before anything is read.
        waitFor(() -> hot.getChildCount() == 9 && history.getChildCount() == 2);
        assertEquals("[奶粉, 面膜, 纸尿裤]", shown(hot, 3).toString());
        assertEquals("[面霜, 奶粉]", texts(history).toString());

        ((EditText) a.findViewById(R.id.search_et)).setText(" 面霜 ");
        a.findViewById(R.id.search_tv_search).performClick();
        Intent intent = started(a);
        assertEquals("面霜", intent.getStringExtra("keyword"));
        SearchGoodListActivity list = start(SearchGoodListActivity.class, intent);
        final GridView grid = (GridView) list.findViewById(R.id.goodsDetail_gridView);
        waitFor(() -> count(grid) == 2);
        assertTrue(texts(row(grid, 0)).toString().contains("樱之语"));
        List<com.google.gson.JsonObject> mine = Store.where("search_history", "user_id", "1");
        // The new word is the last of user 1's history rows in store order.
        assertEquals("面霜", Store.str(mine.get(mine.size() - 1), "keyword"));
    }

    @Test
    public void refusesAnEmptyWordAndDeletesTheHistoryAfterAsking() {
        token();
        signIn("13800000001");
        SearchActivity a = start(SearchActivity.class, new Intent());
        final RecyclerView history = (RecyclerView) a.findViewById(R.id.search_history_recycleview);
        waitFor(() -> history.getChildCount() == 2);
        // Searching with the field empty only shows a toast and starts no activity.
        a.findViewById(R.id.search_tv_search).performClick();
        assertEquals("搜索内容不可为空！", toast());
        assertNull(started(a));

        a.findViewById(R.id.search_ll_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // While the dialog is open, both history rows are still stored.
        assertEquals(2, Store.where("search_history", "user_id", "1").size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> history.getChildCount() == 0);
        assertTrue(Store.where("search_history", "user_id", "1").isEmpty());
    }
}
