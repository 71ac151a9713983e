/*
 * A one-button dialog whose layout is built in the constructor from the given texts. The texts
 * cannot be changed after construction. The confirm button dismisses the dialog before calling
 * helper.go(), so go() runs while the dialog is closing.
 */
package com.talrivik.tosingpk.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 单按钮提示框: a title, a message and one confirm button. The button closes the dialog and then
 * calls the helper's go().
 */
public class SingDialog extends Dialog {

    public interface ConfirmDialogHelper {
        void go();
    }

    public SingDialog(Activity activity, String title, String message, String confirm, final ConfirmDialogHelper helper) {
        super(activity);
        // Requested before setContentView, as Android requires; otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleTv = new TextView(activity);
        titleTv.setText(title);
        titleTv.setTextSize(18);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);

        TextView messageTv = new TextView(activity);
        messageTv.setText(message);
        messageTv.setGravity(Gravity.CENTER);
        // Padding above and below the message separates it from the title and from the button.
        messageTv.setPadding(0, pad, 0, pad);
        root.addView(messageTv);

        Button button = new Button(activity);
        button.setText(confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // helper is called without a null check, so the constructor needs a non-null
                // helper.
                helper.go();
            }
        });
        root.addView(button);
        setContentView(root);
    }
}
