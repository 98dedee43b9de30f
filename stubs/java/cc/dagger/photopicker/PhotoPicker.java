// Stand-in for the photo picker library's PhotoPicker (cc.dagger.photopicker is not served): init
// keeps the app's image loader; load() builds a request for PhotoPickerActivity, which answers the
// starting activity's onActivityResult with REQUEST_CODE and the picked paths under EXTRA_RESULT.
package cc.dagger.photopicker;

import android.app.Activity;
import android.content.Intent;

import cc.dagger.photopicker.picker.PhotoFilter;
import cc.dagger.photopicker.picker.PhotoPickerActivity;

import java.util.ArrayList;

public class PhotoPicker {

    public static final int REQUEST_CODE = 201;
    /** ArrayList<String> of local file paths. */
    public static final String EXTRA_RESULT = "select_result";

    private static PickerImageLoader sImageLoader;
    private static PhotoFilter sDefaultFilter;

    /** defaultFilter: used when a request sets none; null lists every image. */
    public static void init(PickerImageLoader imageLoader, PhotoFilter defaultFilter) {
        sImageLoader = imageLoader;
        sDefaultFilter = defaultFilter;
    }

    public static PickerImageLoader getImageLoader() {
        return sImageLoader;
    }

    public static Builder load() {
        return new Builder();
    }

    public static class Builder {
        private final Intent mIntent = new Intent();

        Builder() {
            filter(sDefaultFilter != null ? sDefaultFilter : PhotoFilter.build());
        }

        public Builder filter(PhotoFilter filter) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_FILTER, filter);
            return this;
        }

        public Builder gridColumns(int columns) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_COLUMNS, columns);
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_CAMERA, showCamera);
            return this;
        }

        public Builder multi() {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_MULTI, true);
            return this;
        }

        public Builder maxPickSize(int max) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_MAX, max);
            return this;
        }

        public Builder selectedPaths(ArrayList<String> paths) {
            mIntent.putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED, paths);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(mIntent, REQUEST_CODE);
        }
    }
}
