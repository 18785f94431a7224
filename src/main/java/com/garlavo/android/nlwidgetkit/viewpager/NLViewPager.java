/*
 * ViewPager that tracks a selected page index and tells the page items of selectable adapters when
 * their page is selected. setAdapter records the adapter and, for a cyclic wrapper, starts on item
 * 1. The page-change listener in this package updates selectedIndex and the dots view, then calls
 * selectCurrentPage().
 */
package com.garlavo.android.nlwidgetkit.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * 
 * <p>
 * Enhanced ViewPager:
 * </p>
 *
 * <p>
 * 1.Support selectable page
 * </p>
 */

public class NLViewPager extends ViewPager {

	PagerAdapter pagerAdapter;
	NLPagerDotsView dotsView;
	// ////////////////////////////////////////////////////
	// selected item
	// ////////////////////////////////////////////////////
	int selectedIndex;

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		pagerAdapter = getAdapter();
		if (pagerAdapter instanceof INLBasePagerCyclicAdapterWrapper) {
			// Item 1 is the first page inside the edge items 0 and count - 1, which the listener
			// redirects.
			selectedIndex = 1;
			setCurrentItem(selectedIndex);
		}
		selectCurrentPageDelayed();
	}

	final void selectCurrentPage() {
		if (pagerAdapter instanceof INLPagerSelectableAdapter) {
			INLPagerItem item = ((INLPagerSelectableAdapter) pagerAdapter)
					.getPagerItem(selectedIndex);
			if (item != null) {
				item.onPageSelected();
			}
		}
	}

	private void selectCurrentPageDelayed() {
		if (pagerAdapter instanceof INLPagerSelectableAdapter) {
			Handler handler = new Handler(Looper.getMainLooper());
			// The runnable reads pagerAdapter and selectedIndex 300 ms later, when it runs, not
			// when it is posted. It acts only if the index is still 0, and setAdapter does not
			// reset the index for non-cyclic adapters.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (selectedIndex != 0) {
						return;
					}
					INLPagerItem item = ((INLPagerSelectableAdapter) pagerAdapter)
							.getPagerItem(selectedIndex);
					if (item != null) {
						item.onPageSelected();
					}
				}
			}, 300);
		}
	}
	
	public INLPagerItem getCurrentSelectedPage() {
		if (pagerAdapter == null) {
			pagerAdapter = getAdapter();
        }
        if (pagerAdapter instanceof INLPagerSelectableAdapter) {
            return ((INLPagerSelectableAdapter) pagerAdapter)
                    .getPagerItem(selectedIndex);
        }
        return null;
	}

	protected NLViewPager(Context context) {
		super(context);
	}
}
