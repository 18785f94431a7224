package com.garlavo.smartphone.ufc.android.assist;

import android.view.MenuItem;

import com.garlavo.media.control.MediaError;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoLayout;

/**
 * A player listener that does nothing by default, so screens override only the callbacks they
 * need. The player's completion, error and prepared callbacks arrive as onPlaybackEnded,
 * onPlaybackError and onPlaybackStarted. Menu items are not handled (false).
 */
public class PlayerListenerImpl implements InlineVideoLayout.PlayerListener {

    public void onPlaybackStarted() {
    }

    public void onPlaybackEnded() {
    }

    public void onPlaybackError(MediaError error) {
    }

    /** Nothing in the player reports its controls' visibility yet. */
    public void onControlsVisibilityChanged(boolean visible) {
    }

    @Override
    public void onPrepared() {
        onPlaybackStarted();
    }

    @Override
    public void onCompletion() {
        onPlaybackEnded();
    }

    @Override
    public void onError(MediaError mediaError) {
        onPlaybackError(mediaError);
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
    }

    @Override
    public boolean onProgramMenuItem(MenuItem menuItem, NLSProgram program) {
        return false;
    }

    @Override
    public boolean onChannelMenuItem(MenuItem menuItem, NLSChannel channel) {
        return false;
    }

    @Override
    public void onNextProgram(NLSProgram program) {
    }

    @Override
    public void onPositionUpdated(long position) {
    }

    @Override
    public void onProgramSelected(NLSProgram program, FightCard card) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onPreviousRequested() {
    }

    @Override
    public void onNextRequested() {
    }

    @Override
    public void onExitRequested() {
    }
}
