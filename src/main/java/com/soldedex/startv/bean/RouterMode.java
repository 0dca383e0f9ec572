/*
 * Jackson mapping for a router's mode JSON: the mode number, the router and relay IP strings, and
 * a relay SSID. isRouterMode turns the mode into a yes/no check.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * {
 * "mode" : 1 ,                     //1-路由器模式  2-中继器模式
 * "router_ip":"192.168.22.1" ,   //如果mode=1 这个IP是路由器的IP   如果mode=2 ip为pc的IP
 * "relay_ip":"192.168.22.1"    //如果mode=2 ip为主路由器的IP
 * }
 */
public class RouterMode extends RouterBean {
    @JsonProperty(value = "mode")
    Integer mode = -1;
    @JsonProperty(value = "router_ip")
    String routerIp;
    @JsonProperty(value = "relay_ip")
    String repeaterIp;
    /**
     * relay_ssid is bound here even though the sample JSON above does not show it.
     */
    @JsonProperty(value = "relay_ssid")
    String repeaterSSID;

    static final int ROUTER_MODE = 1;
    static final int RELAY_MODE = 2;

    public Integer getMode() {
        return mode;
    }

    public String getRepeaterIp() {
        return repeaterIp;
    }

    public String getRouterIp() {
        return routerIp;
    }

    /**
     * True for every mode other than RELAY_MODE (2), including the default -1. The comparison
     * unboxes mode, so mode must be non-null when this is called.
     */
    public boolean isRouterMode(){
        return mode != RELAY_MODE;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setRepeaterIp(String repeaterIp) {
        this.repeaterIp = repeaterIp;
    }

    public void setRouterIp(String routerIp) {
        this.routerIp = routerIp;
    }

    public String getRepeaterSSID() {
        return repeaterSSID;
    }

    public void setRepeaterSSID(String repeaterSSID) {
        this.repeaterSSID = repeaterSSID;
    }
}
