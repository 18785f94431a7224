/*
 * Builds the rows of a settings screen as lists of SettingsItem and updates their texts and toggle
 * state in place. The create factory picks one of three private layouts: phone or tablet account
 * settings, or personalization. Callers read rows through getItems and change them through
 * setDescription, setToggles and updateFromRecord. Each layout keeps references to the rows it
 * changes later, so those updates show up in the list that getItems returned.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the nested layouts can extend this class, because its constructor is private, so instances
 * come only from create.
 */
public abstract class SettingsComposite
{
    private SettingsComposite() {}

    /**
     * ACCOUNT_SETTINGS asks DeviceManager whether the device is a phone and picks the phone or
     * tablet layout. Any other value, including null, gives the personalization layout.
     */
    public static SettingsComposite create(SettingsType type)
    {
        if (SettingsType.ACCOUNT_SETTINGS == type) {
            return DeviceManager.getDefault().isPhone() ?
                    new SettingsCompositePhoneImp() : new SettingsCompositeTabletImp();
        } else {
            return new PersonalizationCompositeImp();
        }
    }

    /**
     * Each layout returns its own internal list rather than a new one. Edits made by the update
     * methods therefore reach rows the caller already holds.
     */
    public abstract ArrayList<SettingsItem> getItems();

    public abstract void setDescription(String description);

    /**
     * Only the personalization layout acts on this. It rewrites its three row descriptions from
     * the record's counts.
     */
    public abstract void updateFromRecord(List<SettingsItem> receiver, SettingsRecord record);

    /**
     * Only the phone layout acts on this, and it sets just the newsletter row's checked state.
     */
    public abstract void setToggles(boolean newsletter, boolean notifications);

    /**
     * One settings row. Rows with the same section value form a group, and header marks the
     * group's heading row. Only description and checked can change after construction.
     */
    public static class SettingsItem
    {
        public final int section;

        public final int id;

        public final String title;

        public final boolean header;

        /**
         * Derived from section alone: true when section is 3, false for every other value.
         */
        public final boolean isNotificationSection;

        public String description;

        public boolean checked;

        /**
         * Builds an unchecked row.
         */
        public SettingsItem(int section, int id, String title, String description, boolean header)
        {
            this(section, id, title, description, header, false);
        }

        public SettingsItem(int section, int id, String title, String description, boolean header,
                            boolean checked)
        {
            this.section = section;
            this.id = id;
            this.title = title;
            this.description = description;
            this.header = header;
            this.isNotificationSection = section == 3;
            this.checked = checked;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public void setChecked(boolean checked)
        {
            this.checked = checked;
        }

        public int getId()
        {
            return id;
        }
    }

    public enum SettingsType
    {
        ACCOUNT_SETTINGS, PERSONALIZATION_SETTINGS
    }

    /**
     * Phone account layout with two groups. Section 1 has a heading, a fight pass row and an
     * order-history row. Section 3 has a heading and the newsletter toggle. The fight pass and
     * newsletter rows are kept in fields because setDescription and setToggles change them.
     */
    private static class SettingsCompositePhoneImp extends SettingsComposite
    {
        private final ArrayList<SettingsItem> items = new ArrayList<>();

        private final SettingsItem fightPassItem;

        private final SettingsItem newsletterItem;

        public SettingsCompositePhoneImp()
        {
            super();
            // Heading rows are built with a null description, while plain rows start with an empty
            // string.
            final String description = null;
            items.add(new SettingsItem(1, 123, NLLocalization.getString("nl.p.account.packagespurchases"),
                    description, true));
            fightPassItem = new SettingsItem(1, 1001,
                    NLLocalization.getString("nl.p.account.ufcfightpass"), "", false);
            items.add(fightPassItem);
            items.add(new SettingsItem(1, 1003,
                    NLLocalization.getString("nl.p.account.vieworderhistory"), "", false));
            items.add(new SettingsItem(3, 1002,
                    NLLocalization.getString("nl.p.account.notifications"), description, true));
            // The newsletter row starts unchecked, with the opt-in text as its description, until
            // setToggles sets its state.
            newsletterItem = new SettingsItem(3, 1007, NLLocalization.getString("nl.p.account.newsletter"),
                    NLLocalization.getString("nl.p.authentication.optinnews"), false, false);
            items.add(newsletterItem);
        }

        @Override
        public ArrayList<SettingsItem> getItems()
        {
            return items;
        }

