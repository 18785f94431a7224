/*
 * Presents each ProgramModel as a 375 by 525 poster ImageCardView. The info area overlays the
 * image, is shown only when the card is selected, and turns red while the card has focus and dark
 * grey otherwise. When the program has an image, the URL is the configured thumbnail base plus the
 * poster path, and Picasso loads it into a per-holder target. The static mContext is set in
 * onCreateViewHolder and read by that target and by the loader, so both depend on a holder having
 * been created first.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;

public class PosterPresenter extends Presenter {

    private static final String TAG = "PosterPresenter";

    /**
     * These pixel sizes serve both as the card's main image dimensions and as the Picasso resize
     * target.
     */
    private static int CARD_WIDTH = 375;
    private static int CARD_HEIGHT = 525;

    /**
     * Picasso target that puts the loaded bitmap into an ImageCardView.
     */
    public static class PicassoImageCardViewTarget implements Target {
        /**
         * The view holder keeps this target for as long as the card exists.
         */
        private ImageCardView mImageCardView;

        public PicassoImageCardViewTarget(ImageCardView imageCardView) {
            mImageCardView = imageCardView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // The bitmap is wrapped with the static mContext's resources, which onCreateViewHolder
            // sets.
            Drawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mImageCardView.setMainImage(bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // No error drawable is set in updateCardViewImage, so a failed load passes null and
            // the main image is cleared.
            mImageCardView.setMainImage(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    }

    /**
     * The holder's view is the ImageCardView itself, not a layout containing one.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private ImageCardView mCardView;
        private Drawable mDefaultCardImage;
        private PicassoImageCardViewTarget mImageCardViewTarget;
        private ProgramModel mProgram;

        public ViewHolder(View view) {
            super(view);
            mCardView = (ImageCardView) view;
            // There is one target per holder, so Picasso replaces an earlier request for the same
            // target when a recycled card starts a new load.
            mImageCardViewTarget = new PicassoImageCardViewTarget(mCardView);
        }

        public void setProgram(ProgramModel p) {
            mProgram = p;
        }

        public ProgramModel getProgram() {
            return mProgram;
        }

        public ImageCardView getCardView() {
            return mCardView;
        }

        /**
         * centerCrop scales the image to fill 375 by 525 and trims any overflow.
         */
        protected void updateCardViewImage(URI uri) {
            Picasso.with(mContext)
                    .load(uri.toString())
                    .resize(CARD_WIDTH, CARD_HEIGHT)
                    .centerCrop()
                    .into(mImageCardViewTarget);
        }
    }

    /**
     * Overwritten with the application context on each onCreateViewHolder call and shared by every
     * instance.
     */
    private static Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        mContext = parent.getContext().getApplicationContext();

        // The card is built with the parent's context, while its colours come from the static
        // application context.
        final ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        cardView.setBackgroundColor(mContext.getResources().getColor(R.color.dark_grey));
        cardView.setInfoAreaBackgroundColor(parent.getContext().getResources().getColor(R.color
                .dark_grey));

        // INFO_OVER draws the title area over the image, and CARD_REGION_VISIBLE_SELECTED shows it
        // only while the card is selected.
        cardView.setCardType(ImageCardView.CARD_TYPE_INFO_OVER);
        cardView.setInfoVisibility(ImageCardView.CARD_REGION_VISIBLE_SELECTED);


        // Swaps the info area colour on every focus change: medium red when gained, dark grey when
        // lost.
        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cardView.setInfoAreaBackgroundColor(mContext.getResources().getColor(R.color.medium_red));
                } else {
                    cardView.setInfoAreaBackgroundColor(mContext.getResources().getColor(R.color.dark_grey));
                }
            }
        });

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The program is stored on the holder before any view is bound, so getProgram returns it
        // even when no image loads.
        ProgramModel program = (ProgramModel) item;

        ((ViewHolder) viewHolder).setProgram(program);

        Log.d(TAG, "onBindViewHolder");

        // Without an image only the title and text are bound and the card shows no picture.
        // The URL is the configured "nl.thumb.program" base with the poster path
        // appended, and URI.create throws IllegalArgumentException if the result is not a valid
        // URI.
        ((ViewHolder) viewHolder).mCardView.setTitleText(program.getProgramCode());
        ((ViewHolder) viewHolder).mCardView.setContentText(program.getName());
        // The base URL and poster path are joined with no separator added, so any slash between
        // them must come from the configured value or the path.
        if (program.getImage() != null) {
            ((ViewHolder) viewHolder).mCardView.setMainImageScaleType(ImageView.ScaleType.FIT_XY);
            ((ViewHolder) viewHolder).mCardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            ((ViewHolder) viewHolder).updateCardViewImage(URI.create(ConfigurationManager.NLConfigurations
                    .getUrl("nl.thumb" +
                    ".program") + program.getPosterImage()));


        } else {
            // Cancels any pending load for this holder's target, so a recycled card does not later
            // receive the previous program's bitmap.
            Picasso.with(mContext).cancelRequest(((ViewHolder) viewHolder).mImageCardViewTarget);
            ((ViewHolder) viewHolder).mCardView.setMainImage(null);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Only logs; pending image loads are not cancelled here.
        Log.d(TAG, "onUnbindViewHolder");
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        // Only logs; attaching the view changes no state.
        Log.d(TAG, "onViewAttachedToWindow");
    }

}
