/*
 * Fills a card with an image, title, subtitle, a third line, and an optional watch-progress bar
 * and detail menu, from either a program or a prepared item. bindProgram turns a program into a
 * category item whose third line is the reformatted release date. Every bind method ends in
 * bindItemWithMenu. The menu appears only when a click listener is given and the attached object
 * is a program or a Solr document. The progress bar appears only when the item has a last-watched
 * position and the object is a program with a runtime.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.toolkit.util.ParseUtil;

public class FightPassCommonHolder extends RecyclerView.ViewHolder {
    /**
     * The third-line, detail-menu and progress views are null-checked before use. The image, title
     * and subtitle views are not.
     */
    protected NLImageView imageView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView ternaryTitleView;
    protected ViewGroup contentFrame;
    protected ImageView detailOption;
    protected ProgressBar progressBar;
    private Context context;

    public FightPassCommonHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        imageView = (NLImageView) itemView.findViewById(R.id.program_image);
        titleView = (TextView) itemView.findViewById(R.id.program_title);
        subtitleView = (TextView) itemView.findViewById(R.id.program_subtitle);
        ternaryTitleView = (TextView) itemView.findViewById(R.id.program_ternary_title);
        contentFrame = (ViewGroup) itemView.findViewById(R.id.content_frame);
        detailOption = (ImageView) itemView.findViewById(R.id.detail_option);
        progressBar = (ProgressBar) itemView.findViewById(R.id.last_watch_progress);
    }

    public void bindProgram(final NLSProgram program, View.OnClickListener listener, PersonalizationManager.OnPopupWindowItemRemoveCallback callback, final boolean showRunTime, boolean showViewAllPageOption) {
        FightPassCategoryItem item = new FightPassCategoryItem();
        item.setTitle(program.getName());
        item.setSubTitle(program.getProgramCode());
        item.setImage(program.getImage());
        item.setOriginalItem(program);
        // Turns the "yyyy-MM-dd'T'HH:mm:ss.SSS" release date into the "MMM d, yyyy" form. When
        // showRunTime is set and the runtime is present, it appends the runtime in parentheses.
        String date = DateUtil.convertDateString(program.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d, yyyy");
        if (showRunTime && !TextUtils.isEmpty(program.getRuntimeHours())) {
            date = date + " (" + program.getRuntimeHours() + ")";
        }
        item.setTernaryTitle(date);
        bindItemWithMenu(item, listener, program, callback, showViewAllPageOption);
    }

    public void bindItem(BaseFightPassItem item, View.OnClickListener listener) {
        bindItemWithObject(item, listener, null, false);
    }

    public void bindItemWithObject(BaseFightPassItem item, View.OnClickListener listener, Object program, boolean showViewAllPageOption) {
        bindItemWithMenu(item, listener, program, null, showViewAllPageOption);
    }

    public void bindItemWithMenu(BaseFightPassItem item, View.OnClickListener listener, final Object program, PersonalizationManager.OnPopupWindowItemRemoveCallback callback, final boolean showViewAllPageOption) {
        if (item == null) {
            return;
        }
        // With a null listener, the menu and row click are left untouched, so a reused holder
        // keeps whatever the previous bind set.
        if (listener != null) {
            if (detailOption != null) {
                if (program instanceof NLSProgram || program instanceof SolrProgramDoc) {
                    detailOption.setVisibility(View.VISIBLE);
                    detailOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.showPersonalizationPopup(context, v, program, callback, showViewAllPageOption);
                        }
                    });
                } else {
                    detailOption.setVisibility(View.GONE);
                }
            } else if (detailOption != null) {
                detailOption.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(listener);
        }
        titleView.setText(item.getTitle());
        if (TextUtils.isEmpty(item.getSubTitle())) {
            // INVISIBLE, unlike GONE, keeps the row height stable whether or not a subtitle
            // exists.
            subtitleView.setVisibility(View.INVISIBLE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(item.getSubTitle());
        }
        if (ternaryTitleView != null) {
            if (TextUtils.isEmpty(item.getTernaryTitle())) {
                ternaryTitleView.setVisibility(View.INVISIBLE);
            } else {
                ternaryTitleView.setVisibility(View.VISIBLE);
                ternaryTitleView.setText(item.getTernaryTitle());
            }
        }
        imageView.loadImage(item.getImageUrl());

        if (progressBar != null) {
            // Only an NLSProgram supplies a runtime, so items bound through bindItem never show
            // progress.
            String position = item.getLastWatchedPosition();
            String duration = null;

            if (program instanceof NLSProgram) {
                duration = ((NLSProgram) program).getRuntimeHours();
            }
            if (TextUtils.isEmpty(position) || TextUtils.isEmpty(duration)) {
                progressBar.setVisibility(View.GONE);
            } else {
                // For example, a position of "1800" with a runtime of "1:00:00" gives 3600
                // seconds, and 1800 / 3600 * 100 = 50%.
                float lastPosition = AssistUtil.parseFloat(position);
                int totalDuration = parseRuntimeSeconds(duration);
                // A zero or negative value on either side hides the bar, which also avoids
                // dividing by zero.
                if (lastPosition > 0 && totalDuration > 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) (lastPosition / totalDuration * 100));
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    // Parses "mm:ss" or "hh:mm:ss" into seconds.
    private int parseRuntimeSeconds(String runtime) {
        if (TextUtils.isEmpty(runtime)) {
            return 0;
        }
        String[] times = runtime.split(":");
        if (times == null || times.length == 0) {
            return 0;
        }
        // For example, "1:02:15" gives 3600 + 120 + 15 = 3735. Any other part count, such as "45",
        // returns 0, and that hides the progress bar.
        if (times.length == 2) {
            String min = times[0];
            String sec = times[1];
            return ParseUtil.toInt(min) * 60 + ParseUtil.toInt(sec);
        } else if (times.length == 3) {
            String hour = times[0];
            String min = times[1];
            String sec = times[2];
            return ParseUtil.toInt(hour) * 60 * 60 + ParseUtil.toInt(min) * 60 + ParseUtil.toInt(sec);
        }
        return 0;
    }
}
