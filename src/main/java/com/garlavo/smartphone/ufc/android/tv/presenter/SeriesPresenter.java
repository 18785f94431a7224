/*
 * Fills a leanback details description from a CategoryModel: the body gets the description, the
 * title gets the name, and the subtitle gets the parent's name or, without a parent, the formatted
 * date. Before binding, it paints the grandparent and great-grandparent of the holder view medium
 * red.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;

import java.text.ParseException;

public class SeriesPresenter extends AbstractDetailsDescriptionPresenter {
    @Override
    protected void onBindDescription(final AbstractDetailsDescriptionPresenter.ViewHolder vh, Object item) {
	    ((View)vh.view.getParent().getParent()).setBackgroundColor(vh.view.getContext().getResources().getColor(R.color.medium_red));
	    ((View)vh.view.getParent().getParent().getParent()).setBackgroundColor(vh.view.getContext().getResources().getColor(R.color.medium_red));
        // A non-CategoryModel item throws ClassCastException here. A null item skips all the text,
        // but the background colours above are still applied.
        CategoryModel category = (CategoryModel)item;
        if (category != null) {
            vh.getBody().setText(category.getDescription());
            // The parent's name takes priority, so the date appears only for top-level categories.
            if (category.getParent() != null)
                vh.getSubtitle().setText(category.getParent().getName());
            else
                try {
                    // If the date can't be parsed, the subtitle is cleared.
                    vh.getSubtitle().setText(category.getFormattedDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    vh.getSubtitle().setText("");
                }
            vh.getTitle().setText(category.getName());
        }
    }
}
