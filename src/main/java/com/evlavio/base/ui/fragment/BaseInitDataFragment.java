/*
 * Builds the fragment's view once as a LoadingPage and reuses it when the view is recreated.
 * onCreateView returns the cached root, and createView builds the page, whose callbacks forward to
 * loadData and createLoadedView. The page constructor triggers loadData, so loading starts only
 * when the view is first built, not on later returns of the cached view.
 */
package com.evlavio.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlavio.base.ui.wedgit.LoadingPage;
import com.evlavio.base.utils.UIUtils;

public abstract class BaseInitDataFragment extends BaseFragment {

    private View rootView;
    private LoadingPage loadingPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            UIUtils.removeFromParent(rootView);
        }
        return rootView;

    }

    public void onInit() {
    }

    /**
     * Creates the view shown once the data has been loaded.
     *
     * @return view to show
     */
    protected abstract View createLoadedView();

    /**
     * Called to trigger data loading.
     */
    protected abstract void loadData();

    public View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        loadingPage = new LoadingPage(UIUtils.getContext()) {

            @Override
            public View createContentView() {
                return BaseInitDataFragment.this.createLoadedView();
            }

            @Override
            public void onContentShown() {
            }

            @Override
            public void loadData() {
                BaseInitDataFragment.this.loadData();
            }

        };
        return loadingPage;
    }

}
