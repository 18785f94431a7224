/*
 * Runs a tablet rankings screen: the rankings list is placed as a child fragment in the left
 * container, and the right side shows one selected fighter with a follow control and a "view
 * profile" link. Selections arrive through onFighterSelected, the Callback method this class
 * implements, which keeps the fighter, binds the profile panel and passes the fighter to the
 * follow control. The link then forwards the last kept fighter to a Callback provider that is
 * looked up on attach and cleared on detach. The follow control is built in initViews, refreshed
 * on resume and on visibility changes, and released in onDestroyView.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.ui.composite.FollowComposite;

public class FightersRankingsFragmentTablet extends BaseFighterTabFragment implements View.OnClickListener, FightersRankingsFragment.Callback {

    private FighterDetailViewHolder profileHolder;
    private FollowComposite followComposite;
    private IFighter fighter;
    private FightersRankingsFragment.Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The provider is looked up again on every attach and set to null in onDetach, so onClick
        // does nothing while the fragment is detached.
        callback = NLFragments.findProvider(this, FightersRankingsFragment.Callback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fighters");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // followComposite is only assigned in initViews, so this check skips the refresh if no
        // view has been built.
        if (followComposite != null) {
            followComposite.refresh();
        }
    }

    private void initViews() {
        // The holder's constructor hides the profile panel, so the right side stays empty until
        // the first fighter is bound.
        profileHolder = new FighterDetailViewHolder(findView(R.id.profile_root));
        followComposite = new FollowComposite(getActivity(), (CheckBox) findView(R.id.selector), findView(R.id.selector_cover));

        NLTextView viewProfile = (NLTextView) findView(R.id.view_profile);
        viewProfile.setOnClickListener(this);
        viewProfile.setLocalizationText("nl.p.account.viewprofile");

        // replace drops any fragment already in left_container before adding a new rankings list.
        getChildFragmentManager().beginTransaction().replace(R.id.left_container, new FightersRankingsFragment()).commit();

        // Size the cover to the right container once it has been laid out
        final View root = findView(R.id.right_container);
        final View cover = findView(R.id.cover_view);
        // The sizing runs 1000 ms after the views are built so that right_container has been
        // measured; if it has not been laid out by then, getWidth and getHeight return 0 and the
        // cover gets zero size.
        cover.postDelayed(() -> {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = root.getWidth();
            lp.height = root.getHeight();
            cover.setLayoutParams(lp);
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        followComposite.release();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fighters_rankings_tablet;
    }

    @Override
    protected String getTabKey() {
        return "RANKING";
    }

    @Override
    public void onFighterSelected(IFighter fighter) {
        // Kept so that a later click on the profile link can forward this fighter.
        this.fighter = fighter;
        profileHolder.bind(fighter);
        followComposite.setFighter(fighter);
    }

    @Override
    public void onClick(View v) {
        // Before any selection the stored fighter is still null, and that null is what gets
        // forwarded.
        if (callback != null) {
            callback.onFighterSelected(fighter);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (followComposite != null) {
            followComposite.refresh();
        }
    }

    private class FighterDetailViewHolder extends BaseFighterFragment.BaseFighterViewHolder {
        FighterDetailViewHolder(View itemView) {
            super(itemView);
            // Hidden at first; bind makes it visible.
            itemView.setVisibility(View.GONE);
        }

        @Override
        public void bind(IFighter fighter) {
            super.bind(fighter);
            itemView.setVisibility(View.VISIBLE);
            loadImage(fighter, LEFT_70);
        }

        @Override
        protected View getClickTarget() {
            // Returns no click target, unlike the weight-class holder, which returns its whole
            // item view.
            return null;
        }
    }
}
