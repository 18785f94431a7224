/*
 * Shows one of three personal program lists (queue, favorites or view history), chosen by an
 * integer page type passed in the arguments, in a paging recycler list. A presenter does the
 * loading and reports back through showPersonalization, showContent or showError, which choose
 * between the list, an empty message and a sign-in prompt. Paging shares the page and
 * isLoadingMore fields between onPagingRequested and those callbacks: the page is raised before a
 * request and lowered again when a load-more brings nothing. Playing an item sets needsRefresh, so
 * the next onResume reloads from page one after a three-second delay.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassPersonalizationItem;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassPersonalizationPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassPersonalizationView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;

import java.util.List;
import java.util.TimeZone;

public class FightPassPersonalizationFragment extends BaseFightPassTabFragment implements FightPassPersonalizationView,
        LoadingLayout.OnRetryListener, PagingLayout.OnPagingRequestedListener
{

    /**
     * Set in onAttach and cleared in onDetach; the item click handler checks it for null before
     * playing.
     */
    private FightPassMasterFragment.FragmentCallback callback;
    private PagingRecyclerView recyclerView;
    private LoadingViewHelper loadingHelper;
    /**
     * 1 is the queue, 2 favorites, 3 view history; any other value makes loadData request nothing.
     */
    private int pageType;
    private FightPassPersonalizationPresenter presenter;
    /**
     * True from onPagingRequested until the next presenter callback; it decides whether results
     * are appended or replace the list, and whether an empty or failed result rolls the page back.
     */
    private boolean isLoadingMore;
    /**
     * One-based; raised before a load-more request and lowered when that request yields nothing.
     */
    private int page = 1;
    private final int pageSize = 15;
    private ProgramListAdapter adapter;
    private Handler handler;
    /**
     * Set when a program is played from the list, so the list is reloaded when the user comes
     * back.
     */
    private boolean needsRefresh;
    /**
     * Resets all paging state so the reload replaces the list from the first page instead of
     * appending.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            isLoadingMore = false;
            page = 1;
            needsRefresh = false;
            loadData();
        }
    };

    /**
     * If a message (not the spinner) is showing while logged out, the sign-in prompt is rebuilt so
     * it picks up the updated localized texts.
     */
    private SimpleNLTextViewListener textListener = new SimpleNLTextViewListener() {

        @Override
        public void onTextsUpdated() {
            if (!loadingHelper.isLoadingShown() && loadingHelper.isMessageShown()
                    && !APIManager.getDefault().isLoggedIn()) {
                showLoginPrompt();
            }
        }
    };

    public static FightPassPersonalizationFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        // Same key that getTabName and onViewCreated read back.
        args.putInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", pageType);
        FightPassPersonalizationFragment fragment = new FightPassPersonalizationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // The spinner is shown at once, so the old list stays hidden during the three-second
            // wait before refreshTask runs.
            loadingHelper.showLoading();
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(refreshTask, 3000);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener and drops the presenter and any pending refresh; with presenter
        // null, a later loadData only shows the spinner and returns.
        NLTextManager.getDefault().removeListener(textListener);
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
        // Reset so a recreated view starts paging again from page 1.
        isLoadingMore = false;
        page = 1;
        super.onDestroyView();
    }

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fightpass");
    }

    @Override
    protected String getTabName() {
        // Returns null for any page type other than 1 to 3.
        switch (getArguments().getInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE")) {
            case 1:
                return "MY_QUEUE";
            case 2:
                return "FAVORITES";
            case 3:
                return "VIEW_HISTORY";
            default:
                break;
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageType = getArguments().getInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE");
        initViews(view);
        NLTextManager.getDefault().addListener(textListener);
    }

    /**
     * A time zone change reloads from page 1, replacing the current list.
     */
    @Override
    public void onTimeZoneChanged() {
        super.onTimeZoneChanged();
        isLoadingMore = false;
        page = 1;
        loadData();
    }

    private void initViews(View view) {
        presenter = new FightPassPersonalizationPresenter(this);
        view.setBackgroundColor(getResources().getColor(R.color.color_fight_pass_bg_secondary));
        // Switches the content_list area between spinner, content and message views.
        loadingHelper = new LoadingViewHelper(this, R.id.content_list);
        recyclerView = (PagingRecyclerView) view.findViewById(R.id.content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Footer shown at the list bottom while the next page is loading.
        recyclerView.setIndicator(R.layout.comp_refresh_layout_footer);
        recyclerView.setPagingEnabled(true);
        recyclerView.setOnPagingRequestedListener(this);
    }

    private void loadData() {
        //if not load more, show loading, otherwise adding item in bottom.
        if (!isLoadingMore) {
            loadingHelper.showLoading();
        }
        if(null == presenter)
        {
            return;
        }
        switch (pageType) {
            case 1:
                // The queue is requested without page or size.
                presenter.loadMyQueue();
                break;
            case 2:
                presenter.loadFavorites(page, pageSize);
                break;
            case 3:
                presenter.loadViewHistory(page, pageSize);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the current page with the presenter's page count, e.g. page 2 of 3 gives true and
     * page 3 of 3 gives false.
     */
    private boolean hasMorePages() {
        return page < presenter.getPageCount();
    }

    @Override
    public void showPersonalization(List<FightPassPersonalizationItem> items) {
        // Null or empty results go through showError(null), so a failed load-more still lowers the
        // page.
        if (items != null && !items.isEmpty()) {
            loadingHelper.showContent();
            if (isLoadingMore) {
                recyclerView.setLoading(false);
            }
            // Appends only when paging and an adapter exists; otherwise a new adapter replaces the
            // whole list.
            if (isLoadingMore && adapter != null) {
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ProgramListAdapter(items);
                recyclerView.setAdapter(adapter);
            }
            isLoadingMore = false;
            // Evaluated after isLoadingMore is cleared, using the page count the presenter now
            // reports.
            recyclerView.setMore(hasMorePages());
        } else {
            showError(null);
        }
    }

    @Override
    public void showContent() {
        recyclerView.setLoading(false);
        // A load-more that brought nothing gives its page back, e.g. page 3 returns to 2, so the
        // next paging request asks for page 3 again.
        if (isLoadingMore) {
            page--;
        }
        recyclerView.setMore(hasMorePages());
        // A failed load-more keeps the rows already shown; only a first-page result falls through
        // to the sign-in prompt or the empty view.
        if (isLoadingMore) {
            isLoadingMore = false;
            return;
        }
        if(!APIManager.getDefault().isLoggedIn())
        {
            showLoginPrompt();
        }
        else
        {
            loadingHelper.showEmpty();
        }
    }

    @Override
    public void showError(VolleyError error) {
        recyclerView.setLoading(false);
        if (isLoadingMore) {
            page--;
        }
        recyclerView.setMore(hasMorePages());
        if (isLoadingMore) {
            isLoadingMore = false;
            return;
        }
        // Same flow as showContent, but when logged in it shows the page type's icon and empty
        // message instead of the plain empty view.
        if(!APIManager.getDefault().isLoggedIn())
        {
            showLoginPrompt();
        }
        else
        {
            loadingHelper.showEmptyMessage(getEmptyIcon(), "nl.message.personalization.nodatatitle", getEmptyMessageKey());
        }
    }

    private void showLoginPrompt() {
        String loginString = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.login");
        SpannableString loginSpan = new SpannableString(loginString);
        // Underlines the whole login label; this fragment is passed as the retry listener, so
        // tapping it runs onRetry and asks the callback to show login.
        loginSpan.setSpan(new UnderlineSpan(), 0, loginString.length(), 0);
        loadingHelper.showMessageWithRetry(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.signin.to.access"), loginSpan, this);
    }

    private String getEmptyMessageKey() {
        switch (pageType) {
            case 1:
                return "nl.message.myqueue.nodatatitle";
            case 2:
                return "nl.message.myfavorite.nodatatitle";
            case 3:
                return "nl.message.viewhistory.nodatatitle";
            default:
                break;
        }
        // Fallback for page types outside 1 to 3.
        return "nl.message.nodatamessage";
    }

    private Drawable getEmptyIcon() {
        switch (pageType) {
            case 1:
                return getResources().getDrawable(R.drawable.icon_queue);
            case 2:
                return getResources().getDrawable(R.drawable.icon_favorite);
            case 3:
                return getResources().getDrawable(R.drawable.icon_history);
            default:
                break;
        }
        // No icon for page types outside 1 to 3.
        return null;
    }

    @Override
    public void onRetry() {
        callback.showLogin();
    }

    @Override
    public void onPagingRequested() {
        // The page is raised before loadData so the request asks for the next page, and
        // isLoadingMore keeps the rows on screen.
        recyclerView.setLoading(true);
        isLoadingMore = true;
        page++;
        loadData();
    }

    @Override
    public void onDateUpdated(DateManager sender, TimeZone oldTimeZone, TimeZone newTimeZone) {
        // reload data if the time zone has been change.
        isLoadingMore = false;
        // Starting again at page 1 makes the results replace the list rather than append.
        page = 1;
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightpass_view_all;
    }

    /**
     * Keeps a reference to the list it was given; addItems and row removal change that same list.
     */
    private class ProgramListAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private List<FightPassPersonalizationItem> items;

        ProgramListAdapter(List<FightPassPersonalizationItem> items) {
            this.items = items;
            inflater = getActivity().getLayoutInflater();
        }

        void addItems(List<FightPassPersonalizationItem> items) {
            // Appending is ignored when no list was given.
            if (this.items == null) {
                return;
            }
            this.items.addAll(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_fight_pass_personalization, parent, false);
            return new PersonalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            // The row's item and its program are captured by both lambdas below.
            final FightPassPersonalizationItem item = items.get(position);
            final NLSProgram program = item.getNLSProgram();
            // Removes a row only when the chosen menu action matches this tab, e.g. removing from
            // favorites while on the queue tab leaves the row in place. Removing the last row
            // shows the empty message in place of the list.
            PersonalizationManager.OnPopupWindowItemRemoveCallback removeCallback = menu -> {
                if ((pageType == 1 && menu == R.id.action_remove_from_watch)
                        || (pageType == 2 && menu == R.id.action_remove_from_fav)
                        || (pageType == 3 && menu == R.id.action_remove_from_history)) {
                    items.remove(item);
                    adapter.notifyDataSetChanged();
                    if (items.isEmpty()) {
                        loadingHelper.showEmptyMessage(getEmptyIcon(), "nl.message.personalization.nodatatitle", getEmptyMessageKey());
                    }
                }
            };
            ((PersonalViewHolder) holder).bindItemWithMenu(item, v -> {
                if (callback != null) {
                    needsRefresh = true;
                    callback.playProgram(program, PlayListManager.PlayListType.FAVORITE_QUEUE);
                }
            }, item.getNLSProgram(), removeCallback, pageType == 3);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Adds the program description to the common fight-pass row binding.
     */
    private class PersonalViewHolder extends FightPassCommonHolder {

        private TextView descriptionView;

        PersonalViewHolder(View itemView) {
            super(itemView, getActivity());
            descriptionView = (TextView) itemView.findViewById(R.id.program_description);
        }

        @Override
        public void bindItemWithMenu(BaseFightPassItem fightPassItem, View.OnClickListener clickListener, Object data,
                                     PersonalizationManager.OnPopupWindowItemRemoveCallback removeCallback,
                                     boolean isVideo) {
            super.bindItemWithMenu(fightPassItem, clickListener, data, removeCallback, isVideo);
            // The description is set only when the data is an NLSProgram; otherwise the view keeps
            // whatever text it already had.
            if (descriptionView != null && data instanceof NLSProgram) {
                descriptionView.setText(((NLSProgram) data).getDescription());
            }
        }
    }
}
