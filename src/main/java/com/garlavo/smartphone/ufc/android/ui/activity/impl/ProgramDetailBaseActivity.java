/*
 * Shows the detail page for one program: it resolves the program from intent extras, has
 * VideoDetailPresenter load it, and renders the header, a stats fragment and an inline player. The
 * presenter reports back through videoDetailView. That callback stores the result in the shared
 * program field, starts product loading, reuses or replaces the stats fragment, and then either
 * starts playback or stops the player and any matching cast session. Buying runs from onBuyProgram
 * through per-program cached SKUs or a pending product query into purchaseResultListener. That
 * listener may offer a free trial, open the subscription page or reload the program. Player
 * callbacks feed playback state back to the fragment, and app bar scrolling moves the inline
 * player between its anchor and an expanded or collapsed state.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.media.control.MediaError;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPurchase;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.InAppAlertManager;
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.application.manager.RemindManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.assist.PlayerListenerImpl;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.smartphone.ufc.android.iap.UFCMasterProcessor;
import com.garlavo.smartphone.ufc.android.iap.UFCProcessorDialog;
import com.garlavo.smartphone.ufc.android.presenter.RelatedEventsPresenter;
import com.garlavo.smartphone.ufc.android.presenter.UFCStoreProductPresenter;
import com.garlavo.smartphone.ufc.android.presenter.VideoDetailPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseCollapsingActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.DetailLoadingDialogFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail.DetailMasterEventFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail.DetailMasterVideoFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail.VideoStatsRefreshableFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.RelatedEventsPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.ProgramDetailHeaderView;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.PackagePurchasePageRequestCallback;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.smartphone.ufc.android.util.PageUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the callbacks of the loading dialog fragment, both detail fragments and the package
 * purchase page, so all of them report user actions back to this activity.
 */
public abstract class ProgramDetailBaseActivity extends UFCBaseCollapsingActivity implements DetailLoadingDialogFragment.FragmentCallback, DetailMasterEventFragment.FragmentCallback, DetailMasterVideoFragment.FragmentCallback, PackagePurchasePageRequestCallback {
    /**
     * Set once in initViews. Most methods use it without a null check, so they assume
     * onCreateActivity has run.
     */
    private InlineVideoLayout inlineVideoLayout;
    private ProgramDetailHeaderView headerView;
    private LoadingViewHelper loadingHelper;
    private View playerPlaceholder;

    private VideoDetailPresenter videoDetailPresenter;
    private RelatedEventsPresenter relatedEventsPresenter;
    /**
     * The fragment currently showing stats. Each load method hides it and sets it to null, which
     * makes the next showVideoDetail build a fresh fragment instead of updating this one.
     */
    private VideoStatsRefreshableFragment statsFragment;
    private AppBarLayout appBarLayout;

    /**
     * Read from the intent in handleIntent and passed with playListPrograms to playProgramInList
     * on every inline start.
     */
    private PlayListManager.PlayListType playListType;
    private ArrayList<?> playListPrograms;//Serializable
    private RemindManager remindManager;

    /**
     * The program last given to showVideoDetail. It stays null until the first successful load,
     * and many actions do nothing while it is null.
     */
    private NLSProgram program;
    /**
     * A fight card to seek to once playback starts. startPlayback reads it and clears it, so each
     * card is used by at most one start.
     */
    private FightCard pendingFightCard;

    private UFCStoreProductPresenter storeProductPresenter;
    private UFCProcessorDialog processorDialog;
    /**
     * SKU details keyed by the id of the program that was current when the product query returned.
     * onBuyProgram reads this cache before it starts a new query.
     */
    private final HashMap<String, List<ISku>> skusByProgramId = new HashMap<>();

    /**
     * Set when calendar permission was requested for a reminder, so that only that request toggles
     * the reminder once it is granted.
     */
    private boolean pendingPermission;
    /**
     * Records whether the last start took the simple, retry path. It is passed to the stats
     * fragment on each refresh.
     */
    private boolean fullScreenPlayback;
    /**
     * True only while a buy tap waits for a product query, so that the query's result continues
     * the purchase.
     */
    private boolean awaitingSkus;
    /**
     * Mirrors the IAP processor state, so a program refresh does not hide the IAP loading view
     * while processing is still running.
     */
    private boolean iapInProgress;

    /**
     * Used only by restartPurchase, after the user answers the free-trial dialog with its first
     * button.
     */
    private final OnPurchaseListener purchaseListener = new OnPurchaseListener() {
        @Override
        public void onPurchase(PurchasableItem item, com.garlavo.iap.core.Result result, IapReceipt receipt) {
            // Runs after the free-trial purchase whatever its result: the subscription page opens
            // when APIManager.getDefault().isLoggedIn() is false, otherwise the program reloads.
            if (!APIManager.getDefault().isLoggedIn())
                openSubscriptionPage();
            else
                reloadCurrentProgram();
        }
    };

