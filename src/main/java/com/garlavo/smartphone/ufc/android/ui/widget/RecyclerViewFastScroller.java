/*
 * Links a draggable handle to a RecyclerView in both directions. A touch on this view gives a
 * share of its height from 0 to 1, which moves the handle, scrolls the list to the item at that
 * share and shows the adapter's bubble text. Scrolls of the list made any other way move the
 * handle to match, except while it is being dragged. setupViews creates the handle and bubble, and
 * setRecyclerView attaches the list; until both are called, the steps that need them do nothing.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll handle beside a list: dragging it scrolls the list to the same share of its length,
 * and a bubble next to the handle shows the text the adapter gives for that position (e.g. the
 * initial letter).
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * An adapter that names the position shown while fast scrolling. Implement either method.
     */
    public interface BubbleTextGetter {

        default String getTextToShowInBubble(int pos) {
            return null;
        }

        /**
         * The bubble asks this method. Its default defers to getTextToShowInBubble, whose default
         * returns null, and null keeps the bubble hidden.
         */
        default String getBubbleText(int pos) {
            return getTextToShowInBubble(pos);
        }
    }

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // The handle stays selected during a drag, so the list's own scroll events do not pull
            // it away from the finger.
            if (handle != null && !handle.isSelected()) {
                int offset = rv.computeVerticalScrollOffset();
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                // Gives the share of the scrollable distance: offset 300 in a range of 1200 gives
                // 0.25. A list that fits on screen has range 0, which puts the handle at the top.
                setHandlePosition(range <= 0 ? 0f : offset / (float) range);
            }
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the scroller's own layout, holding the bubble (a TextView) and the handle.
     */
    public void setupViews(@LayoutRes int layoutResId, @IdRes int bubbleResId, @IdRes int handleResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = findViewById(bubbleResId);
        if (bubble != null) {
            bubble.setVisibility(INVISIBLE);
        }
        handle = findViewById(handleResId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Moves the scroll listener from the old list to the new one, so only one list drives the
        // handle.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (handle != null) {
                    handle.setSelected(true);
                }
                // Takes the touch height as a share of this view's height, clamped to 0..1; y 150
                // in a 600-pixel-tall view gives 0.25.
                float proportion = getHeight() <= 0 ? 0f : Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                setHandlePosition(proportion);
                scrollToProportion(proportion);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handle != null) {
                    handle.setSelected(false);
                }
                if (bubble != null) {
                    bubble.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollToProportion(float proportion) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count <= 0) {
            return;
        }
        // Multiplies the share by the item count and caps it at the last item: 0.25 of 40 items is
        // position 10, and 1.0 gives 39 rather than 40.
        int position = Math.min(count - 1, (int) (proportion * count));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        Object adapter = recyclerView.getAdapter();
        if (bubble != null && adapter instanceof BubbleTextGetter) {
            String text = ((BubbleTextGetter) adapter).getBubbleText(position);
            bubble.setText(text);
            bubble.setVisibility(text == null ? INVISIBLE : VISIBLE);
        }
    }

    private void setHandlePosition(float proportion) {
        if (handle == null) {
            return;
        }
        // The handle moves over the height left after its own height, so at share 1 its bottom
        // meets the view's bottom.
        int height = getHeight() - handle.getHeight();
        handle.setY(Math.max(0, height * proportion));
        if (bubble != null) {
            // Centers the bubble on the handle's top edge and keeps it inside the view's height.
            bubble.setY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), handle.getY() - bubble.getHeight() / 2f)));
        }
    }
}
