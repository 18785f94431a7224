/*
 * Connects a React Native player component to RNDicePlayerView. React calls createViewInstance for
 * each view and then pushes props through the @ReactProp setters, which read ReadableMap and
 * ReadableArray values, convert them to player entities and pass them to the view. The source prop
 * is the main path: setSource checks for an error map, the URI and its scheme, converts seconds to
 * milliseconds, and turns DRM and beacon maps into typed objects through a Gson round trip before
 * one call to the view's setSrc. Process-wide singletons change too: ExoConfig in the constructor,
 * and DiceLocalizedStrings, DiceTheme and Fonts in the translation and theme setters.
 */
package com.telrorix.video;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.telrorix.player.common.Logger;
import com.telrorix.player.entity.Annotation;
import com.telrorix.player.entity.PlayListData;
import com.telrorix.player.entity.PlayListItem;
import com.telrorix.player.entity.PlayerButtonsVisibility;
import com.telrorix.player.entity.SourceError;
import com.telrorix.player.entity.SubtitleTrack;
import com.telrorix.player.entity.VideoType;
import com.telrorix.player.theme.DiceTheme;
import com.telrorix.player.theme.Fonts;
import com.telrorix.player.translations.DiceLocalizedStrings;
import com.telrorix.player.widget.DceTimeBar;
import com.telrorix.shield.drm.entity.ActionToken;
import com.telrorix.video.beacon.entity.BeaconConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.exoplayer2.endeavor.ExoConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"unused", "deprecation"})
public class RNDicePlayerViewManager extends ViewGroupManager<RNDicePlayerView> {

  // Read only by the config log line in setPlayerConfig, so it changes nothing but that log
  // output.
  private static final boolean IS_DEBUG = false;

  // Serves as both the component name React registers and the tag for the invalid resume-position
  // warning.
  private static final String REACT_CLASS = "RNDReactNativeDiceVideo";
  private static final String PROP_SRC = "source";
  private static final String PROP_PLAYLIST = "playlist";
  private static final String PROP_PLAYLIST_ITEMS = "items";
  private static final String PROP_PLAYLIST_HEAD_INDEX = "headIndex";
  private static final String PROP_PLAYLIST_HAS_MORE = "hasMore";
  private static final String PROP_SRC_URI = "uri";
  private static final String PROP_SRC_ID = "id";
  private static final String PROP_SRC_EXTENSION = "extension";
  private static final String PROP_SRC_TITLE = "title";
  private static final String PROP_SRC_IMAGE = "imageUri";
  private static final String PROP_SRC_TYPE = "type";
  private static final String PROP_SRC_IMA = "ima";
  private static final String PROP_SRC_PLAY_OFFLINE = "shouldPlayOffline";
  private static final String PROP_SRC_IS_AUDIO_ONLY = "isAudioOnly";
  private static final String PROP_SRC_HEADERS = "requestHeaders";
  private static final String PROP_SRC_SUBTITLES = "subtitles";
  private static final String PROP_SRC_PREVIEW = "thumbnailsPreview";
  private static final String PROP_SRC_RESUME_POSITION = "resumePosition";
  private static final String PROP_SRC_DELAY = "delay";
  private static final String PROP_SRC_LIVE = "live";
  private static final String PROP_SRC_DRM = "drm";
  private static final String PROP_SRC_TITLE_INFO = "titleInfo";
  private static final String PROP_SRC_MUX_DATA = "muxData";
  private static final String PROP_SRC_AD_TAG_URL = "adTagUrl";
  private static final String PROP_SRC_ERROR = "error";
  private static final String PROP_SRC_SELECTED_AUDIO_TRACK = "selectedAudioTrack";
  private static final String PROP_SRC_CONFIG = "config";
  private static final String PROP_SRC_BEACON = "beacon";
  @Deprecated
  private static final String PROP_PLAY_NEXT_SRC = "playNextSource";
  private static final String PROP_PLAY_NEXT_SRC_TIMEOUT = "playNextSourceTimeoutMillis";
  private static final String PROP_THEME = "theme";
  private static final String PROP_TRANSLATIONS = "translations";
  private static final String PROP_BUTTONS_VISIBILITY = "buttons";
  private static final String PROP_IS_PAUSED = "isPaused";
  private static final String PROP_PARTIAL_INFORMATION = "partialVideoInformation";
  private static final String PROP_CAN_MINIMISE = "canMinimise";
  private static final String PROP_CAN_SHAREPLAY = "canShareplay";
  private static final String PROP_IS_PIP_ENABLED = "isPipEnabled";
  private static final String PROP_IS_FULL_SCREEN = "isFullScreen";
  private static final String PROP_IS_FAVOURITE = "isFavourite";
  private static final String PROP_ANNOTATIONS = "annotations";
  private static final String PROP_IS_ANNOTATIONS_ON = "isAnnotationsOn";
  private static final String PROP_IS_STATS_OPEN = "isStatsOpen";
  private static final String PROP_IS_JS_OVERLAY_SHOWN = "isJSOverlayShown";

