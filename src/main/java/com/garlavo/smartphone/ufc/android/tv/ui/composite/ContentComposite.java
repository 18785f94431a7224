/*
 * Switches a screen between a content view and an empty view found under a root view, calling
 * NLViews.flip with the two views in opposite order for each state. ViewComposite runs onCreate on
 * construction and on every invalidate. onCreate looks both views up again and reapplies the
 * current state to them. A subclass can change which views are found by overriding findEmpty and
 * findContent.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import android.view.View;

import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;

public class ContentComposite extends ViewComposite implements ContentCompositeAware {

    private View mEmpty;
    private View mContent;

    private boolean mContentShown;
    /**
     * Set by either setContentShown overload; from then on, mContentShown alone decides
     * isContentShown.
     */
    private boolean mContentShownCalled;

    //<editor-fold desc="Constructors">
    public ContentComposite(View root) {
        super(root);
    }
    //</editor-fold>

    //<editor-fold desc="Life Cycle">
    @Override
    protected void onCreate(View root) {
        super.onCreate(root);
        mEmpty = findEmpty(root);
        mContent = findContent(root);
        // force is true so that the state is applied to the newly found views even when
        // mContentShown already holds it. Animation is off for this pass.
        setContentShownInternal(isContentShownInternal(), false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped on destroy; the next onCreate looks them up again.
        mEmpty = null;
        mContent = null;
    }
    //</editor-fold>

    //<editor-fold desc="Resolve">
    protected View findEmpty(View root) {
        // May return null; the flips and the default state below both take a missing view into
        // account.
        return root.findViewById(R.id.empty);
    }

    protected View findContent(View root) {
        return root.findViewById(R.id.content);
    }
    //</editor-fold>

    //<editor-fold desc="Content">
    @Override
    public boolean isContentShown() {
        return isContentShownInternal();
    }

    @Override
    public View getEmpty() {
        return mEmpty;
    }

    @Override
    public View getContent() {
        return mContent;
    }

    @Override
    public void setContentShown(boolean shown) {
        mContentShownCalled = true;
        // The one-argument form always animates.
        setContentShown(shown, true);
    }

    @Override
    public void setContentShown(boolean shown, boolean animate) {
        mContentShownCalled = true;
        setContentShownInternal(shown, animate, false);
    }

    // Until shown state is set explicitly, content is shown only when there is no empty view
    private boolean isContentShownInternal() {
        return mContentShownCalled ? mContentShown : (mContent != null && mEmpty == null);
    }

    private void setContentShownInternal(boolean shown, boolean animate, boolean force) {
        // Repeated calls with the same value do nothing. For example, setContentShown(true) twice
        // flips only once, unless onCreate forces a reapply.
        if (force || mContentShown != shown) {
            mContentShown = shown;

            if (shown) {
                NLViews.flip(mContent, mEmpty, animate);
            }
            else {
                NLViews.flip(mEmpty, mContent, animate);
            }
        }
    }
    //</editor-fold>
}
