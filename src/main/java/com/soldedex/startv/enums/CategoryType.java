/*
 * Enumerates category kinds, each pairing an integer value with a lowercase label; getValue
 * exposes the integer, and the label is stored but not read here.
 */
package com.soldedex.startv.enums;

public enum CategoryType {
    ALL(0, "all"), LIKE(1, "like"),
    DEFAULT(2, "default"),
    Setting(3, "setting"),
    History(4, "history"),
    Recording(5, "recording");

    private String label;
    private int value;

    private CategoryType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return this.value;
    }
}
