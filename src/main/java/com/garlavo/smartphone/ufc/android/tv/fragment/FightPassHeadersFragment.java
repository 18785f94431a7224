/*
 * Supplies the header names for the Fight Pass browse screen: the names of the host
 * FightPassActivity's categories in their order, leaving out any whose SEO name is "event-access".
 * The cast requires that host activity.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import com.garlavo.smartphone.ufc.android.tv.activity.FightPassActivity;
import com.garlavo.smartphone.ufc.android.tv.base.CustomHeadersFragment;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;

import java.util.ArrayList;

public class FightPassHeadersFragment
        extends CustomHeadersFragment {

    @Override
    protected void setUpCategories(){
        ArrayList<CategoryModel> cats = ((FightPassActivity)getActivity()).getCategories();
        rowCategories = new ArrayList<>();

        for(CategoryModel cat : cats){
            if(!cat.getSeoName().equals("event-access")){
                rowCategories.add(cat.getName());
            }
        }
    }
}
