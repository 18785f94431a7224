/*
 * Null-tolerant setters for views, so callers can pass views that may not exist in the current
 * layout. Each setter returns without effect when its view is null. The id-based variants look the
 * child up with findViewById and pass the result on, so a missing child is ignored as well. Text
 * setting goes through a chain: setTextById calls setLocalizedText, which calls setText, and
 * setText turns null into empty text. Two Volley ImageLoader listeners put loaded bitmaps into an
 * ImageView.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.graphics.drawable.Drawable;
import android.text.Html;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.control.impl.CommonControlBar;

public class ViewUtil {

    public static void setViewEnabled(View v, boolean enabled) {
        if (v == null)
            return;

        v.setEnabled(enabled);
    }

    public static void setViewVisibleById(View v, int viewId, boolean visible) {
        if (v == null)
            return;
        setViewVisible(v.findViewById(viewId), visible);
    }

    /**
     * setVisibility is called only when the state actually changes. Hiding uses GONE rather than
     * INVISIBLE, so the view also gives up its layout space. An INVISIBLE view therefore becomes
     * GONE when visible is false.
     */
    public static void setViewVisible(View v, boolean visible) {
        if (v == null)
            return;
        if (visible) {
            if (v.getVisibility() != View.VISIBLE)
                v.setVisibility(View.VISIBLE);
        } else {
            if (View.GONE != v.getVisibility()) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public static void setViewSelected(View v, boolean selected) {
        if (v == null) {
            return;
        }
        v.setSelected(selected);
    }

    public static void setBarSupported(CommonControlBar v, boolean supported) {
        if (v == null)
            return;
        v.setSupported(supported);
    }

    public static void setOnClick(View v, View.OnClickListener l) {
        setOnClick(v, null, l);
    }

    /**
     * A null tag leaves the view's current tag in place. A null listener is still passed on, which
     * removes the previous click listener.
     */
    public static void setOnClick(View v, Object tag, View.OnClickListener l) {
        if (v == null) {
            return;
        }
        if (tag != null) {
            v.setTag(tag);
        }
        v.setOnClickListener(l);
    }

    /**
     * An id of 0 is treated as no id, and the call is skipped.
     */
    public static void setOnClickById(View v, int id, View.OnClickListener l) {
        if (v == null || id == 0) {
            return;
        }
        setOnClick(v.findViewById(id), l);
    }

    /**
     * Null is replaced by "" so the old text is cleared rather than kept.
     */
    public static void setText(TextView v, CharSequence text) {
        if (v == null)
            return;
        if (text == null)
            text = "";

        v.setText(text);
    }

    /** Shows the text with its HTML markup rendered. */
    public static void setHtmlText(TextView v, String html) {
        setText(v, html == null ? null : Html.fromHtml(html));
    }

    public static void setUpperCaseText(TextView v, CharSequence text) {
        // toUpperCase with no argument uses the device's default locale.
        setText(v, text == null ? null : text.toString().toUpperCase());
    }

    public static void setLocalizedText(TextView v, String text) {
        // When no ConfigurationManager is available, the view keeps its current text.
        if (v == null || ConfigurationManager.getDefault() == null) {
            return;
        }
        // a null key is shown as empty text without a localization lookup
        setText(v, text == null ? "" : ConfigurationManager.NLConfigurations.NLLocalization.getString(text));
    }

    public static void setTextById(View v, int id, String text) {
        if (v == null || id == 0) {
            return;
        }
        // The child with this id must be a TextView, or the cast throws ClassCastException.
        setLocalizedText((TextView) v.findViewById(id), text);
    }

    public static void setImageUrl(NLImageView v, String url) {
        if (v == null || url == null) {
            return;
        }
        v.loadImage(url);
    }

    public static void setImageResById(View v, int id, int resId) {
        if (v == null || id == 0 || resId == 0) {
            return;
        }
        View image = v.findViewById(id);
        if (image == null || !(image instanceof ImageView)) {
            return;
        }
        setImageRes((ImageView) image, resId);
    }

    public static void setImageRes(ImageView v, int resId) {
        if (v == null || resId == 0) {
            return;
        }
        v.setImageResource(resId);
    }

    public static void setImageDrawable(ImageView v, Drawable drawable) {
        if (v == null)
            return;

        v.setImageDrawable(drawable);
    }

    public static void setChecked(Checkable v, boolean checked) {
        if (v == null)
            return;

        v.setChecked(checked);
    }

    public static void setOnCheckedChange(CompoundButton v, CompoundButton.OnCheckedChangeListener l) {
        if (v == null)
            return;

        v.setOnCheckedChangeListener(l);
    }

    /**
     * Any exception from String.format is caught, and the method then returns "". For example,
     * formatText("%d", "x") throws IllegalFormatConversionException inside the try, so the result
     * is "".
     */
    @NonNull
    public static String formatText(String text, Object... args) {
        try {
            return String.format(text, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Load errors are ignored. A null bitmap is skipped, which covers Volley's immediate callback
     * when the image is not cached yet, so the view keeps its current image until the real bitmap
     * arrives.
     */
    static final class SetBitmapImageListener
      implements ImageLoader.ImageListener
    {
      /**
       * Must be assigned before a response arrives, because onResponse uses it without a null
       * check.
       */
      ImageView imageView;

      @Override
      public void onErrorResponse(VolleyError error)
      {
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
      {
        if (response.getBitmap() != null)
          this.imageView.setImageBitmap(response.getBitmap());
      }
    }

    /**
     * Sets the bitmap even when it is null, which clears the view, and then passes both callbacks
     * on to the wrapped listener. Either field may be null, and a null field is skipped.
     */
    static final class ForwardingImageListener
      implements ImageLoader.ImageListener
    {
      ImageView imageView;
      ImageLoader.ImageListener listener;

      @Override
      public void onErrorResponse(VolleyError error)
      {
        if (this.listener != null)
          this.listener.onErrorResponse(error);
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
      {
        if (this.imageView != null)
          this.imageView.setImageBitmap(response.getBitmap());
        if (this.listener != null)
          this.listener.onResponse(response, isImmediate);
      }
    }
}
