/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): the SDK entry point. It has no
 * emoji to load; it links the input box and the send button: a click on the send button
 * empties the box and hands the typed text to the send listener as a mixed message of one text
 * part; with the box empty it sends nothing. load() asks the emoji server for the new-emoji tip,
 * which the keyboard shows.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.sop.api.a.o;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import java.util.ArrayList;
import java.util.List;

public class BQMM {
    private static final BQMM INSTANCE = new BQMM();

    private BQMMEditView editView;
    private BQMMKeyboard keyboard;
    private IBqmmSendMessageListener sendListener;

    public static BQMM getInstance() {
        return INSTANCE;
    }

    // The stand-in uses no emoji server, so the app id and secret are not needed
    public void initConfig(Context context, String appId, String appSecret) {
    }

    public void setEditView(BQMMEditView editView) {
        this.editView = editView;
    }

    // The keyboard holds no emoji, so it has nothing to put into the box
    public void setKeyboard(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void setSendButton(BQMMSendButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView == null || sendListener == null) {
                    return;
                }
                String text = editView.getText().toString();
                if (text.length() == 0) {
                    return;
                }
                List<Object> parts = new ArrayList<>();
                parts.add(text);
                editView.setText("");
                sendListener.onSendMixedMessage(parts, false);
            }
        });
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        sendListener = listener;
    }

    // The input box holds plain text only, so the edit type changes nothing here
    public void setBQMMEditType(boolean mixed) {
    }

    // No emoji is drawn here, so the provider is never asked
    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
    }

    // There are no emoji packages to load; a failed tip request leaves the keyboard without a tip
    public void load() {
        final BQMMKeyboard shown = keyboard;
        if (shown == null) {
            return;
        }
        new com.ixdetec.sop.api.a.a.a.g.a().a(new o<NewEmojiTip>() {
            @Override
            public void a(final com.ixdetec.sop.api.models.a<NewEmojiTip> response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        shown.showNewEmojiCount(response.c().getNewEmojiCount());
                    }
                });
            }

            @Override
            public void a(Throwable t) {
            }
        });
    }

    // Lets go of the screen's views and listener
    public void destory() {
        editView = null;
        keyboard = null;
        sendListener = null;
    }
}
