/*
 * Row holder for a related video: bindProgram fills the title, description and image from an
 * NLSProgram and routes taps to a RelatedVideoListener. The play button, the share button and the
 * whole item share one click handler, which tells them apart by view id and reads the program from
 * the clicked view's tag. The holder also serves the inline video layout: getTag returns the bound
 * program's id and getView returns the panel the video plays in.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class RelatedVideoHolder extends BaseRecyclerViewHolder implements View.OnClickListener, InlineVideoRecyclerViewLayout.InlineVideoHolder
{
    /**
     * Fixed at construction, this flag decides whether bindProgram asks NLImageManager for the
     * secondary or the regular image URL.
     */
    protected final boolean useSecondaryImages;

    protected final NLImageView pictureView;
    protected final TextView descriptionView;
    protected final ImageView shareView;
    protected final ImageView playView;
    protected final TextView titleView;

    protected final View panelView;
    protected final RelatedVideoListener listener;
    /**
     * Holds the id of the last bound program and is returned by getTag.
     */
    protected String contentId;

    public RelatedVideoHolder(View itemView, boolean useSecondaryImages, RelatedVideoListener listener)
    {
        super(itemView);

        this.useSecondaryImages = useSecondaryImages;
        pictureView = (NLImageView)findView(R.id.picture_story);
        descriptionView = (TextView)findView(R.id.descrption_story);
        shareView = (ImageView)findView(R.id.share_story);
        playView = (ImageView)findView(R.id.play_video);
        titleView = (TextView)findView(R.id.title_story);
        panelView = itemView.findViewById(R.id.panel_video);
        this.listener = listener;
    }

    public void bindProgram(NLSProgram program)
    {
        // A null program returns early and leaves the views as they were last bound.
        if (program == null) return;

        setContentId(program.getId());

        // onClick acts only when the clicked view's tag is an NLSProgram, so each of these views
        // must carry the program.
        ViewUtil.setOnClick(playView, program, this);
        ViewUtil.setOnClick(shareView, program, this);
        ViewUtil.setOnClick(itemView, program, this);
        // The play button is shown only on tablets.
        ViewUtil.setViewVisible(playView, DeviceManager.getDefault().isTablet());

        bindStory(
                program.getName(),
                program.getDescription(),
                useSecondaryImages ? NLImageManager.getDefault().getSecondaryImageUrl(program.getImage()) : NLImageManager.getDefault().getImageUrl(program.getImage())
                );
    }

    public void bindStory(String title, String description, String imageUrl)
    {
        ViewUtil.setText(titleView, title);
        ViewUtil.setText(descriptionView, description);
        // Clearing the drawable first keeps a recycled row from showing its previous picture while
        // the new URL loads.
        ViewUtil.setImageDrawable(pictureView, null);
        ViewUtil.setImageUrl(pictureView, imageUrl);
    }

    @Override
    public void onClick(View view)
    {
        Object data = view.getTag();
        // Play and root-view clicks pass the program and this holder to onRelatedVideoViewClick.
        // Share clicks pass only the program to onRelatedVideoClick. Any other view id is ignored.
        // The item view reaches the first branch only if its id is video_item_root.
        if (data != null && data instanceof NLSProgram)
        {
            switch (view.getId())
            {
                case R.id.play_video:
                case R.id.video_item_root:
                    if (listener != null)
                    {
                        listener.onRelatedVideoViewClick((NLSProgram)data, this);
                    }
                    break;
                case R.id.share_story:
                    if (listener != null)
                    {
                        listener.onRelatedVideoClick((NLSProgram)data);
                    }
                    break;
            }
        }

    }

    /**
     * Read back through getTag by the inline video layout.
     */
    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    /**
     * Overrides the inline video contract, not View.getTag, and returns the content id set by
     * setContentId.
     */
    @Override
    public String getTag()
    {
        return contentId;
    }

    /**
     * The inline video layout receives the video panel rather than the whole item view.
     */
    @Override
    public View getView()
    {
        return panelView;
    }
}
