/*
 * Loads a list of report reasons from the server, shows them through WhistleBlowingAdapter and
 * submits a report about the target named by the "id", "ycVipId" and "name" intent extras. Both
 * requests run through OriginrNet2 with OkHttp callbacks, which do not touch views themselves.
 * Instead they store results in mlist or responsemsg and then post a numbered message to the
 * inherited handler, and handMsg acts on that number. A right-hand drawer holds a second send
 * button for free text. The drawer can only be opened by the adapter calling click with opt 1, and
 * it is closed by rl_one or by a successful drawer send.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.WrapListView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.RepeatBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.adapter.WhistleBlowingAdapter;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 举报主页
 */

public class WhistleBlowingActivityList extends BaseActivity implements View.OnClickListener, AdapterCommonListener<RepeatBean> {
    private ImageView bt_back, bt_right;
    private TextView top_text, right_text, show_count;
    private Button send_all, send_other_content;
    private CustomEditText content;
    private WrapListView whistle_blowing_list;
    private DrawerLayout drawerLayout;
    private RelativeLayout one;
    private WhistleBlowingAdapter madapter;
    private List<RepeatBean> mlist;
    private String responsemsg = "";
    private String ycId,ycVipId,name;
    private User user;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0://发送成功
                toast(responsemsg);
                finishActivity();
                break;
            case 1://发送失败
                if (responsemsg == null || responsemsg.equals("")) {
                    responsemsg = getString(R.string.get_no_data);
                }
                toast(responsemsg);
                break;
            case 2://获取举报列表数据
                // mlist is assigned in the list callback before code 2 is posted, so it is already
                // populated when read here.
                madapter.setDataList(mlist);
                break;
            case 234://未登录
                LoginedDialog.loginedOpen(this);
                break;
            case -1:
                toast(getString(R.string.get_no_data));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whistle_blowing_list);
        Intent intent = getIntent();
        // These three extras identify the report target; sendWhistleBlowingData refuses to send
        // while any of them is null or empty.
        ycId = intent.getStringExtra("id");
        ycVipId = intent.getStringExtra("ycVipId");
        name = intent.getStringExtra("name");
        LogUtils.w("1234567","==========="+name);
        initView();
        //向服务器发送获取举报内容的请求
        getWhistleBlowingData();
    }

    private void initData() {

    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        send_all = (Button) findViewById(R.id.bt_send_all);
        content = (CustomEditText) findViewById(R.id.edit_centent);
        show_count = (TextView) findViewById(R.id.tv_show_count);
        send_other_content = (Button) findViewById(R.id.bt_send_other_content);
        whistle_blowing_list = (WrapListView) findViewById(R.id.lv_whistle_blowing);
        one = (RelativeLayout) findViewById(R.id.rl_one);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_whistle_blowing);
        // Locking the drawer closed stops swipe gestures, but programmatic openDrawer and
        // closeDrawer calls still work.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//设置侧滑栏不可滑动
        madapter = new WhistleBlowingAdapter(this);
        madapter.setListener(this);
        whistle_blowing_list.setAdapter(madapter);
        send_other_content.setOnClickListener(this);
        one.setOnClickListener(this);
        send_all.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        top_text.setText(R.string.whistle_blowing);
        right_text.setVisibility(View.GONE);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200; for example, 37 characters display as
                // "37/200". Nothing here stops input past 200.
                int leng = s.length();
                show_count.setText(leng + "/200");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_all://发送
                // The main send button accepts empty text; only the selected reasons are checked,
                // inside setdata.
                setdata(content.getText().toString().trim());
                break;
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.rl_one:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.bt_send_other_content:
                 String contentStr = content.getText().toString().trim();
                // The drawer send needs at least 3 characters after trimming, so "ab" is rejected
                // with a prompt.
                if(contentStr.length()>2){
                    setdata(contentStr);
                    // The drawer closes as soon as setdata returns, before any server reply, and
                    // also when no reason was selected.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }else{
                    toast(getString(R.string.input_report_content));
                }

                break;

        }
    }
    /**
     * Joins the values of the adapter's selection map in its iteration order, each followed by a
     * comma; for example, values "3" and "7" give "3,7,". The joined string is sent as questionId,
     * and the typed text is sent as the remark. If nothing is selected, no request is made.
     */
    private void setdata(String content){
        String select = "";
        Map<Integer, String> selectData = madapter.getSelectData();
        for (Integer key : selectData.keySet()) {
            select += selectData.get(key) + ",";
        }
        if (select.length() > 0) {
            sendWhistleBlowingData(content,select);
        } else {
            toast(getString(R.string.input_report_content));
        }
    }

    /**
     * 获取举报列表数据
     */
    public void getWhistleBlowingData() {
        // The dialog is closed in both callbacks, so every outcome removes it.
        showProgressDialog(getString(R.string.loading), true);
        // String concatenation turns a null device id into the text "null" rather than passing
        // null.
        String deviceid = "" + AppUtil.getdeviceid(this);
        OriginrNet2.api_getWhistleBlowingData(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                // Network failure posts -1 after one second, which shows the no-data toast.
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body can be read only once, so it is kept in data for both logging and
                // parsing.
                String data = response.body().string();
                LogUtils.sysout("举报列表返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // The reasons come from the "data" field of the reply; a null result posts
                    // code 1 instead of 2.
                    mlist = RepeatBean.arrayRepeatBeanFromData(data, "data");
                    if(mlist!=null && !mlist.equals("")){
                        handler.sendEmptyMessageDelayed(2, 100);
                    }else
                        handler.sendEmptyMessageDelayed(1, 100);
                } else if(code==2 || code==3){
                    handler.sendEmptyMessageDelayed(234, 100);
                }else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * 发送举报
     */
    public void sendWhistleBlowingData(String remark , String questionId) {
        // The logged-in user comes from BaseApplication; without one, the login check dialog is
        // shown and nothing is sent.
        user = new User();
        user = BaseApplication.getUser_2();
        if (user != null) {
            String userId = user.getId();
            // Validation happens before showProgressDialog, so an early return never leaves a
            // dialog open.
            if(ycId == null|| ycId.equals("") || ycVipId==null || ycVipId.equals("") || name ==null||name.equals("")){
                toast("获取数据失败");
                return;
            }
            showProgressDialog(getString(R.string.loading), true);
            String deviceid = "" + AppUtil.getdeviceid(this);
            // The request also carries user id, open id and device id from the application.
            OriginrNet2.api_sendWhistleBlowingData(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, questionId,ycId , remark, ycVipId, name, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.sysout("联网登录出现网络异常错误！");
                    handler.sendEmptyMessageDelayed(-1, 1000);
                    closeProgressDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    String data = response.body().string();
                    LogUtils.sysout("发送举报内容返回结果:" + data);
                    int code = JsonParserFirst.getRetCode(data);
                    if (code == 0) {
                        // The server's own message is kept so handMsg case 0 can show it before
                        // closing.
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else if(code==2 || code==3){
                        handler.sendEmptyMessageDelayed(234, 100);
                    }else {
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            });
        } else {
            LoginedDialog.loginedcheck(this);
        }


    }

    @Override
    public void click(int opt, RepeatBean item) {
        switch (opt) {
            case 1:
                drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
}
