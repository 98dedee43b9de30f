package com.brinovan.app.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.update.VersionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9, shell jobs: the update check, the web pages, sharing and the about screen. */
@RunWith(ShopRunner.class)
public class ShellTest extends ShopTestBase {

    /** check_ver's status picks the dialog: 2 maintenance, 4 optional, 3 forced; updating downloads the package and checks it. */
    @Test
    public void updateDialogsAndDownload() {
        Activity main = Robolectric.setupActivity(Activity.class);
        // maintenance, min_version, version -> status 2, 4, 3; then the buttons shown and the heading
        String[][] cases = {{"1", "1.0", "1.0", "", "升级维护中"}, {"0", "1.0", "1.1", "以后再说 立即更新", "发现新版本"},
                {"0", "1.1", "1.1", "立即更新", "发现新版本"}};
        Dialog dialog = null;
        for (String[] c : cases) {
            Store.table("version").get(0).addProperty("maintenance", c[0]);
            Store.table("version").get(0).addProperty("min_version", c[1]);
            Store.table("version").get(0).addProperty("version", c[2]);
            final Dialog before = ShadowDialog.getLatestDialog();
            new VersionManager(main).checkVersion(true);
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            dialog = ShadowDialog.getLatestDialog();
            assertEquals(Store.str(Store.table("version").get(0), "msg"), text(dialog, R.id.updata_content_tv));
            assertEquals(c[4], text(dialog, R.id.update_info));
            String buttons = "";
            for (int id : new int[]{R.id.updata_not_iv, R.id.updata_yes_iv}) {
                if (dialog.findViewById(id).isShown()) {
                    buttons += (buttons.isEmpty() ? "" : " ") + text(dialog, id);
                }
            }
            assertEquals(c[3], buttons);
            assertEquals(!c[1].equals("1.1"), shadowOf(dialog).isCancelable());
        }
        dialog.findViewById(R.id.updata_yes_iv).performClick();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> "安装包校验失败！".equals(ShadowToast.getTextOfLatestToast()));
        ProgressBar bar = (ProgressBar) ((ViewGroup) shadowOf(progress).getView()).getChildAt(2);
        assertEquals(64 * 1024, bar.getProgress());
        assertEquals(bar.getMax(), bar.getProgress());
        assertFalse(progress.isShowing());
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
