/*
 * Holds three coordinate-type name strings and a non-final array of five ascending floats.
 */
package com.talrivik.tosingpk.module.ui.pkmap.service;

public class Utils {
    public final static String CoorType_GCJ02 = "gcj02";// 国测局标准.
    public final static String CoorType_BD09LL = "bd09ll";// 百度经纬度.
    public final static String CoorType_BD09MC = "bd09";// 百度墨卡托

    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
