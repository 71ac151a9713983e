/*
 * Feedback screen. On start it loads the list of feedback options into a WrapListView through
 * AdviceFeedAdapter. The upload button collects the ticked items' ids and remarks and submits them
 * with PersonalNet.api_submitYJ. Both OkHttp callbacks run off the UI thread. They write mlist or
 * responsemsg first and only then post a code to handler, which handMsg turns into UI work. The
 * codes are -1 for a network failure, 0 for a successful submit, 1 to toast responsemsg and 2 to
 * show the loaded list.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.WrapListView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.RepeatBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.adapter.AdviceFeedAdapter;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdviceFeedBackActivity extends BaseActivity implements View.OnClickListener,
        AdapterCommonListener<RepeatBean> {

    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private RecyclerView rlv_whistle;
    private WrapListView whistle_blowing_list;
    private AdviceFeedAdapter madapter;
    /**
     * Filled by the list-load callback; stays null until a load succeeds. With a null list
     * getOclicked selects nothing and submitting shows the "please select" toast.
     */
    private List<RepeatBean> mlist;

    /**
     * Both fields are cleared and rebuilt by getOclicked on each submit.
     */
    String questionId = "";
    String content = "";
    User user = null;
    /**
     * Toasted by message 1. The server's message replaces it on a non-zero code; the default stays
     * when the parsed list is null.
     */
    String responsemsg = "请求数据为空";

    @Override
    public void handMsg(Message msg) {
        // Handles the codes posted by the network callbacks below, so every UI change happens here
        // rather than on the OkHttp thread.
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                toast("提交成功，谢谢您的反馈！");
                // A successful submit closes the screen right after the toast.
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                madapter.setDataList(mlist);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_advice_feedbacknew);
        // initView must run first because the load callback's message 2 binds data into madapter,
        // which is created there.
        initView();
        initData();
    }

    private void initData() {
        getWhistleBlowingData();
    }

    private void initView() {
        bt_back = findViewById(R.id.back_last);
        top_text = findViewById(R.id.center_text);
        right_text = findViewById(R.id.back_next_left);
        bt_right = findViewById(R.id.back_next);
        whistle_blowing_list = findViewById(R.id.lv_whistle_blowing);
        madapter = new AdviceFeedAdapter(this);
        // Registers this activity so adapter events arrive in click.
        madapter.setListener(this);
        whistle_blowing_list.setAdapter(madapter);

        top_text.setText(R.string.feedback);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.upload);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);

        bt_right.setOnClickListener(this);
    }

    /**
     * Joins the selected items into the fields: ids with "," and remarks with "||", e.g. ids 3 and
     * 7 give "3,7". It clears questionId and content first, then fills them, and always returns
     * null.
     */
    private String getOclicked() {
        questionId = "";
        content = "";
        if (mlist != null && mlist.size() > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).isselect()) {
                    if (questionId.equals(""))
                        questionId = mlist.get(i).getId();
                    else
                        questionId = questionId + "," + mlist.get(i).getId();
                    LogUtils.sysout("questionId==========" + questionId);
                    // A selected item with an empty remark adds nothing unless it comes first:
                    // remarks "", "A", "B" give "A||B".
                    if (content == null || content.equals(""))
                        content = mlist.get(i).getRemark();
                    else if (mlist.get(i).getRemark() != null && !mlist.get(i).getRemark().equals(""))
                        content = content + "||" + mlist.get(i).getRemark();
                }
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                sendhadread();
                break;
        }
    }

    /**
     * 获取意见反馈列表
     */
    public void getWhistleBlowingData() {
        // Both callbacks close this dialog, whether the request fails or gets a response.
        showProgressDialog(getString(R.string.loading), true);
        // Concatenating with "" turns a null device id into the text "null" instead of passing
        // null.
        String deviceid = "" + AppUtil.getdeviceid(this);
        OriginrNet2.api_getAdviceFeedBackData(BaseApplication.getUserId_2(),
                BaseApplication.getOpenId(), deviceid, new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        // A network failure posts -1 after one second, which shows the network
                        // error toast.
                        handler.sendEmptyMessageDelayed(-1, 1 * 1000);
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        // Reads the whole body as text; it can be read only once, so it is logged
                        // and parsed from this single string.
                        String data = response.body().string();
                        LogUtils.sysout("意见反馈列表返回结果:" + data);
                        // A return code of 0 is success: the "data" array is parsed into mlist
                        // before message 2 asks the UI to show it.
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            mlist = RepeatBean.arrayRepeatBeanFromData(data, "data");
                            if (mlist == null || mlist.equals("")) {
                                handler.sendEmptyMessageDelayed(1, 100);
                                return;
                            }
                            handler.sendEmptyMessageDelayed(2, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }

    public void sendhadread() {
        // The user is fetched from BaseApplication on the first submit and reused after that. A
        // missing user or empty id stops the submit with a login error.
        if (user == null || user.equals("")) {
            user = BaseApplication.getUser_2();
        }
        String uid = "";
        if (user != null) {
            uid = user.getId();
        }
        if (uid.equals("")) {
            toast("登录出错");
            return;
        } else {
            try {
                madapter.getDataAll();
                // Rebuilds questionId and content from the selected items; exceptions are caught
                // so the checks below still run.
                getOclicked();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String appVersion = "";
        String phonesdk = "";
        try {
            // 获取应用版本号
            appVersion = "pk" + AppUtil.getPackageInfo(this).versionName;
            // 获取手机系统版本号
            phonesdk = Build.MANUFACTURER + "_" + Float.parseFloat(android.os.Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Submits only when at least one item is selected. If every selected remark was empty, the
        // content sent is "没有描述".
        if (questionId != null && questionId.length() >= 1) {
            showProgressDialog("正在请求数据..", true);
            if (content == null || content.equals(""))
                content = "没有描述";
            String deviceid = "" + AppUtil.getdeviceid(this);
            PersonalNet.api_submitYJ(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(),
                    deviceid, questionId, content, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.sysout("联网登录出现网络异常错误！");
                            handler.sendEmptyMessageDelayed(-1, 1 * 1000);
                            closeProgressDialog();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            closeProgressDialog();
                            String data = response.body().string();
                            LogUtils.sysout("上传数据返回结果:" + data);
                            int code = JsonParserFirst.getRetCode(data);

                            if (code == 0) {
                                // Success posts 0 after one second; handMsg then toasts and
                                // finishes the activity.
                                handler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                responsemsg = JsonParserFirst.getRetMsg(data);
                                handler.sendEmptyMessageDelayed(1, 100);
                            }
                        }
                    });
        } else {
            toast("请选择相关内容");
        }
    }

    @Override
    public void click(int opt, RepeatBean item) {
        // Only option 1 is handled; it refreshes the list so a changed selection is redrawn. Other
        // values are ignored.
        switch (opt) {
            case 1:
                try {
                    madapter.notifyDataSetChanged();
                    madapter.getDataAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
