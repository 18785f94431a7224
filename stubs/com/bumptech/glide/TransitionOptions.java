// Stand-in for Glide (com.bumptech.glide), which no registry serves. The code uses two API generations
// (3.x: load(Uri).asBitmap().into(SimpleTarget); 4.x: load(String).transition/transform.into(ImageView));
// both hand the real loading on to Picasso 2.5.2, which the build has.
package com.bumptech.glide;

public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, T>, T> {
    private boolean crossFade;

    @SuppressWarnings("unchecked")
    protected CHILD setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return (CHILD) this;
    }

    boolean isCrossFade() {
        return crossFade;
    }
}
