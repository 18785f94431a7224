/*
 * Draws mark shapes over a seek bar's track, keeping one cached drawer per mark and rebuilding
 * that cache only when drawing. setMarks, setMarkFactory and onSeekStateChanged clear the valid
 * flag and ask for a redraw, while onSizeChanged only clears the flag. The next onDraw then
 * rebuilds the drawers. If no factory was set, a default one is created on the first draw, and the
 * current factory is released when it is replaced or when the view leaves its window.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.assist.DefaultMarkFactory;
import com.garlavo.media.control.assist.NLPlayerSeekBarMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that draws marks (rounds, chapters) over its track. A {@link MarkFactory} turns each
 * mark into a drawer; drawers are rebuilt whenever the size, the marks or the seek state change.
 */
public class CommonMarkerSeekBar extends SeekBar implements VideoController.SeekStateObserver {

    public interface MarkDrawer {
        void draw(Canvas canvas);
    }

    public interface MarkFactory {
        MarkDrawer createDrawer(NLPlayerSeekBarMarker mark);

        void release();
    }

    /**
     * A private copy, so later changes to the caller's list do not reach the bar.
     */
    private final List<NLPlayerSeekBarMarker> marks = new ArrayList<>();
    private final List<MarkDrawer> drawers = new ArrayList<>();
    private MarkFactory markFactory;
    private VideoController.SeekState seekState;
    private long duration;
    /**
     * False until onDraw rebuilds the drawers from the current marks, factory and seek state.
     */
    private boolean drawersValid;

    public CommonMarkerSeekBar(Context context) {
        super(context);
    }

    public CommonMarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonMarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarks(List<NLPlayerSeekBarMarker> marks) {
        this.marks.clear();
        if (marks != null) {
            this.marks.addAll(marks);
        }
        invalidateDrawers();
    }

    public void setMarkFactory(MarkFactory factory) {
        // The old factory is released before the new one replaces it; a null factory means the
        // default is created on the next draw.
        if (markFactory != null) {
            markFactory.release();
        }
        markFactory = factory;
        invalidateDrawers();
    }

    /** The media duration in milliseconds that positions without a range relate to. */
    public long getDuration() {
        return duration;
    }

    public VideoController.SeekState getSeekState() {
        return seekState;
    }

    @Override
    public void onSeekStateChanged(VideoController.SeekState state) {
        seekState = state;
        // The duration is copied out so onDraw can test it without going through the state.
        duration = state.duration;
        invalidateDrawers();
    }

    private void invalidateDrawers() {
        drawersValid = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the flag is cleared here; the rebuild waits for the next draw.
        drawersValid = false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawersValid) {
            drawers.clear();
            if (markFactory == null) {
                markFactory = new DefaultMarkFactory(this);
            }
            // Marks need something to be placed against: a positive duration, or a range in the
            // seek state. With duration 0 and no range, drawers stays empty and no marks are
            // drawn.
            if (duration > 0 || (seekState != null && seekState.rangeEnabled)) {
                for (NLPlayerSeekBarMarker mark : marks) {
                    MarkDrawer drawer = markFactory.createDrawer(mark);
                    // A factory may return null to skip a mark it cannot draw.
                    if (drawer != null) {
                        drawers.add(drawer);
                    }
                }
            }
            drawersValid = true;
        }
        int save = canvas.save();
        // Drawers work in content coordinates, with the origin inside the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (MarkDrawer drawer : drawers) {
            drawer.draw(canvas);
        }
        // Undoes the translation so that it does not affect later drawing on this canvas.
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (markFactory != null) {
            markFactory.release();
        }
    }
}
