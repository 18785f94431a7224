/*
 * Applies custom fonts to text views through the Calligraphy library. onCreate registers fontPath
 * as the global font attribute. wrapContext wraps a context so that views inflated through it pick
 * up that attribute. The applyFont overloads chain together: the overload taking attributes and
 * styles reads fontPath and passes it to the overload taking a path, which applies it. getDefault
 * finds the instance only if it was bound under "app.manager.font", as AppApplication does.
 */
package com.garlavo.smartphone.ufc.android.tv.application.manager.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class FontManager extends UFCBaseManager {

    /**
     * This array has a single entry, so index 0 of the styled attributes it produces is always
     * fontPath.
     */
    private static final int[] ATTRS = new int[]{R.attr.fontPath};

    public static FontManager getDefault() {
        return (FontManager) BaseManager.NLManagers.getManager("app.manager.font");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build());
    }

    public Context wrapContext(Context context) {
        return CalligraphyContextWrapper.wrap(context);
    }

    public void applyFont(Context context, TextView target, AttributeSet attrs, int defStyleAttr) {
        applyFont(context, target, attrs, defStyleAttr, 0);
    }

    public void applyFont(Context context, TextView target, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        // getString returns null when neither the XML nor the styles set fontPath, and then no
        // font is applied. recycle follows the read because the array cannot be used after it is
        // recycled.
        applyFont(target, typedArray.getString(0));
        typedArray.recycle();
    }

    public void applyFont(TextView target, String fontPath) {
        if (fontPath != null) {
            // The application context is used for loading the font rather than the caller's
            // context.
            CalligraphyUtils.applyFontToTextView(getApplication(), target, fontPath);
        }
    }
}
