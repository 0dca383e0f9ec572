package com.soldedex.startv.application;

import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;

public class HomeVariable {
    public static boolean flagE;
    public static boolean flagF;
    public static boolean flagC;
    public static boolean flagD;

    public static  Channel currentChannel = null;
    public static Category currentCategory = null;


    /**
     * Resets only the current channel and category; the four flags keep their values.
     */
    public static void clear() {
        currentChannel = null;
        currentCategory = null;
    }

}
