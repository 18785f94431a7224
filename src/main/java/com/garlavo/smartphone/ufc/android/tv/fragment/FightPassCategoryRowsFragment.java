/*
 * Builds the leanback rows for one Fight Pass category passed in the "category" argument. A
 * category with subcategories gives one row per subcategory; otherwise the category gets a single
 * row. Every row is added empty and filled later by a RetrieveFeedTask, which fetches that
 * category's feed on the thread pool and adds its programs or subcategories to the row's adapter.
 * Clicking a program opens event details and clicking a subcategory opens series details. The host
 * must be a FightPassActivity, since its header is set to the category name.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.FightPassActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.SeriesDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.base.CustomRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.presenter.CardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.CustomRowHeaderPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.PosterPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.SubCategoryPresenter;

import java.util.ArrayList;

public class FightPassCategoryRowsFragment
        extends CustomRowsFragment {

    private ArrayObjectAdapter rowsAdapter;
    private CategoryModel mCategory;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "category" argument is required; a missing bundle or entry ends in a
        // NullPointerException here or on the next line.
        mCategory = (CategoryModel) getArguments().getSerializable("category");

        ((FightPassActivity)getActivity()).updateHeaderCategory(mCategory.getName());

        // setupRows must run first, because loadRows adds to the rowsAdapter it creates.
        setupRows();
        loadRows(mCategory);
        setOnItemViewClickedListener(getItemViewClicked());

    }

    private void setupRows() {
        ListRowPresenter lrP = new ListRowPresenter();
        lrP.setHeaderPresenter(new CustomRowHeaderPresenter());
        rowsAdapter = new ArrayObjectAdapter(lrP);
    }

    private void loadRows(CategoryModel category) {

        if (category.hasSubcategories()) {

            ArrayList<CategoryModel> categories = category.getSubCategories();

            // When the first subcategory is "organizations" and has children, those children
            // replace the whole list, so the rows show the organizations instead; the first entry
            // is read without a size check.
            if(categories.get(0).getSeoName().equals("organizations")){
                CategoryModel organizationCategory = categories.get(0);
                if(organizationCategory.hasSubcategories()){
                    categories = organizationCategory.getSubCategories();
                }
            }

            for (int i = 0; i < categories.size(); i++) {
                CategoryModel subCat = categories.get(i);
                // Each row gets its own selector mapping CategoryModel items to
                // SubCategoryPresenter and ProgramModel items to CardPresenter, since a row may be
                // filled with either type.
                ClassPresenterSelector csp = new ClassPresenterSelector();
                csp.addClassPresenter(CategoryModel.class, new SubCategoryPresenter());
                csp.addClassPresenter(ProgramModel.class, new CardPresenter());

                ArrayObjectAdapter categoryRowAdapter = new ArrayObjectAdapter(csp);

                HeaderItem menuHeader = new HeaderItem(0, subCat.getName());
                rowsAdapter.add(new ListRow(menuHeader, categoryRowAdapter));

                UICategory uiCategory = new UICategory(categoryRowAdapter, subCat);

                // One task per row on the shared thread pool, so rows load in parallel and may
                // fill in any order.
                new RetrieveFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uiCategory);
            }

        } else {
            ArrayObjectAdapter categoryRowAdapter;
            // A "live-events" category uses poster cards, which the click listener treats as
            // events; any other category uses standard cards.
            if(category.getSeoName().equals("live-events")){
                categoryRowAdapter = new ArrayObjectAdapter(new PosterPresenter());
            }
            else{
                categoryRowAdapter = new ArrayObjectAdapter(new CardPresenter());
            }

            HeaderItem menuHeader = new HeaderItem(0, category.getName());
            rowsAdapter.add(new ListRow(menuHeader, categoryRowAdapter));

            UICategory uiCategory = new UICategory(categoryRowAdapter, category);

            new RetrieveFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uiCategory);
        }

        // The adapter is set once after all rows are added, while their item lists may still be
        // empty.
        setAdapter(rowsAdapter);
    }

    private void updateCategoryRowAdapter(CategoryModel category, ArrayObjectAdapter categoryRowAdapter) {
        // Programs win over subcategories, and a feed with neither leaves the row empty; each item
        // gets a link back to the category before it is added.
        if (category.hasPrograms()) {
            ArrayList<ProgramModel> progs = category.getPrograms();

            for (ProgramModel prog : progs) {
                prog.setCategory(category);
                categoryRowAdapter.add(prog);
            }

        } else if (category.hasSubcategories()) {
            ArrayList<CategoryModel> cats = category.getSubCategories();

            for (CategoryModel subcat : cats) {
                subcat.setParent(category);
                categoryRowAdapter.add(subcat);
            }

        }
    }

    protected OnItemViewClickedListener getItemViewClicked() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {

                if (item instanceof ProgramModel) {
                    ProgramModel program = (ProgramModel) item;

                    // The item's view holder type, not the item, decides isEvent: CardPresenter
                    // gives false and PosterPresenter gives true, so only poster rows open
                    // programs as events.
                    if (itemViewHolder instanceof CardPresenter.ViewHolder) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program", program);
                        intent.putExtra("isEvent",false);
                        startActivity(intent);
                    }
                    else if(itemViewHolder instanceof PosterPresenter.ViewHolder){
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program", program);
                        intent.putExtra("isEvent",true);
                        startActivity(intent);
                    }

                } else if (item instanceof CategoryModel) {
                    CategoryModel category = (CategoryModel) item;

                    // A subcategory item opens series details with the category, which carries the
                    // parent set in updateCategoryRowAdapter.
                    Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                    intent.putExtra("category", category);
                    startActivity(intent);
                }

            }
        };
    }

    public CategoryModel getCategory() {
        return mCategory;
    }

    /**
     * Pairs a row's adapter with its category so a task knows which row to fill.
     */
    class UICategory {
        private ArrayObjectAdapter adapter;
        private CategoryModel category;

        public UICategory(ArrayObjectAdapter adapter, CategoryModel category) {
            this.adapter = adapter;
            this.category = category;
        }

        public ArrayObjectAdapter getAdapter() {
            return this.adapter;
        }

        public CategoryModel getCategory() {
            return this.category;
        }
    }

    /**
     * Retrieving a feed by a category and update the row adapter
     */
    class RetrieveFeedTask extends AsyncTask<UICategory, Void, CategoryModel> {
        private Exception exception;
        private CategoryModel mCategory;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders those two steps.
         */
        private ArrayObjectAdapter mAdapter;

        @Override
        protected CategoryModel doInBackground(UICategory... cat) {

            // Only the first parameter is used; each caller here passes exactly one.
            mCategory = cat[0].getCategory();
            mAdapter = cat[0].getAdapter();

            // The feed URL comes from the configuration key "nl.feed.category" with the category
            // id as "catId".
            String url = ConfigurationManager.NLConfigurations.getUrl(
                    "nl.feed.category",
                    ConfigurationManager.NLConfigurations.NLParams.put(
                            "catId",
                            mCategory.getId()));

            // The feed is parsed into a new CategoryModel built from the requested one; any
            // exception is kept and null is returned, so onPostExecute leaves the row empty.
            CategoryModel catFromFeed = new CategoryModel(mCategory);
            try {
                CommonParser.parse(url, catFromFeed);
            } catch (Exception e) {
                exception = e;
                catFromFeed = null;
            }

            return catFromFeed;

        }

        @Override
        protected void onPostExecute(CategoryModel cat) {
            if (cat != null) {
                updateCategoryRowAdapter(cat, mAdapter);
            }
        }
    }
}
