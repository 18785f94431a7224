/*
 * Tablet variant that inflates its own layout, with an always-expanded SearchView and a list of
 * the currently selected fighter tags. In onActivityCreated it hands the SearchView to the base
 * setSearchView and fills the list from the callback's selected filters. updateSelectedFilters
 * reloads that list from the callback, and clearFilters empties it. Each row's delete button
 * deselects the tag through the host activity and removes the row from the list.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FiltersFightersBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FiltersFightersSearchTabletFragment extends FiltersFightersSearchBaseFragment {
    private RecyclerView selectedList;
    private SearchView fightersSearchView;
    private SelectedFiltersAdapter adapter;
    private FiltersFightersBaseActivity activity;

    public FiltersFightersSearchTabletFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept only when the host is a FiltersFightersBaseActivity; otherwise it stays null, and
        // the delete buttons only remove rows from the list.
        if (activity instanceof FiltersFightersBaseActivity)
            this.activity = (FiltersFightersBaseActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fightersSearchView = (SearchView) view.findViewById(R.id.fighters_searchview);
        // Together these two calls keep the search field expanded, instead of collapsed to an
        // icon.
        fightersSearchView.setIconified(false);
        fightersSearchView.setIconifiedByDefault(false);
        selectedList = (RecyclerView) view.findViewById(R.id.selected_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getContext();
        // Returning here skips all wiring, so adapter stays null and both updateSelectedFilters
        // and clearFilters do nothing.
        if (context == null)
            return;
        setSearchView(fightersSearchView);
        adapter = new SelectedFiltersAdapter(context, getSelectedTags(), activity);
        selectedList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightpass_filter_search_tablet;
    }

    public void updateSelectedFilters() {
        if (adapter != null) {
            adapter.setTags(getSelectedTags());
            adapter.notifyDataSetChanged();
        }
    }

    public List<FilterTag> getSelectedTags() {
        // Falls back to an empty list when no callback was found.
        return callback != null ? callback.getSelectedFilters() : Collections.<FilterTag>emptyList();
    }

    @Override
    public void clearFilters() {
        if (adapter != null) {
            // Empties only the displayed list; the callback's selections are not touched here.
            adapter.setTags(null);
            adapter.notifyDataSetChanged();
        }
    }

    private static class SelectedFiltersAdapter extends RecyclerView.Adapter<FilterHolder> {
        private LayoutInflater inflater;
        /**
         * The adapter's own list: the constructor and setTags copy into it, and null leaves it
         * empty.
         */
        private List<FilterTag> tags = new ArrayList<>();
        private FiltersFightersBaseActivity activity;

        SelectedFiltersAdapter(@NonNull Context context, List<FilterTag> tags, FiltersFightersBaseActivity activity) {
            inflater = LayoutInflater.from(context);
            this.activity = activity;
            if (tags != null)
                this.tags.addAll(tags);
        }

        public void setTags(List<FilterTag> tags) {
            this.tags.clear();
            if (tags != null)
                this.tags.addAll(tags);
        }

        @NonNull
        @Override
        public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterHolder(inflater.inflate(R.layout.item_fight_library_filter_selected, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
            final FilterTag tag = getItem(position);
            // The index is found before removal, so that notifyItemRemoved gets the row's old
            // position. With [A, B, C], deleting B finds index 1, removes B and animates row 1
            // out. If the tag is already gone, indexOf returns -1 and no notify is sent. Both
            // indexOf and remove match by FilterTag.equals.
            holder.bind(tag, v -> {
                if (activity != null)
                    activity.setTagSelected(tag, false);

                int index = indexOfTag(tag);
                tags.remove(tag);
                if (index >= 0) {
                    notifyItemRemoved(index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        public FilterTag getItem(int position) {
            return tags.get(position);
        }

        int indexOfTag(FilterTag tag) {
            return tags.indexOf(tag);
        }
    }

    /**
     * Holds the name and delete button of one selected-tag row; bind replaces the delete listener
     * each time the row is reused.
     */
    private static class FilterHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView deleteButton;

        FilterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.filter_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_filter);
        }

        void bind(FilterTag tag, View.OnClickListener onclick) {
            nameView.setText(tag.getName());
            deleteButton.setOnClickListener(onclick);
        }
    }
}
