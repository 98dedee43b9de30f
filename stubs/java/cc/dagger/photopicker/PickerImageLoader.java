// Stand-in for the photo picker library's image loader hook (cc.dagger.photopicker is not served).
//
// The app hands its own loader to PhotoPicker.init(loader, filter); the picker screen calls it for
// every grid cell:
//
//     void displayImage(Context context, String path, ImageView imageView, int width, int height)
//
// path is a local file path (no "file://" prefix); width and height are the cell's size in pixels,
// so the loader can decode a bitmap no larger than that.
package cc.dagger.photopicker;

import android.content.Context;
import android.widget.ImageView;

public interface PickerImageLoader {

    void displayImage(Context context, String path, ImageView imageView, int width, int height);
}
