package com.talrivik.tosingpk.module.ui.pkmap.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * What the scan screen shows and offers for one decoded code: a title, the parsed result and a
 * few buttons (texts as string resources) with their actions.
 */
public abstract class ResultHandler {

    private final Activity activity;
    private final ParsedResult result;

    ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    /** rawResult, the code as read, is not needed once parsed. */
    ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        this(activity, result);
    }

    public final Activity getActivity() {
        return activity;
    }

    public final ParsedResult getResult() {
        return result;
    }

    public abstract int getButtonCount();

    public abstract int getButtonText(int index);

    public abstract void handleButtonPress(int index);

    public abstract int getDisplayTitle();
}
