package com.talrivik.tosingpk.module.ui.pkmap.android;

/**
 * 配置信息，一些默认设置
 */
public class Config {

    // 闪光灯默认值，无论是否有闪光灯
    public static boolean KEY_FRONT_LIGHT = false;

    // 是否支持声音
    public static final boolean KEY_PLAY_BEEP = false;

    // 是否支持震动
    public static final boolean KEY_VIBRATE = true;

    // 是否启动自动聚焦
    public static final boolean AOTO_FOCUS = true;

    // 是否开启禁用连续聚焦模式
    public static final boolean KEY_DISABLE_CONTINUOUS_FOCUS = true;

    // 是否开启解码条形码
    public static final boolean KEY_DECODE_1D = false;

    // 是否开启解码二维码
    public static final boolean KEY_DECODE_QR = false;

    // 是否开启解码Data matrix码
    public static final boolean KEY_DECODE_DATA_MATRIX = false;


}
