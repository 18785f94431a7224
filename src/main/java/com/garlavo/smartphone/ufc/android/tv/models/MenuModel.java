package com.garlavo.smartphone.ufc.android.tv.models;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

/**
 * An entry of the home feed's "menus" array: one row, its title and the category whose programs it
 * shows.
 */
public class MenuModel implements CommonParser.IJSONObject, Serializable {

    private String name;
    private CategoryModel category;

    public String getName() {
        return name;
    }

    public CategoryModel getCategory() {
        return category;
    }
}
