/*
 * Shows a screen of push-notification switches and keeps each one in step with a server setting
 * and a locally cached PersonSetPK. onCreate loads the cached settings and draws the switches from
 * them. When the user flips a switch, toggleToOn or toggleToOff gives it a type code from 1 to 9
 * and a value of 0 or 1, and changNetData sends that pair to the server. The reply goes back
 * through the handler to handMsg. On success handMsg writes the one changed field into the cache;
 * on an error or a login failure it redraws the switches from the cache, so the screen falls back
 * to the stored state.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.view.SwitchView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.PersonSetPK;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置极光推送信息
 */
public class SettingMessages extends BaseActivity implements View.OnClickListener, SwitchView.OnStateChangedListener {

    private ImageView personal_back;
    private ImageView personal_right;

    private TextView personal_top_show;

    private SwitchView setting_message_fans;//新粉丝关注
    private SwitchView setting_message_pinglun;//评论
    private SwitchView setting_message_repy;//回复
    private SwitchView setting_message_flowers;//鲜花
    private SwitchView setting_message_dianzan;//点赞
    private SwitchView setting_message_collection;//收藏
    private SwitchView setting_message_forwarding;//转发
    private SwitchView setting_message_friend;//好友动态
    private SwitchView setting_message_report;//举报提示

    private SwitchView setting_message_system;//系统消息

    /**
     * 开关状态
     */
    private int xfsValue = 0;
    /**
     * These ints, with xfsValue above, hold 0 for off and 1 for on. initData fills them from the
     * cache, but each changNetData call zeroes them all and sets only the one for the switch being
     * changed, so after a toggle they describe the pending request rather than the whole saved
     * state.
     */
    private int isNewComment = 0;
    private int isReply = 0;
    private int isInFlower = 0;
    private int isThumbs = 0;
    private int isRetran = 0;
    private int isDynamic = 0;
    private int isTip = 0;
    private int isSysNewMsg = 0;

    /**
     * 数据
     */
    private PersonSetPK personset = null;

    /**
     * Does the screen work for each network result. Messages -1, 2 and 234 each end with
     * showSwitch, which puts a switch the user flipped back to the value still held in the cache.
     * Message 0 is the only path that changes the cache.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                showSwitch();
                break;
            case 0:
                // Type and value are taken from arg1 and arg2 rather than the fields, because
                // changNetData zeroes every field on each toggle. For example, if the user turns
                // reply on (3, 1) and then turns flowers off (4, 0) before the first reply
                // arrives, the first success message still carries 3 and 1, and those are restored
                // here before changPersonSet saves them.
                changType = msg.arg1;
                setChangValue(msg.arg1, msg.arg2);
                changPersonSet();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                toast(responsemsg);
                showSwitch();
                break;
            case 234:
                LoginedDialog.loginedOpen(SettingMessages.this);
                showSwitch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_message);
        // The fresh object is kept only if reading the cache throws; if the cache returns null,
        // personset becomes null, initData skips its copy and showSwitch creates an object later.
        personset = new PersonSetPK();
        try {
            personset = SharedPrefManager.getInstance().getCacheApiPersonSet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView has to run before showSwitch, which calls setOpened on the views that initView
        // looks up.
        initView();

        initData();

        showSwitch();//设置开关

    }

    /**
     * Copies the cached flags into the fields; the views are not touched here, because showSwitch
     * draws them straight from personset.
     */
    private void initData() {
        /**初始化开关数据*/
        if (personset != null) {
            xfsValue = personset.getIsNewFan();
            isNewComment = personset.getIsNewComment();
            isReply = personset.getIsReply();
            isInFlower = personset.getIsInFlower();
            isThumbs = personset.getIsThumbs();
            isRetran = personset.getIsRetran();
            isTip = personset.getIsTip();
            isDynamic = personset.getIsDynamic();
            isSysNewMsg = personset.getIsSysNewMsg();
        }


    }

