/*
 * Shows the outcome screen of real-name verification, picking the title, the main button's text
 * and whether the manual-verification link shows from the "succeed" string extra read in onCreate.
 * Clicks either reopen IdentificationActivity, open IdentificationManualActivity or close the
 * screen. realName sends a name and ID number through LoginNet under the logged-in user's id. Its
 * callback closes the progress dialog and posts a delayed code to handler, and handMsg turns codes
 * -1, 0 and 1 into toasts.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
 *实名制提交数据
 */
public class IdentificationFinishActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back, bt_right;
    private TextView top_text, right_text;
    private Button identification_exit;
    private TextView identification_other;
    private String name, identification;
    User user;
    /**
     * Default "0" is replaced in onCreate by the intent extra before initView reads it, so the
     * extra has to be present: a missing extra gives null, and initView calls equals on it.
     */
    String succeed = "0";

    /**
     * Codes: -1 network failure, 0 submitted, 1 empty reply; any other code shows nothing.
     */
    @Override
    public void handMsg(Message msg) {
            switch (msg.what){
                case -1:
                    toast("联网登录出现网络异常错误");
                    break;
                case 0:
                    toast("提交成功");
                    break;
                case 1:
                    toast("返回数据为空");
                    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_identification_finish);
        succeed = getIntent().getStringExtra("succeed");
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        identification_exit = (Button) findViewById(R.id.bt_identification_exit);
        identification_other = (TextView) findViewById(R.id.bt_identification_other);
        // Only "0" (failed) and "1" (succeeded) are matched; any other value keeps the layout's
        // own title, button text and link visibility.
        if (succeed.equals("0")) {
            top_text.setText("实名失败");
            identification_exit.setText("重新实名认证");
            identification_other.setVisibility(View.VISIBLE);
        } else if (succeed.equals("1")) {
            top_text.setText("实名成功");
            identification_exit.setText("去借K歌宝");
            identification_other.setVisibility(View.GONE);
        }
        right_text.setVisibility(View.GONE);
        right_text.setText("完成");

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        identification_exit.setOnClickListener(this);
        identification_other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The exit button opens IdentificationActivity in both states, because this case does not
        // look at succeed; clicks on right_text and bt_right reach default and do nothing.
        switch (v.getId()) {
            case R.id.bt_identification_exit:
                toast("重新实名认证");
                //重新实名认证
                Intent intent = new Intent(IdentificationFinishActivity.this, IdentificationActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_identification_other:
                toast("多次认证失败,清点这里");
                Intent intent1 = new Intent(IdentificationFinishActivity.this, IdentificationManualActivity.class);
                startActivity(intent1);
                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The user comes from BaseApplication.getUser_2(), which replaces the fresh User; null means
     * no login, so the dialog is closed and no request is sent.
     */
    public void realName(String name, String identification) {
        user = new User();
        user = BaseApplication.getUser_2();
        showProgressDialog("正在提交数据..", true);
        String deviceid = AppUtil.getdeviceid(this) + "";
        String uid = null;
        if (user != null) {
            uid = user.getId();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }
        final User finalUser = user;
        // The callback reports only through handler messages delayed by 1000 ms and never toasts
        // directly.
        LoginNet.api_realName(this, uid, name, identification, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the body is read, so it goes away whatever the reply
                // holds.
                closeProgressDialog();
                String result = response.body().string();
                LogUtils.sysout("登录返回结果:" + result);
                int retCode = JsonParserFirst.getRetCode(result);
                // On code 0, finalUser cannot be null here because of the earlier return, so
                // message 0 is posted and the activity finishes.
                if (retCode == 0) {
                    if (finalUser != null && !finalUser.equals("")) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                        finishActivity();
                    }
                } else {
                    String retMsg = JsonParserFirst.getRetMsg(response.body().toString());
                    // Any nonzero code posts message 1, which shows the fixed empty-reply toast.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

}
