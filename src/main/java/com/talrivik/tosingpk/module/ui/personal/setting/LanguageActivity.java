/*
 * Lets the user pick Simplified Chinese, Traditional Chinese or English and apply the choice.
 * initData preselects a row from the "language" intent extra. Taps on the three rows route through
 * setLanguage, which checks exactly one box and records the matching locale code. The confirm
 * button caches that code, posts a "language" event on the default EventBus, and opens
 * HomeActivity with a "fragmentitem" extra.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;

import org.greenrobot.eventbus.EventBus;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivLast;
    private TextView tvTitle;
    private RelativeLayout cn_rl;
    private RelativeLayout tw_rl;
    private RelativeLayout en_rl;
    private CheckBox cn_Cb;
    private CheckBox tw_Cb;
    private CheckBox en_Cb;

    private Button sureBt;
    private String language;

    @Override
    public void handMsg(Message msg) {
        // Code 0 reruns initData, which resets the title and the selection from the launching
        // intent.
        switch (msg.what) {
            case -1://联网登录出现网络异常错误
                toast("联网登录出现网络异常错误");

                break;
            case 0:
                initData();
                break;

        }

    }

    /**
     * --------------------------------初始化操作区--------------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ivLast = (ImageView) findViewById(R.id.back_last);
        tvTitle = (TextView) findViewById(R.id.center_text);
        cn_rl = (RelativeLayout) findViewById(R.id.cn_rl);
        tw_rl = (RelativeLayout) findViewById(R.id.tw_rl);
        en_rl = (RelativeLayout) findViewById(R.id.en_rl);
        cn_Cb = (CheckBox) findViewById(R.id.cb_check1);
        tw_Cb = (CheckBox) findViewById(R.id.cb_check2);
        en_Cb = (CheckBox) findViewById(R.id.cb_check3);

        sureBt = (Button) findViewById(R.id.sure_bt);

    }

    private void initData() {
        tvTitle.setText(R.string.language_setting);
        // The extra uses short tags ("en", "tw"), while the stored codes are "en_US", "zh_TW" and
        // "zh_CN". A missing or unknown extra selects Simplified Chinese.
        String languageExtra = getIntent().getStringExtra("language");
        if ("en".equals(languageExtra)) {
            setLanguage(2);
        } else if ("tw".equals(languageExtra)) {
            setLanguage(1);
        } else {
            setLanguage(0);
        }

    }

    private void initEvent() {
        ivLast.setOnClickListener(this);
        // Listeners sit on the row layouts, not on the checkboxes, so a row tap is what updates
        // the selection.
        cn_rl.setOnClickListener(this);
        tw_rl.setOnClickListener(this);
        en_rl.setOnClickListener(this);
        sureBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cn_rl:
                setLanguage(0);
                break;
            case R.id.tw_rl:
                setLanguage(1);
                break;
            case R.id.en_rl:
                setLanguage(2);
                break;
            // If no row was tapped, language holds the code preselected in initData.
            // HomeActivity is started either way.
            case R.id.sure_bt:
                try {
                    postChangeLanguage(language);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, HomeActivity.class);
                // HomeActivity receives "language" as the fragment to open.
                intent.putExtra("fragmentitem", "language");
                startActivity(intent);
                break;
            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    /**
     * 切换对应语言
     *
     * @param tag 0:中文，1：台湾，2：英语
     */
    private void setLanguage(int tag) {
        // A tag outside 0–2 matches no case and leaves the boxes and the language field unchanged.
        switch (tag) {
            case 0:
                cn_Cb.setChecked(true);
                tw_Cb.setChecked(false);
                en_Cb.setChecked(false);
                language = "zh_CN";
                break;
            case 1:
                cn_Cb.setChecked(false);
                tw_Cb.setChecked(true);
                en_Cb.setChecked(false);
                language = "zh_TW";
                break;
            case 2:
                cn_Cb.setChecked(false);
                tw_Cb.setChecked(false);
                en_Cb.setChecked(true);
                language = "en_US";
                break;
        }

    }

    /**
     * 切换语言
     *
     * @param language
     */
    private void postChangeLanguage(String language) {
        // 通过EventBus发送
        SharedPrefManager.getInstance().cacheApiLanguage(language);
        EventBus.getDefault().post("language");

    }
//-------------end--------------
}
