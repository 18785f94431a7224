/*
 * Holder for one settings row, which is either a group header or an item with title, description
 * and an optional switch. bind stores the item as the tag of both the row and the switch. The
 * click and switch handlers read the item back from those tags and pass it, with the position set
 * by setPosition, to a Callback. Item 1007 shows decoded HTML with tappable links, and both 1007
 * and 1008 ignore row clicks.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.composite.SettingsComposite;

import java.net.URLDecoder;

public class SettingsVH extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private final TextView groupView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final SwitchCompat switcher;
    private final Callback callback;

    /**
     * Passed to both callbacks and updated only by setPosition, so the caller must set it for each
     * bind.
     */
    private int itemPosition;

    public interface Callback
    {
        void onItemClick(SettingsComposite.SettingsItem item, int itemPosition);

        void onItemSwitch(SettingsComposite.SettingsItem item, int itemPosition, boolean newState);
    }

    public SettingsVH(View itemView, Callback callback)
    {
        super(itemView);
        this.callback = callback;

        this.groupView = (TextView)itemView.findViewById(R.id.group);
        this.titleView = (TextView)itemView.findViewById(R.id.title);
        this.descriptionView = (TextView)itemView.findViewById(R.id.description);
        this.switcher = (SwitchCompat)itemView.findViewById(R.id.switcher);

        // Rows are clickable by default; setClickEnabled can later remove or restore this
        // listener.
        itemView.setOnClickListener(this);
    }

    public void setClickEnabled(boolean enabled)
    {
        this.itemView.setOnClickListener(enabled ? this : null);
    }

    public void bind(SettingsComposite.SettingsItem item)
    {
        // The tag is set before the null check, so a row bound to null has a null tag and onClick
        // ignores it.
        itemView.setTag(item);
        
        if (item == null)
        {
            return;
        }

        // Header rows set only the group text; the title, description and switch keep whatever
        // they showed before.
        if (item.header)
        {
            groupView.setText(item.title);
        }
        else
        {
            titleView.setText(item.title);

            // item 1007 carries URL-encoded HTML with links
            if (!TextUtils.isEmpty(item.description) && 1007 == item.getId())
            {
                // The single-argument URLDecoder.decode uses the platform default charset. The
                // decoded string is parsed as HTML, and LinkMovementMethod makes its links respond
                // to taps.
                descriptionView.setText(Html.fromHtml(URLDecoder.decode(item.description)));
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
            {
                descriptionView.setText(item.description);
                // Clearing the movement method keeps a recycled row from keeping link handling
                // from item 1007.
                descriptionView.setMovementMethod(null);
            }

            // An empty or null description hides the view.
            descriptionView.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);

            switcher.setVisibility(item.isNotificationSection ? View.VISIBLE : View.GONE);
            // The listener is detached while the bound state is applied, so setChecked does not
            // report a user switch; it is reattached right after.
            switcher.setOnCheckedChangeListener(null);
            switcher.setChecked(item.checked);
            switcher.setOnCheckedChangeListener(this);
            // onCheckedChanged reads the item from this tag.
            switcher.setTag(item);
        }
    }

    public void setPosition(int position)
    {
        itemPosition = position;
    }

    public void setTextSelected(boolean selected)
    {
        if (titleView != null)
        {
            titleView.setSelected(selected);
        }
        if (descriptionView != null)
        {
            descriptionView.setSelected(selected);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (callback != null)
        {
            SettingsComposite.SettingsItem item = (SettingsComposite.SettingsItem)view.getTag();
            // Null tags and items 1007 and 1008 do not produce a click callback.
            if (item == null
             || 1007 == item.getId()
             || 1008 == item.getId())
            {
                return;
            }

            callback.onItemClick(item, itemPosition);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean newState)
    {
        if (callback != null)
        {
            // The item comes from the switch's tag set in bind, not from the row's tag.
            SettingsComposite.SettingsItem item = (SettingsComposite.SettingsItem)compoundButton.getTag();
            callback.onItemSwitch(item, itemPosition, newState);
        }
    }
}
