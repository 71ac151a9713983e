package com.talrivik.tosingpk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框 in builder style. The caller's view (an inflated container) is the dialog's content, so
 * while shown its parent is the window's content FrameLayout; builder() fills it in code with the
 * message and a row for the buttons. Each button closes the dialog and then runs its listener.
 */
public class MyAlertDialog {

    private final Context context;
    private final View view;
    private Dialog dialog;
    private TextView msgTv;
    private LinearLayout buttons;

    public MyAlertDialog(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public MyAlertDialog builder() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        msgTv = new TextView(context);
        msgTv.setGravity(Gravity.CENTER);
        msgTv.setPadding(0, 0, 0, pad);
        content.addView(msgTv);
        buttons = new LinearLayout(context);
        content.addView(buttons);

        ViewGroup container = (ViewGroup) view;
        container.removeAllViews();
        container.addView(content);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        buttons.addView(button(text, listener));
        return this;
    }

    /** The negative button goes on the left of the row. */
    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        buttons.addView(button(text, listener), 0);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private Button button(String text, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
