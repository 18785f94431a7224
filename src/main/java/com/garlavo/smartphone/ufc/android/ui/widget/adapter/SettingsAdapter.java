/*
 * Shows the settings items supplied by SettingsComposite as headers, plain rows and notification
 * toggle rows. Taps are turned into listener callbacks by item id, and toggle switches into
 * profile update requests. A toggle change is applied to the item at once, sent through
 * APIManager, and undone if the request reports an error or a failure. On devices that are not
 * phones the adapter keeps one tapped row highlighted. The SettingsRecord supplies the record
 * count and is passed along with some actions.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.request.NLSProfileUpdateRequest;
import com.garlavo.services.response.NLSProfileUpdateResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;
import com.garlavo.smartphone.ufc.android.ui.composite.SettingsComposite;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.SettingsVH;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter implements SettingsVH.Callback {

    private LayoutInflater inflater;

    /**
     * Taken once from the composite in the constructor. setRecord updates these items through the
     * composite, while filterItems and setToggleState only change the composite; none of the three
     * notifies.
     */
    private List<SettingsComposite.SettingsItem> items;

    private SettingsRecord record;

    private SettingsComposite composite;

    /**
     * Starts at 0 even when item 0 is a header; getFirstSelectableIndex gives the first non-header
     * index.
     */
    private int selectedPosition = 0;
    /**
     * Fixed when the adapter is built, and true only when the device is not a phone.
     */
    private boolean selectionEnabled = !DeviceManager.getDefault().isPhone();

    private SettingsItemListener itemListener;

    public SettingsAdapter(Context context, SettingsComposite composite) {
        this.composite = composite;
        this.inflater = LayoutInflater.from(context);
        this.items = this.composite.getItems();
    }

    public void setItemListener(SettingsItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Refreshes only when the position actually changes, and does nothing on phones.
     */
    private void selectPosition(int newPos) {
        if (!selectionEnabled) return;
        if (selectedPosition != newPos) {
            selectedPosition = newPos;
            notifyDataSetChanged();
        }
    }

    public void filterItems(String subscription) {
        composite.setDescription(subscription);
    }

    public void setRecord(SettingsRecord record){
        this.record = record;
        composite.updateFromRecord(items, record);
    }

    public int getRecordCount(){
        // The sum of the fight, contents and fighters counts, or 0 before any record is set.
        return record != null ? record.getFightCount()+record.getContentsCount()+record.getFightersCount() : 0;
    }

    public void setToggleState(boolean notifications, boolean marketing) {
        composite.setToggles(notifications, marketing);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSettingsViewHolder((SettingsVH) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSettingsViewHolder(parent, viewType);
    }

    @NonNull
    public SettingsVH createSettingsViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutRes;
        // Type 1 is a plain row, type 3 a notification toggle row, and every other type, including
        // the 0 given to a null item, uses the header layout.
        switch (viewType){
            case 0x00000001:
                layoutRes = R.layout.item_account_settings_list;
                break;
            case 0x00000003:
                layoutRes = R.layout.item_account_settings_notifications_list;
                break;
            case 0x00000000:
            case 0x00000002:
            default:
                layoutRes = R.layout.item_account_settings_list_header;
                break;
        }

        View itemView = inflater.inflate(layoutRes,parent,false);
        return new SettingsVH(itemView, this);
    }

    public void bindSettingsViewHolder(@NonNull SettingsVH holder, int position) {
        // Only plain rows get taps; headers and the toggle row do not.
        boolean selectable = getItemViewType(position) == 0x00000001;
        holder.setClickEnabled(selectable);
        SettingsComposite.SettingsItem item = getItem(position);
        holder.setPosition(position);
        holder.bind(item);
        // Headers are never highlighted; on phones no row is.
        if (selectionEnabled && !item.header) {
            holder.setTextSelected(selectedPosition == position ? true : false);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position){
        SettingsComposite.SettingsItem item = getItem(position);
        if(item != null){
            if(item.header){
                return 0x00000002;
            }else {
                // Only id 1007 uses the toggle layout; every other non-header item is a plain row.
                if(1007 == item.getId()) {
                    return 0x00000003;
                } else {
                    return 0x00000001;
                }
            }
        }else {
            return super.getItemViewType(position);
        }
    }

    public int getFirstSelectableIndex(){
        if (items != null && selectionEnabled) {
            for (int i = 0 ; i<items.size(); i++){
                if(!items.get(i).header){
                    return i;
                }
            }
        }
        return -1;
    }

    public SettingsComposite.SettingsItem getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public void onItemClick(SettingsComposite.SettingsItem item, int position) {
        // Ids 1001 and 1003 share the primary action. Ids without a case dispatch nothing, but the
        // row still moves the selection below.
        switch (item.getId()){
            case 1001:
            case 1003:
                if(itemListener != null) {
                    itemListener.onPrimaryAction();
                }
                break;
            case 1002:
                if(itemListener != null) {
                    itemListener.onSecondaryAction();
                }
                break;
            case 1004:
                if(itemListener != null) {
                    itemListener.onRecordAction(item, record);
                }
                break;
            case 1005:
                if(itemListener != null) {
                    itemListener.onPreferenceAction(item, record);
                }
                break;
            case 1006:
                if(itemListener != null) {
                    itemListener.onSubscriptionAction(item, record);
                }
                break;
            default:break;
        }

        // The selection moves after the callback, for every id.
        selectPosition(position);
    }

    public void performItemClick(int position) {
        // Positions outside the item list are ignored.
        if (position >= 0 && position < items.size()) {
            onItemClick(getItem(position), position);
        }
    }

    @Override
    public void onItemSwitch(SettingsComposite.SettingsItem item, int position, boolean checked) {
        // The item is flipped before any request, so the switch shows the new value at once; ids
        // other than 1007 and 1008 change only this local state.
        getItem(position).setChecked(checked);
        if(1007 == item.getId()) {
            NLSProfileUpdateRequest request = new NLSProfileUpdateRequest();
            request.setNotificationsEnabled(Boolean.valueOf(checked));
            sendProfileUpdate(request, item, checked);
        }else if(1008 == item.getId()){
            NLSProfileUpdateRequest request = new NLSProfileUpdateRequest();
            request.setMarketingEnabled(checked);
            sendProfileUpdate(request, item, checked);
        }
    }

    private void sendProfileUpdate(NLSProfileUpdateRequest request, final SettingsComposite.SettingsItem item, final boolean checked){
        // Success keeps the local value as it is, while an error and a failure both undo it.
        APIManager.getDefault().sendRequest(request, new BaseRequestListener<NLSProfileUpdateResponse>() {
            @Override
            public void onSuccess(NLSProfileUpdateResponse response) {

            }

            @Override
            public void onError(VolleyError error) {
                revertSwitch(item, checked);
            }

            @Override
            public void onFailure(String message) {
                revertSwitch(item, checked);
            }
        });
    }

    private void revertSwitch(SettingsComposite.SettingsItem item, boolean checked){
        // checked was the requested value, so !checked restores the previous one, and a full
        // refresh redraws the switch.
        item.setChecked(!checked);
        notifyDataSetChanged();
    }

    /**
     * The record passed to these callbacks is null until setRecord has been called.
     */
    public interface SettingsItemListener{
        void onPrimaryAction();

        void onSecondaryAction();

        void onRecordAction(SettingsComposite.SettingsItem item, SettingsRecord record);

        void onPreferenceAction(SettingsComposite.SettingsItem item, SettingsRecord record);

        void onSubscriptionAction(SettingsComposite.SettingsItem item, SettingsRecord record);
    }

}
