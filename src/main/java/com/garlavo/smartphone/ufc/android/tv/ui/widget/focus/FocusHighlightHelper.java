/*
 * Scales, shadows and optionally dims leanback item views as they gain or lose focus. A zoom index
 * picks one of four fraction resources, or a float zoom level overrides it.
 * BrowseItemFocusHighlight turns that into a zoom factor and gives each view a FocusAnimator,
 * cached in the view's tag, which eases a focus level between 0 and 1. Each level sets scale,
 * shadow focus level and, when dimming is on, the overlay color. The header variant's animator
 * also passes the level to a row header presenter.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.focus;

import android.animation.TimeAnimator;
import android.content.res.Resources;
import androidx.leanback.graphics.ColorOverlayDimmer;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.garlavo.smartphone.ufc.android.tv.R;

public class FocusHighlightHelper {

    /**
     * Index 0 means no zoom and is always valid; any other index is valid only if it maps to a
     * fraction resource, so 5 or -1 fails.
     */
    static boolean isValidZoomIndex(int zoomIndex) {
        return zoomIndex == 0 || getZoomFactorResId(zoomIndex) > 0;
    }

    /**
     * Returns 0 for an index with no resource, which isValidZoomIndex reads as invalid; 4 is the
     * extra-small size, and 1 to 3 run from small to large.
     */
    static int getZoomFactorResId(int zoomIndex) {
        switch (zoomIndex) {
            case 4:
                return R.fraction.lb_focus_zoom_factor_xsmall;
            case 1:
                return R.fraction.lb_focus_zoom_factor_small;
            case 2:
                return R.fraction.lb_focus_zoom_factor_medium;
            case 3:
                return R.fraction.lb_focus_zoom_factor_large;
            default:
                return 0;
        }
    }

    public static class BrowseItemFocusHighlight implements FocusHighlightHandler {
        private final boolean useDimmer;
        /**
         * Stays 0 unless set by the index constructor; 0 makes getZoomFactor return 1, no zoom.
         */
        private int zoomIndex = 0;
        /**
         * Any value above 0 takes priority over the index resource.
         */
        private float zoomLevel;
        /**
         * Elevation for a focused view; 0 or less falls back to 12.
         */
        private float translationZ;
        private boolean immediate;

        public BrowseItemFocusHighlight(int zoomIndex, boolean useDimmer) {
            if (!FocusHighlightHelper.isValidZoomIndex(zoomIndex)) {
                throw new IllegalArgumentException("Unhandled zoom index");
            }
            this.zoomIndex = zoomIndex;
            this.useDimmer = useDimmer;
        }

        public BrowseItemFocusHighlight(float zoomLevel, boolean useDimmer) {
            this(zoomLevel, 0, useDimmer);
        }

        /**
         * zoomIndex stays 0 here, so a zoomLevel of 0 or less means no scaling.
         */
        public BrowseItemFocusHighlight(float zoomLevel, float translationZ, boolean useDimmer) {
            this.zoomLevel = zoomLevel;
            this.useDimmer = useDimmer;
            this.translationZ = translationZ;
        }

        /**
         * With base and parent base of 1, getFraction returns the stored fraction unscaled, so a
         * resource of 110% would give 1.1.
         */
        private float getZoomFactor(Resources res) {
            if (zoomIndex == 0) {
                return 1f;
            } else {
                return res.getFraction(FocusHighlightHelper.getZoomFactorResId(zoomIndex), 1, 1);
            }
        }

        /**
         * Affects only views whose animator is created afterwards, since getOrCreateAnimator
         * reuses the factor fixed on first use.
         */
        public void setZoomLevel(float zoomLevel) {
            this.zoomLevel = zoomLevel;
        }

        public void setImmediate(boolean immediate) {
            this.immediate = immediate;
        }

        /**
         * Elevation changes at once, while scale, shadow and dimming go through the animator.
         */
        public void onItemFocusChanged(View view, boolean gainFocus) {
            if (view == null) {
                return;
            }
            if (gainFocus) {
                view.setTranslationZ(translationZ > 0 ? translationZ : 12f);
            } else {
                view.setTranslationZ(0);
            }
            // When immediate is true, the change jumps straight to the end level instead of
            // animating.
            getOrCreateAnimator(view).animateFocus(gainFocus, immediate);
        }

        /**
         * Snaps the view to level 0 with no animation but leaves its translationZ as it is;
         * expects a non-null view.
         */
        public void onItemUnfocused(View view) {
            getOrCreateAnimator(view).animateFocus(false, true);
        }

        /**
         * The animator is kept in the view's tag, so later focus changes reuse it and continue
         * from its current level; its zoom factor and 150 ms duration are fixed when it is
         * created.
         */
        private FocusAnimator getOrCreateAnimator(View view) {
            FocusAnimator animator = (FocusAnimator) view.getTag(R.id.lb_focus_animator);
            if (animator == null) {
                // For example, zoomLevel 1.2 gives a factor of 1.2 and a scale range of 0.2 in the
                // animator.
                float zoomFactor = zoomLevel > 0 ? zoomLevel : getZoomFactor(view.getResources());
                animator = new FocusAnimator(view, zoomFactor,
                        useDimmer, 150);
                view.setTag(R.id.lb_focus_animator, animator);
            }
            return animator;
        }
    }

    public static class HeaderItemFocusHighlight implements FocusHighlightHandler {
        class HeaderFocusAnimator extends FocusAnimator {

            /**
             * applyFocusLevel reads this holder's presenter, so it must be set before any level is
             * applied.
             */
            ItemBridgeAdapter.ViewHolder itemViewHolder;

            protected HeaderFocusAnimator() {
                super(null, 0, false, 0);
            }

            /**
             * Only a RowHeaderPresenter gets the select level; for any other presenter only the
             * base level handling runs.
             */
            @Override
            void applyFocusLevel(float level) {
                Presenter presenter = itemViewHolder.getPresenter();
                if (presenter instanceof RowHeaderPresenter) {
                    ((RowHeaderPresenter) presenter).setSelectLevel(
                            (RowHeaderPresenter.ViewHolder) itemViewHolder.getViewHolder(), level);
                }
                super.applyFocusLevel(level);
            }
        }
    }

    /**
     * Eases one view's focus level between 0, unfocused, and 1, focused, with a TimeAnimator that
     * calls back on each frame.
     */
    static class FocusAnimator implements TimeAnimator.TimeListener {

        private final View view;
        /**
         * Extra scale at full focus: focusedZoom minus 1, so 1.2 gives 0.2.
         */
        private final float scaleRange;
        private final ColorOverlayDimmer overlayDimmer;
        private final int duration;
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private final TimeAnimator timeAnimator = new TimeAnimator();
        /**
         * New runs start from the last applied level, so reversing focus mid-animation does not
         * jump.
         */
        private float currentLevel = 0f;
        /**
         * startLevel and levelDelta define the current run: level = startLevel + fraction *
         * levelDelta.
         */
        private float startLevel;
        private float levelDelta;
        /**
         * Set only when the view is itself a ShadowOverlayContainer; otherwise the
         * ShadowOverlayHelper static methods act on the plain view.
         */
        private final ShadowOverlayContainer shadowContainer;

        FocusAnimator(View view, float focusedZoom, boolean useDimmer, int duration) {
            this.view = view;
            this.duration = duration;
            scaleRange = focusedZoom - 1f;
            if (view instanceof ShadowOverlayContainer) {
                shadowContainer = (ShadowOverlayContainer) view;
            } else {
                shadowContainer = null;
            }
            timeAnimator.setTimeListener(this);
            if (useDimmer) {
                overlayDimmer = ColorOverlayDimmer.createDefault(view.getContext());
            } else {
                overlayDimmer = null;
            }
        }

        /**
         * Stops any running animation first so its ticks cannot override the new target. For
         * example, losing focus at currentLevel 0.4 gives startLevel 0.4 and levelDelta -0.4; if
         * currentLevel already equals the target, nothing starts.
         */
        void animateFocus(boolean select, boolean immediate) {
            cancelAnimation();
            final float end = select ? 1 : 0;
            if (immediate) {
                applyFocusLevel(end);
            } else if (currentLevel != end) {
                startLevel = currentLevel;
                levelDelta = end - startLevel;
                timeAnimator.start();
            }
        }

        void applyFocusLevel(float level) {
            currentLevel = level;
            // Level 0 gives scale 1 and level 1 gives focusedZoom; with range 0.2, level 0.5 gives
            // 1.1.
            float scale = 1f + scaleRange * level;
            view.setScaleX(scale);
            view.setScaleY(scale);
            if (shadowContainer != null) {
                shadowContainer.setShadowFocusLevel(level);
            } else {
                ShadowOverlayHelper.setNoneWrapperShadowFocusLevel(view, level);
            }
            if (overlayDimmer != null) {
                // The dimmer's paint color at this level becomes the overlay color, so the overlay
                // tracks the focus level.
                overlayDimmer.setActiveLevel(level);
                int color = overlayDimmer.getPaint().getColor();
                if (shadowContainer != null) {
                    shadowContainer.setOverlayColor(color);
                } else {
                    ShadowOverlayHelper.setNoneWrapperOverlayColor(view, color);
                }
            }
        }

        /**
         * Stops the animator where it is, leaving currentLevel at the last applied value.
         */
        void cancelAnimation() {
            timeAnimator.end();
        }

        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            float fraction;
            // Once totalTime reaches duration, the run is forced to its end value and the animator
            // stops, so the final level lands on the target.
            if (totalTime >= duration) {
                fraction = 1;
                timeAnimator.end();
            } else {
                // Dividing as double avoids integer division, which would give 0 until the end;
                // with duration 150, totalTime 75 gives 0.5, which the accelerate-decelerate curve
                // maps to 0.5.
                fraction = (float) (totalTime / (double) duration);
            }
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            applyFocusLevel(startLevel + fraction * levelDelta);
        }
    }
}
