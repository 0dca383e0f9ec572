/*
 * Process-wide static state that screens read and write directly: flags for home loading and
 * display, app exit, downloading and update checks, plus the currently selected channel and
 * category.
 */
package com.soldedex.startv.application;

import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;

public class HomeVariable {
    public static boolean homeLoaded;
    public static boolean homeShown;
    public static boolean appExited;
    public static boolean isDownloading;
    public static boolean updateCheckDisabled;
    public static boolean updatePromptDisabled;
    public static boolean resetToAllChannels;

    public static  Channel currentChannel = null;
    public static Category currentCategory = null;


    /**
     * Resets only the current channel and category; the flags keep their values.
     */
    public static void clear() {
        currentChannel = null;
        currentCategory = null;
    }

}
