package com.talrivik.tosingpk.module.ui;

/**
 * The agreement and store pages: like ShowWebContActivity, the "url" extra under the "title" extra.
 */
public class StoreWebActivity extends ShowWebContActivity {
}
