/*
 * Collects typed references to the views of the time bar layout so callers can use fields instead
 * of repeated lookups. `inflate` adds the layout's views into a caller-supplied parent and then
 * passes that parent to `bind`. `bind` searches under that parent for each ID and builds an
 * immutable holder. Two views must be present or `bind` throws. Every other field may be null when
 * the layout lacks that view, so callers must check it before use. `getRoot` returns the view that
 * was searched, which after `inflate` is the parent itself.
 */
package com.alletec.doris.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.custom.ui.view.components.mobile.controls.CenteredTextView;
import com.alletec.doris.custom.ui.view.components.tv.timebar.ProgressiveSeekArrowsView;
import com.alletec.doris.ui.R;

/**
 * Instances come only from `bind`, so the two non-null fields are guaranteed set and the rest
 * reflect whatever the layout held at bind time.
 */
public final class ComponentTimeBarBinding implements ViewBinding {
  /**
   * The view `bind` searched; after `inflate` this is the caller's parent rather than a view
   * created from the layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Each nullable field holds null when `bind` found no view with the matching ID; nothing fills
   * it in later.
   */
  @Nullable
  public final ProgressiveSeekArrowsView fastSeekIndicatorView;

  @Nullable
  public final TextView fastSeekToolTipTextView;

  @Nullable
  public final ImageView liveIndicatorImageView;

  @Nullable
  public final RelativeLayout liveRelativeLayout;

  @Nullable
  public final TextView liveTextView;

  /**
   * Non-null because `bind` throws before construction if this view is missing; typed as plain
   * `View`, so a view of any class with this ID satisfies it.
   */
  @NonNull
  public final View previewImageView;

  @Nullable
  public final ImageView seekIndicatorView;

  @Nullable
  public final LinearLayout seekLabelContainer;

  @Nullable
  public final TextView seekLabelView;

  @Nullable
  public final TextView textLive;

  @Nullable
  public final CenteredTextView textViewDuration;

  @Nullable
  public final TextView textViewPosition;

  @Nullable
  public final TextView textViewSeekingPosition;

  @NonNull
  public final View timeBar;

  @Nullable
  public final LinearLayout timeBarWrapper;

  @Nullable
  public final TextView timeTextView;

  /**
   * Private and unchecked: it stores its arguments as given, relying on `bind` having already
   * verified the required views.
   */
  private ComponentTimeBarBinding(@NonNull View rootView,
      @Nullable ProgressiveSeekArrowsView fastSeekIndicatorView,
      @Nullable TextView fastSeekToolTipTextView, @Nullable ImageView liveIndicatorImageView,
      @Nullable RelativeLayout liveRelativeLayout, @Nullable TextView liveTextView,
      @NonNull View previewImageView, @Nullable ImageView seekIndicatorView,
      @Nullable LinearLayout seekLabelContainer, @Nullable TextView seekLabelView,
      @Nullable TextView textLive, @Nullable CenteredTextView textViewDuration,
      @Nullable TextView textViewPosition, @Nullable TextView textViewSeekingPosition,
      @NonNull View timeBar, @Nullable LinearLayout timeBarWrapper, @Nullable TextView timeTextView) {
    this.rootView = rootView;
    this.fastSeekIndicatorView = fastSeekIndicatorView;
    this.fastSeekToolTipTextView = fastSeekToolTipTextView;
    this.liveIndicatorImageView = liveIndicatorImageView;
    this.liveRelativeLayout = liveRelativeLayout;
    this.liveTextView = liveTextView;
    this.previewImageView = previewImageView;
    this.seekIndicatorView = seekIndicatorView;
    this.seekLabelContainer = seekLabelContainer;
    this.seekLabelView = seekLabelView;
    this.textLive = textLive;
    this.textViewDuration = textViewDuration;
    this.textViewPosition = textViewPosition;
    this.textViewSeekingPosition = textViewSeekingPosition;
    this.timeBar = timeBar;
    this.timeBarWrapper = timeBarWrapper;
    this.timeTextView = timeTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTimeBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, because the views are attached to the parent and then looked
    // up under it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no third argument, `LayoutInflater` attaches the inflated views to
    // the parent; the returned view is ignored because `bind` works on the parent.
    inflater.inflate(R.layout.component_time_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentTimeBarBinding bind(@NonNull View rootView) {
    // Only previewImageView and timeBar are required; the other views may be absent.
    int id;
    // Labeled block: any break leaves it and falls through to the error path below; reaching the
    // return means both required views were found.
    missingId: {
      // Optional lookups are not checked. `findChildViewById` returns null when no descendant has
      // the ID, and that null is stored as is.
      ProgressiveSeekArrowsView fastSeekIndicatorView =
          ViewBindings.findChildViewById(rootView, R.id.fastSeekIndicatorView);

      TextView fastSeekToolTipTextView =
          ViewBindings.findChildViewById(rootView, R.id.fastSeekToolTipTextView);

      ImageView liveIndicatorImageView =
          ViewBindings.findChildViewById(rootView, R.id.liveIndicatorImageView);

      RelativeLayout liveRelativeLayout =
          ViewBindings.findChildViewById(rootView, R.id.liveRelativeLayout);

      TextView liveTextView = ViewBindings.findChildViewById(rootView, R.id.liveTextView);

      // `id` is set before the lookup so that a failed check reports this ID.
      id = R.id.previewImageView;
      View previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      ImageView seekIndicatorView =
          ViewBindings.findChildViewById(rootView, R.id.seekIndicatorView);

      LinearLayout seekLabelContainer =
          ViewBindings.findChildViewById(rootView, R.id.seekLabelContainer);

      TextView seekLabelView = ViewBindings.findChildViewById(rootView, R.id.seekLabelView);

      TextView textLive = ViewBindings.findChildViewById(rootView, R.id.text_live);

      CenteredTextView textViewDuration =
          ViewBindings.findChildViewById(rootView, R.id.text_view_duration);

      TextView textViewPosition =
          ViewBindings.findChildViewById(rootView, R.id.text_view_position);

      TextView textViewSeekingPosition =
          ViewBindings.findChildViewById(rootView, R.id.text_view_seeking_position);

      // Example: if the preview view exists but the time bar does not, `id` is `R.id.timeBar`
      // here. The break then skips the remaining lookups and the exception names the timeBar
      // resource.
      id = R.id.timeBar;
      View timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      LinearLayout timeBarWrapper =
          ViewBindings.findChildViewById(rootView, R.id.time_bar_wrapper);

      TextView timeTextView = ViewBindings.findChildViewById(rootView, R.id.timeTextView);

      return new ComponentTimeBarBinding(rootView, fastSeekIndicatorView, fastSeekToolTipTextView,
          liveIndicatorImageView, liveRelativeLayout, liveTextView, previewImageView,
          seekIndicatorView, seekLabelContainer, seekLabelView, textLive, textViewDuration,
          textViewPosition, textViewSeekingPosition, timeBar, timeBarWrapper, timeTextView);
    }
    // `getResourceName` turns the numeric ID into its full resource name for the message. The
    // local variable may reuse the label's name because Java keeps labels and variables in
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing a required view therefore fails at bind time with a named ID, instead of
    // later when a caller touches the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
