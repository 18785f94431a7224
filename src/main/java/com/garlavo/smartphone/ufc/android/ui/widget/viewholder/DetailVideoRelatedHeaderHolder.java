package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;

public class DetailVideoRelatedHeaderHolder extends BaseRecyclerViewHolder {

    private final View dividerView;
    private final TextView titleView;

    public DetailVideoRelatedHeaderHolder(View view) {
        super(view);
        titleView = (TextView) findView(R.id.detail_video_master_related_video_title);
        dividerView = findView(R.id.detail_video_master_related_video_divider);
    }

    /**
     * Divider is shown only when showDivider is true. The title is set on every bind, from a
     * localization key.
     */
    public void bind(String title, boolean showDivider) {
        setViewVisible(dividerView, showDivider);
        setLocalizedText(titleView, title);
    }
}
