// Stand-in for Pgyer's UpdateManagerListener: told whether a newer build is published. With the
// update service stand-in it only ever hears onNoUpdateAvailable.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** result: the update reply, a JSON object whose "downloadURL" links the new build. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            return new AppBean(new JSONObject(result).optString("downloadURL"));
        } catch (Exception e) {
            return new AppBean(null);
        }
    }

    /** Opens the download link for the user to fetch the new build. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}
