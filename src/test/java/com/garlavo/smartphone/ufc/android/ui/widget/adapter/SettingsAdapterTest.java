/*
 * Builds the settings adapter for the account-settings screen on a Robolectric phone. It checks
 * the view type of each row, that the newsletter row is inflated with its switch, and that no row
 * is preselected. It then checks which listener callback a click on each position reaches. The
 * listener only records callback names in a list, so both the set of calls and their order can be
 * compared as one string.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.composite.SettingsComposite;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.SettingsVH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAdapterTest {

    @Test
    public void phoneAccountSettingsGetHeaderRowAndNewsletterTypesAndRowsReachTheirActions() {
        // The DeviceManager is registered before the adapter and its composite are built, so it is
        // in place when they are created.
        BaseManager.NLManagers.register("lib.manager.device", new DeviceManager());
        Context context = RuntimeEnvironment.getApplication();
        SettingsAdapter adapter = new SettingsAdapter(context,
                SettingsComposite.create(SettingsComposite.SettingsType.ACCOUNT_SETTINGS));

        // packages header, fight pass, order history, notifications header, newsletter (id 1007)
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // Read against the comment above: 2 marks the two headers, 1 the fight pass and order
        // history rows, and 3 the newsletter row.
        assertEquals("[2, 1, 1, 2, 3]", java.util.Arrays.toString(types));

        // the newsletter row is built from the layout with the switch
        SettingsVH holder = adapter.createSettingsViewHolder(new FrameLayout(context), types[4]);
        adapter.bindSettingsViewHolder(holder, 4);
        assertNotNull(holder.itemView.findViewById(R.id.switcher));

        // a phone selects no row; taps on rows reach the listener by item id
        assertEquals(-1, adapter.getFirstSelectableIndex());
        final List<String> actions = new ArrayList<>();
        // Each callback only appends its own name, so the list shows which callbacks fired and in
        // what order.
        adapter.setItemListener(new SettingsAdapter.SettingsItemListener() {
            public void onPrimaryAction() { actions.add("primary"); }
            public void onSecondaryAction() { actions.add("secondary"); }
            public void onRecordAction(SettingsComposite.SettingsItem item, SettingsRecord record) { actions.add("record"); }
            public void onPreferenceAction(SettingsComposite.SettingsItem item, SettingsRecord record) { actions.add("preference"); }
            public void onSubscriptionAction(SettingsComposite.SettingsItem item, SettingsRecord record) { actions.add("subscription"); }
        });
        // Five clicks give three recorded actions, so two of the positions reach no callback; the
        // assertion fixes the order primary, primary, secondary.
        for (int i = 0; i < types.length; i++) {
            adapter.performItemClick(i);
        }
        assertEquals("[primary, primary, secondary]", actions.toString());
    }
}
