/*
 * Shows the fighter tags of one weight class in a passive view. They come either from a list
 * handed in through setTags or from a request for the current weight-class tag. Changing the tag
 * clears the list and loads again. destroy drops the view, after which loads and late callbacks do
 * nothing.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.assist.ContentEmptyError;
import com.garlavo.common.volley.toolbox.NLStringRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightPassFilterListTagView;

import java.net.URLEncoder;
import java.util.List;

public class FiltersWeightClassListTagPresenter extends BasePresenter {

    private FightPassFilterListTagView view;
    private FilterTag filterTag;
    private List<FilterTag> tags;

    public FiltersWeightClassListTagPresenter(final FightPassFilterListTagView view, final FilterTag filterTag) {
        this.view = view;
        this.filterTag = filterTag;
    }

    /** Tags already loaded for this weight class; loadTags shows them without a request. */
    public void setTags(final List<FilterTag> tags) {
        this.tags = tags;
    }

    /**
     * Clearing the list first forces loadTags to request the fighters of the new class instead of
     * showing the old ones.
     */
    public void setFilterTag(final FilterTag filterTag) {
        this.filterTag = filterTag;
        tags = null;
        loadTags();
    }

    public void loadTags() {
        // Without a tag there is nothing to query, and without a view nothing to show, so the call
        // does nothing.
        if (filterTag == null || view == null) {
            return;
        }
        // An empty list counts as not loaded and leads to a request; fetched tags are shown but
        // not stored, so the next call requests them again.
        if (tags != null && !tags.isEmpty()) {
            view.showFilterTags(tags);
        } else {
            final BaseRequestListener<String> listener = new BaseRequestListener<String>() {
                @Override
                public void onNLRequestStart(final String id) {
                    if (view == null) {
                        return;
                    }
                    view.showContent();
                }

                @Override
                public void onNLErrorResponse(final VolleyError error) {
                    if (view == null) {
                        return;
                    }
                    view.showError(error);
                }

                @Override
                public void onNLResponse(final String tags) {
                    if (view == null) {
                        return;
                    }
                    List<FilterTag> filterTags = null;
                    if (!TextUtils.isEmpty(tags)) {
                        filterTags = OrgFilters.createWeightClassFightersFilters(tags);
                    }
                    if (filterTags != null) {
                        view.showFilterTags(filterTags);
                    } else {
                        // An empty body or a null parse result is reported as a ContentEmptyError
                        // through the same error path as a failed request.
                        onNLErrorResponse(new ContentEmptyError());
                    }
                }
            };
            // The weight-class tag is URL-encoded and passed as the weightClass parameter of the
            // filterGetFigtersByWeighClass path, which is appended to the feed's base URL.
            final String url = ConfigurationManager.NLConfigurations.getBaseUrl("nl.feed.solr.program")
                    + ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.program",
                    "filterGetFigtersByWeighClass",
                    ConfigurationManager.NLConfigurations.NLParams.put("weightClass",
                            URLEncoder.encode(filterTag.getTag())));
            executeRequest(new NLStringRequest(url, listener, listener));
        }
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }
}
