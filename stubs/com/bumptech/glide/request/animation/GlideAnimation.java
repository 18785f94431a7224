// Stand-in for Glide (com.bumptech.glide), which no registry serves. The code uses two API generations
// (3.x: load(Uri).asBitmap().into(SimpleTarget); 4.x: load(String).transition/transform.into(ImageView));
// both hand the real loading on to Picasso 2.5.2, which the build has.
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
