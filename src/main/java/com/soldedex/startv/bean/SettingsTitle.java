/*
 * Holds one settings-menu title as a name and three integer icon references, one each for the
 * normal, focused and selected states. Its only constructor requires all four values, and each can
 * be changed later through setters.
 */
package com.soldedex.startv.bean;

public class SettingsTitle {
    private String name;
    private int normalIcon;
    private int focusedIcon;
    private int selectedIcon;

    /**
     * The type constants are not stored on instances. SETTINGS_TITLE_TYPE lists them in ascending
     * order, so each array index equals the constant stored there, for example index 2 holds
     * TYPE_SYSTEM_UPGRADE.
     */
    public static final int TYPE_DEVICES_MONITOR = 0;
    public static final int TYPE_CALL_CENTER = 1;
    public static final int TYPE_SYSTEM_UPGRADE = 2;
    public static final int[] SETTINGS_TITLE_TYPE = {
            TYPE_DEVICES_MONITOR,
            TYPE_CALL_CENTER,
            TYPE_SYSTEM_UPGRADE
    };

    public SettingsTitle(String name, int normalIcon, int focusedIcon, int selectedIcon) {
        this.name = name;
        this.normalIcon = normalIcon;
        this.focusedIcon = focusedIcon;
        this.selectedIcon = selectedIcon;
    }

    public int getFocusedIcon() {
        return focusedIcon;
    }

    public String getName() {
        return name;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public void setFocusedIcon(int focusedIcon) {
        this.focusedIcon = focusedIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    @Override
    public String toString() {
        // Prints the three icon values as raw integers next to the name.
        return "SettingsTitle{" +
                "name='" + name + '\'' +
                ", normalIcon=" + normalIcon +
                ", focusedIcon=" + focusedIcon +
                ", selectedIcon=" + selectedIcon +
                '}';
    }
}
