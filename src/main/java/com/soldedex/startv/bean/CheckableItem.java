/*
 * Tracks two separate flags for a list entry: whether it is checked, through the Android Checkable
 * contract, and whether its check view is visible. Both start false and are set or flipped on
 * their own.
 */
package com.soldedex.startv.bean;

import android.widget.Checkable;

public class CheckableItem implements Checkable {

    // The item is checked or not
    private boolean mChecked;

    // The visible of the item check view
    private boolean mVisible;

    public CheckableItem() {
        this.mChecked = false;
        this.mVisible = false;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    public boolean isCheckedVisible() {
        return this.mVisible;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setCheckedVisible(boolean visible) {
        this.mVisible = visible;
    }

    @Override
    public void toggle() {
        // Flips only the checked flag; visibility changes only through setCheckedVisible or
        // toggleCheckedVisible.
        this.mChecked = !this.mChecked;
    }

    public void toggleCheckedVisible() {
        this.mVisible = !this.mVisible;
    }
}
