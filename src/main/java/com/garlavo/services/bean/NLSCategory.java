/*
 * Holds one category as data only: every field is private with a getter and no setter, so the
 * values are set outside this class.
 */
package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category of programs; sub-categories form a tree. The style names how the category is shown (for example "fighters", "season", "playlist").
 */
public class NLSCategory implements Serializable {

    private static final long serialVersionUID = 2025981704175829L;

    private String id;
    private String name;
    private String seoName;
    private String description;
    private String programCode;
    private String image;
    private String releaseDate;
    private String style;
    /**
     * Each entry is again a category with its own subCategories. The field stays null unless set,
     * so code walking the tree needs a null check at every level.
     */
    private List<NLSCategory> subCategories;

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

    public String getProgramCode() {
        return programCode;
    }

    public String getImage() {
        return image;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getStyle() {
        return style;
    }

    public List<NLSCategory> getSubCategories() {
        return subCategories;
    }

    @Override
    public String toString() {
        // Only id, name and seoName are printed, so nested sub-categories do not appear in logs.
        return "NLSCategory{id='" + id + "', name='" + name + "', seoName='" + seoName + "'}";
    }
}
