/*
 * Builds the flat row list for a category page from the category-programs service. A top-level
 * load either shows the category's own programs directly or, when it has subcategories, adds one
 * placeholder row per subcategory and issues a sub-request for each. Each sub-answer then replaces
 * its placeholder with a title, up to three programs and a header row, or with its first child
 * category. pendingRequests counts the sub-requests still out, and the view gets the final outcome
 * when it returns to zero. items, itemsByParentId and categoriesById are shared by all these
 * callbacks and cleared only by a top-level load.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassCategoryView;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FightPassCategoryPresenter extends BasePresenter implements IBaseFightPassPresenter {
    private FightPassCategoryView view;
    private VideosDAO videosDAO;
    /**
     * Set after each dispatch; cleared by error, failure, a finished top-level answer or the last
     * sub-answer.
     */
    private boolean loading;

    /**
     * Rows held back from display, keyed by subcategory id: programs past the first three, or all
     * child-category rows of a subcategory that itself has subcategories.
     */
    private HashMap<String, List<BaseFightPassItem>> itemsByParentId;
    private HashMap<String, NLSCategory> categoriesById;
    /**
     * Rows in display order; placeholders are the rows that carry only a parentGroupId.
     */
    private List<BaseFightPassItem> items;
    /**
     * Sub-requests issued but not yet answered; top-level requests are not counted.
     */
    private int pendingRequests;

    public FightPassCategoryPresenter(FightPassCategoryView view) {
        this.view = view;
        videosDAO = new VideosDAO();
        itemsByParentId = new HashMap<>();
        categoriesById = new HashMap<>();
        items = new ArrayList<>();
    }

    @Override
    public void destroy() {
        // Late callbacks check view and stop before touching it.
        view = null;
        super.destroy();
    }

    /**
     * Header row, view type 2, carrying the group's name and the id under which its remaining rows
     * sit in itemsByParentId.
     */
    private FightPassCategoryItem createHeaderItem(String headerName, String parentGroupId) {
        FightPassCategoryItem item = new FightPassCategoryItem();
        item.setHeaderName(headerName);
        item.setParentGroupId(parentGroupId);
        item.setItemViewType(2);
        return item;
    }

    /**
     * Title row, view type 6, with no group id; used on phones above a group.
     */
    private FightPassCategoryItem createTitleItem(String title) {
        FightPassCategoryItem item = new FightPassCategoryItem();
        item.setItemViewType(6);
        item.setTitle(title);
        return item;
    }

    private FightPassCategoryItem createGroupTitleItem(String title, String parentGroupId) {
        FightPassCategoryItem item = createTitleItem(title);
        item.setParentGroupId(parentGroupId);
        return item;
    }

    /**
     * isSubCategory is true only for the calls this method makes itself per subcategory, which
     * fill placeholders instead of resetting the page.
     */
    public void loadCategory(String seoName, final boolean isSubCategory) {
        if (view == null) {
            return;
        }
        // A top-level load drops the previous page; sub-loads must not, since they fill the rows
        // the top-level load created.
        if (!isSubCategory) {
            items.clear();
            itemsByParentId.clear();
            categoriesById.clear();
        }
        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest(seoName);
        BaseRequestListener<NLSCategoryProgramsResponse> listener
                = new BaseRequestListener<NLSCategoryProgramsResponse>() {
            @Override
            public void onSuccess(NLSCategoryProgramsResponse response) {
                if (view == null) {
                    loading = false;
                    return;
                }
                if (response == null) {
                    loading = false;
                    view.showError(null);
                    return;
                }
                // showCategory runs for every non-null answer before rows are rebuilt; a second
                // call follows once all sub-requests are back.
                view.showCategory(response);
                List<NLSCategory> categories = response.getSubCategories();
                List<NLSProgram> programs = response.getPrograms();
                if (isSubCategory) {
                    // Decremented first so the zero check below counts this answer as done
                    // whichever branch runs.
                    pendingRequests--;

                    // A subcategory with neither child categories nor programs just has its
                    // placeholder removed, leaving no row.
                    if (categories == null || categories.isEmpty()) {

                        if (programs == null || programs.isEmpty()) {
                            for (int z = 0; z < items.size(); z++) {
                                FightPassCategoryItem item = (FightPassCategoryItem) items.get(z);
                                if (TextUtils.equals(item.getParentGroupId(), response.getId())) {
                                    items.remove(item);
                                    break;
                                }
                            }
                        } else {
                            List<BaseFightPassItem> groupItems =
                                    buildItems(programs, response.getName(), response.getId());
                            int itemSize = groupItems.size();

                            List<BaseFightPassItem> shownItems = new ArrayList<>();

                            // Show at most three programs; the rest are kept behind a header item.
                            for (int z = 0; z < (itemSize > 3 ? 3 : itemSize); z++) {
                                shownItems.add(groupItems.get(z));
                            }

                            // Example: 5 programs put rows 0 to 2 on show, store rows 3 and 4
                            // under the id and append the header; on a phone the title goes first,
                            // so 5 rows replace the placeholder.
                            if (itemSize > 3) {

                                List<BaseFightPassItem> extra = new ArrayList<>();
                                for (int z = 3; z < itemSize; z++) {
                                    extra.add(groupItems.get(z));
                                }

                                itemsByParentId.put(response.getId(), extra);

                                shownItems.add(createHeaderItem(response.getName(), response.getId()));

                            }

                            if (!DeviceManager.getDefault().isTablet()) {
                                shownItems.add(0, createGroupTitleItem(response.getName(),
                                        response.getId()));
                            }

                            // Inserting at z pushes the placeholder down and remove(item) then
                            // drops that object, so the group's rows take its exact place.
                            for (int z = 0; z < items.size(); z++) {
                                FightPassCategoryItem item = (FightPassCategoryItem) items.get(z);
                                if (TextUtils.equals(item.getParentGroupId(), response.getId())) {
                                    items.addAll(z, shownItems);
                                    items.remove(item);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A subcategory with its own child categories is not loaded further: all
                        // its children become type-4 rows stored under its id, only the first is
                        // shown, and its programs are not used.
                        List<BaseFightPassItem> groupItems =
                                buildItems(categories, response.getName(), response.getId());
                        itemsByParentId.put(response.getId(), groupItems);

                        List<BaseFightPassItem> shownItems = new ArrayList<>();
                        if (!DeviceManager.getDefault().isTablet()) {
                            shownItems.add(createTitleItem(response.getName()));
                        }
                        // categories is non-empty here and buildItems makes a row for each
                        // element, so index 0 exists.
                        shownItems.add(groupItems.get(0));

                        for (int z = 0; z < items.size(); z++) {
                            FightPassCategoryItem item = (FightPassCategoryItem) items.get(z);
                            if (TextUtils.equals(item.getParentGroupId(), response.getId())) {
                                items.addAll(z, shownItems);
                                items.remove(item);
                                break;
                            }
                        }
                    }
                    // Runs when the count of outstanding sub-requests reaches zero. An empty list
                    // is reported through showError, a non-empty one through showCategory.
                    if (pendingRequests == 0) {
                        loading = false;
                        if (items.isEmpty()) {
                            view.showError(null);
                        } else {
                            view.showCategory(response);
                        }
                    }

                } else {
                    // With no subcategories no sub-requests exist, so loading ends here and
                    // programs become one flat list without group name or id.
                    if (categories == null || categories.isEmpty()) {
                        loading = false;
                        if (programs == null || programs.isEmpty()) {
                            view.showError(null);
                        } else {
                            items = buildItems(programs, null, null);
                            view.showCategory(response);
                        }
                    } else {
                        // Each subcategory gets a placeholder that is replaced once its own request returns.
                        for (NLSCategory sub : categories) {
                            // Null entries get neither a request nor a placeholder.
                            if (sub == null) {
                                continue;
                            }
                            categoriesById.put(sub.getId(), sub);
                            // Each call raises pendingRequests and sets loading again after
                            // dispatch.
                            loadCategory(sub.getSeoName(), true);
                            FightPassCategoryItem placeholder = new FightPassCategoryItem();
                            placeholder.setParentGroupId(sub.getId());
                            // Placeholders are appended in subcategory order, so groups appear in
                            // that order whatever order the answers arrive in.
                            items.add(placeholder);
                        }

                    }
                }
            }


            @Override
            public void onError(VolleyError e) {
                // Only sub-requests were counted, so only they decrement; the zero check is not
                // run here, and the placeholder of a failed sub-request stays in items.
                if (isSubCategory) {
                    pendingRequests--;
                }
                loading = false;
                if (view == null) {
                    return;
                }
                view.showError(e);
            }

            @Override
            public void onFailure(String s) {
                if (isSubCategory) {
                    pendingRequests--;
                }
                loading = false;
                if (view == null) {
                    return;
                }
                // A failure shows content rather than an error.
                view.showContent();
            }
        };
        videosDAO.getCategoryPrograms(request, listener);
        if (isSubCategory) {
            pendingRequests++;
        }
        loading = true;
    }

    /**
     * Makes one row per element, in order: NLSProgram gives type 1 with name, program code,
     * release date and image; NLSCategory gives type 4 with name and description; any other
     * element, null included, gives a row with none of these set. Group name and id are set only
     * when non-empty, so top-level rows have neither.
     */
    private List<BaseFightPassItem> buildItems(List<?> programs, String groupName, String
            groupId) {
        List<BaseFightPassItem> rows = new ArrayList<>();
        for (int i = 0; i < programs.size(); i++) {
            FightPassCategoryItem item = new FightPassCategoryItem();
            if (programs.get(i) instanceof NLSProgram) {
                NLSProgram program = (NLSProgram) programs.get(i);
                item.setItemViewType(1);
                if (!TextUtils.isEmpty(groupId)) {
                    item.setParentGroupId(groupId);
                }
                if (!TextUtils.isEmpty(groupName)) {
                    item.setHeaderName(groupName);
                }
                item.setTitle(program.getName());
                item.setSubTitle(program.getProgramCode());
                // The release timestamp is reparsed from a date-time pattern with milliseconds
                // into a short month, day and year form.
                item.setTernaryTitle(DateUtil.convertDateString(program.getReleaseDate(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                        "MMM d, yyyy"));
                item.setImage(program.getImage());
                item.setOriginalItem(program);
            } else if (programs.get(i) instanceof NLSCategory) {
                NLSCategory category = (NLSCategory) programs.get(i);
                item.setItemViewType(4);
                if (!TextUtils.isEmpty(groupId)) {
                    item.setParentGroupId(groupId);
                }
                if (!TextUtils.isEmpty(groupName)) {
                    item.setHeaderName(groupName);
                }
                item.setTitle(category.getName());
                item.setSubTitle(category.getDescription());
                item.setOriginalItem(category);
            }

            rows.add(item);
        }
        return rows;
    }

    @Override
    public List<BaseFightPassItem> getItems() {
        // Passes the current rows, including any placeholders still waiting, to the shared join
        // helper.
        return IBaseFightPassPresenter.join(items);
    }
}
