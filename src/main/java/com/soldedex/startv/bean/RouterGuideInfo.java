/*
 * Jackson mapping for a guide-status JSON object holding a language code, a step state, a password
 * and a mode. Two fields carry JSON keys that differ from their names, and the class comment lists
 * the value codes.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * {
 "lang": 1,           //0-en 1-fr
 "state": 2,         //0-配置密码  1-配置密码成功  2-配置WiFi 3-配置WiFi成功 4-配置解码器
 "pwd": "*******", //路由器的密码
 "mode": 1                  //0- 登录浏览器 ； 1-引导配置升级
 }

 */
public class RouterGuideInfo extends RouterBean{
    /**
     * The annotations bind the JSON keys lang and pwd to language and password; state and mode
     * bind under their own names.
     */
    @JsonProperty(value = "lang")
    int language;
    int state;
    @JsonProperty(value = "pwd")
    String password;
    int mode;

    public int getLanguage() {
        return language;
    }

    public int getMode() {
        return mode;
    }

    public String getPassword() {
        return password;
    }

    public int getState() {
        return state;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setState(int state) {
        this.state = state;
    }
}
