/*
 * Turns single taps on the decoration's sticky headers into header-click callbacks.
 * onInterceptTouchEvent feeds each event to a GestureDetector and claims any gesture that starts
 * on a header, so the list underneath does not receive it. Later events of that gesture reach
 * onTouchEvent, which keeps feeding the detector, and a completed tap ends in onTap.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Taps on the sticky headers drawn by a {@link CStickyRecyclerHeadersDecoration}. The listener
 * also learns which of the header's clickable children (given by id) was under the tap, or null.
 */
public class CStickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId, View clickedChild);
    }

    private final RecyclerView recyclerView;
    private final CStickyRecyclerHeadersDecoration decoration;
    private final int[] clickableIds;
    private final GestureDetector tapDetector;
    private OnHeaderClickListener onHeaderClickListener;

    public CStickyRecyclerHeadersTouchListener(RecyclerView recyclerView, CStickyRecyclerHeadersDecoration decoration, int[] clickableIds) {
        this.recyclerView = recyclerView;
        this.decoration = decoration;
        // A null id array becomes an empty one, so the loop in onTap simply finds no clicked
        // child.
        this.clickableIds = clickableIds == null ? new int[0] : clickableIds;
        this.tapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e);
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    private boolean onTap(MotionEvent e) {
        int position = decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
        // A tap outside any header, or with no listener set, is left unconsumed.
        if (position == -1 || onHeaderClickListener == null) {
            return false;
        }
        View header = decoration.getHeaderView(recyclerView, position);
        // This assumes the list's adapter is a StickyRecyclerHeadersAdapter; any other adapter
        // fails this cast.
        long headerId = ((StickyRecyclerHeadersAdapter) recyclerView.getAdapter()).getHeaderId(position);
        View clicked = null;
        // Only the horizontal position is compared with the child's left and right edges. The
        // first visible matching id in array order wins.
        for (int id : clickableIds) {
            View child = header.findViewById(id);
            if (child != null && child.getVisibility() == View.VISIBLE
                    && e.getX() >= child.getLeft() && e.getX() <= child.getRight()) {
                clicked = child;
                break;
            }
        }
        recyclerView.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        header.onTouchEvent(e);
        onHeaderClickListener.onHeaderClick(header, position, headerId, clicked);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (tapDetector.onTouchEvent(e)) {
            return true;
        }
        // Claiming the down event over a header makes the list route the rest of that gesture to
        // onTouchEvent instead of scrolling.
        return e.getAction() == MotionEvent.ACTION_DOWN
                && decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        tapDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