    private void initView() {
        personal_back = (ImageView) findViewById(R.id.back_last);
        personal_right = (ImageView) findViewById(R.id.back_next);
        personal_top_show = (TextView) findViewById(R.id.center_text);

        setting_message_fans = (SwitchView) findViewById(R.id.setting_message_fans_switch);
        setting_message_pinglun = (SwitchView) findViewById(R.id.setting_message_pinglun_switch);
        setting_message_repy = (SwitchView) findViewById(R.id.setting_message_repy_switch);
        setting_message_flowers = (SwitchView) findViewById(R.id.setting_message_flowers_switch);
        setting_message_dianzan = (SwitchView) findViewById(R.id.setting_message_dianzan_switch);
        setting_message_collection = (SwitchView) findViewById(R.id.setting_message_collection_switch);
        setting_message_forwarding = (SwitchView) findViewById(R.id.setting_message_forwarding_switch);
        setting_message_friend = (SwitchView) findViewById(R.id.setting_message_friend_switch);
        setting_message_report = (SwitchView) findViewById(R.id.setting_message_report_switch);
        setting_message_system = (SwitchView) findViewById(R.id.setting_message_system_switch);

        /**监听开关*/
        setting_message_fans.setOnStateChangedListener(this);
        setting_message_pinglun.setOnStateChangedListener(this);
        setting_message_repy.setOnStateChangedListener(this);
        setting_message_flowers.setOnStateChangedListener(this);
        setting_message_dianzan.setOnStateChangedListener(this);
        setting_message_collection.setOnStateChangedListener(this);
        setting_message_forwarding.setOnStateChangedListener(this);
        setting_message_friend.setOnStateChangedListener(this);
        setting_message_report.setOnStateChangedListener(this);
        setting_message_system.setOnStateChangedListener(this);


        // Only the back arrow gets a click listener; the right-hand icon is hidden below and the
        // title is set from a string resource.
        personal_back.setOnClickListener(this);

        personal_top_show.setText(R.string.jpush_msg_notice);
        personal_right.setVisibility(View.GONE);


    }

