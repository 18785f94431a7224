/*
 * Wraps a content composite and adds pull-to-refresh handling on top of its empty and content
 * views. Content and root calls are forwarded unchanged. The loading layout is taken from the
 * empty view, and the refresh container from the content view, each only when the view has the
 * matching type. Both get one shared listener that reports pulls to an optional
 * LoadingCompositeCallback, and startRefreshing and stopRefreshing drive both indicators together.
 * The lookups are redone at construction and on each invalidate, after the inner composite has
 * found its views again.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.ui.widget.NLLoadingLayout;

public class ContentLoadingComposite
        implements ContentCompositeAware,
        LoadingCompositeAware {

    /**
     * May be a plain ContentComposite or any other implementation; every content call goes through
     * it.
     */
    private final ContentCompositeAware mContentComposite;
    private final LoadingCompositeCallback mLoadingCompositeCallback;

    /**
     * Either of these may be null; every use below checks for null first.
     */
    private NLLoadingLayout mLoading;
    private SwipeRefreshLayout mRefreshContainer;

    /**
     * Changed only by startRefreshing and stopRefreshing, not by a pull gesture itself.
     */
    private boolean mRefreshing;

    private final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A pull counts as user-triggered only while no refresh has been started. For
                    // example, after startRefreshing(...) and before stopRefreshing(), the
                    // callback receives false.
                    ContentLoadingComposite.this.onRefresh(!mRefreshing);
                }
            };

    //<editor-fold desc="Constructors">
    public ContentLoadingComposite(View root) {
        this(root, null);
    }

    public ContentLoadingComposite(View root, LoadingCompositeCallback loadingCompositeCallback) {
        this(new ContentComposite(root), loadingCompositeCallback);
    }

    public ContentLoadingComposite(ContentCompositeAware contentComposite) {
        this(contentComposite, null);
    }

    public ContentLoadingComposite(ContentCompositeAware contentComposite, LoadingCompositeCallback loadingCompositeCallback) {
        mContentComposite = contentComposite;
        mLoadingCompositeCallback = loadingCompositeCallback;

        // This calls the overridable findLoading and findRefreshContainer before any subclass
        // constructor body has run. Overrides must therefore work from their argument, not from
        // their own fields.
        invalidateInternal();
    }
    //</editor-fold>

    //<editor-fold desc="Life Cycle">
    protected void onRefresh(boolean userTriggered) {
        // With no callback set, pulls are ignored apart from the widget's own spinner.
        if (mLoadingCompositeCallback != null) {
            mLoadingCompositeCallback.onRefresh(userTriggered);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Resolve">
    protected NLLoadingLayout findLoading(ContentCompositeAware contentComposite) {
        // Only an empty view that is an NLLoadingLayout counts; any other type gives null.
        final View view = contentComposite.getEmpty();
        return (view instanceof NLLoadingLayout) ? (NLLoadingLayout) view : null;
    }

    /**
     * Only a content view that is itself a SwipeRefreshLayout counts here; subclasses widen this
     * search.
     */
    protected SwipeRefreshLayout findRefreshContainer(ContentCompositeAware contentComposite) {
        final View view = contentComposite.getContent();
        return (view instanceof SwipeRefreshLayout) ? (SwipeRefreshLayout) view : null;
    }
    //</editor-fold>

    //<editor-fold desc="Root">
    @Override
    public View getRoot() {
        return mContentComposite.getRoot();
    }

    @Override
    public void invalidate() {
        // The inner composite re-finds its views first, so the lookups below see the new ones.
        mContentComposite.invalidate();
        invalidateInternal();
    }
    //</editor-fold>

    //<editor-fold desc="Content">
    @Override
    public boolean isContentShown() {
        return mContentComposite.isContentShown();
    }

    @Override
    public View getEmpty() {
        return mContentComposite.getEmpty();
    }

    @Override
    public View getContent() {
        return mContentComposite.getContent();
    }

    @Override
    public void setContentShown(boolean shown) {
        mContentComposite.setContentShown(shown);
    }

    @Override
    public void setContentShown(boolean shown, boolean animate) {
        mContentComposite.setContentShown(shown, animate);
    }
    //</editor-fold>

    //<editor-fold desc="Loading">
    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public NLLoadingLayout getLoading() {
        return mLoading;
    }

    @Override
    public SwipeRefreshLayout getRefreshContainer() {
        return mRefreshContainer;
    }

    @Override
    public void startRefreshing(boolean userTriggered) {
        mRefreshing = true;
        // The flag passed to the indicators is userTriggered, not true. startRefreshing(false)
        // marks the state as refreshing while calling setRefreshing(false) on both layouts.
        setRefreshingInternal(userTriggered);
    }

    @Override
    public void stopRefreshing() {
        mRefreshing = false;
        setRefreshingInternal(false);
    }

    private void invalidateInternal() {
        mLoading = findLoading(mContentComposite);
        mRefreshContainer = findRefreshContainer(mContentComposite);
        // NLLoadingLayout is accepted where a SwipeRefreshLayout is expected, so it is one and
        // receives the same listener.
        bindOnRefreshListener(mLoading);
        bindOnRefreshListener(mRefreshContainer);
    }

    private void bindOnRefreshListener(SwipeRefreshLayout view) {
        if (view != null) {
            view.setOnRefreshListener(mOnRefreshListener);
        }
    }

    /**
     * Applies the value to whichever of the two layouts exist.
     */
    private void setRefreshingInternal(boolean refreshing) {
        if (mLoading != null) {
            mLoading.setRefreshing(refreshing);
        }
        if (mRefreshContainer != null) {
            mRefreshContainer.setRefreshing(refreshing);
        }
    }
    //</editor-fold>
}
