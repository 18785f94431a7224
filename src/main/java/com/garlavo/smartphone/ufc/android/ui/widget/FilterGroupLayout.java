/*
 * Renders one filter group as a vertical stack: a header with the group name, a summary of checked
 * tags, a clear button, an expand indicator and a close icon. Below it, one checkable row per tag
 * is grouped into a container per child group. All rows write into checkedTagMap, keyed by tag id,
 * and every change rebuilds the summary text from that map. bindGroup must run after setFullPort
 * and setCallback: addHeader and buildTags read fullPort when they build views, and the header and
 * close clicks use the callback. In full-port mode the tag containers stay visible inside scroll
 * views and the header does not toggle them.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.util.FiltersUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterGroupLayout extends LinearLayoutCompat {

    private TextView clearFilterView;
    private TextView groupNameView;
    private TextView selectFiltersView;
    private ExpandableItemIndicator expandableIndicator;
    private ImageView closeView;

    private FilterGroupLayoutCallback callback;

    /**
     * Insertion-ordered, so the summary text and getCheckedTags list tags in the order they were
     * checked.
     */
    private Map<String, FilterTag> checkedTagMap = new LinkedHashMap<>();
    /**
     * One holder per child group, or a single holder for the group itself when it has no children.
     */
    private List<FilterGroupHolder> groupHolders;

    private Handler handler = new Handler(Looper.getMainLooper());
    private FilterGroup filterGroup;
    private LayoutInflater inflater;

    private boolean fullPort;

    public FilterGroupLayout(Context context) {
        this(context, null);
    }

    public FilterGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    public void setCallback(FilterGroupLayoutCallback callback) {
        this.callback = callback;
    }

    public void bindGroup(FilterGroup group, List<String> checkedTagIDs){
        if(group == null){
            return;
        }
        // Header views go in before holders because buildTags appends tag containers after the
        // header in this vertical layout.
        addHeader(group);
        createHolders(group);
        this.filterGroup = group;
        // Runs after the row listeners exist, so checking defaults fills checkedTagMap and the
        // summary through those listeners.
        setDefaultChecked(checkedTagIDs);
    }

    private void setDefaultChecked(List<String> checkedTagIDs){
        if(groupHolders == null || checkedTagIDs == null){
            return;
        }
        for (FilterGroupHolder holder : groupHolders){
            holder.checkDefaults(checkedTagIDs);
        }
    }

    public void setFullPort(boolean fullPort) {
        this.fullPort = fullPort;
    }

    public void clearAllSelections(){
        // The map is emptied before unchecking, so each uncheck listener finds nothing to remove
        // and leaves the summary empty. checkedHolder is reset in each holder.
        checkedTagMap.clear();
        ViewUtil.setText(selectFiltersView,null);
        if(selectFiltersView != null){
            selectFiltersView.requestLayout();
        }
        if(groupHolders != null){
            for(FilterGroupHolder holder : groupHolders){
                holder.clearChecks();
            }
        }
    }

    /**
     * Replaces the map and summary text only; checkbox states are not changed. A null list is
     * ignored, while an empty list clears the selection.
     */
    public void setCheckedTags(List<FilterTag> checkedTags){
        if(checkedTags != null){
            checkedTagMap.clear();
            for (FilterTag tag : checkedTags) {
                checkedTagMap.put(tag.getTag(), tag);
            }
            updateSelectedText();
        }
    }

    public List<FilterTag> getCheckedTags(){
        // Returns a new list, so callers cannot alter the map through it.
        return new ArrayList<>(checkedTagMap.values());
    }

    private void addHeader(final FilterGroup group) {
        View headerView ;
        // Fighter groups use a different header layout, and their header click opens a picker
        // instead of expanding.
        if(group.isFighter())
        {
             headerView = inflater.inflate(R.layout.item_filter_group_header_opennew, this, false);
        }
        else {
             headerView = inflater.inflate(R.layout.item_filter_group_header, this, false);
        }
        addView(headerView);
        groupNameView = (TextView) headerView.findViewById(R.id.filter_group_name);
        selectFiltersView = (TextView) headerView.findViewById(R.id.select_filters);
        expandableIndicator = (ExpandableItemIndicator) headerView.findViewById(R.id.expandable_indicator);
        clearFilterView = (TextView) headerView.findViewById(R.id.clear_filter);
        closeView = (ImageView) headerView.findViewById(R.id.filter_group_close);
        // In full-port mode the header gets no click handler, so the tag containers stay as
        // buildTags left them.
        if(!fullPort) {
            headerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!group.isFighter()) {
                        if (groupHolders == null) {
                            return;
                        }

                        // reflects the toggle result of the last holder only
                        boolean shown = false;
                        for (FilterGroupHolder holder : groupHolders) {
                            if (holder.tagsContainer == null) {
                                // not created yet
                                shown = false;
                                continue;
                            }
                            // isShown is false when any ancestor is hidden, so the decision
                            // depends on this layout's own visibility as well.
                            boolean isShown = holder.tagsContainer.isShown();
                            if (isShown) {
                                holder.tagsContainer.setVisibility(View.GONE);
                                shown = false;
                            } else {
                                holder.tagsContainer.setVisibility(View.VISIBLE);
                                shown = true;
                            }
                        }
                        if (clearFilterView != null) {
                            clearFilterView.setVisibility(shown ? View.VISIBLE : View.GONE);
                        }
                        // Animated here, whereas the initial collapsed state below is set without
                        // animation.
                        expandableIndicator.setExpanded(shown, true);
                    }
                    else {
                        if(callback!=null){
                            callback.openFightersPicker();
                        }
                    }
                }
            });
        }
        if(closeView != null){
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null) {
                        callback.applyAndFinish();
                    }
                }
            });
        }
        groupNameView.setText(group.getName());

        if (clearFilterView != null) {
            // Hidden only in the collapsed mode; it becomes visible when the header expands the
            // containers.
            if(!fullPort)
            clearFilterView.setVisibility(View.GONE);
            // Starts in the "nothing selected" color; updateSelectedText switches it whenever tags
            // are checked.
            clearFilterView.setTextColor(FiltersUtil.getClearTextColor(getContext(), false));
            clearFilterView.setText(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.clear")
            );
            clearFilterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAllSelections();
                }
            });
        }
        if (expandableIndicator != null) {
            expandableIndicator.setExpanded(false, false);
        }

    }

    private void createHolders(final FilterGroup filterGroup){
        if(filterGroup.hasChildGroup()){
            // Each child group becomes its own holder with isChild true, which gives its first tag
            // a section row.
            groupHolders = new ArrayList<>(filterGroup.getChildGroup().size());
            for(FilterGroup g : filterGroup.getChildGroup()){
                groupHolders.add(new FilterGroupHolder(g, true));
            }

        } else {
            groupHolders = new ArrayList<>(1);
            groupHolders.add(new FilterGroupHolder(filterGroup, false));
        }
    }

    private class FilterGroupHolder{
        /**
         * In radio mode this is the one checked row, which is unchecked when another row is
         * checked.
         */
        FilterTagHolder checkedHolder;
        List<FilterTagHolder> tagHolders;
        FilterGroup group;
        LinearLayout tagsContainer;
        boolean isChildGroup;
        /**
         * Taken from the group, so radio behavior is decided per child group, not for the whole
         * layout.
         */
        boolean isRadiobox;

        public FilterGroupHolder(FilterGroup group, boolean isChild){
            this.group = group;
            this.isChildGroup = isChild;
            isRadiobox = group.isRadiobox();
            buildTags(group, isChildGroup);
        }

        public void clearChecks(){
            checkedHolder = null;
            if(tagHolders != null){
                for(FilterTagHolder holder: tagHolders){
                    if(holder.isChecked()){
                        // Only checked rows are toggled, so each one fires its listener once to
                        // remove its tag and refresh the summary.
                        holder.checkBox.setChecked(false);
                    }
                }
            }
        }

        public void checkDefaults(List<String> checkedTagIDs) {
            if(tagHolders == null){
                return;
            }
            for (FilterTagHolder holder : tagHolders){
                // Only adds checks and never unchecks rows whose ids are missing from the list.
                if(checkedTagIDs.contains(holder.tag.getTag())){
                    holder.checkBox.setChecked(true);
                }
            }
        }

        private void buildTags(FilterGroup filterGroup, boolean isChild) {
            final List<FilterTag> tags = filterGroup.getTags();
            // A group without tags gets no container, which leaves tagsContainer null; the header
            // click handler skips such holders.
            if(tags == null || tags.isEmpty()) {
                return;
            }
            tagsContainer = (LinearLayout) FilterGroupLayout.this.inflater.inflate(R.layout.comp_filter_tags_container, FilterGroupLayout.this, false);
            if(fullPort)
            {
                NestedScrollView scrollView = new NestedScrollView(getContext());
                // The scroll view is added first because getLayoutParams is null until addView
                // assigns this layout's default params, which are then adjusted.
                FilterGroupLayout.this.addView(scrollView);
                LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                scrollView.setLayoutParams(layoutParams);
                scrollView.setFillViewport(true);
                scrollView.addView(tagsContainer);
            }
            else {
                FilterGroupLayout.this.addView(tagsContainer);
            }

            if(!fullPort)
            tagsContainer.setVisibility(View.GONE);

            tagHolders = new ArrayList<>(tags.size());
            int firstIndex = 0;
            // Example: a child group with tags A, B and C puts A in a section-style row showing
            // A's parent name, then B and C in plain rows.
            if(isChild){
                int layoutId = isRadiobox ? R.layout.item_filter_tag_with_section_radiobutton : R.layout.item_filter_tag_with_section;
                final View tagItemView = FilterGroupLayout.this.inflater.inflate(layoutId, tagsContainer, false);
                tagsContainer.addView(tagItemView);
                final FilterTagHolder filterTagHolder = new FilterTagHolder(tagItemView, tags.get(firstIndex));
                tagHolders.add(filterTagHolder);
                firstIndex ++;
            }
            for (int i=firstIndex;i<tags.size(); i++){
                int layoutId = isRadiobox ? R.layout.item_filter_tag_radiobutton : R.layout.item_filter_tag;
                final View tagItemView = FilterGroupLayout.this.inflater.inflate(layoutId, tagsContainer, false);
                tagsContainer.addView(tagItemView);
                final FilterTagHolder filterTagHolder = new FilterTagHolder(tagItemView, tags.get(i));
                tagHolders.add(filterTagHolder);
            }
        }

        private class FilterTagHolder{
            FilterTag tag;
            View itemView;
            TextView sectionView;
            CompoundButton checkBox;
            TextView nameView;

            public FilterTagHolder(View tagView, FilterTag tag){
                this.itemView = tagView;
                this.sectionView = (TextView) tagView.findViewById(R.id.filter_section);
                this.checkBox = (CompoundButton) tagView.findViewById(R.id.filter_checkbox);
                this.nameView = (TextView) tagView.findViewById(R.id.filter_name);
                this.tag = tag;
                bind();
            }

            public boolean isChecked(){
                return checkBox.isChecked();
            }

            private boolean isTagSelected(){
                return checkedTagMap.containsKey(tag.getTag());
            }

            public void bind(){
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkBox != null){
                            checkBox.toggle();
                        }
                    }
                });
                // Only section-style rows contain this view, so plain rows skip the parent name.
                if(sectionView != null){
                    sectionView.setText(tag.getParent().getName());
                }
                final boolean isChecked = isTagSelected();
                // Set before the listener is attached, so restoring the initial state does not
                // write to checkedTagMap.
                checkBox.setChecked(isChecked);
                nameView.setText(tag.getName());
                nameView.setTextColor(FiltersUtil.getTagTextColor(getContext(), isChecked));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            checkedTagMap.put(tag.getTag(), tag);
                            if(isRadiobox){
                                if(checkedHolder != null){
                                    // Unchecking the previous row fires that row's own listener,
                                    // which removes its tag from the map before this row becomes
                                    // the checked holder.
                                    checkedHolder.checkBox.setChecked(false);
                                }
                                checkedHolder = FilterTagHolder.this;
                            }
                        } else {
                            checkedTagMap.remove(tag.getTag());
                        }
                        nameView.setTextColor(FiltersUtil.getTagTextColor(getContext(), isChecked));
                        updateSelectedText();
                    }
                });
            }
        }
    }

    private void updateSelectedText(){
         List<FilterTag> checkedTags = new ArrayList<>(checkedTagMap.values());
        if(!checkedTags.isEmpty()){
            // Names are joined with ", " in map order; for example, checking "Heavyweight" and
            // then "Lightweight" shows "Heavyweight, Lightweight".
            StringBuilder sb = new StringBuilder(checkedTags.get(0).getName());
            for(int i=1;i<checkedTags.size(); i++){
                sb.append(", ");
                sb.append(checkedTags.get(i).getName());
            }
            ViewUtil.setText(selectFiltersView,sb.toString());
            if(clearFilterView != null){
                // The clear button is drawn in its active color whenever at least one tag is
                // checked.
                clearFilterView.setTextColor(FiltersUtil.getClearTextColor(getContext(), true));
            }
            sb.setLength(0);
        } else {
            ViewUtil.setText(selectFiltersView,null);
            if(clearFilterView != null){
                clearFilterView.setTextColor(FiltersUtil.getClearTextColor(getContext(), false));
            }
        }
    }

    /**
     * openFightersPicker is called from a fighter group's header click, and applyAndFinish from
     * the close icon.
     */
    public interface FilterGroupLayoutCallback{
        void openFightersPicker();
        void applyAndFinish();
    }

}
