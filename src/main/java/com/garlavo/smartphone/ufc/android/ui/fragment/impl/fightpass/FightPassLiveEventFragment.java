/*
 * A Fight Pass live-events tab that fills one scrolling list from three independent loads: live
 * events with their child sessions, upcoming scheduled programs, and one archive year of past
 * programs. Each presenter reports back through its passive-view object, and each successful first
 * result bumps a shared counter. When the counter reaches three, the rows are joined in a fixed
 * order (live events, a browse title row, upcoming, past) and handed to the adapter. Scrolling to
 * the end of the list pages in earlier archive programs. Group and show/hide rows expand or
 * collapse their children in place.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.customrecyclerview.INLPagingLayout;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSArchiveEventsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;
import com.garlavo.smartphone.ufc.android.presenter.SchedulePastEventsPresenter;
import com.garlavo.smartphone.ufc.android.presenter.ScheduleUpcomingEventsPresenter;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassLiveEventPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SchedulePastEventsView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ScheduleUpcomingEventsView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SimpleSchedulePastEventsView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassLiveEventView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassViewHolderShowHideOption;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Owns the row lists, the three presenters and the load counter. Presenters are created in
 * setupRecyclerView and destroyed in onDestroyView, so requestData relies on a created view.
 */
public class FightPassLiveEventFragment extends BaseFightPassTabFragment {
    /**
     * Doubles as the browse title row in the item list and as the localization key that
     * BrowserTitleHolder shows for it.
     */
    private static final String TAG_BROWSER = "nl.p.fightpass.browse";

    // adapter view types
    private static final int VIEW_TYPE_SECONDARY = 1;
    /**
     * Types 1 to 3 come from each FightPassLiveEventItem's own getItemViewType; types 10 and 20
     * are assigned by the adapter to String and NLSProgram rows.
     */
    private static final int VIEW_TYPE_SHOW_HIDE_OPTION = 2;
    private static final int VIEW_TYPE_PRIMARY = 3;
    private static final int VIEW_TYPE_BROWSER_TITLE = 10;
    private static final int VIEW_TYPE_ALL_EVENTS = 20;

    private LiveEventAdapter adapter;
    private FightPassLiveEventPresenter liveEventPresenter;
    private ScheduleUpcomingEventsPresenter upcomingPresenter;
    private SchedulePastEventsPresenter pastPresenter;

    private LoadingViewHelper loadingHelper;
    private NLPagingRecyclerView recyclerView;

    /**
     * Set in onAttach and cleared in onDetach, so every click handler checks it for null before
     * opening a program.
     */
    private @Nullable FightPassMasterFragment.FragmentCallback callback;

    /**
     * The joined list built by onDataPartLoaded; the adapter copies it into its own list, so later
     * expand, collapse and paging changes happen only in the adapter's copy.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<NLSProgram> upcomingPrograms = new ArrayList<>();
    private final List<NLSProgram> pastPrograms = new ArrayList<>();
    private final List<FightPassLiveEventItem> liveEvents = new ArrayList<>();

    /**
     * Counts the finished parts of one load cycle; requestData resets it to zero and
     * onDataPartLoaded shows the list when it reaches three.
     */
    private AtomicInteger loadCounter = new AtomicInteger(0);

    /**
     * The SEO name stored under this key is read back with the same key in requestData to pick
     * which live events to load.
     */
    public static FightPassLiveEventFragment newInstance(String seoName) {
        FightPassLiveEventFragment f = new FightPassLiveEventFragment();
        Bundle b = new Bundle();
        b.putString("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME", seoName);
        f.setArguments(b);
        return f;
    }

    public FightPassLiveEventFragment() {}

