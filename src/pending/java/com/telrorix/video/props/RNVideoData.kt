/*
 * Turns the video source and player configuration sent from React Native as a ReadableMap into
 * typed values. createFromReadableMap reads the "source" and "config" sub-maps through the two
 * helper factories. It returns null when either sub-map is missing or its builder gives null, so
 * any RNVideoData it returns carries both parts.
 */
package com.telrorix.video.props

import androidx.media3.common.endeavor.LimitedSeekRange
import com.telrorix.util.getMapOrNull
import com.alletec.doris.datasaver.BandwidthPolicy
import com.alletec.doris.sdk.playback.ApiConfig
import com.alletec.doris.service.BeaconService
import com.alletec.doris.sourceresolver.WatchContext
import com.facebook.react.bridge.ReadableMap

data class RNVideoData
    (
    val source: RNSource,
    val config: RNConfig
) {

    companion object {
        fun createFromReadableMap(data: ReadableMap): RNVideoData? {
            // The source is built first, so a missing source returns null before the "config"
            // entry is read at all.
            val source = createRNSourceFromReadableMap(data) ?: return null
            val config = createRNConfigFromReadableMap(data) ?: return null
            return RNVideoData(source, config)
        }

        fun createRNSourceFromReadableMap(data: ReadableMap): RNSource? {
            val source = getMapOrNull(data, "source")
            // With ?.let, a null result from getMapOrNull gives null instead of calling
            // createSource.
            return source?.let { createSource(source) }
        }

        fun createRNConfigFromReadableMap(data: ReadableMap): RNConfig? {
            val config = getMapOrNull(data, "config")
            // Works the same way as the source lookup above, using the "config" key and
            // createConfig.
            return config?.let { createConfig(config) }
        }
    }

    data class RNSource(
        val id: String,
        val isLive: Boolean,
        val resumePosition: Long,
        val delay: Int,
        val limitedSeekableRange: LimitedSeekRange?,
        val bandwidthPolicy: BandwidthPolicy?,
        val preferredAudioTracks: List<String>?,
        val preferredSubtitleTracks: List<String>?,
        val watchContextList: List<WatchContext>?,
        val beaconContext: BeaconService.BeaconContext?,
        val preferDownloaded: Boolean?,
        val allowClientSideAds: Boolean?
    )

    // Unlike the other fields, env is non-nullable, so every RNConfig must carry an environment.
    data class RNConfig(
        val isPipEnabled: Boolean?,
        val isChromecastEnabled: Boolean?,
        val isAutoPlayNextEnabled: Boolean?,
        val isWatchFromStartMarkerEnabled: Boolean?,
        val realm: String?,
        val env: ApiConfig.Env,
        val contentLanguageCode: String?,
        val adsMacroHeaders: Map<String, String>?,
        val allowStorageForGooglePal: Boolean?,
        val muxConfig: Map<String, String>?
    )
}
