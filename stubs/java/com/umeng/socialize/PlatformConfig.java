/*
 * Stand-in for the Umeng share SDK (not served by any registry): platform keys. The stand-in
 * talks to no platform, so the keys are not needed.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