    @Override
    protected String getTabName() {
        return "LIVE_EVENTS";
    }

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fightpass");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightpass_item_common;
    }

    /**
     * getCallback resolves the master fragment's callback here, before any row can be clicked.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    /**
     * Builds the presenters, adapter and list; with no Context it returns before any of these
     * exist, leaving the fields null.
     */
    private void setupRecyclerView(View view) {
        Context c = getContext();
        if (c == null) return;

        liveEventPresenter = new FightPassLiveEventPresenter(liveEventView);
        upcomingPresenter = new ScheduleUpcomingEventsPresenter(upcomingView);
        pastPresenter = new SchedulePastEventsPresenter(pastView);

        view.setBackgroundColor(getResources().getColor(R.color.color_common_black));

        // The loading helper swaps between loading, empty, error and content states over the same
        // main_content view that holds the list.
        loadingHelper = new LoadingViewHelper(this, R.id.main_content);
        adapter = new LiveEventAdapter(c);

        recyclerView = view.findViewById(R.id.main_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(c));
        recyclerView.setIndicator(R.layout.comp_refresh_layout_footer);
        // Paging stays enabled for the whole list, but only past events are fetched page by page;
        // setMore in the past-view callbacks decides whether more requests follow.
        recyclerView.setPagingEnabled(true);
        recyclerView.setOnPagingRequestedListener(pagingListener); // lazy load past events
        recyclerView.addItemDecoration(new RecyclerViewDivider(c));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each presenter is destroyed and nulled so it stops reporting to views that belong to a
     * destroyed layout.
     */
    @Override
    public void onDestroyView() {
        if (liveEventPresenter != null) {
            liveEventPresenter.destroy();
            liveEventPresenter = null;
        }

        if (upcomingPresenter != null) {
            upcomingPresenter.destroy();
            upcomingPresenter = null;
        }

        if (pastPresenter != null) {
            pastPresenter.destroy();
            pastPresenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    /**
     * Both time zone callbacks reload everything, because program dates and the archive year
     * depend on the zone.
     */
    @Override
    public void onTimeZoneChanged() {
        super.onTimeZoneChanged();
        requestData();
    }

    @Override
    public void onTimeZoneChanged(DateManager dateManager, TimeZone zone, TimeZone previousZone) {
        requestData();
    }

    /**
     * Starts one load cycle and is the only place the counter is reset. The live request runs only
     * when arguments exist; upcoming and past requests always run.
     */
    private void requestData() {
        // Must be reset before any request is sent, or a fast response could count toward the
        // previous cycle.
        loadCounter.set(0); // reset
        loadingHelper.showLoading();

        Bundle arg = getArguments();
        if (arg != null) liveEventPresenter.loadLiveEvents(arg.getString("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME"));
        upcomingPresenter.loadUpcomingEvents(); // schedule upcoming events

        // lazy load
        final int pageSize = ParseUtil.parseInt(
                ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archivePageSize"), 20);
        // The archivePageSize setting falls back to 20 when missing or unparsable; false is passed
        // through to loadYearArchiveEvents as its second argument.
        pastPresenter.loadYearArchiveEvents(getArchiveYear(), false, pageSize);
    }

    /**
     * Picks the archive year to load first. The server date, or the device date when there is
     * none, is shifted back by archiveYearDaysOffset days; a configured year list then overrides
     * it when that year is absent. Example: years [2021, 2020], server date 10 January 2022,
     * offset 15 gives 26 December 2021, so 2021; with offset 0 it gives 2022, which is not listed,
     * so 2021 is returned.
     */
    private int getArchiveYear() {
        List<Integer> years = getArchiveYears();
        Date currentDate = APIManager.getDefault().getServerDate();
        int dayOffset = ParseUtil.parseInt(
                ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archiveYearDaysOffset"), 0);
        // Neither a year list nor a server date: use the device clock shifted by the same offset.
        if (years.isEmpty() && currentDate == null) { //config ArchiveYears and data both doesn't exit.
            Calendar c = GregorianCalendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -dayOffset);
            return c.get(Calendar.YEAR);
        }
        // The year list is known to be non-empty here, so get(0) is the newest configured year.
        if (currentDate == null) { // when doesn't have date from server, get first config ArchiveYears
            return years.get(0);
        }
        Calendar c = GregorianCalendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DAY_OF_YEAR, -dayOffset);
        int lookUpYear = c.get(Calendar.YEAR);
        // An empty year list accepts any computed year.
        if (!years.isEmpty() && !years.contains(lookUpYear)) { //check year again, if not contain, return config first year
            return years.get(0);
        }
        return lookUpYear;
    }

    /**
     * Parses the comma-separated archiveYears setting into years, newest first; an absent setting
     * gives an empty list.
     */
    private List<Integer> getArchiveYears() {
        List<Integer> years = new ArrayList<>();
        String y = ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archiveYears");
        if (y != null) {
            String[] arr = y.split(",");
            // Sorting is by string, then reversed for descending order; for four-digit years this
            // matches numeric order, e.g. "2019,2021,2020" becomes 2021, 2020, 2019.
            Arrays.sort(arr);
            ArraysKt.reverse(arr);

            for (String s : arr) {
                // Entries that parse to -1 by default, or to zero or below, are dropped instead of
                // failing the whole setting.
                int year = ParseUtil.parseInt(s, -1);
                if (year > 0) years.add(year);
            }
        }
        return years;
    }

    /**
     * Receives the live-event result: a flat list of top rows plus a map from event id to child
     * rows used for expanding.
     */
    private final FightPassLiveEventView liveEventView = new FightPassLiveEventView() {
        @Override
        public void showLiveEvents(List<FightPassLiveEventItem> allData, HashMap<String, List<FightPassLiveEventItem>> subDataMap) {
            // A detached fragment ignores late results so it does not touch the adapter or
            // counter.
            if (isDetached()) return;
            liveEvents.clear();
            if (allData != null) liveEvents.addAll(allData);
            // The children map must reach the adapter before onDataPartLoaded, because setItems
            // uses it to expand the first group.
            adapter.setChildren(subDataMap);
            onDataPartLoaded();
        }

        @Override
        public void showContent() {
            // Empty and error states replace the whole list; they do not count toward the three
            // parts, so that cycle never reaches three.
            loadingHelper.showEmpty();
        }

        @Override
        public void showError(VolleyError error) {
            loadingHelper.showError();
        }
    };

    /**
     * Handles the upcoming part; only onUpcomingLoaded counts toward the three parts.
     */
    private final ScheduleUpcomingEventsView upcomingView = new ScheduleUpcomingEventsView() {
        @Override
        public void onUpcomingLoaded(List<NLSProgram> upcomingList) {
            // filterValidEvents may return null, in which case the upcoming list stays empty but
            // the part still counts.
            List<NLSProgram> programs = AssistUtil.filterValidEvents(upcomingList);
            upcomingPrograms.clear();
            if (programs != null) upcomingPrograms.addAll(programs);
            onDataPartLoaded();
        }

        @Override
        public void onUpcomingError(VolleyError error) {
            loadingHelper.showError();
        }

        @Override
        public void onUpcomingEmpty() {
            loadingHelper.showEmpty();
        }
    };

    private void loadMorePastEvents() {
        int pageSize = ParseUtil.parseInt(
                ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "archivePageSize"), 20);
        pastPresenter.loadPreYearArchiveEvents(pageSize);
    }

    /**
     * Handles both the first archive page and later pages. The first page replaces pastPrograms
     * and counts toward the three parts; later pages append directly to the adapter. Every path
     * calls setLoading(false) so the list can raise another paging request.
     */
    private final SchedulePastEventsView pastView = new SimpleSchedulePastEventsView() {
        @Override
        public void onProgramsLoaded(@NotNull List<? extends NLSProgram> list, boolean hasMore) {
            List<NLSProgram> programs = AssistUtil.filterValidEvents(list);
            pastPrograms.clear();
            if (programs != null) pastPrograms.addAll(programs);
            // hasMore from the presenter decides whether reaching the end triggers
            // onPagingRequested again.
            recyclerView.setLoading(false); //release paging flag, then use recyclerView try load more;
            recyclerView.setMore(hasMore);
            onDataPartLoaded();
        }

        // Reaching this callback stops paging and shows the empty state instead of the list.
        @Override
        public void onArchiveEventsLoaded(NLSArchiveEventsResponse response) {
            recyclerView.setLoading(false);
            recyclerView.setMore(false);
            loadingHelper.showEmpty();
        }

        @Override
        public void showError(VolleyError error) {
            recyclerView.setLoading(false);
            recyclerView.setMore(false);
            loadingHelper.showError();
        }

        // Later pages skip onDataPartLoaded and the fragment list rebuild, so rows already on
        // screen keep their positions. The same programs are also added to pastPrograms, which the
        // next full rebuild uses.
        @Override
        public void onMoreProgramsLoaded(@NotNull List<? extends NLSProgram> more, boolean hasMore) {
            // release the paging flag first, then append the new page to the adapter
            recyclerView.setLoading(false);
            recyclerView.setMore(hasMore);
            List<NLSProgram> list = AssistUtil.filterValidEvents(more);
            if (list != null) {
                pastPrograms.addAll(list);
                adapter.appendPrograms(list);
            }
        }

        // Errors on a page only release the paging flag; setMore is left as it was, so scrolling
        // to the end again can retry.
        @Override
        public void onVolleyError(@Nullable VolleyError error) {
            recyclerView.setLoading(false);
        }

        @Override
        public void onLoadingFinished() {
            recyclerView.setLoading(false);
        }

        @Override
        public void showContent() {
            recyclerView.setLoading(false);
            recyclerView.setMore(false);
            loadingHelper.showEmpty();
        }
    };

    // shows the list once live, upcoming and past events have all been loaded
    private void onDataPartLoaded() {
        // The counter check is exact: a fourth result in the same cycle does not rebuild the list
        // until requestData resets it.
        int count = loadCounter.incrementAndGet();
        // Example: upcoming arrives first (1), past second (2), live third (3), and only then are
        // the rows joined and shown, in the same order whatever the arrival order.
        if (count == 3) {
            items.clear();
            items.addAll(liveEvents);
            items.add(TAG_BROWSER);
            items.addAll(upcomingPrograms);
            items.addAll(pastPrograms);
            adapter.setItems(items);
            loadingHelper.showContent();
        }
    }

    /**
     * Row for a primary live event: code, venue, optional location, and an option panel that
     * toggles the event's children.
     */
    private static class FightPassEventGroupHolder extends FightPassCommonHolder {
        private TextView codeView;
        private TextView venueView;
        private TextView locationView;
        private ImageView showAllIcon;
        private NLTextView explainText;
        private View optionPanel;
        private View dividerView;

        FightPassEventGroupHolder(View itemView, Context c) {
            super(itemView, c);
            codeView = itemView.findViewById(R.id.program_code);
            venueView = itemView.findViewById(R.id.venue);
            locationView = itemView.findViewById(R.id.location);
            dividerView = itemView.findViewById(R.id.info_divider);

            showAllIcon = itemView.findViewById(R.id.show_all_option);
            explainText = itemView.findViewById(R.id.explain_text);
            optionPanel = itemView.findViewById(R.id.option_panel);
        }

        public void bind(BaseFightPassItem baseItem, View.OnClickListener itemClickListener, View.OnClickListener optionClickListener) {
            super.bindItem(baseItem, itemClickListener);

            FightPassLiveEventItem item = (FightPassLiveEventItem) baseItem;
            codeView.setText(item.getNlsProgram().getProgramCode());
            venueView.setText(item.getNlsProgram().getVenue());
            // An empty location clears the text and hides the divider as INVISIBLE, so the row
            // keeps its layout width.
            if (TextUtils.isEmpty(item.getNlsProgram().getLocation())) {
                locationView.setText(null);
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                locationView.setText(item.getNlsProgram().getLocation());
                dividerView.setVisibility(View.VISIBLE);
            }

            // The option panel, explain text and icon are looked up by id; panel and explain text
            // are null-checked before use. Image level 1 shows the expanded icon and level 0 the
            // collapsed one, with matching hide or show wording.
            if (optionPanel != null) {
                optionPanel.setOnClickListener(optionClickListener);
                if (item.isExpanded()) {
                    showAllIcon.setImageLevel(1);
                    if (explainText != null)
                        explainText.setLocalizationText("nl.p.fightpassliveevents.hideevent");
                } else {
                    showAllIcon.setImageLevel(0);
                    if (explainText != null)
                        explainText.setLocalizationText("nl.p.fightpassliveevents.showevent");
                }
            }
        }
    }

    /**
     * Row for a secondary live event, showing title, subtitle and an access badge for events the
     * user cannot watch.
     */
    private static class FightPassEventItemHolder extends FightPassCommonHolder {
        private NLTextView accessStatusText;
        private FrameLayout accessPanel;

        FightPassEventItemHolder(View itemView, Context c) {
            super(itemView, c);
            accessStatusText = itemView.findViewById(R.id.access_status_text);
            accessPanel = itemView.findViewById(R.id.access_panel);
        }

        @Override
        public void bindItem(BaseFightPassItem item, View.OnClickListener clickListener) {
            // A null listener leaves any previous listener on the recycled view in place.
            if (clickListener != null) itemView.setOnClickListener(clickListener);

            titleView.setText(item.getTitle());
            // An empty subtitle is hidden as INVISIBLE, keeping the row height the same as rows
            // that have one.
            if (TextUtils.isEmpty(item.getSubTitle())) {
                subtitleView.setVisibility(View.INVISIBLE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(item.getSubTitle());
            }
            updateAccessStatus((FightPassLiveEventItem) item);
        }

        /**
         * Sets the badge from AccessManager. An accessible program hides every badge; otherwise
         * the access type picks which of panel, icon and text to show. Rows with no badge text
         * view or no program are left as they are.
         */
        private void updateAccessStatus(FightPassLiveEventItem itemData) {
            if (accessStatusText == null) return;
            NLSProgram program = itemData.getNlsProgram();
            if (program == null) return;

            // Accessible rows hide the panel as INVISIBLE, not GONE, so accessible and blocked
            // rows line up.
            if (AccessManager.getDefault().isAccessible(program)) {
                accessPanel.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
                accessStatusText.setVisibility(View.GONE);
                return;
            }

            switch (AccessManager.getDefault().getAccessType(itemData.getNlsProgram())) {
                case BLACKOUT:
                    accessPanel.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    accessStatusText.setVisibility(View.VISIBLE);

                    // The blackout station name is shown when CoreProgramUtil finds one; otherwise
                    // a localized generic blackout message is used.
                    String blackoutText = CoreProgramUtil.getBlackoutStation(itemData.getNlsProgram());
                    if (!TextUtils.isEmpty(blackoutText)) {
                        accessStatusText.setText(blackoutText);
                    } else {
                        accessStatusText.setLocalizationText("nl.p.access.blackout");
                    }
                    break;

                // A package restriction shows only the icon from the common holder, with no text.
                case PACKAGE:
                    accessPanel.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    accessStatusText.setVisibility(View.GONE);
                    break;

                case PPV:
                    accessPanel.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    accessStatusText.setVisibility(View.VISIBLE);
                    accessStatusText.setLocalizationText("nl.p.access.ppv");
                    break;

                default:
                    accessPanel.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.GONE);
                    accessStatusText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Row for an upcoming or past program, with an upper-case title, venue, location and formatted
     * date.
     */
    private static class AllFightPassEventItemHolder extends BaseRecyclerViewHolder {
        private TextView titleView;
        private TextView ternaryTitleView;
        private TextView venueView;
        private TextView locationView;
        private View dividerView;

        AllFightPassEventItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.program_title);
            venueView = itemView.findViewById(R.id.program_venue);
            locationView = itemView.findViewById(R.id.program_location);
            ternaryTitleView = itemView.findViewById(R.id.program_ternary_title);
            dividerView = itemView.findViewById(R.id.program_vertical_divider);
        }

        public void bind(NLSProgram program, View.OnClickListener clickListener) {
            if (clickListener != null) itemView.setOnClickListener(clickListener);

            // Builds the title from code and name. Example: code "abc" and name "Prelims" give
            // "ABC: PRELIMS"; a missing code gives just "PRELIMS"; both missing give an empty
            // title.
            String _code = program.getProgramCode(), _name = program.getName();
            CharSequence title;
            if (_code == null) {
                title = _name == null ? "" : _name.toUpperCase();
            } else {
                title = _name == null ? _code.toUpperCase() : _code.toUpperCase() + ": " + _name.toUpperCase();
            }
            titleView.setText(title);

            setTextValue(venueView, program.getVenue());
            setTextValue(locationView, program.getLocation());

            // The divider between venue and location shows only when both have text.
            boolean visible = !TextUtils.isEmpty(program.getVenue()) && !TextUtils.isEmpty(program.getLocation());
            setViewVisible(dividerView, visible);

            setTextValue(ternaryTitleView, DateUtil.formatProgramDate(program));
        }
    }

    /**
     * Row for the browse title; the String item is used as a localization key, not as the visible
     * text.
     */
    private static class BrowserTitleHolder extends BaseRecyclerViewHolder {
        private NLTextView titleView;

        BrowserTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.browser_title);
        }

        public void bind(String tag) {
            if (titleView != null) titleView.setLocalizationText(tag);
        }
    }

    /**
     * Shows the mixed row list and keeps the group expansion state. View types are read from each
     * row object, so inserting or removing children only changes list positions.
     */
    private class LiveEventAdapter extends RecyclerView.Adapter {

        /**
         * The adapter's own row list; expanding, collapsing and paging change only this list, not
         * the fragment's.
         */
        private final List<Object> items = new ArrayList<>();
        private final LayoutInflater inflater;
        private final Context context;

        /**
         * Child rows per event id, filled by setChildren before setItems; both expand listeners
         * look up children here.
         */
        private final HashMap<String, List<FightPassLiveEventItem>> childrenByEventId = new HashMap<>();

        LiveEventAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces all rows. When there are rows and a children map, the first group is expanded
         * before the list is redrawn.
         */
        void setItems(List<Object> list) {
            this.items.clear();
            if (list != null) this.items.addAll(list);
            if (!items.isEmpty() && !childrenByEventId.isEmpty()) { // both not empty
                expandInitialItems();
            }
            notifyDataSetChanged();
        }

        /**
         * Opens the initial state. If row 0 is a primary item, its children are inserted at index
         * 1. The option row is read at index 1 before that insertion, so when both exist it ends
         * up after the children. Example: primary at 0 with 3 children gives children at 1 to 3
         * and the option at 4, which matches how OnShowHideOptionClickListener later collapses
         * them.
         */
        private void expandInitialItems() {
            FightPassLiveEventItem primaryItem = null;
            FightPassLiveEventItem optionItem = null;

            if (items.get(0) instanceof FightPassLiveEventItem && getItemViewType(0) == VIEW_TYPE_PRIMARY) {
                primaryItem = (FightPassLiveEventItem) items.get(0);
            }
            if (items.size() > 1 && items.get(1) instanceof FightPassLiveEventItem && getItemViewType(1) == VIEW_TYPE_SHOW_HIDE_OPTION) {
                optionItem = (FightPassLiveEventItem) items.get(1);
            }

            // A primary with no program, no id or no children entry is left without children.
            if (primaryItem != null && primaryItem.getNlsProgram() != null && primaryItem.getNlsProgram().getId() != null) {
                List<FightPassLiveEventItem> children = childrenByEventId.get(primaryItem.getNlsProgram().getId());
                if (children != null) items.addAll(1, children);
            }

            // Only tablets mark the primary row expanded, so on phones its icon starts collapsed
            // even though its children are shown.
            if (DeviceManager.getDefault().isTablet() && primaryItem != null) {
                primaryItem.setIsExpanded(true);
            }

            // The option row is always marked expanded when found, matching the children inserted
            // above it.
            if (optionItem != null) {
                optionItem.setIsExpanded(true);
            }
        }

        /**
         * Appends a past-events page after every current row and notifies just that range.
         * Example: 30 rows plus 20 programs inserts positions 30 to 49.
         */
        void appendPrograms(List<NLSProgram> more) {
            if (more != null) {
                int count = items.size();
                items.addAll(more);
                notifyItemRangeInserted(count, more.size());
            }
        }

        /**
         * Copies the map entries, so later changes to the presenter's map do not reach the
         * adapter.
         */
        public void setChildren(HashMap<String, List<FightPassLiveEventItem>> subDataMap) {
            childrenByEventId.clear();
            if (subDataMap != null) {
                childrenByEventId.putAll(subDataMap);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View v;

            switch (viewType) {
                case VIEW_TYPE_PRIMARY:
                    v = inflater.inflate(R.layout.item_fight_pass_live_event_primary_view, parent, false);
                    holder = new FightPassEventGroupHolder(v, context);
                    break;

                case VIEW_TYPE_SECONDARY:
                    v = inflater.inflate(R.layout.item_fight_pass_live_event_secondary_view, parent, false);
                    holder = new FightPassEventItemHolder(v, context);
                    break;

                case VIEW_TYPE_SHOW_HIDE_OPTION:
                    v = inflater.inflate(R.layout.item_fight_pass_live_event_show_all_view, parent, false);
                    holder = new FightPassViewHolderShowHideOption(v);
                    break;

                case VIEW_TYPE_BROWSER_TITLE:
                    v = inflater.inflate(R.layout.item_fight_pass_live_event_browser_title, parent, false);
                    holder = new BrowserTitleHolder(v);
                    break;

                // Any unknown type falls through to the program row layout.
                case VIEW_TYPE_ALL_EVENTS:
                default:
                    v = inflater.inflate(R.layout.item_fightpass_all_event, parent, false);
                    holder = new AllFightPassEventItemHolder(v);
                    break;
            }
            return holder;
        }

        /**
         * Live-event rows go through bindEventItem; the String row binds as a title; any other row
         * binds as a program that opens through the callback.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object itemObj = items.get(position);
            if (itemObj instanceof FightPassLiveEventItem) {
                bindEventItem(holder, (FightPassLiveEventItem) itemObj);
            } else if (holder instanceof BrowserTitleHolder) {
                BrowserTitleHolder brHolder = (BrowserTitleHolder) holder;
                String t = (String) itemObj;
                brHolder.bind(t);
            } else if (holder instanceof AllFightPassEventItemHolder) {
                final AllFightPassEventItemHolder bHolder = (AllFightPassEventItemHolder) holder;
                final NLSProgram p = (NLSProgram) itemObj;
                bHolder.bind(p, v -> {
                    if (callback != null && p != null) callback.openProgram(p);
                });
            }
        }

        /**
         * Checks for the group holder before the common holder, because the group holder is a kind
         * of common holder and would otherwise get the plain binding with no option listener.
         * Secondary rows bind through the FightPassEventItemHolder override of bindItem.
         */
        private void bindEventItem(@NonNull RecyclerView.ViewHolder holder, FightPassLiveEventItem item) {
            if (holder instanceof FightPassEventGroupHolder) {
                FightPassEventGroupHolder groupHolder = (FightPassEventGroupHolder) holder;
                groupHolder.bind(item, v -> {
                    if (callback != null) callback.openProgram(item.getNlsProgram());
                }, new OnEventGroupOptionClickListener(item));
            } else if (holder instanceof FightPassCommonHolder) {
                FightPassCommonHolder sHolder = (FightPassCommonHolder) holder;
                sHolder.bindItem(item, v -> {
                    if (callback != null) callback.openProgram(item.getNlsProgram());
                });
            } else if (holder instanceof FightPassViewHolderShowHideOption) {
                // A new listener is attached on every bind, so a recycled option row always acts
                // on the item at its current position.
                FightPassViewHolderShowHideOption optionHolder = (FightPassViewHolderShowHideOption) holder;
                optionHolder.setExpanded(item.isExpanded());
                optionHolder.setClickListener(new OnShowHideOptionClickListener(item));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Live-event items carry their own type; the String row is the browse title; everything
         * else is shown as a program row.
         */
        @Override
        public int getItemViewType(int position) {
            Object o = items.get(position);
            if (o instanceof FightPassLiveEventItem) {
                return ((FightPassLiveEventItem) o).getItemViewType();
            } else if (o instanceof String) {
                return VIEW_TYPE_BROWSER_TITLE;
            } else if (o instanceof NLSProgram) {
                return VIEW_TYPE_ALL_EVENTS;
            }
            return VIEW_TYPE_ALL_EVENTS;
        }

        /**
         * Handles show/hide rows whose children sit directly above them. Expanding inserts the
         * children at the option row's own position, pushing it down; collapsing removes the range
         * just before it.
         */
        private class OnShowHideOptionClickListener implements View.OnClickListener {
            private FightPassLiveEventItem item;

            OnShowHideOptionClickListener(FightPassLiveEventItem item) {
                this.item = item;
            }

            /**
             * Rows without a program, an id or a children entry do nothing.
             */
            @Override
            public void onClick(View view) {
                if (item.getNlsProgram() == null || item.getNlsProgram().getId() == null) return;
                List<FightPassLiveEventItem> children = childrenByEventId.get(item.getNlsProgram().getId());
                if (children == null) return;

                // Position is taken before the list changes; it is both where children are
                // inserted and the end of the range removed on collapse.
                int initialPosition = items.indexOf(item);
                // Remembers whether the tapped row was last, so the list can follow it after it
                // moves.
                boolean isScrollToBottom = initialPosition == items.size() - 1;

                // Collapse example: option at 4 with 3 children above it reports removal of
                // positions 1 to 3.
                if (item.isExpanded()) {
                    items.removeAll(children);
                    notifyItemRangeRemoved(initialPosition - children.size(), children.size());

                    item.setIsExpanded(false);
                } else {
                    // Inserting at the option's index puts the children above it, and the option
                    // row moves down by the number of children.
                    items.addAll(initialPosition, children);
                    notifyItemRangeInserted(initialPosition, children.size());

                    item.setIsExpanded(true);
                }
                // The index is looked up again because the option row moved after the insert or
                // removal.
                final int updateIndex = items.indexOf(item);
                notifyItemChanged(updateIndex); // update expanded state

                // Keeps the tapped last row in view after it has been moved by the insert or
                // removal.
                if (isScrollToBottom) recyclerView.scrollToPosition(items.size() - 1);
            }
        }

        /**
         * Children are inserted directly after the group row. On tablets, collapsing removes that
         * same following range. On phones the removed range also starts right after the group
         * row. Example: row at 4 with 3 children gives positions 5 to 7.
         */
        private class OnEventGroupOptionClickListener implements View.OnClickListener {
            private FightPassLiveEventItem item;

            OnEventGroupOptionClickListener(FightPassLiveEventItem item) {
                this.item = item;
            }

            /**
             * The group row stays in place while its children are added or removed below it; its
             * index is re-read afterwards to redraw the icon, and the list scrolls to the end if
             * the row was last.
             */
            @Override
            public void onClick(View view) {
                if (item.getNlsProgram() == null || item.getNlsProgram().getId() == null) return;
                List<FightPassLiveEventItem> children = childrenByEventId.get(item.getNlsProgram().getId());
                if (children == null) return;

                int initialPosition = items.indexOf(item);
                boolean isScrollToBottom = initialPosition == items.size() - 1;

                if (item.isExpanded()) {
                    items.removeAll(children);
                    if (DeviceManager.getDefault().isTablet())
                        notifyItemRangeRemoved(initialPosition + 1, children.size());
                    else notifyItemRangeRemoved(initialPosition + 1, children.size());

                    item.setIsExpanded(false);
                } else {
                    // Inserting after the group's own index leaves the group row's position
                    // unchanged.
                    items.addAll(initialPosition + 1, children);
                    notifyItemRangeInserted(initialPosition + 1, children.size());

                    item.setIsExpanded(true);
                }
                int updateIndex = items.indexOf(item);
                notifyItemChanged(updateIndex); // update expanded state

                if (isScrollToBottom) recyclerView.scrollToPosition(items.size() - 1);
            }
        }
    }

    /**
     * Called by the paging list when the user reaches the end while more pages are flagged.
     * Setting loading to true blocks repeat requests until a past-events callback releases it.
     */
    private final INLPagingLayout.OnPagingRequestedListener pagingListener =
            new INLPagingLayout.OnPagingRequestedListener() {
                @Override
                public void onPagingRequested() {
                    loadingHelper.showContent();
                    recyclerView.setLoading(true);
                    loadMorePastEvents();
                }
            };
}
