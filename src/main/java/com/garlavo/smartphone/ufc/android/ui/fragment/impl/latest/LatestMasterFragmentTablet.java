/*
 * Tablet version of the latest master, floating an InlineVideoLayout over the pages. It keeps its
 * own floatingHolder, the row the player is anchored to, and floatingTag, the tag of the last
 * played row. playInline sets both, and onListScrolled uses the holder's screen offset to minimize
 * the player or anchor it again. On a page change, or when a page asks to stop the floating
 * player, showPageVideo looks for the tagged row in the shown page. Lifecycle handling matches the
 * phone version: pause on navigation, save on stop, stop on view destroy.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest;

import android.view.View;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;

public class LatestMasterFragmentTablet extends BaseLatestMasterFragment {

    private InlineVideoLayout inlineLayout;
    /**
     * Null when the shown page has no row for the playing video; onListScrolled does nothing while
     * it is null.
     */
    private InlineVideoRecyclerViewLayout.InlineVideoHolder floatingHolder;
    /**
     * Survives page switches so the same video's row can be found in another page.
     */
    private String floatingTag;

    @Override
    protected void initViews() {
        super.initViews();
        inlineLayout = (InlineVideoLayout) findView(R.id.inline);
        if (inlineLayout != null) {
            inlineLayout.setPlayerListener(playerListener);
        }
    }

    @Override
    public void onNavigationChanged(int position) {
        super.onNavigationChanged(position);
        if (inlineLayout != null) {
            inlineLayout.pausePlayback();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (inlineLayout != null && inlineLayout.isFullScreen()) {
            inlineLayout.setFullScreen(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPageSelected(int position) {
        showPageVideo(position);
    }

    private void showPageVideo(int position) {
        if (inlineLayout != null && inlineLayout.isContentVisible()) {
            // pagerAdapter is used without a null check; this runs only after initViews has built
            // it.
            InlineVideoRecyclerViewLayout.InlineVideoHolder holder = pagerAdapter.getHolder(position, floatingTag);
            if (holder != null) {
                inlineLayout.setAnchor(holder.getView());
                floatingHolder = holder;
            } else {
                // Dropping the holder stops scroll handling until a matching row is found again.
                inlineLayout.minimize();
                floatingHolder = null;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (inlineLayout != null && inlineLayout.isContentVisible()) {
            inlineLayout.positionAtAnchor();
        }
    }

    @Override
    public void onStop() {
        if (inlineLayout != null) {
            inlineLayout.saveVideoPosition();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (inlineLayout != null) {
            inlineLayout.setPlayerListener(null);
            inlineLayout.stopPlayback();
        }
        super.onDestroyView();
    }





    @Override
    public void openNewsItem(News.NewsItem item) {
        if (callback != null) {
            callback.requestNewsDetail(item);
        }
    }

    @Override
    public void stopFloatingPlayer() {
        // Re-runs the lookup for the current page; with the right panel, the panel is found only
        // if its tag equals floatingTag, otherwise the player minimizes.
        showPageVideo(viewPager.getCurrentItem());
    }

    @Override
    public void playInline(NLSProgram program, InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
        // A null holder is ignored, since the player needs a view to anchor to.
        if (inlineLayout != null && holder != null) {
            NotificationProxy.getKahunaTracker().trackVideoPlay(program);
            inlineLayout.showProgram(program, holder.getView(), true);
            floatingHolder = holder;
            floatingTag = holder.getTag();
            // The holder's own view is the reference, so the offset is 0 and 0 plus the height is
            // not below zero; the player is positioned without being minimized.
            onListScrolled(floatingHolder.getView());
        }
    }

    @Override
    public void onListScrolled(View view) {
        // Example: with the holder top 150 px above the reference top and a height of 100, -150 +
        // 100 = -50 < 0, so the player minimizes; at -80 the sum is 20 and it stays anchored.
        if (inlineLayout != null && floatingHolder != null) {
            if (inlineLayout.isContentVisible()) {
                if (!inlineLayout.isMinimized()) {
                    inlineLayout.positionAtAnchor();
                    // minimize once the holder has scrolled completely above the reference view.
                    if (getViewOffset(floatingHolder.getView(), view) + floatingHolder.getView().getHeight() < 0) {
                        inlineLayout.minimize();
                    }
                } else {
                    // re-anchor once the holder is visible again.
                    if (getViewOffset(floatingHolder.getView(), view) + floatingHolder.getView().getHeight() >= 0) {
                        inlineLayout.setAnchor(floatingHolder.getView());
                    }
                }
            }
        }
    }

    /**
     * Vertical distance in screen pixels from relativeTo's top to view's top; negative when view
     * is higher.
     */
    private int getViewOffset(View view, View relativeTo) {
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        int[] p = new int[2];
        relativeTo.getLocationOnScreen(p);
        return l[1] - p[1];
    }

    @Override
    public void onAttached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {

    }

    @Override
    public void onDetached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {

    }
}
