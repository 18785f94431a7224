/*
 * Builds a complete DorisViewModel for one player from PlayerSettings and a Context by creating
 * each sub-view-model and passing them in order to the DorisViewModel constructor. The settings
 * supply colours, seek intervals, translations, the remote-actions flag, the data-saver policy and
 * the layout direction, while most UI toggles are fixed here. The Context is used only to detect
 * TV and RTL. The factory holds no state, so each call returns a new set of view models.
 */
package com.galrefen.sdk.android.settings

import android.content.Context

import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.custom.ui.view.viewmodels.immutable.SeekBarViewModel
import com.alletec.doris.custom.ui.view.viewmodels.immutable.StyleViewModel
import com.alletec.doris.custom.ui.view.viewmodels.immutable.TranslationViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.BandwidthPolicyViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.ExternalPluginsViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.MediaViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.MetadataViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.PlaylistViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.TogglesViewModel
import com.alletec.doris.custom.ui.view.viewmodels.state.ScreenStateViewModel
import com.alletec.doris.datasaver.BandwidthPolicy
import com.galrefen.sdk.android.utils.isRtl
import com.galrefen.sdk.android.utils.isTv

object DorisViewModelFactory {
  fun create(context: Context, settings: PlayerSettings): DorisViewModel {
    val styleViewModel = StyleViewModel(
      settings.primaryColor,
      settings.backgroundColor,
      "hh:mmaa"
    )
    // The intervals go in as VOD backward, VOD forward, live backward, live forward. Swapping two
    // of these same-typed arguments would still compile but would reverse seeking.
    val seekBarViewModel = SeekBarViewModel(
      settings.seekIntervalVod.seekBackwardIntervalMs,
      settings.seekIntervalVod.seekForwardIntervalMs,
      settings.seekIntervalLive.seekBackwardIntervalMs,
      settings.seekIntervalLive.seekForwardIntervalMs
    )
    val translationViewModel = TranslationViewModel(settings.translations)

    // Every toggle here except hideLiveAdCountDown is a fixed value, so player settings do not
    // affect them.
    val togglesViewModel = TogglesViewModel().apply {
      isAutoPlayNextEnabled = true
      isPlaylistUiEnabled = false
      isDefaultSettingsViewEnabled = true
      isShareButtonVisible = false
      isFullScreenButtonVisible = true
      isNowPlayingVisible = true
      isCloseButtonVisible = true
      isCloseButtonIconChevron = false
      isTitleOnFullscreenVisible = true
      isSettingsButtonVisible = true
      isPlaybackQualityChangeAllowed = true
      isTapToSwitchTimeLabelFormatEnabled = true
      hideLiveAdCountDown = settings.hideAdUiElements
      isWatchFromStartMarkerEnabled = true
      isInfoButtonVisible = false
      isFavouriteButtonVisible = false
      isFavourite = false
      isWatchlistButtonVisible = false
      isEpgButtonVisible = false
      isAnnotationsButtonVisible = false
      isStatsButtonVisible = false
    }

    val mediaViewModel = MediaViewModel().apply {
      // Media session controls follow the remote-actions flag in the player config.
      setMediaSessionControlEnabled(settings.playerConfig.isRemoteActionsEnabled)
    }

    // These three view models start empty, with no settings applied.
    val externalPluginsViewModel = ExternalPluginsViewModel()
    val playlistViewModel = PlaylistViewModel()
    val metaDataModel = MetadataViewModel()

    val bandwidthPolicyViewModel = BandwidthPolicyViewModel(
      BandwidthPolicy.create(settings.defaultDataSaverMode, settings.dataSaverThreshold)
    )

    // An explicit isLayoutRtl in the UI config takes precedence. When it is null, the direction
    // comes from the context.
    val screenStateViewModel = ScreenStateViewModel(
      context.isTv(),
      settings.uiConfig.isLayoutRtl ?: context.isRtl()
    )

    return DorisViewModel(
      translationViewModel,
      styleViewModel,
      seekBarViewModel,
      mediaViewModel,
      externalPluginsViewModel,
      playlistViewModel,
      metaDataModel,
      togglesViewModel,
      bandwidthPolicyViewModel,
      screenStateViewModel
    )
  }
}
