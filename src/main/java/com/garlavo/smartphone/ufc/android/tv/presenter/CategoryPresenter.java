/*
 * Leanback presenter that inflates a focusable category tile and, on bind, picks the tile's icon
 * from the category's seo name, falling back to the live icon. The application context is kept in
 * a static field that each onCreateViewHolder overwrites. The nested Picasso target reads that
 * field when a bitmap arrives, so a bitmap can only be turned into a drawable once some view
 * holder has been created.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CategoryPresenter extends Presenter {

    /**
     * Holds the application context rather than a view's context, so this static reference does
     * not keep an activity alive.
     */
    private static Context            ctx;

    /**
     * Caches the root view and the icon view at creation, so binding does not repeat findViewById.
     */
    static class ViewHolder extends Presenter.ViewHolder {
        CategoryModel category;
        private ImageView iv_category;
        private View mView;
        public ViewHolder(View view) {
            super(view);
            iv_category = (ImageView) view.findViewById(R.id.iv_category);
            mView = view;
        }

        public CategoryModel getCategory() {
            return category;
        }

        public void setCategory(CategoryModel c) {
            this.category = c;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tv_category, parent, false);

        ctx = parent.getContext().getApplicationContext();

        // Both flags are set so the tile can take focus from the D-pad and from touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        CategoryModel category = (CategoryModel) item;
        ((ViewHolder) viewHolder).setCategory(category); // bind category to
        // viewHolder

        ViewHolder holder = ((ViewHolder) viewHolder);

        // Holders are recycled, so selection state left by a previous item is cleared before the
        // new one is shown.
        holder.mView.setSelected(false);

        // A null seo name would make the string switch below throw NullPointerException.
        String seoName = holder.getCategory().getSeoName();
        int iconIndex = -1;
        // The live icon is set first so a recycled holder never keeps the previous category's
        // icon. For example, seo name "news" leaves iconIndex at -1, no case matches, and the live
        // icon remains.
        holder.iv_category.setImageDrawable(holder.mView.getResources().getDrawable(R.drawable.tv_category_live));

        // Mapping takes two steps, from name to index and from index to drawable. Case 0 sets the
        // same live icon as the default.
        switch (seoName) {
            case "fight-pass-live-events":
                iconIndex = 0;
                break;
            case "collections":
                iconIndex = 1;
                break;
            case "shows":
                iconIndex = 2;
                break;
            case "originals-3":
                iconIndex = 3;
                break;
            case "fightlibrary":
                iconIndex = 4;
                break;
        }

        switch (iconIndex) {
            case 0:
                holder.iv_category.setImageDrawable(holder.mView.getResources().getDrawable(R.drawable.tv_category_live));
                break;
            case 1:
                holder.iv_category.setImageDrawable(holder.mView.getResources().getDrawable(R.drawable.tv_category_collections));
                break;
            case 2:
                holder.iv_category.setImageDrawable(holder.mView.getResources().getDrawable(R.drawable.tv_category_tv));
                break;
            case 3:
                holder.iv_category.setImageDrawable(holder.mView.getResources().getDrawable(R.drawable.tv_category_originals));
                break;
            case 4:
                holder.iv_category.setImageDrawable(holder.mView.getResources().getDrawable(R.drawable.tv_category_library));
                break;
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
    }

    /**
     * Puts the bitmap that Picasso delivers into the card's main image, and puts the error
     * drawable there on failure. onPrepareLoad does nothing, so the card keeps its current image
     * until the load ends.
     */
    public static class PicassoImageCardViewTarget implements Target {
        ImageCardView mImageCardView;

        public PicassoImageCardViewTarget(ImageCardView mImageCardView) {
            this.mImageCardView = mImageCardView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            Drawable bitmapDrawable = new BitmapDrawable(ctx.getResources(), bitmap);
            mImageCardView.setMainImage(bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mImageCardView.setMainImage(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
