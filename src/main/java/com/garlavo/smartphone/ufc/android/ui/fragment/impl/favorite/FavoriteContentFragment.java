/*
 * Shows a list of favorite types for one settings category, lets the user check or uncheck them,
 * and saves the changes through FavoriteManager. The two factory methods write a category tag into
 * the arguments. onViewCreated reads that tag and a SettingsRecord from the same arguments, then
 * gives the adapter the matching record list and the full type list. Each tap on a FavoriteVH row
 * goes to the adapter, which updates its check flags, the record list and two pending id lists,
 * and enables the save button. Saving sends add and remove requests for the pending ids and hands
 * the shared SettingsRecord to the host's Callback.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteContentFragment extends BaseTabFragment {

    /**
     * The tag is written into the caller's Bundle, so the passed Bundle is modified in place
     * before it becomes this fragment's arguments. The content tag makes onViewCreated show the
     * record's contents, and it is sent as the category of every save request.
     */
    public static FavoriteContentFragment newContentInstance(Bundle args) {
        FavoriteContentFragment contentFragment = new FavoriteContentFragment();
        args.putString(KEY_EXTRA_CONTENT, "program-tag-content");
        contentFragment.setArguments(args);
        return contentFragment;
    }

    /**
     * Works like newContentInstance but stores the fight tag. onViewCreated tests only for the
     * content tag, so this tag, or any other value, shows the record's fights.
     */
    public static FavoriteContentFragment newFightInstance(Bundle args) {
        FavoriteContentFragment fightFragment = new FavoriteContentFragment();
        args.putString(KEY_EXTRA_CONTENT, "program-tag-fight");
        fightFragment.setArguments(args);
        return fightFragment;
    }

    /**
     * Key under which both factories store the category tag. onViewCreated reads it back once into
     * contentTag.
     */
    private static final String KEY_EXTRA_CONTENT = "FavoriteFightContentFragment.key.extra.content";

    /**
     * Record read from the arguments. The same object is passed to Callback.onSettingsChanged on
     * every save.
     */
    private SettingsRecord settingsRecord;
    private FavoriteAdapter adapter;
    private TextView saveButton;
    private LoadingViewHelper loadingHelper;
    private PersonalizationDAO personalizationDao;
    /**
     * Category tag from the arguments. It chooses contents or fights, is stored in each new Record
     * made by a toggle, and is the category passed to FavoriteManager.
     */
    private String contentTag;

    @Override protected int getLayoutId() {
        return R.layout.fragment_favorite_content;
    }

    private Callback callback;

    /**
     * The host is looked up through NLFragments.findProvider. The field may be null, and the save
     * handler checks it before use.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = NLFragments.findProvider(this, Callback.class);
    }

    /**
     * Cleared before detaching, so a save that runs later does not call into a host that has gone.
     */
    @Override public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. Both factories always set arguments, and the tag
        // is read before initViews builds the adapter that the next steps fill.
        contentTag = getArguments().getString(KEY_EXTRA_CONTENT);
        initViews();
        personalizationDao = new PersonalizationDAO();
        Serializable serializable = getArguments().getSerializable("FavoriteSettingActivity.key.extra.record.list");
        // A missing or wrongly typed record shows the no-data state and leaves the adapter without
        // types, so getItemCount stays 0 and no row is bound.
        if (serializable == null || !(serializable instanceof SettingsRecord)) {
            loadingHelper.showNoData();
        } else {
            boolean isContent = "program-tag-content".equals(contentTag);
            settingsRecord = (SettingsRecord) serializable;
            // Either order of setRecords and setTypes gives correct check flags. markChecked skips
            // while checkedStates, types or records is null, so it takes effect in whichever call
            // supplies the last missing piece.
            adapter.setRecords(isContent ? settingsRecord.getContents() : settingsRecord.getFights());
            adapter.setTypes(settingsRecord.getTypes());
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void onDestroyView() {
        // Releases the DAO created in onViewCreated, so onViewCreated must have run before this.
        personalizationDao.release();
        super.onDestroyView();
    }

    private void initViews() {
        ((TextView) findView(R.id.title))
                .setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.favfightintro"));
        RecyclerView listview = (RecyclerView) findView(R.id.list);
        listview.setLayoutManager(FightersLayoutManager.createLayoutManager(getActivity(), 2));
        adapter = new FavoriteAdapter(getActivity());
        listview.setAdapter(adapter);

        saveButton = (TextView) findView(R.id.save);
        // Save starts disabled. Only enableSaveButton turns it back on, and that happens after a
        // row toggle or a failed request.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(saveClickListener);
        saveButton.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.savechanges"));

        loadingHelper = new LoadingViewHelper(this, listview);
        loadingHelper.showContent();
    }

    private void enableSaveButton() {
        // The guard skips a redundant setEnabled when the button is already on.
        if (!saveButton.isEnabled()) {
            saveButton.setEnabled(true);
        }
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Disabled before any request is sent so a second tap cannot resend. It is enabled
            // again by another toggle or a failed request, through enableSaveButton.
            v.setEnabled(false);
            // The pending ids are copied into arrays before sending, so each success handler
            // removes only the ids it sent. Ids toggled while a request is in flight stay pending
            // for the next save.
            final String[] selectedIds = adapter.getSelectedIds();
            // Each direction is sent only when it has ids, so one save sends zero, one or two
            // requests, each with its own handlers.
            if (selectedIds.length > 0) {
                FavoriteManager.getDefault().addFavorites(contentTag, selectedIds, new VolleyListener<NLSPersonalizeResponse>() {
                    @Override public void onResponse(NLSPersonalizeResponse response) {
                        if (isNotAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),
                                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.changessaved"),
                                Toast.LENGTH_SHORT).show();
                        // Example: pending [a, b] are sent, then c is toggled on before the answer
                        // arrives. Success leaves [c] pending, and the button is enabled by that
                        // toggle of c.
                        adapter.selectedIds.removeAll(Arrays.asList(selectedIds));
                    }

                    @Override public void onErrorResponse(VolleyError error) {
                        // The manager has shown the error; the ids stay pending for the next save.
                        if (!isNotAdded()) {
                            enableSaveButton();
                        }
                    }
                });
            }
            final String[] deselectedIds = adapter.getDeselectedIds();
            if (deselectedIds.length > 0) {
                FavoriteManager.getDefault().removeFavorites(contentTag, deselectedIds, new VolleyListener<NLSPersonalizeResponse>() {
                    @Override public void onResponse(NLSPersonalizeResponse response) {
                        if (isNotAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),
                                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.changessaved"),
                                Toast.LENGTH_SHORT).show();
                        adapter.deselectedIds.removeAll(Arrays.asList(deselectedIds));
                    }

                    @Override public void onErrorResponse(VolleyError error) {
                        // The manager has shown the error; the ids stay pending for the next save.
                        if (!isNotAdded()) {
                            enableSaveButton();
                        }
                    }
                });
            }
            // The host gets the shared record right away, before either request answers, so it
            // sees the local changes even if a request later fails.
            if (callback != null) {
                callback.onSettingsChanged(settingsRecord);
            }
        }
    };

    /**
     * Adapter whose rows come from types and whose check marks come from records, matched by id.
     * The save handler reads selectedIds and deselectedIds directly.
     */
    private class FavoriteAdapter extends RecyclerView.Adapter implements FavoriteVH.VHCallback {
        private FavoriteTypes.FavoriteType[] types;
        private List<SettingsRecord.Record> records;
        /**
         * One flag per type, indexed by adapter position. It is allocated in setTypes, so it is
         * null until then, and its length follows the types array.
         */
        private boolean[] checkedStates;
        /**
         * Ids toggled on since their last successful add request. The add success handler removes
         * the ids it sent.
         */
        private List<String> selectedIds = new ArrayList<>();
        /**
         * Ids toggled off since their last successful remove request. The remove success handler
         * removes the ids it sent.
         */
        private List<String> deselectedIds = new ArrayList<>();
        private LayoutInflater inflater;

        public FavoriteAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setTypes(FavoriteTypes.FavoriteType[] types) {
            this.types = types;
            // The array is sized by getItemCount, which already reads the new types. A later
            // setTypes discards all earlier flags and recomputes them from records.
            checkedStates = new boolean[getItemCount()];
            markChecked(this.types, records);
        }

        public void setRecords(List<SettingsRecord.Record> records) {
            this.records = records;
            markChecked(this.types, this.records);
        }

        public FavoriteVH createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_favorite_content_list, parent, false);
            return new FavoriteVH(itemView, this);
        }

        /**
         * The check state comes from checkedStates and not from the holder, so a recycled holder
         * shows its new row's state. The position is stored for the toggle callback.
         */
        public void bindItem(FavoriteVH holder, int position) {
            holder.bindType(getType(position));
            holder.setSelected(checkedStates[position]);
            holder.setPosition(position);
        }

        @Override public int getItemCount() {
            return types != null ? types.length : 0;
        }

        public FavoriteTypes.FavoriteType getType(int index) {
            return types != null ? types[index] : null;
        }

        /**
         * A row calls this after flipping its own look. Example: row x starts unchecked and is
         * tapped. Its flag becomes true, Record(type, contentTag) is appended to records, and
         * selectedIds gains x. A second tap removes the first record equal to the type, adds x to
         * deselectedIds and takes it out of selectedIds, so x is then pending for removal.
         */
        @Override public void onFavoriteToggled(FavoriteTypes.FavoriteType type, int position, boolean selected) {
            checkedStates[position] = selected;
            if (selected) {
                records.add(new SettingsRecord.Record(type, contentTag));
                selectedIds.add(type.getId());
                deselectedIds.remove(type.getId());
            } else {
                if (records != null && records.size() > 0) {
                    for (SettingsRecord.Record record : records) {
                        if (record.equals(type)) {
                            records.remove(record);
                            // The loop stops right after the removal, so only the first match goes
                            // and iteration does not continue over the changed list.
                            break;
                        }
                    }
                }
                deselectedIds.add(type.getId());
                selectedIds.remove(type.getId());
            }
            // Every toggle enables save, including one that returns a row to its first state.
            enableSaveButton();
        }

        public String[] getSelectedIds() {
            return selectedIds.toArray(new String[selectedIds.size()]);
        }

        public void clearSelectedIds() {
            selectedIds.clear();
        }

        public String[] getDeselectedIds() {
            return deselectedIds.toArray(new String[deselectedIds.size()]);
        }

        public void clearDeselectedIds() {
            deselectedIds.clear();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FavoriteVH) holder, position);
        }

        /**
         * Each flag becomes true when any record's id matches the type's id. The whole pass is
         * skipped if the array, types or records is still null.
         */
        private void markChecked(FavoriteTypes.FavoriteType[] types, List<SettingsRecord.Record> records) {
            if (checkedStates == null || types == null || records == null) {
                return;
            }
            for (int i = 0; i < types.length; i++) {
                checkedStates[i] = isRecorded(types[i], records);
            }
        }

        private boolean isRecorded(FavoriteTypes.FavoriteType type, List<SettingsRecord.Record> records) {
            for (SettingsRecord.Record record : records) {
                // Ids are compared ignoring case, so "ABC" and "abc" count as the same favorite.
                if (record.id.equalsIgnoreCase(type.getId())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Row holder that keeps its own selected flag, which bindItem sets from the adapter's
     * checkedStates. The title view is the tap target and carries the bound type as its tag.
     */
    static class FavoriteVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        interface VHCallback {
            void onFavoriteToggled(FavoriteTypes.FavoriteType type, int position, boolean selected);
        }

        private VHCallback callback;

        private boolean selected;
        private int position;
        private ImageView selectorImage;
        private TextView titleView;

        public FavoriteVH(View itemView, VHCallback callback) {
            super(itemView);
            this.callback = callback;
            selectorImage = (ImageView) itemView.findViewById(R.id.selector_img);
            titleView = (TextView) itemView.findViewById(R.id.title);
            ViewUtil.setOnClick(titleView, this);
        }

        @Override public void onClick(View v) {
            // The flag is flipped before the callback, so the adapter receives the new state. The
            // type is read from the tag that bindType stores on titleView, the view given this
            // listener in the constructor.
            setSelected(!selected);
            if (callback != null) {
                callback.onFavoriteToggled((FavoriteTypes.FavoriteType) v.getTag(), position, selected);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void bindType(FavoriteTypes.FavoriteType type) {
            // A layout without R.id.title leaves titleView null, and then nothing is bound or
            // tagged.
            if (titleView != null) {
                titleView.setTag(type);
                titleView.setText(type.getName());
            }
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            ViewUtil.setViewSelected(selectorImage, this.selected);
            ViewUtil.setViewSelected(titleView, this.selected);
        }
    }

    /**
     * Implemented by the host. It receives the settings record each time the user saves.
     */
    public interface Callback {
        void onSettingsChanged(SettingsRecord newRecord);
    }

}
