/*
 * Builds in code a dialog with a message, a phone field, a row of two choice buttons and a Next
 * button below them. The choice buttons record their choice in tag and run their listener while
 * the dialog stays open. Next dismisses the dialog and runs its own listener, which can still read
 * getPhone() and getTag(). builder() must run before any other call, because it creates every view
 * and the Dialog.
 */
package com.talrivik.tosingpk.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 活动联系电话框 in builder style: a message, a phone field, two choice buttons (PNG, GIF) and
 * the one Next button that closes the dialog and runs its listener. The tag records the choice:
 * true after PNG, false after GIF (and before any choice).
 */
public class OneButtonAlertDialog {

    private final Activity activity;
    private Dialog dialog;
    private TextView msgTv;
    private EditText phoneEt;
    private Button pngBtn;
    private Button gifBtn;
    private Button nextBtn;
    /**
     * Stays false until the PNG button is pressed, so a user who never chooses reads as false.
     */
    private boolean tag;

    public OneButtonAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public OneButtonAlertDialog builder() {
        // 16 dp, truncated to whole pixels.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        msgTv = new TextView(activity);
        msgTv.setGravity(Gravity.CENTER);
        root.addView(msgTv);
        phoneEt = new EditText(activity);
        // Opens the phone keypad for this field.
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneEt);
        LinearLayout choices = new LinearLayout(activity);
        pngBtn = new Button(activity);
        gifBtn = new Button(activity);
        // Zero width with weight 1 gives each choice button half the row.
        choices.addView(pngBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        choices.addView(gifBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(choices);
        nextBtn = new Button(activity);
        root.addView(nextBtn);

        dialog = new Dialog(activity);
        // The window feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public OneButtonAlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    public OneButtonAlertDialog setPhone(String phone) {
        phoneEt.setText(phone);
        return this;
    }

    /** The number in the phone field. */
    public String getPhone() {
        // Leading and trailing spaces are dropped, so a field holding only spaces gives an empty
        // string.
        return phoneEt.getText().toString().trim();
    }

    public boolean getTag() {
        return tag;
    }

    public OneButtonAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public OneButtonAlertDialog setPNGButton(String text, final View.OnClickListener listener) {
        pngBtn.setText(text);
        pngBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before the listener runs, so the listener already sees the
                // new getTag() value.
                tag = true;
                // The listener is called without a null check, so each setter needs a non-null
                // listener.
                listener.onClick(v);
            }
        });
        return this;
    }

    public OneButtonAlertDialog setGIFButton(String text, final View.OnClickListener listener) {
        gifBtn.setText(text);
        gifBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = false;
                listener.onClick(v);
            }
        });
        return this;
    }

    public OneButtonAlertDialog setNextButton(String text, final View.OnClickListener listener) {
        nextBtn.setText(text);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not clear the fields, so the listener can still read the phone
                // number and the choice.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
