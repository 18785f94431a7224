/*
 * Binds the subtitle list layout, whose root is itself the RecyclerView. inflate builds the view
 * tree from the layout, and bind wraps the given root. There are no child lookups, so bind fails
 * only on a null root or on one that is not a RecyclerView.
 */
package com.alletec.doris.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.ui.R;

/**
 * View binding for the exo_doris_subtitle_list layout.
 * Root view is a RecyclerView.
 */
public final class ExoDorisSubtitleListBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    /**
     * This is the same object as rootView, since the layout's list is its root.
     */
    @NonNull
    public final RecyclerView exoSettingsListview;

    private ExoDorisSubtitleListBinding(
            @NonNull RecyclerView rootView,
            @NonNull RecyclerView exoSettingsListview
    ) {
        this.rootView = rootView;
        this.exoSettingsListview = exoSettingsListview;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ExoDorisSubtitleListBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExoDorisSubtitleListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout parameters during inflation; the view is added by hand
        // afterwards. If attachToParent is true and the parent is null, addView throws.
        View root = inflater.inflate(R.layout.exo_doris_subtitle_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExoDorisSubtitleListBinding bind(@NonNull View rootView) {
        // Checked explicitly because @NonNull is not enforced at runtime.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        RecyclerView exoSettingsListview = (RecyclerView) rootView;

        return new ExoDorisSubtitleListBinding(
                (RecyclerView) rootView,
                exoSettingsListview
        );
    }
}
