/*
 * Builds the leanback transport row for the TV player and keeps its primary actions in step with
 * the player. The constructor registers the glue as the adapter's playback callback, so player
 * events arrive through the PlaybackControlsCallback methods. Those methods update the stored
 * track lists, selected ids and action indexes, then call refreshActions to add or remove optional
 * actions. Clicks on the row come back through onActionClicked and are passed to the adapter or to
 * the VideoControllerCallBack. The time views are captured when a row is bound, so setPlaying
 * depends on a row having been bound first.
 */
package com.garlavo.media.tv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.widget.TextView;

import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.CommonMediaTimeFormat;
import com.garlavo.media.core.DataType;
import com.garlavo.media.tv.adapter.NLMediaControllerAdapter;
import com.garlavo.media.tv.callback.PlaybackControlsCallback;
import com.garlavo.media.tv.callback.SupportFeatureCallBack;
import com.garlavo.media.tv.callback.VideoControllerCallBack;
import com.garlavo.media.tv.data.MultiAudioAction;
import com.garlavo.media.tv.data.SubTitleAction;

import java.util.ArrayList;
import java.util.List;

public class PrimaryPlaybackControlsGlue extends PausePlaybackTransportControlGluePatch<NLMediaControllerAdapter>
  implements PlaybackControlsCallback {
  /**
   * Typed as NLMediaControllerAdapter so adapter-specific calls such as getSeekState,
   * chooseClosedCaption and hasClosedCaption need no cast.
   */
  private final NLMediaControllerAdapter mediaControllerAdapter;
  private VideoControllerCallBack videoControllerCallBack;

  /**
   * Created once per glue so their ids stay fixed for onActionClicked; this class never adds the
   * high quality action to the row.
   */
  private final PlaybackControlsRow.HighQualityAction highQualityAction;
  private final PlaybackControlsRow.PictureInPictureAction pictureInPictureAction;
  private final PlaybackControlsRow.ClosedCaptioningAction closedCaptioningAction;
  private final PlaybackControlsRow.FastForwardAction fastForwardAction;
  private final PlaybackControlsRow.RewindAction rewindAction;
  private final MultiAudioAction multiAudioAction;
  private final SubTitleAction subTitleAction;
  private PlaybackControlsRow controlsRow;
  /**
   * Set in onCreatePrimaryActions; refreshActions and its helpers dereference it, so they need the
   * primary actions to have been created first.
   */
  private ArrayObjectAdapter primaryActionsAdapter;
  /**
   * Overwritten on each row bind and null until a row has been bound.
   */
  private TextView totalTimeView;
  private TextView currentTimeView;
  /**
   * Filled by showSubtitleSelector and handed out by onAudioClicked; the multi-audio action is
   * shown only when this list holds more than one entry.
   */
  private ArrayList<DataType.IdLanguage> audioLanguages = new ArrayList<>();
  /**
   * Integer.MIN_VALUE marks no selection; onMediaRequested resets to it, and selecting a null
   * language sets it.
   */
  private int selectedAudioId = Integer.MIN_VALUE;
  /**
   * Filled by showAudioSelector; more than one entry lets refreshActions show the subtitle action.
   */
  private ArrayList<DataType.IdLanguage> subtitleLanguages = new ArrayList<>();
  private int selectedSubtitleId = Integer.MIN_VALUE;
  private PlaybackRowPresenter playbackRowPresenter;
  private SupportFeatureCallBack supportFeatureCallBack;

  /**
   * Registers the glue on the adapter before any row exists, so adapter events can reach it early;
   * all actions are built here so their ids are fixed when clicks are matched.
   */
  public PrimaryPlaybackControlsGlue(
    Context context,
    NLMediaControllerAdapter adapter,
    VideoControllerCallBack videoController,
    SupportFeatureCallBack supportFeatureCallBack
  ) {
    super(context, adapter);
    this.videoControllerCallBack = videoController;
    mediaControllerAdapter = adapter;
    mediaControllerAdapter.setPlaybackCallback(this);
    this.supportFeatureCallBack = supportFeatureCallBack;
    highQualityAction = new PlaybackControlsRow.HighQualityAction(context);
    pictureInPictureAction = new PlaybackControlsRow.PictureInPictureAction(context);
    closedCaptioningAction = new PlaybackControlsRow.ClosedCaptioningAction(context);
    fastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
    rewindAction = new PlaybackControlsRow.RewindAction(context);
    multiAudioAction = new MultiAudioAction(context);
    subTitleAction = new SubTitleAction(context);
  }

  @Override
  public void setControlsRow(PlaybackControlsRow controlsRow) {
    super.setControlsRow(controlsRow);
    this.controlsRow = controlsRow;
  }

  @Override
  protected PlaybackRowPresenter onCreateRowPresenter() {
    // Anonymous subclass so each bind can capture the custom time views and route the row's key
    // events to the glue.
    PlaybackTransportRowPresenter rowPresenter = new PlaybackTransportRowPresenter() {
      @Override
      protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        // Each bind overwrites these fields, so they point at the most recently bound holder.
        totalTimeView = (TextView) holder.view.findViewById(R.id.nl_total_time);
        currentTimeView = (TextView) holder.view.findViewById(R.id.nl_current_time);

        // Both views show the formatter's default text until setPlaying supplies real times.
        CharSequence text = new CommonMediaTimeFormat(PrimaryPlaybackControlsGlue.this.getContext()).getDefaultText();
        totalTimeView.setText(text);
        currentTimeView.setText(text);
        // Key events go to the glue while bound; unbind clears the listener so a detached holder
        // stops forwarding them.
        holder.setOnKeyListener(PrimaryPlaybackControlsGlue.this);
      }

      @Override
      protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        super.onUnbindRowViewHolder(holder);
        holder.setOnKeyListener(null);
      }
    };

    AbstractDetailsDescriptionPresenter detailsPresenter = new AbstractDetailsDescriptionPresenter() {
      @Override
      protected void onBindDescription(ViewHolder vh, Object itemData) {
        // The row item must be a PlaybackBaseControlGlue, because the cast throws for anything
        // else; title and subtitle are read from it.
        PlaybackBaseControlGlue glue = (PlaybackBaseControlGlue) itemData;
        vh.getTitle().setText(glue.getTitle());
        vh.getSubtitle().setText(glue.getSubtitle());
      }
    };
    rowPresenter.setDescriptionPresenter(detailsPresenter);
    // Kept so getPlaybackRowPresenter returns this same instance.
    playbackRowPresenter = rowPresenter;
    return playbackRowPresenter;
  }

  @Override
  protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
    // Super adds its own actions first and rewind and fast forward are appended after them;
    // refreshActions later inserts optional actions at index 3 of this same list.
    super.onCreatePrimaryActions(primaryActionsAdapter);
    this.primaryActionsAdapter = primaryActionsAdapter;
    this.primaryActionsAdapter.getPresenter(null);
    primaryActionsAdapter.add(rewindAction);
    primaryActionsAdapter.add(fastForwardAction);
    // Both the device check and the feature callback must agree, and this is decided once, when
    // the actions are created.
    if (isPictureInPictureSupported() && supportFeatureCallBack.supportsPictureInPicture()) {
      primaryActionsAdapter.add(pictureInPictureAction);
    }
  }

  @Override
  public void onActionClicked(Action action) {
    // Actions are matched by id; anything not matched falls through to the superclass, which
    // handles the default actions.
    if (action.getId() == rewindAction.getId()) {
      onRewindClicked();
    } else if (action.getId() == fastForwardAction.getId()) {
      onFastForwardClicked();
    } else if (action.getId() == pictureInPictureAction.getId()) {
      onPictureInPictureClicked();
    } else if (action.getId() == highQualityAction.getId()) {
      // the high quality action is ignored
    } else if (action.getId() == closedCaptioningAction.getId()) {
      onClosedCaptionClicked();
    } else if (action.getId() == multiAudioAction.getId()) {
      onAudioClicked();
    } else if (action.getId() == subTitleAction.getId()) {
      onSubtitleClicked();
    } else {
      super.onActionClicked(action);
    }
  }

  public void onClosedCaptionClicked() {
    mediaControllerAdapter.chooseClosedCaption();
  }

  public void onAudioClicked() {
    // The selection passed on may be Integer.MIN_VALUE when nothing is chosen.
    videoControllerCallBack.showAudioSelector(audioLanguages, selectedAudioId);
  }

  public void onSubtitleClicked() {
    videoControllerCallBack.showSubtitleSelector(subtitleLanguages, selectedSubtitleId);
  }

  public void onRewindClicked() {
    mediaControllerAdapter.rewind();
  }

  public void onFastForwardClicked() {
    mediaControllerAdapter.fastForward();
  }

  public void onPictureInPictureClicked() {
    mediaControllerAdapter.enterPictureInPicture();
  }

  @Override
  protected void onUpdateProgress() {
    super.onUpdateProgress();
  }

  @Override
  protected void onUpdateDuration() {
    super.onUpdateDuration();
  }

  public boolean isPictureInPictureSupported() {
    // Requires API 24 (N) or later and the system picture-in-picture feature; the &&
    // short-circuits, so older devices skip the package manager lookup.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getContext()
      .getPackageManager()
      .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
  }

  /**
   * The adapter applies this only while it is prepared and playing.
   */
  public void requestSeek(long position) {
    mediaControllerAdapter.updateSeekPosition(position);
  }

  @Override
  public void onMediaRequested(MediaRequest mediaRequest) {
    // A new request drops the old track lists and selections and puts the subtitle action back to
    // index 0 before refreshing, so actions from the previous media are removed.
    audioLanguages.clear();
    selectedAudioId = Integer.MIN_VALUE;
    subtitleLanguages.clear();
    selectedSubtitleId = Integer.MIN_VALUE;
    subTitleAction.setIndex(0);
    refreshActions();
  }

  @Override
  public void setPlaying(boolean isLive) {
    // Reads the texts from the adapter's seek state; this needs the time views captured by a bound
    // row.
    VideoController.SeekState seekState = mediaControllerAdapter.getSeekState();
    currentTimeView.setText(seekState.positionText);
    totalTimeView.setText(seekState.durationText);
    onUpdateDuration();
    onUpdateProgress();
  }

  @Override
  public void onPlaybackPositionChanged(int position) {
    // The incoming value is used directly as the closed captioning action's index.
    closedCaptioningAction.setIndex(position);
    refreshActions();
  }

  @Override
  public void setBufferingState(int volume) {
    closedCaptioningAction.setIndex(volume);
    refreshActions();
  }

  @Override
  public void showSubtitleSelector(List<DataType.IdLanguage> tracks, int selectedTrack) {
    // The list is replaced rather than appended to, and the selected id is stored as given.
    audioLanguages.clear();
    audioLanguages.addAll(tracks);
    selectedAudioId = selectedTrack;
    refreshActions();
  }

  @Override
  public void onAudioLanguageSelected(DataType.IdLanguage language) {
    selectedAudioId = language == null ? Integer.MIN_VALUE : language.id;
    refreshActions();
  }

  @Override
  public void onBitrateSelected(DataType.IdBitrate bitrate) {
  }

  @Override
  public void showBitrateSelector(List<DataType.IdBitrate> bitrates, int selectedBitrate) {
  }

  @Override
  public void showAudioSelector(List<DataType.IdLanguage> tracks, int selectedTrack) {
    subtitleLanguages.clear();
    subtitleLanguages.addAll(tracks);
    selectedSubtitleId = selectedTrack;
    // Index 1 when the selected id is positive, otherwise 0; for example id 3 gives 1, while id 0
    // or Integer.MIN_VALUE gives 0.
    subTitleAction.setIndex(selectedTrack > 0 ? 1 : 0);
    refreshActions();
  }

  @Override
  public void onSubtitleLanguageSelected(DataType.IdLanguage language) {
    selectedSubtitleId = language == null ? Integer.MIN_VALUE : language.id;
    // A null language yields Integer.MIN_VALUE and therefore index 0.
    subTitleAction.setIndex(selectedSubtitleId > 0 ? 1 : 0);
    refreshActions();
  }

  @Override
  public void finishPlayback() {
    videoControllerCallBack.finishPlayback();
  }

  @Override
  public void toggleSubtitles() {
    videoControllerCallBack.clearSelection();
  }

  @Override
  public PlaybackRowPresenter getPlaybackRowPresenter() {
    return playbackRowPresenter;
  }

  /**
   * Derives each optional action's presence from the feature callback and the current state, then
   * repaints the whole row.
   */
  private void refreshActions() {
    if (supportFeatureCallBack.supportsSubtitles()) {
      // A minCount of 1 means the list needs at least two entries; for example, a single track
      // removes the action.
      updateMultiAction(subTitleAction, subtitleLanguages, 1);
    } else {
      removeAction(subTitleAction);
    }
    if (supportFeatureCallBack.supportsMultiAudio()) {
      updateMultiAction(multiAudioAction, audioLanguages, 1);
    } else {
      removeAction(multiAudioAction);
    }
    if (supportFeatureCallBack.supportsClosedCaptions()) {
      updateClosedCaptionAction();
    } else {
      removeAction(closedCaptioningAction);
    }
    // Notifying the full range also redraws actions whose index changed without being added or
    // removed.
    primaryActionsAdapter.notifyArrayItemRangeChanged(0, primaryActionsAdapter.size());
  }

  /**
   * Inserts at index 3 only when the action is absent, so repeated refreshes never duplicate it;
   * the adapter must already hold at least three items. A null list, or one with minCount or fewer
   * entries, removes it. Because each optional action inserts at 3, later insertions sit before
   * earlier ones.
   */
  private void updateMultiAction(PlaybackControlsRow.MultiAction action, ArrayList data, int minCount) {
    if (data != null && data.size() > minCount) {
      if (primaryActionsAdapter.indexOf(action) == -1) {
        primaryActionsAdapter.add(3, action);
      }
    } else {
      removeAction(action);
    }
  }

  private void updateClosedCaptionAction() {
    // Presence follows what the video view reports at refresh time, not the action's current
    // index.
    if (mediaControllerAdapter.hasClosedCaption()) {
      if (primaryActionsAdapter.indexOf(closedCaptioningAction) == -1) {
        primaryActionsAdapter.add(3, closedCaptioningAction);
      }
    } else {
      removeAction(closedCaptioningAction);
    }
  }

  /**
   * Removes only when present, so the call does nothing for actions that were never added.
   */
  private void removeAction(PlaybackControlsRow.MultiAction action) {
    if (primaryActionsAdapter.indexOf(action) != -1) {
      primaryActionsAdapter.remove(action);
    }
  }
}
