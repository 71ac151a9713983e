/*
 * Stand-in for the Umeng share SDK (not served by any registry): platform sign-in. No platform
 * app exists here, so getPlatformInfo answers with the profile that a run handed over beforehand
 * through setPlatformInfo, and with an error when none was handed. The listener then waits for a
 * platform's reply that a callback screen hands over through reply().
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> PROFILES = new HashMap<>();
    // The latest sign-in's platform and listener, which wait for a platform's reply
    private static SHARE_MEDIA waitingPlatform;
    private static UMAuthListener waiting;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    // Hands the profile that the next sign-in with this platform reports (null removes it)
    public static synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> info) {
        PROFILES.put(platform, info);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        waitingPlatform = platform;
        waiting = listener;
        listener.onStart(platform);
        answer(platform, listener);
    }

    // Answers with the handed profile, or an error when none was handed
    private static void answer(SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info;
        synchronized (UMShareAPI.class) {
            info = PROFILES.get(platform);
        }
        if (info != null) {
            listener.onComplete(platform, 0, new HashMap<>(info));
        } else {
            listener.onError(platform, 0, new IllegalStateException("no " + platform + " profile"));
        }
    }

    // Hands a platform's reply to the waiting listener, if any, once: result 0 done (answered as
    // getPlatformInfo answers), 1 cancelled, else failed
    public static void reply(int result, String error) {
        UMAuthListener listener = waiting;
        waiting = null;
        if (listener == null) {
            return;
        }
        if (result == 0) {
            answer(waitingPlatform, listener);
        } else if (result == 1) {
            listener.onCancel(waitingPlatform, 0);
        } else {
            listener.onError(waitingPlatform, 0, new Throwable(error));
        }
    }

    // No platform app is started, so no result ever comes back for the SDK
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
