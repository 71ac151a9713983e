/*
 * Builds a centred message box entirely in code and shows it through a plain Dialog. builder()
 * creates the title, message and both buttons hidden, plus the Dialog that holds them. The setters
 * then fill in and reveal only the parts a caller asks for, so builder() must run before any
 * setter or show(). Either button runs the caller's listener, if one was given, and then dismisses
 * that same dialog.
 */
package com.talrivik.tosingpk.common.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred message box with a title, a message and up to two buttons, built in chained calls:
 * new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show().
 * A button runs its listener and closes the box.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private TextView negButton;
    private TextView posButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The box is at least 80% of the screen width in pixels; on a 1080 px wide screen that is
        // 864 px.
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        // The title starts as GONE, so it takes no space until setTitle reveals it; the message
        // and the buttons work the same way.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        msgView = new TextView(context);
        msgView.setTextSize(16);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(pad, pad, pad, pad);
        msgView.setVisibility(View.GONE);
        root.addView(msgView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits on the left of the row and the positive
        // one on the right.
        negButton = button();
        posButton = button();
        buttons.addView(negButton);
        buttons.addView(posButton);
        root.addView(buttons);

        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(posButton, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negButton, text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the box.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    private TextView button() {
        TextView tv = new TextView(context);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#037BFF"));
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(48));
        tv.setVisibility(View.GONE);
        // Zero width with weight 1 lets the visible buttons split the row equally; a GONE button
        // takes no space, so a single button fills the whole row.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return tv;
    }

    private int dp(int value) {
        // The + 0.5f rounds to the nearest pixel instead of truncating: at density 1.33, 48 dp is
        // 63.84, which becomes 64 rather than 63.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
