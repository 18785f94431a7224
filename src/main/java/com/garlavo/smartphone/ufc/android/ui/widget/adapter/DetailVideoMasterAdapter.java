/*
 * Shows a video detail page as one mixed list: position 0 is the main program, String entries are
 * related-section headers, and other entries are related NLSPrograms. getItemViewType maps each
 * position to type 10, 20 or 30, createItemViewHolder inflates the matching holder, and
 * bindItemViewHolder casts the item by holder class. The inherited inflater and context come from
 * BaseRecyclerAdapter, and selectedId controls the main item's access-watching state.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailMasterVideoHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailVideoMainItemHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailVideoRelatedHeaderHolder;

import java.util.ArrayList;
import java.util.List;

public class DetailVideoMasterAdapter extends BaseRecyclerAdapter {

    /**
     * Initialized here and only refilled in place, so it is never null.
     */
    private List<Object> items = new ArrayList<>();

    private String selectedId;

    private RelatedVideoListener videoListener;

    private OnAccessBtnClickListener accessBtnClickListener;

    public DetailVideoMasterAdapter(Context context, RelatedVideoListener listener, OnAccessBtnClickListener accessBtnListener) {
        super(context);
        this.videoListener = listener;
        this.accessBtnClickListener = accessBtnListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * A null list is ignored; otherwise the contents are copied in.
     */
    public void setItems(List<Object> items) {
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        if (!TextUtils.equals(this.selectedId, id)) {
            this.selectedId = id;
        }
        // Notifies even when the id is unchanged, so each call rebinds every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        Object item = items.get(position);

        // Position 0 is the main type whatever it holds, so items.get(0) must be an NLSProgram or
        // null for the cast in binding. For example, [program, "Related", v1, v2] maps to 10, 20,
        // 30, 30.
        if (position == 0) {
            return 10;
        }

        if (item instanceof String) {
            return 20;
        }

        return 30;
    }

    @NonNull
    public BaseRecyclerViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (10 == viewType) {
            return new DetailVideoMainItemHolder(inflater.inflate(R.layout.item_detail_video_main_item, parent, false));
        }

        if (20 == viewType) {
            return new DetailVideoRelatedHeaderHolder(inflater.inflate(R.layout.item_detail_video_related_header, parent, false));
        }
        return new DetailMasterVideoHolder(inflater.inflate(R.layout.item_detail_video_related, parent, false), this.videoListener, context);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof DetailVideoMainItemHolder) {
            DetailVideoMainItemHolder mainHolder = (DetailVideoMainItemHolder) holder;
            NLSProgram program = (NLSProgram) items.get(position);

            // A null program compares with a null id, so the access button shows watching when no
            // id is selected.
            mainHolder.setAccessWatching(TextUtils.equals(this.selectedId, program == null ? null : program.getId()));
            mainHolder.bind((NLSProgram) items.get(position));
            mainHolder.setAccessListener(accessBtnClickListener);

        }

        // A header is flagged true only at position 1, directly after the main item.
        if (holder instanceof DetailVideoRelatedHeaderHolder) {
            ((DetailVideoRelatedHeaderHolder) holder).bind((String) items.get(position), position == 1);
        } else if (holder instanceof DetailMasterVideoHolder) {
            ((DetailMasterVideoHolder) holder).bind((NLSProgram) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
