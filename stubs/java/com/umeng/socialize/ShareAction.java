/*
 * Stand-in for the Umeng share SDK (not served by any registry): a share. open() shows the share
 * board as a plain list of the displayed platforms and the custom buttons and hands the pick to
 * the board callback; share() reports the share to the callback as done (no platform app exists
 * here to send it to), and keeps the callback waiting for a platform's reply that a callback
 * screen hands over through reply().
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    // The latest share's platform and callback, which wait for a platform's reply
    private static SHARE_MEDIA waitingPlatform;
    private static UMShareListener waiting;
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<String> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    // Adds a custom board entry; the board reports it with showWord as SnsPlatform.mShowWord
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(showWord);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void open() {
        final List<String> words = new ArrayList<>();
        for (SHARE_MEDIA m : displayList) {
            words.add(m.name());
        }
        words.addAll(buttons);
        new AlertDialog.Builder(activity).setItems(words.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPlatform sns = new SnsPlatform();
                sns.mShowWord = words.get(which);
                if (boardListener != null) {
                    boardListener.onclick(sns, which < displayList.length ? displayList[which] : null);
                }
            }
        }).show();
    }

    public void share() {
        waitingPlatform = platform;
        waiting = listener;
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }

    // Hands a platform's reply to the waiting callback, if any, once: result 0 done, 1 cancelled, else failed
    public static void reply(int result, String error) {
        UMShareListener callback = waiting;
        waiting = null;
        if (callback == null) {
            return;
        }
        if (result == 0) {
            callback.onResult(waitingPlatform);
        } else if (result == 1) {
            callback.onCancel(waitingPlatform);
        } else {
            callback.onError(waitingPlatform, new Throwable(error));
        }
    }
}
