/*
 * Holds one channel-settings title as an integer type tag and its display text; both are mutable
 * through setters, and the no-argument constructor leaves the type at 0 and the name null.
 */
package com.soldedex.startv.bean;

public class ChannelSettingTitle {
    private int titleType;
    private String titleName;

    public static final int TYPE_AUDIO_LANGUAGE = 0;
    public static final int TYPE_SUBTITLE = 1;
    public static final int TYPE_SHARE_PROGRAM = 2;

    /**
     * Lists the three type constants in ascending order, so each array index equals the constant
     * stored there (index 1 holds TYPE_SUBTITLE).
     */
    public static final int[] TITLE_TYPE = {
            TYPE_AUDIO_LANGUAGE,
            TYPE_SUBTITLE,
            TYPE_SHARE_PROGRAM
    };

    public ChannelSettingTitle() {
    }

    public ChannelSettingTitle(int titleType, String titleName) {
        this.titleType = titleType;
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }
}
