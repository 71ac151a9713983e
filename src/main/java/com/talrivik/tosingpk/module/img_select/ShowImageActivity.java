/*
 * Displays one picture: onCreate inflates activity_show_image, calls titleBar with null, then has
 * ImageLoader put the picture at the url extra into show_image, with default_icon as the fallback
 * drawable.
 */
package com.talrivik.tosingpk.module.img_select;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

/**
 * Shows the image of the "url" extra full size.
 */
public class ShowImageActivity extends BaseActivity {

    /**
     * Does nothing with any message it receives.
     */
    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        titleBar(null);
        ImageLoader.getImageViewLoad((ImageView) findViewById(R.id.show_image),
                getIntent().getStringExtra("url"), R.drawable.default_icon);
    }
}
