/*
 * Jackson mapping for a router's hardware version, serial number, release version and software
 * version. Two fields are bound to JSON keys that differ from their names.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * {
 * "hardVersion" : "** * * * * *",
 * "softVersion" : "** * * * * *"
 * }
 */
public class RouterVersionInfo extends RouterBean{
    /**
     * hwVersion and snNUm take the hardVersion and SNnum keys; releaseVersion and softVersion bind
     * by name, although the sample above shows only the two version keys.
     */
    @JsonProperty(value = "hardVersion")
    String hwVersion;
    @JsonProperty(value = "SNnum")
    String snNUm;
    String releaseVersion;
    String softVersion;

    public String getHwVersion() {
        return hwVersion;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getSnNUm() {
        return snNUm;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public void setSnNUm(String snNUm) {
        this.snNUm = snNUm;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }
}