    /**
     * Receives the result of a SKU purchase started from showSkuSelection.
     */
    private final OnPurchaseListener purchaseResultListener = new OnPurchaseListener() {
        @Override
        public void onPurchase(PurchasableItem item, @Nullable com.garlavo.iap.core.Result result, IapReceipt receipt) {
            // Only a non-null result for which result.isSuccess() holds is acted on. Other results leave
            // the page as it is.
            if (result != null && result.isSuccess()) {
                // Eligibility is checked first, so an eligible user sees the trial offer before
                // the login or reload branches run.
                if (isFreeTrialEligible()) {
                    showFreeTrialDialog();
                } else if (!APIManager.getDefault().isLoggedIn())
                    openSubscriptionPage();
                else
                    reloadCurrentProgram();
            }
        }
    };

    /**
     * Passive view for VideoDetailPresenter. Every program load started by this activity ends in
     * one of these methods.
     */
    private final VideoDetailView videoDetailView = new VideoDetailView() {
        @Override
        public void showVideoDetailError(VolleyError error, boolean background) {
            // A background failure is ignored when a program is already shown, so the page stays
            // as it was. When no program is loaded yet, the error view is always shown.
            if (!background || program == null) {
                inlineVideoLayout.stopPlayback();
                headerView.showError();
                loadingHelper.showError();
            }
        }

        @Override
        public void showVideoDetailLoading(boolean background) {
            // Same rule as showVideoDetailError: a background reload of a page that is already shown does not
            // bring up the loading view.
            if (!background || program == null) {
                inlineVideoLayout.stopPlayback();
                headerView.hideLoading();
                loadingHelper.showLoading();
            }
        }

        @Override
        public void showVideoDetail(final NLSProgram program, boolean background, boolean forRestart) {
            // The old program is captured before the field is overwritten, so the event branch can
            // compare identity and live state.
            NLSProgram previous = ProgramDetailBaseActivity.this.program;
            if (program != null) {
                updateTitle(program.getName());
                ProgramDetailBaseActivity.this.program = program;
                // Store products are requested only for foreground deliveries. Background
                // refreshes keep the cached SKUs.
                if (!background) {
                    loadStoreProducts(program);
                }

                headerView.setProgram(program);
                headerView.populateMenuItems();

                if (ProgramUtil.isEventBacked(program)) {
                    // The event fragment is reused only when the same program is redelivered with
                    // an unchanged live state. When previous is null, -123 stands in for its live
                    // state in the comparison. Otherwise related events are reloaded, and
                    // relatedEventsView then rebuilds the fragment.
                    if (statsFragment != null && statsFragment instanceof DetailMasterEventFragment && ProgramUtil.isSameProgram(program, previous) &&
                            program.getLiveState() == (previous == null ? -123 : previous.getLiveState())) {
                        statsFragment.setProgram(program);
                        loadingHelper.hideLoading();
                        // hideLoading just above would also hide the IAP spinner, so the spinner
                        // is shown again while a purchase is being processed.
                        if (iapInProgress)
                            loadingHelper.showLoading();
                    } else
                        relatedEventsPresenter.loadRelatedEvents();
                } else {
                    // An existing video fragment is updated in place whatever the program is. Only
                    // a missing fragment, or one of the event type, leads to a new fragment.
                    if (statsFragment != null && statsFragment instanceof DetailMasterVideoFragment) {
                        statsFragment.setProgram(program);
                        loadingHelper.hideLoading();
                        if (iapInProgress)
                            loadingHelper.showLoading();
                    } else
                        showProgramFragment(program, null);
                }

                // Playback needs access and no restriction. A background delivery updates the page
                // but never starts the player itself.
                if (AccessManager.getInstance().isAccessible(program) && !ProgramUtil.isPlaybackRestricted(program)) {
                    if (!background)
                        startInlinePlayback(forRestart);
                } else {
                    // Without access, or when playback is restricted, everything tied to this
                    // program stops: the cast content if its id matches and NLCast.getManager().isSessionConnected() holds,
                    // then the inline player and any queued playlist.
                    if (NLCast.getManager().isSessionConnected() && isCastingProgram(program))
                        NLCast.getManager().disconnect();
                    inlineVideoLayout.stopPlayback();
                    inlineVideoLayout.cancelPendingPlayList();
                    headerView.showContent();
                    updateFragmentPlayback(false);
                }
            } else
                showVideoDetailError(null, background);
        }
    };

