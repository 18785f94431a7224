package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.net.URLEncoder;
import java.util.List;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassPlaylistView;

/**
 * The FightPass Playlist page presenter.<br/><br/>
 */
public class FightPassPlaylistPresenter extends BasePresenter
{

    /**
     * view and paging are package-private so the listeners in this package can check the view and
     * store paging.
     */
    FightPassPlaylistView view;

    NLSProgramPaging paging;

    private VideosDAO videosDAO;

    public FightPassPlaylistPresenter(FightPassPlaylistView view)
    {
        this.view = view;
        videosDAO = new VideosDAO();
    }

    /** One page (1-based) of the category's programs, or its subcategories. */
    public void loadPrograms(String seoName, int page, int pageSize)
    {
        if (view == null)
            return;
        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest(seoName);
        request.setPageNumber(page);
        request.setPageSize(pageSize);
        CategoryProgramsListener listener = new CategoryProgramsListener();
        listener.presenter = this;
        videosDAO.getCategoryPrograms(request, listener);
    }

    /**
     * The fighters a "fighters" category lists: each subcategory names one fighter (first word
     * the first name, the rest the last name), looked up in the fighter index.
     */
    public void loadFighters(NLSCategoryProgramsResponse category)
    {
        if (view == null || category == null || category.getSubCategories() == null)
            return;
        List<NLSCategory> fighters = category.getSubCategories();
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < fighters.size(); i++)
        {
            String[] names = String.valueOf(fighters.get(i).getName()).trim().split(" ", 2);
            builder.append("(firstName:").append(FighterPresenter.escapeQueryValue(names[0])).append(" AND lastName:")
                    .append(names.length > 1 ? FighterPresenter.escapeQueryValue(names[1].trim()) : "").append(")");
            builder.append(i != fighters.size() - 1 ? " OR " : ")");
        }
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("names", URLEncoder.encode(builder.toString())).put("rows", String.valueOf(fighters.size()));
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.category") + ConfigurationManager
                .NLConfigurations.getUrlWithParams("nl.feed.solr.category", "qyFightersByName", params);
        FighterDocsListener listener = new FighterDocsListener();
        listener.presenter = this;
        listener.response = category;
        executeRequest(new FighterDocsRequest(url, listener));
    }

    /** Pages of the last response; 0 before any arrived. */
    public int getTotalPages()
    {
        return paging == null ? 0 : paging.getTotalPages();
    }

    /** Programs of the last response across all its pages; 0 before any arrived. */
    public int getTotalCount()
    {
        return paging == null ? 0 : paging.getCount();
    }

    /** A release timestamp of the service as a short date, e.g. "Jan 5, 2020". */
    public String formatReleaseDate(String releaseDate)
    {
        return DateUtil.convertDateString(releaseDate, "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d, yyyy");
    }

    @Override
    public void destroy()
    {
        view = null;
        super.destroy();
    }
}
