/*
 * Holds references to the views of the top bar layout, none of which is required. `inflate`
 * attaches the layout into the given parent and passes that parent to `bind`. `bind` looks up
 * every ID under it and stores whatever it finds, null included. Since `bind` has no failure path
 * for missing views, a layout lacking any or all of them still yields a binding, and each field
 * must be null-checked before use. `getRoot` returns the searched view, which after `inflate` is
 * the parent.
 */
package com.alletec.doris.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.custom.ui.view.components.tv.icon.TvIconButton;
import com.alletec.doris.ui.R;

public final class ComponentTopBarBinding implements ViewBinding {
  /**
   * The view `bind` searched; after `inflate` it is the caller's parent, not a view created from
   * the layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Every field is nullable and set once; a null means no view with that ID was found when `bind`
   * ran.
   */
  @Nullable
  public final TvIconButton annotationsButton;

  @Nullable
  public final RelativeLayout buttonChromecast;

  @Nullable
  public final ImageButton buttonExternalStats;

  @Nullable
  public final ImageButton buttonSettings;

  @Nullable
  public final ImageButton buttonShare;

  @Nullable
  public final TvIconButton epgButton;

  @Nullable
  public final TvIconButton favoriteButton;

  @Nullable
  public final TvIconButton infoButton;

  @Nullable
  public final TvIconButton statsButton;

  @Nullable
  public final LinearLayout topIconsContainer;

  @Nullable
  public final TvIconButton trackButton;

  @Nullable
  public final TvIconButton watchlistButton;

  /**
   * Private, so instances come only from `bind`; it stores each argument unchanged, nulls
   * included.
   */
  private ComponentTopBarBinding(@NonNull View rootView, @Nullable TvIconButton annotationsButton,
      @Nullable RelativeLayout buttonChromecast, @Nullable ImageButton buttonExternalStats,
      @Nullable ImageButton buttonSettings, @Nullable ImageButton buttonShare,
      @Nullable TvIconButton epgButton, @Nullable TvIconButton favoriteButton,
      @Nullable TvIconButton infoButton, @Nullable TvIconButton statsButton,
      @Nullable LinearLayout topIconsContainer, @Nullable TvIconButton trackButton,
      @Nullable TvIconButton watchlistButton) {
    this.rootView = rootView;
    this.annotationsButton = annotationsButton;
    this.buttonChromecast = buttonChromecast;
    this.buttonExternalStats = buttonExternalStats;
    this.buttonSettings = buttonSettings;
    this.buttonShare = buttonShare;
    this.epgButton = epgButton;
    this.favoriteButton = favoriteButton;
    this.infoButton = infoButton;
    this.statsButton = statsButton;
    this.topIconsContainer = topIconsContainer;
    this.trackButton = trackButton;
    this.watchlistButton = watchlistButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected first, since the inflated views are attached to it and then
    // searched for under it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no third argument the inflater attaches the views to the parent;
    // the return value is unused because `bind` works on the parent.
    inflater.inflate(R.layout.component_top_bar, parent);
    // The binding's root is therefore the parent passed in, not a new view from the layout.
    return bind(parent);
  }

  @NonNull
  public static ComponentTopBarBinding bind(@NonNull View rootView) {
    // All views are optional in this layout, so none is checked for null.
    TvIconButton annotationsButton =
        ViewBindings.findChildViewById(rootView, R.id.annotationsButton);

    // `findChildViewById` is generic, so the cast happens at this assignment. A view that has the
    // ID but another class throws `ClassCastException` here, rather than yielding null.
    RelativeLayout buttonChromecast =
        ViewBindings.findChildViewById(rootView, R.id.button_chromecast);

    ImageButton buttonExternalStats =
        ViewBindings.findChildViewById(rootView, R.id.button_external_stats);

    ImageButton buttonSettings = ViewBindings.findChildViewById(rootView, R.id.button_settings);

    ImageButton buttonShare = ViewBindings.findChildViewById(rootView, R.id.button_share);

    TvIconButton epgButton = ViewBindings.findChildViewById(rootView, R.id.epgButton);

    TvIconButton favoriteButton = ViewBindings.findChildViewById(rootView, R.id.favoriteButton);

    TvIconButton infoButton = ViewBindings.findChildViewById(rootView, R.id.infoButton);

    TvIconButton statsButton = ViewBindings.findChildViewById(rootView, R.id.statsButton);

    LinearLayout topIconsContainer =
        ViewBindings.findChildViewById(rootView, R.id.topIconsContainer);

    TvIconButton trackButton = ViewBindings.findChildViewById(rootView, R.id.trackButton);

    TvIconButton watchlistButton = ViewBindings.findChildViewById(rootView, R.id.watchlistButton);

    // Returns even when every lookup came back null, giving a binding whose fields are all null
    // except the root.
    return new ComponentTopBarBinding(rootView, annotationsButton, buttonChromecast,
        buttonExternalStats, buttonSettings, buttonShare, epgButton, favoriteButton, infoButton,
        statsButton, topIconsContainer, trackButton, watchlistButton);
  }
}
