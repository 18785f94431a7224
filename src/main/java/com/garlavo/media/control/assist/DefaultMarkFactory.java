/*
 * Builds drawers for the markers shown on a CommonMarkerSeekBar. createDrawer picks a drawable by
 * marker type: a built-in triangle, rectangle or circle, or the marker's own image. buildDrawer
 * then tints the drawable, sizes it and places it. Horizontal placement follows the marker's
 * position against the bar's seek range or duration, and the mark is centred vertically in the
 * marker area. The DrawableDrawer it returns stores fixed geometry, so a drawer reflects the bar's
 * size and seek state at the moment it was built. release frees the image loader when one is set.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.CommonMarkerSeekBar;

public class DefaultMarkFactory implements CommonMarkerSeekBar.MarkFactory
{
    private RemoteImageLoader imageLoader;
    private final CommonMarkerSeekBar seekBar;

    public DefaultMarkFactory(CommonMarkerSeekBar seekBar)
    {
        this.seekBar = seekBar;
    }

    @Override
    public void release()
    {
        if (imageLoader != null)
            imageLoader.release();
    }

    @Override
    public CommonMarkerSeekBar.MarkDrawer createDrawer(NLPlayerSeekBarMarker mark)
    {
        switch (mark.getType())
        {
            case RECTANGLE:
                return createRectangleDrawer(seekBar, mark);
            case CIRCLE:
                return createCircleDrawer(seekBar, mark);
            case TRIANGLE:
                return createTriangleDrawer(seekBar, mark);
            case IMAGE:
                return createImageDrawer(seekBar, mark);
        }
        // Marker types not listed above get no drawer.
        return null;
    }

    protected CommonMarkerSeekBar.MarkDrawer createTriangleDrawer(CommonMarkerSeekBar seekBar, NLPlayerSeekBarMarker mark)
    {
        return buildDrawer(seekBar, mark, seekBar.getContext().getResources().getDrawable(R.drawable.m_seekbar_mark_triangle));
    }

    protected CommonMarkerSeekBar.MarkDrawer createRectangleDrawer(CommonMarkerSeekBar seekBar, NLPlayerSeekBarMarker mark)
    {
        return buildDrawer(seekBar, mark, seekBar.getContext().getResources().getDrawable(R.drawable.m_seekbar_mark_ectangle));
    }

    protected CommonMarkerSeekBar.MarkDrawer createCircleDrawer(CommonMarkerSeekBar seekBar, NLPlayerSeekBarMarker mark)
    {
        return buildDrawer(seekBar, mark, seekBar.getContext().getResources().getDrawable(R.drawable.m_seekbar_mark_circle));
    }

    protected CommonMarkerSeekBar.MarkDrawer createImageDrawer(CommonMarkerSeekBar seekBar, NLPlayerSeekBarMarker mark)
    {
        Drawable drawable = null;
        // A drawable supplied on the marker wins over its resource id.
        if (mark.getImageDrawable() != null)
            drawable = mark.getImageDrawable();
        else
            drawable = seekBar.getContext().getResources().getDrawable(mark.getImageResId());
        return buildDrawer(seekBar, mark, drawable);
    }

    protected CommonMarkerSeekBar.MarkDrawer buildDrawer(CommonMarkerSeekBar seekBar, NLPlayerSeekBarMarker mark, Drawable resource)
    {
        Drawable img;
        // A color of -1 together with a color resource id of 0 means no tint, so the shared
        // resource drawable is used unchanged.
        if (mark.getColor() == -1 && mark.getColorResId() == 0)
        {
            img = resource;
        }
        else
        {
            // mutate() gives this drawable its own state, so the color filter does not spread to
            // other drawables loaded from the same resource.
            img = resource.mutate();
            // An explicit color wins over the color resource; SRC_IN keeps the drawable's alpha
            // shape and replaces its color.
            int color = mark.getColor() != -1 ? mark.getColor() : seekBar.getContext().getResources().getColor(mark.getColorResId());
            img.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        Context context = seekBar.getContext();
        // Size precedence for width, and for height below: explicit pixels, then a dimension
        // resource, then the drawable's intrinsic size.
        int markWidth = img.getIntrinsicWidth();
        if (mark.getWidth() != 0)
            markWidth = mark.getWidth();
        else if (mark.getWidthResId() != 0)
            markWidth = context.getResources().getDimensionPixelOffset(mark.getWidthResId());
        int markHeight = img.getIntrinsicHeight();
        if (mark.getHeight() != 0)
            markHeight = mark.getHeight();
        else if (mark.getHeightResId() != 0)
            markHeight = context.getResources().getDimensionPixelOffset(mark.getHeightResId());
        // Only the track between the horizontal paddings counts, and left is measured from the
        // start of it.
        int seekBarWidthPadding = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int markAreaHeight = getMarkerAreaHeight(seekBar);
        int left;
        VideoController.SeekState state = this.seekBar.getSeekState();
        // The mark is centred on the point by subtracting half its width. Range example:
        // rangeStart 10, rangeEnd 60, position 35, track 1000 px, mark 20 px gives 0.5 * 1000 - 10
        // = 490.
        if (state != null && state.rangeEnabled)
            left = (int) (((mark.getPosition() * 1.0F - state.rangeStart) / (state.rangeEnd - state.rangeStart)) * seekBarWidthPadding - (markWidth * 1.0F / 2));
        else
            left = (int) ((mark.getPosition() * 1000.0F / seekBar.getDuration()) * seekBarWidthPadding - (markWidth * 1.0F / 2));
        // Centres the mark vertically; a mark taller than the area gets a negative top and
        // overhangs evenly.
        int top = (int) ((markAreaHeight - markHeight) * 1.0F / 2);
        return new DrawableDrawer(img, left, top, markWidth, markHeight);
    }

    private int getMarkerAreaHeight(CommonMarkerSeekBar seekBar)
    {
        // Before layout the bar height is 0, so the m_seek_bar_height dimension is used instead.
        int markerTrackHeight = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
        if (markerTrackHeight <= 0)
            markerTrackHeight = seekBar.getResources().getDimensionPixelOffset(R.dimen.m_seek_bar_height);
        return markerTrackHeight;
    }

    /**
     * Draws one drawable at the offset and size fixed when it was built.
     */
    public static class DrawableDrawer implements CommonMarkerSeekBar.MarkDrawer
    {
        private final Drawable drawable;
        private final int left;
        private final int top;
        private final int width;
        private final int height;

        public DrawableDrawer(Drawable drawable, int left, int top, int width, int height)
        {
            this.drawable = drawable;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas)
        {
            // Bounds start at the origin and the canvas is translated instead; save and restore
            // undo the translation for later drawing.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            canvas.save();
            canvas.translate(left, top);
            drawable.draw(canvas);
            canvas.restore();
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }
    }
}
