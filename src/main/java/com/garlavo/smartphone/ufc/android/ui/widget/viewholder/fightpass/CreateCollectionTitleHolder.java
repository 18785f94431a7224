/*
 * Header row for the create-a-collection section. Tapping anywhere on the row runs the given
 * action, and setExpanded sets the toggle icon's drawable level to 1 when expanded and 0 when
 * collapsed.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;

public class CreateCollectionTitleHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private ImageView toggleIcon;
    private NLTextView titleView;

    public CreateCollectionTitleHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        toggleIcon = (ImageView) rootView.findViewById(R.id.show_content_option);
        titleView = (NLTextView) rootView.findViewById(R.id.title);
    }

    /**
     * The title text is set only here, so it stays empty until this is called.
     */
    public void bindCreateAction(View.OnClickListener actionListener) {
        titleView.setLocalizationText("nl.p.fightpasslatest.createyourownfight");
        rootView.setOnClickListener(actionListener);
    }

    public void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            toggleIcon.setImageLevel(1);
        } else {
            toggleIcon.setImageLevel(0);
        }
    }
}
