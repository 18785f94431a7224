/*
 * Process-wide singleton that keeps a media brightness value between 0 and 1. It applies the value
 * either to the current activity window or to the system screen brightness setting, and can
 * persist it in the app's shared preferences. initialize builds the instance on the first call,
 * with system brightness off and minimum clamping on, and later calls only reload the value.
 * getInstance returns null until initialize has run. Loading prefers the saved value when
 * persisting; otherwise it starts from the system setting.
 */
package com.garlavo.media.control.assist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class MediaBrightnessManager
{
    private static final String KEY_MEDIA_BRIGHTNESS = "com.garlavo.media.control.assist.media_brightness_manager.key";

    private static MediaBrightnessManager instance;

    private boolean clampToMinimum;
    private boolean useSystemBrightness;
    private boolean persist;

    private float brightness;
    private SharedPreferences preferences;

    /**
     * Floor applied to brightness written out while clampToMinimum is on.
     */
    private static float MIN_BRIGHTNESS = 0.1f;

    /**
     * persist only takes effect on the first call; later calls keep the existing instance's flags.
     */
    public static void initialize(Context context, boolean persist)
    {
        initInstance(context, false, persist);
    }

    private static void initInstance(Context context, boolean useSystemBrightness, boolean persist)
    {
        if (instance == null)
            instance = new MediaBrightnessManager(context, useSystemBrightness, persist, true);
        else
            instance.loadBrightness(context);
    }

    public static MediaBrightnessManager getInstance()
    {
        return instance;
    }

    private MediaBrightnessManager(Context context, boolean useSystemBrightness, boolean persist, boolean clampToMinimum)
    {
        this.clampToMinimum = clampToMinimum;
        this.useSystemBrightness = useSystemBrightness;
        this.persist = persist;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        loadBrightness(context);
    }

    private void loadBrightness(Context context)
    {
        // -1 is the "no value yet" sentinel tested below.
        brightness = -1.0f;
        float brightness = preferences.getFloat(KEY_MEDIA_BRIGHTNESS, -1.0f);
        if (brightness >= 0)
        {
            // A stored value is ignored when persist is off.
            if (persist)
                this.brightness = brightness;
        }
        if (useSystemBrightness)
        {
            if (this.brightness != -1.0f)
            {
                writeSystemBrightness(context, this.brightness);
            }
            else
            {
                // The setting ranges from 0 to 255 and defaults to 255 here; 128 gives about
                // 0.502.
                int systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                this.brightness = systemBrightness / 255f;
            }
        }
        else
        {
            if (this.brightness != -1.0f)
            {
                // Applying to the window needs the context to be an Activity, because
                // setBrightness casts it.
                setBrightness(context, this.brightness);
            }
            else
            {
                // With nothing saved, the window is left unchanged and the current system level
                // becomes the starting value.
                this.brightness = readSystemBrightness(context);
            }
        }
    }

    public float getBrightness()
    {
        return brightness;
    }

    public void setBrightness(Context context, float brightness)
    {
        // Clamped to 0..1, so 1.4 becomes 1.0. The 0.1 floor applies only to what is written out:
        // 0.05 is stored and saved as 0.05 while the window gets 0.1.
        this.brightness = Math.min(Math.max(brightness, 0.0f), 1.0f);
        if (useSystemBrightness)
        {
            writeSystemBrightness(context, this.brightness);
        }
        else
        {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = clampBrightness(this.brightness);
            window.setAttributes(params);
        }
        if (persist)
            saveBrightness(preferences, this.brightness);
    }

    private static float readSystemBrightness(Context context)
    {
        int systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return systemBrightness / 255f;
    }

    private void writeSystemBrightness(Context context, float brightness)
    {
        brightness = clampBrightness(brightness);
        // Truncates, so 0.5 becomes 127.
        int systemBrightness = (int) (brightness * 255.0f);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, systemBrightness);
    }

    private void saveBrightness(SharedPreferences preferences, float brightness)
    {
        // apply() writes to disk asynchronously.
        preferences.edit().putFloat(KEY_MEDIA_BRIGHTNESS, brightness).apply();
    }

    private float clampBrightness(float brightness)
    {
        if (clampToMinimum)
            return Math.max(brightness, MIN_BRIGHTNESS);
        else
            return brightness;
    }
}
