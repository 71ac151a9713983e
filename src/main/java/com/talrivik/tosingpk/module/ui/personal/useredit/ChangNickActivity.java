/*
 * Lets the user edit their nickname. onCreate reads the current name from the "nick" intent extra
 * and preselects it in the input. Each click on back or save first runs checkNick, which cleans
 * the input and records in ischang whether the name is unchanged, empty or new. Only a new name is
 * sent, through changNick and LoginNet.api_updateInfo. The OkHttp callback then either renames the
 * cached BaseApplication user and closes the screen, or posts a handler message that handMsg turns
 * into a toast, with the server's error text carried in responsemsg.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改昵称界面
 */

public class ChangNickActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back, bt_right;
    private CustomEditText et_nick;
    private TextView top_text, right_text;
    /**
     * nick is the name passed in by the caller and stays fixed; newnick is the cleaned input,
     * rewritten by every checkNick call.
     */
    private String newnick, nick;

    String TAG = "ChangNickActivity";

    /**
     * Written by checkNick and read right after it in onClick: -1 means the input matches nick, 0
     * means it is empty after cleaning, 1 means it is a new name to submit.
     */
    private int ischang = -1;

    /**
     * changNick posts message -1 on a network failure and message 1 on a non-zero server code.
     * Case 1 shows whatever responsemsg holds when the message arrives, which is the default text
     * if the server message could not be parsed.
     */
    @Override
    public void handMsg(Message msg) {

        switch (msg.what) {
            case -1://联网登录出现网络异常错误
                toast("联网登录出现网络异常错误");
                break;
            case 0://修改成功
                toast("修改成功");
                break;
            case 1://服务器返回其他错误码
                toast(responsemsg);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_nick_edit);

        Intent intent = getIntent();
        // A missing extra leaves nick null, and checkNick then treats any non-empty input as a
        // change, since a cleaned string never equals null.
        try {
            nick = intent.getStringExtra("nick");
        } catch (Exception e) {
            Log.e(TAG, "intent.getStringExtra");
        }

        initView();
        // initView must run first, because initData writes into et_nick, which initView looks up.
        initData();
    }

    private void initData() {
        et_nick.setText(nick);//设置昵称
        // Selecting the whole name lets the first keystroke replace it.
        et_nick.selectAll();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        et_nick = (CustomEditText) findViewById(R.id.et_input_nick);

        top_text.setText(R.string.modify_nickname);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(R.string.save);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back runs checkNick but closes the screen on every outcome, so leaving this way
            // never submits the edited name.
            case R.id.back_last:
                checkNick();
                if (ischang == 1) {
                    finishActivity();
                    return;
                }
                finishActivity();
                break;
            case R.id.back_next_left:
                checkNick();

                // Only case 1 sends a request, and the screen then stays open until the callback
                // sees code 0.
                switch (ischang) {
                    case -1:
                        //没有改变用户昵称
                        finishActivity();
                        return;
                    case 0:
                        toast("你的昵称不能为空。");
                        return;
                    case 1:
                        //初步验证昵称合法
                        toast("提交数据，修改昵称");
                        // Only the nickname changes here: the other fields, sex included, go out
                        // as empty strings, which the server leaves as they are.
                        changNick(newnick, "", "", "");
                        break;
                }

                break;
        }
    }

    /**
     * 去除所有回车符和换行符
     *
     * @param str
     * @return
     */
    public String replaceBlank(String str) {
        // A null input yields an empty string rather than null, so callers can call length() on
        // the result.
        String dest = "";
        if (str != null) {
            // Removes each carriage return and line feed anywhere in the text but keeps spaces and
            // tabs, so "Sin\r\nger" becomes "Singer".
            Pattern p = Pattern.compile("\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 昵称验证合法性
     */
    public void checkNick() {
        // trim drops outer whitespace and replaceBlank then drops inner line breaks. With nick
        // "Ann", an input of " An\nn " cleans to "Ann" and counts as unchanged.
        String edcontentStr = et_nick.getText().toString().trim();
        newnick = replaceBlank(edcontentStr);

        if (newnick != null) {
            if (!newnick.equals(nick)) {//改变昵称,判断新旧昵称不相等
                ischang = 1;
            } else {
                ischang = -1;//输入昵称和原来昵称一样。
            }
            //判断除去空格和换行符后，是否为空
            if (newnick.length() == 0) {//除去空格和换行符后为空，不做更改
                ischang = 0;
            }
        } else {
            //为空提示不能为空。
            ischang = 0;
        }
    }

    //返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Default shown for message 1 when getRetMsg throws. A successful parse overwrites it, and the
     * new text stays for later messages too.
     */
    String responsemsg = "不能使用非法字符";

    public void changNick(final String nick, String sex, String birthd, String remark) {

        User user = new User();
        user = BaseApplication.getUser_2();
        showProgressDialog("正在提交数据..", true);

        // Prefixing an empty string turns a null device id into the text "null" instead of passing
        // null on.
        String deviceid = "" + AppUtil.getdeviceid(this);//获得手机deviceid

        String sexstr = "";//修改的性别，为空则不改

        // Maps the sex argument to the request value: "女" gives "2", any other non-empty text
        // gives "1", and null or empty gives an empty string.
        if (sex != null && sex.equals("女")) {
            sexstr = "2";
        } else if (sex != null && !sex.equals("")) {
            sexstr = "1";
        }

        // When no cached user exists, the toast only warns and the request below is still sent. On
        // success nothing is then renamed or closed, because finalUser is null.
        if (user != null) {
            user.getUserId();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
        }

        final User finalUser = user;
        // The user id comes from BaseApplication.getUserId_2 rather than from the user object
        // looked up above.
        LoginNet.api_updateInfo(this, BaseApplication.getUserId_2(),
                BaseApplication.getOpenId(),
                deviceid,
                nick,
                "" + sexstr, birthd, remark, "", "", "", new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        // The dialog is closed here and in onResponse, and the failure toast is
                        // deferred by one second through message -1.
                        closeProgressDialog();
                        handler.sendEmptyMessageDelayed(-1, 1000L);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        // Reading the body consumes it, so data is the only copy of the response
                        // text; the retcode and the message are both parsed from it.
                        String data = response.body().string();
                        LogUtils.sysout("登录返回结果:" + data);

                        int code = JsonParserFirst.getRetCode(data);

                        // Code 0 renames the cached user in place, so other screens reading
                        // BaseApplication.getUser_2 see the new name, and then closes the screen.
                        // No success toast is posted on this path.
                        if (code == 0) {
                            //修改成功
                            if (finalUser != null && !finalUser.equals("")) {
                                finalUser.setUserName(nick);
                                finishActivity();
                            }

                        } else {
                            try {
                                // A parse failure is only logged, which leaves responsemsg at its
                                // previous value for message 1.
                                responsemsg = JsonParserFirst.getRetMsg(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessageDelayed(1, 1000L);
                        }
                    }
                });
    }
}
