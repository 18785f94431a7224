/*
 * Shows the programs loaded for a tag string, followed by a "create a collection" title row and a
 * body row that can be collapsed or expanded. Tags and selected filter options come from the
 * arguments, and the presenter loads items for those tags. It reports back through
 * showCustomCollection, showContent or showError, each of which hides the spinner, sets the
 * program count and replaces the adapter rows. When the body row reports a newly created
 * collection, the fragment adopts that collection's tags and options, tells the activity if it
 * listens, and reloads. A click on a program opens it in a playlist made from the ids of every
 * program row.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCustomCollectionItem;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassCustomCollectionPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassCustomCollectionView;
import com.garlavo.smartphone.ufc.android.ui.widget.MaterialCircularProgressBar;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.CreateCollectionBodyHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.CreateCollectionTitleHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FightPassCustomCollectionFragment extends BaseFightPassItemFragment implements FightPassCustomCollectionView,
        CreateCollectionBodyHolder.OnCustomCollectionCreatedListener
{
    private RecyclerView contentList;
    private MaterialCircularProgressBar loadingView;
    private TextView programCountView;

    private CustomCollectionAdapter adapter;

    /**
     * Starts from the arguments and is replaced by onCollectionCreated; loadCollections passes it
     * to the presenter.
     */
    private String tags;
    /**
     * Handed to the body row through bindFilters each time that row is bound, so the row shows the
     * options of the latest created collection.
     */
    private HashMap<String, String> selectedOptions;
    private FightPassCustomCollectionPresenter presenter;

    /**
     * Set in onAttach and cleared in onDetach; the program click listener checks it for null
     * before use.
     */
    private FightPassMasterFragment.FragmentCallback callback;

    /**
     * Stores both values under the keys that onActivityCreated reads back; the map goes in as a
     * Serializable, which is why it is cast back to HashMap there.
     */
    public static FightPassCustomCollectionFragment newInstance(String tags, HashMap<String, String> option)
    {
        FightPassCustomCollectionFragment fragment = new FightPassCustomCollectionFragment();

        Bundle args = new Bundle();
        args.putString("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_TAGS", tags);
        args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_SELECTED_OPTIONS", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        tags = getArguments().getString("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_TAGS");
        selectedOptions = (HashMap<String, String>)getArguments().getSerializable("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_SELECTED_OPTIONS");
        // The presenter must exist and initViews must have run before loadCollections, which uses
        // both loadingView and presenter.
        presenter = new FightPassCustomCollectionPresenter(this);
        initViews();
        loadCollections();
    }

    @Override
    public void onDestroyView()
    {
        // The null check makes a second call harmless; the presenter is dropped together with the
        // view it reports to.
        if (presenter != null)
        {
            presenter.destroy();
            presenter = null;
        }

        adapter = null;
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_fight_pass_custom_collection;
    }
    
    /**
     * Uses getView(), so it must run after the view exists; the new adapter holds only the
     * create-collection rows until the first result arrives.
     */
    private void initViews()
    {
        View view = getView();
        loadingView = (MaterialCircularProgressBar)view.findViewById(R.id.loading_view);
        programCountView = (TextView)view.findViewById(R.id.program_counts);

        contentList = (RecyclerView)view.findViewById(R.id.content_list);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CustomCollectionAdapter(null);
        contentList.setAdapter(adapter);
    }

    private void loadCollections()
    {
        // Stays visible until showCustomCollection, showContent or showError hides it.
        loadingView.setVisibility(View.VISIBLE);
        // The result comes back later through one of the FightPassCustomCollectionView methods.
        presenter.loadCollection(tags);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach()
    {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onCollectionCreated(String collectionName, String tags, HashMap<String, String> options)
    {
        // The new tags and options are stored before reloading, so loadCollections queries the new
        // tags and the body row rebinds with the new options.
        this.tags = tags;
        this.selectedOptions = options;
        // The activity callback is optional; it is called only when the activity implements
        // OnNewCollectionCreatedCallback.
        if (getActivity() instanceof OnNewCollectionCreatedCallback)
        {
            ((OnNewCollectionCreatedCallback)getActivity()).onNewCollectionCreated(collectionName);
        }

        loadCollections();
    }

    @Override
    public void showCustomCollection(List<FightPassCustomCollectionItem> items)
    {
        loadingView.setVisibility(View.GONE);
        // The count covers only the loaded items, not the create rows added by setItems; for
        // example, 5 items give "5 " followed by the localized programs label.
        programCountView.setText(items.size() + " " + ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.programs"));
        adapter.setItems(items);
    }

    @Override
    public void showContent()
    {
        loadingView.setVisibility(View.GONE);
        programCountView.setText("0 " + ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.programs"));
        // A null list leaves only the create-collection rows, and the count reads 0.
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(VolleyError error)
    {
        // An error is shown the same way as an empty result: no program rows and a count of 0.
        loadingView.setVisibility(View.GONE);
        programCountView.setText("0 " + ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.programs"));
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity to learn the name of a collection that was just created.
     */
    public interface OnNewCollectionCreatedCallback
    {
        void onNewCollectionCreated(String collectionName);
    }

    /**
     * Rows are the loaded program items first, then the title row (view type 9) and, when the
     * title is expanded, the body row (view type 10); program rows use view type 1.
     */
    private class CustomCollectionAdapter extends RecyclerView.Adapter
    {
        /**
         * One shared body instance, removed and re-added when the title is toggled.
         */
        private FightPassCustomCollectionItem bodyItem;
        FightPassCustomCollectionItem titleItem;
        private List<FightPassCustomCollectionItem> items = new ArrayList<>();

        public CustomCollectionAdapter(List<FightPassCustomCollectionItem> items)
        {
            bodyItem = new FightPassCustomCollectionItem();
            bodyItem.setItemViewType(10);

            titleItem = new FightPassCustomCollectionItem();
            // The title starts expanded, so the first rebuild includes the body row.
            titleItem.setItemViewType(9);
            titleItem.setIsExpanded(true);

            rebuildItems();
            if (items != null)
            {
                // Prepending keeps the create rows at the end: with items [a, b] the list becomes
                // [a, b, title, body].
                this.items.addAll(0, items);
            }
        }

        // The title and body of "create a collection" always stay at the end of the list.
        private void rebuildItems()
        {
            if (items == null)
            {
                items = new ArrayList<>();
            }

            // Resets to the title row, plus the body row when the title is expanded. The title
            // keeps its own expanded flag across resets.
            items.clear();
            items.add(titleItem);
            if (titleItem.isExpanded())
            {
                items.add(bodyItem);
            }
        }

        /**
         * Copies the given items into the adapter's own list; with the title collapsed, three
         * items give [i1, i2, i3, title], and null gives just the title.
         */
        public void setItems(List<FightPassCustomCollectionItem> items)
        {
            rebuildItems();
            if (items != null)
            {
                this.items.addAll(0, items);
            }

            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Any view type other than 1, 9 or 10 leaves the holder null, and onBindViewHolder
            // then returns without binding.
            RecyclerView.ViewHolder holder = null;
            switch (viewType)
            {
                case 1:
                    holder = new FightPassCommonHolder(getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_personalization, parent, false),
                            getActivity());
                    break;
                case 9:
                    holder = new CreateCollectionTitleHolder(getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_create_collection_title, parent, false));
                    break;
                case 10:
                    View view = getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_create_collection_body, parent, false);
                    // Passes this fragment as the listener, so a collection created in the body
                    // row reaches onCollectionCreated.
                    holder = new CreateCollectionBodyHolder(view, "nl.p.fightpasslatest.createacollection.go", getActivity(), FightPassCustomCollectionFragment.this);
                    break;
            }

            return holder;
        }

        /**
         * Gathers the pid of every row whose getProgram() is not null, in list order, skipping
         * null rows; it returns null only when the list is empty.
         */
        private ArrayList<String> collectProgramIds()
        {
            if (items == null || items.isEmpty())
            {
                return null;
            }

            ArrayList<String> ret = new ArrayList<>();
            for(FightPassCustomCollectionItem item : items)
            {
                SolrProgramDoc program = (item == null ? null : item.getProgram());
                if (program != null)
                {
                    ret.add(program.getPid());
                }
            }

            return ret;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if (holder == null)
            {
                return;
            }

            final FightPassCustomCollectionItem item = items.get(position);
            if (item == null)
            {
                return;
            }

            if (holder instanceof FightPassCommonHolder)
            {
                // Captured as final so the click listener can use it after binding.
                final SolrProgramDoc program = item.getProgram();
                ((FightPassCommonHolder)holder).bindItemWithObject(item, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (callback != null && program != null)
                        {
                            // Sends the ids of all program rows along with the clicked program, so
                            // the playlist is built from the whole collection.
                            callback.openProgramInPlayList(program, PlayListManager.PlayListType.CUSTOM_CONNECTION, collectProgramIds());
                        }
                    }
                }, program, false);

            }
            else if (holder instanceof CreateCollectionTitleHolder)
            {
                ((CreateCollectionTitleHolder)holder).setExpanded(item.isExpanded());
                ((CreateCollectionTitleHolder)holder).bindCreateAction(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Collapses or expands the body item right below the title.
                        int position = items.indexOf(item);
                        // For example, with the title at index 3 and expanded, the body at index 4
                        // is removed; when collapsed, the body is inserted back at index 4.
                        if (item.isExpanded())
                        {
                            items.remove(position + 1);
                            notifyItemRemoved(position + 1);
                        }
                        else
                        {
                            items.add(position + 1, bodyItem);
                            notifyItemInserted(position + 1);
                        }

                        // Flipping the flag keeps the state for later rebuilds, which add the body
                        // only when the title is expanded; notifyItemChanged rebinds the title so
                        // setExpanded reflects it.
                        item.setIsExpanded(!item.isExpanded());
                        notifyItemChanged(items.indexOf(item));
                    }
                });

            }
            else if (holder instanceof CreateCollectionBodyHolder)
            {
                ((CreateCollectionBodyHolder)holder).bindFilters(selectedOptions);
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
            // Each row carries its own view type, which selects the holder in onCreateViewHolder.
            return items.get(position).getItemViewType();
        }
    }
}
