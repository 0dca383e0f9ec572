/*
 * Clears View references held in private InputMethodManager fields when they belong to the given
 * context, using reflection.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class CleanLeakUtils {

    public static void fixInputMethodLeak(Context context) {
        if (null == context) {
            return;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == im) {
            return;
        }
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object value;
        // Fields are read in order. The loop stops at the first View owned by another context, so
        // if mCurRootView belongs elsewhere the later two are left as they are. An error on one
        // field is printed and the loop goes on to the next.
        for (String fieldName : fieldNames) {
            try {
                f = im.getClass().getDeclaredField(fieldName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                value = f.get(im);
                if (null != value && value instanceof View) {
                    View view = (View) value;
                    if (view.getContext() == context) {
                        f.set(im, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