    /**
     * Keeps the inline player in step with the collapsing app bar. It does nothing while the
     * player is detached or full screen.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int scrollRange = appBarLayout.getTotalScrollRange();
            if (!inlineVideoLayout.isAttached() || inlineVideoLayout.isFullScreen())
                return;

            // A movable player goes back to the placeholder as soon as the bar is not fully
            // collapsed.
            if (inlineVideoLayout.isMovable()) {
                if (Math.abs(verticalOffset) < scrollRange) {
                    inlineVideoLayout.setAnchor(playerPlaceholder);
                }
            } else {
                // A fixed player expands only when the bar is fully collapsed. For example, with a
                // scroll range of 300, an offset of -300 expands it and an offset of -120
                // collapses it.
                if (Math.abs(verticalOffset) >= scrollRange) {
                    inlineVideoLayout.expand();
                } else {
                    inlineVideoLayout.collapse();
                }
            }
        }
    };

    /**
     * Registered in onCreateActivity and removed in onDestroyActivity. It keeps iapInProgress
     * equal to the processor state that showVideoDetail checks.
     */
    private final UFCMasterProcessor.IapProcessorListener iapProcessorListener = new UFCMasterProcessor.IapProcessorListener() {
        @Override
        public void onProcessingStarted() {
            iapInProgress = true;
            loadingHelper.showLoading();
        }

        @Override
        public void onProcessingFinished() {
            iapInProgress = false;
            loadingHelper.hideLoading();
        }
    };

