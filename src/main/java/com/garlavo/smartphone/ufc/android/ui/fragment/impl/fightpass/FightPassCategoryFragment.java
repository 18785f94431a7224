/*
 * Shows one category's rows in a list. onActivityCreated builds a category presenter and asks it
 * to load by the seo name and sub-category flag from the arguments, while a loading overlay covers
 * the list. The presenter answers through the FightPassCategoryView methods. Each success, and
 * each failure that arrives with rows already loaded, goes through bindItems, which shows either
 * the empty state or a fresh adapter over the presenter's items. Row clicks come back to
 * onItemClicked, which sends programs to the attached host's callback and categories to a new
 * category activity.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassCategoryPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightPassCategoryActivity;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassCategoryView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseFightPassAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.TabletHeaderHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassViewHolderGroupHeader;

/**
 * The programs and subcategories of one category (by seo name), as the category presenter lists
 * them: title and header rows, program rows and category rows. A program opens through the host's
 * callback, a category opens its own category page.
 */
public class FightPassCategoryFragment extends BaseFightPassItemFragment implements FightPassCategoryView {

    /**
     * Argument keys read back by getTitle and onActivityCreated; newInstance is the one place that
     * writes them.
     */
    private static final String KEY_SEO_NAME = "com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME";
    private static final String KEY_TITLE = "com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE";
    private static final String KEY_SUB_CATEGORY = "com.garlavo.intent.extra.EXTRA_KEY_SUB_CATEGORY";

    private FightPassCategoryPresenter presenter;
    private RecyclerView contentView;
    private LoadingViewHelper loadingHelper;
    private FightPassMasterFragment.FragmentCallback callback;

    /**
     * Use this factory rather than the constructor: onActivityCreated reads the arguments without
     * a null check, so a fragment created without them fails there.
     */
    public static FightPassCategoryFragment newInstance(String seoName, String title, boolean isSubCategory) {
        FightPassCategoryFragment fragment = new FightPassCategoryFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SEO_NAME, seoName);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SUB_CATEGORY, isSubCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fightpass_item_common;
    }

    @Override
    protected String getTitle() {
        // Unlike onActivityCreated, this tolerates missing arguments and gives a null title.
        return getArguments() == null ? null : getArguments().getString(KEY_TITLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resolved once per attach; onDetach clears it, so a program clicked while detached opens
        // nothing.
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new FightPassCategoryPresenter(this);
        // getView is non-null here because onActivityCreated runs after the fragment's view has
        // been created.
        contentView = (RecyclerView) getView().findViewById(R.id.main_content);
        contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingHelper = new LoadingViewHelper(this, R.id.main_content);
        // The overlay stays until the presenter reports back through one of the show methods
        // below.
        loadingHelper.showLoading();
        Bundle args = getArguments();
        presenter.loadCategory(args.getString(KEY_SEO_NAME), args.getBoolean(KEY_SUB_CATEGORY));
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // The presenter was built with this fragment as its view, so it is stopped together
            // with the view.
            presenter.destroy();
            presenter = null;
        }
        super.onDestroyView();
    }

    private void bindItems() {
        // bindItems reads presenter.getItems(), not the response passed to showCategory, so every
        // caller shows the same list; an empty list shows the empty state instead of an adapter
        // with no rows.
        if (presenter.getItems().isEmpty()) {
            loadingHelper.showEmpty();
            return;
        }
        loadingHelper.showContent();
        // A new adapter is set on each call, so the rows are rebuilt in full from the presenter's
        // current items.
        contentView.setAdapter(new CategoryAdapter(presenter, getActivity()));
    }

    @Override
    public void showCategory(NLSCategoryProgramsResponse data) {
        bindItems();
    }

    @Override
    public void showCategoryEmpty() {
        loadingHelper.showEmpty();
    }

    @Override
    public void showContent() {
        bindItems();
    }

    @Override
    public void showError(VolleyError error) {
        // A failure only replaces the screen when nothing is loaded; with rows already present,
        // they are shown and the error is dropped.
        if (presenter.getItems().isEmpty()) {
            loadingHelper.showError(error);
        } else {
            bindItems();
        }
    }

    private void onItemClicked(BaseFightPassItem item) {
        // The row wraps the service bean it came from; the bean's runtime type picks the action,
        // and a wrapped object of any other type does nothing.
        Object original = item.getOriginalItem();
        if (original instanceof NLSProgram) {
            if (callback != null) {
                callback.onProgramClicked((NLSProgram) original);
            }
        } else if (original instanceof NLSCategory) {
            // Categories bypass the host callback and open a new category activity from this
            // fragment's activity.
            FightPassCategoryActivity.startWithCategory(getActivity(), (NLSCategory) original);
        }
    }

    /** Types 1 (program) and 4 (category) are item rows; 2 and 6 are header and title rows (a title row shows its title). */
    private class CategoryAdapter extends BaseFightPassAdapter {

        CategoryAdapter(IBaseFightPassPresenter presenter, Context context) {
            super(presenter, context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both header kinds inflate the same layout and differ only in holder class; every
            // view type other than 6 and 2 gets the program row holder.
            if (viewType == 6) {
                return new TabletHeaderHolder(inflater.inflate(R.layout.item_fight_pass_group_title_view, parent, false));
            }
            if (viewType == 2) {
                return new FightPassViewHolderGroupHeader(inflater.inflate(R.layout.item_fight_pass_group_title_view, parent, false));
            }
            return new FightPassCommonHolder(inflater.inflate(R.layout.item_fight_pass_program_view, parent, false), context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final BaseFightPassItem item = items.get(position);
            // Binding dispatches on the holder class, not the view type, so a new view type must
            // map to one of these three holders.
            if (holder instanceof TabletHeaderHolder) {
                ((TabletHeaderHolder) holder).setTitle(item.getTitle());
            } else if (holder instanceof FightPassViewHolderGroupHeader) {
                ((FightPassViewHolderGroupHeader) holder).bind(item, false);
            } else {
                ((FightPassCommonHolder) holder).bindItem(item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures this row's item, so the click reports the item bound at this
                        // position.
                        onItemClicked(item);
                    }
                });
            }
        }
    }
}
