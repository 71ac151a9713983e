/*
 * Receives WeChat Pay results: onCreate and onNewIntent hand the incoming intent to the WeChat
 * API, which calls onResp with the response. onResp maps the result to 0 (paid), 2 (cancelled) or
 * 1 (failed). getBuyQuchangbiWX then reports that code, together with the order id held in
 * BaseApplication, to the server through PersonalNet. The server reply sets responsemsg and posts
 * a message code to handler. handMsg toasts responsemsg for codes 0 and -1 and then finishes the
 * activity. A confirmed check also updates the user's flower quantity, while a rejected one stores
 * a fresh tagid in BaseApplication.
 */
package com.talrivik.tosingpk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MD5;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调界面
 *
 */

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	// 微信支付返回结果 0 成功 1 错误 2 取消
	int isSucc = 0;
	//后台返回提示
	String responsemsg = null;

	String tagid,orderId,state;

	User user = null;

	@Override
	public void handMsg(Message msg) {
		// The success path posts code 1, which falls to default, so the activity finishes without
		// a toast.
		switch (msg.what) {
		case 0:
			toast(responsemsg);
			break;
		case -1:
			toast(responsemsg);
			break;
		default:
			break;
		}
		finishActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// handleIntent passes the launching intent's payload to onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent, which is then dispatched the same
		// way as in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			// Only pay responses are handled; any other response type is ignored. Any exception
			// here is printed and swallowed.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				LogUtils.sysout("222222222222 微信支付结果" + resp.errCode);
				if (resp.errCode == 0) {

					//支付成功
					isSucc = 0;
					getBuyQuchangbiWX(0);
				} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					//用户点击取消
					isSucc = 2;
					getBuyQuchangbiWX(2);
				} else {
					//支付失败
					isSucc = 1;
					getBuyQuchangbiWX(1);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 判断微信支付是否成功，并校验服务端订单状态
	 */

	private void getBuyQuchangbiWX(final int isSucc) {
		// The order id sent comes from BaseApplication statics, not from the WeChat response.
		tagid = BaseApplication.tagid;
		orderId = BaseApplication.orderId;

		user = ((BaseApplication) getApplicationContext().getApplicationContext())
				.getUser_2();
		String vipid = user.getId();

		// Without a user id, only a toast is shown and no request is sent.
		if (vipid == null || vipid.equals("")) {
			toast("登录信息出错。");
		} else {
			// String concatenation turns a null device id into the text "null".
			String flavor = "" + AppUtil.getdeviceid(this);
			PersonalNet.api_wxPayResult(this,BaseApplication.getUserId_2(),BaseApplication.getOpenId(),
					flavor,""+ orderId,""+ isSucc, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							LogUtils.sysout("联网登录出现网络异常错误！");
							// On network failure, code -1 is posted after one second and
							// responsemsg keeps whatever it held before.
							handler.sendEmptyMessageDelayed(-1, 1000);
							closeProgressDialog();
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							closeProgressDialog();
							// A response body can be read only once, so data is reused for every
							// parse below.
							String data = response.body().string();
							LogUtils.sysout("微信返回结果:"+ data);

							int key = JsonParserFirst.getRetCode(data);

							if (key == 0) {
								responsemsg = JsonParserFirst.getRetMsg(data);
								handler.sendEmptyMessageDelayed(1, 100);
								int qcbsum = 0;
								try {
									JSONObject obj = new JSONObject(data);
									// The "data" field is read as a string and parsed again, which
									// works whether the server sends a nested object or JSON text.
									// For example, data {"qcbsum":"50"} gives qcbsum 50. A JSON
									// error leaves qcbsum at 0, and 0 leaves the user's count
									// unchanged.
									JSONObject qcbObj = new JSONObject(obj.getString("data"));
									qcbsum = Integer.parseInt(qcbObj.getString("qcbsum"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (qcbsum != 0) {
									if (user != null) {
										user.setFlowerQuantity(qcbsum);
									}
								}
								LogUtils.sysout("校验成功");
							} else {
								LogUtils.sysout("校验失败");
								// A rejected check replaces BaseApplication.tagid with a newly
								// generated one; this local shadows the tagid field.
								String tagid = genOutTradNo();
								BaseApplication.tagid = tagid;
								responsemsg = JsonParserFirst.getRetMsg(data);
								handler.sendEmptyMessageDelayed(-1, 100);
							}
						}
					});
		}
	}

	/**
	 * Builds the id by hashing, with MD5.getMessageDigest, the decimal text of a random number
	 * from 0 to 9999.
	 */
	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}
}
