/*
 * Builds the item list for a sectioned feed screen from five independently loaded sections:
 * just-added programs, continue watching, recommended programs, programs matching favourite tags,
 * and favourite fighters. Each load method dispatches an asynchronous request through a DAO or
 * manager. Its listener turns the response into a list of FightPassLatestItem objects stored in a
 * field, then calls that section's callback on the attached view, or onLoadFailed. Three sections
 * are two-step chains (watch history then programs, favourite tags then a Solr search, favourite
 * ids then a fighter query), and pendingRequests counts each chain once, from dispatch until its
 * final callback. getItems flattens the cached lists into adapter rows that differ between phone
 * and tablet, and updateItems merges refreshed fighters into a list that is already shown.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.personalize.bean.NLSPUserHistory;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSProgramsResponse;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLatestItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassLatestView;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Every item carries a dataType code naming its section: 1 just added, 2 recommended, 3 favourites
 * by tag, 4 fighters, 5 continue watching. getSectionItems and the overflow rows built by
 * createTypedTitleItem use the same codes.
 */
public class FightPassLatestPresenter extends BasePresenter implements IBaseFightPassPresenter
{
    /**
     * The presenter creates its own DAO instances in the constructor, and all loaders share them.
     */
    private SolrDAO solrDao;

    private PersonalizationDAO personalizationDao;

    private VideosDAO videosDao;

    /**
     * Set to null by destroy. Every listener checks it before touching the UI, and the chained
     * loaders also check it before starting their second request.
     */
    private FightPassLatestView view;

    /**
     * Stays null until the first successful load. It is only assigned a non-empty list, because
     * empty responses go to onLoadFailed instead.
     */
    private List<FightPassLatestItem> justAddedItems;

    /**
     * Stays null until loaded, and is assigned only when the response holds at least one program.
     */
    private List<FightPassLatestItem> recommendedItems;

    /**
     * Can be an empty list when the fighter query returns no fighters, which is why hasData and
     * getItems test for emptiness here.
     */
    private List<FightPassLatestItem> fighterItems;

    private List<FightPassLatestItem> favoriteItems;

    private List<FightPassLatestItem> continueWatchingItems;

    /**
     * Created lazily by getSpacerItem and then reused, so every list returned by getItems holds
     * the same spacer instance.
     */
    private FightPassLatestItem spacerItem;

    // number of requests still in flight
    private int pendingRequests = 0;

    public FightPassLatestPresenter(FightPassLatestView view)
    {
        this.view = view;

        this.solrDao = new SolrDAO();

        personalizationDao = new PersonalizationDAO();

        videosDao = new VideosDAO();
    }

    @Override
    public void destroy()
    {
        // Cleared before the base destroy. Callbacks arriving later see a null view and skip the
        // UI, though most still decrement the count.
        this.view = null;
        super.destroy();
    }

    /**
     * With no user logged in, only loadJustAdded dispatches anything, so at most one request is
     * counted. Each chained section stays counted until its second request answers.
     */
    public boolean isIdle()
    {
        return pendingRequests == 0;
    }

    /**
     * Fires all five loads at once. Their results arrive in any order, and each one notifies the
     * view through its own callback. The four loaders other than just-added do nothing when no
     * user is logged in.
     */
    public void loadAll()
    {
        loadJustAdded();
        loadContinueWatching();
        loadRecommended();
        loadFavoritesByTag();
        loadFavorites();
    }

    /**
     * A non-null list counts as data even when empty, except fighterItems, which must also hold at
     * least one entry.
     */
    public boolean hasData()
    {
        return justAddedItems != null || recommendedItems != null || favoriteItems != null || (fighterItems != null && !fighterItems.isEmpty()) || continueWatchingItems != null;
    }

    /**
     * Header id -1 and view type 10 mark the spacer row that getItems places between the
     * expandable item and the fighters section.
     */
    public FightPassLatestItem getSpacerItem()
    {
        if (spacerItem == null)
        {
            spacerItem = new FightPassLatestItem();
            spacerItem.setHeaderId(-1);
            spacerItem.setItemViewType(10);
        }
        return spacerItem;
    }

