package com.soldedex.startv.bean;

/**
 * Common base of the router JSON beans (WifiInfo, RouterGuideInfo, RouterMode, RouterNetworkInfo,
 * RouterVersionInfo).
 */
public class RouterBean {
}
