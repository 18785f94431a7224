/*
 * Shows one Fight Pass playlist: either a paged list of a category's programs or a three-column
 * grid of fighters, plus a season spinner for sibling categories and a description that collapses
 * to two lines. onCreate reads the arguments, onViewCreated builds the views and starts loading
 * through the presenter, and the presenter answers through the view callbacks (showPlaylist,
 * showPlaylistPrograms, showPlaylistFighters, showContent, showError). The fields page and
 * loadingMore are shared between paging requests and those callbacks: they decide whether results
 * replace or extend the list and whether a failed page is rolled back. Program taps go to the
 * host's FragmentCallback, either as a season playlist or as a single program.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PlaylistSiblingCatItem;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassPlaylistPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassPlaylistView;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightersHolder;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FightPassPlaylistFragment extends BaseFightPassItemFragment implements FightPassPlaylistView, PagingLayout.OnPagingRequestedListener {

    /**
     * Set in onAttach and cleared in onDetach; the program click handler checks it for null before
     * use.
     */
    private FightPassMasterFragment.FragmentCallback callback;

    /**
     * Marks the request as a paging load so the callbacks append instead of replacing and, on
     * failure or an empty answer, step page back. Example: page 1 becomes 2 here; if showError
     * follows, page returns to 1.
     */
    @Override
    public void onPagingRequested() {
        contentList.setLoading(true);
        loadingMore = true;
        ++page;
        presenter.loadPrograms(seoName, page, pageSize);
    }

    /**
     * Implemented by the host activity when it wants the loaded category; the fragment checks with
     * instanceof before calling it.
     */
    public interface OnShowCategoryPanel {

        void showCategoryPanel(NLSCategoryProgramsResponse category);
    }

    /**
     * Key of the category being loaded; replaced by the category's own seo name in onCreate and by
     * the chosen sibling when the spinner selection changes.
     */
    private String seoName;

    private NLSCategory category;

    /**
     * Spinner entries; spinner position i maps to element i.
     */
    private ArrayList<PlaylistSiblingCatItem> siblingCategories;

    /**
     * Non-null only for the "season" style, where it gathers every loaded page so a tap can play
     * them all as one playlist.
     */
    private ArrayList<NLSProgram> programs;

    private FightPassPlaylistPresenter presenter;

    private TextView descriptionView;

    private PagingRecyclerView contentList;

    private FrameLayout spinnerWrapper;

    private Spinner seasonSpinner;

    private TextView subItemCountView;

    private TextView releaseDateView;

    private LoadingViewHelper loadingHelper;

    private PlaylistAdapter adapter;

    /**
     * Lets the pre-draw listener measure the description once per setupDescriptionToggle call.
     */
    private boolean descriptionMeasured;

    private boolean descriptionExpanded;

    /**
     * Line count of the full description, captured before clamping; used as the max line count
     * when expanding.
     */
    private int fullLineCount;

    /**
     * One-based page index of the last requested page; pageSize is 12 items per request.
     */
    private int page = 1;

    private int pageSize = 12;

    /**
     * True while a paging request is outstanding; reset when the view is destroyed or a new season
     * is picked.
     */
    private boolean loadingMore = false;

    /**
     * With only a seo name, no category is held, so tracking sends just the name.
     */
    public static FightPassPlaylistFragment newInstance(String seoName, ArrayList<PlaylistSiblingCatItem> siblingCategories) {
        FightPassPlaylistFragment fragment = new FightPassPlaylistFragment();
        Bundle args = new Bundle();
        args.putString("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME", seoName);
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SIBLING_CATEGORIES", siblingCategories);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The category's seo name is read from it in onCreate and takes precedence over any seo name
     * argument.
     */
    public static FightPassPlaylistFragment newInstance(NLSCategory category, ArrayList<PlaylistSiblingCatItem> siblingCategories) {
        FightPassPlaylistFragment fragment = new FightPassPlaylistFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY", category);
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SIBLING_CATEGORIES", siblingCategories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected String getPageTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fightpass");
    }

    @Override
    protected String getTrackingName() {
        return "PLAYLIST";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightpass_playlist;
    }

    /**
     * Category id, name and release date when a category was passed in, only the name when just a
     * seo name exists, and an empty map when neither is set; the two patterns are the source and
     * target formats handed to DateUtil for the release date.
     */
    @Override
    protected Map<String, Object> getTrackingParams() {
        Map<String, Object> category = new HashMap<>();
        if (this.category != null) {
            category.put("id", this.category.getId());
            category.put("name", this.category.getName());
            category.put("releaseDate", DateUtil.convertDateString(this.category.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyyMMdd"));
        } else if (seoName != null) {
            category.put("name", seoName);
        }
        return category;
    }

    /**
     * Drops the presenter and adapter and resets paging, so a recreated view starts again from
     * page 1 and builds a new adapter on its first result.
     */
    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        adapter = null;
        page = 1;
        loadingMore = false;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by one of the newInstance methods; with no arguments
        // getArguments() is null and this line throws.
        seoName = getArguments().getString("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME");
        Serializable cat = getArguments().getSerializable("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY");
        if (cat != null) {
            category = (NLSCategory) cat;
            seoName = category.getSeoName();
        }
        Serializable siblings = getArguments().getSerializable("com.garlavo.intent.extra.EXTRA_KEY_SIBLING_CATEGORIES");
        if (siblings != null) {
            // Unchecked cast; the argument is only ever stored as an ArrayList of sibling items by
            // newInstance.
            siblingCategories = (ArrayList<PlaylistSiblingCatItem>)siblings;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initViews must run first because loadContent uses the presenter, loading helper and
        // spinner it creates.
        loadContent();
    }

    private void initViews(View view) {
        presenter = new FightPassPlaylistPresenter(this);

        descriptionView = (TextView) view.findViewById(R.id.category_description);
        contentList = (PagingRecyclerView) view.findViewById(R.id.content_list);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentList.setIndicator(R.layout.comp_refresh_layout_footer);
        contentList.setPagingEnabled(true);
        contentList.setOnPagingRequestedListener(this);

        subItemCountView = (TextView) view.findViewById(R.id.sub_item_count);
        spinnerWrapper = (FrameLayout) view.findViewById(R.id.spinner_wrapper);
        releaseDateView = (TextView) view.findViewById(R.id.sub_item_release_date);

        // The helper swaps the content list with loading, no-data and error states.
        loadingHelper = new LoadingViewHelper(this, R.id.content_list);
        seasonSpinner = (Spinner) view.findViewById(R.id.season_spinner);
        // When siblings exist, loadContent does not load directly; the Spinner fires this callback
        // for the initial selection after its adapter is set, so the first sibling's seo name is
        // loaded here.
        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the sibling list.
                if (position < 0 || position >= siblingCategories.size()) {
                    return;
                }

                // A new season starts from page 1 and is not a paging load, so its results replace
                // the list and fill the header again.
                page = 1;
                loadingMore = false;
                seoName = siblingCategories.get(position).getSeoName();
                loadingHelper.showLoading();
                presenter.loadPrograms(seoName, page, pageSize);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Lifts the line limit so the next pre-draw sees the full text, then the listener records that
     * count and clamps to two lines. The listener stays registered but only measures while
     * descriptionMeasured is false.
     */
    private void setupDescriptionToggle() {
        descriptionMeasured = false;
        descriptionExpanded = false;
        descriptionView.setMaxLines(Integer.MAX_VALUE);
        descriptionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!descriptionMeasured) {
                    // Example: a five-line description gives fullLineCount 5, is clamped to 2,
                    // becomes clickable and shows the down arrow; a two-line description stays
                    // unclickable with no arrow.
                    fullLineCount = descriptionView.getLineCount();
                    descriptionView.setMaxLines(2);
                    descriptionMeasured = true;

                    if (fullLineCount <= 2) {
                        descriptionView.setClickable(false);
                        descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        descriptionView.setClickable(true);
                        descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.arrow_to_down_black_red_state), null);
                    }
                }

                // Returning true lets the current draw go ahead.
                return true;
            }
        });

        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between two lines and the measured full count, switching the arrow
                // between down and up.
                if (descriptionExpanded) {
                    descriptionView.setMaxLines(2);
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.arrow_to_down_black_red_state), null);
                } else {
                    descriptionView.setMaxLines(fullLineCount);
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.arrow_to_up_black_red_state), null);
                }

                descriptionExpanded = !descriptionExpanded;
                descriptionView.postInvalidate();
            }
        });
    }

    /**
     * The spinner is set up first so the method knows whether the spinner callback will trigger
     * the load; an empty seo name shows the error view because loadingMore is false on first load.
     */
    private void loadContent() {
        boolean hasSiblings = setupSeasonSpinner();

        if (TextUtils.isEmpty(seoName)) {
            showError(null);
            return;
        }

        loadingHelper.showLoading();

        if (!hasSiblings) {
            presenter.loadPrograms(seoName, page, pageSize);
        }
    }

    /**
     * Returns true only when at least one sibling exists and the spinner has been filled with
     * their names.
     */
    private boolean setupSeasonSpinner() {
        if (siblingCategories != null && !siblingCategories.isEmpty()) {
            spinnerWrapper.setVisibility(View.VISIBLE);
            ArrayList<String> seasons = new ArrayList<>();
            for (PlaylistSiblingCatItem item : siblingCategories) {
                seasons.add(item.getName());
            }

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                    getActivity(), R.layout.item_spinner_default, seasons);
            spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
            seasonSpinner.setAdapter(spinnerAdapter);
            return true;
        }

        return false;
    }

    /**
     * Example: page 2 of 3 total pages gives true; page 3 gives false and paging stops.
     */
    private boolean hasMorePages() {
        return page < presenter.getTotalPages();
    }

    /**
     * Acts only for the "fighters" style: switches to a three-column fighters layout, turns paging
     * off, tells the activity and asks the presenter for the fighters, which arrive in
     * showPlaylistFighters. Other styles do nothing here.
     */
    @Override
    public void showPlaylist(NLSCategoryProgramsResponse category) {
        if (category == null || category.getSubCategories() == null || category.getSubCategories().isEmpty()) {
            showError(null);
            return;
        }

        // We need fighters list
        if (TextUtils.equals(category.getStyle(), "fighters")) {
            contentList.setLayoutManager(FightersLayoutManager.createLayoutManager(getActivity(), 3));
            contentList.setPagingEnabled(false);

            if (getActivity() instanceof OnShowCategoryPanel) {
                ((OnShowCategoryPanel) getActivity()).showCategoryPanel(category);
            }

            // Load fighters list
            presenter.loadFighters(category);
        }
    }

    /**
     * Handles both first loads and paging. An empty first load shows the error view; an empty page
     * only stops the footer indicator, and page is not stepped back here.
     */
    @Override
    public void showPlaylistPrograms(NLSCategoryProgramsResponse category, ArrayList<NLSProgram> programs) {
        if (category == null || programs == null || programs.isEmpty()) {
            if (!loadingMore) {
                showError(null);
            } else {
                contentList.setLoading(false);
            }
            return;
        }

        loadingHelper.showContent();

        // Stops the paging footer once the page has arrived.
        if (loadingMore) {
            contentList.setLoading(false);
        }

        if (getActivity() instanceof OnShowCategoryPanel) {
            ((OnShowCategoryPanel) getActivity()).showCategoryPanel(category);
        }

        // Season playlists keep a copy of the loaded programs to play them as a playlist
        if (TextUtils.equals(category.getStyle(), "season")) {
            if (this.programs == null) {
                this.programs = new ArrayList<>();
            }
        } else {
            this.programs = null;
        }

        // The first result creates the adapter over the received list. Later results append when
        // paging and replace otherwise; the season copy in this.programs follows the same rule so
        // it always matches what is shown.
        if (adapter == null) {
            if (this.programs != null) {
                this.programs.clear();
                this.programs.addAll(programs);
            }
            adapter = new PlaylistAdapter<>(programs);
            contentList.setAdapter(adapter);
        } else {
            if (loadingMore) {
                if (this.programs != null) {
                    this.programs.addAll(programs);
                }
                adapter.addItems(programs);
            } else {
                if (this.programs != null) {
                    this.programs.clear();
                    this.programs.addAll(programs);
                }
                adapter.setItems(programs);
            }
            adapter.notifyDataSetChanged();
        }
        // Update pagination status
        contentList.setMore(hasMorePages());

        // Header, counts and description are set only on non-paging loads so later pages don't
        // reset the description toggle; e.g. a total of 30 shows "30 Videos".
        if (!loadingMore) {
            subItemCountView.setText(presenter.getTotalCount() + " Videos");
            releaseDateView.setText(presenter.formatReleaseDate(category.getReleaseDate()));
            descriptionView.setText(category.getDescription());
            setupDescriptionToggle();
        }
    }

    /**
     * Fighters come as one list, so paging is switched off and the count is the adapter's item
     * count, e.g. 24 fighters shows "24 Fighters".
     */
    @Override
    public void showPlaylistFighters(NLSCategoryProgramsResponse category, List<IFighter> fighters) {
        if (fighters == null || fighters.isEmpty()) {
            showError(null);
            return;
        }

        loadingHelper.showContent();

        // Fighters should not need pagination
        contentList.setMore(false);

        if (adapter == null) {
            adapter = new PlaylistAdapter<>(fighters);
            contentList.setAdapter(adapter);
        } else {
            adapter.setItems(fighters);
            adapter.notifyDataSetChanged();
        }

        subItemCountView.setText(adapter.getItemCount() + " Fighters");
        releaseDateView.setText(presenter.formatReleaseDate(category.getReleaseDate()));
        descriptionView.setText(category.getDescription());
        setupDescriptionToggle();
    }

    /**
     * On a first load this shows the no-data state; during paging it steps page back, since the
     * page added nothing, e.g. 3 back to 2, and stops the footer.
     */
    @Override
    public void showContent() {
        if (!loadingMore) {
            loadingHelper.showNoData();
        }

        if (loadingMore) {
            --page;
            contentList.setLoading(false);
        }

        contentList.setMore(hasMorePages());
    }

    /**
     * Same flow as showContent but shows the error state on first load; with page rolled back, a
     * later paging request asks for the same page again.
     */
    @Override
    public void showError(VolleyError error) {
        if (!loadingMore) {
            loadingHelper.showError();
        }

        if (loadingMore) {
            --page;
            contentList.setLoading(false);
        }

        contentList.setMore(hasMorePages());
    }

    /**
     * Holds either programs or fighters; the view type is picked from each element's class, so one
     * adapter serves both layouts.
     */
    private class PlaylistAdapter<T> extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private List<T> items;

        public PlaylistAdapter(List<T> items) {
            this.items = items;
            inflater = getActivity().getLayoutInflater();
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        /**
         * Appends into the held list in place; does nothing if either list is null.
         */
        public void addItems(List<T> items) {
            if (this.items == null || items == null) {
                return;
            }
            this.items.addAll(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 builds a program row and type 5 a fighter cell; any other type yields null,
            // which onBindViewHolder skips.
            switch (viewType) {
                case 1: {
                    return new ListVH(inflater.inflate(R.layout.item_fight_pass_personalization, parent, false));
                }
                case 5: {
                    return new FightersHolder(inflater.inflate(R.layout.item_fighters_rankings, parent, false));
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }

            // Binds only when both the holder and the element are of the matching kind.
            if (holder instanceof FightPassCommonHolder && items.get(position) instanceof NLSProgram) {
                final NLSProgram program = (NLSProgram) items.get(position);
                ((FightPassCommonHolder) holder).bindProgram(program, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Season playlists pass every loaded program so playback can move
                            // through the season; other styles play the tapped program alone.
                            if (programs != null && !programs.isEmpty()) {
                                callback.playPlaylist(program, PlayListManager.PlayListType.SEASON_VIDEO, programs);
                            } else {
                                callback.playProgram(program);
                            }
                        }
                    }
                }, null, true, false);
            } else if (holder instanceof  FightersHolder && items.get(position) instanceof IFighter) {
                final IFighter fighter = (IFighter) items.get(position);
                ((FightersHolder) holder).bindFighter(fighter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tapped fighter's profile.
                        FightersProfileActivity.start(getActivity(), fighter);
                    }
                }, true);
            }



        }

        @Override
        public int getItemCount() {
            // Requires items to be non-null; both constructors are called with the non-empty lists
            // checked in the show callbacks.
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof NLSProgram) {
                return 1;
            } else if (items.get(position) instanceof IFighter) {
                return 5;
            }
            // Elements that are neither programs nor fighters get type 0, which creates no holder.
            return 0;
        }

    }

    /**
     * Extends the common program row by also filling a description text view.
     */
    private class ListVH extends FightPassCommonHolder {

        private TextView descriptionView;

        public ListVH(View itemView) {
            super(itemView, getActivity());
            descriptionView = (TextView) itemView.findViewById(R.id.program_description);
        }

        @Override
        public void bindProgram(NLSProgram program, View.OnClickListener onClickListener, PersonalizationManager.OnPopupWindowItemRemoveCallback removeCallback, boolean showDate, boolean personalStyle) {
            super.bindProgram(program, onClickListener, removeCallback, showDate, personalStyle);
            // The view is looked up by id in the row layout and is skipped if it is not found.
            if (descriptionView != null) {
                descriptionView.setText(program.getDescription());
            }
        }
    }
}