    // returns the items of a section beyond the first three shown inline
    public List<FightPassLatestItem> getSectionItems(int type)
    {
        // The type codes match the dataType values. Precondition: the chosen list is non-null and
        // holds at least three items; exactly three gives an empty list. getItems only adds an
        // overflow row when a section holds more than three.
        if (type == 1)
        {
            return justAddedItems.subList(3, justAddedItems.size());
        }
        else if (type == 2)
        {
            return recommendedItems.subList(3, recommendedItems.size());
        }
        else if (type == 3)
        {
            return favoriteItems.subList(3, favoriteItems.size());
        }
        else if (type == 5)
        {
            return continueWatchingItems.subList(3, continueWatchingItems.size());
        }

        return null;
    }

    public void loadFavorites()
    {
        // Skipped, and not counted in pendingRequests, when APIManager.getDefault().isLoggedIn() is false.
        if (!APIManager.getDefault().isLoggedIn())
        {
            return;
        }

        // The first step of a chain: the favourite records are reduced to their ids, and
        // loadFightersByName issues the second request that resolves them into fighters.
        BaseRequestListener<NLSPListFavoriteResponse> listener = new BaseRequestListener<NLSPListFavoriteResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                // Error paths always decrement, whether or not the view is still attached.
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(error);
            }

            @Override
            public void onMessage(String error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(null);
            }

