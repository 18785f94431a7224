/*
 * Shows one fighter's video programs as a grid tab with pull-to-refresh. The fighter's seo name
 * comes from the arguments that newInstance sets. onViewCreated builds the views and the
 * presenter, then asks the presenter to load programs. The presenter answers through the
 * FightersVideoView callbacks, which stop the refresh spinner and switch LoadingViewHelper between
 * its loading, content and no-data states. In the grid, tapping an item passes its program to the
 * detail callback found on attach, and the more button opens the personalization popup for that
 * program.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.app.Activity;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnDetailPageRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersVideoView;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;

import java.util.List;

public class ProfileVideosFragment extends BaseFighterTabFragment implements SwipeRefreshLayout.OnRefreshListener, FightersVideoView {

    /**
     * Argument key under which newInstance stores the seo name that onViewCreated and onRefresh
     * read back.
     */
    private static final String KEY_FIGHTER_SEO_NAME = "ProfileVideosFragment.key.seo.name";

    public static ProfileVideosFragment newInstance(String seoFighterName) {
        ProfileVideosFragment fragment = new ProfileVideosFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FIGHTER_SEO_NAME, seoFighterName);
        fragment.setArguments(args);
        return fragment;
    }

    private LoadingViewHelper loadingHelper;
    private SwipeRefreshLayout swipeRefresh;
    private FighterPresenter presenter;

    private VideosAdapter adapter;
    private OnDetailPageRequestCallback detailCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up on each attach. It may be null, which is why VideosAdapter.onClick checks it
        // before use.
        detailCallback = NLFragments.findProvider(this, OnDetailPageRequestCallback.class);
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so item taps arriving after that open nothing.
        detailCallback = null;
        super.onDetach();
    }

    @Override
    protected String getTabName() {
        return "VIDEOS";
    }

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fighter.profile");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        String seoName = getArguments().getString(KEY_FIGHTER_SEO_NAME);
        // With a null or empty name no load starts, and the loading state shown by setupViews
        // stays up.
        if (!TextUtils.isEmpty(seoName))
            presenter.loadCategoryPrograms(seoName);
    }

    @Override
    public void onDestroyView() {
        // Paired with the presenter made in setupViews. A new view builds a new presenter.
        presenter.destroy();
        super.onDestroyView();
    }

    private void setupViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.common_swipe_refresh_layout);
        swipeRefresh.setDistanceToTriggerSync(50);
        swipeRefresh.setOnRefreshListener(this);
        // The presenter must exist before onViewCreated calls loadCategoryPrograms, and that call
        // comes right after setupViews.
        presenter = new FighterPresenter(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = FightersLayoutManager.createLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new VideosAdapter());

        // The loading state lasts until showFighterVideos, showContent or showError switches it.
        loadingHelper = new LoadingViewHelper(this, swipeRefresh);
        loadingHelper.showLoading();
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        // A pull always reloads, without the empty-name check onViewCreated makes.
        presenter.loadCategoryPrograms(getArguments().getString(KEY_FIGHTER_SEO_NAME));
    }

    @Override
    public void showFighterVideos(List<NLSProgram> videos) {
        swipeRefresh.setRefreshing(false);
        // Null and empty results both show no-data, and the adapter keeps its previous list.
        if (videos == null || videos.size() == 0)
            loadingHelper.showNoData();
        else {
            loadingHelper.showContent();
            if (adapter != null) {
                adapter.setPrograms(videos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showContent() {
        swipeRefresh.setRefreshing(false);
        // Hides the loading state without giving the adapter any data.
        loadingHelper.hideLoading();
    }

    @Override
    public void showError(VolleyError error) {
        swipeRefresh.setRefreshing(false);
        loadingHelper.showNoData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_videos;
    }

    /**
     * The adapter is its own item click listener. Each view's tag holds the program that bind set,
     * so a click can read the program straight from the view.
     */
    private class VideosAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private List<NLSProgram> programs;

        private LayoutInflater inflater;
        private View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag is the program that VideosVH.bind put on the more button.
                DialogUtil.showPersonalizationPopup(getActivity(), v, v.getTag(), null, false);
            }
        };

        /**
         * Keeps the caller's list reference. This is also the only place the inflater is created,
         * but getItemCount is 0 until then, so createHolder never runs without an inflater.
         */
        public void setPrograms(List<NLSProgram> programs) {
            this.programs = programs;
            inflater = LayoutInflater.from(getActivity());
        }

        public VideosVH createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_fighter_profile_videos, parent, false);
            return new VideosVH(view, this, moreClickListener);
        }

        public void bindHolder(VideosVH holder, int position) {
            holder.bind(getProgram(position));
        }

        @Override
        public int getItemCount() {
            return programs != null ? programs.size() : 0;
        }

        public NLSProgram getProgram(int position) {
            // With no list this returns null, and bind then only sets null tags.
            return programs != null ? programs.get(position) : null;
        }

        @Override
        public void onClick(View v) {
            if (detailCallback != null)
                detailCallback.onProgramDetailRequested((NLSProgram) v.getTag());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VideosVH) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    private class VideosVH extends RecyclerView.ViewHolder {

        private NLImageView thumbnail;
        private TextView titleView;
        private TextView descriptionView;
        private View moreButton;

        public VideosVH(View itemView, View.OnClickListener itemClickListener, View.OnClickListener moreButtonClickListener) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener);
            thumbnail = (NLImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            moreButton = itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(moreButtonClickListener);
        }

        public void bind(NLSProgram program) {
            // Tags are set before the null check, so a recycled view never keeps an earlier
            // program.
            itemView.setTag(program);
            moreButton.setTag(program);
            if (program != null) {
                // The thumbnail loads only when the program has a non-empty id.
                if (!TextUtils.isEmpty(program.getId()))
                    thumbnail.loadImage(NLImageManager.getProgramImageUrl(program));
                titleView.setText(program.getProgramCode());
                // An empty program code hides the title row instead of leaving a blank line.
                titleView.setVisibility(TextUtils.isEmpty(program.getProgramCode()) ? View.GONE : View.VISIBLE);
                descriptionView.setText(program.getName());
            }
        }
    }
}
