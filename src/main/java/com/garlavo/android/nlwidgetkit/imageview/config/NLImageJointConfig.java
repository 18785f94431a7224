package com.garlavo.android.nlwidgetkit.imageview.config;

/**
 * Two images shown joined in one view: side by side (1), one above the other (2) or split along
 * the diagonal (3).
 */
public class NLImageJointConfig {

    public static final int JOINT_HORIZONTAL = 1;
    public static final int JOINT_VERTICAL = 2;
    public static final int JOINT_DIAGONAL = 3;

    private final int jointType;
    private final String firstImageUrl;
    private final String secondImageUrl;

    public NLImageJointConfig(int jointType, String firstImageUrl, String secondImageUrl) {
        this.jointType = jointType;
        this.firstImageUrl = firstImageUrl;
        this.secondImageUrl = secondImageUrl;
    }

    public int getJointType() {
        return jointType;
    }

    public String getFirstImageUrl() {
        return firstImageUrl;
    }

    public String getSecondImageUrl() {
        return secondImageUrl;
    }
}
