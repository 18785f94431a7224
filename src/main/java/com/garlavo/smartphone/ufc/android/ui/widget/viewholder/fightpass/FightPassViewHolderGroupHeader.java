/*
 * Fills a group header row in a list: the title comes from a localization key when the item has
 * one, otherwise from its plain header name. A view-all label is then set and either shown or
 * removed, as each bind call asks.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;

public class FightPassViewHolderGroupHeader extends RecyclerView.ViewHolder {

    private NLTextView titleView;
    private NLTextView viewAllOption;

    public FightPassViewHolderGroupHeader(View rootView) {
        super(rootView);
        this.titleView = (NLTextView) rootView.findViewById(R.id.group_title);
        this.viewAllOption = (NLTextView) rootView.findViewById(R.id.view_all_option);
    }

    public void bind(BaseFightPassItem baseBean, boolean isShowViewAll) {

        if(baseBean.getHeaderNameLocalizationKey() != null) {
            titleView.setLocalizationText(baseBean.getHeaderNameLocalizationKey());
        } else {
            titleView.setText(baseBean.getHeaderName());
        }

        viewAllOption.setLocalizationText("nl.p.fightpassfightlibrary.viewall");

        // Both branches set the visibility because a recycled holder keeps the state of its last
        // row; GONE, unlike INVISIBLE, also gives up the label's space.
        if (isShowViewAll) {
            viewAllOption.setVisibility(View.VISIBLE);
        } else {
            viewAllOption.setVisibility(View.GONE);
        }


    }
}
