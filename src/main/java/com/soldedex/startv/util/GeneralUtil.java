/*
 * Keeps the Android Context passed to its constructor in a private field, and has no other
 * behavior.
 */
package com.soldedex.startv.util;

import android.content.Context;

public class GeneralUtil {
    private Context context;

    public GeneralUtil(Context context)
    {
        this.context = context;
    }
}
