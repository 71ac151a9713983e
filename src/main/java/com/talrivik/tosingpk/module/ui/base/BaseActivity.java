package com.talrivik.tosingpk.module.ui.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.AppManager;
import com.talrivik.tosingpk.module.ui.recordmusic.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: a handler that hands each message to handMsg on the main thread,
 * toasts, one progress dialog, the AppManager stack and runtime permissions.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };
    private ProgressDialog progressDialog;

    public abstract void handMsg(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** Fills the title bar of the screens that include screen_title_bar: the title (when given), and back closes the screen. */
    protected void titleBar(CharSequence title) {
        if (title != null) {
            ((TextView) findViewById(R.id.title_text)).setText(title);
        }
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /** Shows a short toast (an empty one for no text, as Android does); may be called from any thread. */
    public void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /** Closes the progress dialog; may be called from any thread. */
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void finishActivity() {
        AppManager.getInstance().finishActivity(this);
    }

    public void finishAllActivity() {
        AppManager.getInstance().finishAllActivity();
    }

    /** Asks for the permissions not yet granted; permissionSuccess(requestCode) follows once all are granted. */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    /** Called when every permission asked with requestCode is granted. */
    public void permissionSuccess(int requestCode) {
    }

    /** Play, pause or resume a track; the screens that play music override it. */
    public void playMusic(MessageBean msg) {
    }
}
