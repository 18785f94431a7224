/*
 * Draws one dot per page in a horizontal row centred in the view, with the current page in its own
 * colours. setTotalPage always redraws, and setCurrentPage redraws only when the page changes.
 * onDraw lays out the row again from the current bounds each time.
 */
package com.garlavo.android.nlwidgetkit.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class NLPagerDotsView extends View {

	/**
	 * A zero colour skips that layer, so a dot can be only a ring or only a fill.
	 */
	private int fillColor;
	private int strokeColor;
	private int selectedFillColor;
	private int selectedStrokeColor;
	private int dotSize;
	private int dotSpacing;

	private int totalPage = 0;
	private int currentPage = 0;

	private Paint paint;

	public NLPagerDotsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setTotalPage(int page) {
		this.totalPage = page;
		// Keeps the current page in range: current 4 with a new count of 3 becomes 2. A count of 0
		// makes it -1, so no dot is highlighted.
		if (currentPage >= this.totalPage) {
			currentPage = this.totalPage - 1;
		}
		invalidate();
	}

	public void setCurrentPage(int page) {
		if (page >= 0 && page < totalPage) {
			if (this.currentPage != page) {
				this.currentPage = page;
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		getDrawingRect(bounds);

		// Centres the row. With width 100, dotSize 10, dotSpacing 5 and 3 pages, the row is 40
		// wide and left is 30, so the dots start at 30, 45 and 60.
		int left = (bounds.width() - (dotSize * totalPage + dotSpacing
				* (totalPage - 1))) / 2;
		int top = (bounds.height() - dotSize) / 2;
		int right;
		int bottom;
		int x;
		int y;
		int radius = dotSize / 2;

		Rect rect;

		for (int i = 0; i < totalPage; i++) {
			rect = new Rect();

			rect.left = left;
			rect.top = top;
			right = left + dotSize;
			bottom = top + dotSize;
			rect.right = right;
			rect.bottom = bottom;

			x = rect.left + radius;
			y = rect.top + radius;

			if (i == currentPage) {
				if (selectedStrokeColor != 0) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(selectedStrokeColor);
					paint.setStrokeWidth(1);
					// A 1-pixel stroke on radius + 0.5 covers radius to radius + 1. That keeps the
					// ring just outside the fill drawn next.
					canvas.drawCircle(x, y, radius + 0.5f, paint);
				}
				if (selectedFillColor != 0) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(selectedFillColor);
					canvas.drawCircle(x, y, radius, paint);
				}
			} else {
				if (strokeColor != 0) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(strokeColor);
					paint.setStrokeWidth(1);
					canvas.drawCircle(x, y, radius + 0.5f, paint);
				}
				if (fillColor != 0) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(fillColor);
					canvas.drawCircle(x, y, radius, paint);
				}
			}

			left = right + dotSpacing;
		}
	}

}
