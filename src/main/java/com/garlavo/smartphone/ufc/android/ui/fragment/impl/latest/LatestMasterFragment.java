/*
 * Phone version of the latest master, adding an inline video layout that floats the playing video
 * above the pages. On a page change it anchors the player to the row in the new page that carries
 * the playing tag, or minimizes it. Scroll events and window attach and detach events from the
 * pages keep the player aligned with its row. Playback pauses on navigation, saves its position on
 * stop and stops when the view is destroyed, and back leaves full screen first.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest;

import android.view.View;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;

public class LatestMasterFragment extends BaseLatestMasterFragment {

    private InlineVideoRecyclerViewLayout inlineLayout;

    @Override
    protected void initViews() {
        super.initViews();
        // The layout may not contain this view, so each use checks for null.
        inlineLayout = (InlineVideoRecyclerViewLayout) findView(R.id.inline);
        if (inlineLayout != null) {
            inlineLayout.setPlayerListener(playerListener);
        }
    }

    @Override
    public void onNavigationChanged(int position) {
        super.onNavigationChanged(position);
        if (inlineLayout != null) {
            // Playback pauses when the app's navigation changes.
            inlineLayout.pausePlayback();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves full screen and consumes the event; otherwise the base class handles
        // it.
        if (inlineLayout != null && inlineLayout.isFullScreen()) {
            inlineLayout.setFullScreen(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPageSelected(int position) {
        if (inlineLayout != null && inlineLayout.isContentVisible() && pagerAdapter != null) {
            // Looks in the newly selected page for the row playing the floating video; if found
            // the player anchors to it, otherwise it is minimized unless it already is.
            InlineVideoRecyclerViewLayout.InlineVideoHolder holder = pagerAdapter.getHolder(position, inlineLayout.getFloatingPlayingTag());
            if (holder != null) {
                inlineLayout.setAnchor(holder.getView());
            } else if (!inlineLayout.isMinimized()) {
                inlineLayout.minimize();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (inlineLayout != null && inlineLayout.isContentVisible()) {
            // Keeps the player over its anchor while the pages swipe.
            inlineLayout.positionAtAnchor();
        }
    }

    @Override
    public void onStop() {
        if (inlineLayout != null) {
            // Video position is saved before the base class stops.
            inlineLayout.saveVideoPosition();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (inlineLayout != null) {
            // The listener is cleared and playback stopped before the base class destroys the
            // presenter and view.
            inlineLayout.setPlayerListener(null);
            inlineLayout.stopPlayback();
        }
        super.onDestroyView();
    }

    @Override
    public void openNewsItem(News.NewsItem item) {
        if (callback != null) {
            // Opens the news detail through the host activity.
            callback.requestNewsDetail(item);
        }
    }

    @Override
    public void stopFloatingPlayer() {

    }

    @Override
    public void playInline(NLSProgram program, InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
        if (inlineLayout != null) {
            // The play is tracked before the program starts in the given row.
            NotificationProxy.getKahunaTracker().trackVideoPlay(program);
            inlineLayout.playHolderProgram(program, holder);
        }
    }

    @Override
    public void onListScrolled(View view) {
        // The player only follows its anchor while its content is shown and not minimized.
        if (inlineLayout != null && inlineLayout.isContentVisible() && !inlineLayout.isMinimized()) {
            inlineLayout.positionAtAnchor();
        }
    }

    @Override
    public void onAttached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
        // Rows attaching or detaching reach the player only while its content is visible.
        if (inlineLayout != null && inlineLayout.isContentVisible()) {
            inlineLayout.attachHolder(holder);
        }
    }

    @Override
    public void onDetached(InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
        if (inlineLayout != null && inlineLayout.isContentVisible()) {
            inlineLayout.detachHolder(holder);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
