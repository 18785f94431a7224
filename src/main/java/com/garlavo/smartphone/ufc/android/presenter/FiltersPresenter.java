/*
 * Loads the filter groups and the search types for the filter screen and passes them to a passive
 * view. A load may take two requests. When no OrgFilters object was handed in, it is first fetched
 * from the nl.feed.filters URL and kept. Only then is the raw filter or search-type text fetched
 * and parsed against it. Filter groups are cached in the presenter, while search types are fetched
 * again on each call. destroy drops the view, and every callback checks for it, so answers that
 * arrive later are ignored.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.assist.ContentEmptyError;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.common.volley.toolbox.NLStringRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FiltersView;

import java.net.URLEncoder;
import java.util.List;

public class FiltersPresenter extends BasePresenter {

    private FiltersView view;
    /**
     * Configuration needed to parse the fetched texts; null until handed in or fetched, and once
     * set it is reused by both loads.
     */
    private OrgFilters orgFilters;
    /**
     * Cache of parsed groups, set by setFilterGroups or by a successful filterAll response; while
     * it is set, loadFilters makes no request.
     */
    private List<FilterGroup> filterGroups;

    public FiltersPresenter(final FiltersView view, final OrgFilters orgFilters) {
        this.view = view;
        this.orgFilters = orgFilters;
    }

    public void setFilterGroups(final List<FilterGroup> pFilterGroups) {
        filterGroups = pFilterGroups;
    }

    /** The filter groups loaded (or handed in), or null before they are. */
    public List<FilterGroup> getFilters() {
        return filterGroups;
    }

    /**
     * Picks one of three paths. Cached groups are shown straight away, and nothing happens if the
     * view is gone. A missing OrgFilters is fetched first and the groups after it. Otherwise the
     * groups are fetched directly.
     */
    public void loadFilters() {
        if (filterGroups != null) {
            if (view != null) {
                view.showFilterGroups(filterGroups);
            }
        } else if (orgFilters == null) {
            final BaseRequestListener<OrgFilters> listener = new BaseRequestListener<OrgFilters>() {
                @Override
                public void onNLRequestStart(final String id) {
                    if (view != null) {
                        view.showContent();
                    }
                }

                @Override
                public void onNLErrorResponse(final VolleyError error) {
                    if (view != null) {
                        view.showError(error);
                    }
                }

                @Override
                public void onNLResponse(final OrgFilters orgFilters) {
                    // The configuration is stored before the second request so the filterAll
                    // response can be parsed against it and later calls skip this step.
                    FiltersPresenter.this.orgFilters = orgFilters;
                    fetchFilterGroups();
                }
            };
            executeRequest(new NLParsableObjRequest(
                    ConfigurationManager.NLConfigurations.getBaseUrl("nl.feed.filters"),
                    OrgFilters.class,
                    listener, listener));
        } else {
            fetchFilterGroups();
        }
    }

    /**
     * Same two-step chain as loadFilters, but nothing is cached at the end, so each call requests
     * the search types again for the given query.
     */
    public void loadSearchTypes(final String query) {
        if (orgFilters == null) {
            final BaseRequestListener<OrgFilters> listener = new BaseRequestListener<OrgFilters>() {
                @Override
                public void onNLRequestStart(final String id) {
                    if (view != null) {
                        view.showContent();
                    }
                }

                @Override
                public void onNLErrorResponse(final VolleyError error) {
                    if (view != null) {
                        view.showError(error);
                    }
                }

                @Override
                public void onNLResponse(final OrgFilters orgFilters) {
                    FiltersPresenter.this.orgFilters = orgFilters;
                    fetchSearchTypes(query);
                }
            };
            executeRequest(new NLParsableObjRequest(
                    ConfigurationManager.NLConfigurations.getBaseUrl("nl.feed.filters"),
                    OrgFilters.class,
                    listener, listener));
        } else {
            fetchSearchTypes(query);
        }
    }

    private void fetchFilterGroups() {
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
            public void onNLResponse(final String filters) {
                // Returning here when the view is gone also means a late answer is not cached.
                if (view == null) {
                    return;
                }
                List<FilterGroup> filterGroups = null;
                // Parsing needs both a non-empty body and the configuration; if either is missing,
                // or createFilters returns null, the answer counts as empty.
                if (!TextUtils.isEmpty(filters) && orgFilters != null) {
                    filterGroups = OrgFilters.createFilters(orgFilters, filters);
                }
                if (filterGroups != null) {
                    FiltersPresenter.this.filterGroups = filterGroups;
                    view.showFilterGroups(filterGroups);
                } else {
                    // An empty or unusable answer goes through the normal error path as a
                    // ContentEmptyError, so the view shows the same error state as for a failed
                    // request.
                    onNLErrorResponse(new ContentEmptyError());
                }
            }
        };
        // The filterAll path from the configuration is appended to the base URL of the same feed.
        final String url = ConfigurationManager.NLConfigurations.getBaseUrl("nl.feed.solr.program")
                + ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.program", "filterAll");
        executeRequest(new NLStringRequest(url, listener, listener));
    }

    private void fetchSearchTypes(final String query) {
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
            public void onNLResponse(final String searchTypes) {
                if (view == null) {
                    return;
                }
                List<FilterSearchType> searchTypeList = null;
                if (!TextUtils.isEmpty(searchTypes) && orgFilters != null) {
                    searchTypeList = OrgFilters.createSearchTypes(orgFilters, searchTypes);
                }
                if (searchTypeList != null) {
                    // The sort options come from the configuration object, not from the
                    // search-type response.
                    view.showSearchTypesAndSorts(searchTypeList, orgFilters.getSearchSort());
                } else {
                    onNLErrorResponse(new ContentEmptyError());
                }
            }
        };
        final ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("query", URLEncoder.encode(query));
        final String url = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search",
                "baseMetadata", params);
        executeRequest(new NLStringRequest(url, listener, listener));
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

    /**
     * Returns the tags of the first group flagged as a weight class, or null when groups are not
     * loaded yet or none is flagged.
     */
    public List<FilterTag> getWeightClassTags(){
        if(filterGroups == null)return null;
        for(FilterGroup filterGroup:filterGroups){
            if(filterGroup.isWeightClass()){
                return filterGroup.getTags();
            }
        }
        return null;
    }
}
