/*
 * Header row for promo related videos whose title is set once from a localization key at
 * construction, so binding never has to touch it.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;

public class PromoRelatedVideosHeaderHolder extends BaseRecyclerViewHolder {

    public PromoRelatedVideosHeaderHolder(View view) {
        super(view);
        localizeTitle();
    }

    private void localizeTitle() {
        NLTextView titleView = (NLTextView) findView(R.id.promo_videos_header_title);
        titleView.setLocalizationText("nl.p.fightpassgate.add");
    }
}
