/*
 * Covers the goods comment screen, a pager with an all tab and a photo tab, each holding a list
 * loaded ten comments at a time. Liking a comment while signed out opens the login screen. After
 * signing in there, the all tab reloads from its first page while the photo tab keeps its list,
 * and a second tap records the like in the store. Tab lists are found by each page's horizontal
 * offset, since a child's index in the pager does not tell which tab it is.
 */
package com.brinovan.app.goods;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.youkas.activity.CommentActivity;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsPicViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import shopserver.ShopRunner;
import shopserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ShopRunner.class)
public class CommentTest extends ShopTestBase {

    /** The comment list on the tab's page (0 all, 1 with photos). */
    private static ListView page(CommentActivity a, int position) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.comment_Fragment_viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A tab at position p lies at left = p × pager width, so the photo tab sits one full
            // width to the right; this needs the pager to have been laid out.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.comment_listview);
            }
        }
        // Reached when no created page sits at that offset, e.g. before layout has placed the
        // pages.
        throw new AssertionError("no page " + position);
    }

    @Test
    public void allAndPhotoTabsMorePagesLikesAndPhotos() {
        token();
        final CommentActivity a = start(CommentActivity.class, new Intent().putExtra(Constant.GOODS_ID, "1")
                .putExtra("comment_count", "12").putExtra("img_comment_count", "3"));
        assertEquals("商品评价", ((TextView) a.findViewById(R.id.base_tv_title)).getText().toString());
        assertEquals("全部评价(12)", ((TextView) a.findViewById(R.id.all_comments_tv)).getText().toString());
        final ListView all = page(a, 0);
        // The first page brings ten of the twelve comments.
        waitFor(() -> count(all) == 10);
        assertEquals("整体满意，会继续支持", text(row(all, 0), R.id.item_comment_tv_content));
        assertEquals("客服小栈  2024-03-13 09:00", text(row(all, 0), R.id.name_kefu));

        // Scrolls to the last loaded row and lets the main looper settle; the upward pull
        // (negative distance) on the list's parent then loads the remaining two.
        all.setSelection(9);
        shadowOf(getMainLooper()).idle();
        pull((View) all.getParent(), -400);
        waitFor(() -> count(all) == 12);
        assertEquals("宝宝很爱喝，不上火", text(row(all, 11), R.id.item_comment_tv_content));

        a.findViewById(R.id.pic_comments_tv).performClick();
        // Idling one second lets the tab switch settle before the photo page is looked up by its
        // offset.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListView photos = page(a, 1);
        waitFor(() -> count(photos) == 3);
        View first = row(photos, 0);
        assertEquals("客服态度很好", text(first, R.id.item_comment_tv_content));

        View zan = first.findViewById(R.id.zan_layout);
        // Signed out, this tap opens the login screen instead of liking.
        zan.performClick();
        signIn(a);
        // the sign-in reloads the all tab; the photo tab keeps its own comments
        waitFor(() -> count(all) == 10);
        assertEquals(3, count(photos));
        assertEquals("客服态度很好", text(row(photos, 0), R.id.item_comment_tv_content));
        // The same view, tapped again after sign-in, records user 1's like on comment 8 and
        // updates its count to one.
        zan.performClick();
        waitFor(() -> "赞(1)".equals(text(first, R.id.zan_tv)));
        assertEquals("1", Store.str(Store.where("comment_likes", "comment_id", "8").get(0), "user_id"));
        assertEquals("赞(1)", text(row(photos, 0), R.id.zan_tv));

        GridView pictures = (GridView) first.findViewById(R.id.grid_comment_photo);
        row(pictures, 1).findViewById(R.id.photo_image).performClick();
        Intent viewer = started(a);
        assertEquals(GoodsPicViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The picture tapped at index 1 opens the viewer with the full URL list, whose index 1 is
        // the comment's second image.
        assertTrue(viewer.getStringArrayListExtra(Constant.GOODSPIC_URLS).get(1).endsWith("/img/comment-8-2.png"));
    }

    /**
     * Paging to twelve and then signing in must drop the list back to the first ten, starting
     * again from the newest comment.
     */
    @Test
    public void signingInAfterPagingReloadsTheFirstPage() {
        token();
        final CommentActivity a = start(CommentActivity.class, new Intent().putExtra(Constant.GOODS_ID, "1")
                .putExtra("comment_count", "12").putExtra("img_comment_count", "3"));
        final ListView all = page(a, 0);
        waitFor(() -> count(all) == 10);
        all.setSelection(9);
        shadowOf(getMainLooper()).idle();
        pull((View) all.getParent(), -400);
        waitFor(() -> count(all) == 12);
        row(all, 0).findViewById(R.id.zan_layout).performClick();
        signIn(a);
        waitFor(() -> count(all) == 10);
        assertEquals("整体满意，会继续支持", text(row(all, 0), R.id.item_comment_tv_content));
    }

    /** Signs in on the login screen that a like tap opened while signed out. */
    private void signIn(CommentActivity a) {
        // Takes the login screen the like tap started, fills in user 1's phone and password, and
        // returns only once that screen is finishing, so callers can wait on the reload.
        LoginActivity login = next(a, LoginActivity.class);
        type(login, R.id.login_edt_username, "13800000001");
        type(login, R.id.login_edt_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }
}
