/*
 * Drives an expand/collapse row: one click listener covers the whole row, and setExpanded switches
 * the icon's image level and, when present, the explaining text between the hide and show keys.
 * The holder stores no state, so the caller keeps the expanded flag and must call setExpanded
 * after each change.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;

public class FightPassViewHolderShowHideOption  extends RecyclerView.ViewHolder{

    private View rootView ;
    private ImageView showHideIcon;
    private NLTextView explainText;


    public FightPassViewHolderShowHideOption(View containerView) {
        super(containerView);
        this.rootView = containerView;
        this.showHideIcon = (ImageView)rootView.findViewById(R.id.show_all_option);
        this.explainText = (NLTextView) rootView.findViewById(R.id.explain_text);
    }

    public void setClickListener(View.OnClickListener listener){
        this.rootView.setOnClickListener(listener);
    }

    public void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            showHideIcon.setImageLevel(1);
            // The text view may be absent from the layout, unlike the icon, which is used without
            // a check.
            if (explainText != null) {
                explainText.setLocalizationText("nl.p.fightpassliveevents.hideevent");
            }
        } else {
            showHideIcon.setImageLevel(0);
            if (explainText != null) {
                explainText.setLocalizationText("nl.p.fightpassliveevents.showevent");
            }
        }
    }


}
