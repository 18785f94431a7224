/*
 * Picasso target that puts a loaded image, or the failure drawable, onto a leanback
 * BackgroundManager, but only while that manager is attached. Equality and hashing go through the
 * wrapped manager, so two targets around one manager count as equal.
 */
package com.garlavo.smartphone.ufc.android.tv;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.leanback.app.BackgroundManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoBackgroundManagerTarget implements Target {

    BackgroundManager mBackgroundManager;

    public PicassoBackgroundManagerTarget(BackgroundManager backgroundManager) {
        mBackgroundManager = backgroundManager;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        if (mBackgroundManager.isAttached()) {
            mBackgroundManager.setBitmap(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        if (mBackgroundManager.isAttached()) {
            mBackgroundManager.setDrawable(drawable);
        }
    }

    /**
     * Nothing is done before loading, so the current background stays until the load ends.
     */
    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PicassoBackgroundManagerTarget that = (PicassoBackgroundManagerTarget) o;

        if (!mBackgroundManager.equals(that.mBackgroundManager)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the manager.
        return mBackgroundManager.hashCode();
    }
}
