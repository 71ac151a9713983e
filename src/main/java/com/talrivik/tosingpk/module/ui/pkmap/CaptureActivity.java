package com.talrivik.tosingpk.module.ui.pkmap;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.pkmap.android.result.ResultHandler;
import com.talrivik.tosingpk.module.ui.pkmap.android.result.ResultHandlerFactory;

/**
 * Stand-in for the QR scan screen: this machine has no camera, so nothing is decoded here. A
 * decoded code is handed to handleDecode, which shows it through the ResultHandler that
 * ResultHandlerFactory picks, with one button per handler action.
 */
public class CaptureActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        titleBar(getText(R.string.capture_title));
    }

    /** Shows a decoded code: the handler's title, the parsed text and the handler's buttons. */
    public void handleDecode(Result rawResult) {
        final ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        ((TextView) findViewById(R.id.capture_result_title)).setText(resultHandler.getDisplayTitle());
        ((TextView) findViewById(R.id.capture_result)).setText(resultHandler.getResult().getDisplayResult());
        LinearLayout buttons = (LinearLayout) findViewById(R.id.capture_buttons);
        buttons.removeAllViews();
        for (int i = 0; i < resultHandler.getButtonCount(); i++) {
            final int index = i;
            Button button = new Button(this);
            button.setText(resultHandler.getButtonText(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultHandler.handleButtonPress(index);
                }
            });
            buttons.addView(button);
        }
    }
}
