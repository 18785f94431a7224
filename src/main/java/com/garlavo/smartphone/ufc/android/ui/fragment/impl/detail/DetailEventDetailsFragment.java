/*
 * Shows the details tab of an event detail screen: an expandable list of the program and its
 * related programs with their fight cards, plus a row of header buttons when the program is
 * upcoming. onCreate reads the program and event detail from the arguments. setupViews builds the
 * RecyclerView and its expandable item manager. loadContent, which setProgram runs again,
 * registers with FightCardDataManager under one fixed tag and asks it for the fight cards of
 * related programs that have them. Results return through the passive view, which fills the
 * adapter and ends the spinner, while clicks go to the parent's FragmentCallback and reminder
 * changes arrive through a RemindManager listener that onDestroyView removes.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.UFCRecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager;
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager;
import com.garlavo.smartphone.ufc.android.application.manager.RemindManager;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.FightCardHeaderView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DetailEventDetailsAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.util.PageUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements VideoStatsRefreshableFragment so the host can mark which related program is playing,
 * through refreshStats.
 */
public class DetailEventDetailsFragment extends DetailEventBaseFragment implements VideoStatsRefreshableFragment {

    private RecyclerView recyclerView;
    private LoadingViewHelper loadingViewHelper;

    private ViewGroup headerBtnContainer;

    private DetailEventDetailsAdapter adapter;
    private UFCRecyclerViewExpandableItemManager expandableItemManager;

    private RecyclerView.Adapter wrappedAdapter;
    private NLSProgram program;
    private EventDetail eventDetail;
    private FightCardDataManager fightCardDataManager;

    /**
     * Set by updateHeaderButtons each time the header is rebuilt and null before that, which
     * refreshReminderState checks before touching it.
     */
    private ViewGroup reminderButton;
    /**
     * Filled by resolveTicketUrl and read by ticketClickListener; the tickets button is added only
     * when this is non-empty.
     */
    private String ticketUrl;
    /**
     * Tag of the related program now playing, as given by refreshStats, or null when none is
     * playing. onResume applies it to the adapter again, because refreshStats skips the adapter
     * while the fragment is not resumed.
     */
    private String selectedEventTag;

    private DetailMasterEventFragment.FragmentCallback callback;

