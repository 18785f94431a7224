/*
 * Controller dialog that, when the current cast provider reports a game, hides the artwork and
 * shows left and right team logos in its place. Each logo loads asynchronously, and the dialog
 * records which URL each icon shows. update runs the base update and then refreshes the logos,
 * while the base artwork update runs only for providers without team IDs. Tapping the team
 * container forwards a click to the art view, and the container's height follows the content view
 * height.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.NLMediaRouteControllerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastImageTask;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastUtil;

/**
 * support team logo replace art work
 */
public class NLVideoMediaRouteControllerDialog extends NLMediaRouteControllerDialog {
    private boolean artEnabled;
    private ImageView artView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ViewGroup teamContainer;

    /**
     * Logo URL last loaded successfully into each icon. null means nothing has loaded yet or the
     * last load failed, which forces a reload.
     */
    protected String currentLeftLogo;
    protected String currentRightLogo;

    public NLVideoMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);

    }

    public void setArtEnabled(boolean artEnabled) {
        this.artEnabled = artEnabled;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either view may be missing from the layout, so the code below checks for null before
        // using them.
        artView = (ImageView) findViewById(R.id.mr_art);
        teamContainer = (ViewGroup) findViewById(R.id.icon_container_team);

        if (teamContainer != null) {
            teamContainer.setOnClickListener(artClickListener);
            leftIcon = (ImageView) teamContainer.findViewById(R.id.icon_view_left);
            rightIcon = (ImageView) teamContainer.findViewById(R.id.icon_view_right);
            CastUtil.setTextById(teamContainer, R.id.vs_view, R.string.nl_cast_vs);
        }
    }

    private final View.OnClickListener artClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwards the tap so that tapping the logos acts like tapping the artwork.
            artView.performClick();
        }
    };

    @Override
    protected void updateArtIconIfNeeded() {
        NLCastProvider provider = NLCast.getManager().getCurrentProvider();
        // The base artwork update runs only when a provider exists and has neither team ID; with
        // no provider, nothing is updated.
        if (provider != null && provider.getHomeTeamId() == null && provider.getAwayTeamId() == null) {
            super.updateArtIconIfNeeded();
        }
    }

    @Override
    protected void update(boolean animate) {
        super.update(animate);
        // The logos are refreshed after every base update, so they follow changes of provider.
        updateTeamLogos();
    }


    protected void updateTeamLogos() {
        NLCastProvider provider = NLCast.getManager().getCurrentProvider();
        if (provider == null) {
            if (teamContainer != null) {
                teamContainer.setVisibility(View.GONE);
            }
            return;
        }

        if (provider.isGame()) {
            String awayLogo = provider.getAwayTeamLogo();
            String homeLogo = provider.getHomeTeamLogo();

            //handle art view
            if (artView != null) {
                // The artwork is cleared and hidden so that the logos take its place.
                artView.setImageDrawable(null);
                artView.setVisibility(View.GONE);
            }

            //handle team logos
            if (teamContainer != null) {
                teamContainer.setVisibility(View.VISIBLE);
            }

            // The home logo goes on the left when isSportHomeFirst returns true; otherwise the
            // away logo does.
            if (provider.isSportHomeFirst()) {
                loadTeamLogos(homeLogo, awayLogo);
            } else {
                loadTeamLogos(awayLogo, homeLogo);
            }
        } else {
            if (teamContainer != null) {
                teamContainer.setVisibility(View.GONE);
            }
        }
    }

    protected void loadTeamLogos(final String leftLogo, final String rightLogo) {
        // The load is skipped when the icon already shows this URL. A failed load leaves the
        // current value null, so the next update tries again.
        if (leftIcon != null && (currentLeftLogo == null || !currentLeftLogo.equals(leftLogo))) {
            new NLCastImageTask(getContext(), leftLogo, new NLCastImageTask.OnImageLoadedListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The URL is recorded only after a successful load.
                        currentLeftLogo = leftLogo;
                        leftIcon.setImageBitmap(bitmap);
                    } else {
                        currentLeftLogo = null;
                        // A failed load shows the placeholder.
                        leftIcon.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
                    }
                }
            }).execute();
        }

        if (rightIcon != null && (currentRightLogo == null || !currentRightLogo.equals(rightLogo))) {
            new NLCastImageTask(getContext(), rightLogo, new NLCastImageTask.OnImageLoadedListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        currentRightLogo = rightLogo;
                        rightIcon.setImageBitmap(bitmap);
                    } else {
                        currentRightLogo = null;
                        rightIcon.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
                    }
                }
            }).execute();
        }

    }

    @Override
    protected void updateLayoutHeightInternal(boolean animate) {
        super.updateLayoutHeightInternal(animate);
        // The team container matches the content area's height once it is positive; otherwise it
        // falls back to a dimension resource.
        if (getContentViewHeight() > 0) {
            setViewHeight(teamContainer, getContentViewHeight());
        } else {
            setViewHeight(teamContainer, getContext().getResources().getDimensionPixelOffset(R.dimen.cast_common_button_width_center_panel));
        }
    }

    protected static void setViewHeight(View view, int height) {
        // A missing view, such as a layout without the team container, is ignored.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

}
