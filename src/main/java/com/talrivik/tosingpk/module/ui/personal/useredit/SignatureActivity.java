/*
 * Puts the passed-in signature into an edit box and, on save, sends it to LoginNet.api_updateInfo
 * along with the stored user's name, sex and birthday while a progress dialog shows. The OkHttp
 * callback runs off the UI thread and reports only through the handler. Message -1 means the
 * request failed, 0 means it saved, and 1 means the server refused, with its text left in
 * responsemsg. handMsg turns each code into a toast or closes the screen.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Edits the signature handed in the "signatur" extra and saves it as the user's remark through
 * user/updateUserInfo, the call the nickname screen uses; on success the stored user takes the new
 * signature and the screen closes, so PersonalInfoEdot shows it on resume.
 */
public class SignatureActivity extends BaseActivity {

    private EditText et_signature;
    /**
     * The callback writes this before it sends message 1, so the toast in handMsg shows the
     * server's own message.
     */
    String responsemsg = null;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                // Closing on success is enough, because the new signature is already in the stored
                // user for the previous screen to read.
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
        setContentView(R.layout.activity_signature);
        titleBar(getText(R.string.signature_title));
        et_signature = (EditText) findViewById(R.id.signature_edit);
        et_signature.setText(getIntent().getStringExtra("signatur"));
        TextView saveButton = (TextView) findViewById(R.id.signature_save);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed first, so a signature of only spaces goes out as an empty string.
        final String remark = et_signature.getText().toString().trim();
        final User user = BaseApplication.getUser_2();
        // The other fields go out as they are stored, so that only the signature changes.
        String name = "", sex = "", birthd = "";
        // With no stored user, name, sex and birthday all go out as empty strings.
        if (user != null) {
            name = user.getUserName() == null ? "" : user.getUserName();
            sex = user.getSex() == null ? "" : user.getSex();
            birthd = user.getBirthDay() == null ? "" : user.getBirthDay();
        }
        showProgressDialog(getString(R.string.post_data), true);
        // The empty-string prefix always yields a String, so a null id becomes the text "null".
        String deviceid = "" + AppUtil.getdeviceid(this);
        LoginNet.api_updateInfo(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid,
                name, sex, birthd, remark, "", "", "", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        closeProgressDialog();
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        // The body is read once here, because an OkHttp response body can only be
                        // consumed once.
                        String data = response.body().string();
                        // Only ret code 0 counts as saved. The stored user changes only on that
                        // path, so a refused save leaves the local copy as it was.
                        if (JsonParserFirst.getRetCode(data) == 0) {
                            if (user != null) {
                                user.setRemark(remark);
                            }
                            handler.sendEmptyMessage(0);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }
}
