/*
 * Binds one entry of a dynamic menu into a row with a title and up to two icons. bind() clears and
 * reloads both icons and sets the title as plain or HTML text. The title is shown only when no
 * secondary icon is shown, and for the language-settings entry it is replaced by the current
 * language's local name. Clickable rows keep the menu in the view tag, so one shared click
 * listener can pass it to the menu listener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.SupportLanguage;
import com.garlavo.smartphone.ufc.android.ui.widget.MenuImageView;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.Locale;

public class MenuItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final MenuImageView primaryIconView;
    private final MenuImageView secondaryIconView;
    private final OnMenuItemClickListener menuListener;
    /**
     * One listener instance serves every bind. It reads the menu from the row's tag instead of
     * capturing it.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (menuListener != null) {
                menuListener.onMenuItemClick((DynamicMenu) v.getTag());
            }
        }
    };

    private boolean htmlEnabled;
    private boolean clickable;

    /**
     * Rows are clickable unless the three-argument constructor says otherwise.
     */
    public MenuItemViewHolder(View view, OnMenuItemClickListener listener) {
        this(view, true, listener);
    }

    public MenuItemViewHolder(View view, boolean clickable, OnMenuItemClickListener listener) {
        super(view);
        this.menuListener = listener;
        titleView = (TextView) view.findViewById(R.id.menu_item_title);
        primaryIconView = (MenuImageView) view.findViewById(R.id.menu_item_icon_primary);
        secondaryIconView = (MenuImageView) view.findViewById(R.id.menu_item_icon_secondary);
        htmlEnabled = false;
        this.clickable = clickable;
    }

    /**
     * Takes effect on the next bind(); text already shown is not redrawn.
     */
    public void setHtmlEnabled(boolean enabled) {
        htmlEnabled = enabled;
    }

    public void bind(DynamicMenu menu, boolean selected) {
        if (menu == null) {
            return;
        }

        // Icons are cleared before loading so a recycled row never keeps the previous entry's
        // image.
        if (primaryIconView != null) {
            primaryIconView.setImageDrawable(null);
            loadIcon(primaryIconView, menu.getPath());
        }

        boolean showSecondaryIcon = false;
        if (secondaryIconView != null) {
            secondaryIconView.setImageDrawable(null);
            showSecondaryIcon = loadIcon(secondaryIconView, menu.getSecondaryPath());
        }

        if(!TextUtils.isEmpty(menu.getTitle())){
            if (htmlEnabled) {
                ViewUtil.setHtmlText(titleView, menu.getTitle());
            } else {
                ViewUtil.setText(titleView, menu.getTitle());
            }
        }
        // A visible secondary icon takes the title's place. An empty title is hidden too, and its
        // old text stays in the view but is not shown.
        ViewUtil.setViewVisible(titleView, !showSecondaryIcon && !TextUtils.isEmpty(menu.getTitle()));

        if (TextUtils.equals(menu.getName(), "kLanguageSettings")) {
            // The language comes from configuration, else the device language when it is
            // supported, else "en". An unknown language hides the title. A known one shows its
            // local name even when a secondary icon is visible.
            String lang = ConfigurationManager.getInstance().getLanguage();
            if (lang == null) {
                lang = AssistUtil.isSupportedLanguage(Locale.getDefault().getLanguage()) ? Locale.getDefault().getLanguage() : "en";
            }

            SupportLanguage language = AssistUtil.getSupportLanguage(lang);
            if (language != null) {
                if (htmlEnabled) {
                    ViewUtil.setHtmlText(titleView, language.getLocalName());
                } else {
                    ViewUtil.setText(titleView, language.getLocalName());
                }
                ViewUtil.setViewVisible(titleView, true);
            } else {
                ViewUtil.setViewVisible(titleView, false);
            }
        }

        // Non-clickable rows clear the tag and the listener so a recycled row that was clickable
        // stops reacting.
        if (clickable) {
            itemView.setTag(menu);
            itemView.setOnClickListener(clickListener);
        } else {
            itemView.setTag(null);
            itemView.setOnClickListener(null);
        }

        setSelected(selected);
    }

    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
    }

    /**
     * A remote URL takes precedence over a named bitmap. With neither, or with no path at all, the
     * icon is hidden with GONE. Returns true only when the icon was made visible.
     */
    public boolean loadIcon(MenuImageView iconView, DynamicMenu.DynamicPath path) {
        if (iconView == null) {
            return false;
        }
        if (path == null) {
            iconView.setVisibility(View.GONE);
            return false;
        }

        String url = path.getPathValue();
        if (!TextUtils.isEmpty(url)) {
            iconView.loadRemoteImage(url);
            iconView.setVisibility(View.VISIBLE);
            return true;
        } else {
            url = path.getPathName();
            if (!TextUtils.isEmpty(url)) {
                iconView.setBitmapFromName(url);
                iconView.setVisibility(View.VISIBLE);
                return true;
            } else {
                iconView.setVisibility(View.GONE);
                return false;
            }
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(DynamicMenu menu);
    }
}
