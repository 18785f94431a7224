/*
 * Drives a view's appearance through an image fetch. On start it swaps the progress indicator in
 * and shows the stub image. On failure it swaps back and shows the error or stub image. On a cache
 * hit or a network completion it swaps back and shows the bitmap. One shared instance serves every
 * task, so all per-fetch data, including the target view, the progress view and the resource ids,
 * comes from the ImageTask passed to each callback.
 */
package com.garlavo.smartphone.ufc.android.tv.assist;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garlavo.common.connection.image.ImageFetchingCallback;
import com.garlavo.common.connection.image.ImageTask;
import com.garlavo.engine.ui.util.NLViews;

public class AnimationImageFetchingCallback implements ImageFetchingCallback
{
    private static AnimationImageFetchingCallback sInstance;

    /**
     * Creates the shared instance on first call; the class has no instance fields, so sharing it
     * carries nothing from one task to the next.
     */
    public static AnimationImageFetchingCallback getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AnimationImageFetchingCallback();
        }
        return sInstance;
    }

    @Override
    public void onFetchingStarted(ImageTask imageTask)
    {
        toggleLoading(imageTask, true);
        resetResource(imageTask, imageTask.stubImage);
    }

    @Override
    public void onFetchingFailed(ImageTask imageTask, int reason)
    {
        toggleLoading(imageTask, false);
        // An errorImage of zero or less counts as unset, so the stub is used; if the stub is also
        // zero or less, resetResource clears the view.
        if (imageTask.errorImage > 0)
        {
            resetResource(imageTask, imageTask.errorImage);
        }
        else
        {
            resetResource(imageTask, imageTask.stubImage);
        }
    }

    @Override
    public void onFetchingCanceled(ImageTask imageTask)
    {
    }

    @Override
    public void onFetchingCache(ImageTask imageTask, Bitmap bitmap)
    {
        showImage(imageTask, bitmap);
    }

    @Override
    public void onFetchingCompleted(ImageTask imageTask, Bitmap bitmap)
    {
        // Only network results are shown here; a completion from any other source leaves the view
        // as it is.
        if (imageTask.isFromNetwork())
        {
            showImage(imageTask, bitmap);
        }
    }

    private void showImage(ImageTask imageTask, Bitmap bitmap)
    {
        toggleLoading(imageTask, false);
        resetBitmap(imageTask, bitmap);
    }

    private void toggleLoading(ImageTask imageTask, boolean loading)
    {
        // The two branches pass the views to NLViews.flip in opposite order, so the progress view
        // takes the image's place while loading and the image takes it back afterwards.
        if (loading)
        {
            NLViews.flip(imageTask.progress, imageTask.view, false);
        }
        else
        {
            NLViews.flip(imageTask.view, imageTask.progress, true);
        }
    }

    private void resetResource(ImageTask imageTask, int resource)
    {
        if (imageTask.view != null)
        {
            if (imageTask.view instanceof ImageView)
            {
                ImageView image = (ImageView) imageTask.view;
                // A resource id of zero or less clears the image instead of setting one, e.g.
                // stubImage 0 leaves an empty ImageView; views that are not ImageViews get the
                // same treatment on their background.
                if (resource > 0)
                {
                    image.setImageResource(resource);
                }
                else
                {
                    image.setImageDrawable(null);
                }
            }
            else
            {
                if (resource > 0)
                {
                    imageTask.view.setBackgroundResource(resource);
                }
                else
                {
                    imageTask.view.setBackgroundDrawable(null);
                }
            }
        }

    }

    private void resetBitmap(ImageTask imageTask, Bitmap bitmap)
    {
        if (imageTask.view != null)
        {
            if (imageTask.view instanceof ImageView)
            {
                ImageView image = (ImageView) imageTask.view;
                image.setImageBitmap(bitmap);
            }
            else
            {
                imageTask.view.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }
}
