/*
 * Hosts the live channel tab. onViewCreated wires the player's play action into a
 * ChannelTopFragment, covers the guide area with a loading overlay and asks a
 * ChannelDetailPresenter for the channels. The first non-null channel received becomes the tab's
 * channel and gets a ChannelBottomFragment keyed by its seo name; later channels are ignored. From
 * then on the programme callbacks feed both halves: the top shows the program on air, and the
 * bottom receives past, live and upcoming entries and selection changes. onDestroyView stops the
 * presenter, releases the player and forgets the guide.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.ChannelDetailPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnFetchCurrentEpgListener;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.ChannelTopFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ChannelTopPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.ChannelEpgHolder;

/**
 * The section's 24/7 tab: the service's linear channel, its program on air on top
 * (ChannelTopFragment) and its programme guide by day below (ChannelBottomFragment, one
 * LiveChannelDayFragment page a day). A tapped guide entry becomes the selected one; the play
 * button plays the channel in the tab's inline player, over the program on air.
 */
public class FightPassChannelFragment extends BaseFightPassTabFragment implements ChannelTopPassiveView,
        OnFetchCurrentEpgListener, ChannelEpgHolder.EpgItemClickListener {

    private ChannelDetailPresenter presenter;
    private ChannelTopFragment top;
    private ChannelBottomFragment bottom;
    private LoadingViewHelper loadingHelper;
    /**
     * The guide entry last chosen through onEpgItemClick; it is handed back to the guide as the
     * previous selection on the next tap.
     */
    private ChannelEpg selected;
    private NLSChannel channel;
    private InlineVideoLayout player;

    public static FightPassChannelFragment newInstance() {
        return new FightPassChannelFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fight_pass_channel;
    }

    @Override
    protected String getTabName() {
        return "FIGHT-PASS-24-7";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        player = view.findViewById(R.id.channel_player);
        final View anchor = view.findViewById(R.id.channel_player_anchor);
        // Playing waits until showChannel has set the channel; the guide's entries are passed
        // along when the guide exists, otherwise null.
        top = new ChannelTopFragment(view, v -> {
            if (channel != null) {
                player.playChannel(channel, bottom == null ? null : bottom.getEpgs(), anchor);
            }
        });
        loadingHelper = new LoadingViewHelper(this, R.id.channel_bottom_container);
        loadingHelper.showLoading();
        presenter = new ChannelDetailPresenter(this);
        presenter.loadChannels();
    }

    @Override
    public void showChannel(NLSChannel channel) {
        // Returns early when the view is gone or a guide already exists, so only the first channel
        // builds the guide.
        if (channel == null || getView() == null || bottom != null) {
            return;
        }
        loadingHelper.showContent();
        this.channel = channel;
        bottom = ChannelBottomFragment.newInstance(channel.getSeoName());
        // commitAllowingStateLoss lets the replacement go through even if the channel arrives
        // after the fragment's state was saved.
        getChildFragmentManager().beginTransaction().replace(R.id.channel_bottom_container, bottom).commitAllowingStateLoss();
    }

    @Override
    public void showContent() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    @Override
    public void showError(VolleyError error) {
        if (loadingHelper != null) {
            loadingHelper.showError(error);
        }
    }

    @Override
    public void onCurrentEpgUpdated(ChannelEpg epg) {
        top.showEpg(epg);
        if (bottom != null) {
            // The entry before the one on air is added as past only when the live entry is already
            // in the guide; otherwise null is passed.
            bottom.addPastEpg(bottom.findEpg(epg) == null ? null : previousOf(epg));
            bottom.addLiveEpg(epg);
        }
    }

    /** EpgPresenter passes the program before the one on air here, and the one after it to onEpgStarted. */
    @Override
    public void onNextEpgUpdated(ChannelEpg nextEpg) {
        if (bottom != null) {
            bottom.addPastEpg(nextEpg);
        }
    }

    @Override
    public void onEpgStarted(ChannelEpg epg) {
        if (bottom != null) {
            bottom.addUpcomingEpg(epg);
        }
    }

    @Override
    public void onEpgEnded(ChannelEpg epg) {
        if (bottom != null) {
            bottom.deselectEpg(epg);
        }
    }

    @Override
    public void onEpgError(ChannelEpg epg) {
        // Nothing on air is known yet: the guide stays as it is and the presenter retries.
    }

    @Override
    public boolean onEpgItemClick(ChannelEpg epg, boolean isPlayButtonClick) {
        // Returns false, leaving the tap unhandled, until both the guide and the tapped entry
        // exist.
        if (bottom == null || epg == null) {
            return false;
        }
        // The guide gets the old and new selection together so it can update both rows.
        bottom.updateEpgs(selected, epg);
        selected = epg;
        return true;
    }

    /** The guide entry just before the given one, or null. */
    private ChannelEpg previousOf(ChannelEpg epg) {
        ChannelEpg previous = null;
        // Walks the guide in its stored order and stops at the first entry whose time is not
        // earlier than the given one; with times 10, 20, 30 and a given time of 25 it returns 20.
        // A null guide list is walked as empty and gives null.
        for (ChannelEpg e : bottom.getEpgs() == null ? new java.util.ArrayList<ChannelEpg>() : bottom.getEpgs()) {
            if (e.getTime() >= epg.getTime()) {
                break;
            }
            previous = e;
        }
        return previous;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
        }
        if (player != null) {
            player.release();
        }
        // Cleared so that a recreated view builds a new guide in showChannel instead of returning
        // early.
        bottom = null;
        super.onDestroyView();
    }
}
