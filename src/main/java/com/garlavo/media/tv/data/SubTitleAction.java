/*
 * Builds a two-state leanback action for the subtitle control. State 0 shows the plain subtitle
 * icon with the enable label, and state 1 shows a tinted copy of that icon with the disable label.
 * The one-argument constructor resolves the highlight color through getHighlightColor and
 * delegates to the two-argument one. tintBitmap produces the tinted copy from the original bitmap.
 */
package com.garlavo.media.tv.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;

import com.garlavo.media.tv.R;

public class SubTitleAction extends PlaybackControlsRow.MultiAction{

    public SubTitleAction(Context context) {
        this(context, getHighlightColor(context));
    }
    public SubTitleAction(Context context, int highlightColor) {
        super(R.id.lb_control_subtitle);
        // The subtitle resource must be a bitmap drawable, since its Bitmap is read below to build
        // the highlighted state.
        BitmapDrawable onBitmapDrawable =
                (BitmapDrawable) ContextCompat.getDrawable(context,
                        R.drawable.lb_control_subtitle);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = onBitmapDrawable;
        // Index 1 is the highlighted state, drawn from a recolored copy so the state-0 drawable
        // keeps its own bitmap.
        drawables[1] = new BitmapDrawable(context.getResources(), tintBitmap(
                onBitmapDrawable.getBitmap(), highlightColor));
        setDrawables(drawables);
        String[] labels = new String[drawables.length];
        labels[0] = context.getString(R.string.lb_playback_controls_subtitle_enable);
        labels[1] = context.getString(R.string.lb_playback_controls_subtitle_disable);
        setLabels(labels);
    }

    static int getHighlightColor(Context context) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves theme references to a final value; if the theme lacks the
        // attribute, the call returns false and the fixed leanback color is used instead.
        if (context.getTheme().resolveAttribute(
                androidx.leanback.R.attr.playbackControlsIconHighlightColor,
                typedValue, true)) {
            return typedValue.data;
        } else {
            return context.getResources().getColor(
                    androidx.leanback.R.color.lb_playback_icon_highlight_no_theme);
        }
    }

    static Bitmap tintBitmap(Bitmap bitmap, int color) {
        // A mutable copy in the same pixel config, so the source bitmap passed in is left
        // untouched.
        Bitmap dest = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        // SRC_ATOP paints the color only where the source has alpha, so the icon's shape stays and
        // only its opaque pixels take the highlight color.
        paint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP));
        // Draws the original over its own copy through the filter at the origin, so the result has
        // the same size as the input.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return dest;
    }
}
