/*
 * Wraps JPush SDK calls behind a lazily created shared instance, and every call passes the
 * application context held in BaseApplication.app. initJpush turns on SDK debug logging and starts
 * the SDK. The other methods forward alias, tag, stop and resume requests. Results are only
 * logged, and only for alias calls and null-tag calls.
 */
package com.talrivik.tosingpk.module.jpush;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 对JPushInterface进行简单封装，提供接口调用
 */
public class JPushManager {

	/**
	 * Created on the first getInstance call; being public and non-final, other code can also read
	 * or replace it directly.
	 */
	public static JPushManager instance;

	/**
	 * 返回单例JPushManager对象
	 */
	public static JPushManager getInstance() {
		if (instance == null) {
			instance = new JPushManager();
		}
		return instance;
	}

	/**
	 * 初始化JPush服务，使用当前App的Context对象
	 */
	public void initJpush() {

		JPushInterface.setDebugMode(true); // 设置开启日志，发布时请关闭日志
		JPushInterface.init(BaseApplication.app); // 初始化 JPush

	}

	/**
	 * 设置别名
	 * 
	 * @param alias
	 *            别名
	 */
	public void setAlias(String alias) {

		// Null and empty both go to the SDK as the empty string, so a null alias never reaches
		// JPushInterface.
		if (alias == null || alias.equals("")) {

			JPushInterface.setAlias(BaseApplication.app, "", new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {
					LogUtils.info("dddd", "code=" + i + "  mmm=" + s + " set=" + set);

				}
			});

		} else {

			JPushInterface.setAlias(BaseApplication.app, alias, new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {
					LogUtils.info("dddd", "code=" + i + "  mmm=" + s + " set=" + set);

				}
			});
		}

	}

	/**
	 * 设置标签
	 * 
	 * @param tags
	 *            标签
	 */
	public void setTags(String... tags) {

		// A set drops duplicates: setTags("a", "a", "b") sends {a, b}.
		Set<String> mTagSet = new HashSet<>();

		// Only true when the caller passes an explicit null array; setTags() with no arguments
		// gives an empty array and takes the loop branch, which also sends an empty set.
		if (tags == null) {
			JPushInterface.setTags(BaseApplication.app, mTagSet, new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {
					LogUtils.info("dddd", "code=" + i + "  mmm=" + s + " set=" + set);

				}

			});
		} else {

			for (String tag : tags) {
				mTagSet.add(tag);
			}

			// This callback ignores its result, unlike the null-tags branch.
			JPushInterface.setTags(BaseApplication.app, mTagSet, new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {

				}

			});
		}

	}

	/**
	 * 停止推送
	 */
	public void stopJPush() {
		JPushInterface.stopPush(BaseApplication.app);
	}

	/**
	 * 重新恢复极光的推送
	 */

	public void resumeJPush() {
		JPushInterface.resumePush(BaseApplication.app);
	}

}