        @Override
        public void setToggles(boolean newsletter, boolean notifications)
        {
            if (newsletterItem != null) {
                newsletterItem.setChecked(newsletter);
            }
        }

        @Override
        public void setDescription(String description)
        {
            if (fightPassItem != null) {
                // A null argument becomes an empty string, so the row keeps the same empty form it
                // was built with.
                fightPassItem.setDescription(description == null ? "" : description);
            }
        }

        @Override
        public void updateFromRecord(List<SettingsItem> receiver, SettingsRecord record)
        {
        }
    }

    /**
     * Personalization layout: a section 2 heading followed by three rows. Their descriptions stay
     * null until updateFromRecord fills them.
     */
    private static class PersonalizationCompositeImp extends SettingsComposite
    {
        private final ArrayList<SettingsItem> items = new ArrayList<>();

        private final SettingsItem fightersItem, contentsItem, fightsItem;

        public PersonalizationCompositeImp()
        {
            super();
            items.add(new SettingsItem(2, 43, NLLocalization.getString("nl.p.account.preferences"), null,
                    true));
            fightersItem = new SettingsItem(2, 1004,
                    NLLocalization.getString("nl.p.account.fightersyoufollow"), null, false);
            items.add(fightersItem);
            contentsItem = new SettingsItem(2, 1005,
                    NLLocalization.getString("nl.p.account.thingsliketowatch"), null, false);
            items.add(contentsItem);
            fightsItem = new SettingsItem(2, 1006,
                    NLLocalization.getString("nl.p.account.favoritetypesfights"), null, false);
            items.add(fightsItem);
        }

        @Override
        public ArrayList<SettingsItem> getItems()
        {
            return items;
        }

        @Override
        public void setToggles(boolean newsletter, boolean notifications)
        {
        }

        @Override
        public void updateFromRecord(List<SettingsItem> receiver, SettingsRecord record)
        {
            // A null record leaves every description as it was.
            if (record == null) return;

            if (fightersItem != null) {
                final int count = record.getFightersCount();
                // A count of 0 shows the localized "none" text. Any other count, for example 3, is
                // put into the localized description pattern through String.format.
                fightersItem.setDescription(count == 0 ?
                        NLLocalization.getString("nl.p.account.none")
                        : String.format(NLLocalization.getString("nl.p.account.fightersyoufollow_description"), count));
            }
            if (contentsItem != null) {
                final int count = record.getContentsCount();
                contentsItem.setDescription(count == 0 ?
                        NLLocalization.getString("nl.p.account.none")
                        : String.format(NLLocalization.getString("nl.p.account.thingsliketowatch_description"), count));
            }
            if (fightsItem != null) {
                final int count = record.getFightCount();
                // Same rule as the two rows above, applied to the record's fight count.
                fightsItem.setDescription(count == 0 ?
                        NLLocalization.getString("nl.p.account.none")
                        : String.format(NLLocalization.getString("nl.p.account.favoritetypesfights_description"), record.getFightCount()));
            }
        }

        @Override
        public void setDescription(String description)
        {

        }
    }

    /**
     * Tablet account layout: one section 0 group with a heading, a packages row and a
     * notifications row. Only the packages row's description changes, through setDescription.
     */
    private static class SettingsCompositeTabletImp extends SettingsComposite
    {
        private final ArrayList<SettingsItem> items = new ArrayList<>();

        private final SettingsItem packagesItem;

        public SettingsCompositeTabletImp()
        {
            super();
            final String description = null;
            items.add(new SettingsItem(0, 12, NLLocalization.getString("nl.ui.account"), description, true));
            packagesItem = new SettingsItem(0, 1001,
                    NLLocalization.getString("nl.p.account.packagespurchases"), "", false);
            items.add(packagesItem);
            items.add(new SettingsItem(0, 1002,
                    NLLocalization.getString("nl.p.account.notifications"), "", false));
        }

        @Override
        public ArrayList<SettingsItem> getItems()
        {
            return items;
        }

        @Override
        public void setToggles(boolean newsletter, boolean notifications)
        {
        }

        @Override
        public void setDescription(String description)
        {
            if (packagesItem != null) {
                // A null argument becomes an empty string, matching how the row was built.
                packagesItem.setDescription(description == null ? "" : description);
            }
        }

        @Override
        public void updateFromRecord(List<SettingsItem> receiver, SettingsRecord record)
        {

        }
    }

}
