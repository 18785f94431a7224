package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

/**
 * The project's cast controller dialog (it keeps the package name it had under the Support
 * Library), built on the media router's controller dialog. It re-runs its update whenever the
 * route changes, so subclasses can adjust the art and the layout height through the hooks
 * {@link #update}, {@link #updateArtIconIfNeeded} and {@link #updateLayoutHeightInternal}.
 */
public class NLMediaRouteControllerDialog extends MediaRouteControllerDialog {

    private final MediaRouter router;
    private final MediaRouter.Callback callback = new MediaRouter.Callback() {
        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            update(true);
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            update(true);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            update(true);
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            update(true);
        }
    };
    private boolean attached;

    public NLMediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public NLMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
        router = MediaRouter.getInstance(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        router.addCallback(MediaRouteSelector.EMPTY, callback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
        update(false);
    }

    @Override
    public void onDetachedFromWindow() {
        router.removeCallback(callback);
        attached = false;
        super.onDetachedFromWindow();
    }

    /** Brings the dialog up to date with the route: art, then layout height. */
    protected void update(boolean animate) {
        if (!attached) return;
        updateArtIconIfNeeded();
        updateLayoutHeightInternal(animate);
    }

    /** The route's art is loaded by the media router's dialog; subclasses may show other art. */
    protected void updateArtIconIfNeeded() {
    }

    /** Called after each update with the content laid out; subclasses size their own parts. */
    protected void updateLayoutHeightInternal(boolean animate) {
    }

    /** The height of the dialog's art (content) area, or 0 before it is laid out. */
    protected int getContentViewHeight() {
        View art = findViewById(androidx.mediarouter.R.id.mr_art);
        return art == null ? 0 : art.getHeight();
    }
}
