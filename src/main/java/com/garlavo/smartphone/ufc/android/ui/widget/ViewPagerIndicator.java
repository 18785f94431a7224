/*
 * Draws a centered row of page dots for a ViewPager, with a larger accent dot drawn over the
 * current page's dot. setViewPager reads the pager's current item and adapter count once and
 * registers this view as a page-change listener. After that, only onPageSelected changes state: it
 * stores the new page and calls invalidate so onDraw repaints. onMeasure caches the measured size,
 * and onDraw uses it to find the center.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private Paint backgroundPaint;
    private Paint selectedPaint;
    private int pageCount = 0;
    private int dotRadius;
    private int currentPage = 0;
    private int measuredHeight;
    private int measuredWidth;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.color_pager_indicator_bg));
        selectedPaint = new Paint();
        selectedPaint.setColor(getResources().getColor(R.color.colorAccent));
        float scale = getResources().getDisplayMetrics().density;
        // The radius is 3 dp converted to pixels and truncated; at density 2.0 it is 6 px, which
        // makes the dot spacing in onDraw 36 px.
        dotRadius = (int) (scale * 3.0f);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setViewPager(ViewPager viewPager) {
        if(viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            PagerAdapter adapter = viewPager.getAdapter();
            if(adapter != null) {
                // If the adapter is null, pageCount keeps its previous value (0 on a fresh view),
                // so nothing is drawn.
                pageCount = adapter.getCount();
            }
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots are only drawn for an odd page count, centered on the middle dot
        if(pageCount > 0) {
            if(pageCount % 2 != 0) {
                int startX = measuredWidth / 2;
                int startY = measuredHeight / 2;
                // Worked example: 5 pages gives centerPosition 3. With dotRadius 6 and disX 36,
                // dots 1 to 5 land at center-72, center-36, center, center+36 and center+72.
                int halfPageCount = (pageCount + 1) / 2;
                int centerPosition = halfPageCount;
                int disX = dotRadius * 6;
                for(int i = 1; i <= pageCount; ++i) {
                    float currentX = startX;
                    if( i < centerPosition) {
                        int count = Math.abs(centerPosition - i);
                        currentX = startX - (count * disX);
                    } else if(i > centerPosition) {
                        int count = Math.abs(centerPosition - i);
                        currentX = startX + (count * disX);
                    }
                    canvas.drawCircle(currentX, startY, dotRadius, backgroundPaint);
                    // i is 1-based while currentPage is a 0-based pager index, hence the i - 1.
                    if(currentPage == i - 1) {
                        canvas.drawCircle(currentX, startY, dotRadius * 1.5f, selectedPaint);
                    }
                }
            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        this.currentPage = position;
        invalidate();
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
}
