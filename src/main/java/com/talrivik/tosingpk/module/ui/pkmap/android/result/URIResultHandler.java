/*
 * Gives the scan screen one button for a scanned web address. Pressing it sends Android a view
 * intent for the address, which any app registered for it may open.
 */
package com.talrivik.tosingpk.module.ui.pkmap.android.result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.talrivik.tosingpk.R;

/**
 * A scanned web address: its one button opens it in the browser.
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonCount() {
        return 1;
    }

    @Override
    public int getButtonText(int index) {
        // The index is ignored, because with one button only 0 is ever asked for.
        return R.string.result_uri_open;
    }

    @Override
    public void handleButtonPress(int index) {
        // This cast holds only when the factory pairs this handler with a URI result.
        String uri = ((URIParsedResult) getResult()).getURI();
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // No installed app handles this address; nothing to open.
        }
    }

    @Override
    public int getDisplayTitle() {
        return R.string.result_uri;
    }
}
