package com.brinovan.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.RequestManager;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.UI.LoadingDialog;

/**
 * Base for the app's fragments, the fragment twin of BaseActivity. mActivity is set on attach; a
 * fragment used as a plain view (GoodListFragment.asView) sets it itself, so the loading dialog
 * works from mActivity alone.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected String TAG = getClass().getSimpleName();

    /** Glide for images in lists: the application's. */
    protected RequestManager requestManager = BrinovanApplication.requestManager;

    private LoadingDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    public void loading() {
        // Nothing is shown while the activity is finishing. One dialog per fragment is created
        // lazily and reused.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = LoadingDialog.createDialog(mActivity);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.startanim();
        }
    }

    public void destroyDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
