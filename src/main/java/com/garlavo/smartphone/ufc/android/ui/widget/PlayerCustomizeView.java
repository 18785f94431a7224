/*
 * Builds the player's customize panel, with a title, live stats and live scoring buttons, a close
 * button and a scrollable list of cameras. Button taps and camera picks go to one
 * PlayerCustomizeViewListener that the host sets, and every call site checks it for null; the
 * close button still collapses the panel when no listener is set. Cameras come in through
 * setCameras, which resets the selection to the first entry, and the inner adapter keeps the
 * selected index that getCurrentCamera reads. The live stats and live scoring rows can be greyed
 * out, which also detaches their click handling.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.media.control.impl.CommonControlBar;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.Camera;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.List;

public class PlayerCustomizeView extends CommonControlBar {

    /**
     * Receives every panel event. It stays null until setCustomizePanelListener is called, so taps
     * before then do nothing except close the panel.
     */
    private PlayerCustomizeViewListener listener;
    private RecyclerView recyclerView;
    /**
     * Holds the camera list and the selected index. It is created once in initViews and used by
     * setCameras, resetCameraSelection and getCurrentCamera.
     */
    private CameraAdapter cameraAdapter;
    /**
     * Hint at the bottom edge of the camera list, shown or hidden by the scroll listener in
     * initViews.
     */
    private View bottomShadow;

    public PlayerCustomizeView(Context context) {
        super(context);
        // clickListener is a final field with an initializer, which Java runs before the
        // constructor body, so it is already set when initViews attaches it to the buttons.
        this.initViews();
    }

    public PlayerCustomizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the panel's children part of this view, so the
        // findViewById calls on this below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.comp_player_customize_view, this, true);

        ViewUtil.setTextById(this, R.id.player_title_text, "nl.p.video.customize");

        ViewUtil.setTextById(this, R.id.player_customize_view_text_live_stats, "nl.p.video.customize.livestats");

        ViewUtil.setTextById(this, R.id.player_customize_view_text_live_soring,
                "nl.p.video.customize.livescoringbutton");

        ViewUtil.setTextById(this, R.id.player_customize_view_text_camera_audio, "nl.p.video.customize.camera&audio");

        // The three buttons share clickListener, which dispatches on the clicked view's id.
        ViewUtil.setOnClickById(this, R.id.player_close, clickListener);
        ViewUtil.setOnClickById(this, R.id.player_customize_view_btn_live_stats, clickListener);
        ViewUtil.setOnClickById(this, R.id.player_customize_view_btn_live_scoring, clickListener);

        recyclerView = findViewById(R.id.player_customize_view_recycler_view);
        bottomShadow = findViewById(R.id.player_customize_view_bottom_shadow);
        recyclerView.setAdapter(cameraAdapter = new CameraAdapter());
        // Show the bottom shadow only while the camera list can still scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (bottomShadow != null) {
                    // Each branch also checks the current visibility, so the shadow changes only
                    // when its state flips; reaching the end of the list hides it once, and
                    // further scroll events leave it alone.
                    if (bottomShadow.getVisibility() == VISIBLE && !PlayerCustomizeView.this.recyclerView.canScrollVertically(1)) {
                        ViewUtil.setViewVisible(bottomShadow, false);
                    } else if (bottomShadow.getVisibility() != VISIBLE && PlayerCustomizeView.this.recyclerView.canScrollVertically(1)) {
                        ViewUtil.setViewVisible(bottomShadow, true);
                    }
                }
            }
        });
    }

    public void setLiveScoreEnable(boolean enable)
    {
        // The enabled flag goes on the R.id.live_scoring view, while the click handler sits on the
        // separate button id handled below.
        findViewById(R.id.live_scoring).setEnabled(enable);
        TextView liveScoringView = (TextView)findViewById(R.id.player_customize_view_text_live_soring);

        if (!enable)
        {
            liveScoringView.setTextColor(getResources().getColor(R.color.color_common_c3));
            // Clearing the handler keeps taps on a disabled row from reaching
            // onLiveScoringClicked; enabling the row attaches the shared clickListener again.
            ViewUtil.setOnClickById(this, R.id.player_customize_view_btn_live_scoring,null);
        } else{
            liveScoringView.setTextColor(getResources().getColor(R.color.color_common_black));
            ViewUtil.setOnClickById(this, R.id.player_customize_view_btn_live_scoring, clickListener);
        }
    }

    public void setLiveStatsEnable(boolean enable)
    {
        // Same pattern as setLiveScoreEnable, applied to the live stats row and its button.
        findViewById(R.id.live_stats).setEnabled(enable);
        TextView liveStatsView = (TextView)findViewById(R.id.player_customize_view_text_live_stats);

        if (!enable)
        {
            liveStatsView.setTextColor(getResources().getColor(R.color.color_common_c3));
            ViewUtil.setOnClickById(this, R.id.player_customize_view_btn_live_stats,null);
        } else{
            liveStatsView.setTextColor(getResources().getColor(R.color.color_common_black));
            ViewUtil.setOnClickById(this, R.id.player_customize_view_btn_live_stats, clickListener);
        }
    }


    public void resetCameraSelection() {
        if (cameraAdapter != null) {
            // setSelectedIndex also rebinds the rows, so the marker moves back to the first
            // camera; onCameraSelected is not called.
            cameraAdapter.setSelectedIndex(0);
        }
    }

    public void setCameras(List<Camera> cameras) {
        if (cameraAdapter != null) {
            // setData resets the selection to index 0 but does not notify, so the refresh here
            // redraws the list. A null list gives zero rows.
            cameraAdapter.setData(cameras);
            cameraAdapter.notifyDataSetChanged();
        }
    }

    public Camera getCurrentCamera() {
        // Returns null when the list is null or empty or when the stored index is not below its
        // size.
        return cameraAdapter != null ? cameraAdapter.getSelectedCamera() : null;
    }

    public void setCustomizePanelListener(PlayerCustomizeViewListener l) {
        this.listener = l;
    }

    /**
     * Also reached from the close button; the listener is told after closePanel(false).
     */
    public void close() {
        closePanel(false);
        if (listener != null) {
            listener.onCloseClicked();
        }
    }


    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed here fall through and are ignored.
            switch (v.getId()) {
                case R.id.player_customize_view_btn_live_stats:
                    if (listener != null) {
                        listener.onLiveStatsClicked();
                    }
                    break;
                case R.id.player_customize_view_btn_live_scoring:
                    if (listener != null) {
                        listener.onLiveScoringClicked();
                    }
                    break;
                case R.id.player_close:
                    close();
                    break;
            }
        }
    };

    /**
     * Raw adapter type, so onBindViewHolder casts each holder to CameraViewHolder.
     */
    private class CameraAdapter extends RecyclerView.Adapter {
        private List<Camera> cameras;
        /**
         * Position of the current camera in cameras. It is 0 by default and after each setData,
         * and a tap sets it to the tapped camera's index.
         */
        private int selectedIndex;

        CameraAdapter() {
        }

        void setData(List<Camera> cameras) {
            this.cameras = cameras;
            this.selectedIndex = 0;
        }

        void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return cameras == null ? 0 : cameras.size();
        }

        Camera getSelectedCamera() {
            Camera camera = null;
            // Example: with three cameras and selectedIndex 2 this returns the third; after
            // setData with a new list the index is back to 0, which returns the first.
            if (cameras != null && cameras.size() > 0 && selectedIndex < cameras.size()) {
                camera = cameras.get(selectedIndex);
            }
            return camera;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateCameraHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindCameraHolder((CameraViewHolder) holder, position);
        }

        @NonNull
        public CameraViewHolder inflateCameraHolder(@NonNull ViewGroup parent, int position) {
            // attachToRoot is false because RecyclerView adds each row to the list itself.
            return new CameraViewHolder(LayoutInflater.from(
                    getContext()).inflate(R.layout.item_player_customize_camera, parent, false));
        }

        public void bindCameraHolder(@NonNull final CameraViewHolder holder, final int position) {
            final Camera camera = cameras.get(position);
            holder.bind(camera, selectedIndex == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The index is looked up from the camera object at tap time rather than from
                    // the bound position; indexOf matches by equals and returns the first equal
                    // entry.
                    int index = cameras.indexOf(camera);
                    // Tapping the camera that is already selected does nothing, so
                    // onCameraSelected fires only when the selection changes.
                    if (selectedIndex == index) {
                        return;
                    }
                    selectedIndex = index;
                    // A full rebind moves the selected state off the old row and onto the new one.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onCameraSelected(camera);
                    }
                }
            });
        }
    }

    private static class CameraViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View icon;

        CameraViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.player_customize_camera_icon);
            nameView = itemView.findViewById(R.id.player_customize_camera_name);
        }

        public void bind(Camera camera, boolean selected) {
            // Marks the row as selected for any selected-state styling in its layout; the icon is
            // shown only on the selected row.
            itemView.setSelected(selected);
            ViewUtil.setText(nameView, camera.getName());
            ViewUtil.setViewVisible(icon, selected);
        }
    }

    /**
     * Callbacks the panel raises: one per button and one carrying the camera that was picked.
     */
    public interface PlayerCustomizeViewListener {
        void onLiveStatsClicked();

        void onLiveScoringClicked();

        void onCameraSelected(Camera camera);

        void onCloseClicked();
    }
}
