// Stand-in for Glide (com.bumptech.glide), which no registry serves. The code uses two API generations
// (3.x: load(Uri).asBitmap().into(SimpleTarget); 4.x: load(String).transition/transform.into(ImageView));
// both hand the real loading on to Picasso 2.5.2, which the build has.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(context, uri);
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url == null ? null : Uri.parse(url));
    }
}
