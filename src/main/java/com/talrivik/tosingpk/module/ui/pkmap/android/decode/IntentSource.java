/*
 * Lists where scanned text came from, with NONE as the no-source value.
 */
package com.talrivik.tosingpk.module.ui.pkmap.android.decode;

/**
 * 二维码等扫描文本分析来源
 */
public enum IntentSource {
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
