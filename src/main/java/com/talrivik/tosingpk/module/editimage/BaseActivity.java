package com.talrivik.tosingpk.module.editimage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Base of the image editing screens.
 */
public class BaseActivity extends Activity {

    /** A loading dialog showing message; the caller shows it. */
    public static Dialog getLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
