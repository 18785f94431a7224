package com.garlavo.services.personalize.bean;

import java.io.Serializable;

/**
 * The page of a personal list: pageNumber from 1 and the number of pages.
 */
public class NLSPPaging implements Serializable {

    private static final long serialVersionUID = -4770017546779306146L;

    private int pageNumber;
    private int totalPage;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
