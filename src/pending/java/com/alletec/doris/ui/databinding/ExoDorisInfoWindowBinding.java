/*
 * Binds the info window layout. inflate builds the view tree, and bind finds the title and
 * description TextViews, keeping them as fields next to the LinearLayout root. If a child view is
 * missing, bind throws with that view's resource name.
 */
package com.alletec.doris.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.ui.R;

/**
 * View binding for the exo_doris_info_window layout.
 * Root view is a LinearLayout.
 */
public final class ExoDorisInfoWindowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView infoDescriptionTextView;

    @NonNull
    public final TextView infoTitleTextView;

    private ExoDorisInfoWindowBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView infoDescriptionTextView,
            @NonNull TextView infoTitleTextView
    ) {
        this.rootView = rootView;
        this.infoDescriptionTextView = infoDescriptionTextView;
        this.infoTitleTextView = infoTitleTextView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExoDorisInfoWindowBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExoDorisInfoWindowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false lets the parent supply layout parameters, and the view
        // is then added by hand. If attachToParent is true, the parent must be non-null or addView
        // throws.
        View root = inflater.inflate(R.layout.exo_doris_info_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExoDorisInfoWindowBinding bind(
            @NonNull View rootView) {
        int id;
        // id always holds the last ID looked up, so after a break it names the view that was not
        // found. For example, a layout lacking the title view fails on R.id.infoTitleTextView.
        missingId:
        {
            id = R.id.infoDescriptionTextView;
            TextView infoDescriptionTextView = rootView.findViewById(id);
            if (infoDescriptionTextView == null) {
                break missingId;
            }

            id = R.id.infoTitleTextView;
            TextView infoTitleTextView = rootView.findViewById(id);
            if (infoTitleTextView == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new ExoDorisInfoWindowBinding((LinearLayout) rootView, infoDescriptionTextView, infoTitleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
