/*
 * Extends the related-video row so it can show either a news story or a video program. bind() sets
 * up a news row with the play button hidden, and bindProgram() adds program clicks that differ
 * between tablet and phone. onClick() routes each tap by the type of the view's tag and the tapped
 * view's id. A play tap on a program first tries the cast menu and falls back to the parent
 * handler when that menu is not shown.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.UFCCastManager;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.LatestAdapter;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class LatestViewHolder extends RelatedVideoHolder {

    protected final TextView timeView;
    private final LatestAdapter.OnLatestItemClickListener itemClickListener;
    /**
     * Used by the cast menu and by setSelectedBackground to resolve colors, so it must be non-null
     * when those run.
     */
    private FragmentActivity activity;

    public LatestViewHolder(View view, FragmentActivity activity,boolean isLandScape, LatestAdapter.OnLatestItemClickListener listener) {
        super(view, isLandScape, listener);
        timeView = (TextView) findView(R.id.time_run_story);
        itemClickListener = listener;
        this.activity=activity;

    }

    public void bind(News.NewsItem item) {
        if (item == null) {
            return;
        }

        setContentId(item.getLink());

        // A news row has no play action, so the play button's listener is cleared in case the
        // holder last showed a program.
        ViewUtil.setViewVisible(playView, false);
        ViewUtil.setOnClick(playView, (View.OnClickListener) null);
        ViewUtil.setOnClick(itemView, item, this);
        ViewUtil.setOnClick(shareView, item, this);

        bindStory(item.getTitle(), item.getDescription(), item.getImageUrl());
        ViewUtil.setText(timeView, DateUtil.getNewsDate(item));
    }

    @Override
    public void bindProgram(NLSProgram program) {
        super.bindProgram(program);

        // On tablets only the play button reacts and the row's own click is removed. On phones the
        // whole row is the tap target, and the play button is shown without a listener of its own.
        if (DeviceManager.getInstance().isTablet()) {
            ViewUtil.setOnClick(playView, program, this);
            ViewUtil.setOnClick(itemView, null);
            ViewUtil.setViewVisible(playView, true);
        } else {
            ViewUtil.setOnClick(itemView, program, this);
            ViewUtil.setViewVisible(playView, true);
            ViewUtil.setOnClick(playView, (View.OnClickListener) null);
        }
        ViewUtil.setText(timeView, DateUtil.formatProgramDate(program));
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // News taps are dispatched by view id: the share button shares the item and the row root
        // opens it. Any tap not handled here, including a play tap whose cast menu did not appear,
        // goes on to the parent's onClick.
        if (object != null && itemClickListener != null) {
            if (object instanceof News.NewsItem) {
                if (R.id.share_story == v.getId()) {
                    itemClickListener.onNewsItemShareClick((News.NewsItem) object);
                    return;
                } else if (R.id.video_item_root == v.getId()) {
                    itemClickListener.onNewsItemClick((News.NewsItem) object);
                    return;
                }
            }
            if (object instanceof NLSProgram) {
                if (R.id.play_video == v.getId()) {
                    if (castProgram((NLSProgram) object)) {
                        return;
                    }
                }
            }
        }
        super.onClick(v);
    }

    private boolean castProgram(final NLSProgram program) {
        return UFCCastManager.getInstance().showCastMenu(activity, playView, program, new OnPlayNowListener() {
            @Override
            public boolean onPlayNow() {
                // Choosing play-now in the cast menu is reported as an ordinary related-video
                // click for this holder. Returning true marks it as handled.
                if (itemClickListener != null) {
                    itemClickListener.onRelatedVideoViewClick(program, LatestViewHolder.this);
                }
                return true;
            }
        });
    }

    //change background color
    public void setSelectedBackground(boolean isselect) {
        itemView.setBackgroundColor(isselect ?
                activity.getResources().getColor(R.color.color_common_white) :
                activity.getResources().getColor(R.color.color_common_white2));
    }
}
