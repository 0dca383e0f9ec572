/*
 * Plain data holder for one discovered UPnP device, with public fields plus getters and setters
 * and no validation. UpnpService hands instances of it to its listener, taken from the object
 * attached to each native add or remove event. The identifier fields (UUID, parentUUID) and the
 * URL and interface strings are stored exactly as given.
 */
package com.soldedex.upnp;

public class Device {
    /**
     * The fields are public, so callers can write them directly and bypass the setters; each
     * getter simply reads the field back.
     */
    public String UUID;
    public String deviceType;
    public String friendlyName;
    /**
     * Stored as a raw long with no unit conversion; it stays 0 until set.
     */
    public long leaseTime;
    public String localIfaceIp;
    public String parentUUID;
    public String representation;
    public String urlBase;
    public String urlDescription;

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public long getLeaseTime() {
        return this.leaseTime;
    }

    public String getLocalIfaceIp() {
        return this.localIfaceIp;
    }

    public String getParentUUID() {
        return this.parentUUID;
    }

    public String getRepresentation() {
        return this.representation;
    }

    public String getUUID() {
        return this.UUID;
    }

    public String getUrlBase() {
        return this.urlBase;
    }

    public String getUrlDescription() {
        return this.urlDescription;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setLeaseTime(long leaseTime) {
        this.leaseTime = leaseTime;
    }

    public void setLocalIfaceIp(String localIfaceIp) {
        this.localIfaceIp = localIfaceIp;
    }

    public void setParentUUID(String parentUUID) {
        this.parentUUID = parentUUID;
    }

    public void setRepresentation(String representation) {
        this.representation = representation;
    }

    /**
     * Overwrites the identifier without checking it, so a null or duplicate value is accepted as
     * is.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public void setUrlDescription(String urlDescription) {
        this.urlDescription = urlDescription;
    }
}
