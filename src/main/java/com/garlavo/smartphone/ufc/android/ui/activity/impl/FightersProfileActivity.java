/*
 * Shows one fighter's profile: a header card, a follow checkbox and tabs for stats and videos.
 * start passes the fighter, and onActivityCreate builds the header and loading helpers. It then
 * asks FighterPresenter for the detail by link name or, when the link name is not valid, first for
 * the link by first and last name. The presenter answers through detailView, which turns a found
 * link into a detail request and a detail into the filled screen, or shows error or empty states
 * in both the header and the main area. The activity stays registered with FavoriteManager from
 * create to destroy so the follow control can refresh.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseCollapsingActivity;
import com.garlavo.smartphone.ufc.android.ui.composite.FollowComposite;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.BaseFighterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.ProfileStatsFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.ProfileStatsFragmentTablet;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.ProfileVideosFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FighterLinkView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersDetailView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;

import java.util.List;

public class FightersProfileActivity extends UFCBaseCollapsingActivity implements FavoriteManager.Callback {

    public static void start(Context context, IFighter doc) {
        Intent intent = new Intent(context, FightersProfileActivity.class);
        intent.putExtra(KEY_EXTRA_DOC, doc);
        // True only when the passed fighter is a FighterLimited.
        intent.putExtra(KEY_EXTRA_NEED_REFRESH, doc instanceof FighterLimited);
        context.startActivity(intent);
    }

    private static final String KEY_EXTRA_DOC = "FightersProfileActivity.key.extra.doc";
    private static final String KEY_EXTRA_NEED_REFRESH = "FightersProfileActivity.key.extra.need_refresh";

    /**
     * Created in onActivityCreate and destroyed in onActivityDestroy.
     */
    private FighterPresenter presenter;

    private LoadingViewHelper loadingHelper;

    /**
     * Stays null until a fighter detail is shown, which is why the favourites callback and
     * onActivityDestroy check it first.
     */
    private FollowComposite followComposite;

    private HeaderComposite headerComposite;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        FavoriteManager.getInstance().registerCallback(this);
        // detailView is a field initializer, so it is already set when the presenter is built
        // here.
        presenter = new FighterPresenter(detailView);
        IFighter doc = (IFighter) getIntent().getSerializableExtra(KEY_EXTRA_DOC);
        // setupHeader must run before loadFighter, because showLoading and showError use
        // headerComposite and loadingHelper, which setupHeader creates.
        setupHeader(doc);
        loadFighter(doc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fighters_profile;
    }

    private void loadFighter(IFighter doc) {
        // With no fighter in the intent nothing is requested, and both the header and the main
        // area show the error state.
        if(doc == null) {
            showError();
            return;
        }

        showLoading();

        // A valid link name goes straight to the detail request. Otherwise the presenter first
        // resolves the link by name and reports it through showLink, which then requests the
        // detail.
        if (doc.isLinkNameValid()) {
            presenter.loadFighterDetail(doc.getLinkName());
        } else {
            presenter.loadFighterLink(doc.getFirstName(), doc.getLastName());
        }
    }

    @Override
    public void onActivityDestroy() {
        // Pairs with the registration in onActivityCreate.
        FavoriteManager.getInstance().unregisterCallback(this);
        if (followComposite != null) {
            followComposite.release();
        }
        presenter.destroy();
        super.onActivityDestroy();
    }

    private void setupHeader(IFighter fighter) {
        if(getSupportActionBar() != null){
            // The first title comes from the intent's fighter, and showDetail replaces it with one
            // from the loaded detail.
            getSupportActionBar().setTitle(IFighter.IFighterHelper.getFollowId(fighter));
        }

        // Switches profile_main_root between loading, error, empty and its profile_main_content
        // view. HeaderComposite keeps a separate helper for the header area.
        loadingHelper = new LoadingViewHelper((ViewGroup) findViewById(R.id.profile_main_root), R.id.profile_main_content);

        headerComposite = new HeaderComposite();
    }
    @Override
    public void onFavoriteIdsChanged(List<String> list) {
        if (followComposite != null) {
            followComposite.refresh();
        }
    }

    private void showLoading() {
        headerComposite.showLoading();
        loadingHelper.showLoading();
    }

    private void showError() {
        headerComposite.showError();
        loadingHelper.showError();
    }

    private void showEmpty() {
        headerComposite.showEmpty();
        loadingHelper.showEmpty();
    }

    /**
     * Fills the screen once a detail arrives. On phones the pager gets a stats tab and a videos
     * tab. On other devices it gets only the videos tab, because HeaderComposite.bind puts
     * ProfileStatsFragmentTablet into header_container instead.
     */
    private void showDetail(FighterDetail detail) {
        loadingHelper.showContent();
        headerComposite.bind(detail);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(IFighter.IFighterHelper.getFollowId(detail));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.profile_viewpager);
        // Keeps one page on each side of the current one alive, which covers both tabs at most.
        viewPager.setOffscreenPageLimit(1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.profile_tabs);

        DefaultFragmentPagerAdapter adapter = new DefaultFragmentPagerAdapter<>(getSupportFragmentManager());
        if(DeviceManager.getDefault().isPhone()) {
            adapter.addFragment(ProfileStatsFragment.newInstance(detail), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.stats"));
        }
        adapter.addFragment(ProfileVideosFragment.newInstance(detail.getSeoName()), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.videos"));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Built only here, once the detail is known, from the checkbox and its cover view.
        followComposite = new FollowComposite(this, detail, (CheckBox) findViewById(R.id.selector), findViewById(R.id.selector_cover));
    }

    /**
     * One object serves both presenter callbacks, link lookup and detail loading, through
     * FighterProfileListener.
     */
    private final FightersDetailView detailView = new FighterProfileListener() {
        @Override
        public void showLink(String linkName) {
            presenter.loadFighterDetail(linkName);
        }

        @Override
        public void showFighterDetail(FighterDetail doc) {
            // A null detail counts as an error. The empty state comes only through showContent.
            if (doc == null) {
                // Qualified because the listener declares its own showError method, which hides
                // the activity's showError from an unqualified call.
                FightersProfileActivity.this.showError();
            } else {
                showDetail(doc);
            }
        }

        @Override
        public void showContent() {
            showEmpty();
        }

        @Override
        public void showError(VolleyError error) {
            FightersProfileActivity.this.showError();
        }
    };

    /**
     * Joins the two view interfaces so detailView can be passed as either one.
     */
    private interface FighterProfileListener extends FighterLinkView, FightersDetailView {

    }

    /**
     * Drives the header area under profile_root, with its own loading helper for profile_content
     * and a view holder for the fighter card.
     */
    private class HeaderComposite {

        private ProfileVH profileVh;

        private LoadingViewHelper loadingHelper;

        public HeaderComposite() {
            ViewGroup profileContainer = (ViewGroup) findViewById(R.id.profile_root);
            profileVh = new ProfileVH(profileContainer);
            loadingHelper = new LoadingViewHelper(profileContainer, R.id.profile_content);
        }

        public void bind(FighterDetail detail) {
            // Returns early if the activity was destroyed before the detail arrived, so no
            // fragment transaction or view binding runs after that.
            if(isActivityDestroyed()) {
                return;
            }
            loadingHelper.showContent();
            if(!DeviceManager.getDefault().isPhone()){
                getSupportFragmentManager().beginTransaction().replace(R.id.header_container, ProfileStatsFragmentTablet.newInstance(detail)).commit();
            }
            if(profileVh != null) {
                profileVh.bind(detail);
            }
        }

        public void showLoading() {
            loadingHelper.showLoading();
        }

        public void showError() {
            loadingHelper.showError();
        }

        public void showEmpty() {
            loadingHelper.showEmpty();
        }
    }

    /**
     * Header card holder that reuses the list holder's binding and then loads the fighter image.
     */
    private class ProfileVH extends BaseFighterFragment.BaseFighterViewHolder {
        public ProfileVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(IFighter doc) {
            super.bind(doc);
            // Passes LEFT_30 on phones and LEFT_70 on other devices to loadImage.
            loadImage(doc, DeviceManager.getDefault().isPhone()? LEFT_30 : LEFT_70);
        }
    }

}
