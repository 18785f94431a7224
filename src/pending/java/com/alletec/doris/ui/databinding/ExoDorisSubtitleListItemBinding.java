/*
 * Binds one row of the subtitle list: a LinearLayout root holding an ImageView and a TextView.
 * inflate builds the row, optionally under a parent, and bind finds both children by ID. bind
 * throws with the resource name of the first child it cannot find.
 */
package com.alletec.doris.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.ui.R;

/**
 * View binding for the exo_doris_subtitle_list_item layout.
 * Root view is a LinearLayout.
 */
public final class ExoDorisSubtitleListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView dorisCheck;
    @NonNull
    public final TextView dorisText;

    private ExoDorisSubtitleListItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView dorisCheck,
            @NonNull TextView dorisText
    ) {
        this.rootView = rootView;
        this.dorisCheck = dorisCheck;
        this.dorisText = dorisText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExoDorisSubtitleListItemBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExoDorisSubtitleListItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToRoot true, inflate would return the parent instead of the row. So the row
        // is added by hand, and bind receives the row itself; a null parent with attachToParent
        // true throws.
        View root = inflater.inflate(R.layout.exo_doris_subtitle_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExoDorisSubtitleListItemBinding bind(
            @NonNull View rootView
    ) {
        int id;
        // The labeled block lets each failed lookup jump to the shared error path while id still
        // holds the ID that failed. For example, it holds R.id.doris_text when only the ImageView
        // is present.
        missingId:
        {
            id = R.id.doris_check;
            ImageView dorisCheck = rootView.findViewById(id);
            if (dorisCheck == null) {
                break missingId;
            }

            id = R.id.doris_text;
            TextView dorisText = rootView.findViewById(id);
            if (dorisText == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ExoDorisSubtitleListItemBinding((LinearLayout) rootView, dorisCheck, dorisText);
        }
        // getResourceName turns the failing ID into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