    /**
     * Both values go into the arguments bundle as Serializable so they survive recreation of the
     * fragment, and onCreate reads them back under the same keys.
     */
    public static DetailEventDetailsFragment newInstance(NLSProgram program, EventDetail eventDetail) {
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM", program);
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS", eventDetail);
        DetailEventDetailsFragment fragment = new DetailEventDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            program = (NLSProgram) bundle.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM");
            eventDetail = (EventDetail) bundle.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Set here and cleared in onDetach; each use of callback below checks it for null, so a
        // click after detach does nothing.
        callback = getCallback(DetailMasterEventFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;

        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_event_details;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        fightCardDataManager = FightCardDataManager.getInstance();

        // Added on each setupViews call and removed in onDestroyView.
        RemindManager.getInstance().addListener(localReminderListener);

        recyclerView = (RecyclerView) findView(R.id.event_detail_details_recycler_view);
        headerBtnContainer = (ViewGroup) findView(R.id.event_detail_details_header_btn_container);

        // setupAdapter also creates expandableItemManager, so the attachRecyclerView call below
        // must come after it.
        wrappedAdapter = setupAdapter(recyclerView, savedInstanceState);

        recyclerView.setAdapter(wrappedAdapter);

        expandableItemManager.attachRecyclerView(recyclerView);
        // The helper wraps the list, and loadContent and the passive view switch it between empty,
        // loading and content.
        loadingViewHelper = new LoadingViewHelper(this, recyclerView);
    }

    @Override
    protected void loadContent() {
        // Registers on every load, and the same tag is used for pause, resume and unregister, so
        // all fight card updates for this screen come under it.
        fightCardDataManager.registerPassiveView("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS", fightCardListener);

        // With no program only the empty state shows, and the header buttons stay as they were
        // because the method returns before updateHeaderButtons.
        if (program == null) {
            loadingViewHelper.showEmpty();
            return;
        }

        List<NLSProgram> relatedPrograms = program.getEventPrograms();

        // The adapter exists only after setupViews, so a load before the views are built skips it.
        if (adapter != null) {
            adapter.setEventAndPrograms(program, relatedPrograms);
        }

        if (relatedPrograms != null && relatedPrograms.size() > 0) {
            List<NLSProgram> target = new ArrayList<>();
            for (NLSProgram p : relatedPrograms) {
                if (ProgramUtil.hasFightCard(p)) {
                    target.add(p);
                }
            }
            // The spinner shows only when requestFightCards returns true, and it stays until
            // showFightCards or showProgramFlags calls showContent. If nothing is requested,
            // content shows at once. For example, with 3 related programs of which only 1 has a
            // fight card, one program is requested.
            if (target.isEmpty() || !fightCardDataManager.updatePrograms("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS", target, false)) {
                loadingViewHelper.showContent();
            } else {
                loadingViewHelper.showLoading();
            }
        } else {
            loadingViewHelper.showContent();
        }

        // Passing false lets the header ask for calendar permission when it is missing.
        updateHeaderButtons(false);
    }

    /**
     * Rebuilds the header from scratch each time, so repeated calls do not stack buttons. For an
     * upcoming program it adds the reminder button, then tickets when resolveTicketUrl finds a
     * URL, then preview when the program is a trailer; an upcoming trailer with a ticket URL gets
     * all three in that order. Any other program hides the container.
     */
    private void updateHeaderButtons(boolean suppressPermissionRequest) {
        if (headerBtnContainer == null) return;

        headerBtnContainer.removeAllViews();

        if (ProgramUtil.isUpcoming(program)) {
            headerBtnContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View btnView = createHeaderButton(inflater, R.drawable.icon_event_detail_reminder_state, "nl.p.event.setreminder", reminderClickListener);
            headerBtnContainer.addView(btnView);
            reminderButton = (ViewGroup) btnView;
            // When permission is missing and not suppressed, it is requested and the reminder
            // state is read later in onRequestPermissionsResult; otherwise the state is read now.
            if (!PermissionManager.getInstance().hasCalendarPermissions(getActivity()) && !suppressPermissionRequest) {
                PermissionManager.getInstance().requestPermissions(getActivity());
            } else {
                refreshReminderState();
            }
            if (resolveTicketUrl()) {
                headerBtnContainer.addView(createHeaderButton(inflater, R.drawable.icon_event_detail_tickets, "nl.p.event.buytickets", ticketClickListener));
            }
            if (program != null && program.isTrailer()) {
                headerBtnContainer.addView(createHeaderButton(inflater, R.drawable.icon_event_detail_preview, "nl.p.event.playpreview", trailerClickListener));
            }
        } else {
            headerBtnContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Pauses this screen's fight card refresh before the fragment leaves the foreground;
        // onResume starts it again.
        fightCardDataManager.pauseRefresh("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS");

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        fightCardDataManager.resumeRefresh("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS");

        // Applies any selection that refreshStats stored while the fragment was not resumed.
        if (isResumed() && adapter != null) {
            adapter.setSelectedProgramId(selectedEventTag);
        }

        // Reads the reminder from RemindManager again each time the fragment comes back.
        refreshReminderState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant updates the button; a refusal leaves it as it was.
        if (PermissionManager.getInstance().isGrantedResult(requestCode, permissions, grantResults)) {
            refreshReminderState();
        }
    }

    private void refreshReminderState() {
        // Needs both calendar permission and a built header; if either is missing, the button
        // keeps its current selected state.
        if (!PermissionManager.getInstance().hasCalendarPermissions(getActivity()) || reminderButton == null) return;

        boolean hasReminder = RemindManager.getInstance().hasReminder(program);

        reminderButton.setSelected(hasReminder);
    }

    /**
     * Finds the event with the program's event id in eventDetail and stores its ticket URL,
     * returning true only for a non-empty URL; an event that is not found sets ticketUrl to null.
     * With no arguments bundle, no program or no event detail it returns false and leaves
     * ticketUrl as it was.
     */
    private boolean resolveTicketUrl() {
        Bundle bundle = getArguments();

        if (bundle == null) return false;

        if (program != null && eventDetail != null) {
            String eventId = program.getEventId();
            EventDetail.Event event = eventDetail.getEvent(eventId);
            ticketUrl = event == null ? null : event.getTicketURL();

            return !TextUtils.isEmpty(ticketUrl);
        }

        return false;
    }

    private View createHeaderButton(LayoutInflater inflater, int iconResId, String textKey, View.OnClickListener listener) {
        // The container is passed only for layout parameters; the caller adds the view itself.
        View view = inflater.inflate(R.layout.item_detail_event_details_header_btn, headerBtnContainer, false);

        view.setOnClickListener(listener);

        ViewUtil.setImageResById(view, R.id.detail_event_details_header_item_icon, iconResId);
        ViewUtil.setTextById(view, R.id.detail_event_details_header_item_text, textKey);

        return view;
    }

    private RecyclerView.Adapter setupAdapter(final RecyclerView rv, final Bundle savedInstanceState) {
        // Restores the expanded and collapsed groups saved under the same key in
        // onSaveInstanceState.
        Parcelable eimSavedState = savedInstanceState != null ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
        expandableItemManager = new UFCRecyclerViewExpandableItemManager(eimSavedState);

        adapter = new DetailEventDetailsAdapter(getActivity(), expandableItemManager);
        adapter.setAccessBtnClickListener(accessBtnClickListener);
        adapter.setFightCardClickListener(fightCardClickListener);

        // The RecyclerView gets this wrapper rather than adapter itself, and onDestroyView
        // releases it with WrapperAdapterUtils.
        RecyclerView.Adapter wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

        // Turns off change animations so data updates redraw rows in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        rv.setItemAnimator(animator);

        // The list height can change as groups expand and collapse.
        rv.setHasFixedSize(false);

        return wrappedAdapter;
    }

    // Only a single program (or the event itself when it has no sub programs) gets its fight cards expanded.
    private boolean shouldShowFightCards() {
        List<NLSProgram> relatedPrograms = program.getEventPrograms();

        NLSProgram target = null;

        // With no related programs the program itself is the target, and with exactly one, that
        // program; with two or more the target stays null, so three related programs give false
        // and nothing expands. The program is read without a null check, and this is called only
        // from showFightCards.
        if (relatedPrograms == null || relatedPrograms.size() == 0) {
            target = program;
        } else if (relatedPrograms.size() == 1){
            target = relatedPrograms.get(0);
        }

        return target != null && ProgramUtil.isLive(target) && ProgramUtil.hasFightCard(target);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null after onDestroyView, so there may be no state to save.
        if (expandableItemManager != null) {
            outState.putParcelable("RecyclerViewExpandableItemManager", expandableItemManager.getSavedState());
        }
    }

    /**
     * Handles buttons on each row for that row's program. For a program other than the one this
     * screen shows, sign-in, pay-per-view and live-now switch the screen to it through
     * selectProgram rather than acting on it.
     */
    private final OnAccessBtnClickListener accessBtnClickListener = new OnAccessBtnClickListener() {

        @Override
        public boolean onWatchClick(NLSProgram program) {
            // Returns true only when the callback took the click, so with no callback the click
            // counts as not handled.
            if (callback != null) {
                callback.selectProgram(program);
                callback.play(program);
                return true;
            }
            return false;
        }

        // Returns the result of callback.signIn() only for this screen's program; choosing another
        // program returns false.
        public boolean onSignInClick(NLSProgram program) {

            if (callback != null) {

                if (ProgramUtil.isSameProgram(DetailEventDetailsFragment.this.program, program)) {
                    return callback.signIn();
                } else {
                    callback.selectProgram(program);
                }
            }

            return false;
        }

        @Override
        public void onPpvClick(NLSProgram program) {
            if (callback != null) {
                if (ProgramUtil.isSameProgram(DetailEventDetailsFragment.this.program, program)) {
                    callback.purchase(program);
                } else {
                    callback.selectProgram(program);
                }
            }
        }

        @Override
        public void onPackageClick(NLSProgram program) {
            if (callback != null) {
                // Subscribes whichever program the row is for, with no check against this screen's
                // program.
                callback.subscribe(program);
            }
        }

        @Override
        public void onBlackoutClick(NLSProgram program) {
            // A blacked-out program cannot be watched here; its button only shows that.
        }

        @Override
        public void onLiveNowClick(NLSProgram program) {
            // For this screen's program a live-now click only shows the no-video toast, which
            // needs no callback.
            if (ProgramUtil.isSameProgram(DetailEventDetailsFragment.this.program, program)) {
                Toast.makeText(getContext(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.novideo"), Toast.LENGTH_LONG).show();
            } else if (callback != null) {
                callback.selectProgram(program);
            }
        }
    };

    private final FightCardPassiveView fightCardListener = new FightCardPassiveView() {
        @Override
        public void showFightCards(NLSProgram program, ArrayList<FightCard> cards, boolean isOnline) {

            // Any result ends the spinner that loadContent started.
            loadingViewHelper.showContent();

            // A null program still refreshes the list but stores no cards.
            if (program != null) {
                adapter.putFightCards(program.getId(), cards);
            }

            adapter.notifyDataSetChanged();

            // If the fragment is in the background when results arrive, refresh is paused again.
            if (isInBackground()) {
                fightCardDataManager.pauseRefresh("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS");
            }

            // Expands group 1 only when isOnline is false and shouldShowFightCards finds a single
            // live target with a fight card.
            if (!isOnline && shouldShowFightCards()) {
                expandableItemManager.expandGroup(1);
            }
        }

        @Override
        public void showProgramFlags(NLSProgram program, boolean get, boolean fromCache) {

            loadingViewHelper.showContent();

            if (isInBackground()) {
                fightCardDataManager.pauseRefresh("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS");
            }
        }
    };

    private final View.OnClickListener reminderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the button selected only when setReminder returns true, and the RemindManager
            // listener picks up later changes.
            if (callback != null && callback.setReminder()) {
                reminderButton.setSelected(true);
            }
        }
    };

    private final View.OnClickListener ticketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ticketUrl is non-empty here, because this button is added only after
            // resolveTicketUrl returns true.
            PageUtil.openUrl(getActivity(), ticketUrl);
        }
    };

