/*
 * Jackson holder for a router's network details: LAN, WAN and Wi-Fi MAC addresses plus DNS,
 * netmask and gateway. Every value is kept as the string received, with no parsing or checking.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * {
 * "lan_mac":"xx:xx:xx:xx:xx:xx",
 * "wan_mac":"xx:xx:xx:xx:xx:xx",
 * "wifi_mac":"xx:xx:xx:xx:xx:xx",
 * "dns":"123123123"
 * "netmask":"xxxxx",
 * "gateway":"xxxxx",
 * }
 */
public class RouterNetworkInfo extends RouterBean {
    /**
     * The three MAC fields take their snake_case JSON keys from these annotations instead of their
     * field names.
     */
    @JsonProperty(value = "lan_mac")
    String lanMac;
    @JsonProperty(value = "wan_mac")
    String wanMac;
    @JsonProperty(value = "wifi_mac")
    String wifiMac;
    /**
     * dns, netmask and gateway have no annotation; their names already match the JSON keys and
     * bind directly.
     */
    String dns;
    String netmask;
    String gateway;

    public String getDns() {
        return dns;
    }

    public String getGateway() {
        return gateway;
    }

    public String getLanMac() {
        return lanMac;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getWanMac() {
        return wanMac;
    }

    public String getWifiMac() {
        return wifiMac;
    }


    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setLanMac(String lanMac) {
        this.lanMac = lanMac;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setWanMac(String wanMac) {
        this.wanMac = wanMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }
}
