/*
 * Shows the details of one PK activity, chosen by the "pkid" string extra, on a screen of fixed
 * text, prize rows and a back button. onCreate binds the views, wires the back button, renders
 * once with no data, then starts a detail request. The response callback stores the parsed result
 * in mPKDetailInfo and sends a code to the handler instead of touching views. handMsg turns that
 * code into a re-render, an error toast or a login dialog. mPKDetailInfo is the state shared
 * between the callback that writes it and initdata, which reads it.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.PKDetailInfo;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * PK歌王 -活动详情显示
 */
public class InfoDetailingActivity extends BaseActivity implements View.OnClickListener {
    // 控件
    private TextView pkinfo_times, requirements, selection, cooperation;
    private TextView pkdetail_prize1, pkdetail_prize2, pkdetail_prize3;// 获奖详情
    private TextView pkdetail_remark1, pkdetail_remark2, pkdetail_remark3; // 获奖备注
    private ImageView pkdetail_grade1, pkdetail_grade2, pkdetail_grade3;// 获奖类型
    private TextView and_show; // &
    private ImageView bt_back, bt_right;// 左右按钮
    private TextView top_text;
    private PKDetailInfo mPKDetailInfo;
    String pkid;


    /**
     * Message codes come only from getDataes: 0 means the detail was parsed and is re-rendered, -1
     * covers network failure, parse failure and any unknown return code, and 234 means the server
     * returned code 2 or 3. Any other value is ignored.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initdata();
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkinfo_detail_doing);

        getIntent();
        pkid = getIntent().getStringExtra("pkid");

        // The order matters: initEvents and initdata read the view fields that initView assigns,
        // and the request goes last so that a reply can never find unbound views.
        initView();
        initEvents();
        initdata();
        getDataes();
    }


    /**
     * Binds all views of the layout and sets up the shared title bar: fixed title text, with the
     * right-hand button hidden.
     */
    public void initView() {
        pkinfo_times = (TextView) findViewById(R.id.tv_pkinfo_times);
        requirements = (TextView) findViewById(R.id.tv_pkinfo_requirements);
        selection = (TextView) findViewById(R.id.tv_pkinfo_selection);
        cooperation = (TextView) findViewById(R.id.tv_pkinfo_cooperation);
        and_show = (TextView) findViewById(R.id.tv_and_show);
        pkdetail_remark1 = (TextView) findViewById(R.id.im_pkdetail_remark1);
        pkdetail_remark2 = (TextView) findViewById(R.id.im_pkdetail_remark2);
        pkdetail_remark3 = (TextView) findViewById(R.id.im_pkdetail_remark3);
        // 获奖名
        pkdetail_prize1 = (TextView) findViewById(R.id.im_pkdetail_prize1);
        pkdetail_prize2 = (TextView) findViewById(R.id.im_pkdetail_prize2);
        pkdetail_prize3 = (TextView) findViewById(R.id.im_pkdetail_prize3);
        // 获奖等级图片
        pkdetail_grade1 = (ImageView) findViewById(R.id.im_pkdetail_grade1);
        pkdetail_grade2 = (ImageView) findViewById(R.id.im_pkdetail_grade2);
        pkdetail_grade3 = (ImageView) findViewById(R.id.im_pkdetail_grade3);

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        top_text.setText("PK歌王活动细节");
        // Hidden because onClick handles only the back button, so a visible right button would do
        // nothing.
        bt_right.setVisibility(View.GONE);

    }

    /**
     * Only the back button gets this listener, which matches the single case in onClick.
     */
    public void initEvents() {
        bt_back.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    public void initdata() {
        // The field stays null until a response is parsed, so this block is skipped when
        // onCreate calls it before any data has arrived; the equals("") test never matches.
        if (mPKDetailInfo != null && !mPKDetailInfo.equals("")) {
            // Any missing prize entry or null list throws here; rows before the missing entry
            // stay filled, and the time, demand and rule fields below still get filled.
            try {
                pkdetail_remark1.setText(mPKDetailInfo.getActivityPrize().get(0).getRemark());
                pkdetail_prize1.setText(mPKDetailInfo.getActivityPrize().get(0).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade1, mPKDetailInfo.getActivityPrize().get(0).getImgPrize(), R.drawable.default_icon);
                pkdetail_remark2.setText(mPKDetailInfo.getActivityPrize().get(1).getRemark());
                pkdetail_prize2.setText(mPKDetailInfo.getActivityPrize().get(1).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade2, mPKDetailInfo.getActivityPrize().get(1).getImgPrize(), R.drawable.default_icon);
                pkdetail_remark3.setText(mPKDetailInfo.getActivityPrize().get(2).getRemark());
                pkdetail_prize3.setText(mPKDetailInfo.getActivityPrize().get(2).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade3, mPKDetailInfo.getActivityPrize().get(2).getImgPrize(), R.drawable.default_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This runs only once detail data has been parsed.
            pkinfo_times.setText(mPKDetailInfo.getStartTime() + "--" + mPKDetailInfo.getEndTime());
            requirements.setText(mPKDetailInfo.getDemand());
            selection.setText(mPKDetailInfo.getRule());
        }
        // This sits outside the null check, so the separator shows even before any data arrives or
        // when the request fails.
        and_show.setText("&");

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;

            default:
                break;

        }

    }

    /**
     * A back press first closes the left drawer if it is open, and leaves the screen only on a
     * second press.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 活动详情网络请求
     */
    private void getDataes() {
        // With no id there is no request, so the screen keeps only its static title and separator.
        if (pkid == null || pkid.equals("")) {
            return;
        }

        // The empty-string concatenation turns a null device id into the text "null" instead of
        // passing null; a device id such as 12345 becomes "12345".
        String deviceid = "" + AppUtil.getdeviceid(this);

        HomeSingNet.api_Home_PKinfo_Detail(BaseApplication.getUserId_2(), BaseApplication.getOpenId(),
                deviceid, pkid, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("查看活动详情数据请求失败");
                        // The stored detail is left as it was, so any earlier render stays on
                        // screen beneath the toast.
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so the single string read here serves
                        // the log line, the code check and the parse.
                        String data = response.body().string();
                        LogUtils.sysout("查看活动详情返回数据 :" + data.toString());
                        // A code of 0 is success, 2 or 3 asks the user to log in, and any other
                        // value counts as an error.
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            try {
                                // The field is replaced only when parsing succeeds; on a parse
                                // exception the error message is sent, so the screen keeps its
                                // earlier contents and the error toast appears.
                                mPKDetailInfo = PKDetailInfo.objectFromData(data, "data");
                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(-1);
                            }
                        } else if (code == 2 || code == 3) {
                            // The login dialog is opened after a 100 ms delay through message 234,
                            // not straight from this callback.
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                });
    }
}
