/*
 * Lets the user pick one of three Wi-Fi options, with three checkboxes acting as a single choice.
 * onCreate reads the "wifi" intent extra to tick the starting box, then loads the saved Setting or
 * creates a new one. A tap ticks one box, stores the choice in mSetting and in
 * BaseApplication.wifiState, and posts message 0, whose handling saves mSetting through
 * SharedPrefManager and closes the screen.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.Setting;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

public class WifiWarnActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back, bt_right;
    private TextView top_text, right_text;
    private CheckBox checkBox1, checkBox2, checkBox3;
    private Setting mSetting;
    /**
     * Starting choice; onCreate replaces it with the "wifi" extra, and a missing extra gives 0.
     */
    private int type = -1;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                if(mSetting!=null){
                    SharedPrefManager.getInstance().saveSettingToLocal(mSetting);
                }

                finishActivity();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_wifi_warn);
        type=getIntent().getIntExtra("wifi",0);
        initView();
        initData();
        // getLocaldata runs last, but still inside onCreate, so mSetting is set before any tap can
        // reach onClick, which calls setWifi on it.
        getLocaldata();
    }

    public void getLocaldata() {
        try {
            mSetting = SharedPrefManager.getInstance().getSettingFromLocal();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A read failure or nothing stored leaves mSetting null, and a fresh Setting takes its
        // place so onClick never works on null.
        if (mSetting == null) {
            LogUtils.sysout("mSetting="+mSetting);
            mSetting = new Setting();
        }
    }

    private void initData() {
        // Values -1, 0 and 1 all tick the first box; a value outside -1 to 3 ticks none and leaves
        // the layout's own states.
        switch (type){
            case -1:
                checkOne(1);
                break;
            case  0:
                checkOne(1);
                break;
            case 1:
                checkOne(1);
                break;
            case 2:
                checkOne(2);
                break;
            case 3:
                checkOne(3);
                break;
        }
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        checkBox1 = (CheckBox) findViewById(R.id.cb_check1);
        checkBox2 = (CheckBox) findViewById(R.id.cb_check2);
        checkBox3 = (CheckBox) findViewById(R.id.cb_check3);

        top_text.setText(R.string.wifi_notice);
        right_text.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
    }
    public void checkOne(int type){
        // Ticks only the box for 1, 2 or 3 and clears the other two; any other value changes
        // nothing.
        switch (type){
            case 1:
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                break;
            case 2:
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                checkBox3.setChecked(false);
                break;
            case 3:
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check1:
                checkOne(1);
                // Message 0 is posted with a 100 ms delay, so the new tick shows briefly before
                // the setting is saved and the screen closes.
                handler.sendEmptyMessageDelayed(0,100);
                mSetting.setWifi(1);
                set(1);
                break;
            case R.id.cb_check2:
                checkOne(2);
                mSetting.setWifi(2);
                set(2);
                handler.sendEmptyMessageDelayed(0,100);
                break;
            case R.id.cb_check3:
                checkOne(3);
                mSetting.setWifi(3);
                set(3);
                handler.sendEmptyMessageDelayed(0,100);

                break;
            case R.id.back_last:
                finishActivity();
                break;
        }
    }
   /**
    * wifiState takes tag only when its current value is 0 to 3; for example, a current value of 5
    * stays 5.
    */
   private void set(int tag){
       switch (BaseApplication.wifiState){
           case 0:
           case 1:
           case  2:
           case 3:
               BaseApplication.wifiState=tag;
               return;
       }
   }
}
