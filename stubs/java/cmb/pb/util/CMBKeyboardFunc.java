// Stand-in for the CMB bank's secure keyboard helper (bank service, not rebuilt): it handles no URL,
// so the caller's WebView loads every link itself.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}
