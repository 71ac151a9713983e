package com.talrivik.tosingpk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog showing a given layout. Each time it is shown it hands itself to the helper, which looks
 * up and fills the layout's views.
 */
public class CustomDialog extends Dialog {

    public interface CustomDialogHelper {
        void showDialog(CustomDialog dialog);
    }

    private CustomDialogHelper cdHelper;

    public CustomDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public void setCdHelper(CustomDialogHelper cdHelper) {
        this.cdHelper = cdHelper;
    }

    @Override
    public void show() {
        super.show();
        if (cdHelper != null) {
            cdHelper.showDialog(this);
        }
    }
}
