/*
 * Jackson mapping for Wi-Fi settings: SSID, encryption and password, with the SSID bound to the
 * JSON key name. toJSONString builds a smaller JSON text by hand that holds only the name and the
 * password.
 */
package com.soldedex.startv.bean;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 * "name":"NETWORKING_H6_WiFi",
 * "password":"*******",
 * "encryption" : "AES",
 * }
 */
public class WifiInfo extends RouterBean{
    /**
     * The annotation binds the JSON key name to SSID; encryption and password bind by their own
     * names.
     */
    @JsonProperty(value = "name")
    String SSID;
    String encryption;
    String password;

    public String getEncryption() {
        return encryption;
    }

    public String getPassword() {
        return password;
    }

    public String getSSID() {
        return SSID;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    /**
     * Writes only name and password, leaving out encryption. A null field is skipped instead of
     * being written as null, so an empty object gives "{}".
     */
    public String toJSONString(){
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != SSID){
                jsonObject.put("name",SSID);
            }
            if (null != password){
                jsonObject.put("password",password);
            }
        } catch (JSONException e) {
            // A JSONException is logged and not thrown, and the method returns whatever keys were
            // put before the failure.
            Log.e(this.getClass().getName(),e.toString());
        }
        return jsonObject.toString();
    }
}
