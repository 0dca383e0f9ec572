package com.soldedex.startv.util;

public class NumberUtil {

    /**
     * True when str is one or more decimal digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
