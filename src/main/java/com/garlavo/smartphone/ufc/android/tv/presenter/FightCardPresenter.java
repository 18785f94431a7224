/*
 * Shows fight-card rows that compare a blue and a red fighter side by side. onCreateViewHolder
 * inflates the layout and computes the card width as the screen width minus 100 px. It also stores
 * the application context in a static field. onBindViewHolder then sets that width on the
 * container, fills names and four labelled stats per side, and loads both profile pictures with
 * Picasso. The static context is shared with the nested holder and target classes, so they rely on
 * a view holder having been created first.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.FightCardModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;

public class FightCardPresenter extends Presenter {

    /**
     * Pixel width computed in onCreateViewHolder and applied to every container bound afterwards.
     */
    private float cardWidth;
    /**
     * Static, so it is shared by every instance and by the nested classes, and overwritten by each
     * onCreateViewHolder call.
     */
    private static Context mContext;

    /**
     * The card width and height in pixels.
     */
    private static int CARD_WIDTH = 1100;
    /**
     * Together with CARD_WIDTH, the size Picasso resizes to in updateCardViewImage before
     * centre-cropping.
     */
    private static int CARD_HEIGHT = 500;

    /**
     * Caches the view lookups from tv_fight_card, so binding does not search the hierarchy again.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private Drawable mDefaultCardImage;
        private PicassoImageCardViewTarget mImageCardViewTarget;
        /**
         * The model from the most recent bind, readable through getFightCardModel.
         */
        private FightCardModel mFightCard;

        /**
         * Stat views numbered 1 to 4 line up with the category labels tvCat1 to tvCat4, which bind
         * sets to Record, Height, Weight and Reach.
         */
        private TextView tvBlueFirstName, tvBlueLastName, tvRedFirstName, tvRedLastName,
                tvBlueStat1, tvBlueStat2, tvBlueStat3, tvBlueStat4,
                tvRedStat1, tvRedStat2, tvRedStat3, tvRedStat4,
                tvCat1, tvCat2, tvCat3, tvCat4;
        private ImageView ivVsImage, ivBlueProfilePic, ivRedProfilePic;
        private RelativeLayout rlContainer;

        public ViewHolder(View view) {
            super(view);


            tvBlueFirstName = (TextView) view.findViewById(R.id.tv_blue_firstname);
            tvBlueLastName = (TextView) view.findViewById(R.id.tv_blue_lastname);
            tvRedFirstName = (TextView) view.findViewById(R.id.tv_red_firstname);
            tvRedLastName = (TextView) view.findViewById(R.id.tv_red_lastname);

            tvBlueStat1 = (TextView) view.findViewById(R.id.tv_blue_stat1);
            tvBlueStat2 = (TextView) view.findViewById(R.id.tv_blue_stat2);
            tvBlueStat3 = (TextView) view.findViewById(R.id.tv_blue_stat3);
            tvBlueStat4 = (TextView) view.findViewById(R.id.tv_blue_stat4);

            tvRedStat1 = (TextView) view.findViewById(R.id.tv_red_stat1);
            tvRedStat2 = (TextView) view.findViewById(R.id.tv_red_stat2);
            tvRedStat3 = (TextView) view.findViewById(R.id.tv_red_stat3);
            tvRedStat4 = (TextView) view.findViewById(R.id.tv_red_stat4);


            tvCat1 = (TextView) view.findViewById(R.id.tv_cat1);
            tvCat2 = (TextView) view.findViewById(R.id.tv_cat2);
            tvCat3 = (TextView) view.findViewById(R.id.tv_cat3);
            tvCat4 = (TextView) view.findViewById(R.id.tv_cat4);

            ivVsImage = (ImageView) view.findViewById(R.id.iv_vs_icon);
            ivBlueProfilePic = (ImageView) view.findViewById(R.id.iv_blue_image);
            ivRedProfilePic = (ImageView) view.findViewById(R.id.iv_red_image);

            rlContainer = (RelativeLayout) view.findViewById(R.id.container);
        }

        public void setFightCard(FightCardModel f) {
            mFightCard = f;
        }

        public FightCardModel getFightCardModel() {
            return mFightCard;
        }

        /**
         * Loads the URI resized to 1100 by 500 px and centre-cropped, using mDefaultCardImage as
         * the error drawable and delivering the result to mImageCardViewTarget; it uses the static
         * mContext.
         */
        protected void updateCardViewImage(URI uri) {
            Picasso.with(mContext).load(uri.toString()).resize(CARD_WIDTH, CARD_HEIGHT).centerCrop().error
                    (mDefaultCardImage).into(mImageCardViewTarget);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tv_fight_card, parent, false);

        // The application context, rather than the activity context, is what ends up in the static
        // field.
        mContext = parent.getContext().getApplicationContext();

        // display.getSize reports pixels, so a 1920 px wide display gives a cardWidth of 1820.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        int standardBannerWidth = width - 100;

        cardWidth = standardBannerWidth;


        // Focusable in both modes, so the card can be selected with the D-pad.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The item must be a FightCardModel whose blue and red fighters are both non-null, or the
        // getters below throw.
        FightCardModel fightCardModel = (FightCardModel) item;
        ViewHolder vh = (ViewHolder) viewHolder;

        vh.ivVsImage.setVisibility(View.VISIBLE);
        // The width is written into the existing layout params and takes effect on the next layout
        // pass.
        vh.rlContainer.getLayoutParams().width = (int) cardWidth;


        vh.setFightCard(fightCardModel);


        vh.tvBlueFirstName.setText(fightCardModel.getBlueFighter().getFirstName());
        vh.tvBlueLastName.setText(fightCardModel.getBlueFighter().getLastName());

        vh.tvRedFirstName.setText(fightCardModel.getRedFighter().getFirstName());
        vh.tvRedLastName.setText(fightCardModel.getRedFighter().getLastName());


        // The labels are fixed text and are rewritten on every bind.
        vh.tvCat1.setText("Record");
        vh.tvCat2.setText("Height");
        vh.tvCat3.setText("Weight");
        vh.tvCat4.setText("Reach");

        vh.tvBlueStat1.setText(fightCardModel.getBlueFighter().getRecord());
        vh.tvBlueStat2.setText(fightCardModel.getBlueFighter().getDisplayHeight());
        vh.tvBlueStat3.setText(fightCardModel.getBlueFighter().getDisplayWeight());
        vh.tvBlueStat4.setText(fightCardModel.getBlueFighter().getReach());

        vh.tvRedStat1.setText(fightCardModel.getRedFighter().getRecord());
        vh.tvRedStat2.setText(fightCardModel.getRedFighter().getDisplayHeight());
        vh.tvRedStat3.setText(fightCardModel.getRedFighter().getDisplayWeight());
        vh.tvRedStat4.setText(fightCardModel.getRedFighter().getReach());


        // The flag passed to getFightCardProfilePic is true for the blue side and false for the
        // red side; the images load with the view's context and no resize.
        Picasso.with(viewHolder.view.getContext()).load(fightCardModel.getBlueFighter().getFightCardProfilePic
                (true)).into(vh.ivBlueProfilePic);

        Picasso.with(viewHolder.view.getContext()).load(fightCardModel.getRedFighter().getFightCardProfilePic(false))
                .into(vh.ivRedProfilePic);
    }

    /**
     * Does nothing; each bind overwrites every text and image field.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * A Picasso Target that puts a loaded bitmap, or the failure drawable, into an ImageCardView
     * as its main image.
     */
    public static class PicassoImageCardViewTarget implements Target {
        private ImageCardView mImageCardView;

        public PicassoImageCardViewTarget(ImageCardView imageCardView) {
            mImageCardView = imageCardView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // The bitmap is wrapped with the static mContext's resources, so it takes their
            // display density.
            Drawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mImageCardView.setMainImage(bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            mImageCardView.setMainImage(drawable);
        }

        /**
         * The placeholder is ignored, so the current image stays until the load finishes or fails.
         */
        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    }
}
