package com.talrivik.tosingpk.common.view;

import android.app.Activity;

/**
 * Makes the app's layout dialogs.
 */
public class CommonDialogManager {

    private static final CommonDialogManager INSTANCE = new CommonDialogManager();

    public static CommonDialogManager getInstance() {
        return INSTANCE;
    }

    /** A CustomDialog over activity showing the layout layoutId. */
    public CustomDialog createDialog(Activity activity, int layoutId) {
        return new CustomDialog(activity, layoutId);
    }
}
