/*
 * Presents CategoryModel items as ImageCardViews with a fixed 350x220 image, titled with the
 * category name and filled asynchronously by Picasso. onCreateViewHolder stores the application
 * context in a static field that the holder constructor, the image loader and the target all read,
 * so it must run before any holder is built. On bind, the image URL comes from the category or
 * from its parent, and the loaded or error bitmap reaches the card through a per-holder Picasso
 * Target. Focus changes switch the card's info area between dark grey and medium red.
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

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;

public class SubCategoryPresenter extends Presenter {

    private static final String TAG = "CardPresenter";

    private static Context mContext;

    /**
     * Pixel sizes used both for the card's main image dimensions and for Picasso's resize, so the
     * loaded bitmap matches the image area exactly.
     */
    private static int CARD_WIDTH = 350;
    private static int CARD_HEIGHT = 220;

    static class ViewHolder extends Presenter.ViewHolder {
        private CategoryModel mCategory;
        private ImageCardView mCardView;
        private Drawable mDefaultCardImage;

        /**
         * One target per holder, reused across binds. This keeps a strong reference, since Picasso
         * holds targets only weakly, and it lets cancelRequest find this card's pending load.
         */
        private PicassoImageCardViewTarget mImageCardViewTarget;

        public ViewHolder(View view) {
            super(view);
            mCardView = (ImageCardView) view;

            mImageCardViewTarget = new PicassoImageCardViewTarget(mCardView);
            // Shown through the request's error() when a load fails.
            mDefaultCardImage = mContext.getResources().getDrawable(R.drawable.ic_banner);
        }

        public void setCategory(CategoryModel c) {
            mCategory = c;
        }

        public CategoryModel getCategory() {
            return mCategory;
        }

        public ImageCardView getCardView() {
            return mCardView;
        }

        /**
         * Resize plus centerCrop scales the image to cover 350x220 and crops the excess. For
         * example, a 700x300 source is scaled by max(0.5, 0.733) to about 513x220, then cropped to
         * 350x220.
         */
        protected void updateCardViewImage(URI url) {
            Picasso.with(mContext)
                    .load(url.toString())
                    .resize(CARD_WIDTH, CARD_HEIGHT)
                    .centerCrop()
                    .error(mDefaultCardImage)
                    .into(mImageCardViewTarget);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        // Stored as the application context because the static field outlives individual views.
        mContext = parent.getContext().getApplicationContext();

        final ImageCardView cardView = new ImageCardView(parent.getContext());

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // The card and info area start in their unfocused colours; only the info area changes on
        // focus.
        cardView.setBackgroundColor(mContext.getResources().getColor(R.color.fastlane_background));
        cardView.setInfoAreaBackgroundColor(parent.getContext().getResources().getColor(R.color.dark_grey));

        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gainFocus) {
                if (gainFocus) {
                    cardView.setInfoAreaBackgroundColor(mContext.getResources().getColor(R.color.medium_red));
                }
                else {
                    cardView.setInfoAreaBackgroundColor(mContext.getResources().getColor(R.color.dark_grey));
                }
            }
        });

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A non-CategoryModel item throws ClassCastException here.
        CategoryModel c = (CategoryModel) item;
        ((ViewHolder) viewHolder).setCategory(c);

        Log.d(TAG, "onBindViewHolder");

        ((ViewHolder)viewHolder).mCardView.setTitleText(c.getName());

        ((ViewHolder) viewHolder).mCardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        // A card with a parent loads the parent's image only when the parent's style is "league".
        // Otherwise any pending load is cancelled and the image is cleared. URI.create throws on a
        // malformed or null URL.
        if (c.getParent() != null) {
            // The style is compared case-sensitively.
            if (c.getParent().getStyle().equals("league"))
                ((ViewHolder) viewHolder).updateCardViewImage(URI.create(c.getParent().getImageURL()));
            else {
                // Cancelling first stops a late load started for an earlier category on this
                // recycled card from replacing the cleared image.
                Picasso.with(mContext).cancelRequest(((ViewHolder) viewHolder).mImageCardViewTarget);
                ((ViewHolder) viewHolder).mCardView.setMainImage(null);
            }
        }
        else
            ((ViewHolder) viewHolder).updateCardViewImage(URI.create(c.getImageURL()));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
    }

    public static class PicassoImageCardViewTarget implements Target {
        private ImageCardView mImageCardView;

        public PicassoImageCardViewTarget(ImageCardView imageCardView) {
            mImageCardView = imageCardView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Relies on the static context set by onCreateViewHolder.
            Drawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mImageCardView.setMainImage(bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Receives the default banner set through error() in updateCardViewImage.
            mImageCardView.setMainImage(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        // Only logs; attaching does not change the card.
        Log.d(TAG, "onViewAttachedToWindow");
    }
}
