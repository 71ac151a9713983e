package com.talrivik.tosingpk.module.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments: inflates getLayoutId() into root, then runs initViews, initEvents
 * and initData; its handler hands each message to handMsg on the main thread.
 */
public abstract class BaseFragment extends Fragment {
    protected View root;
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void initData();

    public abstract void handMsg(Message msg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initEvents();
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        closeProgressDialog();
        super.onDestroyView();
    }

    /** Shows a short toast; may be called from any thread. */
    public void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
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
}
