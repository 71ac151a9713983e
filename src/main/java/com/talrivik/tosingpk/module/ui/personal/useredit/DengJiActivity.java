/*
 * Shows the current user's level screen. onCreate takes the cached BaseApplication user into the
 * user field, and initData derives the level and progress from its score to fill the name,
 * remaining-points text, round progress bar and level badge. Every 360 points is one level,
 * starting at level 1. The header's right text opens ShowWebContActivity with a level-explanation
 * page whose URL carries the app language, and handMsg reruns initData on message 0.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.common.view.RoundProgressBar;
import com.talrivik.tosingpk.common.view.WrapListView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.ShowWebContActivity;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

/**
 * 等级
 */

public class DengJiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back, bt_right;
    private ImageView level_tag_image;//等级标签图像
    private TextView nick;//名字
    private TextView next_score;//还差多少积分到下一级
    private ScrollView sllv_top;
    private TextView level_tag;//等级标签
    private TextView tcontent_show;//活动说明

    private WrapListView mlist;
    private RoundProgressBar mRoundProgressBar2;

    /**
     * Assigned in onCreate before initData runs; initData reads its name and stores the computed
     * level on it.
     */
    User user = null;
    private TextView top_text, right_text;

    private void initData() {
        int jfneed = 0;
        int level = 0;
        // Without a cached user only the progress bar is set, to Lv.0, and the name, points text
        // and badge keep their layout values.
        if (BaseApplication.getUser_2() != null && !BaseApplication.getUser_2().equals("")) {
            try {
                int jfsum = BaseApplication.getUser_2().getScore();
                // jfneed is the points earned inside the current level, and level counts completed
                // blocks of 360 plus one. A score of 1000 gives jfneed 280 and level 3; a score of
                // 0 gives jfneed 0 and level 1.
                jfneed = jfsum % 360;
                level = jfsum / 360 + 1;

                try {
                    //存储等级
                    user.setUserLevel(level + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //昵称
            nick.setText(user.getUserName());
            // Points still needed are 360 minus jfneed; with a score of 1000 that is 80.
            next_score.setText(getString(R.string.leave_next_level) + (360 - jfneed) +
                    getString(R.string.score));//还差 分/多少 到下一级

            // Progress is a percentage of one level, since 360 / 3.6 = 100. For example, 280
            // points give (int) 77.77 = 77, and a score exactly on a level boundary gives 0.
            if (jfneed == 0) {
                mRoundProgressBar2.setProgress(0, "Lv." + level);
            } else {
                mRoundProgressBar2.setProgress((int) (jfneed / 3.6), "Lv." + level);
            }

            // The level name and badge image are only replaced when the user has a level image
            // value; otherwise the layout defaults stay.
            if (BaseApplication.getUser_2().getImgLevel() != null && BaseApplication.getUser_2().getImgLevel() != null) {
                //设置等级名称
                level_tag.setText(BaseApplication.getUser_2().getLevelName());
                //设置等级图片
                ImageLoader.getImageViewLoad(level_tag_image, BaseApplication.getUser_2().getImgLevel(), R.mipmap.qc_level_tag01);
            }

        } else {
            mRoundProgressBar2.setProgress(0, "Lv.0");
        }

        setWebData();
    }

    String url = "";

    public void setWebData() {
    }

    String responsemsg = null;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;
            case 1:
                toast("返回数据为空");
                break;
            case 2:
                setWebData();

                handler.sendEmptyMessageDelayed(123, 1000);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_deng_ji);
        // Must be set before initData, which calls methods on user without checking that field for
        // null.
        user = BaseApplication.getUser_2();

        initView();
        initData();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        sllv_top = (ScrollView) findViewById(R.id.sllv_all_data);
        level_tag_image = (ImageView) findViewById(R.id.im_level_tag_image);
        level_tag = (TextView) findViewById(R.id.tv_level_tag);
        nick = (TextView) findViewById(R.id.tv_user_name);
        next_score = (TextView) findViewById(R.id.tv_next_score);
        tcontent_show = (TextView) findViewById(R.id.tv_content_show);

        mlist = (WrapListView) findViewById(R.id.lv_list);

        mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);

        top_text.setText(getString(R.string.my_level));
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(getString(R.string.level_explain));

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                getcodetother(position);

            }
        });
    }

    public void getcodetother(int position) {

        Intent intent = null;

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                // The current language from LanguageUtil is appended as the font query parameter,
                // and the URL is rebuilt on every click.
                url = "http://api.example:8083/tsAPI/pro/proShare.do?font=" + LanguageUtil.getLanguage();
                // The page is opened with the URL as the url extra and the level-explanation
                // string as the title extra.
                Intent intent = new Intent(this, ShowWebContActivity.class);
                if (url != null && !url.equals("")) {
                    intent.putExtra("url", url);
                    intent.putExtra("title", getString(R.string.level_explain));
                    startActivity(intent);
                }
                break;
        }
    }
}
