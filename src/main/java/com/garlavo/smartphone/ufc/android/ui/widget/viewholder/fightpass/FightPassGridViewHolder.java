/*
 * Lays out a list of items as a grid of image tiles by filling LinearLayout columns side by side,
 * with each column stacking its tiles vertically. Each bind clears the columns and inflates one
 * tile per item from the given layout id. Tapping a tile passes that item to the click listener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.BaseFightPassItemFragment;

import java.util.List;

public class FightPassGridViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LinearLayout firstColumn;
    private LinearLayout secondColumn;
    private LinearLayout thirdColumn;
    private LinearLayout fourthColumn;

    public FightPassGridViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        firstColumn = (LinearLayout) itemView.findViewById(R.id.first_column);
        secondColumn = (LinearLayout) itemView.findViewById(R.id.second_column);
        thirdColumn = (LinearLayout) itemView.findViewById(R.id.third_column);
        fourthColumn = (LinearLayout) itemView.findViewById(R.id.fourth_column);
    }

    public void bindItems(List<? extends BaseFightPassItem> list, int viewId, final BaseFightPassItemFragment.OnHolderItemClickedListener clickedListener) {
        // A null or empty list returns before the columns are cleared, so the tiles from the
        // previous bind stay visible.
        if (list == null || list.isEmpty()) {
            return;
        }
        firstColumn.removeAllViews();
        secondColumn.removeAllViews();
        if (thirdColumn != null) {
            thirdColumn.removeAllViews();
        }
        if (fourthColumn != null) {
            fourthColumn.removeAllViews();
        }
        // Items are spread over the columns in turn: 2 columns on phones, 4 otherwise.
        int column = 1;
        for (BaseFightPassItem item : list) {
            switch (column) {
                case 1:
                    firstColumn.addView(createItemView(viewId, item, clickedListener));
                    break;
                case 2:
                    secondColumn.addView(createItemView(viewId, item, clickedListener));
                    break;
                case 3:
                    thirdColumn.addView(createItemView(viewId, item, clickedListener));
                    break;
                case 4:
                    fourthColumn.addView(createItemView(viewId, item, clickedListener));
                    break;
            }
            // For example, five items on a phone go to columns 1, 2, 1, 2, 1. On other devices
            // they go to 1, 2, 3, 4, 1.
            if (column == (DeviceManager.getDefault().isPhone() ? 2 : 4)) {
                column = 1;
            } else {
                column++;
            }
        }
    }

    private View createItemView(int viewId, final BaseFightPassItem item, final BaseFightPassItemFragment.OnHolderItemClickedListener clickedListener) {
        // The tile is inflated without a parent, so the layout_ attributes on its root view are
        // not applied.
        View itemView = LayoutInflater.from(context).inflate(viewId, null);
        NLImageView icon = (NLImageView) itemView.findViewById(R.id.category_image);
        icon.loadImage(item.getImageUrl());
        if (clickedListener != null) {
            itemView.setOnClickListener((v) -> clickedListener.onItemClicked(item));
        }

        return itemView;
    }
}
