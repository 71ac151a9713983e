/*
 * First step of registration. next() trims and checks the phone number and password, then asks
 * LoginNet for an SMS code. The network callback closes the progress dialog and posts a code to
 * handler: -1 for a failed request, 0 when the server reports success, 1 with the server's message
 * otherwise. handMsg then shows a toast, or opens YzmCheckActivity with the country code, the
 * phone number and the password.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Registration, first step: the phone number and a password. Once the SMS code is sent it opens
 * YzmCheckActivity with the country code, phone and password, where the code is entered.
 */
public class RegisterPhoneActivity extends BaseActivity {

    /**
     * The country code is fixed; it goes to YzmCheckActivity with every registration.
     */
    private static final String COUNTRY = "86";
    private EditText et_phone, et_pwd;
    private String phone, pwd;
    /**
     * Written in the callback just before message 1 is sent, then shown by handMsg.
     */
    String responsemsg = null;

    @Override
    public void handMsg(Message msg) {
        // Codes come from the SMS callback in next(): -1 request failed, 0 code sent, 1 server
        // refused.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                // phone and pwd hold the values next() checked, trimmed, when the request was
                // sent.
                Intent intent = new Intent(this, YzmCheckActivity.class);
                intent.putExtra("country", COUNTRY);
                intent.putExtra("phone", phone);
                intent.putExtra("pwd", pwd);
                startActivity(intent);
                break;
            case 1:
                toast(responsemsg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        titleBar(getText(R.string.login_zhuche));
        et_phone = (EditText) findViewById(R.id.register_phone);
        et_pwd = (EditText) findViewById(R.id.register_pwd);
        findViewById(R.id.register_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        // Both inputs are trimmed, so a number or password made only of spaces counts as empty or
        // too short.
        phone = et_phone.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        // Checks run in order and the first failure shows its toast: empty phone, invalid phone,
        // then password length.
        if (phone.isEmpty()) {
            toast(getString(R.string.edit_input_phone));
        } else if (!RegValUtil.isPhoneNumberValid(phone)) {
            toast(getString(R.string.phone_error));
        } else if (pwd.length() < 6 || pwd.length() > 12) {
            toast(getString(R.string.login_password_notice));
        } else {
            showProgressDialog(getString(R.string.init_data_wait), true);
            // "3" is the SMS type the other register and code-login screens send.
            LoginNet.api_getSmsCode(this, "3", phone, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The dialog is closed in both outcomes before the result goes to handler.
                    closeProgressDialog();
                    handler.sendEmptyMessage(-1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    // The response body is read once as text and then parsed for its code and
                    // message.
                    String data = response.body().string();
                    // Return code 0 means the code was sent; any other code shows the server's
                    // message.
                    if (JsonParserFirst.getRetCode(data) == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }
}
