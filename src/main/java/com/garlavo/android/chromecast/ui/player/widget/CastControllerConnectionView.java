/*
 * Connection panel for sending a provider's content to a cast device. requestCast and tryCast
 * decide between two outcomes. One starts playback at once through onCastReady and the caller's
 * OnPlayNowListener. The other shows add-to-queue, play-now and play-next buttons when other media
 * is already casting. setContent fills either a team match-up or a normal title block and loads
 * its images with NLCastImageTask, while status and progress callbacks keep the loading view and
 * panel in step with playback.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastImageTask;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastUtil;

public class CastControllerConnectionView extends CastControllerBaseView {

    private View connectionPanel;
    private View contentView;
    private View loadingView;

    // normal program info
    private View normalRoot;
    private ImageView normalImage;
    private TextView normalName;
    private TextView normalDesc;

    // team
    private View teamRoot;
    private ImageView teamLeftImage;
    private TextView teamLeftName;
    private ImageView teamRightImage;
    private TextView teamRightName;

    private TextView castingToText;

    private View miniView;
    private TextView tabToCastText;
    private View tabToPanel;
    private View addToPlaylistButton;
    private View playNowButton;
    private View playNextButton;
    private boolean minimized;

    /**
     * Latest image task for each target image, kept so the next load can cancel the one it
     * replaces.
     */
    private NLCastImageTask leftImageTask;
    private NLCastImageTask rightImageTask;
    private NLCastImageTask imageTask;

    /**
     * A null bitmap falls back to the team placeholder drawable.
     */
    private final NLCastImageTask.OnImageLoadedListener leftImageLoadedListener = new NLCastImageTask.OnImageLoadedListener() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                teamLeftImage.setImageBitmap(bitmap);
            } else {
                teamLeftImage.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
            }
        }
    };

    private final NLCastImageTask.OnImageLoadedListener rightImageLoadedListener = new NLCastImageTask.OnImageLoadedListener() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                teamRightImage.setImageBitmap(bitmap);
            } else {
                teamRightImage.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
            }
        }
    };

    /**
     * Normal content falls back to the album-art placeholder rather than the team one.
     */
    private final NLCastImageTask.OnImageLoadedListener normalImageLoadedListener = new NLCastImageTask.OnImageLoadedListener() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                normalImage.setImageBitmap(bitmap);
            } else {
                normalImage.setImageResource(R.drawable.cast_album_art_placeholder);
            }
        }
    };

    public CastControllerConnectionView(Context context) {
        super(context);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerConnectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        connectionPanel = findViewById(R.id.cast_connection_panel);
        contentView = findViewById(R.id.cast_connection_content_view);
        miniView = findViewById(R.id.cast_connection_mini_view);
        loadingView = findViewById(R.id.cast_loading_view);

        normalRoot = findViewById(R.id.cast_connection_normal_root);
        normalImage = (ImageView) findViewById(R.id.cast_connection_normal_image);
        normalName = (TextView) findViewById(R.id.cast_connection_normal_name);
        normalDesc = (TextView) findViewById(R.id.cast_connection_normal_desc);

        teamRoot = findViewById(R.id.cast_connection_team_root);
        teamLeftImage = (ImageView) findViewById(R.id.cast_connection_team_left_img);
        teamLeftName = (TextView) findViewById(R.id.cast_connection_team_left_name);
        teamRightImage = (ImageView) findViewById(R.id.cast_connection_team_right_img);
        teamRightName = (TextView) findViewById(R.id.cast_connection_team_right_name);

        castingToText = (TextView) findViewById(R.id.cast_casting_to_text);
        tabToPanel = findViewById(R.id.cast_connection_tab_to_panel);
        tabToCastText = (TextView) findViewById(R.id.cast_tab_to_cast);

        addToPlaylistButton = findViewById(R.id.cast_btn_add_to_playlist_img);
        playNowButton = findViewById(R.id.cast_btn_play_now_img);
        playNextButton = findViewById(R.id.cast_btn_play_next_img);

        // The label between the two team names is set from a string resource.
        CastUtil.setTextById(this, R.id.cast_connection_team_vs, R.string.nl_cast_vs);

        // Fills the device labels as soon as the views exist, before any connection change
        // arrives.
        updateCastingText();
    }

    /**
     * Leaves the queue-button state: the tab panel is hidden and the connection panel shown, then
     * onStatusUpdated sets the loading view from the player state.
     */
    public void showConnectionPanel() {
        showView(this);
        hideView(tabToPanel);
        showView(connectionPanel);
        onStatusUpdated();
    }

    /**
     * Afterwards exactly one of the mini view and the content view is visible.
     */
    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
        if (minimized) {
            showView(miniView);
            hideView(contentView);
        } else {
            showView(contentView);
            hideView(miniView);
        }
    }

    /**
     * Hides the connection panel, shows the tab panel and resets all three queue buttons to GONE,
     * then reveals only the configured ones. With playlists disabled the list is just PLAY_NOW. A
     * null provider or a null or empty list skips the choice and calls the listener at once. For
     * example, buttons {ADD_TO_QUEUE, PLAY_NEXT} show two buttons and leave play-now hidden.
     */
    public void setupQueueButtons(final NLCastProvider provider, final OnPlayNowListener listener) {
        showView(this);
        hideView(connectionPanel);
        showView(tabToPanel);

        addToPlaylistButton.setVisibility(View.GONE);
        playNowButton.setVisibility(View.GONE);
        playNextButton.setVisibility(View.GONE);

        NLCastManager.QueueButton[] buttons;

        if (NLCast.getManager().isPlaylistEnabled()) {
            buttons = NLCast.getManager().getQueueButtons();
        } else {
            buttons = new NLCastManager.QueueButton[]{NLCastManager.QueueButton.PLAY_NOW};
        }

        if (provider == null || buttons == null || buttons.length <= 0) {
            if (null != listener) {
                listener.onPlayNow();
            }
            return;
        }

        // Each click listener captures the final provider and listener, so calling this again
        // replaces them with listeners for the new provider.
        for (NLCastManager.QueueButton button : buttons) {
            if (NLCastManager.QueueButton.ADD_TO_QUEUE == button) {
                addToPlaylistButton.setVisibility(View.VISIBLE);
                addToPlaylistButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToQueue(provider);
                    }
                });
            } else if (NLCastManager.QueueButton.PLAY_NOW == button) {
                playNowButton.setVisibility(View.VISIBLE);
                playNowButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNow(provider, listener);
                    }
                });
            } else if (NLCastManager.QueueButton.PLAY_NEXT == button) {
                playNextButton.setVisibility(View.VISIBLE);
                playNextButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNext(provider);
                    }
                });
            }
        }
    }

    /**
     * Each queue action shows a toast chosen by a type code: 0 for added, 1 for play now and 2 for
     * play next.
     */
    protected void addToQueue(NLCastProvider provider) {
        NLCast.getManager().addToQueue(provider);
        showQueueMessage(0, provider);
    }

    /**
     * Play now calls onCastReady rather than a manager method, so starting playback is left to the
     * listener.
     */
    protected void playNow(NLCastProvider provider, OnPlayNowListener listener) {
        onCastReady(listener);
        showQueueMessage(1, provider);
    }

    protected void playNext(NLCastProvider provider) {
        NLCast.getManager().playNext(provider);
        showQueueMessage(2, provider);
    }

    public void showLoadingView() {
        showView(this);
        showView(loadingView);
    }

    /**
     * Does nothing for a null provider or an unknown type; the added and play-next toasts prefix
     * the provider name.
     */
    protected void showQueueMessage(int type, NLCastProvider provider) {
        if (null == provider) {
            return;
        }
        switch (type) {
            case 0:
                Toast.makeText(getContext(), provider.getName() + " " + NLCast.getManager().getText(R.string.nl_cast_addedtoqueue), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getContext(), NLCast.getManager().getText(R.string.nl_cast_queueplaynow), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), provider.getName() + " " + NLCast.getManager().getText(R.string.nl_cast_queueplaynext), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);
        // The device name can change with the session, so both labels are refreshed after the base
        // class has rebound the client and shown or hidden the view.
        updateCastingText();
    }

    /**
     * Both labels are cleared with null when the manager reports no device name.
     */
    public void updateCastingText() {
        String deviceName = NLCast.getManager().getDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            CastUtil.setTextSafe(castingToText, NLCastTextProvider.getInstance().getText(getContext(), R.string.nl_cast_castingto) + " " + deviceName);
            CastUtil.setTextSafe(tabToCastText, NLCastTextProvider.getInstance().getText(getContext(), R.string.nl_cast_tabtocast) + " " + deviceName);
        } else {
            CastUtil.setTextSafe(castingToText, null);
            CastUtil.setTextSafe(tabToCastText, null);
        }
    }

    /**
     * Returns true only when tryCast returned false, that is, after setupQueueButtons ran; each
     * false return here has already handed off to the listener. Content is set before the casting
     * check, so the panel shows the requested item either way.
     */
    public boolean requestCast(NLCastProvider provider, boolean onPlaying, OnPlayNowListener listener) {
        NLCastManager manager = NLCast.getManager();
        if (null == manager || !manager.isSessionConnected() || null == provider) {
            if (null != listener) {
                listener.onPlayNow();
            }
            return false;
        }

        setContent(provider);

        if (manager.isCastingApp(provider.getContentId())) {
            onCastReady(listener);
            return false;
        }

        return !tryCast(provider, onPlaying, listener);
    }

    /**
     * A null provider leaves the current content in place.
     */
    public void setContent(NLCastProvider provider) {
        if (null == provider) {
            return;
        }

        // Game providers get the two-team layout, and a null team name becomes an empty string.
        if (provider.isGame()) {
            // isSportHomeFirst decides the left side: home team when true, away team otherwise.
            String leftLogo = provider.isSportHomeFirst() ? provider.getHomeTeamLogo() : provider.getAwayTeamLogo();
            String leftTeam = provider.isSportHomeFirst() ? provider.getHomeTeamName() : provider.getAwayTeamName();
            String rightLogo = provider.isSportHomeFirst() ? provider.getAwayTeamLogo() : provider.getHomeTeamLogo();
            String rightTeam = provider.isSportHomeFirst() ? provider.getAwayTeamName() : provider.getHomeTeamName();
            loadTeamLogos(leftLogo, rightLogo);

            if (null != teamLeftName) {
                teamLeftName.setText(leftTeam != null ? leftTeam : "");
            }
            if (null != teamRightName) {
                teamRightName.setText(rightTeam != null ? rightTeam : "");
            }

            showView(teamRoot);
            hideView(normalRoot);
        } else {
            if (null != normalName) {
                normalName.setText(provider.getName() != null ? provider.getName() : "");
            }
            if (null != normalDesc) {
                normalDesc.setText(provider.getDescription() != null ? provider.getDescription() : "");
            }

            // The old picture is cleared first so it is not shown while the new image loads.
            normalImage.setImageDrawable(null);
            if (null != normalImage) {
                // Cancelling the earlier task before replacing it keeps a single task in the
                // field.
                if (imageTask != null) {
                    imageTask.cancelLoading();
                }
                imageTask = new NLCastImageTask(getContext(), provider.getImage(), normalImageLoadedListener);
                imageTask.execute();
            }

            showView(normalRoot);
            hideView(teamRoot);
        }
    }

    /**
     * Each side clears its image, cancels its earlier task and starts a new one; a null result
     * ends in the placeholder through that side's listener.
     */
    protected void loadTeamLogos(String leftUrl, String rightUrl) {
        if (null != teamLeftImage) {
            teamLeftImage.setImageDrawable(null);
            if (leftImageTask != null) {
                leftImageTask.cancelLoading();
            }
            leftImageTask = new NLCastImageTask(getContext(), leftUrl, leftImageLoadedListener);
            leftImageTask.execute();
        }
        if (null != teamRightImage) {
            teamRightImage.setImageDrawable(null);
            if (rightImageTask != null) {
                rightImageTask.cancelLoading();
            }
            rightImageTask = new NLCastImageTask(getContext(), rightUrl, rightImageLoadedListener);
            rightImageTask.execute();
        }
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();
        // The loading view follows BUFFERING only, and every other state hides it.
        if (NLCast.getManager().getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
            showView(loadingView);
        } else {
            hideView(loadingView);
        }
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        super.onProgressUpdated(progressMs, durationMs);

        // Progress arrives every 1000 ms, as registered in the base class. While this provider's
        // content is casting, each tick brings back the connection panel, which replaces the
        // queue-button state, and refreshes the loading view.
        if (isCurrentContentCasting()) {
            showConnectionPanel();
        }
    }

    @Override
    public void onMetadataUpdated() {
        super.onMetadataUpdated();
    }

    // Returns false when the queue buttons are shown for the user to choose from.
    public boolean tryCast(NLCastProvider provider, boolean onPlaying, OnPlayNowListener listener) {
        // Without a session the listener still runs and true is returned, even though nothing is
        // cast.
        if (!NLCast.getManager().isSessionConnected()) {
            if (null != listener) {
                listener.onPlayNow();
            }
            return true;
        }

        // When onPlaying is set, the queue choice is skipped and control goes straight to the
        // panel.
        if (onPlaying) {
            onCastReady(listener);
            return true;
        }

        MediaInfo mediaInfo = NLCast.getManager().getMediaInfo();

        // If nothing is casting or there is no media info, there is nothing to queue behind, so
        // playback proceeds.
        boolean show = NLCast.getManager().isCasting() && mediaInfo != null;
        if (!show) {
            onCastReady(listener);
            return true;
        }

        // Content that is already casting also needs no choice.
        if (NLCast.getManager().isCastingApp(provider.getContentId())) {
            onCastReady(listener);
            return true;
        }

        setupQueueButtons(provider, listener);
        return false;
    }

    /**
     * The panel is shown before the listener runs, so the listener finds it already visible.
     */
    protected void onCastReady(OnPlayNowListener listener) {
        showConnectionPanel();
        if (null != listener) {
            listener.onPlayNow();
        }
    }
}
