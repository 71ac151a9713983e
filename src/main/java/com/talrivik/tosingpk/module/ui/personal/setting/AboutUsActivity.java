/*
 * Sets up the about screen: its title bar, and the installed app's version name taken from the
 * package info and dropped into the about_version string format.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

/**
 * About us: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Left empty, since nothing in this screen posts a message.
     */
    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        titleBar(getText(R.string.about_title));
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.about_version, AppUtil.getPackageInfo(this).versionName));
    }
}
