/*
 * Holds a user's favorite records as two lists: the full set it was built from and a working
 * result list that callers can add to and remove from. The static factories choose the result
 * subset through FavoriteUtil's fighter, content or fight selection, and the content and fight
 * factories also keep the favorite types offered for that category. Every constructor path ends in
 * the three-argument one, which copies the inputs, so later changes to the caller's lists don't
 * reach this object.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.smartphone.ufc.android.util.FavoriteUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteRecord implements Serializable
{
    private static final long serialVersionUID = 5772392297286124459L;
    private final List<NLSPUserRecord> all;
    private final List<NLSPUserRecord> result;
    private final List<FavoriteTypes.FavoriteType> types;

    public static FavoriteRecord newFighterRecord(List<NLSPUserRecord> all)
    {
        return new FavoriteRecord(all, FavoriteUtil.getFighterFavorites(all));
    }

    public static FavoriteRecord newContentRecord(List<NLSPUserRecord> all, FavoriteTypes.FavoriteType[] types)
    {
        return new FavoriteRecord(all, FavoriteUtil.getContentFavorites(all), types);
    }

    public static FavoriteRecord newFightRecord(List<NLSPUserRecord> all, FavoriteTypes.FavoriteType[] types)
    {
        return new FavoriteRecord(all, FavoriteUtil.getFightFavorites(all), types);
    }

    /**
     * Result starts equal to all but as a separate copy, so add and remove never change what
     * getAll returns.
     */
    public FavoriteRecord(List<NLSPUserRecord> all)
    {
        this(all, all);
    }

    public FavoriteRecord(List<NLSPUserRecord> all, List<NLSPUserRecord> result)
    {
        this(all, result, null);
    }

    /**
     * Null lists become empty lists and null types leave the type list empty, so none of the
     * getters returns null.
     */
    public FavoriteRecord(List<NLSPUserRecord> all, List<NLSPUserRecord> result, FavoriteTypes.FavoriteType[] types)
    {
        if (all != null) this.all = new ArrayList<>(all);
        else this.all = new ArrayList<>();

        if (result != null) this.result = new ArrayList<>(result);
        else this.result = new ArrayList<>();

        this.types = new ArrayList<>();
        if (types != null)
        {
            Collections.addAll(this.types, types);
        }
    }

    public void add(NLSPUserRecord record)
    {
        if (record != null) this.result.add(record);
    }

    public void addALL(List<NLSPUserRecord> record)
    {

        if (record != null) this.result.addAll(record);
    }

    /**
     * Removes only the first record equal to the argument, and only from the result list; all is
     * left as it was.
     */
    public void remove(NLSPUserRecord record)
    {
        if (record != null) this.result.remove(record);
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this record.
     */
    public List<FavoriteTypes.FavoriteType> getFavoriteTypes()
    {
        return types;
    }

    public List<NLSPUserRecord> getRecords()
    {
        return result;
    }

    public List<NLSPUserRecord> getAll()
    {
        return all;
    }

    /**
     * Keeps the records of all whose type does not match filterTag, ignoring case, so matching
     * records are the ones dropped; the result list is not consulted.
     */
    public List<NLSPUserRecord> filterRecordsByTag(String filterTag)
    {
        List<NLSPUserRecord> records = new ArrayList<>();
        for (NLSPUserRecord record : all)
        {
            if (!record.getType().equalsIgnoreCase(filterTag))
            {
                records.add(record);
            }
        }
        return records;
    }
}