    /**
     * Acts on the activity's program field and ignores the program argument. It returns the result
     * of the personalization call, or false when no program is loaded.
     */
    private final ProgramDetailHeaderView.OnOptionsMenuClickListener optionsMenuListener = new ProgramDetailHeaderView.OnOptionsMenuClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item, NLSProgram program) {
            switch (item.getItemId()) {
                // Sharing is passed the program field even when that field is null.
                case R.id.menu_item_event_detail_share:
                    shareProgram(ProgramDetailBaseActivity.this.program);
                    return true;
                case R.id.menu_item_event_detail_favorite:
                    // Favorite and watch list items toggle: the current membership decides whether
                    // the id is removed or added.
                    if (ProgramDetailBaseActivity.this.program != null)
                        return PersonalizationManager.getInstance().isFavorite(ProgramDetailBaseActivity.this.program.getId()) ?
                                PersonalizationManager.getInstance().removeFromFavorites(ProgramDetailBaseActivity.this.program.getId(), ProgramDetailBaseActivity.this) :
                                PersonalizationManager.getInstance().addToFavorites(ProgramDetailBaseActivity.this.program.getId(), ProgramDetailBaseActivity.this);
                    break;
                case R.id.menu_item_event_detail_watch_list:
                    if (ProgramDetailBaseActivity.this.program != null)
                        return PersonalizationManager.getInstance().isInQueue(ProgramDetailBaseActivity.this.program.getId()) ?
                                PersonalizationManager.getInstance().removeFromQueue(ProgramDetailBaseActivity.this.program.getId(), ProgramDetailBaseActivity.this) :
                                PersonalizationManager.getInstance().addToQueue(ProgramDetailBaseActivity.this.program.getId(), ProgramDetailBaseActivity.this);
                    break;
            }
            return false;
        }
    };

    /**
     * Maps player events onto the header and the stats fragment. The header content reappears
     * whenever playback ends, stops or fails to load.
     */
    private final InlineVideoLayout.PlayerListener playerListener = new PlayerListenerImpl() {
        @Override
        public void onStopped() {
            headerView.showContent();
            updateFragmentPlayback(false);
        }

        @Override
        public void onPlaybackEnded() {
            headerView.showContent();
            updateFragmentPlayback(false);
        }

        @Override
        public void onPlaybackError(MediaError error) {
            // Unlike the stop and end callbacks, an error leaves the header content hidden.
            updateFragmentPlayback(false);
        }

        @Override
        public void onPlaybackStarted() {
            updateFragmentPlayback(true);
        }

        @Override
        public void onLoadFailed() {
            headerView.showContent();
            updateFragmentPlayback(false);
        }

        @Override
        public void onLoaded() {
            updateFragmentPlayback(true);
        }

        @Override
        public void onControlsVisibilityChanged(boolean visible) {
            if (!visible) {
                // The in-app alert is offered only when the player controls hide, so it does not
                // cover visible controls.
                InAppAlertManager.getInstance().showAlert(ProgramDetailBaseActivity.this, itemClickListener);
            }
        }

        @Override
        public void onPreviousRequested() {
            // Going back from the first item of the playlist leaves the page.
            finish();
        }

        @Override
        public void onNextRequested() {
            headerView.showContent();
            updateFragmentPlayback(false);
        }

        @Override
        public void onNextProgram(NLSProgram program) {
            // For the same program, a stopped player restarts with forRestart true. A different
            // program is loaded by SEO name with a forced refresh, and the current playback is
            // kept until showVideoDetail runs.
            if (ProgramUtil.isSameProgram(ProgramDetailBaseActivity.this.program, program)) {
                if (!inlineVideoLayout.isPlaying())
                    startInlinePlayback(true);
            } else {
                updateTitle(program.getName());
                updateFragmentPlayback(false);
                loadBySeoName(program.getSeoName(), false, true);
            }
        }

        @Override
        public void onProgramSelected(NLSProgram program, FightCard fightCard) {
            // If the program is already playing, the player seeks to the card. Otherwise the card
            // is saved for startPlayback and playback starts only when the same access and
            // restriction check as showVideoDetail passes.
            if (ProgramUtil.isSameProgram(ProgramDetailBaseActivity.this.program, program)) {
                if (inlineVideoLayout.isPlaying())
                    inlineVideoLayout.seekToCard(fightCard);
                else {
                    pendingFightCard = fightCard;
                    if (AccessManager.getInstance().isAccessible(ProgramDetailBaseActivity.this.program) && !ProgramUtil.isPlaybackRestricted(ProgramDetailBaseActivity.this.program))
                        startInlinePlayback(false);
                }
            } else {
                // The card is saved now and used when showVideoDetail for the new program starts
                // inline playback.
                pendingFightCard = fightCard;
                updateTitle(program.getName());
                updateFragmentPlayback(false);
                loadBySeoName(program.getSeoName(), false, false);
            }
        }

        @Override
        public boolean onProgramMenuItem(MenuItem item, NLSProgram program) {
            // Player menu items share the handling of the header menu.
            return optionsMenuListener.onMenuItemClick(item, program);
        }
    };

    /**
     * Every outcome builds a fragment for the current program. Only a successful load passes the
     * event detail, and an error builds the fragment without it.
     */
    private final RelatedEventsPassiveView relatedEventsView = new RelatedEventsPassiveView() {
        @Override
        public void showRelatedEvents(EventDetail eventDetail) {
            showProgramFragment(program, eventDetail);
        }

        @Override
        public void showContent() {
            showProgramFragment(program, null);
        }

        @Override
        public void showError(VolleyError error) {
            showProgramFragment(program, null);
        }
    };

    /**
     * Registered only between onResume and onPause, so messages about reminder changes appear only
     * while the page is in front.
     */
    private final RemindManager.LocalReminderListener reminderListener = new RemindManager.LocalReminderListener() {
        @Override
        public void onReminderChanged(NLSProgram program, boolean enabled) {
            if (enabled)
                DialogUtil.showMessage(ProgramDetailBaseActivity.this, program.getName() + " " + ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.notificationaddcalendar"));
            else
                DialogUtil.showMessage(ProgramDetailBaseActivity.this, program.getName() + " " + ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.notificationremovecalendar"));
        }
    };

    private final UFCStoreProductPresenter.OnQueryProductCallback queryProductCallback = new UFCStoreProductPresenter.OnQueryProductCallback() {
        @Override
        public void onProductsLoaded(List<String> skuIds, List<ISku> skuDetails) {
            // The SKUs are cached under whatever program is current when the result arrives. A
            // null list is not cached.
            if (program != null && skuIds != null && skuDetails != null)
                skusByProgramId.put(program.getId(), skuDetails);

            // awaitingSkus is set only when the user tapped buy before products were ready. The
            // flag is cleared first so this result continues that purchase exactly once; loads
            // started by showVideoDetail only fill the cache.
            if (awaitingSkus) {
                awaitingSkus = false;
                hideIapLoading();
                showSkuSelection(program, skuDetails);
            }
        }

        @Override
        public void onError(com.garlavo.iap.core.Result.Code errorCode) {
            // Errors are shown only to a user who is waiting after a buy tap. Background product
            // loads fail silently.
            if (awaitingSkus) {
                awaitingSkus = false;
                hideIapLoading();
                DialogUtil.showMessage(ProgramDetailBaseActivity.this, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.iap.google.notsupport"));
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_program_detail;
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        // The base setup runs before the views are looked up.
        super.onCreateActivity(savedInstanceState);
        remindManager = RemindManager.getInstance();

        // The views and presenters must exist before handleIntent, because every load method
        // touches inlineVideoLayout, headerView and the presenters.
        initViews();
        initPresenters();
        handleIntent(getIntent());
        // Removed again in onDestroyActivity.
        UFCIapManager.getInstance().addProcessorListener(iapProcessorListener);
    }

    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        inlineVideoLayout = (InlineVideoLayout) findViewById(R.id.detail_page_player);
        inlineVideoLayout.setPlayerListener(playerListener);
        playerPlaceholder = findViewById(R.id.detail_player_placeholder_view);

        loadingHelper = new LoadingViewHelper((ViewGroup) findViewById(R.id.detail_page_main_container), R.id.fragment_page);
        headerView = (ProgramDetailHeaderView) findViewById(R.id.detail_page_header_view);
        headerView.inflateMenu(getMenuInflater(), R.menu.menu_detail_program_vertical);
        headerView.setMenuClickListener(optionsMenuListener);
    }

    private void initPresenters() {
        videoDetailPresenter = new VideoDetailPresenter(videoDetailView);
        relatedEventsPresenter = new RelatedEventsPresenter(relatedEventsView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause.
        remindManager.addListener(reminderListener);
    }

    @Override
    protected void onPause() {
        remindManager.removeListener(reminderListener);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The playback position is saved whenever the page leaves the screen.
        if (inlineVideoLayout != null)
            inlineVideoLayout.saveVideoPosition();
        super.onStop();
    }

    protected InlineVideoLayout getInlineVideoLayout() {
        return inlineVideoLayout;
    }

    protected PlayListManager.PlayListType getPlayListType() {
        return playListType;
    }

    /**
     * Reads the playlist first, then tries the program sources in a fixed order: full program,
     * simple program, Solr doc, SEO name, then id. The first extra present wins. With none
     * present, a foreground error is shown.
     */
    protected void handleIntent(Intent intent) {
        playListType = (PlayListManager.PlayListType) intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_TYPE");
        // Only these two playlist types read an extra. For other types playListPrograms keeps its
        // current value, which is null on the first call.
        if (PlayListManager.PlayListType.SEASON_VIDEO == playListType)
            playListPrograms = (ArrayList<?>) intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAMS");
        else if (PlayListManager.PlayListType.CUSTOM_CONNECTION == playListType)
            playListPrograms = (ArrayList<?>) intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAM_IDS");

        NLSProgram seoProgram = (NLSProgram) intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM");
        if (seoProgram != null) {
            loadProgram(seoProgram);
            return;
        }

        NLSProgram simpleProgram = (NLSProgram) intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM");
        if (simpleProgram != null) {
            loadSimpleProgram(simpleProgram);
            return;
        }

        SolrProgramDoc solrDoc = (SolrProgramDoc) intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SOLR");
        if (solrDoc != null) {
            loadSolrProgramDoc(solrDoc);
            return;
        }

        String seoName = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SEO");
        if (seoName != null) {
            loadProgramBySeo(seoName);
            return;
        }

        String programId = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_ID");
        if (programId != null) {
            loadProgramById(programId);
            return;
        }

        videoDetailView.showVideoDetailError(null, false);
    }

    /**
     * Renders the given program at once as a foreground delivery, then asks the presenter for full
     * data by SEO name.
     */
    private void loadProgram(NLSProgram simpleProgram) {
        if (simpleProgram == null)
            return;

        if (appBarLayout != null)
            appBarLayout.setExpanded(true);
        // A player that is already playing this same program keeps going. In every other case it
        // is stopped.
        if (!inlineVideoLayout.isPlaying() || program == null || !ProgramUtil.isSameProgram(simpleProgram, program))
            inlineVideoLayout.stopPlayback();

        updateTitle(simpleProgram.getName());
        videoDetailView.showVideoDetail(simpleProgram, false, false);
        videoDetailPresenter.showVideo(simpleProgram.getSeoName(), false, false);

        // Dropping the reference makes the next showVideoDetail build a new fragment instead of
        // reusing this one.
        if (statsFragment != null) {
            getSupportFragmentManager().beginTransaction().hide((Fragment) statsFragment).commit();
            statsFragment = null;
        }
    }

    /**
     * The program is matched by SEO name. The header is reset only when playback is stopped, and
     * the data comes from the presenter instead of being shown directly.
     */
    private void loadSimpleProgram(NLSProgram simpleProgram) {
        if (simpleProgram == null)
            return;

        if (appBarLayout != null)
            appBarLayout.setExpanded(true);
        if (!inlineVideoLayout.isPlaying() || program == null || !TextUtils.equals(simpleProgram.getSeoName(), program.getSeoName())) {
            inlineVideoLayout.stopPlayback();
            headerView.reset();
        }

        updateTitle(simpleProgram.getName());
        loadingHelper.prepare();
        videoDetailPresenter.showVideo(simpleProgram.getSeoName(), true, false);

        if (statsFragment != null) {
            getSupportFragmentManager().beginTransaction().hide((Fragment) statsFragment).commit();
            statsFragment = null;
        }
    }

    /**
     * Same flow as loadSimpleProgram, with the name and SEO name taken from a search document.
     */
    private void loadSolrProgramDoc(SolrProgramDoc solrDoc) {
        if (solrDoc == null)
            return;

        if (appBarLayout != null)
            appBarLayout.setExpanded(true);
        if (!inlineVideoLayout.isPlaying() || program == null || !TextUtils.equals(solrDoc.getSeoName(), program.getSeoName())) {
            inlineVideoLayout.stopPlayback();
            headerView.reset();
        }

        updateTitle(solrDoc.getName());
        loadingHelper.prepare();
        videoDetailPresenter.showVideo(solrDoc.getSeoName(), true, false);

        if (statsFragment != null) {
            getSupportFragmentManager().beginTransaction().hide((Fragment) statsFragment).commit();
            statsFragment = null;
        }
    }

    /**
     * Passes updateOnError as true, so loadBySeoName always stops playback and resets the header,
     * because the currently playing program cannot be compared before loading.
     */
    private void loadProgramBySeo(String seoName) {
        if (seoName == null)
            return;

        if (appBarLayout != null)
            appBarLayout.setExpanded(true);
        // The title stays empty until showVideoDetail sets the loaded name.
        updateTitle((String) null);
        loadBySeoName(seoName, true, false);

        if (statsFragment != null) {
            getSupportFragmentManager().beginTransaction().hide((Fragment) statsFragment).commit();
            statsFragment = null;
        }
    }

    /**
     * Loads by id through loadVideo. A player already playing the program with this id keeps
     * going.
     */
    private void loadProgramById(String programId) {
        if (programId == null)
            return;

        if (appBarLayout != null)
            appBarLayout.setExpanded(true);
        if (!inlineVideoLayout.isPlaying() || program == null || !TextUtils.equals(programId, program.getId())) {
            inlineVideoLayout.stopPlayback();
            headerView.reset();
        }

        updateTitle((String) null);
        loadingHelper.prepare();
        videoDetailPresenter.loadVideo(programId, true);

        if (statsFragment != null) {
            getSupportFragmentManager().beginTransaction().hide((Fragment) statsFragment).commit();
            statsFragment = null;
        }
    }

    /**
     * updateOnError decides whether the bar, player and header are reset. Player-driven loads pass
     * false, so the current playback continues until the new program arrives.
     */
    private void loadBySeoName(String seoName, boolean updateOnError, boolean forceRefresh) {
        if (updateOnError) {
            if (appBarLayout != null)
                appBarLayout.setExpanded(true);
            inlineVideoLayout.stopPlayback();
            headerView.reset();
        }

        loadingHelper.prepare();
        videoDetailPresenter.showVideo(seoName, true, forceRefresh);
    }

    /**
     * Refreshes the shown program without touching the player. It does nothing before the first
     * load.
     */
    private void reloadCurrentProgram() {
        if (program != null)
            loadBySeoName(program.getSeoName(), false, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_program_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items go first through the same handler as the header menu. Unhandled items go to
        // the base class.
        return playerListener.onProgramMenuItem(item, program) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, and only then leaves the page.
        if (inlineVideoLayout != null && inlineVideoLayout.isFullScreen()) {
            inlineVideoLayout.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posts action code 12, the same code showProgramFragment uses, here with no runnable.
        postAction(12, null);
    }

    //Video
    private boolean startInlinePlayback(boolean forRestart) {
        // Uses the playlist path: forStart false means playProgramInList.
        return startPlayback(false, forRestart);
    }

    /**
     * Returns false with no program. fullScreenPlayback records forStart for later stats
     * refreshes.
     */
    private boolean startPlayback(boolean forStart, boolean forRestart) {
        if (program == null)
            return false;

        fullScreenPlayback = forStart;
        headerView.hideContent();

        // The pending card is cleared before the player call, so a failed start does not reuse it.
        // The simple path drops it entirely.
        FightCard card = pendingFightCard;
        pendingFightCard = null;

        if (forStart) {
            return inlineVideoLayout.playProgramSimple(program, playerPlaceholder);
        } else
            return inlineVideoLayout.playProgramInList(program, getPlayListType(), playListPrograms, card, playerPlaceholder, forRestart);
    }

    //Activity
    @Override
    public void onDestroyActivity() {
        // Matches the registration in onCreateActivity. The player listener is cleared before
        // release, so teardown does not call back into the page.
        UFCIapManager.getInstance().removeProcessorListener(iapProcessorListener);
        if (inlineVideoLayout != null) {
            inlineVideoLayout.setPlayerListener(null);
            inlineVideoLayout.release();
        }

        if (relatedEventsPresenter != null)
            relatedEventsPresenter.destroy();
        // Not null-checked, because initPresenters always runs in onCreateActivity.
        videoDetailPresenter.destroy();

        if (storeProductPresenter != null)
            storeProductPresenter.clearCallback();

        super.onDestroyActivity();
    }

    @Override
    public void onStatusChanged(int reason) {
        // The session status changed (lost): the base offers to sign in again, the player pauses.
        super.onStatusChanged(reason);
        // Playback pauses on a session status change. The base class handles the rest.
        if (inlineVideoLayout != null && inlineVideoLayout.isPlaying())
            inlineVideoLayout.pausePlayback();
    }

    @Override
    public void onAccountStateChanged(boolean updated) {
        super.onAccountStateChanged(updated);
        // The program is reloaded after an account change, so access and purchase state are
        // evaluated again.
        reloadCurrentProgram();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a calendar request made for a reminder toggles it. onPermissionGranted checks the
        // grant again before acting.
        if (PermissionManager.getInstance().isCalendarRequest(requestCode, permissions, grantResults)) {
            if (pendingPermission) {
                onPermissionGranted();
                pendingPermission = false;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns without toggling if the permission is still missing. Otherwise it clears the pending
     * flag and toggles the reminder for the shown program.
     */
    private void onPermissionGranted() {
        if (!PermissionManager.getInstance().hasCalendarPermissions(this))
            return;
        pendingPermission = false;
        remindManager.toggleReminder(program);
    }

    @Override
    public boolean showProgramAlert(NLSProgram program) {
        // Program alerts are suppressed while the player is full screen.
        if (inlineVideoLayout != null && inlineVideoLayout.isFullScreen())
            return false;
        return super.showProgramAlert(program);
    }

    //Player
    private void updateFragmentPlayback(boolean playing) {
        // Passes a null id when no program is loaded, together with the current full-screen mode
        // and playing state.
        if (statsFragment != null)
            statsFragment.refreshStats(program == null ? null : program.getId(), fullScreenPlayback, playing);
    }

    private void openSubscriptionPage() {
        PageUtil.showPurchaseSuccess(this);
    }

    /**
     * All four must hold: the one-month trial is offered, it was never prompted, there is no
     * active subscription and no unbound purchase.
     */
    private boolean isFreeTrialEligible() {
        return UFCIapManager.getInstance().isFreeTrial1Month() && !SharedPreferenceUtil.isFreeTrialPrompted(this)
                && !AccessManager.getInstance().hasActiveSubscription() && !UFCIapManager.getInstance().hasUnboundPurchase();
    }

    private void showFreeTrialDialog() {
        // Both listeners mark the trial as prompted, so the offer shows at most once while that
        // preference lasts. The first listener starts the purchase and the second reloads the
        // program.
        DialogUtil.showConfirmDialog(this,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.iap.1monthfreetrial"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferenceUtil.setFreeTrialPrompted(ProgramDetailBaseActivity.this, true);
                        restartPurchase();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferenceUtil.setFreeTrialPrompted(ProgramDetailBaseActivity.this, true);
                        reloadCurrentProgram();
                    }
                }
        );
    }

    private void restartPurchase() {
        UFCIapManager.getInstance().purchaseCurrentModel(purchaseListener);
    }

    private boolean isCastingProgram(NLSProgram program) {
        if (program == null)
            return false;

        // With no provider there is no cast id, so nothing matches.
        NLCastProvider provider = NLCast.getManager().getCurrentProvider();
        String castId = provider == null ? null : provider.getContentId();
        // Matches on an exact id or on a cast content id that begins with the program id followed
        // by "_". For example, program id "abc" matches cast ids "abc" and "abc_hd", not "abcd".
        return castId != null && (castId.equals(program.getId()) || castId.startsWith(program.getId() + "_"));
    }

    //Fragments
    protected void showProgramFragment(final NLSProgram program, final EventDetail eventDetail) {
        // The fragment swap is posted with action code 12, so statsFragment keeps its old value
        // until the runnable runs.
        if (program == null)
            return;

        postAction(12, new Runnable() {
            @Override
            public void run() {
                // The event type gets the event fragment with optional related-event detail. All
                // other programs get the video fragment.
                if (ProgramUtil.isEventBacked(program)) {
                    DetailMasterEventFragment fragment = DetailMasterEventFragment.newInstance(program, eventDetail);
                    replaceFragment(fragment, program.getName());
                    statsFragment = fragment;
                } else {
                    DetailMasterVideoFragment fragment = DetailMasterVideoFragment.newInstance(program);
                    replaceFragment(fragment, program.getName());
                    statsFragment = fragment;
                }
                // The loading view is hidden only after the new fragment is in place.
                loadingHelper.hideLoading();
            }
        });
    }

    @Override
    public void onSearchDocClicked(SolrProgramDoc program) {
        // Any queued playlist is cancelled before navigating.
        inlineVideoLayout.cancelPendingPlayList();

        // Documents with an event id stay on this page. Others go to the base class.
        if (ProgramUtil.hasEventId(program))
            loadSolrProgramDoc(program);
        else
            super.onSearchDocClicked(program);
    }

    @Override
    public void onProgramSelected(NLSProgram program) {
        // Same rule as onSearchDocClicked. Programs without an event id go to the base
        // onProgramClicked.
        inlineVideoLayout.cancelPendingPlayList();

        if (ProgramUtil.hasEventId(program))
            loadSimpleProgram(program);
        else
            super.onProgramClicked(program);
    }

    @Override
    public void onLoginRequired() {
        PageUtil.openAccount(this);
    }

    @Override
    public void onPlayProgram(NLSProgram program) {
        // Playing from the purchase page opens the package page instead.
        openPackagePage();
    }

    @Override
    public boolean canAccess() {
        // Playback is restarted from scratch. The return value tells whether the inline start
        // succeeded.
        inlineVideoLayout.stopPlayback();
        updateFragmentPlayback(false);
        return startInlinePlayback(false);
    }

    @Override
    public void onBuyProgram(final NLSProgram selected) {
        // Acts only when the chosen program is the one shown. An existing unbound purchase is
        // bound first, before any new purchase.
        if (selected != null && program != null && TextUtils.equals(selected.getId(), program.getId())) {
            if (UFCIapManager.getInstance().hasUnboundPurchase(program)) {
                PageUtil.startIapBind(this, program);
                return;
            }

            final List<NLSProgramPurchase> purchases = ProgramUtil.getAvailablePurchases(program);
            if (purchases != null && purchases.size() > 0) {
                // When a product query is running, the purchase waits for queryProductCallback
                // instead of starting a second query.
                if (storeProductPresenter != null && storeProductPresenter.isLoading()) {
                    awaitingSkus = true;
                    showIapLoading();
                } else {
                    // A cached list is used at once. Otherwise a query is started and awaitingSkus
                    // lets its result continue the purchase.
                    List<ISku> skus = skusByProgramId.get(program.getId());
                    if (skus != null) {
                        hideIapLoading();
                        showSkuSelection(program, skus);
                    } else {
                        showIapLoading();
                        awaitingSkus = true;
                        loadStoreProducts(program);
                    }
                }
            } else
                DialogUtil.showInvalidPpvDialog(this, program);
        }
    }

    /**
     * One SKU is bought directly. Several SKUs are offered in a dialog, where which is the index
     * into skus. An empty or null list shows the invalid pay-per-view dialog.
     */
    private void showSkuSelection(final NLSProgram program, final List<ISku> skus) {
        if (skus != null && !skus.isEmpty()) {
            if (skus.size() == 1) {
                AssistUtil.logSku(skus.get(0));
                UFCIapManager.getInstance().purchaseSku(program, skus.get(0), purchaseResultListener);
            } else {
                DialogUtil.showSkuDialog(this, skus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UFCIapManager.getInstance().purchaseSku(program, skus.get(which), purchaseResultListener);
                    }
                });
            }
        } else
            DialogUtil.showInvalidPpvDialog(this, program);
    }

    @Override
    public void onDownloadProgram(NLSProgram program) {
        // For the shown program this only reports a blackout. The station name is used when
        // present, otherwise a generic message. A different program is opened instead.
        if (ProgramUtil.isSameProgram(this.program, program)) {
            String blackoutDesc = ProgramUtil.getBlackoutStation(program);
            String message = !TextUtils.isEmpty(blackoutDesc)
                    ? AssistUtil.formatLocalized("nl.message.content.tv.blackout", new Object[]{blackoutDesc})
                    : ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.contentblackout");
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else
            onProgramSelected(program);
    }

    public void openPackagePage() {
        // An unbound purchase is bound, with no program, before the promo page is offered.
        if (UFCIapManager.getInstance().hasUnboundPurchase()) {
            PageUtil.startIapBind((Context) this, (NLSProgram) null);
            return;
        }
        PageUtil.openPromo(this);
    }

    @Override
    public void onRelatedEventSelected(EventDetail.RelatedEvent relatedEvent) {
        // Opens a loading dialog by key only when the related event has a non-empty key.
        if (relatedEvent != null && !TextUtils.isEmpty(relatedEvent.getKaleidoscopeId())) {
            PageUtil.showDetailLoadingByKey(getSupportFragmentManager(), relatedEvent.getKaleidoscopeId());
        }
    }

    @Override
    public boolean checkReminderPermission() {
        // Returns false in every branch. The reminder is toggled here when permission is held,
        // otherwise after the grant in onRequestPermissionsResult.
        if (program == null) {
            return false;
        }

        if (PermissionManager.getInstance().hasCalendarPermissions(this)) {
            onPermissionGranted();
            return false;
        } else {
            pendingPermission = true;
            PermissionManager.getInstance().requestCalendarPermissions(this);
            return false;
        }
    }

    @Override
    public void onRetryRequested() {
        // Retry uses the simple path, which marks the playback as full screen for stats refreshes.
        startPlayback(true, false);
    }

    @Override
    public void onFightCardSelected(FightCard fightCard) {
        // A fight card chosen in the fragment follows the same path as a card chosen from the
        // player.
        playerListener.onProgramSelected(program, fightCard);
    }

    protected void loadStoreProducts(NLSProgram program) {
        // The presenter is created lazily and reused, so its isLoading state covers every later
        // query.
        if (storeProductPresenter == null)
            storeProductPresenter = new UFCStoreProductPresenter(queryProductCallback);

        // The purchase options come from the program field, not the argument. The callers shown
        // pass that same program.
        List<NLSProgramPurchase> programs = ProgramUtil.getAvailablePurchases(this.program);
        storeProductPresenter.loadProducts(program, programs);
    }

    private void showIapLoading() {
        // A single dialog instance is kept, and it is shown only if it is not already visible.
        if (processorDialog == null) {
            processorDialog = new UFCProcessorDialog();
        }
        if (!processorDialog.isVisible())
            processorDialog.show(getSupportFragmentManager(), "IapLoading");
    }

    private void hideIapLoading() {
        if (processorDialog != null) {
            // Dropping the reference makes the next showIapLoading create a new dialog.
            processorDialog.dismiss();
            processorDialog = null;
        }
    }
}
