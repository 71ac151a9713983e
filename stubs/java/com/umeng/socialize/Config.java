/*
 * Stand-in for the Umeng share SDK (not served by any registry): its settings.
 */
package com.umeng.socialize;

public class Config {
    // Whether utils.Log writes to the Android log
    public static boolean DEBUG = false;
}
