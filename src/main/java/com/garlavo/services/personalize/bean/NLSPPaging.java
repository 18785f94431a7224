package com.garlavo.services.personalize.bean;

import java.io.Serializable;

/**
 * The paging of a personal list: the number of pages.
 */
public class NLSPPaging implements Serializable {

    private static final long serialVersionUID = -4770017546779306146L;

    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }
}
