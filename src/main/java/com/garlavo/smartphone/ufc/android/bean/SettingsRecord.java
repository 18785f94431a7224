/*
 * Sorts a user's saved records into three mutable lists, by their type string: fighters, contents
 * and fights. An optional array of favorite types is kept alongside. The getters return the live
 * lists, and remove takes a record out of whichever list holds it.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.services.personalize.bean.NLSPUserRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingsRecord implements Serializable {

    private static final long serialVersionUID = 3202903011591249354L;

    private FavoriteTypes.FavoriteType[] types;
    private List<Record> fighters;
    private List<Record> contents;
    private List<Record> fights;

    /**
     * Leaves the favorite types null.
     */
    public SettingsRecord(List<NLSPUserRecord> userRecords) {
        this(userRecords, null);
    }

    public SettingsRecord(List<NLSPUserRecord> userRecords, FavoriteTypes.FavoriteType[] types) {
        this.types = types;
        fighters = new ArrayList<>();
        contents = new ArrayList<>();
        fights = new ArrayList<>();
        // A null or empty input gives three empty lists, and records of any other type are
        // dropped. For example, the types "program-tag-fighter", "program-tag-fight" and "other"
        // give one fighter and one fight.
        if (userRecords != null && userRecords.size() > 0) {
            for (NLSPUserRecord record : userRecords) {
                String type = record.getType();
                if ("program-tag-fighter".equals(type)) {
                    fighters.add(new Record(record));
                } else if ("program-tag-content".equals(type)) {
                    contents.add(new Record(record));
                } else if ("program-tag-fight".equals(type)) {
                    fights.add(new Record(record));
                }
            }
        }
    }

    /**
     * Looks in fighters first, then contents, then fights, and stops at the first list that
     * removes it. List.remove matches through equals(Object), which Record does not override, so
     * only that same Record instance is found.
     */
    public void remove(Record record) {
        if (!fighters.remove(record)) {
            if (!contents.remove(record)) {
                fights.remove(record);
            }
        }
    }

    public void setTypes(FavoriteTypes.FavoriteType[] types) {
        this.types = types;
    }

    public FavoriteTypes.FavoriteType[] getTypes() {
        return types;
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 to getFightersCount()-1. The same
     * holds for getContent and getFight.
     */
    public Record getFighter(int index) {
        return fighters.get(index);
    }

    /**
     * Returns the live list, so any change to it changes this SettingsRecord. The same holds for
     * getContents and getFights.
     */
    public List<Record> getFighters() {
        return fighters;
    }

    public int getFightersCount() {
        return fighters.size();
    }

    public Record getContent(int index) {
        return contents.get(index);
    }

    public List<Record> getContents() {
        return contents;
    }

    public int getContentsCount() {
        return contents.size();
    }

    public Record getFight(int index) {
        return fights.get(index);
    }

    public List<Record> getFights() {
        return fights;
    }

    public int getFightCount() {
        return fights.size();
    }

    /**
     * An id with its record type. Both are final, so a Record never changes after it is built.
     */
    public static class Record implements Serializable {

        private static final long serialVersionUID = -7946395837974515660L;

        public final String id;

        public final String type;

        public Record(String id, String type) {
            this.id = id;
            this.type = type;
        }

        public Record(NLSPUserRecord record) {
            this.id = record.getId();
            this.type = record.getType();
        }

        public Record(FavoriteTypes.FavoriteType favoriteType, String type) {
            this.id = favoriteType.getId();
            this.type = type;
        }

        /**
         * This overloads equals instead of overriding equals(Object). It compares ids only and
         * ignores type, and a null favoriteType gives false.
         */
        public boolean equals(FavoriteTypes.FavoriteType favoriteType) {
            return favoriteType != null && favoriteType.getId().equals(id);
        }

        /**
         * A null _id gives false, even when this record's id is also null.
         */
        public boolean equals(String _id) {
            return _id != null && _id.equals(id);
        }
    }
}
