/*
 * Binds a fighter row on top of the base fighter holder. The base binding runs first, then the row
 * click and the profile image, and last an optional pfp text that is built on demand.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import android.view.View;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.BaseFighterFragment;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class FightersHolder extends BaseFighterFragment.BaseFighterViewHolder {

    private View fighterView;

    public FightersHolder(View view) {
        super(view);
        this.fighterView = view;
    }

    public void bindFighter(IFighter fighter, View.OnClickListener clickListener, boolean isShowPfp) {
        super.bind(fighter);
        if (clickListener != null) {
            fighterView.setOnClickListener(clickListener);
        }

        loadImage(fighter,"FighterProfile_30");

        if (isShowPfp) {
            // The text comes from a function, so it is rebuilt from the localization template and
            // fighter.getPfp() whenever the view asks for it; when isShowPfp is false, the view's
            // earlier function is left in place.
            pfpView.setLocalizationFunction(() -> {
                String template = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.pfp.number");
                return ViewUtil.formatText(template, fighter.getPfp());
            });
        }
    }

    @Override
    protected View getClickTarget() {
        return itemView;
    }
}
