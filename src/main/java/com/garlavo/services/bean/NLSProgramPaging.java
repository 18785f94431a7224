package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * The page a program list answer holds: pageNumber counts from 1.
 */
public class NLSProgramPaging implements Serializable {

    private static final long serialVersionUID = 42782220651865631L;

    private int pageNumber;
    private int totalPages;
    private int count;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /** The number of programs on all pages. */
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "NLSProgramPaging{pageNumber='" + pageNumber + "', totalPages='" + totalPages + "'}";
    }
}