    /**
     * Sets the switch on first and then sends the change, so the screen shows the new state while
     * the request is in flight; handMsg resets it only if the reply is an error. The type code
     * chosen here is the number that changNetData, setChangValue and changPersonSet each use to
     * pick a field; for example the reply switch sends (3, 1).
     */
    @Override
    public void toggleToOn(View view) {
        switch (view.getId()) {
            case R.id.setting_message_fans_switch:
                setting_message_fans.setOpened(true);
                changNetData(1, 1);
                break;
            case R.id.setting_message_pinglun_switch:
                setting_message_pinglun.setOpened(true);
                changNetData(2, 1);
                break;
            case R.id.setting_message_repy_switch:
                setting_message_repy.setOpened(true);
                changNetData(3, 1);
                break;
            case R.id.setting_message_flowers_switch:
                setting_message_flowers.setOpened(true);
                changNetData(4, 1);
                break;
            case R.id.setting_message_dianzan_switch:
                setting_message_dianzan.setOpened(true);
                changNetData(5, 1);
                break;
            case R.id.setting_message_collection_switch:
                setting_message_collection.setOpened(true);
                changNetData(5, 1);
                break;
            case R.id.setting_message_forwarding_switch:
                setting_message_forwarding.setOpened(true);
                changNetData(6, 1);
                break;
            case R.id.setting_message_friend_switch:
                setting_message_friend.setOpened(true);
                changNetData(7, 1);
                break;
            case R.id.setting_message_report_switch:
                setting_message_report.setOpened(true);
                changNetData(9, 1);
                break;
            case R.id.setting_message_system_switch:
                setting_message_system.setOpened(true);
                changNetData(8, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors toggleToOn with value 0, using the same type code for each switch, so turning reply
     * off sends (3, 0).
     */
    @Override
    public void toggleToOff(View view) {
        switch (view.getId()) {
            case R.id.setting_message_fans_switch:
                setting_message_fans.setOpened(false);
                changNetData(1, 0);
                break;
            case R.id.setting_message_pinglun_switch:
                setting_message_pinglun.setOpened(false);
                changNetData(2, 0);
                break;
            case R.id.setting_message_repy_switch:
                setting_message_repy.setOpened(false);
                changNetData(3, 0);
                break;
            case R.id.setting_message_flowers_switch:
                setting_message_flowers.setOpened(false);
                changNetData(4, 0);
                break;
            case R.id.setting_message_dianzan_switch:
                setting_message_dianzan.setOpened(false);
                changNetData(5, 0);
                break;
            case R.id.setting_message_collection_switch:
                setting_message_collection.setOpened(false);
                changNetData(5, 0);
                break;
            case R.id.setting_message_forwarding_switch:
                setting_message_forwarding.setOpened(false);
                changNetData(6, 0);
                break;
            case R.id.setting_message_friend_switch:
                setting_message_friend.setOpened(false);
                changNetData(7, 0);
                break;
            case R.id.setting_message_report_switch:
                setting_message_report.setOpened(false);
                changNetData(9, 0);
                break;
            case R.id.setting_message_system_switch:
                setting_message_system.setOpened(false);
                changNetData(8, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 同时更新保存修改的本地数据
     */
    public void changPersonSet() {
        // handMsg calls this after a success reply, once setChangValue has put the confirmed value
        // into the field for changType; with a null personset nothing is saved.
        if (personset != null && !personset.equals("")) {
            // Only the field named by the request that succeeded is written. For example, turning reply off
            // gives changType 3, so personset.setIsReply(0) runs and every other field in the
            // cache keeps its value.
            switch (changType) {
                case 1:
                    personset.setIsNewFan(xfsValue);
                    break;
                case 2:
                    personset.setIsNewComment(isNewComment);
                    break;
                case 3:
                    personset.setIsReply(isReply);
                    break;
                case 4:
                    personset.setIsInFlower(isInFlower);
                    break;
                case 5:
                    personset.setIsThumbs(isThumbs);
                    break;
                case 6:
                    personset.setIsRetran(isRetran);
                    break;
                case 7:
                    personset.setIsDynamic(isDynamic);
                    break;
                case 8:
                    personset.setIsSysNewMsg(isSysNewMsg);
                    break;
                case 9:
                    personset.setIsTip(isTip);
                    break;
                default:
                    break;


            }
            // Writing the whole object back through SharedPrefManager means the next onCreate, and
            // later showSwitch calls, read the new value.
            if (personset != null && !personset.equals("")) {
                SharedPrefManager.getInstance().cacheApiPersonSet(personset);
            }
        }
    }

    /**
     * Type of the change being handled, -1 until the first toggle. changNetData sets it when
     * sending, and handMsg sets it again from the reply's arg1 before changPersonSet reads it.
     */
    int changType = -1;

    /**
     * Puts a confirmed value back into the field for its type, using the same 1 to 9 numbering as
     * changNetData; any other type changes nothing.
     */
    private void setChangValue(int type, int value) {
        switch (type) {
            case 1: xfsValue = value; break;
            case 2: isNewComment = value; break;
            case 3: isReply = value; break;
            case 4: isInFlower = value; break;
            case 5: isThumbs = value; break;
            case 6: isRetran = value; break;
            case 7: isDynamic = value; break;
            case 8: isSysNewMsg = value; break;
            case 9: isTip = value; break;
            default: break;
        }
    }

    /**
     * 发送请求
     *
     * @param type  监听开关的类型
     * @param value 0关 1开
     */
    public void changNetData(final int type, final int value) {
        changType = type;
        // All fields are cleared before one is set, so only the field for this type holds the new
        // value. changPersonSet copies just that one field into the cache, so the zeroes in the
        // others never reach it.
        xfsValue = 0;
        isNewComment = 0;
        isReply = 0;
        isInFlower = 0;
        isThumbs = 0;
        isRetran = 0;
        isTip = 0;
        isSysNewMsg = 0;
        isDynamic = 0;

        switch (type) {
            case 1:
                xfsValue = value;
                break;
            case 2:
                isNewComment = value;
                break;
            case 3:
                isReply = value;
                break;
            case 4:
                isInFlower = value;
                break;
            case 5:
                isThumbs = value;
                break;
            case 6:
                isRetran = value;
                break;
            case 7:
                isDynamic = value;
                break;
            case 9:
                isTip = value;
                break;
            case 8:
                isSysNewMsg = value;
                break;


        }

        // sendPersonSetData takes type and value as arguments rather than reading the fields set
        // just above.
        sendPersonSetData(type, value);


    }

    /**
     * 显示开关状态
     */
    public void showSwitch() {
        // A missing cache is replaced by a new object, so the getters below always have something
        // to read.
        if (personset == null) {
            personset = new PersonSetPK();
        }
        // Any nonzero value counts as on; only 0 turns a switch off.
        if (personset.getIsNewFan() == 0) {
            setting_message_fans.setOpened(false);
        } else {
            setting_message_fans.setOpened(true);
        }

        if (personset.getIsNewComment() == 0) {
            setting_message_pinglun.setOpened(false);
        } else {
            setting_message_pinglun.setOpened(true);
        }
        if (personset.getIsReply() == 0) {
            setting_message_repy.setOpened(false);
        } else {
            setting_message_repy.setOpened(true);
        }
        if (personset.getIsInFlower() == 0) {
            setting_message_flowers.setOpened(false);
        } else {
            setting_message_flowers.setOpened(true);
        }

        if (personset.getIsThumbs() == 0) {
            setting_message_dianzan.setOpened(false);
        } else {
            setting_message_dianzan.setOpened(true);
        }
        if (personset.getIsRetran() == 0) {
            setting_message_forwarding.setOpened(false);
        } else {
            setting_message_forwarding.setOpened(true);
        }
        if (personset.getIsTip() == 0) {
            setting_message_report.setOpened(false);
        } else {
            setting_message_report.setOpened(true);
        }
        if (personset.getIsDynamic() == 0) {
            setting_message_friend.setOpened(false);
        } else {
            setting_message_friend.setOpened(true);
        }
        if (personset.getIsSysNewMsg() == 0) {
            setting_message_system.setOpened(false);
        } else {
            setting_message_system.setOpened(true);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so R.id.back_last is the one id
        // handled.
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }

    private void sendPersonSetData(int type, int value) {

        // The request goes out only when a user id can be read. If getUser_2 throws or gives a
        // null or empty id, nothing is sent, no message reaches handMsg, and the flipped switch
        // keeps its new look.
        String uid = null;
        try {
            uid = BaseApplication.getUser_2().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uid != null && !uid.equals("")) {


            // Appending "" turns the device id into a string, so a null result is sent as the text
            // "null".
            String deviceid = AppUtil.getdeviceid(SettingMessages.this) + "";
            // Copies handed back in arg1 and arg2 of the success message, so that handMsg knows
            // which type and value this reply confirms even if other toggles came after it.
            final int reqType = type;
            final int reqValue = value;
            PersonalNet.api_sendpersonSetPK(SettingMessages.this, BaseApplication.getUserId_2()
                    , BaseApplication.getOpenId(), deviceid,type, value + "",
                    new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.sysout("联网登录出现网络异常错误！");
                            closeProgressDialog();
                            // Message -1 shows a toast and redraws the switches from the cache,
                            // which was not updated.
                            handler.sendEmptyMessageDelayed(-1, 10);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The progress dialog is closed before the body is read, so it also
                            // closes if reading the body throws.
                            closeProgressDialog();
                            String data = response.body().string();
                            LogUtils.sysout("个人设置信息获取返回结果:" + data);

                            // Code 0 saves the change locally. Codes 2 and 3 open the login dialog
                            // and redraw the switches from the cache. Any other code stores the
                            // server message and sends message 2, which shows that message and
                            // redraws the switches from the cache.
                            int code = JsonParserFirst.getRetCode(data);
                            if (code == 0) {
                                handler.sendMessageDelayed(handler.obtainMessage(0, reqType, reqValue), 100);
                            } else if (code == 2 || code == 3) {
                                handler.sendEmptyMessageDelayed(234, 100);
                            } else {
                                // Set before message 2 is posted, so the toast in handMsg shows
                                // the server text for this reply.
                                responsemsg = JsonParserFirst.getRetMsg(data);
                                handler.sendEmptyMessageDelayed(2, 100);
                            }
                        }
                    });
        }
    }

    /**
     * Last server message stored for a reply code other than 0, 2 or 3; handMsg reads it for its
     * toast.
     */
    String responsemsg = null;
}
