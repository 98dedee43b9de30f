// Stand-in for the photo picker library's PhotoFilter (cc.dagger.photopicker is not served): which of
// the device's images the picker lists.
package cc.dagger.photopicker.picker;

import java.io.Serializable;

public class PhotoFilter implements Serializable {

    boolean showGif = true;
    /** Smallest file size listed, in bytes. */
    int minSize;

    public static PhotoFilter build() {
        return new PhotoFilter();
    }

    public PhotoFilter showGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public PhotoFilter minSize(int minSize) {
        this.minSize = minSize;
        return this;
    }
}
