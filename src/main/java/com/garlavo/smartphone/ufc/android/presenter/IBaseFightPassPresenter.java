package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter whose items a subscription-video list shows.
 */
public interface IBaseFightPassPresenter {

    /** The items of every section, as one list in the order the sections show. */
    List<BaseFightPassItem> getItems();

    /** The rows of one section by its data type; null where the presenter has no such section. */
    default List<FightPassLibraryItem> getItemsByType(int dataType) {
        return null;
    }

    /** The rows shown as one horizontal list; null where the presenter has none. */
    default List<FightPassLibraryItem> getHorizontalListItems() {
        return null;
    }

    /** The fighters found, as the fighters page takes them; null where the presenter finds none. */
    default ArrayList<FightPassLibraryItem> getFighterList() {
        return null;
    }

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
