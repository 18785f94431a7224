/*
 * Builds 800 by 300 image cards with an info overlay for dynamic leads and fills them on bind. The
 * card text comes from the lead when it has a link, otherwise from its program, and the image is
 * loaded by Picasso from the configured program-thumbnail base plus the lead id. The application
 * context goes into a static field on each onCreateViewHolder and is read both to start loads and
 * to turn bitmaps into drawables, so binding depends on an earlier onCreateViewHolder. Each holder
 * reuses one target for all its loads, which lets the empty-lead branch cancel whatever load that
 * card still has pending.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.DynamicLeadModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;

/*
 * Generates Views for dynamic leads and binds them on demand.
 * It contains an ImageCardView.
 */
public class DynamicLeadPresenter extends Presenter {
    private static final String TAG = "PosterPresenter";

    /**
     * These pixel sizes go both to setMainImageDimensions and to Picasso's resize, so the decoded
     * bitmap already matches the card's image area.
     */
    private static int          CARD_WIDTH = 800;
    private static int          CARD_HEIGHT = 300;

    private static Context      mContext;

    public static class ViewHolder extends Presenter.ViewHolder {
        private DynamicLeadModel      mDynamicLead;
        private ImageCardView mCardView;
        private Drawable      mDefaultCardImage;
        /**
         * One target per holder, kept in a field. Picasso holds targets only weakly, so without
         * this strong reference the target could be collected before the bitmap arrives.
         */
        private PicassoImageCardViewTarget mImageCardViewTarget;

        public DynamicLeadModel getDl() {
            return mDynamicLead;
        }

        public ImageCardView getCardView() {
            return mCardView;
        }

        public ViewHolder(View view) {
            super(view);
            mCardView = (ImageCardView) view;
            mImageCardViewTarget = new PicassoImageCardViewTarget(mCardView);
        }

        public void setDl(DynamicLeadModel dl) {
            mDynamicLead = dl;
        }

        protected void updateCardViewImage(URI URIThumb) {
            // resize followed by centerCrop scales the image to cover 800 by 300 and crops the
            // overflow, keeping the aspect ratio. mContext must already be set when this runs.
            Picasso.with(mContext).load(URIThumb.toString()).resize(CARD_WIDTH, CARD_HEIGHT).centerCrop().into(mImageCardViewTarget);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        // Holds the application context, so the static field does not keep an activity alive.
        mContext = parent.getContext().getApplicationContext();

        final ImageCardView cardView = new ImageCardView(parent.getContext());

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setBackgroundColor(mContext.getResources().getColor(R.color.fastlane_background));
        // The info area starts dark grey. The focus listener below switches it to medium red while
        // the card has focus and back to dark grey when focus leaves.
        cardView.setInfoAreaBackgroundColor(parent.getContext().getResources().getColor(R.color.dark_grey));
        cardView.setCardType(ImageCardView.CARD_TYPE_INFO_OVER);
        // Shows the info overlay only on the selected card.
        cardView.setInfoVisibility(ImageCardView.CARD_REGION_VISIBLE_SELECTED);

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
        DynamicLeadModel dl = (DynamicLeadModel) item;
        ((ViewHolder) viewHolder).setDl(dl);
        ImageCardView cardView = ((ViewHolder) viewHolder).getCardView();

        Log.d(TAG, "onBindViewHolder");

        // A link takes precedence, and the text comes from the lead itself. Otherwise the
        // program's name and code are used. If there is neither, the card's text and image are
        // cleared.
        if (!TextUtils.isEmpty(dl.getLink())) {
            cardView.setTitleText(dl.getTitle());
            cardView.setContentText(dl.getSubTitle());

            // FIT_XY stretches the image to the fixed dimensions. The bitmap was already cropped
            // to exactly those dimensions, so it does not distort.
            cardView.setMainImageScaleType(ImageView.ScaleType.FIT_XY);
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // Both branches build this URL from the lead's id, not the program's. For example,
            // base "B" and id 42 give "B/dl/42_" plus the fixed suffix. URI.create throws
            // IllegalArgumentException if the result is not a valid URI, for example if it
            // contains a space.
            URI URIThumb = URI.create(ConfigurationManager.NLConfigurations.getUrl("nl.thumb.program") +
                    "/dl/" + dl.getId() + "_appletv.jpg");
            ((ViewHolder) viewHolder).updateCardViewImage(URIThumb);
        } else if (dl.getProgram() != null) {
            ProgramModel program = dl.getProgram();
            cardView.setTitleText(program.getName());
            cardView.setContentText(program.getProgramCode());

            cardView.setMainImageScaleType(ImageView.ScaleType.FIT_XY);
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            URI URIThumb = URI.create(ConfigurationManager.NLConfigurations.getUrl("nl.thumb.program") +
                    "/dl/" + dl.getId() + "_appletv.jpg");
            ((ViewHolder) viewHolder).updateCardViewImage(URIThumb);
        } else {
            // Cancelling first stops a load still running for the card's previous item from
            // filling this now-empty card.
            Picasso.with(mContext).cancelRequest(((ViewHolder) viewHolder).mImageCardViewTarget);
            cardView.setTitleText(null);
            cardView.setContentText(null);
            cardView.setMainImage(null);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        Log.d(TAG, "onViewAttachedToWindow");
    }

    /**
     * Turns a delivered bitmap into a drawable using the static mContext. The load in
     * updateCardViewImage sets no error image, so on failure Picasso passes null here and the
     * card's image is cleared.
     */
    public static class PicassoImageCardViewTarget implements Target {
        private ImageCardView mImageCardView;

        public PicassoImageCardViewTarget(ImageCardView mImageCardView) {
            this.mImageCardView = mImageCardView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            Drawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mImageCardView.setMainImage(bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            mImageCardView.setMainImage(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }
}
