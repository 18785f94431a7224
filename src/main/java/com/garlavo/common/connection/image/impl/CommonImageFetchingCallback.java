/*
 * Reacts to image-fetch events for an ImageTask by switching between its progress view and its
 * target view, and by painting either a resource id or a bitmap onto the target. Starting a fetch
 * shows the stub image. A failure shows the error image, or the stub when no error image is set,
 * unless the task already used a cache. Cache hits paint their bitmap; completed fetches paint
 * only when the data came from the network. An ImageView receives an image, while any other view
 * receives a background, and callers share one instance through getInstance.
 */
package com.garlavo.common.connection.image.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garlavo.common.connection.image.ImageFetchingCallback;
import com.garlavo.common.connection.image.ImageTask;

/**
 * @ClassName: CommonImageFetchingCallback
 * @Description:Default implementation of ImageFetchingCallback.
 *              Generally it don't have to override this class.Maybe somewhere need to override some
 *              methods.
 */
public class CommonImageFetchingCallback implements ImageFetchingCallback {

	private static CommonImageFetchingCallback sInstance;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static CommonImageFetchingCallback getInstance() {
		if (sInstance == null) {
			sInstance = new CommonImageFetchingCallback();
		}
		return sInstance;
	}

	@Override
	public void onFetchingStarted(ImageTask task) {
		toggleLoading(task, true);
		resetResource(task, task.stubImage);
	}

	@Override
	public void onFetchingFailed(ImageTask task, int reason) {
		toggleLoading(task, false);
		// When a cached bitmap was already shown, a failure leaves it in place instead of
		// replacing it with a placeholder.
		if (!task.isCacheUsed()) {
			if (task.errorImage > 0) {
				resetResource(task, task.errorImage);
			} else {
				resetResource(task, task.stubImage);
			}
		}
	}

	@Override
	public void onFetchingCanceled(ImageTask task) {
	}

	@Override
	public void onFetchingCache(ImageTask task, Bitmap bm) {
		toggleLoading(task, false);
		resetBitmap(task, bm);
	}

	@Override
	public void onFetchingCompleted(ImageTask task, Bitmap bm) {
		toggleLoading(task, false);
		// A completion whose data did not come from the network leaves the view as it is.
		if (task.isFromNetwork()) {
			resetBitmap(task, bm);
		}
	}

	/**
	 * Acts only when the task has a progress view; the progress view and the target view then get
	 * opposite visibility. Without a progress view, the target's visibility is untouched.
	 */
	private void toggleLoading(ImageTask task, boolean loading) {
		if (task.progress != null) {
			task.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
			if (task.view != null) {
				task.view.setVisibility(loading ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * A resid of 0 or less clears the image or background instead of setting a resource.
	 */
	private void resetResource(ImageTask task, final int resid) {
		if (task.view != null) {
			if (task.view instanceof ImageView) {
				ImageView image = (ImageView) task.view;
				if (resid > 0) {
					image.setImageResource(resid);
				} else {
					image.setImageDrawable(null);
				}
			} else {
				if (resid > 0) {
					task.view.setBackgroundResource(resid);
				} else {
					task.view.setBackgroundDrawable(null);
				}
			}
		}
	}

	private void resetBitmap(ImageTask task, Bitmap bm) {
		if (task.view != null) {
			if (task.view instanceof ImageView) {
				ImageView image = (ImageView) task.view;
				image.setImageBitmap(bm);
			} else {
				// A view that is not an ImageView shows the bitmap as its background, wrapped in a
				// BitmapDrawable.
				task.view.setBackgroundDrawable(new BitmapDrawable(bm));
			}
		}
	}

}
