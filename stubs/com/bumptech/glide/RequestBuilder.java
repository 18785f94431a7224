// Stand-in for Glide (com.bumptech.glide), which no registry serves. The code uses two API generations
// (3.x: load(Uri).asBitmap().into(SimpleTarget); 4.x: load(String).transition/transform.into(ImageView));
// both hand the real loading on to Picasso 2.5.2, which the build has.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RequestBuilder {
    /** Picasso holds targets weakly: keep each bitmap target until its load ends. */
    private static final Set<Target> PENDING = Collections.synchronizedSet(new HashSet<Target>());

    private final Context context;
    private final Uri uri;
    private boolean crossFade;
    private Transformation<Bitmap> transformation;

    RequestBuilder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public RequestBuilder asBitmap() {
        return this;
    }

    public RequestBuilder transition(TransitionOptions<?, ?> options) {
        crossFade = options != null && options.isCrossFade();
        return this;
    }

    public RequestBuilder transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    private RequestCreator request() {
        RequestCreator creator = Picasso.with(context).load(uri);
        if (!crossFade) creator.noFade();
        if (transformation != null) {
            final Transformation<Bitmap> t = transformation;
            creator.transform(new com.squareup.picasso.Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    // Unlike Glide, which passes the target size as outWidth and outHeight, this
                    // passes the source's own size; Picasso requires the source to be recycled
                    // when a new bitmap is returned.
                    Bitmap out = t.transform(source, source.getWidth(), source.getHeight());
                    if (out != source) source.recycle();
                    return out;
                }

                @Override
                public String key() {
                    // Picasso builds its cache key from this string, so two transformations of one
                    // class with different settings share cached results.
                    return t.getClass().getName();
                }
            });
        }
        return creator;
    }

    public void into(ImageView view) {
        request().into(view);
    }

    public <T extends SimpleTarget<Bitmap>> T into(final T target) {
        RequestCreator creator = request();
        if (target.getWidth() > 0 && target.getHeight() > 0) creator.resize(target.getWidth(), target.getHeight());
        Target picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                PENDING.remove(this);
                target.onResourceReady(bitmap, null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                PENDING.remove(this);
                target.onLoadFailed(null, errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        PENDING.add(picassoTarget);
        creator.into(picassoTarget);
        return target;
    }
}
