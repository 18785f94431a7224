/*
 * Makes a target view fill the screen and undoes this afterwards. Entering full screen creates a
 * FullscreenToken and hides system UI, either through SystemUiCompat flags or the window
 * FLAG_FULLSCREEN. It may also change the orientation. It then walks from the target up to the
 * anchor (the root view by default), stretching views to MATCH_PARENT, clearing margins, padding
 * and fitsSystemWindows, and hiding siblings, with each original value saved in the token. Exiting
 * replays the token to restore layout, visibility, UI flags and orientation. System UI visibility
 * changes reported by the target drive the shown/hidden callbacks and a delayed re-hide while
 * active.
 */
package com.garlavo.media.control.assist;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.garlavo.media.control.compat.SystemUiCompat;

import java.util.LinkedList;

public class FullScreenManager
{
    private final View target;
    private final View anchor;

    /**
     * Orientation applied on entering full screen when landscape is not locked; UNSPECIFIED leaves
     * the orientation alone.
     */
    private int orientation;
    /**
     * Only the value 3 is tested: with landscape locked it selects sensor landscape, and any other
     * value selects portrait.
     */
    private int orientationMode;
    /**
     * True when system UI flags are used; false falls back to the window FLAG_FULLSCREEN.
     */
    private boolean supported;
    private boolean landscapeLocked;

    /**
     * True only while both supported and full screen; each change calls onActivated or
     * onDeactivated.
     */
    private boolean active;
    private boolean uiVisible;
    /**
     * Animation-clock time at which the system bars last became visible.
     */
    private long lastShowTime;

    /**
     * Created lazily to post message 1, which re-applies the full-screen flags after a delay.
     */
    private Handler handler;
    /**
     * Non-null exactly while full screen, which is what isFullScreen tests.
     */
    private FullscreenToken token;

    public FullScreenManager(View target)
    {
        this(target, null);
    }

