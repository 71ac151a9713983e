/*
 * Lets the signed-in user bind or change the phone number on their account by entering a phone
 * number, an SMS code and a password. Tapping the code button checks the number and asks the
 * server for a code; a successful reply starts a once-per-second countdown driven by message 101
 * on the shared handler. Tapping the done button checks all three inputs in a fixed order and then
 * posts the binding request. Network callbacks store the server's message in responsemsg and send
 * a message code to handMsg, which shows toasts, ticks the countdown or closes the screen.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.SingDialog;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.SmsCode;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.jsonparser.LoginJsonParser;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定手机界面
 */
public class BindingPhoneTreasureActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * True while the password field is masked; each tap on show_pwd flips it along with the mask
	 * and the eye icon.
	 */
	private boolean isHidden = true;
	private boolean isHidden2 = true;// 第二个眼睛状态

	/**
	 * Length flags kept up to date by the three text watchers. Only when all three are true does
	 * the done button get its full red background. They change appearance only, because onClick
	 * checks the inputs again before sending anything.
	 */
	private boolean bl_phone = false;
	private boolean bl_yzm = false;
	private boolean bl_pwd1 = false;

	private ImageButton show_pwd;
	private ImageView bt_back, bt_right;
	private TextView right_text, top_text;
	private CustomEditText et_phone, et_pwd, et_yzm;

	private TextView noik_show;

	private Button chang_done;

	private ImageButton show_pwd2;// 第二个眼睛
	private TextView tv_getyzm;// 获取验证码按钮
	/**
	 * Replaced by the code returned from a successful SMS request.
	 */
	private String validCode = "1234";
	/**
	 * Seconds left before the code can be requested again. It is reset to 60 when it reaches zero
	 * and may be replaced by the server's value when a code is sent.
	 */
	private int count = 60;
	private String binding_phone = null;
	private String binding_pwd = null;
	/**
	 * Written inside network callbacks and read later in handMsg, once the delayed message reaches
	 * the handler.
	 */
	private String responsemsg = null;
	String phone = "";
	private SingDialog singDialog;

	@Override
	public void handMsg(Message msg) {
		// Message codes: -1 means the binding request failed on the network, 0 saves login data, 1
		// shows the server message, 11 shows it and closes the screen, and 101 is one countdown
		// tick.
		switch (msg.what) {
		case -1:
			toast("联网登录出现网络异常错误");
			break;
		case 0:
			toast("绑定成功");
			saveMsg(binding_phone, binding_pwd, "1", "");
			break;
		case 1:
			toast(responsemsg);
			break;
		case 11:
			toast(responsemsg);
			finishActivity();
			break;
		case 101:
			// Each tick decrements and then reschedules itself one second later. For example,
			// count 60 shows "59秒" on the first tick, and after 60 ticks it reaches 0, goes back
			// to 60 and re-enables the button with its resend label.
			count--;
			if (count == 0) {
				count = 60;
				enableCheckBtn();
				// Drops any other queued tick, so a reset countdown does not keep running.
				handler.removeMessages(101);
			} else {
				disableCheckBtn();
				tv_getyzm.setText(count + "秒");
				handler.sendEmptyMessageDelayed(101, 1000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		initView();

	}

	private void initView() {
		// 返回
		bt_back = (ImageView) findViewById(R.id.back_last);
		top_text = (TextView) findViewById(R.id.center_text);
		right_text = (TextView) findViewById(R.id.back_next_left);
		// 菜单按钮
		bt_right = (ImageView) findViewById(R.id.back_next);
		// 修改或者绑定手机 input_phoneNum
		et_phone = (CustomEditText) findViewById(R.id.login_phone);
		et_pwd = (CustomEditText) findViewById(R.id.login_pdw1);
		et_yzm = (CustomEditText) findViewById(R.id.login_checknum);
		// input_msg_code
		tv_getyzm = (TextView) findViewById(R.id.bt_get_check);
		noik_show = (TextView) findViewById(R.id.tv_noik);
		show_pwd = (ImageButton) findViewById(R.id.button1);
		show_pwd2 = (ImageButton) findViewById(R.id.button2);

		chang_done = (Button) findViewById(R.id.bt_chang_done);
		// 底下填数字
		et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
		show_pwd.setImageResource(R.mipmap.pwd_invisible);
		show_pwd2.setImageResource(R.mipmap.pwd_invisible);

		et_phone.setHint(R.string.input_phoneNum);
		et_yzm.setHint(R.string.input_msg_code);
		// A cached user who already has a non-empty phone gets the modify title with no notice;
		// otherwise the bind title and the bind notice are shown.
		User user = BaseApplication.getUser_2();
		if (null != user && null != user.getPhone()
				&& !user.getPhone().equals("")) {
			top_text.setText(R.string.modify_phoneNum);
			noik_show.setText("");
		} else {
			top_text.setText(R.string.bind_phoneNum);
			noik_show.setText(R.string.bind_phoneNum_notice);
		}
		right_text.setVisibility(View.GONE);
		// The password starts masked, which matches isHidden being true and the invisible icon set
		// above.
		et_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		bt_right.setVisibility(View.GONE);
		tv_getyzm.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		chang_done.setOnClickListener(this);

		show_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHidden) {
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					show_pwd.setImageResource(R.mipmap.pwd_visible);

				} else {
					et_pwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					show_pwd.setImageResource(R.mipmap.pwd_invisible);

				}
				// Changing the transformation method redraws the text, so the selection is moved
				// back to the end of it afterwards.
				isHidden = !isHidden;
				et_pwd.postInvalidate();
				CharSequence text = et_pwd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});

		show_pwd2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips only its own icon and isHidden2; the masking of et_pwd stays as show_pwd
				// last set it.
				if (isHidden2) {
					show_pwd2.setImageResource(R.mipmap.pwd_visible);

				} else {
					show_pwd2.setImageResource(R.mipmap.pwd_invisible);

				}
				isHidden2 = !isHidden2;
				et_pwd.postInvalidate();
				CharSequence text = et_pwd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count2) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count2,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Eleven or more characters count as a full number; shorter input switches the
				// button back to the light background.
				if (s.length() >= 11) {
					bl_phone = true;
				} else {
					bl_phone = false;
					chang_done
							.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
				if (bl_phone && bl_yzm && bl_pwd1) {
					chang_done
							.setBackgroundResource(R.drawable.shape_both_red_red);
				}

			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count2) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count2,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Six or more characters set the password flag.
				if (s.length() >= 6) {
					bl_pwd1 = true;
				} else {
					bl_pwd1 = false;
					chang_done
							.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
				if (bl_phone && bl_yzm && bl_pwd1) {
					chang_done
							.setBackgroundResource(R.drawable.shape_both_red_red);
				}
			}
		});

		et_yzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count2) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count2,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Four or more characters set the code flag.
				if (s.length() >= 4) {
					bl_yzm = true;
				} else {
					bl_yzm = false;
					chang_done
							.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
				if (bl_phone && bl_yzm && bl_pwd1) {
					bl_phone = true;
					bl_pwd1 = true;
					chang_done
							.setBackgroundResource(R.drawable.shape_both_red_red);
				}
			}
		});

		// 菜单菜按钮
		bt_back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		bt_right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_get_check:
			// 先隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
			getValidCode();
			break;
		case R.id.bt_chang_done:
			// The checks run in this order: phone, code, password, then the password rule. The
			// first one that fails breaks out of the switch, so no request is sent.
			phone = et_phone.getText().toString().trim();
			String yzm = et_yzm.getText().toString().trim();
			String pwd1 = et_pwd.getText().toString().trim();

			// 判断请输入手机号码
			if (phone == null || phone.equals("")) {
				toast("请您输入手机号码");
				// 在edittext中获得焦点 设置光标位置
				et_phone.selectAll();
				et_phone.setFocusable(true);
				et_phone.setFocusableInTouchMode(true);
				et_phone.requestFocus();
				et_phone.findFocus();
				// 弹出键盘
				InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm3.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			} else {
				// 判断位数
				if (!RegValUtil.isPhoneNumberValid(phone)) {
					String message = "手机号格式不正确,请您正确填写电话号码！";
					// A new dialog is built on every failed tap here, replacing whatever
					// singDialog held.
					singDialog = new SingDialog(BindingPhoneTreasureActivity.this,
							"提示", message, "确定",
							new SingDialog.ConfirmDialogHelper() {

								@Override
								public void go() {
									et_phone.selectAll();
									et_phone.setFocusable(true);
									et_phone.setFocusableInTouchMode(true);
									et_phone.requestFocus();
									et_phone.findFocus();
								}
							});
					singDialog.show();
					singDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									// 弹出键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
					break;
				}
			}
			// 判断验证码
			if (yzm == null || yzm.equals("")) {
				toast("验证码不能为空");
				// 在edittext中获得焦点 设置光标位置
				et_yzm.selectAll();
				et_yzm.setFocusable(true);
				et_yzm.setFocusableInTouchMode(true);
				et_yzm.requestFocus();
				et_yzm.findFocus();
				// 弹出键盘
				InputMethodManager imm4 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm4.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			}
			// 判断密码
			if (pwd1 == null || pwd1.equals("")) {
				toast("密码不能为空");
				break;
			}
			// 判断密码位数
			if (!RegValUtil.ispwd(pwd1)) {
				toast("您输入的密码长度不符");
				break;
			}
			// The entered code is passed as the validCode argument of the binding request.
			handApi_bindingPhone(phone, pwd1, yzm);
			break;
		case R.id.back_last:
			finishActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getValidCode() {
		// Runs the same empty and format checks as the done button, but only on the phone number.
		String phone = et_phone.getText().toString().trim();
		if (null == phone || phone.isEmpty()) {
			toast("请填写手机号码");
			// 在edittext中获得焦点 设置光标位置
			et_phone.selectAll();
			et_phone.setFocusable(true);
			et_phone.setFocusableInTouchMode(true);
			et_phone.requestFocus();
			et_phone.findFocus();
			// 弹出键盘
			InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm3.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// 判断位数
			if (!RegValUtil.isPhoneNumberValid(phone)) {
				String message = "手机号格式不正确,请您正确填写电话号码！";
				// Reuses an existing dialog if one was already built, here or in onClick, so its
				// text and confirm action come from that first build.
				if (null == singDialog) {
					singDialog = new SingDialog(BindingPhoneTreasureActivity.this,
							"提示", message, "确定",
							new SingDialog.ConfirmDialogHelper() {

								@Override
								public void go() {
									et_phone.selectAll();
									et_phone.setFocusable(true);
									et_phone.setFocusableInTouchMode(true);
									et_phone.requestFocus();
									et_phone.findFocus();
								}
							});
				}
				singDialog.show();
				singDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// 弹出键盘
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						});

			} else {
				AppUtil.getdeviceid(this);
				// Only a number that passes RegValUtil reaches the SMS request, sent with type
				// "1".
				handApi_getSmsCode("1", phone);
			}
		}
	}

	/**
	 * 启用 验证码按钮
	 */
	private void enableCheckBtn() {
		// Called when the countdown reaches zero; the label changes to the resend text.
		tv_getyzm.setEnabled(true);
		tv_getyzm.setText("重新发送");

	}

	/**
	 * 禁用验证码按钮
	 */
	private void disableCheckBtn() {
		tv_getyzm.setEnabled(false);
	}

	/**
	 * 绑定账号接口
	 * 
	 * @param phone
	 * @param pwd
	 * @param validCode
	 */
	private void handApi_bindingPhone(final String phone, final String pwd,
			final String validCode) {
		// The progress dialog stays up until one of the callbacks closes it, or until the no-user
		// branch below returns early.
		showProgressDialog("正在登录", true);
		String deviceid = "" + AppUtil.getdeviceid(this);
		User user = new User();
		user = BaseApplication.getUser_2();
		String u_id = null;

		// Without a cached user the request is never sent.
		if (null != user) {
			u_id = user.getId();
		} else {
			toast("登录出现异常，请重新登录。");
			closeProgressDialog();
			return;
		}
		// The callbacks run on OkHttp's thread, so results reach the views through handler
		// messages.
		LoginNet.api_bdPhone(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, phone, pwd,
				validCode, new okhttp3.Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						LogUtils.sysout("联网登录出现网络异常错误！");
						closeProgressDialog();
						handler.sendEmptyMessage(-1);
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						closeProgressDialog();
						String data = response.body().string();
						LogUtils.sysout("返回结果:" + data);
						// A return code of 0 means success. The cached user's phone is updated,
						// and message 11 shows the server's text and then closes the screen.
						int code = JsonParserFirst.getRetCode(data);
						if (code == 0) {
							BaseApplication.getUser_2().setPhone(phone);
							responsemsg = JsonParserFirst.getRetMsg(data);
							// The message is sent after 100 ms.
							handler.sendEmptyMessageDelayed(11, 100);
						} else {
							responsemsg = JsonParserFirst.getRetMsg(data);
							handler.sendEmptyMessageDelayed(1, 100);
						}
					}
				});
	}

	/**
	 * 发送验证码接口
	 * 
	 * @param type
	 * @param phone
	 */
	private void handApi_getSmsCode(String type, final String phone) {
		// Shows progress until the SMS request answers or fails.
		showProgressDialog(getString(R.string.login_getcheck), true);
		LoginNet.api_getSmsCode(BindingPhoneTreasureActivity.this, type, phone,
				new okhttp3.Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						LogUtils.sysout("联网登录出现网络异常错误！");
						toast("请求失败");
						closeProgressDialog();
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						closeProgressDialog();
						String data = response.body().string();
						LogUtils.sysout("返回结果:" + data);
						int code = JsonParserFirst.getRetCode(data);
						// On success the returned code is stored and the countdown restarts.
						// Removing pending 101 messages first keeps only one chain of ticks
						// running, so asking again does not make the count drop twice a second.
						if (code == 0) {
							SmsCode sms = new SmsCode();
							sms = LoginJsonParser.parser_SmsCode(data);
							if (null != sms && !sms.equals("")) {
								validCode = sms.getCode();
								try {
									// If the server's time field is not an integer, the exception
									// is swallowed and count keeps its previous value.
									count = Integer.parseInt(sms.getCrtTime());
								} catch (Exception e) {
								}
								handler.removeMessages(101);
								handler.sendEmptyMessageDelayed(101, 1000);
							}
						} else {
							responsemsg = JsonParserFirst.getRetMsg(data);
							// A failure reply shows the server's message after one second.
							handler.sendEmptyMessageDelayed(1, 1000);
						}
					}
				});

	}

	/**
	 * 保存
	 */
	private void saveMsg(String phone, String pwd, String type, String openid) {
		// Writes phone, pwd and type into the private "user" preferences; commit() writes them
		// synchronously before returning.
		SharedPreferences sp = getApplication().getSharedPreferences("user",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("phone", phone);
		edit.putString("pwd", pwd);
		edit.putString("type", type);
		edit.commit();
	}

}
