/*
 * Collects a real name and ID number for real-name verification. Two TextWatchers recolor the
 * submit button as the fields fill, but the actual checks happen on click in checkInput.
 * checkInput validates the ID with RegValUtil.IDCardValidate, and realName then sends both values
 * through LoginNet.api_realName. The OkHttp callback only posts handler messages; handMsg then
 * shows a toast and opens IdentificationFinishActivity with succeed set to "1" or "0", leaving
 * this screen underneath.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 实名认证
 */

public class IdentificationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back, bt_right;
    private TextView top_text, right_text;
    private CustomEditText input_identification, input_name;//身份证号、姓名
    private Button identification_exit;//认证按钮

    /**
     * Trimmed copies of the two inputs, taken on each checkInput call.
     */
    private String identification, name;//身份证、姓名
    /**
     * Set by the TextWatchers: bl_name once the name has any character, bl_identification once the
     * ID field holds at least 18. Both must be true for the button to take its full color.
     */
    private boolean bl_name = false, bl_identification = false;

    User user;

    /**
     * Message -1 follows a network failure, 0 a zero retcode, and 1 any other retcode, with the
     * server's text in msg.obj.
     */
    @Override
    public void handMsg(Message msg) {//调用此方法传递的消息。;
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                toast("提交成功");
                // The finish screen is opened without finishing this one, so going back from it
                // returns here with the inputs still filled.
                Intent intent = new Intent(this, IdentificationFinishActivity.class);
                intent.putExtra("succeed", "1");//认证成功
                startActivity(intent);
                break;
            // The server refused the name and ID number: IdentificationFinishActivity receives succeed=0.
            case 1:
                toast(msg.obj != null ? msg.obj.toString() : "返回数据为空");
                Intent intent1 = new Intent(this, IdentificationFinishActivity.class);
                intent1.putExtra("succeed", "0");//认证失败
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_identification);//加载;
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
        input_name = (CustomEditText) findViewById(R.id.et_input_name);
        input_identification = (CustomEditText) findViewById(R.id.et_input_identification);
        identification_exit = (Button) findViewById(R.id.bt_identification_exit);

        // Text input, so an ID number with a trailing X can be typed.
        input_identification.setInputType(InputType.TYPE_CLASS_TEXT);

        top_text.setText("实名认证");//文本设置;
        // The right text is hidden, so in practice only the button under the form starts a submit;
        // the back_next_left case in onClick handles it if it is shown.
        right_text.setVisibility(View.GONE);
        right_text.setText("完成");//文本设置;

        bt_back.setOnClickListener(this);//监听点击事件
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        identification_exit.setOnClickListener(this);

        //输入框监听
        input_identification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts characters as typed, before any trimming, so 18 characters
                // including spaces mark the field as complete. Shorter text sets the light
                // background at once.
                int inputLength = s.length();  //获取输入的字符的个数
                if (inputLength >= 18) {
                    bl_identification = true;
                } else {
                    bl_identification = false;
                    //button灰色
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }

                // Only the field being edited is rechecked, so the full color appears as soon as
                // the second of the two fields becomes complete.
                if (bl_name && bl_identification) {
                    //button颜色
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

        input_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputLength = s.length();  //获取输入的字符的个数
                // Any single character, a space included, marks the name as entered.
                if (inputLength >= 1) {
                    bl_name = true;
                } else {
                    bl_name = false;
                    //button灰色
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }

                if (bl_name && bl_identification) {
                    //button颜色
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.bt_identification_exit:
                // checkInput declares ParseException. Any exception is only printed, so the user
                // gets no toast in that case.
                try {
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.back_next_left:
                try {
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 检查输入是否合法
     */
    private void checkInput() throws ParseException {
        // Both values are trimmed, so a name of only spaces counts as empty here even though its
        // watcher marked it as entered.
        name = input_name.getText().toString().trim();
        identification = input_identification.getText().toString().trim();

        if (name == null || name.equals("")) {
            toast("请输入您的名称");
        } else {
            if (name != null && !name.equals("")) {
                // Validity is decided only by IDCardValidate; the 18-character length that colors
                // the button is not checked here.
                if (RegValUtil.IDCardValidate(identification)) {
                    toast("身份证验证成功");
                    // The success toast refers to the local ID check; the server result arrives
                    // later through handMsg.
                    realName(name, identification);
                } else {
                    toast("请输入正确的身份证号码");
                }

            } else {
                toast("请输入您的名称");
            }
        }
    }

    /**
     * 实名认证
     */
    public void realName(final String name, String identification) {

        user = new User();
        user = BaseApplication.getUser_2();
        // The progress dialog opens before the user check, so the null branch must close it before
        // returning.
        showProgressDialog("正在提交数据..", true);
        String deviceid = "" + AppUtil.getdeviceid(this);//获得手机deviceid

        String uid = null;
        if (user != null) {
            // Sends user.getId(), while the nickname screen uses getUserId_2. When no user exists,
            // the request is not sent.
            uid = user.getId();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }

        final User finalUser = user;
        // The callback closes the dialog on both failure and response before posting its message.
        LoginNet.api_realName(this, uid, name, identification, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Each message is posted with a one-second delay after the dialog closes.
                handler.sendEmptyMessageDelayed(-1, 1000L);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("登录返回结果:" + data);

                int code = JsonParserFirst.getRetCode(data);
                // A zero code posts message 0 only while finalUser is non-null, which realName
                // already ensured before sending.
                if (code == 0) {
                    if (finalUser != null && !finalUser.equals("")) {

                        handler.sendEmptyMessageDelayed(0, 1000L);
                    }

                } else {
                    // Reads the server's message from the body text and passes it with message 1.
                    String retMsg = JsonParserFirst.getRetMsg(data);
                    // obtainMessage carries retMsg in obj; if it is null, handMsg shows its
                    // fallback text instead.
                    handler.sendMessageDelayed(handler.obtainMessage(1, retMsg), 1000L);
                }
            }
        });


    }
}