    public FullScreenManager(View target, View anchor)
    {
        if (target == null)
            throw new NullPointerException("Target cannot be null.");

        this.target = target;
        this.anchor = anchor;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        supported = SystemUiCompat.isSupported();
        // Reports arrive with checkState true, so they may schedule a re-hide and fire the UI
        // callbacks.
        SystemUiCompat.setOnSystemUiVisibilityChangeListener(target, new SystemUiCompat.OnSystemUiVisibilityChangeListenerCompat()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                onSystemUiVisibilityChanged(visibility, true);
            }
        });
    }

    /**
     * When active, a true argument re-applies the full-screen flags, while false changes no flags.
     * The target's current visibility is then reported to onUiShown or onUiHidden in every case.
     */
    public void handleUiVisibility(boolean visible)
    {
        if (supported && isFullScreen())
        {
            if (visible)
                setSystemUiFlags(SystemUiCompat.FLAGS_FULLSCREEN);
        }
        if (SystemUiCompat.isSystemUiVisible(SystemUiCompat.getSystemUiVisibility(target)))
            onUiShown();
        else
            onUiHidden();
    }

    public void setFullScreen(boolean fullScreen)
    {
        // Returning early when the state is unchanged keeps enter, exit and the activation
        // callbacks to one run per change.
        if (fullScreen == isFullScreen())
            return;
        if (fullScreen)
            enterFullScreen();
        else
            exitFullScreen();
        updateActiveState(supported, fullScreen);
    }

    public void setLandscapeLocked(boolean locked)
    {
        landscapeLocked = locked;
    }

    public void setOrientationMode(int orientationMode)
    {
        this.orientationMode = orientationMode;
    }

    /**
     * Any state other than ORIENTATION_PORTRAIT maps to sensor landscape; passing false keeps the
     * orientation saved in the token from being overwritten.
     */
    public void setOrientationState(int state)
    {
        if (state == Configuration.ORIENTATION_PORTRAIT)
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        else
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, false);
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public void setSystemUiEnabled(boolean enabled)
    {
        // Both the caller and the platform must allow system UI flags.
        supported = enabled && SystemUiCompat.isSupported();
        updateActiveState(supported, isFullScreen());
        if (supported) // Sync the visibility state without notifying
            onSystemUiVisibilityChanged(SystemUiCompat.getSystemUiVisibility(target), false);
    }

    public void setLowProfile(boolean lowProfile)
    {
        // Only acts while active; false switches back from low profile to the full-screen flags.
        if (isActive())
        {
            if (lowProfile)
                setSystemUiFlags(SystemUiCompat.FLAGS_LOW_PROFILE);
            else
                setSystemUiFlags(SystemUiCompat.FLAGS_FULLSCREEN);
        }
    }

    public boolean isFullScreen()
    {
        return token != null;
    }

    public boolean isActive()
    {
        return active;
    }

    private void enterFullScreen()
    {
        if (isFullScreen())
            return;

        if (token != null)
            token.reset();
        else
            token = new FullscreenToken();
        // Window flags go first because applyWindowFullScreen stores the saved UI flags and
        // orientation in the token created just above.
        applyWindowFullScreen(true);
        applyLayoutChanges(target, anchor == null ? target.getRootView() : anchor, false);
    }

    /**
     * Walks upward one level per call. Each level is stretched and has its margins cleared, and
     * ancestors (upward true) also have their padding cleared, while the target keeps its own.
     * Each level's siblings are hidden. The walk stops when the parent is the anchor or not a
     * ViewGroup, so the anchor and its other children stay as they are. Example: target in
     * FrameLayout F in anchor A: the target is stretched and F's other children hidden; F is
     * stretched and padding-cleared; A is left alone.
     */
    private void applyLayoutChanges(View target, View anchor, boolean upward)
    {
        if (target == null)
            return;

        FullscreenToken token = this.token;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp != null)
        {
            LayoutToken layoutToken = null;
            layoutToken = recordLayoutSize(target, lp, layoutToken);
            layoutToken = recordMargins(target, lp, layoutToken);
            if (upward)
                layoutToken = recordPadding(target, layoutToken);
            // fitsSystemWindows is switched off and flagged so that exit can switch it back on.
            if (SystemUiCompat.getFitsSystemWindows(target))
            {
                if (layoutToken == null)
                    layoutToken = new LayoutToken(target);
                layoutToken.wasSystemUi = true;
                SystemUiCompat.setFitsSystemWindows(target, false);
            }
            if (layoutToken != null)
            {
                if (token.layoutTokens == null)
                    token.layoutTokens = new LinkedList<>();
                token.layoutTokens.add(layoutToken);
            }
        }

        ViewParent parent = target.getParent();
        if ((parent == anchor) || !(parent instanceof ViewGroup))
        {
            target.requestLayout();
            return;
        }

        ViewGroup group = (ViewGroup) parent;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = group.getChildAt(i);
            // Observers are checked before the target is skipped, so the target itself is notified
            // when it is an observer.
            if (child instanceof FullScreenObserver)
                addObserver(token, (FullScreenObserver) child);
            if (child != target)
            {
                // VISIBLE and INVISIBLE children are kept in separate lists so exit restores each
                // to its own state; GONE children are neither touched nor recorded.
                switch (child.getVisibility())
                {
                    case View.VISIBLE:
                        child.setVisibility(View.GONE);
                        if (token.shownViews == null)
                            token.shownViews = new LinkedList<>();
                        token.shownViews.add(child);
                        break;
                    case View.INVISIBLE:
                        child.setVisibility(View.GONE);
                        if (token.hiddenViews == null)
                            token.hiddenViews = new LinkedList<>();
                        token.hiddenViews.add(child);
                }
            }
        }
        applyLayoutChanges(group, anchor, true);
    }

    private void exitFullScreen()
    {
        if (!isFullScreen())
            return;

        FullscreenToken token = this.token;
        if (token == null)
            return;

        // Window flags and orientation are restored before the layout values.
        applyWindowFullScreen(false);
        if (token.layoutTokens != null)
        {
            for (LayoutToken layoutToken : token.layoutTokens)
            {
                // wasSystemUi is non-null only for views whose fitsSystemWindows was cleared on
                // entry.
                if (layoutToken.wasSystemUi != null)
                    SystemUiCompat.setFitsSystemWindows(layoutToken.view, layoutToken.wasSystemUi);
                // Padding is written back for every recorded view; LayoutToken captures padding
                // when it is created, so views whose padding was not cleared get their own value
                // again.
                layoutToken.view.setPadding(layoutToken.paddingLeft, layoutToken.paddingTop, layoutToken.paddingRight, layoutToken.paddingBottom);
                ViewGroup.LayoutParams lp = layoutToken.view.getLayoutParams();
                if (lp == null)
                    continue;
                lp.width = layoutToken.width;
                lp.height = layoutToken.height;
                if (!(lp instanceof ViewGroup.MarginLayoutParams))
                    continue;
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.topMargin = layoutToken.topMargin;
                mlp.leftMargin = layoutToken.leftMargin;
                mlp.rightMargin = layoutToken.rightMargin;
                mlp.bottomMargin = layoutToken.bottomMargin;
            }
        }
        if (token.shownViews != null)
        {
            for (View view : token.shownViews)
                view.setVisibility(View.VISIBLE);
        }
        if (token.hiddenViews != null)
        {
            for (View view : token.hiddenViews)
                view.setVisibility(View.INVISIBLE);
        }
        releaseObservers(token);
        token.reset();
        this.token = null;
    }

    private void applyWindowFullScreen(boolean fullScreen)
    {
        Activity activity = getActivity();
        if (fullScreen)
        {
            if (supported)
            {
                // savedUiFlags is set only on this path, so exit uses a null value to tell that
                // the window flag was used instead.
                token.savedUiFlags = SystemUiCompat.getSystemUiVisibility(target);
                setSystemUiFlags(SystemUiCompat.FLAGS_FULLSCREEN);
            }
            else if (activity != null)
            {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Locked landscape uses orientationMode, and otherwise the orientation field is used;
            // passing true saves the current orientation into the token.
            applyOrientation(landscapeLocked ? (orientationMode == 3 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) : orientation, fullScreen);
        }
        else
        {
            Integer savedUiFlags = token.savedUiFlags;
            if (savedUiFlags != null)
                setSystemUiFlags(savedUiFlags);
            else if (activity != null)
                activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (activity != null)
            {
                // Null when no orientation was applied on entry, in which case the orientation is
                // left as it is.
                Integer orientation = token.savedOrientation;
                if ((orientation != null) && (orientation != activity.getRequestedOrientation()))
                    activity.setRequestedOrientation(orientation);
            }
        }
    }

    private void applyOrientation(int newOrientation, boolean full)
    {
        Activity activity = getActivity();
        if (activity == null)
            return;

        // UNSPECIFIED skips both the change and the saving of the current orientation.
        if (newOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        {
            int current = activity.getRequestedOrientation();
            if (full)
                token.savedOrientation = current;
            if (current != newOrientation)
                activity.setRequestedOrientation(newOrientation);
        }
    }

    private void addObserver(FullscreenToken token, FullScreenObserver observer)
    {
        if (token.observers == null)
            token.observers = new LinkedList<>();
        token.observers.add(observer);
        // Each observer is told about full screen as soon as it is found during the walk.
        observer.onFullScreenChanged(true);
    }

    private void releaseObservers(FullscreenToken token)
    {
        if (token.observers != null)
        {
            for (FullScreenObserver observer : token.observers)
                observer.onFullScreenChanged(false);
            token.observers.clear();
        }
    }

    private void updateActiveState(boolean supported, boolean full)
    {
        boolean active = supported && full;
        if (this.active != active)
        {
            this.active = active;
            if (active)
                onActivated();
            else
                onDeactivated();
        }
    }

    private void setSystemUiFlags(int flags)
    {
        // Removing message 1 also stops a pending re-hide from overriding the flags set just
        // below.
        if (handler != null) // Avoid setting the flags asynchronously
            handler.removeMessages(1);
        SystemUiCompat.setSystemUiVisibility(target, flags);
    }

    /**
     * Ignores repeated reports of the same visibility and records when the bars appeared. Any
     * pending re-hide is cancelled. Only with checkState and while active does it go on to
     * schedule and notify. If the bars hide within 1000 ms of appearing, the full-screen flags are
     * set again after the rest of that second. Example: shown at t=0 and hidden at t=300 posts
     * message 1 for 700 ms later; hidden at t=1500 posts nothing.
     */
    private void onSystemUiVisibilityChanged(int visibility, final boolean checkState)
    {
        boolean uiVisible = SystemUiCompat.isSystemUiVisible(visibility);
        if (this.uiVisible == uiVisible)
            return;
        this.uiVisible = uiVisible;
        if (uiVisible)
            lastShowTime = AnimationUtils.currentAnimationTimeMillis();

        Handler handler = this.handler;
        if (handler != null)
            handler.removeMessages(1);

        if (!checkState || !isActive())
            return;
        if (!uiVisible)
        {
            long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - lastShowTime;
            if (elapsedTime < 1000L)
            {
                if (handler == null)
                {
                    // The handler binds to the looper of the thread making this call, so the
                    // re-hide runs there.
                    handler = new Handler(new Handler.Callback()
                    {
                        @Override
                        public boolean handleMessage(Message msg)
                        {
                            if (msg.what == 1)
                            {
                                setSystemUiFlags(SystemUiCompat.FLAGS_FULLSCREEN);
                                return true;
                            }
                            return false;
                        }
                    });
                    this.handler = handler;
                }
                handler.sendEmptyMessageDelayed(1, Math.max(1000L - elapsedTime, 0L));
            }
        }
        if (uiVisible)
            onUiShown();
        else
            onUiHidden();
    }

    private LayoutToken recordLayoutSize(View target, ViewGroup.LayoutParams lp, LayoutToken layoutToken)
    {
        // A view already MATCH_PARENT in both directions needs no record.
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT && lp.height == ViewGroup.LayoutParams.MATCH_PARENT)
            return layoutToken;
        if (layoutToken == null)
            layoutToken = new LayoutToken(target);
        layoutToken.width = lp.width;
        layoutToken.height = lp.height;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return layoutToken;
    }

    private static LayoutToken recordMargins(View target, ViewGroup.LayoutParams lp, LayoutToken layoutToken)
    {
        if (lp instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            // All-zero margins are not recorded, and restoration then writes zeros, which matches.
            if ((mlp.topMargin != 0) || (mlp.leftMargin != 0) || (mlp.rightMargin != 0) || (mlp.bottomMargin != 0))
            {
                if (layoutToken == null)
                    layoutToken = new LayoutToken(target);
                layoutToken.topMargin = mlp.topMargin;
                layoutToken.leftMargin = mlp.leftMargin;
                layoutToken.rightMargin = mlp.rightMargin;
                layoutToken.bottomMargin = mlp.bottomMargin;
                mlp.topMargin = 0;
                mlp.leftMargin = 0;
                mlp.rightMargin = 0;
                mlp.bottomMargin = 0;
            }
        }
        return layoutToken;
    }

    private static LayoutToken recordPadding(View target, LayoutToken layoutToken)
    {
        int top = target.getPaddingTop();
        int left = target.getPaddingLeft();
        int right = target.getPaddingRight();
        int bottom = target.getPaddingBottom();
        if ((top != 0) || (left != 0) || (right != 0) || (bottom != 0))
        {
            if (layoutToken == null)
                layoutToken = new LayoutToken(target);
            layoutToken.paddingTop = top;
            layoutToken.paddingLeft = left;
            layoutToken.paddingRight = right;
            layoutToken.paddingBottom = bottom;
            target.setPadding(0, 0, 0, 0);
        }
        return layoutToken;
    }

    /**
     * Only a view whose context is itself an Activity yields one; otherwise the window flag and
     * orientation steps are skipped.
     */
    private Activity getActivity()
    {
        if (target != null)
        {
            Context context = target.getContext();
            if (context instanceof Activity)
                return (Activity) context;
        }
        return null;
    }

    protected void onActivated()
    {
    }

    protected void onDeactivated()
    {
    }

    protected void onUiShown()
    {
    }

    protected void onUiHidden()
    {
    }

    private static class LayoutToken
    {
        public final View view;
        public int width;
        public int height;

        public int topMargin;
        public int leftMargin;
        public int rightMargin;
        public int bottomMargin;

        public int paddingTop;
        public int paddingLeft;
        public int paddingRight;
        public int paddingBottom;

        public Boolean wasSystemUi;

        /**
         * Defaults equal the values exit treats as unchanged: MATCH_PARENT size, zero margins and
         * the view's current padding.
         */
        public LayoutToken(View view)
        {
            this.view = view;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            paddingTop = view.getPaddingTop();
            paddingLeft = view.getPaddingLeft();
            paddingRight = view.getPaddingRight();
            paddingBottom = view.getPaddingBottom();
        }
    }

    /**
     * Holds everything exit needs to undo full screen; reset clears the lists and saved
     * orientation but not savedUiFlags.
     */
    private final static class FullscreenToken
    {
        private Integer savedUiFlags;
        private Integer savedOrientation;

        private LinkedList<View> shownViews;
        private LinkedList<View> hiddenViews;
        private LinkedList<LayoutToken> layoutTokens;
        private LinkedList<FullScreenObserver> observers;

        private void reset()
        {
            savedOrientation = null;
            layoutTokens = null;
            shownViews = null;
            hiddenViews = null;
            observers = null;
        }
    }

    public interface FullScreenObserver
    {
        void onFullScreenChanged(boolean fullScreen);
    }
}
