/*
 * Shows video on a SurfaceView inside an AspectRatioFrameLayout and connects that surface to a
 * Player. init creates the player for a URL and program, inflates the layout and registers for
 * surface callbacks. It must therefore run before the first layout pass, which positions the
 * inflated root. When the surface is created, its holder goes to the player and only then is
 * prepare called. Of the listener events, only state changes (which are logged) and aspect-ratio
 * changes (which resize the video frame at once) have any effect.
 */
package com.garlavo.smartphone.ufc.android.tv.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import com.google.android.exoplayer.AspectRatioFrameLayout;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

public class PlayView
        extends FrameLayout
        implements SurfaceHolder.Callback,Player.Listener
{

    /**
     * Inflated in init with no parent and then added as a child; onLayout and onAspectRatioChange
     * size it to fill this view.
     */
    private FrameLayout m_playViewRoot;
    private SurfaceView m_surface;
    private String m_propContentURL = null;
    private String m_propDrmInfo = null;
    private AspectRatioFrameLayout m_aspectRatioLayout;
    private Player mPlayer;
    private static final String TAG = "PlayView";


    public PlayView(Context context) {
        super(context);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String url, ProgramModel m_program) {
        // The player is created before the surface callback is registered, so surfaceCreated
        // always finds mPlayer set.
        mPlayer = new PlayerDeviceProvided(getContext(),url , m_program);
        m_playViewRoot = (FrameLayout) inflate(getContext(),
                R.layout.playview, null);
        m_surface = (SurfaceView)m_playViewRoot.findViewById(R.id.surface_view);
        m_surface.getHolder().addCallback(this);
        m_aspectRatioLayout = (AspectRatioFrameLayout)m_playViewRoot.findViewById(R.id.video_frame);

        addView(m_playViewRoot);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        System.out.println("layout: (" + (r-l) + "x" + (b-t) + ")");
        // Positions the root in this view's own coordinates, so bounds from 100 to 2020 give a
        // 1920-pixel-wide root starting at 0.
        m_playViewRoot.layout(0, 0, r - l, b - t);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // The holder is handed over before prepare is called, keeping that order for the player.
        mPlayer.setSurfaceHolder(holder);
        mPlayer.prepare();
    }

    public Player getPlayer() {
        return mPlayer;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setSource(String source) {
        m_propContentURL = source;
    }

    public void setDrmInfo(String drmInfo) {
        m_propDrmInfo = drmInfo;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "State Changed: " + playbackState);
    }
    @Override
    public void onError(Exception e){
    }
    @Override
    public void onVideoLevelChanged(int adaptiveBitrate, int width, int height) {

    }
    @Override
    public void onSeekRangeChange(long startPosMs, long endPosMs) {

    }
    @Override
    public void onPlayRateChange(double newPlayRate) {

    }
    @Override
    public void onBandwidthEvent(long bitrate) {

    }
    @Override
    public void onAspectRatioChange(float newAspectRatio) {
        m_aspectRatioLayout.setAspectRatio(newAspectRatio);
        // Re-measures the root at the current size with EXACTLY specs, so the frame recomputes its
        // child size for the new ratio now rather than at the next layout pass.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int specW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int specH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        m_playViewRoot.measure(specW, specH);
        m_playViewRoot.layout(0, 0, getRight() - getLeft(), getBottom() - getTop());
    }

}
