/*
 * Fallback scan-result handler. It offers one button whose press toasts the parsed result's
 * display text, and it supplies fixed string resources for the button label and the title.
 */
package com.talrivik.tosingpk.module.ui.pkmap.android.result;

import android.app.Activity;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.talrivik.tosingpk.R;

/**
 * 默认结果处理类
 */

public class DefaultResultHandler extends ResultHandler {

    public DefaultResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);

    }

    @Override
    public int getButtonCount() {
        return 1;
    }

    @Override
    public int getButtonText(int index) {
        // The same label is returned for every index, which fits the single button reported above.
        return R.string.button_2;
    }

    @Override
    public void handleButtonPress(int index) {
        Toast.makeText(getActivity(), getResult().getDisplayResult(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getDisplayTitle() {
        return R.string.button_3;
    }
}
