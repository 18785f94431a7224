package com.h6ah4i.android.widget.advrecyclerview.expandable;

import android.os.Parcelable;

/**
 * The app's expandable item manager: the library's manager, restored from a saved state (or none).
 */
public class UFCRecyclerViewExpandableItemManager extends RecyclerViewExpandableItemManager {

    public UFCRecyclerViewExpandableItemManager(Parcelable savedState) {
        super(savedState);
    }
}