    private final View.OnClickListener trailerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.playTrailer();
            }
        }
    };

    private final RemindManager.LocalReminderListener localReminderListener = new RemindManager.LocalReminderListener() {

        @Override
        public void onReminderChanged(NLSProgram nlsProgram, boolean isSet) {
            // Refreshes on any reminder change, whatever program it is for, since the arguments
            // are ignored.
            refreshReminderState();
        }
    };

    private final FightCardHeaderView.OnFightCardClickListener fightCardClickListener = new FightCardHeaderView.OnFightCardClickListener() {
        @Override
        public void onCardClick(FightCard card) {
            if (callback != null) {
                callback.showFightCard(card);
            }
        }
    };

    @Override
    public void refreshStats(String tag, boolean isMain, boolean isCurrentPlaying) {
        // Updates for the main stream are ignored. Otherwise the tag is stored while it is playing
        // and cleared when it stops, and it reaches the adapter now if resumed, or in onResume if
        // not.
        if (isMain) return;

        if (isCurrentPlaying) {
            selectedEventTag = tag;
        } else {
            selectedEventTag = null;
        }

        if (isResumed() && adapter != null) {
            adapter.setSelectedProgramId(selectedEventTag);
        }
    }

    @Override
    public void onDateChanged(DateManager manager, TimeZone oldTimeZone, TimeZone newTimeZone) {

    }

    @Override
    public void setProgram(NLSProgram program) {
        // Only the program changes; eventDetail stays, and loadContent registers the passive view
        // again and rebuilds the header buttons.
        this.program = program;

        loadContent();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in setupViews and the passive view registered in loadContent
        // before the views go away.
        RemindManager.getInstance().removeListener(localReminderListener);

        fightCardDataManager.unregisterPassiveView("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS");
        fightCardDataManager.unregisterPassiveView("S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS");

        // Releases the manager and clears the list and wrapper so none of them hold the old view
        // hierarchy.
        if (expandableItemManager != null) {
            expandableItemManager.release();
            expandableItemManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        super.onDestroyView();
    }
}
