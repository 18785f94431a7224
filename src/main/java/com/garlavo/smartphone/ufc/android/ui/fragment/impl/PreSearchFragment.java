/*
 * Shows quick search suggestions, made of cat docs and program docs, for a query while the user
 * types, and opens the full results screen on submit or on the view-all text. The query comes
 * first from the fragment arguments and later from the SearchableView callbacks. Each search
 * clears both lists, shows loading and hands the URL-encoded query to PreSearchPresenter. The
 * presenter answers through the passive-view methods, which store each list and, once
 * presenter.isIdle() is true, call updateView to show no data, an error message, or the list.
 * PreSearchAdapter puts cat docs before program docs in one list and sends taps to detail,
 * playlist, category or fighter profile screens.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.PreSearchCatDocs;
import com.garlavo.smartphone.ufc.android.bean.PreSearchProgramDocs;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PlaylistSiblingCatItem;
import com.garlavo.smartphone.ufc.android.presenter.PreSearchPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.SearchResultActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnDetailPageRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.BaseFightPassItemFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PreSearchPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SearchableView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightersHolder;
import com.garlavo.smartphone.ufc.android.util.FightPassUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreSearchFragment extends BaseFightPassItemFragment implements PreSearchPassiveView, SearchableView
{
    /**
     * Created on the first result that has any list and reused for later queries.
     */
    private PreSearchAdapter adapter;

    private LoadingViewHelper loadingHelper;

    private PreSearchPresenter presenter;

    /**
     * Null means no answer yet for the current query; search() resets it and updateView uses null
     * to tell no data from an empty result.
     */
    private ArrayList<PreSearchCatDocs.PreSearchCatDoc> catDocs;

    private ArrayList<PreSearchProgramDocs.PreSearchProgramDoc> programDocs;

    private RecyclerView recyclerView;
    private TextView viewAllText;

    /**
     * Current query text: first from the arguments, then replaced by each text change or submit.
     */
    private String query;

    /**
     * Set in onAttach and cleared in onDetach; the row tap handler checks for null before using
     * it.
     */
    private FragmentCallback callback;

    public static PreSearchFragment newInstance(String query)
    {
        PreSearchFragment fragment = new PreSearchFragment();
        Bundle bundle = new Bundle();
        // onViewCreated reads the query back under this same key.
        bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", query);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        callback = getCallback(FragmentCallback.class);
    }

    @Override
    public void onDetach()
    {
        callback = null;

        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        // The presenter is null if the view was never set up, hence the check.
        if (presenter != null)
        {
            presenter.destroy();
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        query = getArgumentString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT");

        setupViews(view);

        // The first search uses the query from the arguments; an empty query makes search() do
        // nothing.
        search();
    }

    private void setupViews(View view)
    {
        view.setBackgroundColor(getResources().getColor(R.color.color_fight_pass_bg_secondary));

        presenter = new PreSearchPresenter(this);

        loadingHelper = new LoadingViewHelper(this, R.id.main_content);

        recyclerView = ((RecyclerView) view.findViewById(R.id.list));

        viewAllText = (TextView) view.findViewById(R.id.view_all_text);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        viewAllText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.viewallresults"));
        viewAllText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openSearchResults();
            }
        });
    }

    private void openSearchResults()
    {
        // The click is tracked with the query as keywords before the results screen starts.
        NLTrackingEventParams eventParams = new NLTrackingEventParams("SEARCH", "CLICK");
        eventParams.put("pageName", "SEARCH");
        eventParams.put("keyWords", query);
        NLTracking.getInstance().track(eventParams);

        SearchResultActivity.start(getActivity(), query);
    }

    /**
     * A text change runs the quick search for the new query.
     */
    @Override
    public void onSearchTextChange(String query)
    {
        // Text changes that arrive while isFragmentInvalid() is true are dropped, and the stored
        // query is not replaced.
        if (isFragmentInvalid()) return;

        this.query = query;
        search();
    }

    @Override
    public void onSearchQuerySubmit(String query)
    {
        // A submit stores the query and goes straight to the full results, with no quick search.
        if (isFragmentInvalid()) return;

        this.query = query;
        openSearchResults();
    }

    private void search()
    {
        // A null or empty query sends no request, so the previous lists and view stay as they
        // were.
        if (TextUtils.isEmpty(query))
        {
            return;
        }

        if (presenter != null)
        {
            // A new query's lists replace the last query's; a part it finds nothing for stays empty.
            catDocs = null;
            programDocs = null;
            loadingHelper.showLoading();
            // The query is trimmed and then URL-encoded; for example "  main event " becomes "main
            // event" and then "main+event".
            presenter.search(URLEncoder.encode(query.trim()));
        }
    }

    private void updateView(String errorMsg)
    {
        // Only when both lists are null is the empty or error state shown. Example: cat docs come
        // back as an empty list and program docs as null, so the content view is shown with zero
        // rows.
        if (catDocs == null && programDocs == null)
        {
            if(TextUtils.isEmpty(errorMsg))
            {
                loadingHelper.showNoData();
            }
            else
            {
                loadingHelper.showMessage(errorMsg);
            }
        }
        else
        {
            loadingHelper.showContent();

            if (adapter == null)
            {
                // The constructor builds items from the current catDocs and programDocs fields.
                adapter = new PreSearchAdapter();
                recyclerView.setAdapter(adapter);
            }
            else
            {
                // Later results rebuild the same adapter's items in place and redraw all rows.
                adapter.reloadItems();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops the cat doc whose seo name is "fightpass-live-events". The removal happens after the
     * loop so the list is not changed while it is being iterated; if several docs match, only the
     * last one found is removed.
     */
    private void removeLiveEvents(ArrayList<PreSearchCatDocs.PreSearchCatDoc> catDocs)
    {
        if (catDocs != null && !catDocs.isEmpty())
        {
            PreSearchCatDocs.PreSearchCatDoc removeDoc = null;

            for(PreSearchCatDocs.PreSearchCatDoc doc : catDocs)
            {
                if (TextUtils.equals("fightpass-live-events", doc.getSeoName()))
                {
                    removeDoc = doc;
                }
            }
            if(removeDoc != null)
            {
                catDocs.remove(removeDoc);
            }
        }
    }

    @Override
    public void showCatDocs(ArrayList<PreSearchCatDocs.PreSearchCatDoc> catDocs)
    {
        // This removes the entry from the list object passed in, before it is stored.
        removeLiveEvents(catDocs);

        this.catDocs = catDocs;

        // While the presenter is still busy the list is only stored; a later callback that finds
        // it idle draws whatever has arrived.
        if (presenter.isIdle())
        {
            updateView(getErrorMessage());
        }
    }

    @Override
    public void showProgramDocs(ArrayList<PreSearchProgramDocs.PreSearchProgramDoc> programDocs)
    {
        this.programDocs = programDocs;

        if (presenter.isIdle())
        {
            updateView(getErrorMessage());
        }
    }

    @Override
    public void showContent()
    {
        if (presenter.isIdle())
        {
            // A null error message means that, if both lists are null, the no-data state is shown
            // and not a message.
            updateView(null);
        }
    }

    @Override
    public void showError(VolleyError error)
    {
        // An error shows its message only when both lists are still null; if either list arrived,
        // the content view is shown instead.
        if (presenter.isIdle()) updateView(getErrorMessage());
    }

    /**
     * The returned text is what updateView shows when both lists are null and a message is given.
     */
    private String getErrorMessage()
    {
        try
        {
            // Formatting uses the localized string from NLLocalization.getString(...) with the query as
            // its argument. Locale.US fixes how the query is formatted. If formatting throws, ""
            // is returned, and updateView treats that as no data.
            return String.format(Locale.US, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.searcherror"), query);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_pre_search;
    }

    private class PreSearchAdapter extends RecyclerView.Adapter
    {
        /**
         * Flat list of rows: every cat doc in order, then every program doc.
         */
        private List<BaseFightPassItem> items;

        /**
         * Cat docs that open as playlists, in list order; the tap handler reorders it and passes
         * it to openPlaylist.
         */
        private ArrayList<PlaylistSiblingCatItem> siblingCats  = new ArrayList<>();

        public PreSearchAdapter()
        {
            buildItems();
        }

        public void reloadItems()
        {
            if (items != null)
            {
                // The list is cleared but kept, so the same instance is filled again by
                // buildItems.
                items.clear();
            }

            siblingCats.clear();

            buildItems();
        }

        private void buildItems()
        {
            if (items == null)
            {
                items = new ArrayList<>();
            }

            if (catDocs != null)
            {
                for (PreSearchCatDocs.PreSearchCatDoc item : catDocs)
                {
                    items.add(item);

                    // The same rule as the tap handler: playlist-style or leaf cat docs are also
                    // gathered as playlist siblings.
                    if (FightPassUtil.isPlaylistStyle(item.getStyle()) || item.isLeaf())
                    {
                        PlaylistSiblingCatItem siblingCat =
                                new PlaylistSiblingCatItem(item.getName(), item.getSeoName());

                        siblingCats.add(siblingCat);
                    }
                }
            }

            if (programDocs != null)
            {
                for (PreSearchProgramDocs.PreSearchProgramDoc item : programDocs)
                {
                    items.add(item);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder = null;
            // The view type comes from each item's getItemViewType(): 5 makes a fighter row, 1 a
            // pre-search row and 7 an event program row.
            if (viewType == 5)
            {
                View fightersView = getActivity().getLayoutInflater().inflate(R.layout.item_fighters_rankings, parent, false);
                holder = new FightersHolder(fightersView);
            }
            else if (viewType == 1)
            {
                View preSearchView = getActivity().getLayoutInflater().inflate(R.layout.item_pre_search_view, parent, false);
                holder = new FightPassCommonHolder(preSearchView, getActivity());
            }
            else if (viewType == 7)
            {
                View eventProgramView = getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_event_program_view, parent, false);
                holder = new FightPassCommonHolder(eventProgramView, getActivity());
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            if (holder == null)
            {
                return;
            }

            // The position is an index into the flat list, where cat docs come first.
            final BaseFightPassItem item = items.get(position);

            if (holder instanceof FightPassCommonHolder)
            {
                ((FightPassCommonHolder) holder).bindItem(item, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The callback is null after onDetach, so taps then do nothing.
                        if (callback == null || item == null)
                        {
                            return;
                        }

                        if (item instanceof PreSearchProgramDocs.PreSearchProgramDoc)
                        {
                            // Program rows ask the host for a detail page, passing the program doc
                            // held by the row.
                            callback.onProgramDetailRequested(((PreSearchProgramDocs.PreSearchProgramDoc) item)
                                    .getSolrProgramDoc());
                        }
                        else if (item instanceof PreSearchCatDocs.PreSearchCatDoc)
                        {
                            if (FightPassUtil.isPlaylistStyle(((PreSearchCatDocs.PreSearchCatDoc) item).getStyle()) || ((PreSearchCatDocs.PreSearchCatDoc) item).isLeaf())
                            {
                                PlaylistSiblingCatItem siblingCat =
                                        new PlaylistSiblingCatItem(((PreSearchCatDocs.PreSearchCatDoc) item).getName(),
                                                ((PreSearchCatDocs.PreSearchCatDoc) item).getSeoName());

                                // Moves the tapped entry to the front: an equal entry is removed
                                // and the new one inserted at 0. Example: siblings [A, B, C] and a
                                // tap on B give [B, A, C], and that order stays until reloadItems
                                // rebuilds the list.
                                if (siblingCats.contains(siblingCat))
                                {
                                    siblingCats.remove(siblingCat);
                                }

                                siblingCats.add(0, siblingCat);

                                openPlaylist(((PreSearchCatDocs.PreSearchCatDoc) item).getSeoName(), siblingCats);
                            }
                            else
                            {
                                // Other cat docs open as a category, using their seo name and
                                // name.
                                openCategory(((PreSearchCatDocs.PreSearchCatDoc) item).getSeoName(),
                                        ((PreSearchCatDocs.PreSearchCatDoc) item).getName());
                            }
                        }
                    }
                });
            }
            else if (holder instanceof FightersHolder)
            {
                // Fighter rows bind only when the row's item is a cat doc, and the profile screen
                // gets that doc on tap.
                if (item instanceof PreSearchCatDocs.PreSearchCatDoc)
                {
                    ((FightersHolder)holder).bindFighter((PreSearchCatDocs.PreSearchCatDoc) item, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            FightersProfileActivity.start(getActivity(), (PreSearchCatDocs.PreSearchCatDoc) item);
                        }
                    }, false);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return items.get(position).getItemViewType();
        }

    }

    /**
     * Declares no methods of its own; the host found by getCallback in onAttach receives detail
     * requests through the methods it inherits.
     */
    public interface FragmentCallback extends OnDetailPageRequestCallback
    {

    }
}
