/*
 * Stand-in for the Umeng share SDK (not served by any registry): platform sign-in. No platform
 * app exists here, so getPlatformInfo answers with the profile that a run handed over beforehand
 * through setPlatformInfo, and with an error when none was handed.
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

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    // Hands the profile that the next sign-in with this platform reports (null removes it)
    public static synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> info) {
        PROFILES.put(platform, info);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info;
        synchronized (UMShareAPI.class) {
            info = PROFILES.get(platform);
        }
        listener.onStart(platform);
        if (info != null) {
            listener.onComplete(platform, 0, new HashMap<>(info));
        } else {
            listener.onError(platform, 0, new IllegalStateException("no " + platform + " profile"));
        }
    }

    // No platform app is started, so no result ever comes back for the SDK
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
