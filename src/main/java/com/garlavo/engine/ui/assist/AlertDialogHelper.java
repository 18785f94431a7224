/*
 * Holds an alert's text and button actions as overridable getters and callbacks; show reads them
 * once, with the context's resources, to build and display the dialog. A subclass supplies buttons
 * by overriding the button getters and the click callbacks.
 */
package com.garlavo.engine.ui.assist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

/**
 * Describes an alert (title, message, buttons and their actions) and shows it with
 * {@link #show(AlertDialogHelper)}. A button whose text is null is left out.
 */
public class AlertDialogHelper {

    private final Context context;
    private final String title;
    private final String message;

    public AlertDialogHelper(Context context) {
        this(context, null, null);
    }

    public AlertDialogHelper(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Ignores resources and returns the constructor's title; subclasses may override to read
     * strings from resources.
     */
    public String getTitle(Resources resources) {
        return title;
    }

    public String getMessage(Resources resources) {
        return message;
    }

    /**
     * Null by default, so show adds no positive button unless a subclass overrides this.
     */
    public String getPositiveButton(Resources resources) {
        return null;
    }

    public String getNegativeButton(Resources resources) {
        return null;
    }

    public void onPositiveButtonClick(DialogInterface dialog) {
    }

    public void onNegativeButtonClick(DialogInterface dialog) {
    }

    /** Shows a non-cancelable alert built from the helper. */
    public static AlertDialog show(final AlertDialogHelper helper) {
        Resources resources = helper.context.getResources();
        // Not cancelable: back and outside touches do not dismiss it, so with the default getters
        // (no buttons) only the returned dialog can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.context)
                .setTitle(helper.getTitle(resources))
                .setMessage(helper.getMessage(resources))
                .setCancelable(false);
        String positive = helper.getPositiveButton(resources);
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The button index is dropped; the callback gets only the dialog.
                    helper.onPositiveButtonClick(dialog);
                }
            });
        }
        String negative = helper.getNegativeButton(resources);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    helper.onNegativeButtonClick(dialog);
                }
            });
        }
        // Creates and shows the dialog in one step, returning it so the caller can dismiss it.
        return builder.show();
    }
}
