/*
 * Shows an onboarding grid of favorite types that the user can toggle, in either a content mode or
 * a fights mode depending on which factory created it. Each factory stores a mode flag and a
 * FavoriteRecord in the arguments. onViewCreated reads the mode, then populateList builds the
 * adapter with the record's types and their initial selections. A tap flips that item's flag in
 * the adapter, updates its checkbox, and reports the type id with its new state to the host
 * activity's Callback, tagged by mode. The host callback is held only between onAttach and
 * onDetach.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FavoriteRecord;
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.BaseFighterTabFragment;

import java.util.List;

public class BoardingPickContentFragment extends BaseFighterTabFragment {

    /**
     * Argument key for the serialized FavoriteRecord; KEY_EXTRA_CONTENT holds the mode, 1 for
     * content and 2 for fights.
     */
    private final static String KEY_EXTRA = "FighterOnBoardingPickFragment.key.extra";
    private final static String KEY_EXTRA_CONTENT = "FighterOnBoardingPickFragment.key.extra.content";

    private Callback callback;

    /**
     * True in content mode; set in onViewCreated and read on each tap to pick the tag type sent to
     * the host.
     */
    private boolean contentMode;

    public BoardingPickContentFragment() {
    }

    public static BoardingPickContentFragment newContentInstance(FavoriteRecord record) {
        BoardingPickContentFragment fragment = new BoardingPickContentFragment();
        final Bundle argument = new Bundle();
        argument.putInt(KEY_EXTRA_CONTENT, 1);
        argument.putSerializable(KEY_EXTRA, record);
        fragment.setArguments(argument);
        return fragment;
    }

    public static BoardingPickContentFragment newFightsInstance(FavoriteRecord record) {
        BoardingPickContentFragment fragment = new BoardingPickContentFragment();
        final Bundle argument = new Bundle();
        argument.putInt(KEY_EXTRA_CONTENT, 2);
        argument.putSerializable(KEY_EXTRA, record);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.onboarding");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(Callback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected String getPageDetail() {
        // Any mode value other than 1 is reported as FIGHTS.
        return getArguments().getInt(KEY_EXTRA_CONTENT) == 1 ? "CONTENT" : "FIGHTS";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentMode = getArguments().getInt(KEY_EXTRA_CONTENT) == 1;
        populateList();
    }

    private void populateList() {
        FavoriteRecord record = (FavoriteRecord) getArguments().getSerializable(KEY_EXTRA);
        // Without a record, the grid gets neither a layout manager nor an adapter.
        if (record != null) {
            // two columns on phones, three otherwise
            int span = 2 + (DeviceManager.getDefault().isPhone() ? 0 : 1);

            // setTypes must run before setSelectedFlags: it resets the flags to all false, and
            // setSelectedFlags only accepts an array whose length matches the types.
            FavoriteAdapter adapter = new FavoriteAdapter(getActivity());
            adapter.setTypes(record.getFavoriteTypes());
            adapter.setSelectedFlags(buildSelectedFlags(record));

            RecyclerView recyclerView = (RecyclerView) findView(R.id.list);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), span));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Marks each favorite type true when any of the user's records has the same id, so the flags
     * line up with the types by index. Example: types with ids p, q, r and records with ids r and
     * z give false, false, true. A null record yields null.
     */
    private static boolean[] buildSelectedFlags(FavoriteRecord record) {
        if (record == null) {
            return null;
        }
        List<FavoriteTypes.FavoriteType> favoriteTypes = record.getFavoriteTypes();
        boolean[] flags = new boolean[favoriteTypes.size()];
        for (int i = 0; i < favoriteTypes.size(); i++) {
            boolean selected = false;
            FavoriteTypes.FavoriteType favoriteType = favoriteTypes.get(i);
            // Scans the records linearly for each type, stopping at the first match.
            for (NLSPUserRecord userRecord : record.getRecords()) {
                if (favoriteType.getId().equals(userRecord.getId())) {
                    selected = true;
                    break;
                }
            }
            flags[i] = selected;
        }
        return flags;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boarding_content;
    }

    public interface Callback {
        void onTagToggled(String type, String value, boolean selected);
    }

    /**
     * Owns the selection state: one flag per type, indexed by adapter position, flipped directly
     * on click and read back whenever a row is bound.
     */
    private class FavoriteAdapter extends RecyclerView.Adapter implements FavoriteVH.OnItemClickListenerInner {

        private List<FavoriteTypes.FavoriteType> types;
        private boolean[] selectedFlags;

        private LayoutInflater inflater;

        @Override
        final public FavoriteVH onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createFavoriteHolder(parent, viewType);
        }

        @Override
        final public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindHolder((FavoriteVH) holder, position);
        }

        public FavoriteAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setTypes(List<FavoriteTypes.FavoriteType> favoriteTypes) {
            this.types = favoriteTypes;
            // Starts as all false, sized from getItemCount, so the array is empty when types is
            // null.
            this.selectedFlags = new boolean[getItemCount()];
        }

        public void setSelectedFlags(boolean[] flags) {
            // A null or wrongly sized array is ignored, and the all-false flags stay.
            if (types != null && flags != null && types.size() == flags.length) {
                this.selectedFlags = flags;
            }
        }

        public FavoriteVH createFavoriteHolder(final ViewGroup parent, final int viewType) {
            View convertView = inflater.inflate(R.layout.item_boarding_favorite_list, parent, false);
            return new FavoriteVH(convertView, this);
        }

        /**
         * The position is stored in the holder so that a later click can index selectedFlags
         * without asking the RecyclerView.
         */
        public void bindHolder(FavoriteVH holder, int position) {
            holder.bindType(getFavoriteType(position));
            holder.setPosition(position);
            holder.setSelected(selectedFlags[position]);
        }

        @Override
        public int getItemCount() {
            return types != null ? types.size() : 0;
        }

        public FavoriteTypes.FavoriteType getFavoriteType(int position) {
            return types != null ? types.get(position) : null;
        }

        @Override
        public void onItemClick(FavoriteVH viewHolder, FavoriteTypes.FavoriteType type, int position) {
            // Flips the stored flag first so that a rebind after scrolling shows the new state,
            // then updates the visible holder.
            boolean selected = !selectedFlags[position];
            selectedFlags[position] = selected;
            viewHolder.setSelected(selected);

            if (callback != null) {
                // The tag type depends on the mode: program-tag-content in content mode,
                // program-tag-fight otherwise.
                callback.onTagToggled(contentMode ? "program-tag-content" : "program-tag-fight", type.getId(), selected);
            }
        }
    }

    /**
     * Row whose bg view is the click target; it keeps the type and position from the last bind and
     * passes them, together with itself, to the listener.
     */
    static class FavoriteVH extends RecyclerView.ViewHolder implements View.OnClickListener{
        interface OnItemClickListenerInner {
            void onItemClick(FavoriteVH viewHolder, FavoriteTypes.FavoriteType type, int position);
        }

        private FavoriteTypes.FavoriteType type;
        private int position;

        private NLImageView image;
        private TextView title;
        private CheckBox selector;
        private View selectorBg;
        private View bg;

        private OnItemClickListenerInner itemClickListener;

        public FavoriteVH(View itemView, OnItemClickListenerInner itemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;

            image = (NLImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            selector = (CheckBox) itemView.findViewById(R.id.selector);
            selectorBg = itemView.findViewById(R.id.selector_bg);
            bg = itemView.findViewById(R.id.bg);
            bg.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(this, type, position);
            }
        }

        public void bindType(FavoriteTypes.FavoriteType type) {
            this.type = type;
            // The image is loaded only when the type has a non-empty image value; the title is
            // always set.
            if (!TextUtils.isEmpty(type.getImg())) {
                image.loadImage(type.getImg());
            }
            title.setText(type.getName());
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSelected(boolean selected) {
            selector.setChecked(selected);
            // The highlight view is shown only for selected rows and otherwise removed from
            // layout.
            selectorBg.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
