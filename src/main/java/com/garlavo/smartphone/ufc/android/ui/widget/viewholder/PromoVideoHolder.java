/*
 * Binds a program into a promo video tile with its image, name, program code and release date, or
 * blanks the tile when there is no program. bind() forwards to bindWithPopup() with no removal
 * callback. The row click and the option button, which opens the personalization popup for the
 * given popup data, are set up only when a click listener is passed.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;

public class PromoVideoHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to the personalization popup opened from the option button.
     */
    private Context context;
    protected NLImageView imageView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView ternaryTitleView;
    protected ViewGroup contentFrame;
    protected ImageView optionButton;

    public PromoVideoHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        imageView = (NLImageView) itemView.findViewById(R.id.program_image);
        titleView = (TextView) itemView.findViewById(R.id.program_title);
        subtitleView = (TextView) itemView.findViewById(R.id.program_subtitle);
        ternaryTitleView = (TextView) itemView.findViewById(R.id.program_ternary_title);
        contentFrame = (ViewGroup) itemView.findViewById(R.id.content_frame);
        optionButton = (ImageView) itemView.findViewById(R.id.detail_option);
    }

    public void bind(NLSProgram program, View.OnClickListener clickListener, final Object popupData, boolean isFav) {
        bindWithPopup(program, clickListener, popupData, null, isFav);
    }

    public void bindWithPopup(NLSProgram program, View.OnClickListener clickListener, final Object popupData, final PersonalizationManager.OnPopupWindowItemRemoveCallback callback, final boolean isFav) {
        // A null program leaves a blank placeholder. The image, texts and option button are
        // cleared or hidden, and the content frame becomes INVISIBLE, which keeps its space in the
        // layout.
        if (program == null) {
            if (optionButton != null) {
                optionButton.setVisibility(View.INVISIBLE);
            }
            imageView.loadImage(null);
            titleView.setText(null);
            subtitleView.setText(null);
            if (ternaryTitleView != null) {
                ternaryTitleView.setText(null);
            }
            contentFrame.setVisibility(View.INVISIBLE);
            return;
        }
        contentFrame.setVisibility(View.VISIBLE);

        // With a null click listener this block is skipped, so the row's listener and
        // option-button state from an earlier bind stay in place.
        if (clickListener != null) {
            // The option button is shown only when there is popup data; otherwise it is removed
            // with GONE. The popup receives the removal callback and favorite flag captured here.
            if (popupData != null) {
                if (optionButton != null) {
                    optionButton.setVisibility(View.VISIBLE);
                    optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.showPersonalizationPopup(context, v, popupData, callback, isFav);
                        }
                    });
                }
            } else {
                if (optionButton != null) {
                    optionButton.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(clickListener);
        }

        titleView.setText(program.getName());

        // An empty code hides the subtitle with INVISIBLE, which keeps its space.
        if (TextUtils.isEmpty(program.getProgramCode())) {
            subtitleView.setVisibility(View.INVISIBLE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(program.getProgramCode());
        }

        if (ternaryTitleView != null) {
            // Release date is read with "yyyy-MM-dd'T'HH:mm:SSS" and shown as "MMM d, yyyy". An
            // empty result hides the line but keeps its space.
            if (TextUtils.isEmpty(DateUtil.convertDateString(program.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:SSS", "MMM d, yyyy"))) {
                ternaryTitleView.setVisibility(View.INVISIBLE);
            } else {
                ternaryTitleView.setVisibility(View.VISIBLE);
                ternaryTitleView.setText(DateUtil.convertDateString(program.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:SSS", "MMM d, yyyy"));
            }
        }

        // The image URL comes from the shared image manager, built from the program's image field.
        imageView.loadImage(NLImageManager.getInstance().getImageUrl(program.getImage()));
    }
}
