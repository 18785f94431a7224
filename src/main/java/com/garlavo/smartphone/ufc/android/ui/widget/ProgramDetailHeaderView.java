/*
 * Shows a program's detail header with image, code, name, date, venue and location, a countdown,
 * and a vertical column of menu buttons, while a LoadingViewHelper over the content area handles
 * the loading, error and content states. Every constructor inflates the layout and binds the child
 * views first, and the other methods rely on those fields. Callers inflate a menu resource and set
 * a program, and buttons are built only once both exist. Each favorite or watch list button's
 * selected state mirrors the PersonalizationManager lookups for the program id, and a tap goes to
 * the registered listener, whose true result flips that state.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.List;

public class ProgramDetailHeaderView extends FrameLayout {

    private NLImageView headerImage;
    private ViewGroup imageContainer;
    private LoadingViewHelper loadingHelper;
    private TextView titleView;
    private TextView descriptionView;
    private TextView dateView;
    private ClockView countdownView;
    private TextView venueLocationView;
    /**
     * Current program: null until setProgram and again after reset, and populateMenuItems builds
     * nothing while it is null.
     */
    private NLSProgram program;
    private OnOptionsMenuClickListener menuClickListener;
    private ViewGroup verticalMenuContainer;
    /**
     * Visible items of the last inflated menu, kept so populateMenuItems can rebuild the buttons
     * later, for instance after a program arrives.
     */
    private List<MenuItemImpl> menuItems;

    public ProgramDetailHeaderView(Context context) {
        super(context);
        initViews();
    }

    public ProgramDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProgramDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public ProgramDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by every constructor after super. The findViewById lookups depend on the inflate
     * attaching the layout to this view, and the loading helper is tied to the child with id
     * detail_header_content.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_program_detail_header, this, true);

        headerImage = (NLImageView) findViewById(R.id.detail_header_image);
        imageContainer = (ViewGroup) findViewById(R.id.detail_header_image_container);
        verticalMenuContainer = (ViewGroup) findViewById(R.id.detail_header_vertical_menu_container);
        titleView = (TextView) findViewById(R.id.detail_header_title);
        descriptionView = (TextView) findViewById(R.id.detail_header_des);
        dateView = (TextView) findViewById(R.id.detail_header_date);
        venueLocationView = (TextView) findViewById(R.id.detail_header_venue_location);
        loadingHelper = new LoadingViewHelper(this, R.id.detail_header_content);
        countdownView = (ClockView) findViewById(R.id.panel_Countdown);
    }

    public void showLoading() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }
    }

    public void showError() {
        if (loadingHelper != null) {
            loadingHelper.showError();
        }
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hideLoading();
        }
    }

    /**
     * Hides the image area here and asks the helper to hide both the content and its status views,
     * leaving only the frame. showContent restores the image area and content but does not touch
     * the status views.
     */
    public void hideContent() {
        ViewUtil.setViewVisible(imageContainer, false);
        ViewUtil.setViewVisible(headerImage, false);

        if (loadingHelper != null) {
            loadingHelper.hideContent();
            loadingHelper.hideStatusViews();
        }
    }

    public void showContent() {
        ViewUtil.setViewVisible(imageContainer, true);
        ViewUtil.setViewVisible(headerImage, true);

        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * Builds a standalone MenuBuilder, inflates the resource into it and keeps its visible items.
     * A null inflater or a resource id of 0 leaves the previous items untouched.
     */
    public void inflateMenu(MenuInflater inflater, int menuResId) {
        if (inflater == null || menuResId == 0) return;
        MenuBuilder menuBuilder = new MenuBuilder(getContext());
        inflater.inflate(menuResId, menuBuilder);
        menuItems = menuBuilder.getVisibleItems();
        populateMenuItems();
    }

    public void populateMenuItems() {
        if (menuItems == null || program == null) return;
        // Clears the old buttons first, so calling this again, for example once a program is set,
        // rebuilds the column instead of adding duplicates.
        verticalMenuContainer.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItemImpl item = menuItems.get(i);
            // Watch list and favorite entries are left out for programs that don't support them
            if ((R.id.menu_item_event_detail_watch_list == item.getItemId()
                    || R.id.menu_item_event_detail_favorite == item.getItemId())
                    && ProgramUtil.isPersonalizationUnsupported(program))
                continue;
            // Each button is inflated without attaching, bound to its menu item and given the
            // shared click listener. Favorite and watch list buttons start selected when the
            // program is already a favorite or queued.
            ActionMenuItemView view = (ActionMenuItemView) LayoutInflater.from(getContext()).inflate(R.layout.comp_program_detail_menu_item, verticalMenuContainer, false);
            view.initialize(item, 0);
            view.setOnClickListener(menuItemClickListener);
            if (program != null) {
                if (R.id.menu_item_event_detail_favorite == item.getItemId()) {
                    view.setSelected(PersonalizationManager.getDefault().isFavorite(program.getId()));
                }
                if (R.id.menu_item_event_detail_watch_list == item.getItemId()) {
                    view.setSelected(PersonalizationManager.getDefault().isInQueue(program.getId()));
                }
            }
            verticalMenuContainer.addView(view);
        }
    }

    /**
     * Toggles a button's selected state only when the registered listener returns true, so with no
     * listener set a tap changes nothing.
     */
    private final OnClickListener menuItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof ActionMenuItemView) {
                boolean res = false;
                if (menuClickListener != null)
                    res = menuClickListener.onMenuItemClick(((ActionMenuItemView) v).getItemData(), program);
                if (res) {
                    v.setSelected(!v.isSelected());
                }
            }
        }
    };

    public void setMenuClickListener(OnOptionsMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Back to the empty header before another program loads: no program, no text, image or
     * countdown, the image area shown again.
     */
    public void reset() {
        program = null;
        ViewUtil.setText(titleView, null);
        ViewUtil.setText(descriptionView, null);
        ViewUtil.setText(dateView, null);
        ViewUtil.setText(venueLocationView, null);
        if (headerImage != null) {
            headerImage.setImageURI((android.net.Uri) null);
        }
        countdownView.setTargetDate(null);
        showContent();
    }

    /**
     * A null program is stored but leaves the current text, image and countdown in place, and
     * reset is what clears them. For a non-null program the views are filled and the countdown
     * targets the program date. The selected state of existing children whose view id matches the
     * favorite or watch list ids is refreshed without rebuilding the column.
     */
    public void setProgram(NLSProgram program) {
        this.program = program;
        if (program == null) return;
        ViewUtil.setText(titleView, program.getProgramCode());
        ViewUtil.setText(descriptionView, program.getName());
        ViewUtil.setText(dateView, DateUtil.formatProgramDate(program));
        ViewUtil.setText(venueLocationView, formatVenueLocation(program));
        ViewUtil.setImageUrl(headerImage, NLImageManager.getDefault().getImageUrl(program.getImage()));
        for (int i = 0; i < verticalMenuContainer.getChildCount(); i++) {
            View child = verticalMenuContainer.getChildAt(i);
            if (R.id.menu_item_event_detail_favorite == child.getId()) {
                child.setSelected(PersonalizationManager.getDefault().isFavorite(program.getId()));
            }
            if (R.id.menu_item_event_detail_watch_list == child.getId()) {
                child.setSelected(PersonalizationManager.getDefault().isInQueue(program.getId()));
            }
        }
        countdownView.setTargetDate(NLServiceDateUtil.getProgramDate(program));
    }

    /**
     * Joins venue and location with a spaced bar when both are non-empty, and otherwise
     * concatenates whichever are non-null. Venue "Arena" with location "City" gives "Arena  |
     * City", venue null with location "City" gives "City", and both null give an empty string.
     */
    private CharSequence formatVenueLocation(NLSProgram program) {
        String venue = program.getVenue();
        String location = program.getLocation();

        if (!TextUtils.isEmpty(venue) && !TextUtils.isEmpty(location)) {
            return venue + "  |  " + location;
        } else {
            return ((venue == null ? "" : venue) + (location == null ? "" : location));
        }
    }

    /**
     * Receives the tapped menu item together with the current program, which may be null.
     * Returning true tells the header to flip that button's selected state.
     */
    public interface OnOptionsMenuClickListener {
        boolean onMenuItemClick(MenuItem item, NLSProgram program);
    }
}
