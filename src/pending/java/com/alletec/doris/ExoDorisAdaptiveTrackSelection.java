/*
 * Adaptive track selection whose first few updates come from its own startup scan instead of
 * ExoPlayer's choice. For the first five updates it scans the formats against a bandwidth figure
 * from ExoDorisBandwidthProvider, which is built from the meter, fraction and reserve also given
 * to the superclass. After that it lets the superclass decide and copies its index.
 * getSelectedIndex reports the local field, so the startup pick is what callers see during
 * startup, although the superclass still runs its update each time. The playback speed is mirrored
 * locally because the startup scan passes it to canSelectFormat.
 */
package com.alletec.doris;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

public class ExoDorisAdaptiveTrackSelection extends AdaptiveTrackSelection {

  private static final int DEFAULT_RESERVED_BANDWIDTH = 0;
  private static final Clock DEFAULT_CLOCK = Clock.DEFAULT;
  /**
   * Number of updateSelectedTrack calls that use the startup scan; segmentCount stops growing once
   * it reaches this value.
   */
  private static final int MIN_SEGMENTS_FOR_STARTUP = 5;
  private final BandwidthProvider bandwidthProvider;
  private final Clock clock;
  /**
   * Index that getSelectedIndex reports: the startup pick for the first updates, then the
   * superclass index copied after each later update.
   */
  private int selectedIndex;
  private int segmentCount;
  private float playbackSpeed;

  public ExoDorisAdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
    // Reserves no bandwidth and uses the superclass defaults with the system clock.
    this(
      group,
      tracks,
      bandwidthMeter,
      DEFAULT_RESERVED_BANDWIDTH,
      DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
      DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
      DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
      DEFAULT_BANDWIDTH_FRACTION,
      DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
      DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
      DEFAULT_CLOCK);
  }

  public ExoDorisAdaptiveTrackSelection(
    TrackGroup group,
    int[] tracks,
    BandwidthMeter bandwidthMeter,
    long reservedBandwidth,
    long minDurationForQualityIncreaseMs,
    long maxDurationForQualityDecreaseMs,
    long minDurationToRetainAfterDiscardMs,
    float bandwidthFraction,
    float bufferedFractionToLiveEdgeForQualityIncrease,
    long minTimeBetweenBufferReevaluationMs,
    Clock clock) {
    super(
      group,
      tracks,
      bandwidthMeter,
      reservedBandwidth,
      minDurationForQualityIncreaseMs,
      maxDurationForQualityDecreaseMs,
      minDurationToRetainAfterDiscardMs,
      bandwidthFraction,
      bufferedFractionToLiveEdgeForQualityIncrease,
      minTimeBetweenBufferReevaluationMs,
      clock);
    // The provider gets the same meter, fraction and reserve as the superclass, so the startup
    // scan uses the same inputs.
    this.bandwidthProvider = new ExoDorisBandwidthProvider(bandwidthMeter, bandwidthFraction, reservedBandwidth);
    this.clock = clock;
    // Normal speed until onPlaybackSpeed reports otherwise; index 0 is reported if
    // getSelectedIndex is called before any update.
    this.playbackSpeed = 1.0f;
    this.selectedIndex = 0;
    this.segmentCount = 0;
  }

  @Override
  public void onPlaybackSpeed(float playbackSpeed) {
    super.onPlaybackSpeed(playbackSpeed);
    this.playbackSpeed = playbackSpeed;
  }

  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
                                  long availableDurationUs, List<? extends MediaChunk> queue,
                                  MediaChunkIterator[] mediaChunkIterators) {

    // Taken once per update and used only by the startup scan's blacklist checks.
    long nowMs = clock.elapsedRealtime();

    // For the first five updates the pick comes from the allocated bandwidth alone. After that the
    // superclass index is read after its update, so it is the choice from this call.
    if (this.segmentCount < MIN_SEGMENTS_FOR_STARTUP) {
      this.selectedIndex = determineInitialSelectedIndex(nowMs);
      this.segmentCount++;
      // The superclass still updates during startup so its own state keeps advancing, but the
      // index it picks is not read until startup ends.
      super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);
    } else {
      super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);
      this.selectedIndex = super.getSelectedIndex();
    }
  }

  @Override
  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  /**
   * Walks the tracks in the superclass order, which ExoPlayer sorts by falling bitrate, and takes
   * the first usable one that fits the allocated bandwidth, raised to at least length / 2, so
   * startup never begins above the middle track. With 5 tracks nextIndex is 2: if track 0 fits the
   * result is 2, and if only track 3 fits it is 3. If none fits, the last track that is not
   * blacklisted is returned, and 0 if every track is blacklisted.
   */
  private int determineInitialSelectedIndex(long nowMs) {

    long allocatedBandwidth = this.bandwidthProvider.getAllocatedBandwidth();

    int initialSelectedIndex = 0;
    int nextIndex = this.length / 2;

    for (int i = 0; i < this.length; i++) {

      // A time of Long.MIN_VALUE makes every track a candidate, whatever its blacklist state.
      if (nowMs == Long.MIN_VALUE || !isBlacklisted(i, nowMs)) {

        Format format = getFormat(i);
        if (this.canSelectFormat(format, format.bitrate, this.playbackSpeed, allocatedBandwidth)) {
          initialSelectedIndex = Math.max(i, nextIndex);
          break;
        } else {
          // Records the latest rejected candidate, so the lowest scanned track becomes the
          // fallback when nothing fits.
          initialSelectedIndex = i;
        }
      }
    }

    return initialSelectedIndex;
  }
}
