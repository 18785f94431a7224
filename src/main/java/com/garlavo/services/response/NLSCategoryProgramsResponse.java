package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;

import java.util.List;

/**
 * A category with a page of its programs: the category's own fields, its sub-categories, the
 * programs of the page and the paging. programGroups lists the programs grouped by event, the
 * main program first in each group.
 */
public class NLSCategoryProgramsResponse extends NLSResponse {

    private static final long serialVersionUID = 4687254935092116135L;

    private String id;
    private String name;
    private String seoName;
    private String description;
    private String style;
    private String releaseDate;
    private List<NLSCategory> subCategories;
    private List<NLSProgram> programs;
    private List<List<NLSProgram>> programGroups;
    private NLSProgramPaging paging;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getDescription() {
        return description;
    }

    public String getStyle() {
        return style;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public List<NLSCategory> getSubCategories() {
        return subCategories;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    public List<List<NLSProgram>> getProgramGroups() {
        return programGroups;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }
}
