/*
 * Holds the router's web base URL together with fixed relative paths for its settings, guide,
 * backup, recover and reboot endpoints, all as package-visible static fields. Only the base URL
 * has a getter and setter, and because it is static, a setter call changes it for every later
 * reader in the process.
 */
package com.soldedex.startv.router;

public class RouterManager {

    /**
     * Starts at a fixed default and is replaced when the gateway reports the router's IP in
     * ContentService.onRouterInfo. Callers are expected to join it with one of the paths below.
     */
    static String baseUrl = "http://192.168.88.1";
    static String wifiSettingsPath = "/lua/settings/wifi";
    static String onlineDevicesPath = "/test/online_devices";
    static String guideStatePath = "/lua/guide/state";
    static String loginPasswdPath = "/lua/settings/getLoginPasswd";
    static String adminPath = "/lua/settings/admin";
    static String routerVersionPath = "/lua/guide/RouterVersion";
    static String routerNetworkInfoPath = "/lua/guide/getRouterNetworkInfo";
    static String languagePath = "/lua/guide/language";
    static String routerModePath = "/lua/guide/getRouterMode";
    static String resetStoragePath = "/lua/resetRouterStorage";
    static String backupPath = "/lua/backup";
    static String recoverPath = "/lua/recover";
    static String rebootPath = "/lua/update/reboot";
    static String systemInfoPath = "/lua/settings/systemRouterInfo";
    static String guideInfoPath = "/lua/guide/guideInfo";



    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        RouterManager.baseUrl = baseUrl;
    }

}
