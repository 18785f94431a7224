/*
 * Extends a common video controller so that, while a cast session is connected, opening media is
 * routed through a cast connection panel and the subtitle, audio and closed-caption queries and
 * switches use remote track lists instead of local ones. updateRemoteData copies the tracks from
 * the cast manager into parallel lists, and it runs on attach, on prepare, and on each remote
 * metadata or status update. A connection listener registered on attach adds or removes the
 * remote-media listener as the session comes and goes. The chosen subtitle id is kept in shared
 * preferences and restored when the media is prepared.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.CastRemoteListenerImpl;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastMediaTrack;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.media.core.DataType.IdLanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NLCastCommonVideoController extends CommonVideoController {

    /**
     * Used as the current audio id when no remote audio track is enabled.
     */
    private final static int S_ID_AUDIO_DEFAULT = -1;
    /**
     * Subtitle id meaning "Off"; it is also the default for the stored preference.
     */
    private final static int S_ID_TEXT_DEFAULT = 0;


    public NLCastCommonVideoController(Context context) {
        super(context);
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CastControllerConnectionView mCastConnectionView;
    private ViewGroup mCastBtnContainer;

    /**
     * The IdLanguage list and the track list stay index-aligned, so entry i of one describes entry
     * i of the other; getMediaTrack depends on this. Both are null when the manager reports no
     * tracks.
     */
    private List<NLCastMediaTrack> mRemoteAudiosMediaTracks;
    private List<IdLanguage> mRemoteAudios;
    private IdLanguage mRemoteCurrentAudio;

    private List<NLCastMediaTrack> mRemoteSubtitlesMediaTracks;
    private List<IdLanguage> mRemoteSubtitles;
    private IdLanguage mRemoteCurrentSubtitle;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either view may be missing from the layout, and each use checks for null.
        mCastConnectionView = (CastControllerConnectionView) findViewById(R.id.m_connection_panel);
        mCastBtnContainer = (ViewGroup) findViewById(R.id.m_controller_cast_btn_panel);
        addCastButton();
    }

    protected void addCastButton() {
        NLCastManager castManager = NLCast.getManager();
        if (castManager != null && mCastBtnContainer != null) {
            castManager.addMediaRouteButton(getContext(), mCastBtnContainer);
        }
    }

    @Override
    public void setMediaConnection(MediaConnection mediaConnection) {
        // An old connection is released before the base class replaces it, but only if it is an
        // NLCastMediaConnection.
        MediaConnection oldMediaConnection = getMediaConnection();

        //release old mediaConnection
        if (oldMediaConnection != null && oldMediaConnection instanceof NLCastMediaConnection) {
            ((NLCastMediaConnection) oldMediaConnection).release();
        }

        super.setMediaConnection(mediaConnection);
    }

    @Override
    public void openMedia(final MediaRequest request) {
        NLCastManager castManager = NLCast.getManager();
        // With no manager, no request or no connected session, the request plays locally through
        // the base class.
        if (castManager == null || request == null || !castManager.isSessionConnected()) {
            open(request);
            return;
        }

        if (request.getPlayerName() == null) {
            request.setPlayerName("NLChromecast");
        }

        final NLCastProvider provider = (NLCastProvider) request.getParam(NLCastProvider.KEY);
        // A missing "forcePlay" param parses as false.
        boolean forcePlay = Boolean.parseBoolean((String) request.getParam("forcePlay"));
        MediaConfigurator configurator = getConfigurator();
        if (provider == null) {
            open(request);
            return;
        }
        // Only when the configuration enables the captions preference is the provider's CEA-608
        // flag copied from the local caption mode; mode 1 means on.
        if (castManager.getConfiguration() != null
                && castManager.getConfiguration().isEnableCaptionsPreference()
                && configurator != null) {
            final int captionMode = configurator.getClosedCaptionMode();
            provider.setCc608(1 == captionMode);
        }

        if (mCastConnectionView != null) {
            // The panel gets the provider and the forcePlay flag; its play-now callback opens the
            // request locally and returns true.
            mCastConnectionView.requestCast(provider, forcePlay, new OnPlayNowListener() {
                @Override
                public boolean onPlayNow() {
                    open(request);
                    return true;
                }
            });
        } else {
            open(request);
        }
    }

    /**
     * Bypasses the cast routing in openMedia by calling the base openMedia directly.
     */
    protected void open(MediaRequest request) {
        super.openMedia(request);
    }

    @Override
    protected void onClosedCaptionDetected(int i) {
        super.onClosedCaptionDetected(i);
        NLCastManager castManager = NLCast.getManager();
        // While connected, the remote CEA-608 state overrides detection: true gives mode 1 and
        // false gives 0, while null leaves the mode unchanged.
        if (castManager == null || !castManager.isSessionConnected()) return;
        Boolean ccState = castManager.isCc608Enabled();
        if (ccState != null) {
            switchClosedCaption(ccState ? 1 : 0);
        }
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
        NLCastManager castManager = NLCast.getManager();
        // Read before the branch because the local path also uses it: a stored 0 switches
        // subtitles explicitly to "Off".
        int lastSubtitleId = getLastSubtitleId();
        if (castManager == null || !castManager.isSessionConnected()) {
            if (lastSubtitleId == S_ID_TEXT_DEFAULT) {
                switchSubtitle(new IdLanguage(S_ID_TEXT_DEFAULT, "Off", "Off"));
            }
            return;
        }
        Boolean ccState = castManager.isCc608Enabled();
        if (ccState != null) {
            switchClosedCaption(ccState ? 1 : 0);
        }
        // The remote lists are refreshed first. The audio call's arguments are replaced inside
        // onAudioStreamLoaded by the remote list and current id.
        updateRemoteData();
        onAudioStreamLoaded(mRemoteAudios, S_ID_AUDIO_DEFAULT);

        // updateRemoteData may already have set the current subtitle to the enabled remote track.
        // A saved non-zero id found in the remote list replaces it; for example, saved id 9
        // matching the second remote entry selects that entry.
        if (lastSubtitleId != S_ID_TEXT_DEFAULT && mRemoteSubtitles != null) {
            for (IdLanguage il : mRemoteSubtitles) {
                if (lastSubtitleId == il.id) {
                    mRemoteCurrentSubtitle = il;
                    break;
                }
            }
        }

        // With no saved match and no enabled remote track, this falls back to "Off".
        if (mRemoteCurrentSubtitle == null) {
            mRemoteCurrentSubtitle = new IdLanguage(S_ID_TEXT_DEFAULT, "Off", "Off");
        }
        onSubtitleLoaded(mRemoteSubtitles, mRemoteCurrentSubtitle.id);
        // switchSubtitle then sends the chosen text track to the receiver and saves its id.
        switchSubtitle(mRemoteCurrentSubtitle);
    }

    @Override
    public void switchClosedCaption(final int mode) {
        final NLCastManager castManager = NLCast.getManager();
        if (castManager == null || !castManager.isSessionConnected()) {
            super.switchClosedCaption(mode);
            return;
        }
        // While connected, the mode is applied locally at once and then sent to the receiver.
        final boolean toEnable = (mode == 1);
        super.switchClosedCaption(mode);
        castManager.setCc608Enabled(toEnable, new ResultCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                handleStatus((Status) result);
            }

            public void handleStatus(@NonNull Status status) {
                // On success the mode is applied again. On failure or a null status the opposite
                // mode is applied: a failed 1 becomes 0, and any other failed mode becomes 1.
                if (status != null && status.isSuccess()) {
                    NLCastCommonVideoController.super.switchClosedCaption(mode);
                } else {
                    NLCastCommonVideoController.super.switchClosedCaption(mode == 1 ? 0 : 1);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NLCast.getManager().addConnectionChangeListener(mCastConnectionChangeListener);
        if (NLCast.getManager().isSessionConnected()) {
            // A session may already be connected when the view attaches, so the remote listener is
            // added directly rather than waiting for a connection change.
            addRemoteListener();
        }
        updateRemoteData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes both registrations made on attach.
        NLCast.getManager().removeConnectionChangeListener(mCastConnectionChangeListener);
        removeRemoteListener();
    }

    @Override
    protected void onSubtitleLoaded(List<IdLanguage> list, int id) {
        // While connected, the remote list and id replace whatever the base class passed; the id
        // is 0 when no subtitle is current.
        if (NLCast.getManager().isSessionConnected()) {
            list = mRemoteSubtitles;
            id = mRemoteCurrentSubtitle == null ? S_ID_TEXT_DEFAULT : mRemoteCurrentSubtitle.id;
        }
        super.onSubtitleLoaded(list, id);
    }

    @Override
    public void switchSubtitle(IdLanguage subtitle) {
        // The text track goes to the receiver only when connected and in a playback state, and the
        // base switch runs either way. A null subtitle sends a null track and skips saving.
        if (NLCast.getManager().isSessionConnected() && isInPlaybackState()) {
            mRemoteCurrentSubtitle = subtitle;
            NLCast.getManager().setTextTrack(getMediaTrack(subtitle, mRemoteSubtitles, mRemoteSubtitlesMediaTracks));
        }
        super.switchSubtitle(subtitle);
        if (subtitle != null) {
            saveSelectedSubtitle(subtitle.id);
        }
    }

    @Override
    public IdLanguage getCurrentSubtitle() {
        // While connected this returns the mirrored remote value, which may be null.
        if (NLCast.getManager().isSessionConnected()) {
            return mRemoteCurrentSubtitle;
        }
        return super.getCurrentSubtitle();
    }

    @Override
    public List<IdLanguage> getSubtitles() {
        if (NLCast.getManager().isSessionConnected()) {
            return mRemoteSubtitles;
        }
        return super.getSubtitles();
    }

    @Override
    protected void onAudioStreamLoaded(List<IdLanguage> list, int id) {
        if (NLCast.getManager().isSessionConnected()) {
            list = mRemoteAudios;
            id = mRemoteCurrentAudio == null ? S_ID_AUDIO_DEFAULT : mRemoteCurrentAudio.id;
        }
        super.onAudioStreamLoaded(list, id);
    }

    @Override
    public boolean isMultiAudioStreams() {
        if (NLCast.getManager().isSessionConnected()) {
            // Multiple remote streams means more than one mirrored audio track.
            return mRemoteAudios != null && mRemoteAudios.size() > 1;
        }
        return super.isMultiAudioStreams();
    }

    @Override
    public void switchAudioStream(IdLanguage id) {
        if (NLCast.getManager().isSessionConnected()) {
            // While connected, the remote selection is recorded and the matching track is sent to
            // the receiver before the base switch runs.
            mRemoteCurrentAudio = id;
            NLCast.getManager().setAudioTrack(getMediaTrack(id, mRemoteAudios, mRemoteAudiosMediaTracks));
        }
        super.switchAudioStream(id);
    }

    /**
     * Finds the first index whose id matches and returns the track at that same index. For ids [7,
     * 9], id 9 gives mediaTracks.get(1). It returns null for any null or empty input, when nothing
     * matches, or when the index lies past the track list.
     */
    private NLCastMediaTrack getMediaTrack(IdLanguage id, List<IdLanguage> ids, List<NLCastMediaTrack> mediaTracks) {
        if (id == null || ids == null || ids.isEmpty() || mediaTracks == null || mediaTracks.isEmpty()) {
            return null;
        }
        for (int i = 0; i < ids.size(); i++) {
            if (id.id == ids.get(i).id) {
                return i < mediaTracks.size() ? mediaTracks.get(i) : null;
            }
        }
        return null;
    }

    @Override
    public IdLanguage getCurrentAudioStream() {
        if (NLCast.getManager().isSessionConnected()) {
            return mRemoteCurrentAudio;
        }
        return super.getCurrentAudioStream();
    }

    @Override
    public List<IdLanguage> getAudioStreams() {
        if (NLCast.getManager().isSessionConnected()) {
            return mRemoteAudios;
        }
        return super.getAudioStreams();
    }

    private final OnCastConnectionChangeListener mCastConnectionChangeListener = new OnCastConnectionChangeListener() {

        @Override
        public void onConnectionChanged(boolean connected) {
            // Connection changes are ignored while the manager has no remote media client.
            if (NLCast.getManager().getRemoteMediaClient() == null) {
                return;
            }
            if (connected) {
                addRemoteListener();
            } else {
                removeRemoteListener();
            }
        }
    };

    /**
     * Keeps the mirrored track lists current as the receiver reports metadata and status changes.
     */
    private final CastRemoteListenerImpl mCastRemoteListener = new CastRemoteListenerImpl() {

        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
            updateRemoteData();
        }

        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            updateRemoteData();
        }
    };

    /**
     * Null tracks are skipped in both lists together, which keeps them index-aligned. When the
     * manager reports no tracks, the lists become null but the previous current selection is kept.
     */
    protected void updateRemoteData() {
        List<NLCastMediaTrack> audios = NLCast.getManager().getAudioTracks();
        if (audios == null || audios.size() <= 0) {
            mRemoteAudios = null;
            mRemoteAudiosMediaTracks = null;
        } else {
            mRemoteAudiosMediaTracks = new ArrayList<>(audios.size());
            mRemoteAudios = new ArrayList<>(audios.size());
            // Cleared before the loop, so the last enabled track becomes current, or it stays null
            // if none is enabled.
            mRemoteCurrentAudio = null;
            for (int i = 0; i < audios.size(); ++i) {
                NLCastMediaTrack track = audios.get(i);
                if (track != null) {
                    IdLanguage idl = new IdLanguage(buildId(track), track.getLanguage(), getDisplayName(track));
                    mRemoteAudios.add(idl);
                    mRemoteAudiosMediaTracks.add(track);////raw data
                    if (track.isEnabled()) {
                        mRemoteCurrentAudio = idl;
                    }
                }
            }
        }

        List<NLCastMediaTrack> subtitles = NLCast.getManager().getTextTracks();
        if (subtitles == null || subtitles.size() <= 0) {
            mRemoteSubtitles = null;
            mRemoteSubtitlesMediaTracks = null;
        } else {
            mRemoteSubtitlesMediaTracks = new ArrayList<>(subtitles.size());
            mRemoteSubtitles = new ArrayList<>(subtitles.size());
            mRemoteCurrentSubtitle = null;
            for (int i = 0; i < subtitles.size(); ++i) {
                NLCastMediaTrack track = subtitles.get(i);
                if (track != null) {
                    IdLanguage idl = new IdLanguage(buildId(track), track.getLanguage(), getDisplayName(track));
                    mRemoteSubtitles.add(idl);
                    mRemoteSubtitlesMediaTracks.add(track);
                    if (track.isEnabled()) {
                        mRemoteCurrentSubtitle = idl;
                    }
                }
            }
        }
    }

    /**
     * The id is the language's hash when a language is set. Otherwise it hashes name, role and
     * language joined, where a null part joins as "null". Tracks that share a language get the
     * same id, so getMediaTrack resolves to the first of them.
     */
    private int buildId(NLCastMediaTrack mediaTrack) {
        if (mediaTrack == null) return -1;
        if (!TextUtils.isEmpty(mediaTrack.getLanguage())) {
            return mediaTrack.getLanguage().hashCode();
        }
        return (mediaTrack.getName() + mediaTrack.getRole() + mediaTrack.getLanguage()).hashCode();
    }


    /**
     * Generic role values that are never shown as display names.
     */
    private final static Set<String> S_ROLE_FILTER = new HashSet<>(Arrays.asList(
            "caption", "subtitle", "main", "alternate", "supplementary", "commentary", "dub"
    ));

    /**
     * The two-letter ISO 639 codes from Locale.getISOLanguages, used to tell when a role is really
     * a language code.
     */
    private final static Set<String> S_AVAILABLE_LANGUAGE_CODE = new HashSet<>(Arrays.asList(Locale.getISOLanguages()));

    private String getDisplayName(NLCastMediaTrack mediaTrack) {
        if (mediaTrack == null) return null;

        //prefer get from name. if name parse to int, means it is not a good display name
        String name = mediaTrack.getName();
        // -6000 is the sentinel default, so a name counts as a display name when parsing it yields
        // the sentinel, including the text "-6000" itself.
        if (!TextUtils.isEmpty(name) && CastUtil.parseIntOrDefault(name, -6000) == -6000) {
            return name;
        }

        //if role not in filter, we think role is suitable for display name
        String role = mediaTrack.getRole();
        if (!TextUtils.isEmpty(role)
                && !S_ROLE_FILTER.contains(role)) {
            //if code is available, to display the full name
            if (S_AVAILABLE_LANGUAGE_CODE.contains(role)) {
                // For example, the role "fr" displays as "French".
                return new Locale(role).getDisplayLanguage(Locale.US);
            }
            return role;
        }
        String language = mediaTrack.getLanguage();
        // Last resort: the language's English name; a null language gives an empty string.
        return new Locale(language == null ? "" : language).getDisplayLanguage(Locale.US);
    }

    private void addRemoteListener() {
        if (NLCast.getManager().getRemoteMediaClient() != null) {
            // Removing first keeps attach and connection-change calls from registering the
            // listener twice.
            NLCast.getManager().getRemoteMediaClient().removeListener(mCastRemoteListener);
            NLCast.getManager().getRemoteMediaClient().addListener(mCastRemoteListener);
        }
    }

    private void removeRemoteListener() {
        if (NLCast.getManager().getRemoteMediaClient() != null) {
            NLCast.getManager().getRemoteMediaClient().removeListener(mCastRemoteListener);
        }
    }

    private int getLastSubtitleId() {
        Context context = getContext();
        if (context == null) {
            return S_ID_TEXT_DEFAULT;
        }
        // Returns 0 ("Off") when there is no context or nothing has been saved.
        return getContext().getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE).getInt("subtitle", S_ID_TEXT_DEFAULT);
    }

    private void saveSelectedSubtitle(int id) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // commit writes synchronously, so the id is stored before the next read in onPrepared.
        getContext().getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE).edit().putInt("subtitle", id).commit();
    }
}
