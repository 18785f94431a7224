package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * A pager adapter whose pages are {@link INLPagerItem}s (views that hear about selection).
 */
public abstract class NLPagerAdapter extends PagerAdapter implements INLPagerSelectableAdapter {

    /** Creates the page at the position; a page that is a View is added to the container. */
    public abstract INLPagerItem instantiatePagerItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        INLPagerItem item = instantiatePagerItem(container, position);
        if (item instanceof View && ((View) item).getParent() == null) container.addView((View) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
