/*
 * Shows one ChannelEpg entry in an expandable list row, with its title, start-time subtitle,
 * image, detail text and duration, plus a play, live or watching state. bindEpg stores the entry
 * and uses the server's current date and the DVR window to decide whether the play button shows
 * and whether the image accepts taps. The state methods (setLiveNowState, showWatching,
 * showPrevious, showLiveNow, showUpNext, setPlayButtonVisible) overwrite the icon and subtitle
 * that bindEpg set, so they only hold if called after it. Taps on the play button, the live icon
 * or the image go to onClick, which reports the stored entry to the adapter's listener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.ui.widget.ExpandableItemIndicator;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.ChannelLiveEpgAdapter;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;

public class ChannelEpgHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {
    private TextView titleView;
    private NLTextView subtitleView;
    private TextView expandDescriptionView;
    private NLImageView channelImage;
    private ImageView liveIcon;
    private NLTextView watchingView;
    private NLTextView blackoutView;
    private ImageView playButton;
    private TextView lastingGameView;
    private ChannelLiveEpgAdapter.NotifyDataChangedListener notifyListener;
    /**
     * Holds the entry from the last non-null bindEpg call, and onClick reports this value, so it
     * stays null until an entry has been bound.
     */
    private ChannelEpg epg;
    /**
     * Becomes the second argument of onDataChanged for clicks on any view except the live icon,
     * which always sends true.
     */
    private boolean playEnabled;
    public final ExpandableItemIndicator indicator;

    public void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }

    /**
     * The play button and live icon get their listener once, here. The image's listener is set on
     * each bind instead, because it depends on the entry's time.
     */
    public ChannelEpgHolder(View itemView, ChannelLiveEpgAdapter.NotifyDataChangedListener listener) {
        super(itemView);
        channelImage = (NLImageView) itemView.findViewById(R.id.channel_epg_image);
        titleView = (TextView) itemView.findViewById(R.id.channel_epg_title);
        subtitleView = (NLTextView) itemView.findViewById(R.id.channel_epg_subtitle);
        expandDescriptionView = (TextView) itemView.findViewById(R.id.schedule_tv_expand_des);
        liveIcon = (ImageView) itemView.findViewById(R.id.channel_epg_live);
        watchingView = (NLTextView) itemView.findViewById(R.id.channel_epg_watching);
        blackoutView = (NLTextView) itemView.findViewById(R.id.channel_epg_blackout_info);
        watchingView.setLocalizationText("nl.ui.watching");
        playButton = (ImageView) itemView.findViewById(R.id.channel_epg_play);
        playButton.setOnClickListener(this);
        liveIcon.setOnClickListener(this);
        notifyListener = listener;
        lastingGameView = (TextView) itemView.findViewById(R.id.channel_epg_lasting_game);
        indicator = (ExpandableItemIndicator) itemView.findViewById(R.id.channel_live_indicator);
    }

    public void bindEpg(ChannelEpg epg) {
        // A null entry leaves every view and the stored entry from the previous bind as they were.
        if (epg == null) {
            return;
        }
        this.epg = epg;
        titleView.setText(epg.getDescription());
        // The local start-time string only decides whether the subtitle shows. The text itself
        // comes from getTime(). INVISIBLE keeps the subtitle's space in the layout.
        if (TextUtils.isEmpty(epg.getStartTimeLocal())) {
            subtitleView.setVisibility(View.INVISIBLE);
        } else {
            // Resets the colour that setLiveNowState may have turned red on a reused holder.
            subtitleView.setTextColor(itemView.getResources().getColor(R.color.textColorPrimary));
            Date date = new Date(epg.getTime());
            subtitleView.setVisibility(View.VISIBLE);
            // For example, a start today reads "8:30 PM" and a start on another day reads "8:30 PM
            // (Sat)".
            if (DateUtil.isSameDayAsServerDate(date)) {
                subtitleView.setText(DateUtil.formatDate(date, "h:mm a", false));
            } else {
                subtitleView.setText(DateUtil.formatDate(date, "h:mm a (EEE)", false));
            }
        }
        boolean withinDvrWindow = isWithinDvrWindow(epg);
        Date nowDate = APIManager.getDefault().getCurrentDate();
        Date epgDate = new Date(epg.getTime());
        // A past entry shows play only inside the DVR window, and an upcoming one never does.
        // Either branch also hides the live icon and the watching label. A start equal to now
        // counts as upcoming because after() is strict.
        if (nowDate.after(epgDate)) {
            setPlayButtonVisible(withinDvrWindow);
        } else {
            setPlayButtonVisible(false);
        }
        if (channelImage != null) {
            channelImage.loadImage(AssistUtil.getImageUrl(epg.getImg()));
            // Upcoming entries always keep the image tappable. A past entry outside the window has
            // its image listener cleared, so that tap does nothing.
            if (nowDate.after(epgDate)) {
                if (withinDvrWindow) {
                    channelImage.setOnClickListener(this);
                } else {
                    channelImage.setOnClickListener(null);
                }
            } else {
                channelImage.setOnClickListener(this);
            }
        }
        if (expandDescriptionView != null) {
            expandDescriptionView.setText(epg.getDescriptionDetails());
        }
        // Writes the duration text last, so it replaces any text an earlier showTimeRange call put
        // in the same view.
        showDuration(epg);
    }

    /**
     * Only true changes anything. Passing false leaves an earlier live state in place until the
     * next bindEpg or setPlayButtonVisible.
     */
    public void setLiveNowState(boolean isLive) {
        if (isLive) {
            liveIcon.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            watchingView.setVisibility(View.GONE);
            subtitleView.setLocalizationText("nl.p.message.livenow");
            subtitleView.setTextColor(itemView.getResources().getColor(R.color.color_account_red));
        }
    }

    public void setPlayButtonVisible(boolean visible) {
        liveIcon.setVisibility(View.GONE);
        watchingView.setVisibility(View.GONE);
        if (visible) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    public void showWatching() {
        liveIcon.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        watchingView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the text when epg is null or epg.isSameEpg(prev) is false. It sets the blackout
     * message only when the entry also matches next. If it matches prev but not next, the text is
     * left unchanged.
     */
    public void updateBlackout(ChannelEpg epg, ChannelEpg prev, ChannelEpg next) {
        if (epg == null || !epg.isSameEpg(prev)) {
            blackoutView.setText("");
        } else if (next != null && next.isSameEpg(epg)) {
            blackoutView.setLocalizationText("nl.p.fightpass.fightpass24x7.epgblackout");
        }
    }

    /**
     * A highlighted row removes the play button's listener so its taps do nothing. A
     * non-highlighted row restores it.
     */
    public void applyHighlight(boolean isHighlight) {
        itemView.setBackgroundColor(isHighlight ? itemView.getResources().getColor(R.color.color_common_white2) : itemView.getResources().getColor(R.color.color_channel_grey));
        if (playButton != null) {
            playButton.setOnClickListener(isHighlight ? null : this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click is ignored.
        if (notifyListener != null) {
            if (v.getId() == R.id.channel_epg_live) {
                notifyListener.onDataChanged(epg, true);
            } else {
                notifyListener.onDataChanged(epg, playEnabled);
            }
        }
    }

    /**
     * Puts the start as "h:mm a", then " - ", then DateUtil's end time, in the same view that
     * showDuration fills. It therefore has to run after bindEpg to stay visible.
     */
    public void showTimeRange(ChannelEpg epg) {
        if (lastingGameView == null || epg == null) {
            return;
        }
        Date epgDate = new Date(epg.getTime());
        String timeRange = DateUtil.formatDate(epgDate, "h:mm a", false) + " - " + DateUtil.formatEndTime(epg);
        lastingGameView.setText(timeRange);
    }

    private void showDuration(ChannelEpg epg) {
        if (lastingGameView == null || epg == null) {
            return;
        }
        String time = DateUtil.formatTime(epg) + "  (" + DateUtil.formatDuration(epg) + ")";
        lastingGameView.setText(time);
    }

    /**
     * Unlike setLiveNowState, this and showLiveNow colour the subtitle's background, not its text,
     * and they force the play button visible.
     */
    public void showPrevious() {
        liveIcon.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        watchingView.setVisibility(View.GONE);
        subtitleView.setLocalizationText("nl.p.fightpass.fightpass24x7.previous");
        subtitleView.setBackgroundColor(itemView.getResources().getColor(R.color.color_account_blue));
    }

    public void showLiveNow() {
        liveIcon.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        watchingView.setVisibility(View.GONE);
        subtitleView.setLocalizationText("nl.p.video.livenow");
        subtitleView.setBackgroundColor(itemView.getResources().getColor(R.color.color_account_red));
    }

    /**
     * Also paints the whole row with the same grey that applyHighlight(false) uses.
     */
    public void showUpNext() {
        liveIcon.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        watchingView.setVisibility(View.GONE);
        subtitleView.setLocalizationText("nl.p.fightpass.fightpass24x7.upnext");
        subtitleView.setBackgroundColor(itemView.getResources().getColor(R.color.color_favorite_grey_checked));
        itemView.setBackgroundColor(itemView.getResources().getColor(R.color.color_channel_grey));
    }

    /**
     * Re-resolves the localization keys last set on these three views.
     */
    public void resetViews() {
        subtitleView.refreshLocalization();
        blackoutView.refreshLocalization();
        watchingView.refreshLocalization();
    }

    // The configured dvrSupport value is the DVR window in hours (default 24); no value means no limit.
    public static boolean isWithinDvrWindow(ChannelEpg epg) {
        // The value is read on every call, so a configuration change applies from the next bind.
        String dvrSupport = ConfigurationManager.NLConfigurations.getValue("nl.feed.epg", "dvrSupport");
        if (TextUtils.isEmpty(dvrSupport)) {
            return true;
        }

        Date nowDate = APIManager.getDefault().getCurrentDate();
        Date epgDate = new Date(epg.getTime());

        long between = nowDate.getTime() - epgDate.getTime();
        // An entry starting now or later is never in the window, so only entries that have already
        // started can be replayed.
        if (between <= 0) {
            return false;
        }
        // For "24" the window is 24*60*60*1000 = 86,400,000 ms. An entry that started 25 hours ago
        // gives 90,000,000 ms, which is larger, so it is outside. The 1000L multiplier makes the
        // final product a long.
        long window = ParseUtil.parseInt(dvrSupport, 24) * 60 * 60 * 1000L;
        return between <= window;
    }

    public interface EpgItemClickListener {
        boolean onEpgItemClick(ChannelEpg epg, boolean isPlayButtonClick);
    }
}
