package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter whose items a subscription-video list shows.
 */
public interface IBaseFightPassPresenter {

    /** The items of every section, as one list in the order the sections show. */
    List<BaseFightPassItem> getItems();

    /** The given sections one after another; a section not loaded (null) is left out. */
    static List<BaseFightPassItem> join(List<?>... sections) {
        List<BaseFightPassItem> items = new ArrayList<>();
        for (List<?> section : sections) {
            if (section != null) {
                for (Object item : section) {
                    items.add((BaseFightPassItem) item);
                }
            }
        }
        return items;
    }
}
