package com.soldedex.startv.bean;

import com.soldedex.gateway.protocol.Device;

/**
 * A client on the gateway that playback can be shared to. The gateway's device id is its IP
 * address. The selection flag is the checked flag of CheckableItem, so toggle() and
 * isSelected()/setSelected() act on the same state.
 */
public class RemoteDevice extends CheckableItem {
    private int ip;
    private String name;

    public RemoteDevice(Device device) {
        this.ip = device.getId();
        this.name = device.getName();
    }

    public int getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isChecked();
    }

    public void setSelected(boolean selected) {
        setChecked(selected);
    }
}
