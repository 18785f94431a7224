package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.mediarouter.app.MediaRouteButton;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.R;

public class NLMediaRouteButton extends MediaRouteButton {

    public NLMediaRouteButton(Context context) {
        super(context);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCastButtonStyle(boolean white) {
        // Passing true selects mr_button_dark, and false selects mr_button_light.
        Drawable drawable = getResources().getDrawable(white ? R.drawable.mr_button_dark : R.drawable.mr_button_light);

        setRemoteIndicatorDrawable(drawable);
    }

    private boolean supported = true;

    /**
     * Until this is called the button takes the visibility it is given (the menu shows it). After
     * it, the button is shown only when support is requested and the cast manager reports cast as
     * available. Otherwise it stays GONE.
     */
    public void setSupport(boolean support) {
        supported = support && NLCast.getManager().isAvailable();
        setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(supported ? visibility : View.GONE);
    }
}
