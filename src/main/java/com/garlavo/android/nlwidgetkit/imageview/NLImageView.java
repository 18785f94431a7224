/*
 * Loads images into a Fresco drawee view through a chain of overloads that all end in
 * loadImageResized. That method marks network urls for the low-bandwidth check and builds a
 * controller with an optional resize request. It then reacts to the result by evicting caches or
 * by showing a low-bandwidth placeholder. The marker is a "_checkLowBandwidth" suffix, which
 * NLImageViewInterceptor either strips or answers with a code 666 failure that the failure handler
 * here recognises. Two further paths fetch decoded bitmaps directly: one hands a bitmap to
 * NLImageViewHelper for outline cutting, and the other feeds two bitmaps to a joint delegate. Both
 * paths pass along a callback that holds this view weakly and sets the processed bitmap on it.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.garlavo.android.nlwidgetkit.helper.LowBandwidthHelper;
import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;
import com.garlavo.android.nlwidgetkit.imageview.config.NLImageOutlineCutConfig;
import com.garlavo.android.nlwidgetkit.imageview.delegate.BaseNLImageViewJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewDiagonalJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewHelper;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewHorizontalJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewVerticalJointDelegate;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A custom extension of {@link SimpleDraweeView} which provides the ability to show images
 * with useful features like resizing, low bandwidth checks, outline cutting and image joints.
 */
public class NLImageView extends SimpleDraweeView implements NLImageViewAware {

    /**
     * A value of -1 means no custom placeholder, so the icon_low_bandwidth drawable is shown on a
     * low-bandwidth failure.
     */
    private int lowBandwidthImage = -1;

    /**
     * Kept in a field because the fetch subscribers created in applyJointConfig read it when their
     * results arrive; each later joint call replaces it.
     */
    private BaseNLImageViewJointDelegate jointDelegate;

