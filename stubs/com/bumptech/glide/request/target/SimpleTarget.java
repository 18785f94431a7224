// Stand-in for Glide (com.bumptech.glide), which no registry serves. The code uses two API generations
// (3.x: load(Uri).asBitmap().into(SimpleTarget); 4.x: load(String).transition/transform.into(ImageView));
// both hand the real loading on to Picasso 2.5.2, which the build has.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {
    private final int width;
    private final int height;

    public SimpleTarget() {
        this(-1, -1);
    }

    public SimpleTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation);

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
