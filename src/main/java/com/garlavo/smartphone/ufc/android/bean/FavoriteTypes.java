/*
 * Parsed holder for the favorite types offered for content and for fights, each an array of
 * FavoriteType entries carrying an id, an image and a name.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

public class FavoriteTypes implements CommonParser.IJSONObject, Serializable
{

    private static final long serialVersionUID = -3810927060128121956L;
    private FavoriteType[] favContentType;
    private FavoriteType[] favFightType;

    /**
     * Returns the array itself, which stays null when nothing has assigned it.
     */
    public FavoriteType[] getFavoriteContent()
    {
        return favContentType;
    }

    public FavoriteType[] getFavoriteFight()
    {
        return favFightType;
    }


    public static class FavoriteType implements Serializable
    {
        private static final long serialVersionUID = 8276997079666081395L;
        private String id;
        private String img;
        private String name;

        public String getId()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }
        public String getImg()
        {
            return img;
        }
    }
}
