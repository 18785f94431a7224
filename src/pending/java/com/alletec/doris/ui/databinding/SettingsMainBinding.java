/*
 * Holds typed references to the settings panel's views, every one of which is required. Callers
 * get a binding either from `inflate` or by passing an existing view to `bind`. `inflate` builds
 * the settings layout, optionally adds it to a parent, and then binds it. `bind` looks up 22 IDs
 * in a fixed order and stops at the first one missing, throwing with that view's resource name, so
 * a returned binding never holds a null field. The root must be a `LinearLayout`, because `bind`
 * casts it.
 */
package com.alletec.doris.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletec.doris.ui.R;

public final class SettingsMainBinding implements ViewBinding {
  /**
   * Typed as `LinearLayout`, narrower than the interface's `View`, so `getRoot` can hand it out
   * without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All fields are non-null because `bind` checks each lookup before the constructor runs.
   */
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final LinearLayout containerCommentary;

  @NonNull
  public final LinearLayout containerDev;

  @NonNull
  public final LinearLayout containerNerdStats;

  @NonNull
  public final LinearLayout containerPlaybackQuality;

  @NonNull
  public final LinearLayout containerPlaybackSpeed;

  @NonNull
  public final LinearLayout containerSubtitle;

  @NonNull
  public final RadioGroup radioGroupPlaybackSpeed;

  @NonNull
  public final RelativeLayout settingCommentary;

  @NonNull
  public final RelativeLayout settingPlaybackQuality;

  @NonNull
  public final RelativeLayout settingSubtitle;

  @NonNull
  public final SwitchCompat switchNerdStats;

  @NonNull
  public final TextView textCommentary;

  @NonNull
  public final TextView textCommentaryValue;

  @NonNull
  public final TextView textDevTitle;

  @NonNull
  public final TextView textNerdStats;

  @NonNull
  public final TextView textPlaybackQuality;

  @NonNull
  public final TextView textPlaybackQualityValue;