  // Commands
  private static final int COMMAND_SEEK_TO_NOW = 1;
  // The ids must match the values getCommandsMap publishes, because receiveCommand switches on the
  // integer React sends back.
  private static final int COMMAND_SEEK_TO_TIMESTAMP = 2;
  private static final int COMMAND_SEEK_TO_POSITION = 3;
  private static final int COMMAND_REPLACE_AD_TAG_PARAMETERS = 4;

  // Substituted whenever a computed delay is exactly 0 ms, so an absent or zero delay becomes 3000
  // ms rather than none.
  private static final int DEFAULT_RESUME_DELAY = 3000;

  private final ReactApplicationContext reactApplicationContext;
  // Overwritten by every createViewInstance call, so it holds the context of the most recently
  // created view; setPlayerTheme passes it to Fonts.overrideFont.
  private RNDiceAppContext themedReactContext;

  // setPlayerConfig runs here, so building the manager also reconfigures the shared ExoConfig
  // instance for the whole process.
  public RNDicePlayerViewManager(ReactApplicationContext reactApplicationContext) {
    super();

    this.reactApplicationContext = reactApplicationContext;

    setPlayerConfig();
  }

  // Sets a 6000 ms HTTP timeout and takes key ids from the manifest. It then reads both values
  // back from the singleton to log them, so keyIdsMode logs as "manifest".
  private void setPlayerConfig() {
    //Config ExoPlayer parameters
    ExoConfig.getInstance().setHttpTimeoutMs(6000L);
    ExoConfig.getInstance().setObtainKeyIdsFromManifest(true);

    String keyIdsMode = ExoConfig.getInstance().isObtainKeyIdsFromManifest() ? "manifest" : "stream";

    Logger.d("====DEBUG====", String.format("config player - httpTimeoutMs %d, keyIdsMode %s, debug %b",
        ExoConfig.getInstance().getHttpTimeoutMs(), keyIdsMode, IS_DEBUG));
  }

  @Override @Nonnull public String getName() {
    return REACT_CLASS;
  }

  // Wraps the React context in DicePlayerTheme so the view inflates with that style, and keeps the
  // wrapper for later font overrides.
  @Override @Nonnull protected RNDicePlayerView createViewInstance(@Nonnull ThemedReactContext reactContext) {
    themedReactContext = new RNDiceAppContext(reactApplicationContext, new ContextThemeWrapper(reactContext, R.style.DicePlayerTheme));
    return new RNDicePlayerView(themedReactContext);
  }

