/*
 * Lets a newly registered user set a nickname and sex and save them to the server. onCreate
 * resolves the user id, from the "uid" extra or else the signed-in user, and prefills the form
 * from the stored user. save() checks the nickname, sends the update through LoginNet and, on
 * success, updates and saves the stored user before posting 0 to handler. handMsg maps the codes
 * to a toast or to opening HomeActivity and closing this screen.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shown to a new user after registering: fills in the nickname and sex, saves them with
 * user/updateUserInfo and goes on to the home screen. The user id comes in the "uid" extra, or
 * from the signed-in user when no extra is given.
 */
public class UserInfoActivity extends BaseActivity {

    private EditText et_nick;
    private RadioGroup rg_sex;
    /**
     * Resolved once in onCreate and sent with every save.
     */
    private String uid;
    /**
     * Written in the callback just before message 1 is sent, then shown by handMsg.
     */
    String responsemsg = null;

    @Override
    public void handMsg(Message msg) {
        // Codes come from the update callback in save(): -1 request failed, 0 saved, 1 server
        // refused.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                // This screen is closed through AppManager once home opens, so back from home does
                // not lead here.
                startActivity(new Intent(this, HomeActivity.class));
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        titleBar(getText(R.string.user_info_title));
        et_nick = (EditText) findViewById(R.id.user_info_nick);
        rg_sex = (RadioGroup) findViewById(R.id.user_info_sex);
        ((TextView) findViewById(R.id.user_info_male)).setText(R.string.male);
        ((TextView) findViewById(R.id.user_info_female)).setText(R.string.female);
        ((TextView) findViewById(R.id.user_info_save)).setText(R.string.save);
        // An explicit "uid" extra wins; only without it is the signed-in user's id used.
        uid = getIntent().getStringExtra("uid");
        if (uid == null) {
            uid = BaseApplication.getUserId_2();
        }
        // With a stored user, its name fills the field, and only sex "2" checks female; any other
        // value leaves the layout's default choice.
        User user = BaseApplication.getUser_2();
        if (user != null) {
            et_nick.setText(user.getUserName());
            if ("2".equals(user.getSex())) {
                rg_sex.check(R.id.user_info_female);
            }
        }
        findViewById(R.id.user_info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The nickname is trimmed and must not be empty; an empty one shows a toast and sends nothing.
     */
    private void save() {
        final String nick = et_nick.getText().toString().trim();
        if (nick.isEmpty()) {
            toast(getString(R.string.user_info_nick_empty));
            return;
        }
        // Sex is sent as the server stores it: "1" male, "2" female.
        final String sex = rg_sex.getCheckedRadioButtonId() == R.id.user_info_female ? "2" : "1";
        showProgressDialog(getString(R.string.post_data), true);
        // Concatenating with "" turns the device id into a String for the request.
        String deviceid = "" + AppUtil.getdeviceid(this);
        // The remaining five profile arguments go as empty strings; only the id, open id, device
        // id, nickname and sex carry values.
        LoginNet.api_updateInfo(this, uid, BaseApplication.getOpenId(), deviceid, nick, sex, "", "", "", "", "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                // On success the stored user is updated with the new nickname and sex and saved
                // locally before message 0 opens home; if no user is stored, only the server copy
                // changes.
                if (JsonParserFirst.getRetCode(data) == 0) {
                    User user = BaseApplication.getUser_2();
                    if (user != null) {
                        user.setUserName(nick);
                        user.setSex(sex);
                        SharedPrefManager.getInstance().saveUserToLocal(user);
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    // Any non-zero code shows the server's message as a toast.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
