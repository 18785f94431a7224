/*
 * Base TV screen that shows a headers panel (the navigation drawer) beside a rows panel, with a
 * search orb, a logo and a category line above them. D-pad focus is steered by listeners on the
 * root CustomFrameLayout and by onKeyDown. When the headers or rows container gains focus,
 * toggleHeadersFragment slides both containers by animating their left margins and flips
 * navigationDrawerOpen. That flag then drives focus search, key handling and the search filter.
 * headersFragment and rowsFragment must be set before any focus moves, because the listeners
 * dereference them. In the background, an AsyncTask tries to link the device at creation and a
 * Timer checks the account every five minutes, alerting only while the activity is resumed.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.tv.PicassoBackgroundManagerTarget;
import com.garlavo.smartphone.ufc.android.tv.Utils;
import com.garlavo.smartphone.ufc.android.tv.base.CustomFrameLayout;
import com.garlavo.smartphone.ufc.android.tv.base.CustomHeadersFragment;
import com.garlavo.smartphone.ufc.android.tv.base.CustomRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.FightPassCategoryRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.FightPassRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.PPVRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.UFCRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TVMainActivity extends Activity {

    /**
     * Loads images into the window's leanback BackgroundManager; it is built in onCreate only
     * after the manager has been attached to the window.
     */
    private PicassoBackgroundManagerTarget mBackgroundTarget;

    private DisplayMetrics mMetrics;
    private Drawable mDefaultBackground;

    /**
     * Left panel: its container sits at margin 0 when open and at a negative margin when closed.
     * It is never assigned in this class, so it must be set before focus reaches the frame.
     */
    protected CustomHeadersFragment headersFragment;
    /**
     * Current content panel, replaced through updateCurrentRowsFragment. Its concrete type chooses
     * the search filter and the header logo.
     */
    protected CustomRowsFragment rowsFragment;

    /**
     * The first child of the content view; tv_activity_custom must have a CustomFrameLayout as its
     * root or the cast in onCreate throws.
     */
    private CustomFrameLayout customFrameLayout;

    /**
     * Its own background thread runs the account check; onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Set when a slide animation starts, not when it ends, so checks made during the 200 ms slide
     * already see the target state.
     */
    private boolean navigationDrawerOpen;
    /**
     * Share of the headers container width hidden when closed: for a 300 px container the headers
     * move to -270 px (30 px stay visible) and the rows move 270 px left.
     */
    private static final float NAVIGATION_DRAWER_SCALE_FACTOR = 0.9f;
    /**
     * Returned as-is by getFragments; this class never assigns it, so it stays null unless a
     * subclass does.
     */
    protected LinkedHashMap<Integer, CustomRowsFragment> fragments;

    private ImageView orbView;
    private TextView headerCategory;
    private ImageView headerEmblem;

    /**
     * Sets up the background, search orb, header views and focus routing, then starts the periodic
     * account check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //automatically link the device
        new AutoDeviceLinkingTask().execute();

        setContentView(R.layout.tv_activity_custom);

        //set background image
        BackgroundManager backgroundManager = BackgroundManager.getInstance(this);
        // The manager must be attached to this window before the Picasso target can push drawables
        // into it.
        backgroundManager.attach(this.getWindow());
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);

        mDefaultBackground = getResources().getDrawable(R.drawable.tv_bg_splash);

        mMetrics = new DisplayMetrics();

        //search button
        orbView = (ImageView) findViewById(R.id.custom_search_orb);
        // Focusable so that FOCUS_UP in the focus-search listener can land on the orb;
        // bringToFront keeps it drawn above the sliding containers.
        orbView.setFocusable(true);
        orbView.bringToFront();
        orbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is read at click time, so it follows the drawer state and the rows
                // fragment type at that moment.
                String searchFilter = getCurrentFocusedSearchCategory();
                Intent intent = new Intent(getApplicationContext(), TVSearchActivity.class);
                intent.putExtra("filter", searchFilter);
                startActivity(intent);
            }
        });
        orbView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getFraction with base 1 and pbase 1 returns the fraction as a plain multiplier,
                // e.g. a fraction defined as 125% yields 1.25f; losing focus animates back to 1f.
                float mFocusedZoom = v.getContext().getResources().getFraction(R.fraction.lb_search_orb_focused_zoom, 1, 1);
                float zoom = hasFocus ? mFocusedZoom : 1f;
                v.animate().scaleX(zoom).scaleY(zoom).setDuration(v.getContext().getResources().getInteger(R.integer.lb_search_orb_scale_duration_ms)).start();
                if (hasFocus) {
                    ((ImageView) v).setImageDrawable(getDrawable(R.drawable.tv_search_orb_focused));
                } else {
                    ((ImageView) v).setImageDrawable(getDrawable(R.drawable.tv_search_orb_unfocused));
                }
            }
        });

        //header sub text
        headerCategory = (TextView) findViewById(R.id.tv_header_category);
        // HomeActivity hides the category line; updateCurrentRowsFragment later overrides this
        // visibility for every rows fragment it installs.
        if (this instanceof HomeActivity) {
            headerCategory.setVisibility(View.GONE);
        } else {
            headerCategory.setVisibility(View.VISIBLE);
        }

        //header logo
        headerEmblem = (ImageView) findViewById(R.id.header_emblem);
        headerEmblem.setImageDrawable(getResources().getDrawable(R.drawable.tv_logo_ufctv));
        headerEmblem.bringToFront();

        //layout setup
        customFrameLayout = (CustomFrameLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        setupCustomFrameLayout();

        //check account in every five minute
        timer = new Timer();
        // The first run starts at once (delay 0), then repeats every 300000 ms (5 × 60 × 1000).
        // The network check runs on the Timer thread and is skipped while the device is not
        // linked. A failed check is logged and retried on the next run. The alert is posted to the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (APIManager.getDefault().isDeviceLinking()) {
                    try {
                        if (!APIManager.getDefault().checkGames()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Read on the UI thread inside runOnUiThread, where onResume
                                    // and onPause also write it, so the dialog appears only while
                                    // the activity is resumed.
                                    if (isFocused) {
                                        showAlert("Info", "Your account is currently being used on another device. Please sign in again.");
                                    }
                                }
                            });
                        }
                    } catch (NLSException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 300000);
    }

    /**
     * A single OK button just dismisses the dialog. show() both creates and displays it, so it
     * needs a live activity window; its one caller runs only while the activity is resumed.
     */
    private void showAlert(String title, String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton(getString(R.string.COMMON_DIALOG_BUTTON_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    /**
     * Hands out the field itself, so callers see and change the same map.
     */
    public LinkedHashMap<Integer, CustomRowsFragment> getFragments() {
        return fragments;
    }

    protected void setupCustomFrameLayout() {

        customFrameLayout.setOnChildFocusListener(new CustomFrameLayout.OnChildFocusListener() {

            // The headers get the first chance at focus; thanks to the short-circuit ||, the rows
            // are asked only if the headers have no view or refuse it.
            @Override
            public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                return (headersFragment.getView() != null && headersFragment.getView().requestFocus(direction, previouslyFocusedRect)) ||
                        (rowsFragment.getView() != null && rowsFragment.getView().requestFocus(direction, previouslyFocusedRect));
            }

            // Ties the drawer state to focus: rows gaining focus closes the drawer, headers
            // gaining focus opens it, and any other child, such as the orb, leaves it as is.
            @Override
            public void onRequestChildFocus(View child, View focused) {
                if (child.getId() == R.id.rows_container) {
                    toggleHeadersFragment(false);
                } else if (child.getId() == R.id.header_container) {
                    toggleHeadersFragment(true);
                }
            }
        });

        customFrameLayout.setOnFocusSearchListener(new CustomFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                // Stays null for Down from anything other than the orb, for Up when the orb
                // already has focus or is not visible, and for any other direction.
                View result = null;
                switch (direction) {
                    // Left is refused (the current view is returned) while either grid is
                    // scrolling or the drawer is already open; otherwise focus jumps to the
                    // headers grid.
                    case View.FOCUS_LEFT:
                        // keep the current focus unless the headers can take it
                        result = focused;
                        if (!isVerticalScrolling() && !navigationDrawerOpen) {
                            result = getVerticalGridView(headersFragment);
                        }
                        break;
                    // Mirror of Left: focus jumps to the rows grid only when the drawer is open
                    // and nothing is scrolling.
                    case View.FOCUS_RIGHT:
                        // keep the current focus unless the rows can take it
                        result = focused;
                        if (!isVerticalScrolling() && navigationDrawerOpen) {
                            result = getVerticalGridView(rowsFragment);
                        }
                        break;
                    // Down from the orb enters whichever panel is open.
                    case View.FOCUS_DOWN:
                        if (focused == orbView) {
                            result = navigationDrawerOpen ? getVerticalGridView(headersFragment) : getVerticalGridView(rowsFragment);
                        }
                        break;
                    case View.FOCUS_UP:
                        if (focused != orbView && orbView.getVisibility() == View.VISIBLE) {
                            result = orbView;
                        }
                        break;
                }
                return result;
            }
        });
    }

    /**
     * Examples: drawer closed with a PPVRowsFragment gives "ppv"; drawer open in HomeActivity
     * gives "all". With the drawer open in any other activity type, the initial value is returned
     * unchanged.
     */
    public String getCurrentFocusedSearchCategory() {
        String filter = "";
        if (isNavigationDrawerOpen()) {
            if (this instanceof HomeActivity) {
                filter = "all";
            } else if (this instanceof FightPassActivity) {
                filter = "fight-pass";
            }
        } else {
            if (rowsFragment instanceof UFCRowsFragment) {
                filter = "free";
            } else if (rowsFragment instanceof PPVRowsFragment) {
                filter = "ppv";
            } else if (rowsFragment instanceof FightPassRowsFragment) {
                filter = "fight-pass";
            } else if (rowsFragment instanceof FightPassCategoryRowsFragment) {
                // getCategory must return non-null here, or getSeoName throws.
                CategoryModel category = ((FightPassCategoryRowsFragment) rowsFragment).getCategory();
                filter = category.getSeoName();
            } else {
                filter = "all";
            }
        }
        return filter;
    }

    /**
     * Show sets the container VISIBLE first and then slides it to translationY 0 over 400 ms. Hide
     * slides it up by its own height over 50 ms and sets it GONE when the slide ends. If the
     * container has not been laid out, its height is 0 and the hide slide does not move it.
     */
    public void showTopFragment(boolean show) {
        final RelativeLayout top = (RelativeLayout) findViewById(R.id.top_container);
        if (show) {
            top.setVisibility(View.VISIBLE);
            top.animate()
                    .translationY(0)
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
        } else {
            top.animate()
                    .translationY(-top.getHeight())
                    .setDuration(50)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            top.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Runs only when the requested state differs from the current flag and both fragments have
     * views. The slide starts from the margins read at call time, so a reverse toggle during a
     * slide continues from the mid-slide positions.
     */
    public synchronized void toggleHeadersFragment(final boolean doOpen) {
        final boolean condition = doOpen ? !isNavigationDrawerOpen() : isNavigationDrawerOpen();
        if (condition && headersFragment.getView() != null && rowsFragment.getView() != null) {

            final View headersContainer = (View) headersFragment.getView().getParent();
            final View rowsContainer = (View) rowsFragment.getView().getParent();

            // Example at density 2 with a 300 px headers container: delta is 270, so closing moves
            // the headers from 0 to -270 and the rows from 500 (250 dp) to 230.
            float delta = headersContainer.getWidth() * NAVIGATION_DRAWER_SCALE_FACTOR;
            final int currentHeadersMargin = ((ViewGroup.MarginLayoutParams) headersContainer.getLayoutParams()).leftMargin;
            int currentRowsMargin = ((ViewGroup.MarginLayoutParams) rowsContainer.getLayoutParams()).leftMargin;
            // When open, the headers sit at margin 0 and the rows 250 dp from the left; when
            // closed, both are shifted left by delta.
            int headersDestination = doOpen ? 0 : (int) (0 - delta);
            int rowsDestination = doOpen ? Utils.dpToPx(250, this) : (int) (Utils.dpToPx(250, this) - delta);
            final int headersDelta = headersDestination - currentHeadersMargin;
            final int rowsDelta = rowsDestination - currentRowsMargin;

            // Each frame sets margin = start + change × interpolatedTime on both containers. The
            // Transformation is left untouched, so the animated parent is not itself moved; the
            // animation only paces the margin updates.
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    ViewGroup.MarginLayoutParams headersParams = (ViewGroup.MarginLayoutParams) headersContainer.getLayoutParams();
                    headersParams.leftMargin = (int) (currentHeadersMargin + (headersDelta * interpolatedTime));
                    headersContainer.setLayoutParams(headersParams);

                    ViewGroup.MarginLayoutParams rowsParams = (ViewGroup.MarginLayoutParams) rowsContainer.getLayoutParams();
                    rowsParams.leftMargin = (int) (currentRowsMargin + (rowsDelta * interpolatedTime));
                    rowsContainer.setLayoutParams(rowsParams);
                }
            };
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The flag flips at the start, so onRequestChildFocus and the focus-search
                    // listener see the new state during the slide.
                    navigationDrawerOpen = doOpen;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only a close restores the rows padding, and only after the rows have
                    // finished sliding.
                    if (!doOpen) {
                        // The rows get their custom padding back only after a close, once they have
                        // slid back into full view.
                        rowsFragment.restoreCustomPadding();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The animation runs on the parent of the rows container. It is the view that drives
            // the frames, while both containers change their margins.
            animation.setDuration(200);
            ((View) rowsContainer.getParent()).startAnimation(animation);
        }
    }

    private boolean isVerticalScrolling() {
        //if the headers or the rows are scrolling
        boolean scrolling = false;
        try {
            // True if either grid is not idle. Any exception, such as a null grid when reflection
            // fails, is logged and counts as not scrolling, so focus moves stay allowed.
            scrolling = getVerticalGridView(headersFragment).getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                    || getVerticalGridView(rowsFragment).getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scrolling;
    }

    /**
     * Reads the VerticalGridView of a leanback row fragment through reflection,
     * as BaseRowFragment does not expose it.
     *
     * @param fragment The fragment
     * @return The vertical gridview of the loaded BaseFragment, or null if it cannot be read
     */
    public VerticalGridView getVerticalGridView(Fragment fragment) {

        VerticalGridView vgv = null;

        //hack to access the rowsfragment VerticalGridView
        try {
            // The class is looked up by its name on every call. setAccessible lifts the Java
            // access check so the non-public method can be invoked on the given fragment.
            Class verticalView = getClassLoader().loadClass("androidx.leanback.app.BaseRowFragment");
            Method method = verticalView.getDeclaredMethod("getVerticalGridView");
            method.setAccessible(true);
            Object result = method.invoke(fragment);
            vgv = (VerticalGridView) result;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return vgv;
    }

    /**
     * Uses the same monitor as toggleHeadersFragment; the animation listener writes the field
     * without the lock.
     */
    public synchronized boolean isNavigationDrawerOpen() {
        return navigationDrawerOpen;
    }

    /**
     * Only swaps the reference and the header views; no fragment transaction happens here. Both
     * Fight Pass fragment types show the Fight Pass logo, but only the category fragment shows the
     * category line.
     */
    public void updateCurrentRowsFragment(CustomRowsFragment fragment) {
        rowsFragment = fragment;
        if (fragment instanceof FightPassRowsFragment) {
            headerEmblem.setImageDrawable(
                    getResources().getDrawable(R.drawable.tv_logo_fightpass));
            headerCategory.setVisibility(View.GONE);
        } else if (fragment instanceof FightPassCategoryRowsFragment) {
            headerEmblem.setImageDrawable(
                    getResources().getDrawable(R.drawable.tv_logo_fightpass));
            headerCategory.setVisibility(View.VISIBLE);
        } else {
            headerEmblem.setImageDrawable(
                    getResources().getDrawable(R.drawable.tv_logo_ufctv));
            headerCategory.setVisibility(View.GONE);
        }
    }

    public void updateHeaderCategory(String category) {
        // Appends a separator, e.g. "Events" becomes "Events   |  ".
        headerCategory.setText(category + "   |  ");
    }

    /**
     * Each branch returns the result of a focus request, so the key is consumed only when focus
     * actually moved; every other case falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            // With the drawer open and the orb not focused, focusing the rows container makes
            // onRequestChildFocus close the drawer.
            if (isNavigationDrawerOpen() && !orbView.isFocused()) {
                if (rowsFragment.getView() != null) {
                    View rowsContainer = (View) rowsFragment.getView().getParent();
                    return rowsContainer.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BACK) {
            // With the drawer closed, Back or B opens it by focusing the headers container. With
            // the drawer open, the key goes to super, which handles Back as usual.
            if (!isNavigationDrawerOpen()) {
                if (headersFragment.getView() != null) {
                    View headersContainer = (View) headersFragment.getView().getParent();
                    return headersContainer.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (isNavigationDrawerOpen() && !orbView.isFocused()) {
                if (rowsFragment.getView() != null) {
                    View rowsContainer = (View) rowsFragment.getView().getParent();
                    return rowsContainer.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            //fight pass gears
            if (this.rowsFragment instanceof FightPassRowsFragment) {
                //no current package & is not VIP user
                if (PermissionManager.getDefault().getPackage() == UFCPackage.NONE &&
                        !APIManager.getDefault().isVIP()) {
                    //orb view is focused
                    if (orbView.isFocused()) {
                        // For a user with no package who is not VIP, Down from the orb on the
                        // Fight Pass rows goes to the headers instead of the rows.
                        if (headersFragment.getView() != null) {
                            View headersContainer = (View) headersFragment.getView().getParent();
                            return headersContainer.requestFocus();
                        }
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Focusing the headers container opens the drawer through onRequestChildFocus. The parent
     * check guards the cast and the focus request when the view is detached.
     */
    public void openNavigationDrawer() {
        if (headersFragment.getView() != null && headersFragment.getView().getParent() != null) {
            View headersContainer = (View) headersFragment.getView().getParent();
            headersContainer.requestFocus();
        }
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, TVSearchActivity.class));
        return true;
    }

    /**
     * True from onResume until onPause; the account-check alert reads it.
     */
    boolean isFocused;

    @Override
    protected void onResume() {
        super.onResume();
        isFocused = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFocused = false;
    }

    @Override
    protected void onDestroy() {
        // Stops further runs so the TimerTask no longer reaches a destroyed activity; Timer.cancel
        // does not interrupt a run already in progress.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on an AsyncTask worker thread and links the device only if it is not linked yet and a
     * token exists. Connection, not-found and parse errors are logged and dropped.
     */
    private class AutoDeviceLinkingTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                if (!APIManager.getDefault().isDeviceLinking()) {
                    if (APIManager.getDefault().getToken() != null) {
                        APIManager.getDefault().autoDeviceLinking(true);
                    }
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
