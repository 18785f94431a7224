/*
 * Plays inline video inside recycled list rows and remembers which row owns the playback by that
 * row's tag. playHolderProgram starts a program in a row's view and records the tag. attachHolder
 * and detachHolder are meant to run as rows enter and leave the list: the video is re-anchored
 * when the owning row comes back and minimized when it goes away. stopPlayback clears the tag, so
 * afterwards no row with a non-null tag matches.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;

public class InlineVideoRecyclerViewLayout extends InlineVideoLayout {

    /**
     * Tag of the row that owns the current playback, or null while nothing plays; TextUtils.equals
     * treats two nulls as equal, so a holder with a null tag matches in that state.
     */
    private String floatingPlayingTag;

    public InlineVideoRecyclerViewLayout(Context context) {
        super(context);
    }

    public InlineVideoRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineVideoRecyclerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InlineVideoRecyclerViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getFloatingPlayingTag() {
        return floatingPlayingTag;
    }

    @Override
    protected PlayListManager createPlayListManager() {
        return null;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        floatingPlayingTag = null;
    }

    public void playHolderProgram(NLSProgram program, InlineVideoHolder holder) {
        // Stopping comes first because the overridden stopPlayback nulls the tag; recording the
        // new tag last keeps it.
        stopPlayback();
        showProgram(program, holder.getView(), true);
        floatingPlayingTag = holder.getTag();
    }

    public void attachHolder(InlineVideoHolder holder) {
        if (TextUtils.equals(holder.getTag(), floatingPlayingTag)) {
            // if the holder is playing
            setAnchor(holder.getView());
        }
    }

    public void detachHolder(InlineVideoHolder holder) {
        if (TextUtils.equals(holder.getTag(), floatingPlayingTag)) {
            // if the holder is playing
            minimize();
        }
    }

    public interface InlineVideoHolder {
        String getTag();
        View getView();
    }

}
