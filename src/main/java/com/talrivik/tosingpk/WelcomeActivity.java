/*
 * Shows a splash image and, 300 ms after each resume, chooses where to go. On first launch it
 * opens the intro screen, with no stored user id it opens the login screen, and otherwise it sends
 * an automatic login request. The network callback reports back only through handler messages: -1
 * for a network failure, 8 for a rejected login and 9 for success. handMsg turns these into
 * navigation. onResume and onDestroy share the Timer and its task.
 */
package com.talrivik.tosingpk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.jpush.JPushManager;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity {
    private User user;
    private MyTask mTimerTask;
    private Timer mTimer = new Timer();
    private ImageView imageView;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Sent 1000 ms after a network failure; shows a toast, then goes to login.
            case -1:  //行不通、走不通、过不去

                toast(getString(R.string.get_no_data));

                Intent2Login();


                break;
            // Sent when the server's return code is nonzero; responsemsg has already been set to
            // the server's message.
            case 8:
                Intent2Login();
                break;
            case 9:
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        intiView();
    }

    private void intiView() {
        imageView = (ImageView) findViewById(R.id.activity_welcome_iv);
        imageView.setImageResource(R.mipmap.welcome_update);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // mTimer is null only after onDestroy. A cancelled TimerTask cannot be scheduled again, so
        // a fresh one is made, and the old one is cancelled so that two quick resumes give a
        // single run.
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            mTimerTask = new MyTask();
            mTimer.schedule(mTimerTask, 300);
        }
    }
    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            // Timer.cancel drops pending tasks and ends the timer thread; mTimer stays null
            // afterwards, so onResume schedules nothing.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        super.onDestroy();
    }

    private class MyTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread; a missing preference defaults to true and counts as a
            // first launch.
            boolean isFirst = getSharedPreferences("isFirst", MODE_PRIVATE).getBoolean("isFirst", true);
            if (isFirst) {
                startActivity(new Intent(getApplicationContext(), IntrodutionActivity.class));
            } else {
                login();
            }
        }
    }

    public void Intent2Login() {
        startActivity(new Intent(getApplicationContext(), LoginIndexActivity.class));
        finishActivity();
    }

    private void login() {
        user = new User();

        String uid = null;
        // Any exception while reading the stored user leaves uid null, which then takes the same
        // path as an empty id.
        try {
            uid = SharedPrefManager.getInstance().getUserFromLocal().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.sysout("请求数据uid="+uid);
        if (uid == null || "".equals(uid)) {
            JPushManager.getInstance().resumeJPush(); //注册极光推送恢复
            JPushManager.getInstance().setAlias(user.getUserId());   //生成Alias
            Intent2Login();
        } else {
            handApi_autoLogin(uid);
        }
    }
    /**
     * Default text; replaced by the server's message when the login return code is nonzero.
     */
    String responsemsg = "请求数据为空";

    /**
     *自动登录
     */
    private void handApi_autoLogin(String uid) {

        // Concatenating with "" turns a null device id into the text "null" instead of passing
        // null.
        String deviceid = "" + AppUtil.getdeviceid(this);
        LoginNet.api_autoLogin(this, uid, deviceid, new Callback() {

            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // The callbacks run off the UI thread, so results reach handMsg only through
                // handler messages.
                handler.sendEmptyMessageDelayed(-1, 1000L);
            }
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // string() reads the whole body and can be called only once per response.
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Zero means success; any other value leads to message 8.
                if (code == 0) {
                    user = User.objectFromData(data, "data");
                    LogUtils.sysout("登录返回结果:" + user);
                    if (user == null || user.equals("")) {
                        handler.sendEmptyMessageDelayed(8, 100L);
                        return;
                    }
                    // The user is stored in the application, in local preferences and in the
                    // logged-in flag before message 9 is sent, so the home screen finds it already
                    // set.
                    BaseApplication application = (BaseApplication) getApplicationContext();
                    application.setUser(user);
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    BaseApplication.setIslogined(true);
                    JPushManager.getInstance().resumeJPush(); //注册极光推送恢复
                    //设置 别名  实际是设置UserId 达到快速高效定位 推送目标用户
                    JPushManager.getInstance().setAlias(user.getUserId());
                    handler.sendEmptyMessageDelayed(9, 100L);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(8, 100L);
                }
            }
        });
    }

}