  // Expose events
  @Nullable @Override public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Each name in RNDiceVideoEventEmitter.Events becomes a direct event whose registrationName is
    // the same string, so JS handler props use exactly those names.
    MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
    for (String event : RNDiceVideoEventEmitter.Events) {
      builder.put(event, MapBuilder.of("registrationName", event));
    }
    return builder.build();
  }

  // A null source is ignored by setSource, so clearing the prop leaves the current source playing.
  @ReactProp(name = PROP_SRC) public void setSrc(final RNDicePlayerView videoView, @Nullable ReadableMap src) {
    setSource(videoView, src);
  }

  // Playlist updates are dropped while the view is loading the next item. During that window only
  // the deprecated playNextSource prop can change the source.
  @ReactProp(name = PROP_PLAYLIST) public void setPlaylist(final RNDicePlayerView videoView, @Nullable ReadableMap playlist) {
    // skipped while the next source is loading
    if (videoView.isLoadingNext()) {
      return;
    }
    setPlaylistInternal(videoView, playlist);
  }

  @ReactProp(name = PROP_ANNOTATIONS) public void setAnnotations(final RNDicePlayerView videoView, @Nullable ReadableArray array) {
    setAnnotationsInternal(videoView, array);
  }

  @ReactProp(name = PROP_THEME) public void setTheme(final RNDicePlayerView videoView, @Nullable ReadableMap theme) {
    setPlayerTheme(videoView, theme);
  }

  @ReactProp(name = PROP_PARTIAL_INFORMATION)
  public void setPartialVideoInformation(final RNDicePlayerView videoView, @Nullable ReadableMap src) {
    // Either field may be absent or the whole map null; the view then receives null for that
    // value.
    String title = src != null && src.hasKey(PROP_SRC_TITLE) ? src.getString(PROP_SRC_TITLE) : null;
    String stringUri = src != null && src.hasKey(PROP_SRC_IMAGE) ? src.getString(PROP_SRC_IMAGE) : null;
    videoView.setPartialVideoInformation(title, stringUri);
  }

  @ReactProp(name = PROP_IS_FULL_SCREEN, defaultBoolean = false)
  public void setIsFullScreen(final RNDicePlayerView videoView, boolean isActive) {
    videoView.setIsFullScreen(isActive);
  }

  @ReactProp(name = PROP_IS_ANNOTATIONS_ON, defaultBoolean = false)
  public void setIsAnnotationsOn(final RNDicePlayerView videoView, boolean isAnnotationsOn) {
    videoView.setIsAnnotationsOn(isAnnotationsOn);
  }

  @ReactProp(name = PROP_IS_STATS_OPEN, defaultBoolean = false)
  public void setIsStatsOpen(final RNDicePlayerView videoView, boolean isStatsOpen) {
    videoView.setIsStatsOpen(isStatsOpen);
  }

  @ReactProp(name = PROP_IS_JS_OVERLAY_SHOWN, defaultBoolean = false)
  public void setIsJSOverlayShown(final RNDicePlayerView videoView, boolean isJSOverlayShown) {
    videoView.setIsJSOverlayShown(isJSOverlayShown);
  }

  @ReactProp(name = PROP_TRANSLATIONS)
  public void setTranslations(final RNDicePlayerView videoView, @Nullable ReadableMap source) {
    // The translations go into a shared singleton first, so applyTranslations on this view reads
    // the merged strings. A null or empty map reaches updateTranslations as null.
    DiceLocalizedStrings.getInstance().updateTranslations(toStringMap(source));
    videoView.applyTranslations();
  }

  @ReactProp(name = PROP_IS_FAVOURITE, defaultBoolean = false)
  public void setIsFavourite(final RNDicePlayerView videoView, boolean isFavorite) {
    videoView.setIsFavourite(isFavorite);
  }

  @ReactProp(name = PROP_BUTTONS_VISIBILITY) public void setButtonsVisibility(final RNDicePlayerView videoView, @Nullable ReadableMap source) {
    HashMap<String, Object> map = source != null ? source.toHashMap() : null;
    // Converts the untyped map to JSON and back so Gson fills PlayerButtonsVisibility by field
    // name; keys with no matching field are not carried over.
    videoView.setButtonsVisibility(map != null ? new Gson().fromJson(new Gson().toJson(map), PlayerButtonsVisibility.class) : null);
  }

  // Both values trigger an action on every update: false calls play, not merely "not paused".
  @ReactProp(name = PROP_IS_PAUSED, defaultBoolean = false) public void setIsPaused(final RNDicePlayerView videoView, boolean shouldPause) {
    if (shouldPause) {
      videoView.pause();
    } else {
      videoView.play();
    }
  }

  @ReactProp(name = PROP_CAN_MINIMISE, defaultBoolean = false)
  public void setCanMinimise(final RNDicePlayerView videoView, boolean minimiseEnabled) {
    videoView.setCanMinimise(minimiseEnabled);
  }

  @ReactProp(name = PROP_CAN_SHAREPLAY, defaultBoolean = false) public void setCanShareplay(final RNDicePlayerView videoView, boolean canShareplay) {
  }

  @ReactProp(name = PROP_IS_PIP_ENABLED, defaultBoolean = false)
  public void setIsPipEnabled(final RNDicePlayerView videoView, boolean enabled) {
    videoView.setIsPipEnabled(enabled);
  }

  // Builds the playlist arguments, keeping defaults when the map is null: no items, an undefined
  // head index, hasMore false and the default delay.
  private void setPlaylistInternal(RNDicePlayerView videoView, @Nullable ReadableMap playlist) {
    // The delay arrives in seconds and is truncated to milliseconds; 2.5 becomes 2500, and an
    // absent key gives 0, later swapped for DEFAULT_RESUME_DELAY.
    long delay = Double.valueOf(1000 * (playlist != null && playlist.hasKey(PROP_SRC_DELAY) ? playlist.getDouble(PROP_SRC_DELAY) : 0d)).longValue();

    List<PlayListItem> playListItems = null;
    int startIndex = PlayListData.UNDEFINED_CURRENT_INDEX;
    boolean hasMore = false;

    if (playlist != null) {
      ReadableArray items = playlist.getArray((PROP_PLAYLIST_ITEMS));

      // The list is created lazily, so an empty items array leaves playListItems null and the view
      // gets null rather than an empty list.
      for (int i = 0; i < items.size(); i++) {
        if (playListItems == null) {
          playListItems = new ArrayList<>();
        }
        playListItems.add(PlayListItem.fromMap(items.getMap(i).toHashMap()));
      }

      if (playlist.hasKey(PROP_PLAYLIST_HEAD_INDEX)) {
        startIndex = playlist.getInt(PROP_PLAYLIST_HEAD_INDEX);
      }

      if (playlist.hasKey(PROP_PLAYLIST_HAS_MORE)) {
        hasMore = playlist.getBoolean(PROP_PLAYLIST_HAS_MORE);
      }
    }

    // For example, a delay of 0.0004 s truncates to 0 ms and is therefore replaced by 3000 ms.
    videoView.setPlaylist(delay == 0 ? DEFAULT_RESUME_DELAY : delay, playListItems, startIndex, hasMore);
  }

  // Like the playlist, a null or empty array reaches the view as a null list, and each element is
  // parsed by Annotation.fromMap in order.
  private void setAnnotationsInternal(RNDicePlayerView videoView, ReadableArray annotationsData) {
    List<Annotation> annotations = null;
    if (annotationsData != null) {
      for (int i = 0; i < annotationsData.size(); i++) {
        if (annotations == null) {
          annotations = new ArrayList<>();
        }

        annotations.add(Annotation.fromMap(annotationsData.getMap(i).toHashMap()));
      }
    }

    videoView.setAnnotations(annotations);
  }

  // Returns early in four cases: a null map, an error map, an empty URI, or a URI without an
  // accepted scheme. Only when all checks pass does the view get a single setSrc call.
  private void setSource(final RNDicePlayerView videoView, @Nullable ReadableMap src) {
    if (null == src) {
      return;
    }

    // An error map takes priority over every other key. It goes through JSON into SourceError and
    // is shown on the view instead of loading anything.
    ReadableMap errorMap = src.hasKey(PROP_SRC_ERROR) ? src.getMap(PROP_SRC_ERROR) : null;

    if (null != errorMap) {
      // set validation error
      String errorString = new Gson().toJson(errorMap.toHashMap());
      SourceError error = SourceError.fromJson(errorString);
      videoView.setSrcError(error.getCode(), error.getDescription());
      return;
    }

    String stringUri = src.hasKey(PROP_SRC_URI) ? src.getString(PROP_SRC_URI) : null;
    String id = src.hasKey(PROP_SRC_ID) ? src.getString(PROP_SRC_ID) : null;
    String extension = src.hasKey(PROP_SRC_EXTENSION) ? src.getString(PROP_SRC_EXTENSION) : null;
    String title = src.hasKey(PROP_SRC_TITLE) ? src.getString(PROP_SRC_TITLE) : null;
    // Matches the type string case-insensitively against VideoType names. An unrecognised string
    // makes valueOf throw IllegalArgumentException.
    VideoType videoType = src.hasKey(PROP_SRC_TYPE) ? VideoType.valueOf(src.getString(PROP_SRC_TYPE).toUpperCase(Locale.ROOT)) : null;
    boolean isAudioOnly = src.hasKey(PROP_SRC_IS_AUDIO_ONLY) && src.getBoolean(PROP_SRC_IS_AUDIO_ONLY);
    ReadableMap titleInfo = src.hasKey(PROP_SRC_TITLE_INFO) ? src.getMap(PROP_SRC_TITLE_INFO) : null;

    // The value -1 means no resume position and is what the view receives when the key is missing,
    // null or not positive.
    long resumePositionLong = -1;
    if (src.hasKey(PROP_SRC_RESUME_POSITION) && !src.isNull(PROP_SRC_RESUME_POSITION)) {
      // The value is rounded to whole units first. For non-live video, 12.6 becomes 13 and then
      // 13000 ms; for LIVE the rounded 13 is passed as is. Zero or a negative value logs a warning
      // and falls back to -1.
      resumePositionLong = Math.round(src.getDouble(PROP_SRC_RESUME_POSITION));
      if (resumePositionLong > 0) {
        if (videoType != VideoType.LIVE) {
          resumePositionLong *= 1000;
        }
      } else {
        Logger.w(REACT_CLASS, "The provided resumePosition, " + resumePositionLong + ", is invalid.");
        resumePositionLong = -1;
      }
    }

    double delay = (src.hasKey(PROP_SRC_DELAY) && !src.isNull(PROP_SRC_DELAY)) ? src.getDouble(PROP_SRC_DELAY) : 0d;
    // Converts seconds to milliseconds by truncation, so 1.9999 s gives 1999 ms.
    long delayLong = Double.valueOf(1000 * delay).longValue();
    String adTagUrl = src.hasKey(PROP_SRC_AD_TAG_URL) ? src.getString(PROP_SRC_AD_TAG_URL) : null;
    ReadableMap drmMap = src.hasKey(PROP_SRC_DRM) ? src.getMap(PROP_SRC_DRM) : null;
    Map<String, String> requestHeaders = src.hasKey(PROP_SRC_HEADERS) ? toStringMap(src.getMap(PROP_SRC_HEADERS)) : null;
    boolean shouldPlayOffline = src.hasKey(PROP_SRC_PLAY_OFFLINE) && src.getBoolean(PROP_SRC_PLAY_OFFLINE);
    ReadableMap config = src.hasKey(PROP_SRC_CONFIG) ? src.getMap(PROP_SRC_CONFIG) : null;
    ReadableMap muxData = (config != null && config.hasKey(PROP_SRC_MUX_DATA)) ? config.getMap(PROP_SRC_MUX_DATA) : null;
    String thumbnailPreview = src.hasKey(PROP_SRC_PREVIEW) ? src.getString(PROP_SRC_PREVIEW) : null;
    String imageUri = src.hasKey(PROP_SRC_IMAGE) ? src.getString(PROP_SRC_IMAGE) : null;
    String selectedAudioTrack = src.hasKey(PROP_SRC_SELECTED_AUDIO_TRACK) ? src.getString(PROP_SRC_SELECTED_AUDIO_TRACK) : null;
    ReadableMap ima = src.hasKey(PROP_SRC_IMA) ? src.getMap(PROP_SRC_IMA) : null;
    ReadableMap beacon = (config != null && config.hasKey(PROP_SRC_BEACON)) ? config.getMap(PROP_SRC_BEACON) : null;

    // Every other key is read before this check, so a bad type string still throws even when the
    // URI is empty.
    if (TextUtils.isEmpty(stringUri)) {
      return;
    }

    ReadableArray subtitles = src.hasKey(PROP_SRC_SUBTITLES) ? src.getArray(PROP_SRC_SUBTITLES) : null;
    List<SubtitleTrack> subtitlesList = null;

    // Entries are skipped if null, in an unsupported format, or if SubtitleTrack.create returns
    // null. An empty array leaves the list null.
    if (subtitles != null && subtitles.size() > 0) {
      subtitlesList = new ArrayList<>();

      for (int i = 0; i < subtitles.size(); i++) {
        ReadableMap subtitleMap = subtitles.getMap(i);

        if (subtitleMap != null && SubtitleTrack.isSupportedFormat(subtitleMap)) {
          SubtitleTrack subtitle = SubtitleTrack.create(subtitleMap, null);
          if (subtitle != null) {
            subtitlesList.add(subtitle);
          }
        }
      }
    }

    // Only URIs with a supported scheme are played
    boolean isNetwork = startsWithValidScheme(stringUri);

    // Relative paths or bare file names without a scheme are dropped here without any error
    // reported to the view.
    if (false == isNetwork) {
      return;
    }

    // toStringMap gives null for an empty DRM map, so the token stays null just as when the key is
    // absent.
    Map<String, String> drm = toStringMap(drmMap);

    Map<String, String> beaconConfig = toStringMap(beacon);
    // Get action token from DRM data
    ActionToken token = drm != null ? ActionToken.fromJson(new Gson().toJson(drm)) : null;
    // A beacon map is read only from inside config, not from the top-level source map.
    BeaconConfig beaconConfiguration = beaconConfig != null ? BeaconConfig.fromJson(new Gson().toJson(beaconConfig)) : null;

    // Prints the licence server URL, but writes "***" in place of the token itself.
    Logger.d("====DEBUG====",
        String.format("setSrc - title %s, resumePosition %d, isAudioOnly %b, isImaDai %b, adTag %s, license %s, token %s, url %s", title,
            resumePositionLong, isAudioOnly, ima != null, adTagUrl == null ? "-" : adTagUrl,
            token == null ? "-" : token.getLicensingServerUrl(), token == null ? "-" : "***", stringUri));

    // Nested maps are passed as HashMaps. A computed delay of 0 ms is replaced by
    // DEFAULT_RESUME_DELAY, the same rule as for playlists.
    videoView.setSrc(stringUri, id, extension, title, videoType, isAudioOnly, titleInfo != null ? titleInfo.toHashMap() : null,
            delayLong == 0 ? DEFAULT_RESUME_DELAY : delayLong, resumePositionLong, shouldPlayOffline, subtitlesList, thumbnailPreview, token,
            requestHeaders, muxData != null ? muxData.toHashMap() : null, beaconConfiguration, imageUri, selectedAudioTrack,
            ima != null ? ima.toHashMap() : null, adTagUrl);
  }

  private boolean startsWithValidScheme(String stringUri) {
    return (stringUri.startsWith("http://") ||
        stringUri.startsWith("https://") ||
        stringUri.startsWith("content://") ||
        stringUri.startsWith("file://") ||
        stringUri.startsWith("asset://"));
  }

  // Works together with setPlaylist: this prop is honoured only while isLoadingNext is true, the
  // very window in which playlist updates are skipped.
  @Deprecated
  @ReactProp(name = PROP_PLAY_NEXT_SRC) public void setPlayNextSrc(final RNDicePlayerView videoView, @Nullable ReadableMap src) {
    if (null != src && videoView.isLoadingNext()) {
      setSource(videoView, src);
    }
  }

  // If JS omits the prop, React supplies 30000, so the view always receives a timeout.
  @ReactProp(name = PROP_PLAY_NEXT_SRC_TIMEOUT, defaultInt = 30000)
  public void setPlayNextSrcTimeout(final RNDicePlayerView videoView, int milliseconds) {
    videoView.setLoadingNextTimeout(milliseconds);
  }

  // Both a null map and a map with no keys give null, never an empty map, which lets callers treat
  // "absent" and "empty" alike.
  @Nullable
  public static Map<String, String> toStringMap(@Nullable ReadableMap readableMap) {
    if (readableMap == null) {
      return null;
    }

    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    if (!iterator.hasNextKey()) {
      return null;
    }

    Map<String, String> result = new HashMap<>();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      // Each value is read with getString, so the map is meant to hold only string values.
      result.put(key, readableMap.getString(key));
    }

    return result;
  }

  private void setPlayerTheme(final RNDicePlayerView videoView, ReadableMap newTheme) {
    // The singleton is created before the null check, so even a null theme initialises DiceTheme.
    DiceTheme.getInstance(); // init instance

    if (null == newTheme) {
      return;
    }

    // Both nested maps are read without hasKey checks. Colours apply only when accentColor is
    // present, and fonts only when primaryFontPath is present.
    ReadableMap colors = newTheme.getMap("colors");
    ReadableMap fontsMap = newTheme.getMap("fonts");

    if (null != colors && colors.hasKey("accentColor")) {
      String accentColor = colors.getString("accentColor");

      DiceTheme.colors.setAccentColor(DiceTheme.getColor(accentColor));
      // The accent colour goes into the shared DiceTheme first, then DceTimeBar.setTheme applies
      // it to this view.
      DceTimeBar.setTheme(videoView);
    }

    if (null != fontsMap && fontsMap.hasKey("primaryFontPath")) {
      String primaryFontName = fontsMap.getString("primaryFontName"); // "myFont.ttf"
      String primaryFontPath = fontsMap.getString("primaryFontPath"); // "fonts/myFont.ttf"
      String defaultFontName = reactApplicationContext.getResources().getString(R.string.dce_player_font_name);

      // The font being replaced is the last path recorded here, or the default font-name resource
      // on first use. Recording the new path and name afterwards makes the next override replace
      // this font.
      String oldPrimaryFontPath = Fonts.getPrimaryFontPath();
      Fonts.overrideFont(themedReactContext, primaryFontPath, primaryFontName,
              oldPrimaryFontPath != null ? oldPrimaryFontPath : defaultFontName);

      Fonts.setPrimaryFontPath(primaryFontPath);
      Fonts.setPrimaryFontName(primaryFontName);
    }
  }

  // Imperative calls

  @Nullable @Override public Map<String, Integer> getCommandsMap() {
    // The JS command names map to the COMMAND_ ids that receiveCommand dispatches on.
    return MapBuilder.of("seekToNow", COMMAND_SEEK_TO_NOW, "seekToTimestamp", COMMAND_SEEK_TO_TIMESTAMP, "seekToPosition", COMMAND_SEEK_TO_POSITION,
            "replaceAdTagParameters", COMMAND_REPLACE_AD_TAG_PARAMETERS);
  }

  // Unknown ids fall through the switch with no effect. Each known command reads its argument at
  // index 0 with the type it expects: map, int or string.
  @Override public void receiveCommand(final RNDicePlayerView root, int commandId, @Nullable ReadableArray args) {
    switch (commandId) {
      case COMMAND_REPLACE_AD_TAG_PARAMETERS:
        root.replaceAdTagParameters(args.getMap(0) != null ? args.getMap(0).toHashMap() : null);
        break;
      case COMMAND_SEEK_TO_POSITION:
        root.playerSeekTo(args.getInt(0));
        break;
      case COMMAND_SEEK_TO_NOW:
        // Seek-to-now reads no arguments and passes this fixed long to the string-free
        // playerSeekTo overload.
        root.playerSeekTo(-9223372036854775807L);
        break;
      case COMMAND_SEEK_TO_TIMESTAMP:
        root.playerSeekTo(args.getString(0));
        break;
    }
  }
}
