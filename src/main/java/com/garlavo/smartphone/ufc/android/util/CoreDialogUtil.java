/*
 * Builds and shows AppCompat alert dialogs whose messages and button labels come from
 * ConfigurationManager localization. The no-valid-PPV, message and confirm dialogs all funnel into
 * showDialogWithButtons, while the session timeout, next-step and PPV SKU dialogs build their own.
 * In the SKU picker, a wrapper listener sends a purchase selection tracking event through
 * CoreAssistUtil for each tapped row before passing the tap on to the caller.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.smartphone.ufc.android.core.R;

import java.util.List;

public class CoreDialogUtil {

    /**
     * Shows the localized no-valid-PPV text with one OK button that cancels the dialog.
     */
    public static void showNoValidPpvDialog(Context context, NLSProgram event) {
        String message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.message.novalidppv");

        // The event's purchase labels are appended only when debug logging is on, one per line
        // with no trailing separator: labels A and B turn the message into message + "\nA\nB". A
        // null or empty label list leaves the message as it is.
        if (LogManager.getInstance().getDebugEnabled()) {
            final List<String> list = CoreProgramUtil.getPurchaseLabels(event);
            if (list != null && !list.isEmpty()) {
                final StringBuilder b = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    b.append(list.get(i)).append(i == list.size() - 1 ? "" : "\n");
                }
                message += "\n" + b;
            }
        }

        showConfirmDialog(context, message
                , (dialog, which) -> cancelDialog(dialog, which)
        );
    }

    /**
     * cancelDialog and cancelDialogClick only cancel the dialog; they back the OK buttons of
     * showNoValidPpvDialog and showMessageDialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public static void showMessageDialog(Context context, String message) {
        showConfirmDialog(context, message
                , (dialog, which) -> cancelDialogClick(dialog, which)
        );
    }

    private static void cancelDialogClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * A null negative listener makes showDialogWithButtons show the OK button alone.
     */
    public static void showConfirmDialog(Context context, String message,
                                         final DialogInterface.OnClickListener listener) {
        showDialogWithButtons(context, message, listener, null);
    }

    public static void showDialogWithButtons(Context context, String message,
                                         final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) blocks dismissal by back press or outside touch, so the user must
        // pick a button.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok"), posListener);

        if (negListener != null) {
            builder.setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.cancel"), negListener);
        }

        builder.create().show();
    }

    /**
     * Returns the dialog already shown, so the caller can close it later. Either listener may be
     * null, because the button lambdas go through invokeOkListener and invokeCancelListener, which
     * skip a null listener.
     */
    public static AlertDialog showSessionTimeoutDialog(Context context, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.sessiontimeout"))
                .setCancelable(false)
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok"), (dialog, which) -> invokeOkListener(listener, dialog, which))
                .setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.cancel"), (dialog, which) -> invokeCancelListener(cancelListener, dialog, which));
        return builder.show();
    }

    private static void invokeOkListener(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }

    private static void invokeCancelListener(DialogInterface.OnClickListener cancelListener, DialogInterface dialog, int which) {
        if (cancelListener != null) {
            cancelListener.onClick(dialog, which);
        }
    }

    /**
     * Single-button dialog labeled with the localized next text; the listener goes straight to the
     * button.
     */
    public static void showNextDialog(Context context, String message,
                                      final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.next"), listener)
                .create()
                .show();
    }

    /**
     * Shows nothing if the activity or the list is null. Row i is labeled "name (displayPrice)"
     * and maps to skus[i], which the click wrapper relies on.
     */
    public static void showPpvSkuDialog(Activity activity, List<ISku> skus
            , DialogInterface.OnClickListener listener) {
        if (activity == null || skus == null) {
            return;
        }

        // A SKU named "Event" with display price "$9.99" becomes the row "Event ($9.99)".
        String[] m = new String[skus.size()];

        for (int i = 0; i < m.length; i++) {
            ISku sku = skus.get(i);
            m[i] = sku.getName() + " (" + sku.getDisplayPrice() +")";
        }

        // This builder sets no positive or negative button, so the inflated layout supplies the
        // description and the Cancel control.
        View v = activity.getLayoutInflater().inflate(R.layout.comp_ppv_dialog_button_bar_material, null, false);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.access.ppv"))
                .setItems(m,new OnClickListenerWrapper(skus, listener))
                .setView(v)
                .create();

        ViewUtilKt.setTextOrEmpty(((TextView) v.findViewById(R.id.ppv_dialog_des)),ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.residentialonly"));
        TextView b1 = (TextView) v.findViewById(R.id.ppv_dialog_button1);
        ViewUtilKt.setTextOrEmpty(b1, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.cancel"));
        // The custom Cancel control dismisses the dialog; the caller's listener is not called for
        // it.
        ViewUtilKt.setClickListener(b1, v1 -> dismissDialog(dialog, v1));

        dialog.show();
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Holds the SKU list passed to showPpvSkuDialog, so each tapped index refers to that same
     * list.
     */
    private static class OnClickListenerWrapper implements DialogInterface.OnClickListener {
        private List<ISku> mSkuList;
        private DialogInterface.OnClickListener mListener;

        OnClickListenerWrapper(List<ISku> skuList, DialogInterface.OnClickListener listener) {
            mSkuList = skuList;
            mListener = listener;
        }

        /**
         * which is the tapped row index; the SKU at that index is tracked first, then the caller's
         * listener, if set, gets the same dialog and index.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (mSkuList != null) {
                CoreAssistUtil.trackPurchaseSelection(mSkuList.get(which));
            }

            if (mListener != null) {
                mListener.onClick(dialog, which);
            }
        }
    }

}