            @Override
            public void onSuccess(NLSPListFavoriteResponse res)
            {
                if (view == null)
                {
                    return;
                }

                // Only a null response or null contents count as failure here. An empty contents
                // list still goes on to the fighter query, with an empty names value and rows 0.
                if (res == null || res.getContents() == null)
                {
                    // The decrement happens only on this failure branch. On success the count
                    // stays open until the fighter request's listener settles it.
                    pendingRequests--;
                    view.onLoadFailed(null);
                }
                else
                {
                    ArrayList<String> names = new ArrayList<>();
                    for (NLSPUserRecord item : res.getContents())
                    {
                        if (item == null)
                        {
                            continue;
                        }
                        names.add(item.getId());
                    }
                    // Null records are skipped, so names can be shorter than the response
                    // contents.
                    loadFightersByName(names);
                }
            }
        };

        FavoriteManager.getDefault().fetchFavorites(listener);
        // The chain is counted once here. loadFightersByName does not increment again and relies
        // on this count.
        pendingRequests++;
    }

    /**
     * Builds a Solr query that matches every favourite name and sends it as a FighterDocsRequest.
     * Its listener always decrements the count opened by loadFavorites and stores the result as
     * fighter items with dataType 4.
     */
    private void loadFightersByName(ArrayList<String> names)
    {
        // An early return here skips the request and its listener, so the count opened by
        // loadFavorites is not decremented in this case.
        if (view == null)
        {
            return;
        }

        // builds a Solr query that matches each name by first name and the remaining words as last name
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++)
        {
            String name = names.get(i);
            if (TextUtils.isEmpty(name))
            {
                continue;
            }

            // The outer opening parenthesis is tied to index 0 and the closing one to the last
            // index, so the group is balanced when the first and last names are non-empty.
            if (i == 0)
            {
                builder.append("(");
            }

            // Splits on single spaces. The first word is the first name and the rest joined is the
            // last name, both escaped, e.g. "aa bb cc" gives firstName:aa AND lastName:bb\ cc. Names
            // ["aa bb", "cc dd ee"] give ((firstName:aa AND lastName:bb) OR (firstName:cc AND
            // lastName:dd\ ee)).
            String[] nameParts = name.trim().split(" ");

            String firstName = nameParts[0];
            String lastName = "";

            if (nameParts.length > 1)
            {
                for (int j = 1; j < nameParts.length; j++)
                {
                    // Each later word is appended with a trailing space, which the trim below
                    // removes. A double space inside the name leaves an empty part, e.g. "aa bb
                    // cc" yields last name "bb  cc".
                    lastName = lastName + nameParts[j] + " ";
                }
            }

            builder.append("(").append("firstName").append(":").append(FighterPresenter.escapeQueryValue(firstName.trim()))
                    .append(" AND ").append("lastName").append(":").append(FighterPresenter.escapeQueryValue(lastName.trim()))
                    .append(")");

            // Entries are joined with OR, and the outer group is closed after the last index.
            if (i != names.size() - 1)
            {
                builder.append(" OR ");
            }
            else
            {
                builder.append(")");
            }
        }

        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        // The whole query is URL-encoded before it is placed into the configured template. rows is
        // the size of the names list, including empty names that were skipped above.
        params.put("names", URLEncoder.encode(builder.toString())).put("rows", String.valueOf(names.size()));

        // The full URL is the configured base for the category feed followed by the
        // qyFightersByName template with names and rows substituted.
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.category") + ConfigurationManager
                .NLConfigurations.getUrlWithParams("nl.feed.solr.category", "qyFightersByName", params);

        FighterDocsRequest request = new FighterDocsRequest(url, new BaseRequestListener<FighterDocs>()
        {
            @Override
            public void onSuccess(FighterDocs response)
            {
                // Decremented before the view check, so the count settles even after destroy.
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                if (response == null || response.getFighters() == null)
                {
                    view.onLoadFailed(null);
                }
                else
                {
                    // Replaces any earlier fighter list. updateItems can then merge the new list
                    // into rows already on screen.
                    fighterItems = convertToItems(response.getFighters(), 4);
                    view.onDataChanged();
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                pendingRequests--;
                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(error);
            }

            @Override
            public void onMessage(String error)
            {
                pendingRequests--;
                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(null);
            }
        });
        executeRequest(request);
    }

    public void loadJustAdded()
    {
        // Unlike the other loaders, this one is gated only on an attached view, not on
        // APIManager.getDefault().isLoggedIn().
        if (view == null)
        {
            return;
        }

        BaseRequestListener<NLSCategoryProgramsResponse> listener = new BaseRequestListener<NLSCategoryProgramsResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(error);
            }

            @Override
            public void onMessage(String error)
            {
                pendingRequests--;
                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(null);
            }

            @Override
            public void onSuccess(NLSCategoryProgramsResponse response)
            {
                // The decrement comes first, so a detached view still settles the count.
                pendingRequests--;
                if (view == null)
                {
                    return;
                }

                if (response == null || response.getPrograms() == null)
                {
                    view.onLoadFailed(null);
                }
                else
                {
                    List<NLSProgram> items = response.getPrograms();
                    // An empty program list is reported as a failure, so justAddedItems is never
                    // assigned an empty list.
                    if (items == null || items.isEmpty())
                    {
                        view.onLoadFailed(null);
                        return;
                    }

                    // Converted with dataType 1, which also sets the "nl.p.fightpasslatest.add"
                    // header key on each item.
                    justAddedItems = convertToItems(items, 1);
                    view.onJustAddedLoaded();
                }
            }
        };

        // The category is looked up by an SEO name read from configuration, not hard-coded here.
        NLSSeoCategoryProgramsRequest request =
                new NLSSeoCategoryProgramsRequest(ConfigurationManager.getDefault().getParam("nl.feed.solr.program", "justAddedToFPSeoName"));

        videosDao.getCategoryPrograms(request, listener);
        pendingRequests++;
    }

    public void loadRecommended()
    {
        // Logged-out users get no request. getItems shows an empty placeholder for this section
        // instead.
        if (!APIManager.getDefault().isLoggedIn())
        {
            return;
        }

        BaseRequestListener<NLSProgramsResponse> listener = new BaseRequestListener<NLSProgramsResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(error);
            }

            @Override
            public void onMessage(String error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(null);
            }

            @Override
            public void onSuccess(NLSProgramsResponse response)
            {
                pendingRequests--;
                if (view == null)
                {
                    return;
                }

                // Null, missing and empty program lists all count as failure, so recommendedItems
                // is only ever set to a non-empty list.
                if (response == null || response.getPrograms() == null || response.getPrograms().isEmpty())
                {
                    view.onLoadFailed(null);
                }
                else
                {
                    List<NLSProgram> items = response.getPrograms();
                    recommendedItems = convertToItems(items, 2);
                    view.onRecommendedLoaded();
                }
            }
        };

        // Asks the personalization service for recommendations of type "program", passing 12 as
        // the second argument.
        personalizationDao.listRecommended("program", 12, listener);
        pendingRequests++;
    }

    public void loadFavoritesByTag()
    {
        if (!APIManager.getDefault().isLoggedIn())
        {
            return;
        }

        // Only the first page of 20 favourite records of type "program-tag-fight" is read, so tags
        // beyond it are ignored.
        NLSPListFavoriteRequest favoriteRequest = new NLSPListFavoriteRequest();
        favoriteRequest.setType("program-tag-fight");
        favoriteRequest.setPn(1);
        favoriteRequest.setPs(20);

        BaseRequestListener<NLSPListFavoriteResponse> listener = new BaseRequestListener<NLSPListFavoriteResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(error);
            }

            @Override
            public void onMessage(String error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(null);
            }

            @Override
            public void onSuccess(NLSPListFavoriteResponse res)
            {
                if (view == null)
                {
                    return;
                }

                // Unlike loadFavorites, an empty contents list is treated as failure here, and no
                // Solr search is made.
                if (res == null || res.getContents() == null || res.getContents().isEmpty())
                {
                    // Decremented only on failure. On success the count stays open until the Solr
                    // search's listener runs.
                    pendingRequests--;
                    view.onLoadFailed(null);
                }
                else
                {
                    List<NLSPUserRecord> items = res.getContents();

                    // Each tag id is quoted and the ids are joined by spaces, e.g. ids a and b
                    // give "a" "b", which is then URL-encoded as the tags parameter.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0, size = items.size(); i < size; i++)
                    {
                        NLSPUserRecord item = items.get(i);
                        if (item == null)
                        {
                            continue;
                        }
                        builder.append("\"").append(item.getId()).append("\"");

                        if (i != size - 1)
                        {
                            builder.append(" ");
                        }
                    }

                    ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
                    params.put("tags", URLEncoder.encode(builder.toString()));

                    // Built from the program feed base plus the filterByTags template, with
                    // "&wt=json" appended to ask Solr for a JSON response.
                    String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.program") +
                            ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.program", "filterByTags", params) + "&wt=json";


                    solrDao.searchPrograms(url, new BaseRequestListener<SolrResult.SolrProgramResult>()
                    {
                        @Override
                        public void onError(VolleyError error)
                        {
                            pendingRequests--;
                            if (view == null)
                            {
                                return;
                            }

                            view.onLoadFailed(error);
                        }

                        @Override
                        public void onMessage(String error)
                        {
                            pendingRequests--;
                            if (view == null)
                            {
                                return;
                            }

                            view.onLoadFailed(null);
                        }

                        @Override
                        public void onSuccess(SolrResult.SolrProgramResult response)
                        {
                            // Settles the count opened by loadFavoritesByTag for this two-step
                            // chain.
                            pendingRequests--;
                            if (view == null)
                            {
                                return;
                            }

                            if (response == null || response.getResponse() == null
                                    || response.getResponse().getDocs() == null || response.getResponse().getDocs().isEmpty())
                            {
                                view.onLoadFailed(null);
                            }
                            else
                            {
                                List<SolrProgramDoc> items = response.getResponse().getDocs();
                                // The documents are SolrProgramDoc rather than NLSProgram, so
                                // convertToItems takes its dataType 3 branch, which reads getPid
                                // for the item id.
                                favoriteItems = convertToItems(items, 3);

                                view.onFavoritesLoaded();
                            }
                        }
                    });
                }
            }
        };

        personalizationDao.getFavorites(favoriteRequest, listener);
        pendingRequests++;
    }

    /**
     * Builds the overflow row that getItems adds after a section's first three items. Its dataType
     * is the value to pass to getSectionItems for the remaining items.
     */
    private FightPassLatestItem createTypedTitleItem(String titleLocalizationkey, int dataType)
    {
        FightPassLatestItem headerItem = new FightPassLatestItem();
        headerItem.setHeaderNameLocalizationKey(titleLocalizationkey);
        headerItem.setDataType(dataType);
        headerItem.setItemViewType(2);
        return headerItem;
    }

    /**
     * View type 8 placeholder, used only for the recommended section when no user is logged in.
     */
    private FightPassLatestItem createEmptyHeaderItem(String title)
    {
        FightPassLatestItem headerItem = new FightPassLatestItem();
        headerItem.setHeaderNameLocalizationKey(title);
        headerItem.setItemViewType(8);
        return headerItem;
    }

    /**
     * Reads the first 20 watch-history records of type "program", then resolves their ids into
     * programs through loadWatchedPrograms.
     */
    private void loadContinueWatching()
    {
        if (!APIManager.getDefault().isLoggedIn())
        {
            return;
        }

        NLSPListWatchHistoryRequest continueWatchingRequest = new NLSPListWatchHistoryRequest();
        continueWatchingRequest.setType("program");
        continueWatchingRequest.setPn(1);
        continueWatchingRequest.setPs(20);

        // Counted before dispatch, unlike the other loaders, which count after. The count covers
        // both this request and loadWatchedPrograms.
        pendingRequests++;
        personalizationDao.getWatchHistory(continueWatchingRequest, new BaseRequestListener<NLSPListWatchHistoryResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(error);
            }

            @Override
            public void onMessage(String error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(null);
            }

            @Override
            public void onSuccess(NLSPListWatchHistoryResponse response)
            {
                if (view == null)
                {
                    return;
                }

                // An empty history is reported as a failure, so continueWatchingItems keeps its
                // previous value.
                if (response == null || response.getContents() == null || response.getContents().isEmpty())
                {
                    pendingRequests--;
                    view.onLoadFailed(null);
                }
                else
                {
                    List<NLSPUserHistory> histories = response.getContents();
                    // ids and positions are parallel arrays of the same length. A null history
                    // entry leaves null at its index in both arrays instead of shrinking them.
                    String[] ids = new String[histories.size()];
                    String[] positions = new String[histories.size()];
                    for (int i = 0; i < ids.length; i++)
                    {
                        NLSPUserHistory history = histories.get(i);
                        if (history == null)
                        {
                            continue;
                        }

                        ids[i] = history.getId();
                        positions[i] = history.getPosition();
                    }

                    // The count is not decremented on this path. loadWatchedPrograms' listener
                    // settles it.
                    loadWatchedPrograms(ids, positions);
                }
            }
        });
    }

    /**
     * Fetches the programs for the watched ids and builds dataType 5 items, each carrying the
     * watch position taken from the same index in positions.
     */
    private void loadWatchedPrograms(final String[] ids, final String[] positions)
    {
        if (view == null)
        {
            return;
        }

        personalizationDao.getProgramsByIds(ids, new BaseRequestListener<NLSProgramsResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(error);
            }

            @Override
            public void onMessage(String error)
            {
                pendingRequests--;

                if (view == null)
                {
                    return;
                }

                view.onLoadFailed(null);
            }

            @Override
            public void onSuccess(NLSProgramsResponse response)
            {
                // Settles the count opened in loadContinueWatching.
                pendingRequests--;
                if (view == null)
                {
                    return;
                }

                if (response == null || response.getPrograms() == null || response.getPrograms().isEmpty())
                {
                    view.onLoadFailed(null);
                }
                else
                {
                    List<FightPassLatestItem> items = new ArrayList<FightPassLatestItem>();
                    for (int i = 0; i < response.getPrograms().size(); i++)
                    {
                        NLSProgram program = response.getPrograms().get(i);
                        if (program == null)
                        {
                            continue;
                        }

                        FightPassLatestItem item = new FightPassLatestItem();
                        item.setItemId(program.getId());
                        item.setTitle(program.getName());
                        item.setSubTitle(program.getProgramCode());
                        item.setTernaryTitle(DateUtil.convertDateString(program.getReleaseDate(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                "MMM d, yyyy"));
                        item.setImage(program.getImage());
                        item.setOriginalItem(program);
                        // Pairs by index: the i-th returned program gets the i-th history
                        // position, so the positions match only when programs come back in the
                        // order and number of ids.
                        item.setWatchedPosition(positions[i]);
                        item.setDataType(5);
                        item.setItemViewType(1);
                        item.setHeaderNameLocalizationKey("nl.p.fightpasslatest.continuewatching");

                        items.add(item);
                    }

                    // Can be empty if every returned program was null. getItems then skips
                    // the section, but hasData still reports data.
                    continueWatchingItems = items;
                    view.onContinueWatchingLoaded();
                }
            }
        });
    }

    /**
     * Maps raw response rows to items for one section, casting each row by dataType: NLSProgram
     * for 1 and 2, SolrProgramDoc for 3, IFighter for 4. Rows of another type throw
     * ClassCastException, and any other dataType returns an empty list.
     */
    private List<FightPassLatestItem> convertToItems(List<?> rowItems, int dataType)
    {
        List<FightPassLatestItem> items = new ArrayList<>();

        // Every branch sets view type 1 and a header key for its section, except fighters, which
        // use view type 5.
        switch (dataType)
        {
        case 1:
            for (int i = 0; i < rowItems.size(); i++)
            {
                NLSProgram program = (NLSProgram) rowItems.get(i);
                FightPassLatestItem item = new FightPassLatestItem();
                item.setItemViewType(1);
                item.setHeaderNameLocalizationKey("nl.p.fightpasslatest.add");
                item.setItemId(program.getId());
                item.setTitle(program.getName());
                item.setSubTitle(program.getProgramCode());
                item.setTernaryTitle(DateUtil.convertDateString(program.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:SSS", "MMM d, yyyy"));
                item.setImage(program.getImage());
                item.setOriginalItem(program);
                item.setDataType(1);

                items.add(item);
            }
            break;
        case 2:
            for (int i = 0; i < rowItems.size(); i++)
            {
                NLSProgram program = (NLSProgram) rowItems.get(i);
                FightPassLatestItem item = new FightPassLatestItem();
                item.setItemId(program.getId());
                item.setTitle(program.getName());
                item.setSubTitle(program.getProgramCode());
                item.setTernaryTitle(DateUtil.convertDateString(program.getReleaseDate(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                        "MMM d, yyyy"));
                item.setImage(program.getImage());
                item.setOriginalItem(program);
                item.setDataType(dataType);
                item.setItemViewType(1);
                item.setHeaderNameLocalizationKey("nl.p.fightpasslatest.recommended");
                items.add(item);
            }
            break;
        case 3:
            for (int i = 0; i < rowItems.size(); i++)
            {
                SolrProgramDoc program = (SolrProgramDoc) rowItems.get(i);
                FightPassLatestItem item = new FightPassLatestItem();
                item.setItemId(program.getPid());
                item.setTitle(program.getName());
                item.setSubTitle(program.getProgramCode());
                item.setTernaryTitle(DateUtil.convertDateString(program.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM d, yyyy"));
                item.setImage(program.getImage());
                item.setOriginalItem(program);
                item.setDataType(dataType);
                item.setItemViewType(1);
                item.setHeaderNameLocalizationKey("nl.p.fightpasslatest.favorite");

                items.add(item);
            }
            break;
        // Fighter items carry only id, original object and header key; title, subtitle and image
        // are left unset.
        case 4:
            for (int i = 0; i < rowItems.size(); i++)
            {
                IFighter fighter = (IFighter) rowItems.get(i);
                FightPassLatestItem item = new FightPassLatestItem();
                item.setItemId(fighter.getId());
                item.setOriginalItem(fighter);
                item.setDataType(dataType);
                item.setItemViewType(5);
                item.setHeaderNameLocalizationKey("nl.p.fightpasslatest.fighters");

                items.add(item);
            }
            break;
        default:
            break;
        }

        return items;
    }

    /**
     * Rebuilds the flat row list from the cached sections in fixed order: just added, continue
     * watching, recommended, favourites, expandable item, spacer, then fighters. Sections that are
     * null or empty are left out, except recommended, which shows a placeholder when no user is
     * logged in.
     */
    @Override
    public List<BaseFightPassItem> getItems()
    {
        List<BaseFightPassItem> items = new ArrayList<>();

        // Any device that is not a phone takes the tablet layout.
        final boolean isTablet = !DeviceManager.getDefault().isPhone();

        spacerItem = getSpacerItem();

        // On tablet, a section with five items adds three items plus one overflow row with
        // dataType 1, and getSectionItems(1) then returns the other two. Exactly three items add
        // no overflow row.
        if (justAddedItems != null && !justAddedItems.isEmpty())
        {
            if (isTablet)
            {
                items.add(createHeaderItem("nl.p.fightpassgate.add", 1));

                boolean hasMore = justAddedItems.size() > 3;
                int maxCount = hasMore ? 3 : justAddedItems.size();
                for (int i = 0; i < maxCount; i++)
                {
                    items.add(justAddedItems.get(i));
                }
                if (hasMore)
                {
                    items.add(createTypedTitleItem("nl.p.fightpasslatest.add", 1));
                }
            }
            else
            {
                // On phone, the whole just-added list is wrapped in a single view type 4 item
                // whose original item is the list itself, with no header or overflow row.
                FightPassLatestItem item = new FightPassLatestItem();
                item.setItemViewType(4);
                item.setHeaderNameLocalizationKey("nl.p.fightpasslatest.add");
                item.setOriginalItem(justAddedItems);
                item.setDataType(1);

                items.add(item);
            }
        }

        // Continue watching shows at most three items on both layouts. Only the title row depends
        // on tablet.
        if (continueWatchingItems != null && !continueWatchingItems.isEmpty())
        {
            if (isTablet)
            {
                items.add(createTitleItem("nl.p.fightpasslatest.continuewatching"));
            }
            boolean hasMore = continueWatchingItems.size() > 3;
            int maxCount = hasMore ? 3 : continueWatchingItems.size();
            for (int i = 0; i < maxCount; i++)
            {
                items.add(continueWatchingItems.get(i));
            }

            if (hasMore)
            {
                items.add(
                        createTypedTitleItem("nl.p.fightpasslatest.continuewatching",
                                5));
            }
        }

        if (recommendedItems != null && !recommendedItems.isEmpty())
        {
            if (isTablet)
            {
                items.add(createTitleItem("nl.p.fightpasslatest.recommended"));
            }

            boolean hasMore = recommendedItems.size() > 3;
            int maxCount = hasMore ? 3 : recommendedItems.size();
            for (int i = 0; i < maxCount; i++)
            {
                items.add(recommendedItems.get(i));
            }
            if (hasMore)
            {
                items.add(
                        createTypedTitleItem("nl.p.fightpasslatest.recommended", 2));
            }
        }
        else if (!APIManager.getDefault().isLoggedIn())
        {
            // Reached only when the recommended list is null or empty and no user is logged in. A
            // logged-in user with no recommendations gets no rows for this section.
            if (isTablet)
            {
                items.add(createTitleItem("nl.p.fightpasslatest.recommended"));
            }
            items.add(createEmptyHeaderItem("nl.p.fightpasslatest.recommended"));
        }
        if (favoriteItems != null && !favoriteItems.isEmpty())
        {
            if (isTablet)
            {
                items.add(createTitleItem("nl.p.fightpasslatest.favorite"));
            }

            boolean hasMore = favoriteItems.size() > 3;
            int maxCount = hasMore ? 3 : favoriteItems.size();
            for (int i = 0; i < maxCount; i++)
            {
                items.add(favoriteItems.get(i));
            }
            if (hasMore)
            {
                items.add(createTypedTitleItem("nl.p.fightpasslatest.favorite", 3));
            }
        }

        // A new expandable item is created on each call, so unlike the spacer it is never the same
        // instance across calls.
        items.add(createExpandableItem());

        items.add(spacerItem);

        // Fighters are added in full, with no three-item cap and no overflow row.
        if (fighterItems != null && !fighterItems.isEmpty())
        {
            if (isTablet)
            {
                items.add(createTitleItem("nl.p.fightpasslatest.fighters"));
            }

            items.addAll(fighterItems);
        }

        return items;
    }

    /**
     * Edits visibleItems in place instead of rebuilding it, so the view keeps its current rows.
     * Old fighter rows missing from fighterItems are removed and new ones are inserted, then watch
     * positions are copied onto continue watching rows already shown. Precondition: every element
     * is a FightPassLatestItem, or the cast throws.
     */
    public void updateItems(List<BaseFightPassItem> visibleItems)
    {
        if (fighterItems != null)
        {
            ArrayList<FightPassLatestItem> cachedFighterItems = new ArrayList<>();
            FightPassLatestItem title = null;
            int position = -1;

            // position ends as the index of the last dataType 4 row found, before any removal, and
            // is used below as the insertion point for new fighters.
            for (int i = 0; i < visibleItems.size(); i++)
            {
                FightPassLatestItem item = (FightPassLatestItem) visibleItems.get(i);
                if (item.getDataType() == 4)
                {
                    cachedFighterItems.add(item);
                    position = i;
                }
                // On tablet only, this finds the fighters title row (view type 6 with the fighters
                // key), which is removed after the loop.
                if (!DeviceManager.getDefault().isPhone() && item.getItemViewType() == 6 &&
                        TextUtils.equals("nl.p.fightpasslatest.fighters", item.getTitleLocalizationKey()))
                {
                    title = item;
                }
            }

            for (FightPassLatestItem item : cachedFighterItems)
            {
                // contains and remove compare items with equals, so matching depends on how
                // FightPassLatestItem defines equality.
                if (!fighterItems.contains(item))
                {
                    visibleItems.remove(item);
                }
            }

            if (title != null)
            {
                visibleItems.remove(title);
            }

            for (FightPassLatestItem item : fighterItems)
            {
                if (!cachedFighterItems.contains(item))
                {
                    // Each new fighter goes at the same saved index while it is still inside the
                    // list. Otherwise it is appended at the end.
                    if (position >= 0 && position < visibleItems.size())
                    {
                        visibleItems.add(position, item);
                    }
                    else
                    {
                        visibleItems.add(item);
                    }
                }
            }
        }
        // Rows are found by indexOf, so a continue watching row is updated only when an equal item
        // is already visible.
        if (continueWatchingItems != null && !continueWatchingItems.isEmpty())
        {
            for (FightPassLatestItem item : continueWatchingItems)
            {
                int index = visibleItems.indexOf(item);
                if (index >= 0 && index < visibleItems.size())
                {
                    FightPassLatestItem existed = (FightPassLatestItem) visibleItems.get(index);
                    existed.setWatchedPosition(item.getLastWatchedPosition());
                }
            }
        }
    }

    /**
     * View type 9 row, marked expanded, with header id -1 like the spacer.
     */
    private FightPassLatestItem createExpandableItem()
    {
        FightPassLatestItem item = new FightPassLatestItem();
        item.setItemViewType(9);
        item.setIsExpanded(true);
        item.setHeaderId(-1);
        return item;
    }

    /**
     * Title rows use view type 6 and set the title key, not the header key. updateItems finds the
     * fighters title by that key.
     */
    private FightPassLatestItem createTitleItem(String titleLocalizationkey)
    {
        FightPassLatestItem headerItem = new FightPassLatestItem();
        headerItem.setItemViewType(6);
        headerItem.setTitleLocalizationKey(titleLocalizationkey);
        return headerItem;
    }

    /**
     * Same as createTitleItem but also records a dataType. Only the tablet just-added header uses
     * it.
     */
    private FightPassLatestItem createHeaderItem(String titleLocalizationkey, int dataType)
    {
        FightPassLatestItem headerItem = new FightPassLatestItem();
        headerItem.setItemViewType(6);
        headerItem.setTitleLocalizationKey(titleLocalizationkey);
        headerItem.setDataType(dataType);
        return headerItem;
    }

    /**
     * Only items held in the five cached lists are localized. Title and header items built in
     * getItems are not touched here.
     */
    public void localizeItems()
    {
        localizeItemList(justAddedItems);
        localizeItemList(fighterItems);
        localizeItemList(recommendedItems);
        localizeItemList(favoriteItems);
        localizeItemList(continueWatchingItems);
    }

    /**
     * A null list is skipped. The lists hold no null items, because every builder adds only newly
     * created items.
     */
    private void localizeItemList(List<FightPassLatestItem> items)
    {
        if (items == null)
        {
            return;
        }

        for (FightPassLatestItem item : items)
        {
            // Each key is resolved through the configured localization table. An item with no key
            // keeps its current title or header name.
            if (item.getTitleLocalizationKey() != null)
            {
                item.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString(item.getTitleLocalizationKey()));
            }
            if (item.getHeaderNameLocalizationKey() != null)
            {
                item.setHeaderName(ConfigurationManager.NLConfigurations.NLLocalization.getString(item.getHeaderNameLocalizationKey()));
            }
        }
    }
}
