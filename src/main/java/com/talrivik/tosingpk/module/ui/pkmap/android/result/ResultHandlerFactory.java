/*
 * Picks a ResultHandler for a decoded scan. It parses the raw ZXing Result into a ParsedResult,
 * then switches on its type.
 */
package com.talrivik.tosingpk.module.ui.pkmap.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.talrivik.tosingpk.module.ui.pkmap.CaptureActivity;

public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler;
        // A URI result gets a URIResultHandler built without the raw result. Every other type
        // falls to DefaultResultHandler.
        switch (result.getType()) {

            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;

            default:
                resultHandler = new DefaultResultHandler(activity, result, rawResult);
                break;
        }
        return resultHandler;
    }

    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }
}
