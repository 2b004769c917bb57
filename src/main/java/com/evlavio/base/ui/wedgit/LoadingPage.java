/*
 * Stacks a loading, error, empty and content view in one frame and shows only the view that
 * matches the current state. The first three are inflated in the constructor, and overriding their
 * create methods can replace or drop them. The content view is created lazily the first time
 * updateVisibility sees the content state. Construction ends by calling loadData, and the error
 * view's button calls it again through reload.
 */
package com.evlavio.base.ui.wedgit;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evlavio.base.R;
import com.evlavio.base.utils.UIUtils;

public abstract class LoadingPage extends FrameLayout {
    /**
     * updateVisibility compares state against these codes. Both unloaded and loading show the
     * loading view.
     */
    private static final int STATE_UNLOADED = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 3;
    private static final int STATE_EMPTY = 4;
    private static final int STATE_CONTENT = 5;

    private int state;
    private View loadingView, errorView, emptyView;
    private View contentView;


    public LoadingPage(Context context) {
        super(context);
        // The state views are added before loadData runs, so loading starts with the loading view
        // already visible.
        setupViews();
        loadData();
    }

    private void setupViews() {
        setBackgroundColor(UIUtils.getColor(R.color.bg_page));

        state = STATE_UNLOADED;

        loadingView = createLoadingView();
        // A create method that returns null leaves its state without a view, and updateVisibility
        // null-checks each one.
        if (loadingView != null) {
            addView(loadingView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        errorView = createErrorView();
        if (errorView != null) {
            addView(errorView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        emptyView = createEmptyView();
        if (emptyView != null) {
            addView(emptyView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        updateVisibility();
    }

    private void updateVisibility() {
        if (loadingView != null) {
            // Hidden views use INVISIBLE rather than GONE, so each child keeps its full-size slot
            // in the frame.
            loadingView
                    .setVisibility((state == STATE_UNLOADED || state == STATE_LOADING) ? View.VISIBLE
                            : View.INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE
                    : View.INVISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE
                    : View.INVISIBLE);
        }
        // The content view is built on the first entry to the content state and then kept; later
        // state changes only toggle its visibility.
        if (state == STATE_CONTENT && contentView == null) {
            contentView = createContentView();
            this.addView(contentView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (contentView != null) {
            final int newVis = (state == STATE_CONTENT) ? View.VISIBLE
                    : View.INVISIBLE;
            contentView.setVisibility(newVis);
            // This runs on every update once content exists, including updates that hide it.
            onContentShown();
        }
    }

    /**
     * Called after the contentView's visibility has been updated.
     */
    public abstract void onContentShown();

    /**
     * Called to trigger data loading.
     */
    public abstract void loadData();

    /**
     * Create the content view for the loaded state.
     */
    public abstract View createContentView();

    /**
     * 要使用指定的loadingView请覆盖此方法
     */
    protected View createLoadingView() {
        return UIUtils.inflate(R.layout.loading_page_loading);
    }

    protected View createEmptyView() {
        return UIUtils.inflate(R.layout.loading_page_empty);
    }

    protected void reload() {
        this.loadData();
    }

    protected View createErrorView() {
        View view = UIUtils.inflate(R.layout.loading_page_error);
        view.findViewById(R.id.page_bt).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        // The retry button on the error layout reruns loadData through the
                        // overridable reload.
                        reload();
                    }
                });
        return view;
    }
}
