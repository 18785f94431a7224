/*
 * Page-change listener for NLViewPager that reads and writes the pager's package-private state. On
 * each selection it moves cyclic edge pages to their inner copies, moves the dots to the real
 * page, deselects the old item and selects the new one. The viewPager field must be set before any
 * event arrives.
 */
package com.garlavo.android.nlwidgetkit.viewpager;

import androidx.viewpager.widget.ViewPager;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

class NLViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

	NLViewPager viewPager;

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
        if (viewPager.pagerAdapter == null) {
            return;
        }
		if (viewPager.pagerAdapter instanceof INLBasePagerCyclicAdapterWrapper) {
			if (position == 0) {
				// Jumps from an edge without animation. With count 5, position 0 goes to 3 and
				// position 4 goes to 1. ViewPager reports the jump to this listener before this
				// call continues, so the inner position is handled first.
				viewPager.setCurrentItem(viewPager.pagerAdapter.getCount() - 2, false);
			} else if (position == viewPager.pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(1, false);
			}
		}

		if (position == viewPager.selectedIndex) {
			return;
		}

		if (viewPager.dotsView != null) {
			viewPager.dotsView.setCurrentPage(viewPager.pagerAdapter instanceof INLBasePagerCyclicAdapterWrapper
					? ((INLBasePagerCyclicAdapterWrapper) viewPager.pagerAdapter).toRealPosition(position)
					: position);
        }

		if (viewPager.pagerAdapter instanceof INLPagerSelectableAdapter) {
			if (viewPager.pagerAdapter instanceof INLBasePagerCyclicAdapterWrapper
					&& (position == 0 || position == viewPager.pagerAdapter.getCount() - 1)) {
				// The jump has already selected the inner page, so an edge position must not
				// overwrite selectedIndex.
				return;
			}
			if (viewPager.selectedIndex >= 0
					&& viewPager.selectedIndex < viewPager.pagerAdapter.getCount()) {
				INLPagerItem item = ((INLPagerSelectableAdapter) viewPager.pagerAdapter)
						.getPagerItem(viewPager.selectedIndex);
				if (item != null) {
					item.onPageDeselected();
				}
			}
		}

		viewPager.selectedIndex = position;
		viewPager.selectCurrentPage();
	}
}
