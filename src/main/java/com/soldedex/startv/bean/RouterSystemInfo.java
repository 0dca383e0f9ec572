/*
 * Jackson mapping for a router's system information: group and serial identifiers, hardware,
 * software and release versions, connection settings (protocol, MAC, interface, netmask, gateway,
 * DNS), a network name and a password. Three fields take JSON keys unlike their names, and the
 * rest bind under their own names. Unlike the other router classes here, it has no superclass.
 * Every value is stored as a raw string.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * {
 * "oui_group" : "********",
 * "SNnum" :"********",
 * "hardVersion" : "********",
 * "softVersion" : "********",
 * "releaseVersion" : "",
 * "proto" : "static",
 * "mac" :  "xx:xx:xx:xx:xx:xx",
 * "ifname" : "wlan0-1",
 * "netmask" :"255.255.255.0",
 * "gateway" : "192.168.22.1",
 * "dns" : "192.168.22.1",
 * "name":"ExampleWiFi",
 * "password":"********"
 * }
 */
public class RouterSystemInfo {
    /**
     * oui_group fills UID, releaseVersion fills date and name fills ssid, so the getters return
     * these values under the field names.
     */
    @JsonProperty(value = "oui_group")
    String UID;
    @JsonProperty(value = "releaseVersion")
    String date;
    @JsonProperty(value = "name")
    String ssid;
    /**
     * code matches no key in the sample JSON above, so it stays null unless setCode is called or
     * the JSON carries such a key.
     */
    String code;
    String SNnum;
    String hardVersion;
    String softVersion;

    /**
     * proto through password bind under their own names, which match sample keys such as ifname
     * and netmask; none of these values is validated.
     */
    String proto;
    String mac;
    String ifname;
    String netmask;
    String gateway;
    String dns;
    String password;

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getDns() {
        return dns;
    }

    public String getGateway() {
        return gateway;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public String getIfname() {
        return ifname;
    }

    public String getMac() {
        return mac;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getPassword() {
        return password;
    }

    public String getProto() {
        return proto;
    }

    public String getSNnum() {
        return SNnum;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUID() {
        return UID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setIfname(String ifname) {
        this.ifname = ifname;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setSNnum(String SNnum) {
        this.SNnum = SNnum;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
