/*
 * Holds a program's display fields as a serializable bean with a setter and a getter for each
 * field; unlike ProgramModel it derives no URLs, applies no runtime default and does no parsing.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import java.io.Serializable;

public class UIProgram implements Serializable {
    /**
     * Stays 0 until setId is called, as purchaseTypeId does until its setter runs.
     */
    private int id;
    private String name;
    private String seoName;
    private String description;
    private String programCode;
    private String image;
    /**
     * Stored exactly as given; getRuntime returns null when unset, with no "0" default.
     */
    private String runtime;
    private String releaseDate;
    private int purchaseTypeId;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getSeoName() {
        return seoName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public String getProgramCode() {
        return programCode;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setPurchaseTypeId(int purchaseTypeId) {
        this.purchaseTypeId = purchaseTypeId;
    }

    public int getPurchaseTypeId() {
        return purchaseTypeId;
    }

}
