package com.brinovan.app.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment that loads its data lazily: loadData() runs once, when its view exists and it is
 * visible. In a pager that is when its page is first shown; added any other way (the visible hint
 * stays true) it is when its view is created. preLoadData(true) loads again.
 */
public abstract class LazyFragment extends BaseFragment {

    /** Kept across view re-creation: subclasses reuse it in onCreateView. */
    protected View rootView;

    private boolean isPrepared;

    private boolean isLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        preLoadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            preLoadData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    /**
     * Loads when the view exists and the page is visible: the first time only, or again when
     * forceLoad is true.
     */
    protected void preLoadData(boolean forceLoad) {
        if (isPrepared && getUserVisibleHint() && (forceLoad || !isLoaded)) {
            isLoaded = true;
            loadData();
        }
    }

    protected abstract void loadData();
}
