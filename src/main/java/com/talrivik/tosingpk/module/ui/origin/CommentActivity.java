/*
 * Hosts a comment editor for a work: the user types text, taps preset phrases to insert them, or
 * picks emoji from a BQMM keyboard that shares the input area with the system soft keyboard.
 * onCreate must call initView first, because setInitTag needs its phrase array and views and
 * initBQSDK needs the edit box, send button and checkbox; initBQsend needs the BQMM instance that
 * initBQSDK obtains. Pressing the BQMM send button hides the emoji keyboard and posts code 10, so
 * sendCommentData runs and uploads inputStr. Network callbacks post codes that handMsg turns into
 * finishing, a toast, a login dialog or restoring the typed text.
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
import android.widget.LinearLayout;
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
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.MyViewGroup;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.LocalMusic;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.bqmm.BqMessage;
import com.talrivik.tosingpk.module.ui.origin.bqmm.UnicodeToEmoji;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener, AdapterCommonListener<LocalMusic> {

	private ImageView bt_back, bt_right;
	private BQMMSendButton right_text;
	private TextView top_text, show_count;
	private BQMMEditView ed_content;
	private MyViewGroup mViewGroup;
	private CheckBox emoji_check;
	// 预设评语数组
	private String[] bagData;
	/**
	 * Last non-empty trimmed text of the edit box, kept even after the box is cleared, so it can
	 * be sent and restored.
	 */
	private String inputStr;
	private String vipId;

	private BQMMKeyboard bqmmKeyboard;
	private BQMM bqmmsdk;

	private View inputbox;
	private BQMMMessageText showBQMM;
	private Rect tmp = new Rect();
	private View mMainContainer;
	/**
	 * Set when the emoji keyboard should open only after the soft keyboard has fully closed;
	 * onPreDraw clears it once that happens.
	 */
	private boolean mPendingShowPlaceHolder;
	private final int DISTANCE_SLOP = 180; // 判断软键盘是否弹出的最小距离
	/**
	 * Bottom of the main container's visible rect, measured once on first window focus; it stays 0
	 * before that, which makes every distance negative and the soft keyboard count as hidden.
	 */
	private int mScreenHeight;
	private final String LAST_KEYBOARD_HEIGHT = "last_keyboard_height";

	@Override
	public void handMsg(Message msg) {
		// The codes match those posted from the send listener and the network callbacks.
		switch (msg.what) {
		case 0:
			// 向上 一个界面传递数据
			setResult(13, null);
			LogUtils.sysout("FANHUI-----------13");
			finishActivity();
			break;

		case 1:
			toast(responsemsg);
			break;

		case 10:
			sendCommentData();
			break;

		case 11:
			// Puts the last typed text back after a failed or refused send.
			ed_content.setText(inputStr);
			break;


		case 234:
			LoginedDialog.loginedOpen(this);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_origin_comment);
		Intent intent = getIntent();
		originalUserId = intent.getStringExtra("originalUserId");
		workId = intent.getStringExtra("workId");
		initView();
		setInitTag();
		initBQSDK();
		initBQsend();
	}

	public void initBQsend() {
		bqmmsdk.setBqmmSendMsgListener(new IBqmmSendMessageListener() {

			// 发送大表情，返回表情的描述数据
			@Override
			public void onSendFace(Emoji face) {
				new BqMessage(1, 1, "Tom", "avatar", "Jerry", "avatar",
						BQMMMessageHelper.getFaceMessageData(face), true, true, new Date());
			}

			@Override
			public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {
				JSONArray msgCodes = BQMMMessageHelper.getMixedMessageData(emojis);
				new BqMessage(2, 1, "Tom", "avatar", "Jerry", "avatar",
						msgCodes, true, true, new Date());

				hideBqmmKeyboard();
				emoji_check.setChecked(false);
				handler.sendEmptyMessageDelayed(10, 100);
			}
		});
	}

	// BQMM ---需要的方法
	public void initBQSDK() {
		mMainContainer = findViewById(R.id.main_container);
		inputbox = findViewById(R.id.messageToolBox);

		showBQMM = (BQMMMessageText) findViewById(R.id.chat_item_content);
		bqmmKeyboard = (BQMMKeyboard) findViewById(R.id.chat_msg_input_box);
		// 如果想在集成了 BQMM 的页面调用动画表情的相关功能，需要在输入框上添加 OnTouchListener，以便在点击输入框后，自动清除
		// BQMM 键盘的选中状态
		ed_content.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emoji_check.setChecked(false);
				return false;
			}
		});
		// BQMM 初始化
		bqmmsdk = BQMM.getInstance();
		// 设置输入框
		bqmmsdk.setEditView(ed_content);
		// 注册表情键盘
		bqmmsdk.setKeyboard(bqmmKeyboard);
		// 设置发送按钮
		bqmmsdk.setSendButton(right_text);
		// Each BQMM setter must run after BQMM.getInstance() and before load().
		bqmmsdk.setBQMMEditType(false);
		// UnicodeToEmoji,万国码转换为bqemoji,用作消息列表的中bqemoji 的显示,用户可以自行设置替换
		// 目前使用该方法进行多张图片加载
		UnicodeToEmoji.initPhotos(this);
		bqmmsdk.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
			// 万国码转换方法,用法与上相同
			@Override
			public Drawable getDrawableFromCodePoint(int codePoint) {
				return UnicodeToEmoji.EmojiImageSpan.getEmojiDrawable(codePoint);
			}
		});
		bqmmsdk.load();

		// This listener replaces any touch listener set earlier on the box; it uncheck the emoji
		// toggle and closes the emoji keyboard, returning false so the box still gets focus and
		// the cursor.
		ed_content.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 仅仅考虑输入框 touch 事件
				emoji_check.setChecked(false);
				hideBqmmKeyboard();
				return false;
			}
		});

		// 自动显示软键盘实现手段，在输入框的 ViewTreeObserver 上添加这个监听，在每次绘制的时候判断，如果软键盘正常弹出，
		// 隐藏表情键盘，如果软键盘正常隐藏，显示表情键盘
		ed_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// 如果需要延时弹出表情键盘，open 之前判断 1.表情键盘是否已经显示 2.软键盘是否显示
				// 如果软键盘收起，则展开表情键盘
				// 如果软键盘弹出，则先记录软键盘的高度，等到软键盘完全隐藏的时候，展开表情键盘
				boolean show = false;
				if (mPendingShowPlaceHolder) {
					if (isKeyboardVisible()) {
						ViewGroup.LayoutParams params = bqmmKeyboard.getLayoutParams();
						int distance = getDistanceFromInputToBottom();
						// Resizes the emoji keyboard to the soft keyboard's height so the input
						// bar stays in place when one replaces the other; example: screen bottom
						// 1920, input bottom 1000 gives 920, which is above 180 and becomes the
						// new height.
						if (distance > DISTANCE_SLOP && distance != params.height) {
							params.height = distance;
							bqmmKeyboard.setLayoutParams(params);
							// 记录键盘高度
							getPreferences(MODE_PRIVATE).edit().putInt(LAST_KEYBOARD_HEIGHT, distance).apply();
						}
					} else {
						showBqmmKeyboard();
						mPendingShowPlaceHolder = false;
					}
				} else {
					// Both keyboards open at once: close the emoji one and skip this frame.
					if ((isBqmmKeyboardVisible()) && isKeyboardVisible()) {
						hideBqmmKeyboard();
					} else {
						show = true;
					}
				}
				return show;
			}
		});

		emoji_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases: emoji open switches to the soft keyboard; soft keyboard open marks
				// a pending show and closes it, leaving onPreDraw to open the emoji keyboard;
				// neither open shows the emoji keyboard directly.
				if (isBqmmKeyboardVisible()) {
					mPendingShowPlaceHolder = false;
					closebroad();
					showSoftInput(ed_content);
					hideBqmmKeyboard();
				} else {
					if (isKeyboardVisible()) {
						mPendingShowPlaceHolder = true;
						hideSoftInput(ed_content);
						hideBqmmKeyboard();
						closebroad();
					} else {
						showBqmmKeyboard();
						hideSoftInput(ed_content);
					}
				}
			}
		});
	}

	private void closebroad() {
		if (isBqmmKeyboardVisible()) {
			hideBqmmKeyboard();
		} else if (isKeyboardVisible()) {
			hideSoftInput(ed_content);
		}
	}

	private boolean isKeyboardVisible() {
		// Infers the soft keyboard from how high the input box sits above the screen bottom,
		// allowing for the emoji keyboard's own height; example: distance 920 counts when the
		// emoji keyboard is hidden, but with a 700 px emoji keyboard it must exceed 880.
		return (getDistanceFromInputToBottom() > DISTANCE_SLOP && !isBqmmKeyboardVisible())
				|| (getDistanceFromInputToBottom() > bqmmKeyboard.getHeight() + DISTANCE_SLOP
						&& isBqmmKeyboardVisible());
	}

	private void showSoftInput(View view) {
		view.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, 0);
	}

	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// 获取屏幕高度
			if (mScreenHeight <= 0) {
				// Measured here because the view's global rect is only valid once the window is
				// laid out and focused.
				mMainContainer.getGlobalVisibleRect(tmp);
				mScreenHeight = tmp.bottom;
			}
		}
	}

	private void showBqmmKeyboard() {
		bqmmKeyboard.showKeyboard();
	}

	private void hideBqmmKeyboard() {
		bqmmKeyboard.hideKeyboard();
	}

	private boolean isBqmmKeyboardVisible() {
		return bqmmKeyboard.isKeyboardVisible();
	}

	private int getDistanceFromInputToBottom() {
		return mScreenHeight - getInputBottom();
	}

	private int getInputBottom() {
		inputbox.getGlobalVisibleRect(tmp);
		return tmp.bottom;
	}

	private void initData() {
	}

	private void initView() {
		bagData = getResources().getStringArray(R.array.comment_array);// 预设评语
		bt_back = (ImageView) findViewById(R.id.back_last);
		top_text = (TextView) findViewById(R.id.center_text);
		right_text = (BQMMSendButton) findViewById(R.id.back_next_left);
		bt_right = (ImageView) findViewById(R.id.back_next);
		mViewGroup = (MyViewGroup) findViewById(R.id.ll_list_show);
		ed_content = (BQMMEditView) findViewById(R.id.edit_centent);
		show_count = (TextView) findViewById(R.id.tv_show_count);
		emoji_check = (CheckBox) findViewById(R.id.iv_emoji);
		ed_content.requestFocus();
		bt_back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		emoji_check.setOnClickListener(this);
		top_text.setText(R.string.comment);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.send);
		// 设置文字监听改变
		ed_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int leng = s.length();
				if (leng > 0) {
					// Empty text is not stored, so clearing the box keeps the previous value in
					// inputStr.
					inputStr = s.toString().trim();
				}
				// Counts raw characters including spaces, so "ab " shows 3/100 while inputStr
				// holds "ab".
				show_count.setText(leng + "/100");

			}
		});
	}

	private void setInitTag() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		int lenght = bagData.length;
		if (lenght > 0) {
			// One tappable tag per preset phrase, each given its array index as id and tag.
			for (int i = 0; i < lenght; i++) {
				View view = View.inflate(this, R.layout.view_origin_comment_tab, null);
				final TextView newText = (TextView) view.findViewById(R.id.tv_content);
				newText.setText(bagData[i]);
				newText.setId(i);
				newText.setTag(i + "");
				newText.setOnClickListener(this);
				mViewGroup.addView(view);
				newText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = ed_content.getSelectionStart();
						Editable edit = ed_content.getEditableText();// 获取EditText的文字
						// A cursor missing (-1) or at the end appends; otherwise the phrase goes
						// in at the cursor, so "abc" with the cursor at 1 becomes "a" + phrase +
						// "bc".
						if (index < 0 || index >= edit.length()) {
							edit.append(newText.getText().toString().trim());// 追加到文字末尾
						} else {
							edit.insert(index, newText.getText().toString().trim());// 光标所在位置插入文字
						}
					}
				});

			}

		}
	}

	private String originalUserId = "";
	private String workId = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_emoji:
			toast("表情包");
			break;
		case R.id.back_last:
			finishActivity();
			break;
		}
	}

	String responsemsg = null;

	private void sendCommentData() {
		try {
			// If this throws, vipId keeps its previous value, which is null on the first attempt,
			// so the not-logged-in branch runs.
			vipId = BaseApplication.getUser_2().getUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (vipId != null && !vipId.equals("")) {
			// 上传数据
			String deviceid=""+AppUtil.getdeviceid(this);
			// The callback runs off the main thread, so it only posts handler codes instead of
			// touching views.
			OriginrNet2.api_comment(workId, BaseApplication.getOpenId(),deviceid,
					BaseApplication.getUserId_2(), originalUserId, inputStr, new okhttp3.Callback() {

						@Override
						public void onFailure(Call call, IOException e) {
							LogUtils.sysout("联网登录出现网络异常错误！");
							handler.sendEmptyMessageDelayed(-1, 1000);
							handler.sendEmptyMessageDelayed(11, 100);
							closeProgressDialog();
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							closeProgressDialog();
							String data = response.body().string();
							LogUtils.sysout("登录返回结果:" + data);
							int retCode = JsonParserFirst.getRetCode(data);
							if (retCode == 0) {
								handler.sendEmptyMessageDelayed(0, 100);
							} else if (retCode == 2 || retCode == 3) {
								handler.sendEmptyMessageDelayed(234, 100);

							} else {
								// Stored in a field so handMsg case 1 can read it on the main
								// thread.
								responsemsg = JsonParserFirst.getRetMsg(data);
								handler.sendEmptyMessageDelayed(1, 100);
								handler.sendEmptyMessageDelayed(11, 100);
							}

						}
					});

		} else {
			toast(getString(R.string.login_fail_or_not));// 您尚未登录或登录失败
			handler.sendEmptyMessageDelayed(11, 100);
		}

	}

	@Override
	public void click(int opt, LocalMusic item) {
	}

	@Override
	protected void onDestroy() {
		// BQMM is released before the activity's own teardown.
		bqmmsdk.destory();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The first back press only closes the emoji keyboard and consumes the event;
			// otherwise the activity finishes and the key still reaches super.
			if (isBqmmKeyboardVisible()) {
				hideBqmmKeyboard();
				emoji_check.setChecked(false);
				return true;
			} else
				finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
