/*
 * A dialog for editing a share message before sending. It starts with a default message selected
 * and keeps a "length/40" counter in step with the text. The views exist only after onCreate runs,
 * which happens on the first show or create, so setSendButton, setInputContent and getEdContentStr
 * must be called after that. setSendButton replaces the send button's default dismiss-only action,
 * and setInputContent adds a second text watcher that also forwards each change to the caller's
 * watcher.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.view.CustomEditText;

public class ShareHomepagerDialog extends Dialog {
    /**
     * Set only by the constructor that takes a theme id; the other two constructors leave it null.
     */
    Context context;
    private String content;
    private CustomEditText ed_content;
    private Button bt_send, bt_clear;
    private TextView show_count;
    private ImageView clear;

    public ShareHomepagerDialog(Context context) {
        super(context);
    }

    protected ShareHomepagerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ShareHomepagerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public String getEdContentStr() {

        // Returns the text with leading and trailing spaces removed; "  hi " gives "hi".
        return ed_content.getText().toString().trim();//trim去掉空格
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_home_pager);

        clear = (ImageView) findViewById(R.id.iv_clear);
        ed_content = (CustomEditText) findViewById(R.id.edit_centent);
        show_count = (TextView) findViewById(R.id.tv_show_count);
        bt_clear = (Button) findViewById(R.id.bt_chang_clear);

        bt_send = (Button) findViewById(R.id.bt_send_image);
        bt_send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setSendButton replaces this listener, the send button only closes the
                // dialog.
                dismiss();
            }
        });
        bt_clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also runs the watcher, which resets the counter to 0/40.
                ed_content.setText("");
            }
        });
        clear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The watcher is added before the default text is set, so setting that text updates the
        // counter right away.
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int leng = editable.length();
                show_count.setText(leng + "/40");
            }
        });

        ed_content.setText("你的声音已经把我给感染了！暖暖的，流进心田~ 果断转发！");
        // The default message is selected so the first keystroke replaces it.
        ed_content.selectAll();
    }


    public ShareHomepagerDialog setSendButton(final View.OnClickListener listener) {
        bt_send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, so it can read the text with getEdContentStr
                // before the dialog closes.
                listener.onClick(v);
                // The text is rewritten with a trailing space only when content is a non-empty
                // string.
                if (content != null && !content.equals("")) {
                    ed_content.setText(ed_content.getText().toString().trim() + " ");
                }
                dismiss();
            }
        });
        return this;
    }


    /**
     * Adds a counter updater that also passes each change on to the TextWatcher passed in.
     */
    public ShareHomepagerDialog setInputContent(final TextWatcher listener) {
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (listener != null) listener.beforeTextChanged(charSequence, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (listener != null) listener.onTextChanged(charSequence, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int leng = editable.length();

                // This counter update runs alongside the one added in onCreate; both write the
                // same value.
                show_count.setText(leng + "/40");
                if (listener != null) listener.afterTextChanged(editable);
            }
        });
        return this;
    }

}
