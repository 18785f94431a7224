/*
 * Builds and shows the app's popup menus and alert dialogs: personalization and cast menus
 * anchored to a view, a pay-per-view SKU picker, plain message and confirm dialogs, a
 * session-timeout prompt and a welcome dialog. All user-facing text comes from the localization
 * lookup in ConfigurationManager, except cast menu titles, which come from NLCastTextProvider. The
 * personalization popup first asks buildPersonalizationItems which actions apply to the target and
 * then turns on the matching entries of an inflated menu resource. Message helpers funnel into
 * showConfirmDialog. The SKU picker records the chosen SKU in AssistUtil before the caller's
 * listener runs.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PersonalizationPopupWindowItem;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * The target may be an NLSProgram or a SolrProgramDoc; for any other type the program id stays
     * null. Removal actions call the optional callback before PersonalizationManager does the
     * removal.
     */
    public static void showPersonalizationPopup(Context context, View anchor, final Object target, final PersonalizationManager.OnPopupWindowItemRemoveCallback callback, boolean showRemoveHistory) {
        final ArrayList<PersonalizationPopupWindowItem> items = buildPersonalizationItems(target, showRemoveHistory);

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_personalization_popup, popupMenu.getMenu());

        // Only entries whose ids the builder returned get a title and are made visible; other
        // entries in the menu resource keep whatever visibility the resource gives them. With a
        // null target the list is empty and nothing is changed here.
        for (int i = 0; i < items.size(); i++) {
            PersonalizationPopupWindowItem item = items.get(i);
            MenuItem menuItem = item == null ? null : popupMenu.getMenu().findItem(item.getMenuId());
            if (menuItem != null) {
                menuItem.setTitle(item.getTitle());
                menuItem.setVisible(true);
            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The id is read again at click time rather than captured, so it reflects the
                // target object as it is when the user taps.
                String pid = null;
                if (target instanceof NLSProgram) {
                    pid = ((NLSProgram) target).getId();
                } else if (target instanceof SolrProgramDoc) {
                    pid = ((SolrProgramDoc) target).getPid();
                }
                switch (item.getItemId()) {
                    case R.id.action_add_to_watch:
                        PersonalizationManager.getInstance().addToQueue(pid, context);
                        break;
                    case R.id.action_remove_from_watch:
                        if (callback != null) {
                            callback.onItemRemoved(R.id.action_remove_from_watch);
                        }
                        PersonalizationManager.getInstance().removeFromQueue(pid, context);
                        break;
                    case R.id.action_add_to_fav:
                        PersonalizationManager.getInstance().addToFavorites(pid, context);
                        break;
                    case R.id.action_remove_from_fav:
                        if (callback != null) {
                            callback.onItemRemoved(R.id.action_remove_from_fav);
                        }
                        PersonalizationManager.getInstance().removeFromFavorites(pid, context);
                        break;
                    case R.id.action_share:
                        if (target instanceof NLSProgram) {
                            ShareUtil.shareProgram(context, (NLSProgram) target);
                        } else if (target instanceof SolrProgramDoc) {
                            ShareUtil.shareProgramDoc(context, (SolrProgramDoc) target);
                        }
                        break;
                    case R.id.action_remove_from_history:
                        if (callback != null) {
                            callback.onItemRemoved(R.id.action_remove_from_history);
                        }
                        PersonalizationManager.getInstance().removeFromHistory(pid, context);
                        break;
                }
                // Returning true marks every click as handled, including ids not matched by the
                // switch.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Returns the actions that apply to the target, in display order. A null target yields an
     * empty list. Example: an NLSProgram with id "123", an empty event id, already queued and not
     * a favorite gives remove-from-queue, add-to-favorites, share, plus remove-from-history when
     * showRemoveHistory is true.
     */
    private static ArrayList<PersonalizationPopupWindowItem> buildPersonalizationItems(Object target, boolean showRemoveHistory) {
        ArrayList<PersonalizationPopupWindowItem> items = new ArrayList<>();
        if (target == null) {
            return items;
        }
        String pid = null;
        boolean isPPV = false;

        if (target instanceof NLSProgram) {
            NLSProgram program = (NLSProgram) target;
            pid = program.getId();
            // A non-empty event id marks the program as pay-per-view, which suppresses the queue
            // and favorites actions below.
            isPPV = !TextUtils.isEmpty(program.getEventId());
        } else if (target instanceof SolrProgramDoc) {
            SolrProgramDoc doc = (SolrProgramDoc) target;
            pid = doc.getPid();
            isPPV = !TextUtils.isEmpty(doc.getEventId());
        }

        // Queue and favorite entries are toggles: each shows either the add or the remove action,
        // depending on the current state in PersonalizationManager.
        if (!TextUtils.isEmpty(pid) && !isPPV) {
            if (PersonalizationManager.getInstance().isInQueue(pid)) {
                items.add(new PersonalizationPopupWindowItem(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.removefromqueue"), R.id.action_remove_from_watch));
            } else {
                items.add(new PersonalizationPopupWindowItem(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.watchlater"), R.id.action_add_to_watch));
            }

            if (PersonalizationManager.getInstance().isFavorite(pid)) {
                items.add(new PersonalizationPopupWindowItem(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.removefromfavorites"), R.id.action_remove_from_fav));
            } else {
                items.add(new PersonalizationPopupWindowItem(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.addtofavorites"), R.id.action_add_to_fav));
            }
        }

        // Share is always offered for a non-null target, even one of an unrecognised type or
        // without an id.
        items.add(new PersonalizationPopupWindowItem(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.share"), R.id.action_share));
        if (showRemoveHistory) {
            items.add(new PersonalizationPopupWindowItem(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.removefromhistory"), R.id.action_remove_from_history));
        }
        return items;
    }

    /**
     * Returns null and shows nothing if the context, anchor or listener is null. Otherwise it
     * returns the shown menu so the caller can dismiss it later.
     */
    public static PopupMenu showCastPopup(Context context, View anchor, boolean isProgramLive, final OnPopupMenuListener listener) {
        if (context == null || anchor == null || listener == null) {
            return null;
        }

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        // A live program gets the menu resource named for play-now; any other program gets the one
        // named for queueing all.
        popupMenu.getMenuInflater().inflate(isProgramLive ? R.menu.menu_cast_popup_queue_play_now : R.menu.menu_cast_popup_queue_all, popupMenu.getMenu());
        NLCastTextProvider provider = NLCastTextProvider.getInstance();
        // Titles are set only for the items that exist in the chosen resource, so each lookup is
        // null-checked.
        if (popupMenu.getMenu() != null) {
            MenuItem playNowItem = popupMenu.getMenu().findItem(R.id.action_play_now);
            if (playNowItem != null) {
                playNowItem.setTitle(provider.getText(context, R.string.nl_cast_playnow));
            }

            MenuItem addQueueItem = popupMenu.getMenu().findItem(R.id.action_add_to_queue);
            if (addQueueItem != null) {
                addQueueItem.setTitle(provider.getText(context, R.string.nl_cast_addtoqueue));
            }

            MenuItem playNextItem = popupMenu.getMenu().findItem(R.id.action_play_next);
            if (playNextItem != null) {
                playNextItem.setTitle(provider.getText(context, R.string.nl_cast_playnext));
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (R.id.action_play_now == id) {
                    listener.onPlayNow();
                } else if (R.id.action_add_to_queue == id) {
                    listener.onAddToQueue();
                } else if (R.id.action_play_next == id) {
                    listener.onPlayNext();
                }
                return true;
            }
        });
        popupMenu.show();

        return popupMenu;
    }

    /**
     * Shows nothing when the activity or list is null. An empty list still shows a dialog with no
     * rows.
     */
    public static void showSkuDialog(Activity activity, List<ISku> list, OnClickListener listener) {
        if (activity == null || list == null) {
            return;
        }
        // Row labels follow list order, so the row index passed to the listener is also the index
        // of the SKU in the list. Example: a SKU named "Event" priced "9.99" is shown as "Event
        // (9.99)".
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            ISku sku = list.get(i);
            items[i] = sku.getName() + " (" + sku.getDisplayPrice() + ")";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.access.ppv"));
        builder.setItems(items, new OnClickListenerWrapper(list, listener));
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The inflated bar holds a residential-only note and a cancel button. It is set as the
        // dialog's custom view after create(), and the cancel button dismisses the dialog.
        View bottomButtonBar = inflater.inflate(R.layout.comp_ppv_dialog_button_bar_material, null, false);
        ViewUtil.setText((TextView) bottomButtonBar.findViewById(R.id.ppv_dialog_des), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.residentialonly"));
        TextView cancelButton = (TextView) bottomButtonBar.findViewById(R.id.ppv_dialog_button1);
        ViewUtil.setText(cancelButton, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.cancel"));

        ViewUtil.setOnClick(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(bottomButtonBar);
        dialog.show();
    }

    /**
     * Wraps the caller's listener so the tapped SKU is stored before the caller is notified.
     * Either field may be null; each step is skipped if its field is null.
     */
    private static class OnClickListenerWrapper implements OnClickListener {
        private List<ISku> skus;
        private OnClickListener listener;

        public OnClickListenerWrapper(List<ISku> skus, OnClickListener listener) {
            this.skus = skus;
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // hand the chosen sku to AssistUtil
            if (skus != null) {
                // The row index is used directly as the list index; this relies on the rows having
                // been built in list order in showSkuDialog.
                ISku sku = skus.get(which);
                AssistUtil.setSelectedSku(sku);
            }

            // callback
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        }
    }

    /**
     * Shows the no-valid-PPV message with an OK button that cancels the dialog. When debug logging
     * is on, the program's purchase labels are appended, one per line. Example: labels "A" and "B"
     * give the message followed by "\nA\nB".
     */
    public static void showInvalidPpvDialog(Context context, NLSProgram program) {
        String message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.message.novalidppv");
        if (LogManager.getInstance().getDebugEnabled()) {
            List<String> list = CoreProgramUtil.getPurchaseLabels(program);
            if (list != null && !list.isEmpty()) {
                String desc = "";
                for (int i = 0; i < list.size(); i++) {
                    // The separator is left off after the last label, so the message never ends in
                    // a newline.
                    desc += list.get(i) + (i == list.size() - 1 ? "" : "\n");
                }
                message += "\n" + desc;
            }
        }
        showMessageWithListener(context, message, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /**
     * Shows a message whose only button, OK, cancels the dialog.
     */
    public static void showMessage(Context context, String message) {
        showMessageWithListener(context, message, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    public static void showMessageWithListener(Context context, String message, OnClickListener listener) {
        showConfirmDialog(context, message, listener, null);
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so it can only be left through
     * its buttons. OK is always added, even if positiveListener is null, in which case the button
     * just closes the dialog. Cancel is added only when a negative listener is given.
     */
    public static void showConfirmDialog(Context context, String message, OnClickListener positiveListener, OnClickListener negativeListener) {
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(context);
        messageDialog.setMessage(message);
        messageDialog.setCancelable(false);
        messageDialog.setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok"), positiveListener);
        if (negativeListener != null) {
            messageDialog.setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.cancel"), negativeListener);
        }
        AlertDialog msg = messageDialog.create();
        msg.show();
    }

    /**
     * Each button forwards to its listener only when that listener is non-null, so either may be
     * null. The dialog cannot be cancelled any other way, and it is returned already shown.
     */
    public static AlertDialog showSessionTimeoutDialog(Context context, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.sessiontimeout")).setCancelable(false)
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        if (okListener != null) {
                            okListener.onClick(dialog, id);
                        }
                    }
                }).setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.cancel"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, id);
                }
            }
        });
        return alert.show();
    }

    public static AlertDialog showWelcomeDialog(final Activity activity) {
        NLSDeviceLinkResponse info =  APIManager.getDefault().getDeviceLinkResponse();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // When device link info is present, the title becomes the welcome text plus a space and
        // the user's first name; otherwise it is just the welcome text.
        builder.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.welcome") + (info != null ? (" " + info.getFirstName()) : ""));

        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.comp_boarding_dialog, null, false);

        TextView tv = (TextView) v.findViewById(R.id.description);
        tv.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.fightpass.welcomemessage"));
        tv = (TextView) v.findViewById(R.id.description2);
        tv.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.fightpass.customizeexperience"));
        builder.setView(v);

        builder.setCancelable(false);
        builder.setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.fightpass.customize"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Skip closes the dialog and also finishes the hosting activity, while Customize only
        // closes the dialog.
        builder.setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.fightpass.skipfornow"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                activity.finish();
            }
        });

        return builder.show();
    }


}
