/*
 * Binds a video program into a detail list row. bind() wires two click handlers, loads the program
 * image, fills in the program code and name, and shows the date with the runtime appended. Both
 * handlers do nothing when the listener given at construction is null. The context is kept for the
 * popup opened from the more-info button.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;

public class DetailMasterVideoHolder extends BaseRecyclerViewHolder {

    public final NLImageView pictureView;
    public final TextView dateView;
    public final TextView descriptionView;
    public final ImageView moreInfoView;
    public final TextView titleView;

    private final RelatedVideoListener listener;
    private final Context context;

    public DetailMasterVideoHolder(View view, RelatedVideoListener listener, Context context) {
        super(view);
        pictureView = (NLImageView) findView(R.id.picture_video_detail);
        dateView = (TextView) findView(R.id.date_publish_video_detail);
        descriptionView = (TextView) findView(R.id.video_detail_description);
        moreInfoView = (ImageView) findView(R.id.more_information);
        titleView = (TextView) findView(R.id.video_detail_title);
        this.listener = listener;
        this.context = context;
    }

    public void bind(final NLSProgram program) {
        // The more-info button opens the personalization popup anchored on the tapped view, with
        // no removal callback and the favorite flag set to false.
        setViewClickListener(moreInfoView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    DialogUtil.showPersonalizationPopup(context, v, program, null, false);
                }
            }
        });
        // A tap anywhere on the row reports the program to the listener, with null as the second
        // argument.
        setViewClickListener(itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRelatedVideoViewClick(program, null);
                }
            }
        });

        setImageUrl(pictureView, NLImageManager.getInstance().getImageUrl(program.getImage()));

        // TextUtils.equals with null is true only when the value itself is null, so an empty
        // string still goes to setTextValue.
        if (TextUtils.equals(program.getProgramCode(), null)) {
            descriptionView.setVisibility(View.INVISIBLE);
        } else {
            setTextValue(descriptionView, program.getProgramCode());
        }
        if (TextUtils.equals(program.getName(), null)) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            setTextValue(titleView, program.getName());
        }

        String date = DateUtil.formatProgramDate(program);
        String dateWithRuntime;
        // The runtime is appended in parentheses with no space: date "D" and runtime "1:30" give
        // "D(1:30)". An empty or null runtime leaves the date as it is.
        if (!TextUtils.isEmpty(program.getRuntimeHours())) {
            dateWithRuntime = date + "(" + program.getRuntimeHours() + ")";
        } else {
            dateWithRuntime = date;
        }

        setTextValue(dateView, dateWithRuntime);
    }
}
