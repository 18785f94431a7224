/*
 * Pairs a display name with an integer camera number; neither can be changed after construction,
 * and toString wraps both values in quotes.
 */
package com.garlavo.smartphone.ufc.android.bean;

import java.io.Serializable;

public class Camera implements Serializable
{

    private String name;

    private int cam;

    public Camera(String name, int cam)
    {
        this.name = name;
        this.cam = cam;
    }

    public String getName()
    {
        return name;
    }

    public int getCamInt()
    {
        return cam;
    }

    @Override
    public String toString()
    {
        return "Camera{" +
                "name='" + name + '\'' +
                ", cam='" + cam + '\'' +
                '}';
    }

}
