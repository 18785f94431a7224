/*
 * Hosts a DicePlayerView inside a FrameLayout and drives an ExoDoris player for a React Native
 * screen, sending player, ad and UI events back through RNDiceVideoEventEmitter. setSrc stores the
 * source and picks one path: plain playback, IMA DAI, IMA CSAI, or binding an AudioService for
 * audio-only items; initializePlayer then builds or reuses the player and loads a Source built
 * from those fields. A single Player.EventListener turns state changes into loading and
 * keep-screen-on updates, progress ticks, beacon start and stop, pending resume seeks and the
 * playlist up-next overlay. On errors it retries once, asks JS for the source again, or shows the
 * error screen. Host lifecycle callbacks, the home watcher and picture-in-picture broadcasts
 * decide whether playback pauses, keeps running in the background or in PiP, or is released when
 * the view detaches. releasePlayer must run before a new non-service player is built, because it
 * removes the listeners, analytics and ad wrappers tied to the old one.
 */
package com.telrorix.video;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;

import com.catchmedia.cmsdkCore.CMSDKTypes;
import com.catchmedia.cmsdkCore.integrations.exoplayer.ExoPlayerEventsIntegration;
import com.telrorix.player.DicePlayerView;
import com.telrorix.player.PreviewLoader;
import com.telrorix.player.common.BIFReader;
import com.telrorix.player.common.Logger;
import com.telrorix.player.entity.Annotation;
import com.telrorix.player.entity.PlayListData;
import com.telrorix.player.entity.PlayListItem;
import com.telrorix.player.entity.PlayerButtonsVisibility;
import com.telrorix.player.entity.PlayerError;
import com.telrorix.player.entity.SubtitleTrack;
import com.telrorix.player.entity.VideoInformation;
import com.telrorix.player.entity.VideoType;
import com.telrorix.player.statistics.DicePlayerAnalytics;
import com.telrorix.player.translations.DiceLocalizedStrings;
import com.telrorix.player.widget.DcePlayListWidget;
import com.telrorix.player.widget.DceResumeOverlay;
import com.telrorix.player.widget.DceUpNextOverlay;
import com.telrorix.shield.drm.entity.ActionToken;
import com.telrorix.video.beacon.BeaconRequester;
import com.telrorix.video.beacon.entity.BeaconConfig;
import com.telrorix.video.beacon.entity.BeaconError;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.ExoDorisBuilder;
import com.alletec.doris.entity.AdTagParameters;
import com.alletec.doris.entity.ImaDaiProperties;
import com.alletec.doris.entity.ImaDaiPropertiesBuilder;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.entity.TextTrack;
import com.alletec.doris.ext.audioonly.AudioService;
import com.alletec.doris.ext.imacsai.ExoDorisImaCsaiPlayer;
import com.alletec.doris.ext.imadai.ExoDorisImaDaiPlayer;
import com.alletec.doris.ext.imadai.ExoDorisImaDaiWrapperListener;
import com.alletec.doris.ext.imadai.entity.AdInfo;
import com.mimerel.catchmedia.DiceCatchmediaSdk;
import com.facebook.react.bridge.LifecycleEventListener;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class RNDicePlayerView extends FrameLayout implements LifecycleEventListener {

  private static final String TAG = RNDicePlayerView.class.getSimpleName();

  /**
   * Home and recent-apps presses both go through goToPiP. Leaving the app therefore either enters
   * picture in picture or sets keepPlayer, so a later detach keeps the player alive.
   */
  private final OnHomePressedListener onHomePressedListener  =
          new OnHomePressedListener() {
        @Override public void onHomePressed() {
            goToPiP();
        }

        @Override
        public void onRecentAppsPressed() {
            goToPiP();
        }
      };

  private static final String KEY_AD_TAG_PARAMETERS = "adTagParameters";
  private static final String KEY_START_DATE = "startDate";
  private static final String KEY_END_DATE = "endDate";

  /**
   * Kept apart from -1, which getSeekPosition returns when a live position cannot be computed yet.
   * trySeekToResumePosition drops a pending resume on -2 but keeps waiting on -1.
   */
  private static final long SEEK_POSITION_INVALID = -2;

  /**
   * initializePlayer starts DEFAULT playing at once and loads RESUME and UP_NEXT paused. setSrc
   * sets this back to DEFAULT or RESUME depending on whether resumeMs is -1.
   */
  enum StartType {
    DEFAULT, UP_NEXT, RESUME
  }

  /**
   * Index in playListData of the current item, or -1 before setPlaylist. The up-next flow advances
   * it before showing the overlay, and onCancel steps it back by one.
   */
  private int playlistPosition = -1;

  private ExoDorisImaDaiPlayer exoDorisImaDaiPlayer;
  private ExoDorisImaCsaiPlayer exoDorisImaCsaiPlayer;
  private ExoDoris player;
  private ExoPlayerEventsIntegration cmsdkIntegration;
  private RNSource src;
  /**
   * Set after the one silent source reload in onPlayerError and cleared on STATE_READY. A second
   * source error before the player is ready therefore shows the error screen instead of retrying
   * again.
   */
  private boolean didRetryOnce = false;
  private Boolean isFullScreen;
  private Boolean isAnnotationsOn;
  private Boolean isStatsOpen;
  private AudioService audioService;
  private boolean isAudioServiceBound = false;
  /**
   * Ensures src.selectedAudioTrack is applied only on the first READY of each player.
   * releasePlayer resets it, so a rebuilt player applies the track again.
   */
  private boolean hasInitialAudioTrackBeenSelected = false;
  private StartType type;

  private RNDiceAppContext themedReactContext;
  private RNDiceVideoEventEmitter eventEmitter;
  /**
   * Set by onHostPause and cleared by onHostResume. The frame callback skips dispatching global
   * layout while it is true.
   */
  private boolean isInBackground = false;
  /**
   * canMinimise and isMinimised work as a pair in onDetachedFromWindow. The first detach while
   * minimising is allowed only marks the view minimised and keeps the player; the next detach
   * releases everything.
   */
  private Boolean canMinimise = false;
  private Boolean isMinimised = false;
  private DicePlayerView playerView;
  private BIFReader previewLoader;
  /**
   * Limits the 403 handling, for stream and ad errors alike, to one new source request from JS. It
   * is cleared on STATE_READY so later failures can reload again.
   */
  private boolean hasReloadedCurrentSource = false;
  /**
   * Pending seek target in ms, or -1 for none. For live streams it holds a wall-clock time in ms
   * that getSeekPosition converts into a window position. It is cleared after the seek runs, after
   * a user seek, or after a behind-live-window reset.
   */
  private long resumePosition = -1;
  /**
   * The playlist item requested through requestPlayNextSource(int), which nulls src.
   * handleSourceError falls back to this item until JS answers with setSrc.
   */
  private PlayListItem playNextItem;

  // Enables picture in picture support if the device supports it
  private boolean isPipEnabled = false;
  private boolean isInPipMode = false;
  private boolean hasEnteredFullScreenPiP = false;
  // Required for picture in picture event handling
  private HomeWatcher homeWatcher;
  /**
   * Receives the broadcasts fired by the PiP remote actions built in
   * updatePictureInPictureActions.
   */
  private BroadcastReceiver mediaControlReceiver;
  private static final String ACTION_MEDIA_CONTROL = "media_control";
  private static final String EXTRA_CONTROL_TYPE = "control_type";
  private static final int CONTROL_TYPE_PLAY = 1;
  private static final int CONTROL_TYPE_PAUSE = 2;
  /**
   * Separate request codes give the play and pause PendingIntents different identities. Otherwise
   * getBroadcast would hand back one matching intent with the first extras.
   */
  private static final int REQUEST_PLAY = 1;
  private static final int REQUEST_PAUSE = 2;
  private static final int CONTROL_TYPE_PIP_CLOSE = 3;
  /**
   * Held as Object and cast where used. It is only created when isPiPSupported is true, so it
   * stays null on devices without picture in picture.
   */
  private Object pictureInPictureParamsBuilder;
  private Choreographer.FrameCallback frameCallback;

  private PlayListData playListData;

  /**
   * Attached to the DAI wrapper in loadImaDaiStream. It forwards the four ad events the JS side
   * listens for and ignores the rest.
   */
  private final ExoDorisImaDaiWrapperListener exoDorisImaWrapperListener =
      new ExoDorisImaDaiWrapperListener() {
        @Override
        public void onRequireAdTagParameters(long seekPosition) {
          // The boolean passed here is true, while the progress loop passes false when it asks JS
          // for fresh ad parameters.
          eventEmitter.requireAdParameters(seekPosition, true);
        }

        @Override
        public void onAdEvent(AdEvent adEvent) {
          switch (adEvent.getType()) {
            case AD_BREAK_STARTED:
              eventEmitter.adBreakStarted();
              break;
            case AD_BREAK_ENDED:
              eventEmitter.adBreakEnded();
              break;
            case PAUSED:
              eventEmitter.adPaused();
              break;
            case RESUMED:
              eventEmitter.adResumed();
              break;
            default:
              break;
          }
        }

        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
          AdError adError = adErrorEvent.getError();
          playerView.showRequestLoading(false);
          // A 403 found in the ad error message asks JS once for the same source; every other ad
          // error is reported. In both cases the DAI flags are cleared, which stops the native
          // progress loop from asking for ad parameters.
          if (!hasReloadedCurrentSource && isUnauthorizedAdError(adError)) {
            hasReloadedCurrentSource = true;
            eventEmitter.requestPlayNextSource(src.id, src.type);
          } else {
            eventEmitter.error(adError.getMessage(), adError);
          }
          imaDaiSrc = null;
          isImaDaiStream = false;
        }

        private boolean isUnauthorizedAdError(AdError adError) {
          return adError.getMessage().contains("HTTP status code: 403");
        }
      };

  /**
   * Central player listener. It is added to every player initializePlayer builds or reuses and
   * removed in releasePlayer.
   */
  private Player.EventListener listener =
      new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
          // The first READY after a load resets the retry guards, hides loading and the poster,
          // starts both progress loops and emits videoStart. videoStart is emitted at most once
          // per setSrc.
          if (playbackState == Player.STATE_READY) {
            didRetryOnce = false;
            hasReloadedCurrentSource = false;
            playerView.showRequestLoading(false);
            playerView.setImage(null);
            startProgressHandler();
            emitVideoStartEvent();

            // Once the DAI stream is ready, its ad break times and played groups are added to the
            // seek bar markers, and the stream id goes to analytics.
            if (isImaDaiStream && exoDorisImaDaiPlayer.getImaDaiWrapper() != null) {
              AdInfo adInfo = exoDorisImaDaiPlayer.getImaDaiWrapper().getAdInfo();
              playerView.setExtraAdGroupMarkers(adInfo.getAdGroupTimesMs(), adInfo.getPlayedAdGroups());

              String streamId = exoDorisImaDaiPlayer.getImaDaiWrapper().getStreamId();
              analytics.onStreamSessionId(streamId);
              Logger.d(TAG, "IMA Stream ID = " + streamId);
            }

            if (src.selectedAudioTrack != null && !hasInitialAudioTrackBeenSelected) {
              hasInitialAudioTrackBeenSelected = true;
              playerView.setAudioTrack(src.selectedAudioTrack);
            }
          }

          // Buffering with playWhenReady set counts as playing here, so the screen stays on and no
          // pause event is sent while the player rebuffers.
          if (playbackState != Player.STATE_IDLE
              && playbackState != Player.STATE_ENDED
              && player.getPlayWhenReady()) {
            // started or already changed the state
            playerView.setKeepScreenOn(true);
            eventEmitter.videoPaused(false);
          } else {
            // paused
            playerView.setKeepScreenOn(false);
            eventEmitter.videoPaused(true);
          }

          // The resume seek is tried in both BUFFERING and READY because a live seek needs a
          // non-empty timeline. trySeekToResumePosition keeps the position pending until
          // getSeekPosition can resolve it.
          if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
            trySeekToResumePosition();
          }

          if (playbackState == Player.STATE_ENDED) {
            eventEmitter.videoEnded();
          }

          // Advances only when an item exists after the current index. With a size of 5 and a
          // position of 3, 4 < 5, so the position becomes 4 and the overlay shows item 4; at
          // position 4, 5 < 5 fails and nothing is shown.
          if (playbackState == Player.STATE_ENDED && playListData != null && playListData.getSize() > 0
                  && playlistPosition+1 < playListData.getSize()) {
            playlistPosition++;
            type = StartType.UP_NEXT;
            final PlayListItem current = playListData.getElement(playlistPosition);
            final PlayListItem next = playListData.getElement(playlistPosition+1);
            final PlayListItem nextNext = playListData.getElement(playlistPosition+2);
            final List<PlayListItem> subsequent = new ArrayList<>();
            subsequent.add(next);
            subsequent.add(nextNext);

            playerView.setImage(current.getImageUri());
            // Shows the new current item as up next for 5000 ms, with the two items after it as
            // cards. onStartPlayback then requests that item and scrolls the list to it.
            playerView.showUpNext(current.getTitle(), 5*1000, new DceUpNextOverlay.UpNextListener() {

              @Override
              public void onStartPlayback() {
                requestPlayNextSource(playlistPosition);
                playListData.scrollListToPosition(playlistPosition);
              }

              @Override
              public void onCancel() {
                type = StartType.DEFAULT;
                playlistPosition = playlistPosition-1;
                playerView.setImage(null);
                playerView.showDefault();
              }

              // Card 0 is the item after the announced one, and card 1 is the item after that. For
              // example, ending item 2 moves the position to 3, and card 1 then requests item 5.
              @Override
              public void onCardPlayback(int position) {
                switch (position) {
                  case 0:
                    playlistPosition = playlistPosition + 1;
                    requestPlayNextSource(playlistPosition);
                    playListData.scrollListToPosition(playlistPosition);
                    break;
                  case 1:
                    playlistPosition = playlistPosition+2;
                    requestPlayNextSource(playlistPosition);
                    playListData.scrollListToPosition(playlistPosition);
                    break;
                }
              }
            }, subsequent);
          }

          // The beacon only runs while the player is READY and playing; every other state stops
          // it. Its errors go to onBeaconError, which stops playback.
          if (playbackState == Player.STATE_READY && player.getPlayWhenReady()) {
            if (mBeaconRequester != null) mBeaconRequester.start(new BeaconRequester.BeaconListener() {
              @Override
              public void onBeaconError(BeaconError beaconError) {
                RNDicePlayerView.this.onBeaconError(beaconError);
              }

              @Override
              public void onBeaconOk() {return;}
            });
          } else {
            if (mBeaconRequester != null) mBeaconRequester.stop();
          }
        }

        // Swaps the single PiP action so it always offers the opposite of the current state: pause
        // while playing, play while paused.
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
          // Only update pip if enabled and device supports it
          if (!isPipEnabled || !isPiPSupported()) return;

          if (isPlaying) {
            updatePictureInPictureActions(R.drawable.ic_pip_pause, R.string.exo_controls_pause_description, CONTROL_TYPE_PAUSE, REQUEST_PAUSE);
          } else {
            updatePictureInPictureActions(R.drawable.ic_pip_play, R.string.exo_controls_play_description, CONTROL_TYPE_PLAY, REQUEST_PLAY);
          }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
          // True when no silent retry has happened yet for this load.
          boolean didRetry = !didRetryOnce;
          // When the player falls behind the live window, it jumps to the default live position
          // and prepares again. The pending resume is dropped so a stale seek is not applied after
          // the jump.
          if (isBehindLiveWindow(error)) {
            if (player != null) {
              if(player.getSimpleExoPlayer() != null) {
                resumePosition = -1;
                player.getSimpleExoPlayer().seekToDefaultPosition();
                player.getSimpleExoPlayer().prepare();
              }
            }
          } else if (!hasReloadedCurrentSource && isUnauthorizedException(error)) {
            hasReloadedCurrentSource = true;
            eventEmitter.requestPlayNextSource(src.id, src.type);
          } else {
            // First source error: silently reload through handleSourceError. Any other error, or a
            // second source error before READY, shows the localized message and emits an error
            // with code 500.
            if (didRetry && error.type == ExoPlaybackException.TYPE_SOURCE) {
              // retry once by reloading the source
              playerView.setCustomErrorMessage(null); // not to show an error to the user
              type = StartType.DEFAULT;
              handleSourceError();
              didRetryOnce = true;
            } else  {
              playerView.showRequestLoading(false);
              playerView.setCustomErrorMessage(new PlayerError(
                  DiceLocalizedStrings.getInstance()
                      .string(DiceLocalizedStrings.StringId.player_error_message),
                  null));
              eventEmitter.error("Unable to start playback", new Exception(Integer.toString(500)));
            }
          }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
          if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            // a seek was performed, drop the pending resume position
            resumePosition = -1;
          }
          if (reason == 3) {
            // complete a pending resume seek
            trySeekToResumePosition();
          }
        }
      };
  private MediaSessionConnector mediaSessionConnector;
  private MediaSessionCompat mediaSession;

  /**
   * Milliseconds to wait for JS to answer a play-next request; a value of 0 or less disables the
   * timeout.
   */
  private long loadingTimeout = 30000;
  /**
   * Fires when neither setSrc nor setSrcError arrives within loadingTimeout after
   * requestPlayNextSource. Both of those methods remove the pending message.
   */
  private Handler.Callback timeoutCallback =
      new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          Logger.e(TAG, "play next request timeout");
          setSrcError(
              -1,
              DiceLocalizedStrings.getInstance()
                  .string(DiceLocalizedStrings.StringId.player_error_message));
          return true;
        }
      };

  private Handler timeoutHandler = new Handler(timeoutCallback);
  private boolean isLoadingNext;

  /**
   * The native loop runs every 250 ms to check ad parameter validity. The JS loop defaults to 6000
   * ms and is changed through setProgressUpdateInterval.
   */
  private static final float NATIVE_PROGRESS_UPDATE_INTERVAL = 250;
  private static final int SHOW_JS_PROGRESS = 1;
  private static final int SHOW_NATIVE_PROGRESS = 2;
  private float jsProgressUpdateInterval = 6000;

  /**
   * Each tick reschedules itself only while the player is READY and playing. The loop ends at the
   * first tick that finds otherwise and restarts only through startProgressHandler.
   */
  private final Handler jsProgressHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what != SHOW_JS_PROGRESS) return;

          if (player != null
              && player.getPlaybackState() == Player.STATE_READY
              && player.getPlayWhenReady()) {
            long position = player.getCurrentPosition();
            // Buffered time comes from a percentage. For example, 40 % of a 600000 ms duration
            // gives 240000 ms.
            long bufferedDuration = player.getBufferedPercentage() * player.getDuration() / 100;
            // For live, the position is made relative to the window by subtracting the period
            // offset. For VOD, aboutToEnd is true within 10 s of the end: a duration of 600000 and
            // a position of 592000 leave 8000, which gives true.
            if (src.isLive) {
              Timeline timeline = player.getCurrentTimeline();
              if (!timeline.isEmpty()) {
                position -= timeline
                  .getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period())
                  .getPositionInWindowMs();
              }
            } else {
              long timeToEnd = player.getDuration() - position;
              boolean aboutToEnd = timeToEnd <= 10000;
              eventEmitter.videoAboutToEnd(aboutToEnd);
            }
            eventEmitter.progressChanged(position, bufferedDuration, player.getDuration());
            // Removing queued ticks first stops a second startProgressHandler call from running
            // two loops at once.
            jsProgressHandler.removeMessages(SHOW_JS_PROGRESS);
            sendMessageDelayed(
                obtainMessage(SHOW_JS_PROGRESS), Math.round(jsProgressUpdateInterval));
          }
        }
      };

  private final Handler nativeProgressHandler =
          new Handler() {
            @Override
            public void handleMessage(Message msg) {
              if (msg.what != SHOW_NATIVE_PROGRESS) return;

              if (player != null
                      && player.getPlaybackState() == Player.STATE_READY
                      && player.getPlayWhenReady()) {

                long position = player.getCurrentPosition();
                // Request new ad tag parameters when a live IMA DAI stream leaves their validity range
                if (src.isLive && isImaDaiStream) {
                  // Window start (wall-clock ms) plus position gives the production time,
                  // truncated to whole seconds and checked against the imaDaiSrc validity range.
                  // For example, a window start of 10000 and a position of 5000 give 15 s; with an
                  // end date of 12, JS is asked for new parameters.
                  Timeline timeline = player.getCurrentTimeline();
                  if (!timeline.isEmpty()) {
                    Timeline.Window currentWindow = timeline.getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
                    long productionPositionInWindowMs = currentWindow.windowStartTimeMs + position;
                    double currentPositionSecs = productionPositionInWindowMs / 1000L;
                    if (currentPositionSecs < imaDaiSrc.getStartDate() || currentPositionSecs > imaDaiSrc.getEndDate()) {
                      eventEmitter.requireAdParameters(currentPositionSecs, false);
                    }
                  }
                }
                // While the stream stays outside the range, this request repeats on every tick,
                // every 250 ms, until replaceAdTagParameters updates the dates.
                nativeProgressHandler.removeMessages(SHOW_NATIVE_PROGRESS);
                sendMessageDelayed(
                        obtainMessage(SHOW_NATIVE_PROGRESS), Math.round(NATIVE_PROGRESS_UPDATE_INTERVAL));
              }
            }
          };

  private BeaconRequester mBeaconRequester;
  /**
   * imaDaiSrc is set by setSrc when DAI params are given. adTagParameters is built in
   * loadImaDaiStream, and source is the last Source built by initializePlayer, which
   * loadImaDaiStream changes in place.
   */
  private RNImaDaiSource imaDaiSrc;
  private AdTagParameters adTagParameters;
  private Source source;
  /**
   * A new value is made for each setSrc and shared by the mux properties and the beacon of that
   * load.
   */
  private UUID uuid;
  private ActionToken actionToken;
  private DicePlayerAnalytics analytics;
  private PlayerButtonsVisibility buttonsVisibility;
  private boolean isImaDaiStream = false;
  /**
   * Makes sure the DAI stream is loaded only once, whether from initializePlayer or from
   * onSizeChanged. releasePlayer and setSrc reset it.
   */
  private boolean isImaDaiStreamLoaded = false;
  private boolean isImaCsaiStream = false;

  private boolean videoStartEmitted = false;

  /**
   * needResume records in onHostPause whether the player was playing, so onHostResume can start it
   * again. keepPlayer, set by goToPiP and cleared on host resume, keeps the player when the view
   * detaches.
   */
  private boolean needResume = false;
  private boolean keepPlayer = false;

  /**
   * Only sets up the FrameLayout. None of the emitter, receiver, media session, player view or
   * frame callback wiring from the other constructor happens here.
   */
  public RNDicePlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Wiring order matters: the emitter must exist before callbacks can fire, and playerView is
   * created before any source is set. The receiver is registered on the activity that is current
   * at construction.
   */
  public RNDicePlayerView(RNDiceAppContext context) {
    super(context);
    this.themedReactContext = context;
    context.addLifecycleEventListener(this);
    this.eventEmitter = new RNDiceVideoEventEmitter(context);
    homeWatcher = new HomeWatcher(context);
    homeWatcher.setOnHomePressedListener(onHomePressedListener);
    homeWatcher.startWatch();

    mediaControlReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Ignores foreign or null intents, and every intent while there is no player.
        if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
          return;
        }
        
        if (player == null) return;

        int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
        // Play and pause also hide the controller so it does not cover the PiP window. Close
        // leaves PiP mode and runs onHostPause, which pauses like a backgrounded app. Any other
        // value is ignored.
        switch (controlType) {
          case CONTROL_TYPE_PLAY:
            player.play();
            playerView.hideController();
            break;
          case CONTROL_TYPE_PAUSE:
            player.pause();
            playerView.hideController();
            break;
          case CONTROL_TYPE_PIP_CLOSE:
            isInPipMode = false;
            onHostPause();
            break;
        }
      }
    };

    themedReactContext.getCurrentActivity().registerReceiver(mediaControlReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));

    // Created once per view. activate and deactivate only attach or detach the player, and release
    // happens only in the full-release branch of onDetachedFromWindow.
    mediaSession = new MediaSessionCompat(context.getApplicationContext(), context.getPackageName());
    mediaSessionConnector = new MediaSessionConnector(mediaSession);

    // Prepares the picture in picture feature
    if (isPiPSupported()) {
      pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
      updatePictureInPictureActions(R.drawable.ic_pip_play, R.string.exo_controls_play_description, CONTROL_TYPE_PLAY, REQUEST_PLAY);
    }

    // Create the underlying player view.
    playerView = new DicePlayerView(getContext());
    playerView.setControlsListener(
        new DicePlayerView.ControlsListener() {
          @Override
          public void onBackClicked() {
            if (canMinimise) playerView.hideController();
            eventEmitter.backPressed();
          }

          // Retry asks JS again for the current source, or for the pending playlist item, through
          // handleSourceError in DEFAULT mode.
          @Override
          public void onRetryClicked(long resumePosition) {
            playerView.setCustomErrorMessage(null);
            type = StartType.DEFAULT;
            handleSourceError();
          }

          @Override
          public void onFullScreenClicked(final boolean enable) {
            eventEmitter.fullScreenPressed(enable);
          }

          @Override
          public void onAnnotationsSwitchClicked(boolean enable) {
            eventEmitter.annotationsSwitchToggled(enable);
          }

          @Override
          public void onInfoButtonClicked() {
            eventEmitter.infoPressed();
          }

          @Override
          public void onFavButtonClicked() {
            eventEmitter.favouritePressed();
          }

          @Override
          public void onStatsButtonClicked() {
            eventEmitter.statsPressed();
          }

          @Override
          public void onZoomClicked() {
            // Toggles between ZOOM and FIT; any other resize mode goes to ZOOM.
            boolean zoomSelected = playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            playerView.setResizeMode(zoomSelected ?
                    AspectRatioFrameLayout.RESIZE_MODE_FIT : AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
          }
        });
    addView(playerView);

    // Lay out the children on every frame
    frameCallback =
            new Choreographer.FrameCallback() {
              @Override
              public void doFrame(long frameTimeNanos) {
                // The callback reposts itself every frame until the view is detached. Global
                // layout is dispatched only while in the foreground.
                manuallyLayoutChildren();
                if (!isInBackground) getViewTreeObserver().dispatchOnGlobalLayout();
                Choreographer.getInstance().postFrameCallback(this);
              }
            };
    Choreographer.getInstance().postFrameCallback(frameCallback);
  }

  /**
   * PiP needs both the setIsPipEnabled flag and the app-ops permission. Otherwise keepPlayer is
   * set so playback survives the detach.
   */
  private void goToPiP() {
    if (isPipEnabled && isPipPermissionGranted()) {
        setPictureInPicture(true);
    } else {
        keepPlayer = true;//goes background
    }
  }

  /**
   * Scans the running services for one whose class name matches AudioService. setSrc uses this to
   * start the service only when it is not running, or to stop it for video.
   */
  public static boolean isAudioServiceRunning(Context context) {
    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)) {
      if (AudioService.class.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Guards videoStart so repeated READY states after buffering emit it only once per setSrc.
   */
  private void emitVideoStartEvent() {
    if (videoStartEmitted) {
      return;
    }
    videoStartEmitted = true;
    eventEmitter.videoStart();
  }

  /**
   * Skipped while an ad plays. For example, on VOD a pending 45000 is sought and cleared. On live,
   * -1 from getSeekPosition keeps it pending, and SEEK_POSITION_INVALID discards it.
   */
  private void trySeekToResumePosition() {
    if (resumePosition != -1 && player != null && !player.isPlayingAd()) {
      long seekPosition = getSeekPosition(resumePosition);
      if (seekPosition == SEEK_POSITION_INVALID) {
        resumePosition = -1;
      } else if (seekPosition != -1) {
        playerSeekTo(seekPosition);
        resumePosition = -1;
      }
    }
  }

  /**
   * Seeks go through cmsdkIntegration when it exists so it sees the seek; otherwise the player
   * seeks in window 0.
   */
  public void playerSeekTo(long targetPosition) {
    if (cmsdkIntegration != null) {
      cmsdkIntegration.seekTo(targetPosition);
    } else if (player != null) {
      player.seekTo(0, targetPosition);
    }
  }

  /**
   * The timestamp is parsed to epoch ms and mapped by getSeekPosition. A parse failure (-1), an
   * unresolved live position (-1) or an out-of-range position is ignored without seeking.
   */
  public void playerSeekTo(String targetPosition) {
    long timestamp = parseTimestamp(targetPosition);

    long seekPosition = timestamp == -1 ? -1 : getSeekPosition(timestamp);

    if (seekPosition != -1 && seekPosition != SEEK_POSITION_INVALID) {
      playerSeekTo(seekPosition);
    }
  }

  /**
   * The pattern quotes Z as a literal and the formatter is fixed to UTC, so only strings in that
   * exact shape parse; anything else logs and returns -1.
   */
  public long parseTimestamp(String timestamp) {
    Locale locale = getCurrentLocale();
    SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      Date date = simpleDateFormat.parse(timestamp);
      return date.getTime();
    } catch (ParseException ex) {
      String errorMessage = "Unable to parse provided timestamp, " + timestamp
              + ". Timestamp should be of the format \"2020-01-01T00:00:00.000Z\".";
      Logger.e(TAG, errorMessage);
      return -1;
    }
  }

  /**
   * For null src, VOD or TIME_UNSET, the input is returned unchanged. For live, window start
   * 1000000 and timestamp 1060000 give 60000; if the duration is 120000 that is valid, while a
   * result of 0 or less, or over the duration, becomes SEEK_POSITION_INVALID.
   */
  private long getSeekPosition(long timestamp) {
    if (src == null || !src.isLive || timestamp == C.TIME_UNSET) {
      return timestamp;
    }

    long position = -1;
    Timeline timeline = player.getCurrentTimeline();
    // An empty timeline or a window without a wall-clock start leaves the result at -1, so a
    // pending resume keeps waiting.
    if (!timeline.isEmpty()) {
      Timeline.Window currentWindow = timeline.getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
      long productionPositionInWindowMs = currentWindow.windowStartTimeMs;
      long contentDuration = player.getDuration();

      if (productionPositionInWindowMs != C.TIME_UNSET) {
        position = timestamp - productionPositionInWindowMs;

        if (position <= 0 || position > contentDuration) {
          position = SEEK_POSITION_INVALID;
          String errorMessage = "The provided timestamp, " + timestamp
                  + ", is either before the start of the stream or the difference between the current time and the"
                  + " provided timestamp is greater than"
                  + " the duration of the content.";
          Logger.e(TAG, errorMessage);
        }
      } else {
        String errorMessage = "HLS playlist doesn't have an EXT-X-PROGRAM-DATE-TIME tag.";
        Logger.e(TAG, errorMessage);
      }
    }

    return position;
  }

  private Locale getCurrentLocale() {
    // On API 24 and later the first locale of the configuration list is used; older versions use
    // the single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return getResources().getConfiguration().getLocales().get(0);
    } else {
      return getResources().getConfiguration().locale;
    }
  }

  /**
   * Same routing as playerSeekTo: cmsdkIntegration when present, otherwise the player directly.
   */
  private void playerStop() {
    if (cmsdkIntegration != null) {
      cmsdkIntegration.stop();
    } else if (player != null) {
      player.stop();
    }
  }

  /**
   * Walks the source exception's cause chain looking for BehindLiveWindowException; only source
   * errors are checked.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * Walks the cause chain looking for an HTTP 403. The list of visited causes stops the walk if a
   * chain loops back on itself.
   */
  private boolean isUnauthorizedException(ExoPlaybackException e) {
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    List<Throwable> exceptions = new ArrayList<>();
    Throwable cause = e.getSourceException();
    while (cause != null && !exceptions.contains(cause)) {
      exceptions.add(cause);
      if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
        HttpDataSource.InvalidResponseCodeException ex = (HttpDataSource.InvalidResponseCodeException) cause;
        if (ex.responseCode == 403) {
          return true;
        }
      }
      cause = cause.getCause();
    }

    return false;
  }

  public boolean isLoadingNext() {
    return isLoadingNext;
  }

  /**
   * Returns without changing state when there is no item at that position. Otherwise src is
   * cleared until JS answers, and the item's image is shown as a poster while loading.
   */
  private void requestPlayNextSource(int position) {
    final PlayListItem sourceInfo = playListData.getElement(position);
    if (sourceInfo == null) return;

    playlistPosition = position;
    playListData.setCurrent(playlistPosition);
    src = null;//next source wasn't provided by js
    playNextItem = sourceInfo;
    playerView.setImage(sourceInfo.getImageUri());
    requestPlayNextSource(sourceInfo.getId(), sourceInfo.getType(), sourceInfo.getTitle());
  }

  private void requestNextPlaylistPage() {
    eventEmitter.requestPlayListNextPage();
  }

  /**
   * Prefers src over playNextItem for title, id and type, and does nothing when neither exists.
   */
  private void handleSourceError() {
    if (src == null && playNextItem == null) {
      return;
    }
    String title = src != null ? src.title : playNextItem.getTitle();
    String id = src != null ? src.id : playNextItem.getId();
    VideoType type = src != null ? src.type : playNextItem.getType();

    requestPlayNextSource(id, type,  title);
  }

  /**
   * The current player is released before JS is asked, so nothing plays during the wait. The
   * timeout is reset on every call; with the default 30000, setSrcError(-1) runs 30 s later unless
   * setSrc arrives first.
   */
  private void requestPlayNextSource(String srcId, VideoType videoType, String previewTitle) {
    releasePlayer();
    playerView.setTitle(previewTitle);
    playerView.showDefault();
    isLoadingNext = true;
    playerView.showRequestLoading(true);
    playerView.setCustomErrorMessage(null);
    eventEmitter.requestPlayNextSource(srcId, videoType);
    timeoutHandler.removeCallbacksAndMessages(null);
    if (loadingTimeout > 0) {
      timeoutHandler.sendEmptyMessageDelayed(0, loadingTimeout);
    }
  }
    
    public void setIsFavourite(boolean isFavourite) {
        playerView.setIsFavourite(isFavourite);
    }
    
  /**
   * Forwards the view id to the emitter so each event is tagged with this view.
   */
  @Override
  public void setId(int id) {
    super.setId(id);
    eventEmitter.setViewId(id);
  }

  /**
   * Runs from the frame callback. Each child is measured exactly to this view's measured size and
   * placed at 0,0.
   */
  private void manuallyLayoutChildren() {
    // propagate layout through this view properly
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.measure(
          MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
      child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    }
  }

  /**
   * Reuses the stored resumePosition; onServiceConnected calls it once the AudioService player is
   * available.
   */
  private void initializePlayer() {
    initializePlayer(false, resumePosition);
  }

  /**
   * Has two phases: build or reuse the player and attach listeners, then configure and load the
   * Source. setSrc passes reload as true when the URL changes, which forces a new player even when
   * one exists.
   */
  private void initializePlayer(boolean reload, long resumePosition) {
    Logger.d(TAG, "initializePlayer()");
    Map<String, Object> muxData = src != null ? src.muxData : null;
    Context context = this.getContext();
    // A player is built only when there is none, a reload is asked for, or the audio service is
    // bound. With the service bound its player is taken as-is, and only a different player held
    // here is released first.
    if (player == null || reload || isAudioServiceBound) {
      if (isAudioServiceBound) {
        if (player != null && player != audioService.getPlayerInstance()) {
          // Released as a local player, so the service binding stays in place.
          isAudioServiceBound = false;
          releasePlayer();
          isAudioServiceBound = true;
        }
        player = audioService.getPlayerInstance();
      } else {
        releasePlayer();
        if (isImaDaiStream) {
          exoDorisImaDaiPlayer = new ExoDorisImaDaiPlayer(
            context, playerView, playerView.getAdViewGroup());
          exoDorisImaDaiPlayer.enableControls(false);
          player = exoDorisImaDaiPlayer.getExoDoris();
        } else if (isImaCsaiStream) {
          exoDorisImaCsaiPlayer = new ExoDorisImaCsaiPlayer(context, playerView);
          player = exoDorisImaCsaiPlayer.getExoDoris();
        } else {
          player = new ExoDorisBuilder(context).build();
        }
      }

      // Mux map values become strings. Doubles are truncated, so 12.7 becomes "12", and other
      // types are dropped. changeMedia is used only when an integration survives from earlier,
      // because releasePlayer clears it.
      if (DiceCatchmediaSdk.isLoggingEnabled()) {
        String videoSource = src != null ? src.id : "undefined";
        CMSDKTypes.ContentType contentType = CMSDKTypes.ContentType.video;
        HashMap<String, String> mediaMetaData = null;
        if (muxData != null) {
          mediaMetaData = new HashMap<>(muxData.size());
          for (String key: muxData.keySet()) {
            Object value = muxData.get(key);
            if (value instanceof String || value instanceof Boolean || value instanceof Long) {
              mediaMetaData.put(key, String.valueOf(value));
            } else if (value instanceof Double) {
              mediaMetaData.put(key, String.valueOf(((Double) value).longValue()));
            }
          }
        }

        if (cmsdkIntegration == null) {
          cmsdkIntegration = DiceCatchmediaSdk.getCoreManager(context)
              .createExoPlayerIntegration(context, player.getSimpleExoPlayer(), videoSource,
                  contentType, mediaMetaData, null);
          player.addListener(cmsdkIntegration);
        } else {
          cmsdkIntegration.changeMedia(videoSource, contentType, mediaMetaData, null);
        }
      }

      player.addListener(listener);

        // A new analytics instance is made each time and cleared in releasePlayer. Its DRM session
        // errors go to the error screen.
        analytics = new DicePlayerAnalytics() {
            @Override
            public void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception error) {
                handleDrmSessionManagerError(error);
            }
        };

        player.addAnalyticsListener(analytics);
      playerView.setPlayer(player, player.getTrackSelector(), cmsdkIntegration);
      playerView.setStatsProvider(analytics);

      activateMediaSession();

      Logger.d(TAG, "initializePlayer() new instance");
    }

    // Nothing is loaded without a URL, or when the bound AudioService already holds a source with
    // this id; in those cases loading and the poster are just hidden.
    if (src != null && src.url != null
        && (!isAudioServiceBound || audioService.getSource() == null || !audioService.getSource().getId().equals(this.src.id))) {
      // For example, resumeMs 45000 gives wasResumed true and a RESUME type, so the player is
      // loaded paused without a position reset. A VOD seek is tried at once, while a live seek
      // waits for the timeline.
      boolean wasResumed = resumePosition != -1;
      this.resumePosition = resumePosition;
      switch (type) {
        case DEFAULT:
          player.setPlayWhenReady(true);
          break;
        case RESUME:
        case UP_NEXT:
          player.setPlayWhenReady(false);
          break;
      }

      if (wasResumed && !src.isLive) {
        trySeekToResumePosition();
      }

      final MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
              .setUri(src.url)
              .setAdTagUri(src.adTagUrl);
      final SourceBuilder sourceBuilder = new SourceBuilder()
              .setMediaItemBuilder(mediaItemBuilder)
              .setId(src.id)
              .setExtension(src.extension)
              .setVideoType(com.alletec.doris.entity.VideoType.valueOf(src.type.name()))
              .setMuxProperties(muxData, String.valueOf(uuid), playerView.getVideoSurfaceView())
              .setAudioTitle(src.title)
              .setAudioThumbnailUrl(src.thumbnailUrl)
              .setShouldPlayOffline(src.shouldPlayOffline)
              .setDrmParams(actionToken);

      // The DAI properties carry the validity range from imaDaiSrc, cast to long. loadImaDaiStream
      // later sets these same values again together with the ad parameters.
      if (isImaDaiStream) {
        sourceBuilder.setImaDaiProperties(new ImaDaiPropertiesBuilder()
                .setAssetKey(imaDaiSrc.getAssetKey())
                .setContentSourceId(imaDaiSrc.getContentSourceId())
                .setVideoId(imaDaiSrc.getVideoId())
                .setAuthToken(imaDaiSrc.getAuthToken())
                .setAdTagParameters(adTagParameters)
                .setAdTagParametersValidFrom((long) imaDaiSrc.getStartDate())
                .setAdTagParametersValidUntil((long) imaDaiSrc.getEndDate())
                .build()
        );
      }

      if (src.textTracks != null && !src.textTracks.isEmpty()) {
        TextTrack[] textTrackArray = new TextTrack[src.textTracks.size()];
        for (int i = 0; i < src.textTracks.size(); i++) {
          textTrackArray[i] = src.textTracks.get(i).toTextTrack();
        }

        sourceBuilder.setTextTracks(textTrackArray);
      }

      source = sourceBuilder.build();

      // DAI loading waits until the view has a size, because loadImaDaiStream adds the width and
      // height to the ad parameters. onSizeChanged performs the load later if needed.
      if (isImaDaiStream) {
        if (!isImaDaiStreamLoaded && playerViewWidth != 0 && playerViewHeight != 0) {
          loadImaDaiStream();
        }
      } else {
        if (isAudioServiceBound) {
          audioService.load(source, !wasResumed);
        } else if (isImaCsaiStream) {
          exoDorisImaCsaiPlayer.load(source, !wasResumed);
        } else {
          player.load(source, !wasResumed);
        }
      }

      Logger.d(TAG, "initializePlayer() prepared");
      analytics.onPrepareMedia(src.url);

      // The preview callback reads the previewLoader field at call time, so after releasePlayer
      // closes and nulls it, previews return null.
      if (previewLoader != null) previewLoader.close();
      previewLoader = src.previewUrl != null ? new BIFReader(src.previewUrl) : null;
      playerView.setPreviewLoader(src.previewUrl != null ? new PreviewLoader() {
                                                             @Override
                                                             public Bitmap getPreviewImage(long time) {
                                                               return previewLoader != null ? previewLoader.getImage(time) : null;
                                                             }
                                                           } : null
      );

      // The beacon is rebuilt for each load. A digits-only id is parsed, so "123" gives 123, while
      // "abc" gives 0. It starts only on a later READY while playing.
      releaseBeacon();
      if (src.beaconConfig != null) {
        mBeaconRequester = new BeaconRequester(
            themedReactContext,
            player,
            TextUtils.isDigitsOnly(src.id) ? Integer.valueOf(src.id) : 0,
            src.isLive
                ? BeaconRequester.PlaybackType.LIVE
                : BeaconRequester.PlaybackType.VOD,
            src.beaconConfig.getUrl(),
            src.beaconConfig.getAuthUrl(),
            src.beaconConfig.getHeaders(),
            uuid);
      }
    } else {
      playerView.showRequestLoading(false);
      playerView.setImage(null);
    }
  }

  /**
   * The loaded flag is set first so onSizeChanged cannot load twice. For example, custParams "a=1"
   * in a 1080x608 view become "a=1&pw=1080&ph=608". A VOD stream enables controls and seeking.
   */
  private void loadImaDaiStream() {
    isImaDaiStreamLoaded = true;
    adTagParameters = AdTagParametersHelper.createAdTagParameters(getContext(), imaDaiSrc.getAdTagParametersMap());
    adTagParameters.setCustParams(adTagParameters.getCustParams() + "&pw=" + getWidth() + "&ph=" + getHeight());
    ImaDaiProperties imaDaiProperties = source.getImaDaiProperties();
    imaDaiProperties.setAdTagParameters(adTagParameters);
    imaDaiProperties.setAdTagParametersValidFrom((long) imaDaiSrc.getStartDate());
    imaDaiProperties.setAdTagParametersValidUntil((long) imaDaiSrc.getEndDate());

    if (source.getImaDaiProperties().isVod()) {
      exoDorisImaDaiPlayer.enableControls(true);
      exoDorisImaDaiPlayer.setCanSeek(true);
    }

    // Only RESUME loads without a position reset. The wrapper listener is attached after load,
    // since the wrapper is read from the player at that point.
    boolean isResumed = type == StartType.RESUME;
    exoDorisImaDaiPlayer.load(
        source,
        !isResumed,
        imaDaiSrc.getLanguage()
    );
    exoDorisImaDaiPlayer.getImaDaiWrapper().setExoDorisImaWrapperListener(exoDorisImaWrapperListener);
  }

  /**
   * Shows the localized player error, with the exception message as the description when there is
   * one.
   */
  private void handleDrmSessionManagerError(Exception error) {
    String message = DiceLocalizedStrings.getInstance().string(
            DiceLocalizedStrings.StringId.player_error_message);
    String description = error == null ? null : error.getMessage();
    PlayerError playerError = new PlayerError(message, description);

    playerView.setCustomErrorMessage(playerError);
  }

  /**
   * Registered in activateMediaSession, so media buttons and system controls drive whichever
   * player is current.
   */
  private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
    @Override
    public void onPlay() {
      super.onPlay();
      Logger.d(TAG, "MediaSession onPlay()");
      player.play();
    }

    @Override
    public void onPause() {
      super.onPause();
      Logger.d(TAG, "MediaSession onPause()");
      player.pause();
    }
  };

  /**
   * Called for every new player and on host resume. deactivateMediaSession only detaches the
   * player and leaves the session for reuse.
   */
  private void activateMediaSession() {
    Logger.d(TAG, "activateMediaSession()");
    mediaSessionConnector.setPlayer(player);
    mediaSession.setActive(true);
    mediaSession.setCallback(mediaSessionCallback);
  }

  private void deactivateMediaSession() {
    Logger.d(TAG, "deactivateMediaSession()");
    mediaSessionConnector.setPlayer(null);
    mediaSession.setActive(false);
  }

  private void releaseMediaSession() {
    Logger.d(TAG, "releaseMediaSession()");
    mediaSession.release();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (frameCallback != null) {
      Choreographer.getInstance().removeFrameCallback(frameCallback);
      Choreographer.getInstance().postFrameCallback(frameCallback);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (frameCallback != null) Choreographer.getInstance().removeFrameCallback(frameCallback);
    // Any of the three keep conditions holds the player only for a detach while not already
    // minimised. The following detach falls to the release branch, which also detaches the
    // lifecycle listener and unregisters the receiver.
    if ((canMinimise && !isMinimised) || (isInPipMode && !isMinimised) || (keepPlayer && !isMinimised)) {
      isMinimised = true;
    } else {
      releasePlayer();
      releaseMediaSession();
      timeoutHandler.removeCallbacksAndMessages(null);
      themedReactContext.removeLifecycleEventListener(this);
      onHostDestroy();
      isMinimised = false;
    }
  }

  /**
   * Stops the beacon and progress ticks and deactivates the media session before the player. A
   * player owned by the bound AudioService is only unbound, not released, so player stays non-null
   * in that case. The IMA wrappers are released after the player fields are cleared.
   */
  private void releasePlayer() {
    releaseBeacon();
    deactivateMediaSession();
    adTagParameters = null;
    isImaDaiStreamLoaded = false;
    hasInitialAudioTrackBeenSelected = false;
    if (player != null) {
      player.removeListener(listener);
      player.removeAnalyticsListener(analytics);
      analytics = null;
      if (isAudioServiceBound) {
        themedReactContext.unbindService(serviceConnection);
        isAudioServiceBound = false;
      } else {
        player.release();
        player = null;
      }
    }

    if (cmsdkIntegration != null) {
      cmsdkIntegration = null;
    }
    if (previewLoader != null) {
      previewLoader.close();
      previewLoader = null;
    }
    if (exoDorisImaDaiPlayer != null) {
      exoDorisImaDaiPlayer.release();
      exoDorisImaDaiPlayer = null;
    }
      
    if (exoDorisImaCsaiPlayer != null) {
      exoDorisImaCsaiPlayer.release();
      exoDorisImaCsaiPlayer = null;
    }
  }

  private void releaseBeacon() {
    if (mBeaconRequester != null) {
      mBeaconRequester.stop();
      mBeaconRequester = null;
    }

    // Clearing both tick types here also stops the progress loops whenever releasePlayer or
    // initializePlayer resets the beacon.
    jsProgressHandler.removeMessages(SHOW_JS_PROGRESS);
    nativeProgressHandler.removeMessages(SHOW_NATIVE_PROGRESS);
  }

  /**
   * Starts both loops with an immediate tick. Each loop then continues only while the player stays
   * READY and playing.
   */
  private void startProgressHandler() {
    jsProgressHandler.sendEmptyMessage(SHOW_JS_PROGRESS);
    nativeProgressHandler.sendEmptyMessage(SHOW_NATIVE_PROGRESS);
  }

  public void setSrc(
      final String srcUrl,
      String srcId,
      String extension,
      String title,
      final VideoType videoType,
      final boolean isAudioOnly,
      final Map<String, Object> videoInfoMap,
      final long delay,
      final long resumeMs,
      final boolean shouldPlayOffline,
      final ArrayList<SubtitleTrack> textTracks,
      String bifUrl,
      ActionToken actionToken,
      Map<String, String> customHttpHeaders,
      Map<String, Object> muxMap,
      BeaconConfig beaconConfig,
      String thumbnailUrl,
      String selectedAudioTrack,
      Map<String, Object> imaDaiParams,
      String adTagUrl) {
    // Every call cancels any pending play-next timeout and resets the start type. When srcUrl is
    // null, nothing else changes.
    uuid = UUID.randomUUID();
    final boolean isLive = videoType == VideoType.LIVE;
    isLoadingNext = false;
    timeoutHandler.removeCallbacksAndMessages(null);

    videoStartEmitted = false;

    type = resumeMs == -1 ? StartType.DEFAULT : StartType.RESUME;

    if (srcUrl != null) {
      boolean hadSrcUrl = src != null && src.url != null;
      // For example, switching from a.m3u8 to b.m3u8 forces a rebuild, while the same URL reuses
      // the existing player. The first source is never marked as changed.
      final boolean isSrcUrlChanged = hadSrcUrl && !srcUrl.equals(src.url);
      isImaDaiStream = false;
      isImaDaiStreamLoaded = false;
      isImaCsaiStream = false;
      // Non-empty DAI params take priority over adTagUrl; without either, playback is plain.
      if (imaDaiParams != null && !imaDaiParams.isEmpty()) {
        isImaDaiStream = true;
        imaDaiSrc = new RNImaDaiSource(imaDaiParams);
      } else if (adTagUrl != null) {
        isImaCsaiStream = true;
      }

      VideoInformation videoInformation = null;
      if (videoInfoMap != null) {
        // The map is converted to JSON and back to map it onto VideoInformation fields.
        String videoInfoJson = new Gson().toJson(videoInfoMap);
        videoInformation = new Gson().fromJson(videoInfoJson, VideoInformation.class);
      }
      src = new RNSource(
          srcUrl,
          srcId,
          extension,
          title,
          videoType,
          isLive,
          isAudioOnly,
          textTracks,
          bifUrl,
          customHttpHeaders,
          muxMap,
          beaconConfig,
          videoInformation,
          thumbnailUrl,
          shouldPlayOffline,
          selectedAudioTrack,
          adTagUrl);
      this.actionToken = actionToken;

      // Audio-only: start the foreground service if it is not running, then bind. initializePlayer
      // runs later from onServiceConnected. Video stops any running service first.
      if (isAudioOnly) {
        // Start the service
        Intent intent = new Intent(themedReactContext, AudioService.class);
        if (!isAudioServiceRunning(themedReactContext)) {
          Util.startForegroundService(themedReactContext, intent);
        }
        // Bind to it in order to get its player instance
        themedReactContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      } else {
        if (isAudioServiceRunning(themedReactContext)) {
          final Intent intent = new Intent(themedReactContext, AudioService.class);
          themedReactContext.stopService(intent);
        }
        initializePlayer(isSrcUrlChanged, resumeMs);
      }
      playerView.setTitle(src.title);
      playerView.setLive(src.isLive);
      playerView.setAudioOnly(src.isAudioOnly);
      playerView.setCustomErrorMessage(null);
      playerView.setVideoInfo(src.videoInfo);

      switch (type) {
        case DEFAULT:
          playerView.showDefault();
          break;
        case RESUME:
          playerView.showResume(
              resumeMs,
              delay,
              new DceResumeOverlay.Listener() {
                @Override
                public void onResume(long resumeMs) {
                  // Applies only while the initial resume is still pending, that is, when
                  // resumePosition is not -1.
                  if (RNDicePlayerView.this.resumePosition != -1) {
                    RNDicePlayerView.this.resumePosition = resumeMs;
                    trySeekToResumePosition();
                  }
                }

                @Override
                public void onRestart() {
                  // Live passes TIME_UNSET, which getSeekPosition returns unchanged; VOD restarts
                  // from 0.
                  long restartMs = isLive ? C.TIME_UNSET : 0;
                  RNDicePlayerView.this.resumePosition = restartMs;
                  trySeekToResumePosition();
                }
              });
          break;
      }
    }
  }

  /**
   * Stops playback, cancels the play-next timeout and shows the message with the controller, then
   * reports the code to JS. The timeout path passes -1.
   */
  public void setSrcError(int code, String message) {
    playerStop();
    timeoutHandler.removeCallbacksAndMessages(null);

    playerView.showRequestLoading(false);
    playerView.setCustomErrorMessage(new PlayerError(message, null));
    playerView.showController();
    eventEmitter.error(message, new Exception(Integer.toString(code)));
  }

  public void setProgressUpdateInterval(final float progressUpdateInterval) {
    jsProgressUpdateInterval = progressUpdateInterval;
  }

  /**
   * Stops playback and uses the translated title when the lookup is not empty, otherwise the
   * generic player error. The error code is sent to JS.
   */
  private void onBeaconError(BeaconError beaconError) {
    playerStop();
    DiceLocalizedStrings loader = DiceLocalizedStrings.getInstance();
    BeaconError.Info info = beaconError.getInfo();
    String title = loader.string(info.getTranslation());
    title = TextUtils.isEmpty(title)
        ? loader.string(DiceLocalizedStrings.StringId.player_error_message)
        : title;
    String errorCode = Integer.toString(beaconError.getInfo().getCode());
    eventEmitter.error(beaconError.getInfo().getDescription(), new Exception(errorCode));
    playerView.setCustomErrorMessage(new PlayerError(title, info.getDescription()));
  }

  public void setLoadingNextTimeout(long timeout) {
    this.loadingTimeout = timeout;
  }

  /**
   * The current system UI flags are kept and only the immersive and fullscreen bits are set or
   * cleared.
   */
  public void setIsFullScreen(final boolean enable) {
    isFullScreen = enable;
    playerView.setIsFullScreen(enable);
    int uiOptions = playerView.getSystemUiVisibility();
    if (enable) {
      hideSystemUI(uiOptions);
    } else {
      showSystemUI(uiOptions);
    }
  }

  public void setIsAnnotationsOn(boolean enable) {
    isAnnotationsOn = enable;
    playerView.setAnnotationsEnabled(enable);
  }

  public void setIsStatsOpen(boolean enable) {
      isStatsOpen = enable;
      playerView.setIsStatsOpen(enable);
  }

  public void setIsJSOverlayShown(boolean isShown) {
      playerView.setIsOverlayShown(isShown);
  }

  public void setCanMinimise(boolean canMinimise) {
      this.canMinimise = canMinimise;
      playerView.setCanMinimise(canMinimise);
  }

  /**
   * Replaces the playlist and position. Clicks request that item, and reaching the end of the list
   * asks JS for the next page.
   */
  public void setPlaylist(final long delay, final List<PlayListItem> sources, int position, boolean hasMore) {
    playListData = new PlayListData(sources, position, hasMore);
    playlistPosition = position;
    playerView.setPlaylist(playListData, new DcePlayListWidget.DcePlayListListener() {
      @Override
      public void onItemClicked(int itemPosition) {
        Logger.d("TEST", "onItemClicked() position = " + itemPosition);
        requestPlayNextSource(itemPosition);
      }

      @Override
      public void onMoreItemsRequired() {
        Logger.d("TEST", "onMoreItemsRequired()");
        requestNextPlaylistPage();
      }
    });
  }

  public void setAnnotations(List<Annotation> annotations) {
    playerView.setAnnotations(annotations);
  }

  public void setPartialVideoInformation(String title, String imageUri) {
    playerView.setTitle(title);
    playerView.setImage(imageUri);
    playerView.showRequestLoading(true);
  }

  public void setButtonsVisibility(PlayerButtonsVisibility buttonsVisibility) {
    this.buttonsVisibility = buttonsVisibility;
    handleButtonsVisibilityChange();
  }

  /**
   * Uses an exact 16:9 ratio check. 1920x1080 and 1280x720 match and force the last visibility
   * flag off; 1000x563 does not, so the given visibility is used as is.
   */
  private void handleButtonsVisibilityChange() {
      final int width = getMeasuredWidth();
      final int height = getMeasuredHeight();

      // 16:9 view size
      boolean isFullscreen =
              height > 0 &&
                      Float.valueOf(width) / height == (16f / 9f);

      if (isFullscreen && buttonsVisibility != null) {
        playerView.setButtonsVisibility(
                new PlayerButtonsVisibility(
                        buttonsVisibility.isBackEnabled(),
                        buttonsVisibility.isInfoEnabled(),
                        buttonsVisibility.isFullScreenEnabled(),
                        buttonsVisibility.isFavouriteEnabled(),
                        buttonsVisibility.isSettingsEnabled(),
                        buttonsVisibility.isStatsEnabled(),
                        false));
      } else {
        playerView.setButtonsVisibility(buttonsVisibility);
      }
  }

  public void setIsPipEnabled(boolean enable) {
    isPipEnabled = enable;
  }

  /**
   * Enters only when not already in PiP, when enabling, and while playing. It remembers fullscreen
   * and forces portrait first. isInPipMode is set to the argument in every case.
   */
  public void setPictureInPicture(boolean enable) {
    if (!isInPipMode && enable && player != null && player.isPlaying()) {
      hasEnteredFullScreenPiP = Boolean.TRUE.equals(isFullScreen);
      if (hasEnteredFullScreenPiP) {
        themedReactContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      enterPictureInPictureMode();
    }

    isInPipMode = enable;
  }

  public void enterPictureInPictureMode() {
    // Does nothing on devices without PiP or without a current activity.
    if (isPiPSupported()) {
      Activity activity = themedReactContext.getCurrentActivity();
      if (activity != null) {
        PictureInPictureParams.Builder pipBuilder =  new PictureInPictureParams.Builder();
        activity.enterPictureInPictureMode(pipBuilder.build());
      }
    }
  }

  /**
   * PiP needs API 26 or later and the system feature.
   */
  private boolean isPiPSupported() {
    PackageManager packageManager = themedReactContext.getPackageManager();
    boolean deviceSupportsPiP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    return deviceSupportsPiP;
  }

  /**
   * Checks the app-ops picture in picture mode for this app's uid; on versions below 26 it returns
   * false.
   */
  private boolean isPipPermissionGranted() {
    AppOpsManager appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
    boolean hasPipPermission = Build.VERSION.SDK_INT >= 26
        && appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                getContext().getApplicationInfo().uid, getContext().getPackageName())
        == AppOpsManager.MODE_ALLOWED;
    return hasPipPermission;
  }

  /**
   * Updates the pending intent for the actions on PiP
   */
  private void updatePictureInPictureActions(
          final int iconId, final int resTitle, final int controlType, final int requestCode) {
    // Holds one action at a time, play or pause, pointing at the broadcast that
    // mediaControlReceiver handles.
    final ArrayList<RemoteAction> actions = new ArrayList<>();

    PendingIntent pendingIntent =
            PendingIntent.getBroadcast(
                    themedReactContext,
                    requestCode,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                    PendingIntent.FLAG_IMMUTABLE);

    final Icon icon = Icon.createWithResource(themedReactContext, iconId);
    final String title = themedReactContext.getString(resTitle);

    final RemoteAction remoteAction = new RemoteAction(icon, title, title, pendingIntent);
    actions.add(remoteAction);

    ((PictureInPictureParams.Builder) pictureInPictureParamsBuilder).setActions(actions);
    // Pushes the rebuilt params to the activity that is current now.
    themedReactContext.getCurrentActivity().setPictureInPictureParams(((PictureInPictureParams.Builder) pictureInPictureParamsBuilder).build());
  }

  public void applyTranslations() {
    playerView.applyTranslations();
  }

  public void pause() {
    if (player != null && player.isPlaying()) {
      player.pause();
    }
  }

  public void play() {
    if (player != null && !player.isPlaying()) {
      player.play();
    }
  }

  /**
   * Values from JS arrive as Double. A missing start or end becomes Long.MIN_VALUE or
   * Long.MAX_VALUE, leaving that side open. Nothing is replaced when both dates equal the current
   * range.
   */
  public void replaceAdTagParameters(Map<String, Object> adTagParametersMap) {
    if (adTagParametersMap == null || exoDorisImaDaiPlayer == null || exoDorisImaDaiPlayer.getImaDaiWrapper() == null
            || imaDaiSrc == null) {
      return;
    }

    double startDate = adTagParametersMap.get(KEY_START_DATE) != null
            ? (Double) adTagParametersMap.get(KEY_START_DATE)
            : Long.MIN_VALUE;
    double endDate = adTagParametersMap.get(KEY_END_DATE) != null
            ? (Double) adTagParametersMap.get(KEY_END_DATE)
            : Long.MAX_VALUE;

    if (imaDaiSrc.getStartDate() != startDate || imaDaiSrc.getEndDate() != endDate) {
      Map javaTypeMap = (Map) adTagParametersMap.get(KEY_AD_TAG_PARAMETERS);
      AdTagParameters adTagParameters = AdTagParametersHelper.createAdTagParameters(getContext(), javaTypeMap);
      // Adds the view width and height to custParams just as loadImaDaiStream does, then updates
      // both the stored source and the live wrapper.
      adTagParameters.setCustParams(adTagParameters.getCustParams() + "&pw=" + getWidth() + "&ph=" + getHeight());

      imaDaiSrc.replaceAdTagParameters(javaTypeMap, startDate, endDate);
      exoDorisImaDaiPlayer.getImaDaiWrapper().replaceAdTagParameters(adTagParameters, (long) startDate, (long) endDate);
    }
  }

  public void setBackListener(DicePlayerView.ControlsListener listener) {
    playerView.setControlsListener(listener);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Attaches the surface again after every layout so the player keeps drawing into the current
    // surface view.
    if (player != null) player.setVideoSurfaceView(playerView.getVideoSurfaceView());
  }

  private int playerViewWidth = 0;
  private int playerViewHeight = 0;



  @Override
  protected void onSizeChanged(
      final int w,
      final int h,
      final int oldw,
      final int oldh
  ) {
    super.onSizeChanged(w, h, oldw, oldh);

    Logger.d(TAG, "onSizeChanged()" + w + " " + h);

    // The stored size gates the first DAI load in initializePlayer. If that load was deferred and
    // the DAI player exists, it happens here.
    playerViewWidth = w;
    playerViewHeight = h;
    if (isImaDaiStream && !isImaDaiStreamLoaded && exoDorisImaDaiPlayer != null) {
      loadImaDaiStream();
    }

    handleButtonsVisibilityChange();
  }

  // LifecycleEventListener implementation

  @Override
  public void onHostResume() {
    // Returning from PiP restores fullscreen if PiP was entered from it, clears the PiP flag and
    // skips normal resume.
    keepPlayer = false;
    if (isInPipMode) {

      if (hasEnteredFullScreenPiP) {
        eventEmitter.fullScreenPressed(true);
        setIsFullScreen(true);
      }

      setPictureInPicture(false);
      return;
    }
    // Activity `onResume`
    if (isInBackground && !isAudioServiceBound) {
      isInBackground = false;
      activateMediaSession();
      if (playerView != null) playerView.onResume();
      if (needResume) {
        play();
      }
    }
  }

  @Override
  public void onHostPause() {
    if (isAudioServiceBound || isInPipMode) {//we only want to pause the player if there is no service running and PiP is off
      return;
    }
    // Activity `onPause`
    isInBackground = true;
    // Records whether playback was active so onHostResume restarts only what the pause stopped.
    needResume = player != null && player.isPlaying();
    deactivateMediaSession();
    if (playerView != null) playerView.onPause();
    pause();
  }

  @Override
  public void onHostDestroy() {
    // Activity `onDestroy`

    homeWatcher.stopWatch();
    // Unregistration errors are swallowed, such as a receiver already removed or registered on
    // another activity.
    final Activity activity = themedReactContext.getCurrentActivity();
    if (activity != null) {
      try {
        activity.unregisterReceiver(mediaControlReceiver);
      } catch(Exception e) {}
    }
  }

  private void hideSystemUI(int uiOptions) {
    // Set the IMMERSIVE_STICKY flag.
    // Set the content to appear under the navigation bar so that the content
    // doesn't resize when the system bars hide and show.
    playerView.setSystemUiVisibility(
        uiOptions
            | View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  private void showSystemUI(int uiOptions) {
    // Clears exactly the six flags hideSystemUI sets and keeps every other flag.
    playerView.setSystemUiVisibility(
        uiOptions
            &
            ~View.SYSTEM_UI_FLAG_LOW_PROFILE
            &
            ~View.SYSTEM_UI_FLAG_FULLSCREEN
            &
            ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            &
            ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            &
            ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            &
            ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  /**
   * On connect, the service's player becomes this view's player through initializePlayer.
   * Disconnect only clears the bound flag.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      AudioService.AudioServiceBinder binder = (AudioService.AudioServiceBinder) service;
      audioService = binder.getService();
      isAudioServiceBound = true;
      initializePlayer();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      isAudioServiceBound = false;
    }
  };
}
