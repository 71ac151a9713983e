/*
 * Receives JPush broadcasts, logs every intent extra, and logs the text of custom messages. On a
 * notification tap it reads tsMsgType1 from the JSON extras and opens a matching screen. Users who
 * are not logged in go to HomeActivity instead. Registration, plain notification, rich-push and
 * connection-change actions reach empty branches. The private helpers can also forward a custom
 * message to a local broadcast while JpushMainActivity is in the foreground, or post a system
 * notification from a new thread.
 */
package com.talrivik.tosingpk.module.jpush;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageDatalist;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageSystem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";


	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		// The intent must carry extras, because printBundle walks bundle.keySet() without a null
		// check.
		LogUtils.sysout(printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		}
		// 自定义消息
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Custom messages are only logged here and are not passed to processCustomMessage.
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// 通知消息
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

			// 用户点击通知栏时收到
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			/**
			 * 此处根据业务需要 写入点击消息后操作
			 */
			proccessMsg(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

			// 判断网络 状态变化
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

		} else {
		}
	}


	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the type JPush stores it as: the notification ID as an int, the
		// connection flag as a boolean, the extras as JSON, and everything else as a string.
		for (String key : bundle.keySet()) {

			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// Absent or empty extras add nothing to the output, only a log line.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each JSON field becomes its own line under the extras key: extras
						// {"a":1,"b":"x"} add "[a - 1]" and "[b - x]".
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Lines already appended before a parse failure stay in the output.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// Nothing is sent unless JpushMainActivity reports itself in the foreground.
		if (JpushMainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a JSON object with at least one field;
			// invalid JSON is dropped silently, and the message is still broadcast.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * 判断极光发送信息的格式 处理极光 消息类型
	 */
	private void proccessMsg(Context context, Bundle bundle) {
		Intent nfnIntent = null;
		String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		// A missing content type is only logged, and routing continues.
		if (AppUtil.isEmpty(contentType)) {
			Log.w(TAG, "contentType=" + contentType);
		}
		int msgType = 0;
		String msg, title, extra;
		String originalId = "";
		String originalUserId = "";

		msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		title = bundle.getString(JPushInterface.EXTRA_TITLE);
		LogUtils.sysout("push：" + "contentType=" + contentType);
		LogUtils.sysout("push：" + "msg=" + msg);
		LogUtils.sysout("push：" + "title=" + title);
		LogUtils.sysout("push：" + "extra=" + extra);
		// getInt and getString throw when a field is missing, so values read before the failure
		// are kept: extras {"tsMsgType1":10} leave msgType 10 with both ids still "". Any
		// exception, including absent extras, leaves msgType 0 if it happens before the first
		// read.
		try {
			JSONObject object = new JSONObject(extra);
			msgType = object.getInt("tsMsgType1");
			originalId = object.getString("originalId");
			originalUserId=object.getString("originalUserId");
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.sysout("+++++++++++tsMsgType:" + msgType);

		// Types 1 to 6 open PersonalMessageDatalist, and types 7 to 9 open PersonalMessageSystem,
		// each passing the number as its string "type". Type 12 opens PersonalMessageSystem with
		// "10". Type 10 opens OriginDetailsActivity. Type 0, type 11 and any other value leave
		// nfnIntent null.
		switch (msgType) {
			case 1:
				nfnIntent = new Intent(context, PersonalMessageDatalist.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 2:
				nfnIntent = new Intent(context, PersonalMessageDatalist.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 3:
				nfnIntent = new Intent(context, PersonalMessageDatalist.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 4:
				nfnIntent = new Intent(context, PersonalMessageDatalist.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 5:
				nfnIntent = new Intent(context, PersonalMessageDatalist.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 6:
				nfnIntent = new Intent(context, PersonalMessageDatalist.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 7:
				nfnIntent = new Intent(context, PersonalMessageSystem.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 8:
				nfnIntent = new Intent(context, PersonalMessageSystem.class);
				nfnIntent.putExtra("type", msgType + "");
				break;
			case 9:
				nfnIntent = new Intent(context, PersonalMessageSystem.class);
				nfnIntent.putExtra("type", "9");
				break;
			case 10:
				// The lists are built with a single element each, and the same originalId fills
				// both workIds and songIds.
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> ycvipids = new ArrayList<String>();
				ids.add(originalId);
				ycvipids.add(originalUserId);

				nfnIntent = new Intent(context, OriginDetailsActivity.class);
				Bundle idsBundle = new Bundle();
				idsBundle.putStringArrayList("userIds", ycvipids);
				idsBundle.putStringArrayList("workIds", ids);
				idsBundle.putStringArrayList("songIds", ids);

				// The extra key is literally "postion", with the value "0".
				nfnIntent.putExtra("postion", "0");
				nfnIntent.putExtras(idsBundle);
				break;
			case 12:
				nfnIntent = new Intent(context, PersonalMessageSystem.class);
				nfnIntent.putExtra("type", "10");
				break;
			default:
				break;
		}
		// This fallback catches unmatched or unparsed types.
		if (nfnIntent == null) {

			nfnIntent = new Intent(context, PersonalMessageActivity.class);
		}

		//如果没有登陆，进入首页
		if (BaseApplication.islogined() == false) {
			// This overrides whatever the switch chose.
			nfnIntent = new Intent(context, HomeActivity.class);
		}


		try {
			// A receiver's context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
			// to start one from it. CLEAR_TOP drops activities above an existing instance of the
			// target in its task.
			nfnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					|
					Intent.FLAG_ACTIVITY_NEW_TASK
			);
			// Launch failures are caught and printed rather than crashing the receiver.
			context.startActivity(nfnIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新短消息
	 */
	private void notifyNoticeSys(Context ctx,
								 int unBlock,
								 int lm,
								 String contentTitle,
								 String contentText,
								 String extraTxt
	) {
	}

	/**
	 * 在新线程中发出通知
	 */
	private void insert(final Context ctx, final Intent intent,
						final String contentTitle,
						final String contentText,
						final String msg,
						final String extra) {
		// Builds and posts the notification on a new thread rather than the thread running this
		// method.
		new Thread() {
			@Override
			public void run() {
				notifys(ctx, intent, contentTitle, contentText);
			}
		}.start();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notifys(Context ctx,
						 Intent intent,
						 String contentTitle,
						 String contentText) {

		// A null intent becomes an empty Intent, so the PendingIntent below still has an intent to
		// wrap.
		if (intent == null) {
			intent = new Intent();
		}

		LogUtils.sysout("*************sMsgType:" + intent.getStringExtra("type"));

		// Request code 0 and flags 0 are passed unchanged on every call.
		PendingIntent pendIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
		NotificationManager nfm = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);

		android.app.Notification notification = new android.app.Notification.Builder
				(ctx)
				.setSmallIcon(R.mipmap.ic_launcher)    //设置小图标
				.setTicker("您有新短消息，请注意查收！")  //发送短信时提示信息
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(pendIntent)
				.setNumber(1)
				.build(); //需要注意build()是在API level 16及之后增加的，在API11中可以使用getNotification()代替
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL; // 用户点击后自动消失
		// The fixed ID 0 makes each new notification replace the previous one instead of stacking.
		nfm.notify(0, notification);
	}


}
