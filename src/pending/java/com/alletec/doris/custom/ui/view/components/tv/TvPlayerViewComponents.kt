/*
 * Holds the swappable overlay pieces of a TV player screen, one mutable slot per piece, on top of
 * the shared player view base. Every slot starts as its type's EMPTY instance and is replaced by
 * assigning a real component. The components getter gathers all slots into one list, which the
 * base class can read through its override.
 */
package com.alletec.doris.custom.ui.view.components.tv

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.media3.ui.AspectRatioFrameLayout
import com.alletec.doris.custom.ui.view.components.BasePlayerViewComponents
import com.alletec.doris.custom.ui.view.components.common.ads.base.PauseAdComponent
import com.alletec.doris.custom.ui.view.components.common.audio.base.AudioBackgroundDimComponent
import com.alletec.doris.custom.ui.view.components.common.audio.base.AudioLabelComponent
import com.alletec.doris.custom.ui.view.components.common.base.BaseComponent
import com.alletec.doris.custom.ui.view.components.common.channellogo.base.ChannelLogoComponent
import com.alletec.doris.custom.ui.view.components.common.loading.base.LoadingComponent
import com.alletec.doris.custom.ui.view.components.common.nowplaying.base.NowPlayingComponent
import com.alletec.doris.custom.ui.view.components.common.skipmarker.base.SkipMarkerComponent
import com.alletec.doris.custom.ui.view.components.common.thumbnail.base.ContentThumbnailComponent
import com.alletec.doris.custom.ui.view.components.common.topbar.base.TopBarComponent
import com.alletec.doris.custom.ui.view.components.common.watermark.base.WatermarkComponent
import com.alletec.doris.custom.ui.view.components.mobile.error.base.ErrorOverlayComponent
import com.alletec.doris.custom.ui.view.components.mobile.overlay.base.ControlsOverlayComponent
import com.alletec.doris.custom.ui.view.components.tv.controls.base.ForwardRewindIndicatorComponent
import com.alletec.doris.custom.ui.view.components.tv.controls.base.PlayPauseIndicatorComponent
import com.alletec.doris.custom.ui.view.components.tv.playlist.TvBottomViewComponent
import com.alletec.doris.custom.ui.view.components.tv.timebar.TvTimeBarComponent
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel

/**
 * Abstract, so a subclass or its creator fills the slots; the five constructor arguments go
 * unchanged to BasePlayerViewComponents.
 */
abstract class TvPlayerViewComponents(
    rootView: CoordinatorLayout,
    parentView: ConstraintLayout,
    contentView: AspectRatioFrameLayout,
    viewModel: DorisViewModel,
    adOverlayFrameLayout: ViewGroup?
) : BasePlayerViewComponents(rootView, parentView, contentView, viewModel, adOverlayFrameLayout) {

    /**
     * Each slot defaults to its type's EMPTY instance rather than null, so code reading a slot
     * needs no null check; the star projection lets a slot take a component of any view type.
     */
    var audioBackground: AudioBackgroundDimComponent<*> = AudioBackgroundDimComponent.EMPTY
    var audioLabel: AudioLabelComponent<*> = AudioLabelComponent.EMPTY
    var channelLogo: ChannelLogoComponent<*> = ChannelLogoComponent.EMPTY
    /**
     * Shares the ChannelLogoComponent type with channelLogo, so the same implementations fit both
     * slots and EMPTY is the same default for each.
     */
    var resolutionLogo: ChannelLogoComponent<*> = ChannelLogoComponent.EMPTY
    var playPauseIndicator: PlayPauseIndicatorComponent<*> = PlayPauseIndicatorComponent.EMPTY
    var forwardRewindIndicator: ForwardRewindIndicatorComponent<*> = ForwardRewindIndicatorComponent.EMPTY
    var error: ErrorOverlayComponent<*> = ErrorOverlayComponent.EMPTY
    var loading: LoadingComponent<*> = LoadingComponent.EMPTY
    var nowPlaying: NowPlayingComponent<*> = NowPlayingComponent.EMPTY
    var overlay: ControlsOverlayComponent<*> = ControlsOverlayComponent.EMPTY
    var skipMarker: SkipMarkerComponent<*> = SkipMarkerComponent.EMPTY
    var thumbnail: ContentThumbnailComponent<*> = ContentThumbnailComponent.EMPTY
    var timeBar: TvTimeBarComponent<*> = TvTimeBarComponent.EMPTY
    var topBar: TopBarComponent<*> = TopBarComponent.EMPTY

    /**
     * Two slots of one WatermarkComponent type; they differ only by name and by their order in
     * components.
     */
    var watermarkImage: WatermarkComponent<*> = WatermarkComponent.EMPTY
    var watermarkLabel: WatermarkComponent<*> = WatermarkComponent.EMPTY
    
    var pauseAd: PauseAdComponent<*> = PauseAdComponent.EMPTY

    var tvBottomView: TvBottomViewComponent<*> = TvBottomViewComponent.EMPTY

    /**
     * The getter builds a new ArrayList on every read, so a slot reassigned later appears on the
     * next read. The list always has 18 entries, unassigned slots adding their EMPTY instance. Its
     * order differs from the declarations: tvBottomView comes before pauseAd.
     */
    override val components: List<BaseComponent<*>>
        get() = arrayListOf(
            audioBackground,
            audioLabel,
            channelLogo,
            resolutionLogo,
            playPauseIndicator,
            forwardRewindIndicator,
            error,
            loading,
            nowPlaying,
            overlay,
            skipMarker,
            thumbnail,
            timeBar,
            topBar,
            watermarkImage,
            watermarkLabel,
            tvBottomView,
            pauseAd
        )
}
