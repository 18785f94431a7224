/*
 * Row presenter that owns its own CustomRowHeaderPresenter instance and declares a ViewHolder that
 * only hands the row view to RowPresenter.ViewHolder.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.view.ViewGroup;

public class CustomRowPresenter extends RowPresenter {

    private CustomRowHeaderPresenter mHeaderPresenter = new CustomRowHeaderPresenter();

    public static class ViewHolder extends RowPresenter.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup viewGroup) {
        return null;
    }
}
