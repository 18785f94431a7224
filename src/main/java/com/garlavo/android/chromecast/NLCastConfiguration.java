/*
 * Holds the settings for casting: the receiver app id, feature switches, volume and skip steps, UI
 * resource ids, notification setup, image picking and the activity classes to launch. The
 * constructor fills in the resource and activity defaults. The nested Builder sets a subset of
 * these fields on one instance it creates, and plain setters cover the rest. DefaultImagePicker
 * chooses which metadata image to show. getNotificationOptions either returns options that were
 * set explicitly or assembles new ones from the skip step, the action list, the small icon and the
 * video controller activity.
 */
package com.garlavo.android.chromecast;

import android.app.Activity;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.garlavo.android.chromecast.ui.activity.NLCastPlaylistViewActivity;
import com.garlavo.android.chromecast.ui.activity.NLCastVideoControllerActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class NLCastConfiguration implements Serializable {

    private static final long serialVersionUID = -1122664630434530267L;

    /**
     * Receiver application id; it is final, so the constructor fixes it and neither the Builder
     * nor any setter can change it.
     */
    private final String appId;

    // 如果该值为true, 显示播放列表
    private boolean enablePlaylist                  = true;
    private boolean enableChromeCast                = true;
    private boolean enableWifiReconnect             = true;
    private boolean enableCaptionsPreference        = true;
    // 默认为false
    private boolean stopOnDisconnect                = false;
    // 音量增加的比例
    private double  volumeIncrement                 = 0.05d;
    private boolean enableVolumeControl             = true;
    // 前进和后退的值,是在一个视频中前进和后退的值,而不是在list中前进和后退的值
    private long    skipStepMs;
    // 覆盖层颜色
    @ColorRes
    private int     showcaseOverlayColorResId;
    /**
     * Defaults to R.layout.cast_mini_controller_bar in the constructor; only the plain setter
     * changes it, because the Builder has no method for it.
     */
    @LayoutRes
    private int     miniControllerLayoutId;
    /**
     * Null until set; while null, getNotificationOptions substitutes three default framework
     * actions. It is ignored once notificationOptions is set.
     */
    private List<String>       notificationActions;
    // 定制化通知图标
    @DrawableRes
    private int                notificationSmallIcon;
    // 定制化通知的选项, 与{@linkplain NLCastConfiguration#notificationActions}和{@link
    // NLCastConfiguration#notificationSmallIcon}相冲突
    private NotificationOptions notificationOptions;
    /**
     * Starts as a DefaultImagePicker; setImagePicker(null) makes getImagePicker return null.
     */
    private ImagePicker         imagePicker;
    // Start Activities
    private Class<? extends NLCastVideoControllerActivity> videoControllerActivity;
    /**
     * Defaults to NLCastPlaylistViewActivity; it can be changed through the Builder or
     * setPlayListViewActivity.
     */
    private Class<? extends NLCastPlaylistViewActivity>    playlistViewActivity;
    /**
     * Has no default and stays null unless setVideoControllerParentActivity is called.
     */
    private Class<? extends Activity> videoControllerParentActivity;

    /**
     * Every setter writes into the single configuration created in the constructor and returns
     * this for chaining. build hands back that same object, so setters called after build still
     * change the built configuration, and repeated build calls return one instance.
     */
    public static class Builder {
        private final NLCastConfiguration configuration;

        /**
         * The appId goes straight to the NLCastConfiguration constructor, so all its defaults are
         * in place before any Builder setter runs.
         */
        public Builder(String appId) {
            configuration = new NLCastConfiguration(appId);
        }

        public Builder setEnableChromeCast(boolean enableChromeCast) {
            configuration.enableChromeCast = enableChromeCast;
            return this;
        }

        public Builder setEnableCaptionsPreference(boolean enableCaptionsPreference) {
            configuration.enableCaptionsPreference = enableCaptionsPreference;
            return this;
        }

        public Builder setEnableVolumeControl(boolean enableVolumeControl) {
            configuration.enableVolumeControl = enableVolumeControl;
            return this;
        }

        public Builder setEnablePlaylist(boolean enablePlaylist) {
            configuration.enablePlaylist = enablePlaylist;
            return this;
        }

        public Builder setShowcaseOverlayColorResId(@ColorRes int colorResId) {
            configuration.showcaseOverlayColorResId = colorResId;
            return this;
        }

        public Builder setNotificationSmallIcon(@DrawableRes int iconResId) {
            configuration.notificationSmallIcon = iconResId;
            return this;
        }

        public Builder setVideoControllerActivity(
                Class<? extends NLCastVideoControllerActivity> activity) {
            configuration.videoControllerActivity = activity;
            return this;
        }

        public Builder setPlaylistViewActivity(
                Class<? extends NLCastPlaylistViewActivity> activity) {
            configuration.playlistViewActivity = activity;
            return this;
        }

        public NLCastConfiguration build() {
            return configuration;
        }
    }

    /**
     * Installed by default in the constructor as the configuration's imagePicker.
     */
    public static class DefaultImagePicker extends ImagePicker {
        // Uses the first image for a single image or type 0 hints, otherwise the second one
        @Override
        public com.google.android.gms.common.images.WebImage onPickImage(MediaMetadata mediaMetadata, @NonNull ImageHints imageHints) {
            // Null metadata, or metadata without images, yields null, so callers must cope with
            // having no image.
            if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
                return null;
            }
            List<WebImage> images = mediaMetadata.getImages();
            // Example: with two images, hints of type 1 return images.get(1) and hints of type 0
            // return images.get(0).
            if (images.size() == 1) {
                return images.get(0);
            } else {
                if (null != imageHints) {
                    if (imageHints.getType() == 0) {
                        return images.get(0);
                    } else {
                        return images.get(1);
                    }
                }
                // Reached only when imageHints is null, and that case also picks the second image.
                return images.get(1);
            }
        }

    }

    /**
     * Sets the defaults the field initializers lack: a 30000 ms skip step, the library's showcase
     * color, notification icon and mini controller layout, a DefaultImagePicker, and the library's
     * own controller and playlist activities. notificationActions, notificationOptions and
     * videoControllerParentActivity remain null.
     */
    public NLCastConfiguration(String appId) {
        this.appId = appId;
        this.enablePlaylist = true;
        this.skipStepMs = 30000;
        this.showcaseOverlayColorResId = R.color.cast_showcase_default;
        this.notificationSmallIcon = R.drawable.cast_ic_notification_small_icon;
        this.miniControllerLayoutId = R.layout.cast_mini_controller_bar;
        this.imagePicker = new DefaultImagePicker();
        this.videoControllerActivity = NLCastVideoControllerActivity.class;
        this.playlistViewActivity = NLCastPlaylistViewActivity.class;
    }

    /**
     * Has no effect on notifications once notificationOptions has been set explicitly, because
     * getNotificationOptions then skips this icon.
     */
    public void setNotificationSmallIcon(@DrawableRes int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    public int getNotificationSmallIcon() {
        return this.notificationSmallIcon;
    }

    public void setNotificationActions(List<String> actions) {
        this.notificationActions = actions;
    }

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    public void setImagePicker(ImagePicker picker) {
        this.imagePicker = picker;
    }

    public boolean isEnablePlaylist() {
        return enablePlaylist;
    }

    public void setEnablePlaylist(boolean enablePlaylist) {
        this.enablePlaylist = enablePlaylist;
    }

    public boolean isEnableChromeCast() {
        return enableChromeCast;
    }

    public void setEnableChromeCast(boolean enableChromeCast) {
        this.enableChromeCast = enableChromeCast;
    }

    public double getVolumeIncrement() {
        return volumeIncrement;
    }

    public void setVolumeIncrement(double volumeIncrement) {
        this.volumeIncrement = volumeIncrement;
    }

    public boolean isStopOnDisconnect() {
        return stopOnDisconnect;
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isEnableWifiReconnect() {
        return enableWifiReconnect;
    }

    public void setEnableWifiReconnect(boolean enableWifiReconnect) {
        this.enableWifiReconnect = enableWifiReconnect;
    }

    public boolean isEnableCaptionsPreference() {
        return enableCaptionsPreference;
    }

    public void setEnableCaptionsPreference(boolean enableCaptionsPreference) {
        this.enableCaptionsPreference = enableCaptionsPreference;
    }

    public boolean isEnableVolumeControl() {
        return enableVolumeControl;
    }

    public void setEnableVolumeControl(boolean enableVolumeControl) {
        this.enableVolumeControl = enableVolumeControl;
    }

    public int getMiniControllerLayoutId() {
        return miniControllerLayoutId;
    }

    public void setMiniControllerLayoutId(
            @LayoutRes int miniControllerLayoutId) {
        this.miniControllerLayoutId = miniControllerLayoutId;
    }

    public Class<? extends NLCastVideoControllerActivity> getVideoControllerActivity() {
        return videoControllerActivity;
    }

    public void setVideoControllerActivity(
            Class<? extends NLCastVideoControllerActivity> videoControllerActivity) {
        this.videoControllerActivity = videoControllerActivity;
    }

    public Class<? extends NLCastPlaylistViewActivity> getPlaylistViewActivity() {
        return playlistViewActivity;
    }

    public Class<? extends Activity> getVideoControllerParentActivity() {
        return videoControllerParentActivity;
    }

    public void setVideoControllerParentActivity(
            Class<? extends Activity> videoControllerParentActivity) {
        this.videoControllerParentActivity = videoControllerParentActivity;
    }

    /**
     * This is the only plain setter for playlistViewActivity; its name has a capital L, unlike the
     * getter.
     */
    public void setPlayListViewActivity(
            Class<? extends NLCastPlaylistViewActivity> playlistViewActivity) {
        this.playlistViewActivity = playlistViewActivity;
    }

    public int getShowcaseOverlayColorResId() {
        return showcaseOverlayColorResId;
    }

    public void setShowcaseOverlayColorResId(
            @ColorRes int showcaseOverlayColorResId) {
        this.showcaseOverlayColorResId = showcaseOverlayColorResId;
    }

    public void setSkipStepMs(long stepMs) {
        this.skipStepMs = stepMs;
    }

    public long getSkipStepMs() {
        return this.skipStepMs;
    }

    /**
     * Forwards to setSkipStepMs, so both names write the same skipStepMs field.
     */
    @Deprecated
    public void setForwardStep(long stepMs) {
        setSkipStepMs(stepMs);
    }

    /**
     * An explicitly set NotificationOptions takes precedence and is returned unchanged, so later
     * changes to skipStepMs, the actions, the icon or the controller activity no longer reach
     * notifications. Otherwise a new options object is built on every call.
     */
    public NotificationOptions getNotificationOptions() {
        if (null != notificationOptions) {
            return notificationOptions;
        } else {
            // With no custom actions, the defaults are skip-next, play/pause toggle and
            // stop-casting, in that order.
            List actions = notificationActions != null ? notificationActions :
                    Arrays.asList(new String[] {"com.google.android.gms.cast.framework.action.SKIP_NEXT",
                            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                            "com.google.android.gms.cast.framework.action.STOP_CASTING"});
            // The index array {1, 2} picks the second and third actions for the compact
            // notification view, which with the defaults are toggle and stop, so a custom list
            // needs at least three entries. Tapping the notification targets
            // videoControllerActivity, which must be non-null here because getName is called on
            // it.
            return new NotificationOptions.Builder().setSkipStepMs(skipStepMs)
                    .setActions(actions, new int[] {1, 2})
                    .setSmallIconDrawableResId(notificationSmallIcon)
                    .setTargetActivityClassName(videoControllerActivity.getName()).build();
        }
    }

    public void setNotificationOptions(NotificationOptions notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    /**
     * Prints every field, including ones still null such as notificationActions or
     * videoControllerParentActivity.
     */
    @Override
    public String toString() {
        return "NLCastConfiguration{" +
                "appId='" + appId + '\'' +
                ", enablePlaylist=" + enablePlaylist +
                ", enableChromeCast=" + enableChromeCast +
                ", enableWifiReconnect=" + enableWifiReconnect +
                ", enableCaptionsPreference=" + enableCaptionsPreference +
                ", stopOnDisconnect=" + stopOnDisconnect +
                ", volumeIncrement=" + volumeIncrement +
                ", skipStepMs=" + skipStepMs +
                ", enableVolumeControl=" + enableVolumeControl +
                ", imagePicker=" + imagePicker +
                ", showcaseOverlayColorResId=" + showcaseOverlayColorResId +
                ", miniControllerLayoutId=" + miniControllerLayoutId +
                ", notificationActions=" + notificationActions +
                ", notificationSmallIcon=" + notificationSmallIcon +
                ", notificationOptions=" + notificationOptions +
                ", playlistViewActivity=" + playlistViewActivity +
                ", videoControllerActivity=" + videoControllerActivity +
                ", videoControllerParentActivity=" + videoControllerParentActivity +
                '}';
    }
}
