/*
 * Pairs a display name with a country key and bases equality and hashing on the key alone, so two
 * entries with different names but the same key are equal and collide in sets and maps.
 */
package com.garlavo.smartphone.ufc.android.bean;

import java.io.Serializable;

public class Country implements Serializable
{

    private String name;

    private String countryKey;

    public Country(String name, String countryKey)
    {
        this.name = name;
        this.countryKey = countryKey;
    }

    public String getName()
    {
        return name;
    }

    public String getCountryKey()
    {
        return countryKey;
    }

    @Override
    public boolean equals(Object o)
    {
        // For null or a non-Country argument this falls back to identity comparison, which then
        // gives false.
        if (o == null || !(o instanceof Country))
        {
            return super.equals(o);
        }
        // A null key makes equals false, even when an instance is compared with itself.
        return countryKey != null && countryKey.equals(((Country) o).getCountryKey());
    }

    @Override
    public int hashCode()
    {
        return countryKey != null ? countryKey.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "Country{" +
                "name='" + name + '\'' +
                ", countryKey='" + countryKey + '\'' +
                '}';
    }

}