    public NLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Views built in code without attributes keep lowBandwidthImage at -1.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NLImageView, 0, 0);

        lowBandwidthImage = ta.getResourceId(R.styleable.NLImageView_lowBandwidthImage, -1);

        ta.recycle();
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // Ends up in loadImageResized with both caches kept, no callback and no resize, with the
        // low-bandwidth check requested.
        loadImage(imageUrl, true);
    }

    public void loadImage(String imageUrl, boolean checkLowBandwidth) {
        loadImageWithCallback(imageUrl, true, true, checkLowBandwidth, null);
    }

    public void loadImageWithCallback(String imageUrl, boolean keepMemoryCache, boolean keepDiskCache, boolean checkLowBandwidth, NLImageViewCallback callback) {
        // A size of 0 by 0 means the image loads at its original size.
        loadImageResized(imageUrl, keepMemoryCache, keepDiskCache, checkLowBandwidth, callback, 0, 0);
    }

    public void loadImageResized(String imageUrl, boolean keepMemoryCache, boolean keepDiskCache, boolean checkLowBandwidth, NLImageViewCallback callback, int resizeW, int resizeH) {
        // Null or empty urls are ignored, leaving whatever image is already shown.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Pattern pattern = Pattern.compile("res://.*");
        Matcher matcher = pattern.matcher(imageUrl);

        // Resource uris are never checked for low bandwidth mode.
        if (matcher.matches()) {
            checkLowBandwidth = false;
        } else {
            // For every other url the check also requires the global switch in LowBandwidthHelper
            // to be on.
            checkLowBandwidth = checkLowBandwidth && LowBandwidthHelper.getInstance().isLowBandwidthCheckEnabled();
        }

        // The suffix tells the interceptor to check the low bandwidth mode.
        if (checkLowBandwidth) {
            // For example, a url ending in a.jpg becomes one ending in a.jpg_checkLowBandwidth.
            imageUrl = imageUrl + "_checkLowBandwidth";
        }

        // The uri keeps the suffix, so the caching and the evictions below all use the suffixed
        // form.
        final Uri uri = Uri.parse(imageUrl);
        BaseControllerListener loadListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                // The callback runs before any eviction.
                if (callback != null) {
                    callback.onImageLoaded();
                }

                if (uri != null) {
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    // Eviction happens after the image is set, so this display still gets the
                    // image, but the next load of the same uri must fetch it again.
                    if (!keepMemoryCache) {
                        imagePipeline.evictFromMemoryCache(uri);
                    }
                    if (!keepDiskCache) {
                        imagePipeline.evictFromDiskCache(uri);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Only an IOException whose message contains code=666 counts as low bandwidth; 666
                // is the code NLImageViewInterceptor returns. Any other failure, including one
                // with an empty message, goes to onImageFailed.
                super.onFailure(id, throwable);
                // Set placeholder drawable.
                if (throwable instanceof IOException && !TextUtils.isEmpty(throwable.getMessage())
                        && Pattern.compile(".*code=666.*").matcher(throwable.getMessage()).matches()) {
                    if(callback != null){
                        callback.onLowBandwidth();
                    }
                    // CENTER_INSIDE shows the placeholder icon whole, at its natural size or
                    // smaller, rather than cropping it.
                    setScaleType(ScaleType.CENTER_INSIDE);
                    setImageResource(lowBandwidthImage == -1 ? R.drawable
                            .icon_low_bandwidth : lowBandwidthImage);
                } else {
                    if (callback != null) {
                        callback.onImageFailed();
                    }
                }
            }
        };

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

        // Check whether we need to provide a ResizeOption. A param greater than zero indicates that
        // we should apply resize option. Otherwise the requested image will just use the original size.
        ImageRequest imageRequest = null;
        // Both sizes must be positive; a single zero or negative value skips resizing entirely.
        if(resizeW > 0 && resizeH > 0) {
            imageRequest = requestBuilder
                    .setResizeOptions(new ResizeOptions(resizeW, resizeH)).build();
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setControllerListener(loadListener);
        builder.setUri(uri);
        if (imageRequest != null) {
            // Set after setUri, so the resize request, which carries the same uri, is the one that
            // loads.
            builder.setImageRequest(imageRequest);
        }

        // Call setOldController for best performance.
        builder.setOldController(getController());
        // Installing the new controller starts the load, and loadListener receives its outcome.
        setController(builder.build());
    }

    /**
     * Fetches the bitmap at full size. The cut is sized to the view's current width and height,
     * which are 0 if the view has not been laid out yet.
     */
    final void loadOutlineCutImage(String imageUrl, final int radius, final int outlineColor) {
        fetchImage(imageUrl, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null result is dropped without changing the view.
                if (bitmap == null) {
                    return;
                }

                NLImageOutlineCutConfig config = new NLImageOutlineCutConfig.Builder(bitmap)
                        .setRadius(radius)
                        .setHeight(getHeight()).setWidth(getWidth())
                        .setOutlineColor(outlineColor)
                        .build();
                // The processed bitmap comes back through BitmapProcessedCallbackImpl, which sets
                // it only if this view is still reachable.
                NLImageViewHelper.getInstance().cutOutline(config, new BitmapProcessedCallbackImpl(NLImageView.this));
            }

            // Failures are ignored, and the view keeps its current image.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        });
    }


    /**
     * Apply the provided {@link NLImageJointConfig} with a {@link BaseNLImageViewJointDelegate} to process the bitmaps.
     */
    private void applyJointConfig(NLImageJointConfig jointConfig) {

        BitmapProcessedCallbackImpl callback = new BitmapProcessedCallbackImpl(this);
        // An unknown joint type returns before any fetch, leaving jointDelegate unchanged.
        switch (jointConfig.getJointType()) {
            case NLImageJointConfig.JOINT_DIAGONAL:
                jointDelegate = new NLImageViewDiagonalJointDelegate(this, jointConfig, callback);
                break;
            case NLImageJointConfig.JOINT_HORIZONTAL:
                jointDelegate = new NLImageViewHorizontalJointDelegate(this, jointConfig, callback);
                break;
            case NLImageJointConfig.JOINT_VERTICAL:
                jointDelegate = new NLImageViewVerticalJointDelegate(this, jointConfig, callback);
                break;
            default:
                return;
        }

        // The two fetches run independently with no ordering between them. The delegate receives
        // each bitmap through its own method, and a failure or cancellation of either fetch calls
        // onBitmapLoadFailed.
        fetchImage(jointConfig.getFirstImageUrl(), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                jointDelegate.onFirstBitmapLoaded(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                jointDelegate.onBitmapLoadFailed();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                jointDelegate.onBitmapLoadFailed();
            }
        });

        fetchImage(jointConfig.getSecondImageUrl(), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                jointDelegate.onSecondBitmapLoaded(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                jointDelegate.onBitmapLoadFailed();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                jointDelegate.onBitmapLoadFailed();
            }
        });
    }

    /**
     * Fetch image from url and set subscriber to get callback of execution result.
     *
     * @param url        {@link String}.
     * @param subscriber {@link com.facebook.datasource.DataSubscriber}.
     */
    private void fetchImage(String url, BaseBitmapDataSubscriber subscriber) {
        // For an empty url nothing is fetched, and the subscriber is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, this);
        // Results are delivered on the UI thread, at once if already there, so subscribers can
        // touch the view directly.
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    static class BitmapProcessedCallbackImpl implements NLImageViewHelper.BitmapProcessedCallback {

        /**
         * Held weakly so that a pending processing job does not keep the view alive; once the
         * reference is cleared, the result is dropped.
         */
        private WeakReference<NLImageView> viewRef;

        public BitmapProcessedCallbackImpl(NLImageView imageView) {
            viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onBitmapProcessed(Bitmap bitmap) {
            NLImageView imageView = viewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
