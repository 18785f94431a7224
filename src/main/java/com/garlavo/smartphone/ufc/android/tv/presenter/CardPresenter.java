/*
 * Makes one focusable ImageCardView per item and binds a ProgramModel to it: program code as
 * title, name as content text, and the thumbnail loaded by Picasso at the card's size.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.squareup.picasso.Picasso;

/**
 * Landscape program cards (thumbnail, title and name) of the old TV rows.
 */
public class CardPresenter extends Presenter {

    /**
     * Image size in pixels. The same numbers size the card's image area and Picasso's resize, so
     * the centre crop fills it exactly; 313 by 176 is about 16:9.
     */
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    public static class ViewHolder extends Presenter.ViewHolder {
        private final ImageCardView mCardView;

        public ViewHolder(ImageCardView view) {
            super(view);
            mCardView = view;
        }

        public ImageCardView getCardView() {
            return mCardView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // Focusable in both modes, so the D-pad can move to each card.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ProgramModel program = (ProgramModel) item;
        ImageCardView cardView = ((ViewHolder) viewHolder).mCardView;
        cardView.setTitleText(program.getProgramCode());
        cardView.setContentText(program.getName());
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        // A program without an image skips the load, so its card keeps the empty image left by
        // unbind.
        if (program.getImage() != null) {
            Picasso.with(cardView.getContext()).load(program.getProgramThumbnailURL())
                    .resize(CARD_WIDTH, CARD_HEIGHT).centerCrop().into(cardView.getMainImageView());
        }
    }

    /**
     * Clears the picture so a recycled card does not show the previous program's image while the
     * next one loads.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((ViewHolder) viewHolder).mCardView.setMainImage(null);
    }
}
