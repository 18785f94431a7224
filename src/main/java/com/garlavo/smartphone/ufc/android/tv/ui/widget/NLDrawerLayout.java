/*
 * A DrawerLayout that tracks, for each physical side, whether a drawer may be used, and keeps an
 * optional ActionBarDrawerToggle in step with the left side. Its one internal DrawerListener is
 * installed on the superclass at construction and forwards each drawer event first to the toggle,
 * then to any listener a caller set through setDrawerListener. Styled attributes can set the
 * scrim, edge shadows and the menu item id for the right drawer, and can create the toggle. After
 * inflation, a side with no drawer child is locked closed. Back and options-menu handling close or
 * toggle drawers and close the opposite side when one is toggled.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;

public class NLDrawerLayout extends DrawerLayout {

    /**
     * Single listener installed on the superclass; each event goes to the toggle before the
     * caller's listener, and either may be null.
     */
    private final DrawerListener mDrawerListener = new DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
            }
            if (mDrawerListenerStub != null) {
                mDrawerListenerStub.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerOpened(drawerView);
            }
            if (mDrawerListenerStub != null) {
                mDrawerListenerStub.onDrawerOpened(drawerView);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerClosed(drawerView);
            }
            if (mDrawerListenerStub != null) {
                mDrawerListenerStub.onDrawerClosed(drawerView);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (mDrawerToggle != null) {
                mDrawerToggle.onDrawerStateChanged(newState);
            }
            if (mDrawerListenerStub != null) {
                mDrawerListenerStub.onDrawerStateChanged(newState);
            }
        }
    };

    /**
     * Per physical side, after layout direction is resolved, whether the drawer indicator is on;
     * the left value is mirrored into the toggle.
     */
    private boolean mDrawerIndicatorEnabledLeft;
    private boolean mDrawerIndicatorEnabledRight;
    /**
     * Menu item id that toggles the end drawer in onOptionsItemSelected; set from styled
     * attributes, 0 when none is given.
     */
    private int mRightIndicatorId;
    private DrawerListener mDrawerListenerStub;
    private ActionBarDrawerToggle mDrawerToggle;

    public NLDrawerLayout(Context context) {
        this(context, null);
    }

    public NLDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.drawerLayoutStyle);
    }

    public NLDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        // Both flags start true so that a toggle created during attribute processing begins with
        // its indicator on; onFinishInflate adjusts them later.
        mDrawerIndicatorEnabledLeft = mDrawerIndicatorEnabledRight = true;
        // Bypasses the overridden setDrawerListener, which only stores a caller's listener, so the
        // forwarding listener cannot be replaced.
        super.setDrawerListener(mDrawerListener);
        initStyleable(context, attrs, defStyle);
    }

    private void initStyleable(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLDrawerLayout, defStyle, 0);

        // A color of 0 is taken as absent, keeping the superclass default scrim.
        int color = a.getColor(0, 0);
        if (color != 0) {
            setScrimColor(color);
        }

        final Drawable drawableLeft = a.getDrawable(2);
        if (drawableLeft != null) {
            setDrawerShadow(drawableLeft, Gravity.START);
        }

        final Drawable drawableRight = a.getDrawable(3);
        if (drawableRight != null) {
            setDrawerShadow(drawableRight, Gravity.END);
        }

        setRightIndicatorId(a.getResourceId(1, 0));

        // A toggle needs an Activity, so it is created only when the view's context is one and the
        // index-4 boolean is true.
        if (context instanceof Activity) {
            boolean created = a.getBoolean(4, false);
            if (created) {
                int openDrawerContentDescId = a.getResourceId(5, 0);
                int closeDrawerContentDescId = a.getResourceId(6, 0);
                setDrawerToggle((Activity) context, openDrawerContentDescId, closeDrawerContentDescId);
            }
        }

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once children exist; a side with no drawer child gets its indicator disabled and is
        // locked closed.
        setDrawerIndicatorEnabled(findDrawer(Gravity.START) != null, Gravity.START);
        setDrawerIndicatorEnabled(findDrawer(Gravity.END) != null, Gravity.END);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setDrawerListener(DrawerListener listener) {
        // Stored as a second target of the internal listener rather than replacing it, so the
        // toggle still receives events.
        mDrawerListenerStub = listener;
    }

    public void setDrawerToggle(Activity activity, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        setDrawerToggle(new ActionBarDrawerToggle(activity, this, openDrawerContentDescRes, closeDrawerContentDescRes));
    }

    public void setDrawerToggle(ActionBarDrawerToggle drawerToggle) {
        // Passing null detaches the toggle; a new toggle picks up the current left-side flag at
        // once.
        mDrawerToggle = drawerToggle;
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(mDrawerIndicatorEnabledLeft);
        }
    }

    public void setRightIndicatorId(int rightIndicatorId) {
        mRightIndicatorId = rightIndicatorId;
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setHomeAsUpIndicator(indicator);
        }
    }

    public void setHomeAsUpIndicator(int indicatorResId) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setHomeAsUpIndicator(indicatorResId);
        }
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        setDrawerIndicatorEnabled(enabled, Gravity.START);
        setDrawerIndicatorEnabled(enabled, Gravity.END);
    }

    @SuppressLint("RtlHardcoded")
    public void setDrawerIndicatorEnabled(boolean enabled, int gravity) {
        // Relative gravity is resolved against this layout's direction: in a right-to-left layout
        // START becomes RIGHT, so only the right flag changes and the toggle is untouched.
        final int horizontalGravity = getAbsoluteHorizontalGravity(this, gravity);
        if (horizontalGravity == Gravity.LEFT) {
            setDrawerToggleIndicatorEnabled(mDrawerIndicatorEnabledLeft = enabled);
        } else if (horizontalGravity == Gravity.RIGHT) {
            mDrawerIndicatorEnabledRight = enabled;
        }
        // Lock mode is set for the resolved gravity: disabled means locked closed, enabled means
        // unlocked.
        setDrawerLockMode(enabled ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED, horizontalGravity);
    }

    @SuppressLint("RtlHardcoded")
    public void setDrawerIndicatorEnabled(boolean enabled, View drawerView) {
        int gravity = 0;
        if (drawerView != null) {
            // The view's own layout_gravity, resolved against its own direction, decides the side.
            gravity = getAbsoluteGravity(drawerView, ((LayoutParams) drawerView.getLayoutParams()).gravity);
        }
        // A null view, or a child without horizontal gravity, is rejected with
        // IllegalArgumentException.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            throw new IllegalArgumentException("View " + drawerView
                    + " is not a drawer with appropriate layout_gravity");
        }
        setDrawerIndicatorEnabled(enabled, gravity);
    }

    @SuppressLint("RtlHardcoded")
    public boolean isDrawerIndicatorEnabled(int gravity) {
        final int horizontalGravity = getAbsoluteHorizontalGravity(this, gravity);
        if (horizontalGravity == Gravity.LEFT) {
            return mDrawerIndicatorEnabledLeft;
        } else if (horizontalGravity == Gravity.RIGHT) {
            return mDrawerIndicatorEnabledRight;
        }
        return false;
    }

    /**
     * Returns the first child, in index order, whose resolved horizontal gravity equals the
     * requested one, or null when there is none.
     */
    public View findDrawer(int gravity) {
        final int horizontalGravity = getAbsoluteHorizontalGravity(this, gravity);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final int childGravity = getAbsoluteHorizontalGravity(child, ((LayoutParams) child.getLayoutParams()).gravity);
            if (childGravity == horizontalGravity) {
                return child;
            }
        }

        return null;
    }

    public void syncState() {
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    public boolean onBackPressed() {
        // Short-circuits: when a start drawer was visible it is closed and true is returned
        // without checking the end drawer.
        return closeDrawerIfNeeded(Gravity.START) || closeDrawerIfNeeded(Gravity.END);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home item reaches the toggle only if the left indicator is on and a start drawer
            // exists; when the toggle handles it, the end drawer is closed so both sides are not
            // open together.
            if (mDrawerIndicatorEnabledLeft && mDrawerToggle != null && findDrawer(Gravity.START) != null) {
                if (mDrawerToggle.onOptionsItemSelected(item)) {
                    closeDrawerIfNeeded(Gravity.END);
                    return true;
                }
            }
        } else if (itemId == mRightIndicatorId && mDrawerIndicatorEnabledRight && findDrawer(Gravity.END) != null) {
            closeDrawerIfNeeded(Gravity.START);
            if (!isDrawerVisible(Gravity.END)) {
                openDrawer(Gravity.END);
            } else {
                closeDrawer(Gravity.END);
            }
            return true;
        }
        return false;
    }

    public boolean closeDrawerIfNeeded(int gravity) {
        // Visibility is read before closing, so true means a close was just started and false
        // means nothing was visible.
        boolean isDrawerVisible = isDrawerVisible(gravity);
        if (isDrawerVisible) {
            closeDrawer(gravity);
        }
        return isDrawerVisible;
    }

    private void setDrawerToggleIndicatorEnabled(boolean enabled) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    private static int getAbsoluteGravity(View view, int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view));
    }

    /**
     * Example: END in a left-to-right layout resolves to RIGHT; with TOP added, the mask drops the
     * vertical part and RIGHT remains.
     */
    private static int getAbsoluteHorizontalGravity(View view, int gravity) {
        return getAbsoluteGravity(view, gravity) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
