// Stand-in for Glide (com.bumptech.glide), which no registry serves. The code uses two API generations
// (3.x: load(Uri).asBitmap().into(SimpleTarget); 4.x: load(String).transition/transform.into(ImageView));
// both hand the real loading on to Picasso 2.5.2, which the build has.
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

public final class DrawableTransitionOptions extends TransitionOptions<DrawableTransitionOptions, Drawable> {
    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions().setCrossFade(true);
    }
}