  @NonNull
  public final TextView textPlaybackSpeed;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textSubtitleValue;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so every instance passes through the checks in `bind`; the constructor itself stores
   * arguments without validation.
   */
  private SettingsMainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonClose,
      @NonNull LinearLayout containerCommentary, @NonNull LinearLayout containerDev,
      @NonNull LinearLayout containerNerdStats, @NonNull LinearLayout containerPlaybackQuality,
      @NonNull LinearLayout containerPlaybackSpeed, @NonNull LinearLayout containerSubtitle,
      @NonNull RadioGroup radioGroupPlaybackSpeed, @NonNull RelativeLayout settingCommentary,
      @NonNull RelativeLayout settingPlaybackQuality, @NonNull RelativeLayout settingSubtitle,
      @NonNull SwitchCompat switchNerdStats, @NonNull TextView textCommentary,
      @NonNull TextView textCommentaryValue, @NonNull TextView textDevTitle,
      @NonNull TextView textNerdStats, @NonNull TextView textPlaybackQuality,
      @NonNull TextView textPlaybackQualityValue, @NonNull TextView textPlaybackSpeed,
      @NonNull TextView textSubtitle, @NonNull TextView textSubtitleValue,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.containerCommentary = containerCommentary;
    this.containerDev = containerDev;
    this.containerNerdStats = containerNerdStats;
    this.containerPlaybackQuality = containerPlaybackQuality;
    this.containerPlaybackSpeed = containerPlaybackSpeed;
    this.containerSubtitle = containerSubtitle;
    this.radioGroupPlaybackSpeed = radioGroupPlaybackSpeed;
    this.settingCommentary = settingCommentary;
    this.settingPlaybackQuality = settingPlaybackQuality;
    this.settingSubtitle = settingSubtitle;
    this.switchNerdStats = switchNerdStats;
    this.textCommentary = textCommentary;
    this.textCommentaryValue = textCommentaryValue;
    this.textDevTitle = textDevTitle;
    this.textNerdStats = textNerdStats;
    this.textPlaybackQuality = textPlaybackQuality;
    this.textPlaybackQualityValue = textPlaybackQualityValue;
    this.textPlaybackSpeed = textPlaybackSpeed;
    this.textSubtitle = textSubtitle;
    this.textSubtitleValue = textSubtitleValue;
    this.textTitle = textTitle;
  }

  /**
   * Java allows this override to narrow the return type from `View` to `LinearLayout`, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is standalone and the caller
    // decides where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `attachToRoot` is always false here. A non-null parent is used by the inflater only to build
    // matching layout params for the root, and attaching is done manually below.
    View root = inflater.inflate(R.layout.settings_main, parent, false);
    if (attachToParent) {
      // Precondition: passing true for `attachToParent` requires a non-null parent, because
      // `addView` is called on it directly.
      parent.addView(root);
    }
    // Unlike inflating straight into a parent, `bind` receives the inflated root itself, so
    // `getRoot` returns that root rather than the parent.
    return bind(root);
  }

  @NonNull
  public static SettingsMainBinding bind(@NonNull View rootView) {
    // Records the ID of the lookup in progress, so that a break out of the block below leaves it
    // naming the missing view.
    int id;
    // Each required lookup sets `id` first and breaks out on null; control reaches the return only
    // if all 22 lookups succeed.
    missingId: {
      // Lookups run in this order, so when several views are missing the exception names the
      // earliest one. For example, if both `button_close` and `text_title` are absent, only
      // `button_close` is reported.
      id = R.id.button_close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.container_commentary;
      LinearLayout containerCommentary = ViewBindings.findChildViewById(rootView, id);
      if (containerCommentary == null) {
        break missingId;
      }

      id = R.id.container_dev;
      LinearLayout containerDev = ViewBindings.findChildViewById(rootView, id);
      if (containerDev == null) {
        break missingId;
      }

      id = R.id.container_nerd_stats;
      LinearLayout containerNerdStats = ViewBindings.findChildViewById(rootView, id);
      if (containerNerdStats == null) {
        break missingId;
      }

      id = R.id.container_playback_quality;
      LinearLayout containerPlaybackQuality = ViewBindings.findChildViewById(rootView, id);
      if (containerPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.container_playback_speed;
      LinearLayout containerPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (containerPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.container_subtitle;
      LinearLayout containerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (containerSubtitle == null) {
        break missingId;
      }

      id = R.id.radio_group_playback_speed;
      RadioGroup radioGroupPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.setting_commentary;
      RelativeLayout settingCommentary = ViewBindings.findChildViewById(rootView, id);
      if (settingCommentary == null) {
        break missingId;
      }

      id = R.id.setting_playback_quality;
      RelativeLayout settingPlaybackQuality = ViewBindings.findChildViewById(rootView, id);
      if (settingPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.setting_subtitle;
      RelativeLayout settingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (settingSubtitle == null) {
        break missingId;
      }

      id = R.id.switch_nerd_stats;
      // `findChildViewById` is generic, so the cast happens at this assignment. A view with this
      // ID whose class is not `SwitchCompat` throws `ClassCastException` here rather than counting
      // as missing.
      SwitchCompat switchNerdStats = ViewBindings.findChildViewById(rootView, id);
      if (switchNerdStats == null) {
        break missingId;
      }

      id = R.id.text_commentary;
      TextView textCommentary = ViewBindings.findChildViewById(rootView, id);
      if (textCommentary == null) {
        break missingId;
      }

      id = R.id.text_commentary_value;
      TextView textCommentaryValue = ViewBindings.findChildViewById(rootView, id);
      if (textCommentaryValue == null) {
        break missingId;
      }

      id = R.id.text_dev_title;
      TextView textDevTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDevTitle == null) {
        break missingId;
      }

      id = R.id.text_nerd_stats;
      TextView textNerdStats = ViewBindings.findChildViewById(rootView, id);
      if (textNerdStats == null) {
        break missingId;
      }

      id = R.id.text_playback_quality;
      TextView textPlaybackQuality = ViewBindings.findChildViewById(rootView, id);
      if (textPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.text_playback_quality_value;
      TextView textPlaybackQualityValue = ViewBindings.findChildViewById(rootView, id);
      if (textPlaybackQualityValue == null) {
        break missingId;
      }

      id = R.id.text_playback_speed;
      TextView textPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_subtitle_value;
      TextView textSubtitleValue = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitleValue == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast of the root runs only after all lookups succeed, so a missing view is reported
      // before a root of the wrong class can raise `ClassCastException`.
      return new SettingsMainBinding((LinearLayout) rootView, buttonClose, containerCommentary,
          containerDev, containerNerdStats, containerPlaybackQuality, containerPlaybackSpeed,
          containerSubtitle, radioGroupPlaybackSpeed, settingCommentary, settingPlaybackQuality,
          settingSubtitle, switchNerdStats, textCommentary, textCommentaryValue, textDevTitle,
          textNerdStats, textPlaybackQuality, textPlaybackQualityValue, textPlaybackSpeed,
          textSubtitle, textSubtitleValue, textTitle);
    }
    // Reached only through a break. `getResourceName` converts the last value stored in `id` into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with the named ID makes a layout that drops any of the 22 views fail at bind
    // time, instead of when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
