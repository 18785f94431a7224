// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: a kit Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected Context context;

    protected void onStart(Context context) {
        this.context = context;
    }
}
