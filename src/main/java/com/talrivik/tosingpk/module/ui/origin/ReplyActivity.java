/*
 * Shows one comment from an original-show post and lets the user write and send a reply to it,
 * using either the system keyboard or the BQMM sticker keyboard. The comment's avatar, name, time
 * and emoji text come from Intent extras, and typed text is mirrored into replyContent. The SDK
 * send button calls onSendMixedMessage, which posts code 10; handMsg then runs sendReplyData,
 * which calls OriginrNet.api_reply. The OkHttp callback only stores the server message and posts
 * codes for handMsg to act on. Switching keyboards relies on how far the input box sits above the
 * container bottom captured in onWindowFocusChanged, together with an OnPreDrawListener and the
 * mPendingShowPlaceHolder flag.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.BQMMUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.CommentReply;
import com.talrivik.tosingpk.module.entry.LocalMusic;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.bqmm.BqMessage;
import com.talrivik.tosingpk.module.ui.origin.bqmm.UnicodeToEmoji;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 原创秀回复页面
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener,AdapterCommonListener<LocalMusic> {

    private ImageView bt_back, bt_right;
    private TextView top_text, show_count,comment_times,user_name;
    private BQMMSendButton right_text;
    private BQMMEditView content;
    private CheckBox emoji_check;
    private int ImageOnFail = R.drawable.default_icon;
    String yc_imagerurl = null;
    String yc_name = null;
    String yc_times = null;
    String yc_content = null;
    private BQMMMessageText comment_content, showBQMM;
    private List<LocalMusic> singerList = new ArrayList<>();
    private CircleImageView user_showimager;
    /**
     * Scratch rectangle shared by onWindowFocusChanged and getInputBottom; each
     * getGlobalVisibleRect call overwrites it, so it is read only right after being filled.
     */
    private Rect tmp = new Rect();
    /**
     * 键盘容差值，输入框到屏幕底部的距离大于此值时，即认为键盘已弹出
     */
    private final int DISTANCE_SLOP = 180;
    private BQMMKeyboard bqmmKeyboard;
    /**
     * Bottom of the main container, captured once on the first focus gain; until then it is 0,
     * every distance is negative and isKeyboardVisible returns false.
     */
    private int mScreenHeight;
    /**
     * 待显示的FaceKeyboard标记，因为由隐藏和显示的时候会occupyHeight会变化，来导致需要再onPreDrawListener处处理逻辑时
     * 会混淆键盘动画弹出时的判断，因此用此变量标记是否是待显示的BQMKeyboard，false为未显示，true为显示。
     */
    private boolean mPendingShowPlaceHolder;
    /**
     * Key under which onPreDraw stores the measured soft-keyboard height in this activity's
     * private preferences.
     */
    private final String LAST_KEYBOARD_HEIGHT = "last_keyboard_height";
    private BQMMEditView bqmmEditView;
    private View mMainContainer;
    private View inputbox;
    private String commentUserId;
    private String yc_id;
    /**
     * replyContent holds the last non-empty trimmed text of the edit box; it is both the body
     * sendReplyData sends and the text that code 11 writes back into the box.
     */
    private String replyVipId,replyContent;
    CommentReply.ResultsBean item = null;
    /**
     * Written on the OkHttp callback thread just before code 1 is posted, then read when handMsg
     * shows the toast.
     */
    String responsemsg=null;
    private BQMM bqmmsdk;

    /**
     * Acts on the codes posted to handler by the send flow and the network callback; codes without
     * a case here do nothing.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 10://请求数据
                sendReplyData();
                break;
            case 11://重置数据
                content.setText(replyContent);
                break;
            case 1://提示信息
                toast(responsemsg);
                break;
            case 0://成功,关闭页面
                finishActivity();
                break;
            case 234://异地登陆
                LoginedDialog.loginedOpen(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_origin_reply);
        Intent intent = getIntent();
        // yc_id and commentUserId are passed on to the reply request; the other extras are only
        // displayed by initData.
        yc_id = intent.getStringExtra("yc_id");
        commentUserId = intent.getStringExtra("commentUserId");
        yc_imagerurl = intent.getStringExtra("yc_imagerurl");
        yc_name = intent.getStringExtra("yc_name");
        yc_times = intent.getStringExtra("yc_times");
        yc_content = intent.getStringExtra("yc_content");
        // Order matters: initBQSDK uses views found in initView, and initBQsend uses the bqmmsdk
        // instance that initBQSDK assigns.
        initView();
        initData();
        initBQSDK();//初始化表情键盘
        initBQsend();//设置表情输入监听
    }

    private void initData() {
        try {
            user_name.setText(yc_name);
            comment_times.setText(yc_times);
            BQMMUtil.showTextContent(comment_content, yc_content);
            String Userpic = yc_imagerurl;
            // A null or empty URL shows the default icon without calling the loader.
            if (Userpic != null && !Userpic.equals("")) {
                ImageLoader.getImageViewLoad(user_showimager,Userpic, ImageOnFail);
            } else {
                user_showimager.setImageResource(ImageOnFail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (BQMMSendButton) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        content = (BQMMEditView) findViewById(R.id.edit_centent);
        show_count = (TextView) findViewById(R.id.tv_show_count);
        emoji_check = (CheckBox) findViewById(R.id.iv_emoji);
        user_showimager = (CircleImageView) findViewById(R.id.showimager);
        user_name = (TextView) findViewById(R.id.tv_name);
        comment_times = (TextView) findViewById(R.id.tv_times);
        comment_content = (BQMMMessageText) findViewById(R.id.tv_content);
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        emoji_check.setOnClickListener(this);
        top_text.setText("回复");
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("发送");
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (BQMMSendButton) findViewById(R.id.back_next_left);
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
                // Only non-empty text updates replyContent, so clearing the box keeps the previous
                // value. The counter uses the untrimmed length: "  hi " shows 5/100, while
                // replyContent becomes "hi".
                int leng = s.length();
                if (leng>0){
                    replyContent = s.toString().trim();
                }
                show_count.setText(leng + "/100");
            }
        });
    }


    /**
     * 设置监听表情输入
     */
    public void initBQsend() {
        bqmmsdk.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji face) {//单个大表情消息
                // A single large sticker is only wrapped in a BqMessage and logged; this path
                // never reaches sendReplyData.
                BqMessage message = new BqMessage(
                        1,
                        1,
                        "Tom",
                        "avatar",
                        "Jerry",
                        "avatar",
                        BQMMMessageHelper.getFaceMessageData(face),
                        true,
                        true,
                        new Date());
                LogUtils.sysout("单个大表情消息:"+message );
            }

            @Override
            public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {//混合消息
                // The mixed text-and-emoji path is the one that sends. It closes the sticker
                // keyboard, unticks the toggle and previews replyContent in showBQMM. Only when
                // the SDK passes at least one item does it post code 10 after 100 ms, so that
                // sendReplyData runs through handMsg.
                JSONArray msgCodes = BQMMMessageHelper.getMixedMessageData(emojis);
                BqMessage message = new BqMessage(
                        2,
                        1,
                        "Tom",
                        "avatar",
                        "Jerry",
                        "avatar",
                        msgCodes,
                        true,
                        true,
                        new Date());
                hideBqmmKeyboard();//关闭表情键盘
                emoji_check.setChecked(false);
                BQMMUtil.showTextContent(showBQMM,replyContent);//显示回复内容
                String[] args = new String[]{replyContent};
                // With an empty emojis list no request is queued, although the preview above has
                // already been updated.
                if (emojis.size()>0)
                    handler.sendEmptyMessageDelayed(10,100);
            }
        });
    }


    /**
     * 初始化表情键盘
     */
    public void initBQSDK() {
        mMainContainer =findViewById(R.id.main_container);//整个原创秀页面
        inputbox= findViewById(R.id.messageToolBox);//底部输入框
        showBQMM = (BQMMMessageText)findViewById(R.id.chat_item_content);

        bqmmKeyboard = (BQMMKeyboard) findViewById(R.id.chat_msg_input_box);
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                emoji_check.setChecked(false);
                return false;
            }
        });
        // Binds the edit box, sticker keyboard and send button to the shared SDK instance before
        // load(); initBQsend later registers its send listener on this same bqmmsdk.
        bqmmsdk = BQMM.getInstance();
        bqmmsdk.setEditView(content);
        bqmmsdk.setKeyboard(bqmmKeyboard);
        bqmmsdk.setSendButton(right_text);
        // 是否启用中文预测功能，true启用，false不启用
        bqmmsdk.setBQMMEditType(false);

        // 初始化常用Emoji表情
        UnicodeToEmoji.initPhotos(this);

        // 设置Unicode Emoji表情的图片提供者
        bqmmsdk.setUnicodeEmojiProvider(new
                                                        IBQMMUnicodeEmojiProvider() {
                                                            @Override
                                                            public Drawable getDrawableFromCodePoint(int codePoint) {
                                                                return UnicodeToEmoji.EmojiImageSpan.
                                                                        getEmojiDrawable(codePoint);
                                                            }
                                                        });
        bqmmsdk.load();

        // Replaces the touch listener set above, because a view holds only one. Touching the box
        // now also closes the sticker keyboard, and returning false lets the edit box still handle
        // the touch itself.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                emoji_check.setChecked(false);
                hideBqmmKeyboard();
                return false;
            }
        });
        content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // While a sticker keyboard is pending, each frame is cancelled by
                        // returning false until the soft keyboard has gone. Meanwhile the gap
                        // below the input box is taken as the soft-keyboard height.
                        if (mPendingShowPlaceHolder){
                            if (isKeyboardVisible()){
                                ViewGroup.LayoutParams params = bqmmKeyboard.getLayoutParams();
                                int distance = getDistanceFromInputToBottom();
                                // Gaps of 180 or less, and gaps equal to the current height, are
                                // ignored. For example, a gap of 820 against a current height of
                                // 600 resizes the sticker keyboard to 820 and stores 820.
                                if (distance > DISTANCE_SLOP && distance != params.height) {
                                    params.height = distance;
                                    //设置FaceKeyboardView的高度，也就是获取正确的软件盘高度
                                    bqmmKeyboard.setLayoutParams(params);
                                    getPreferences(MODE_PRIVATE).edit().putInt(LAST_KEYBOARD_HEIGHT, distance)
                                            .apply();
                                }
                            }else {
                                // Once the soft keyboard is gone, the sticker keyboard is shown in
                                // its place and the flag is cleared, so later frames fall through
                                // to the branches below.
                                showBqmmKeyboard();
                                mPendingShowPlaceHolder = false;
                            }
                        }else if(!isBqmmKeyboardVisible() || !isKeyboardVisible()){
                            return true;
                        }else {
                            hideBqmmKeyboard();
                        }
                        return false;
                    }
                });
        // Replaces the click listener initView set on this box. If the sticker keyboard is up, it
        // switches to the soft keyboard. If the soft keyboard is up, it marks the sticker keyboard
        // pending and hides the soft one, leaving onPreDraw to show the sticker keyboard once the
        // soft one has gone. If neither is up, it shows the sticker keyboard at once.
        emoji_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBqmmKeyboardVisible()){
                    mPendingShowPlaceHolder=false;
                    showSoftInput(content);
                    hideBqmmKeyboard();
                    LogUtils.sysout("1111111111isBqmmKeyboardVisible");
                }else if (isKeyboardVisible()){
                    mPendingShowPlaceHolder = true;
                    hideSoftInput(content);
                    hideBqmmKeyboard();
                    closebroad();

                    LogUtils.sysout("2222222222isKeyboardVisible");
                }else {
                    showBqmmKeyboard();
                    hideSoftInput(content);

                    LogUtils.sysout("3333333333else");
                }
            }
        });
    }

    /**
     * 关闭表情键盘或软键盘
     */
    private void closebroad(){
        // Closes at most one keyboard. The sticker keyboard is checked first, so the soft keyboard
        // is hidden only when the sticker keyboard is not showing.
        if(isBqmmKeyboardVisible()){
            hideBqmmKeyboard();
        }else if(isKeyboardVisible()){
            hideSoftInput(content);
        }
    }
    // 软键盘是否显示
    private boolean isKeyboardVisible() {
        // The soft keyboard is inferred from the gap below the input box, and a visible sticker
        // keyboard's height is added to the threshold. With a container bottom of 1920 and an
        // input bottom of 1100, the gap of 820 counts as visible when the sticker keyboard is
        // hidden; with a 700-pixel sticker keyboard shown, the gap would have to exceed 880.
        return (getDistanceFromInputToBottom() > DISTANCE_SLOP && !isBqmmKeyboardVisible()) ||
                (getDistanceFromInputToBottom() > DISTANCE_SLOP + bqmmKeyboard.getHeight() && isBqmmKeyboardVisible());
    }

    private void showSoftInput(View view) {
        // Focus is requested first because the input method shows only for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured only while the height is still unset, so later focus gains keep the first
        // value.
        if (hasFocus && mScreenHeight <= 0) {
            mMainContainer.getGlobalVisibleRect(tmp);
            mScreenHeight = tmp.bottom;
        }
    }

    private void showBqmmKeyboard() {
        bqmmKeyboard.showKeyboard();
    }

    private void hideBqmmKeyboard() {
        bqmmKeyboard.hideKeyboard();
    }

    /**
     * Reads the SDK keyboard's own state, unlike isKeyboardVisible, which has to infer the soft
     * keyboard from layout.
     */
    private boolean isBqmmKeyboardVisible() {
        return bqmmKeyboard.isKeyboardVisible();
    }

    private int getDistanceFromInputToBottom() {
        // Positive when the input box sits above the container bottom, e.g. 1920 - 1100 = 820.
        return mScreenHeight - getInputBottom();
    }
    private int getInputBottom() {
        inputbox.getGlobalVisibleRect(tmp);
        return tmp.bottom;
    }

    /**
     * Left empty; selecting an item does nothing on this page.
     */
    @Override
    public void click(int opt, LocalMusic item) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emoji:
                toast("表情包");
                break;
            case R.id.back_last://回退上一层
                finishActivity();
                break;
            case R.id.back_next_left:
                // Needs more than two characters after trimming: "ab" is rejected and "abc"
                // passes. This branch only toasts and closes the page; the request itself is made
                // by sendReplyData.
                String contentStr = content.getText().toString().trim();
                if (contentStr.length()>2){
                    toast("提交成功！");
                    finishActivity();
                }else {
                    toast("请输入回复的内容。");
                }
                break;
        }
    }
    private void sendReplyData() {
        // If the user lookup throws, replyVipId keeps its earlier value (null on the first call),
        // and the check below decides what happens.
        try {
            replyVipId = BaseApplication.getUser_2().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (replyVipId != null && !replyVipId.equals("")) {
            if (replyContent!=null&&!replyContent.equals("")){
                // Concatenating with an empty string turns the device id into a String for the
                // request.
                final String deviceid = AppUtil.getdeviceid(this) + "";
                // replyVipId only gates the call. The request takes the user and open ids from
                // BaseApplication, plus deviceid, yc_id, replyContent and commentUserId.
                OriginrNet.api_reply(this, BaseApplication.getUserId_2(),
                        BaseApplication.getOpenId(),
                        deviceid,yc_id,replyContent,commentUserId,new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp runs this callback off the main thread, so the text is
                                // restored only through code 11, posted for 100 ms later.
                                LogUtils.sysout("联网登录出现网络异常错误！");

                                handler.sendEmptyMessageDelayed(-1, 1000);
                                handler.sendEmptyMessageDelayed(11, 100);
                                closeProgressDialog();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                closeProgressDialog();
                                // The body can be read only once, so it is kept in data. Code 0
                                // closes the page after 1 s, codes 2 and 3 open the
                                // logged-elsewhere dialog, and any other code shows the server
                                // message and restores the text.
                                String data = response.body().string();
                                LogUtils.sysout("登录返回结果:" + data);
                                int code = JsonParserFirst.getRetCode(data);
                                if (code == 0) {//回复成功
                                    handler.sendEmptyMessageDelayed(0, 1000);
                                }else if (code==2||code==3){//异地登录
                                    handler.sendEmptyMessageDelayed(234,100);
                                } else {
                                    // The server message is stored for the toast in case 1,
                                    // which is posted along with case 11.
                                    responsemsg = JsonParserFirst.getRetMsg(data);
                                    handler.sendEmptyMessageDelayed(1, 100);
                                    handler.sendEmptyMessageDelayed(11, 100);
                                }
                            }
                        });
            } else {
                // A missing reply only shows a toast; no code 11 is posted.
                toast("回复内容不能为空。");
            }
        } else {
            // When the user is not logged in, the text is restored via code 11 before the toast.
            handler.sendEmptyMessageDelayed(11, 100);
            toast("未登录或者登录状态出错。");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated key events skip this block. A first back press while the sticker keyboard is
        // open only closes it and is consumed. Otherwise the page closes, and the event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isBqmmKeyboardVisible()) {
                hideBqmmKeyboard();
                emoji_check.setChecked(false);
                return true;
            }
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
