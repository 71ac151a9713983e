/*
 * Checks the server for a newer build, shows an update panel, and downloads, verifies and hands
 * over the new APK for installation. onCreate calls serviceCheckApp100101, whose network callback
 * parses the reply into mUpdataByParams and posts message 4 when the server's version number is
 * higher than the installed versionCode; handMsg then stores apkUrl and shows the panel. Tapping
 * the update button opens a progress dialog and starts downloadApk, which streams the response
 * body into apkFile and advances pg. The network callbacks report outcomes by posting message
 * codes to handler (1111 on a finished download, -5 on failure), and the install step runs only
 * after isSignedLikeThisApp accepts the file.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.view.CommonDialogManager;
import com.talrivik.tosingpk.common.view.CustomDialog;
import com.talrivik.tosingpk.common.view.MiNiProgressBar;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;
import com.talrivik.tosingpk.module.entry.UpdataByParams;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {
    String versionName = "V1.0";
    private TextView version_count;
    private LinearLayout update_show;
    private Button updata;
    private ImageView bt_back, bt_right;
    private TextView top_text, right_text;
    private CustomDialog dialogupapp;
    /**
     * Percentage from 0 to 100 of the current download, written from the download callback as each
     * chunk arrives.
     */
    private int prograss = 0;
    /**
     * Reported Content-Length of the APK response, cast to int; zero or a negative value means the
     * length is unknown, so progress is never computed.
     */
    private int allSize = 0;
    /**
     * Assigned inside the dialog helper's showDialog callback in showDownPrograss, then updated
     * from the download loop.
     */
    private MiNiProgressBar pg;
    /**
     * Fixed target for the downloaded APK; apkFile and isSignedLikeThisApp both refer to this same
     * path.
     */
    private final String appDir = MyFileUtil.DIR_APK.toString() + File.separator + "gewang.apk";
    private File apkFile;
    /**
     * Download link copied from the server reply when message 4 is handled and read by
     * downloadApk, so it stays null until an update has been found.
     */
    private String apkUrl;
    /**
     * Installed versionCode, refreshed by serviceCheckApp100101 before each request and compared
     * with the server's version number.
     */
    private int version = 1;
    private UpdataByParams mUpdataByParams;

    @Override
    public void handMsg(Message msg) {
        // Codes: -1 no data, 4 newer version found, 5 nothing newer, 234 sign-in needed, -5
        // download failed, 1111 download finished.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 4:
                String url = "";
                // An exception while reading the path, for example when mUpdataByParams is null,
                // is printed and leaves url empty, so the panel stays hidden.
                try {
                    url = mUpdataByParams.getAppPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (url != null && !url.equals("")) {
                    apkUrl = url;
                    update_show.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                update_show.setVisibility(View.GONE);
                break;
            case 234:
                LoginedDialog.loginedOpen(VersionInfoActivity.this);
                break;
            case -5:
                if (dialogupapp != null) {
                    dialogupapp.dismiss();
                }
                // Removes any partly written APK left by the failed download.
                if (apkFile != null && apkFile.exists()) {
                    apkFile.delete();
                }
                toast("下载失败，请稍后重试");
                break;
            case 1111://apk安装
                dialogupapp.dismiss();
                // The APK goes to AppUtil.install only if it carries this app's package name and
                // the same signing certificates; otherwise the file is deleted.
                if (!isSignedLikeThisApp(appDir)) {
                    LogUtils.sysout("安装包签名与当前应用不一致");
                    if (apkFile != null && apkFile.exists()) {
                        apkFile.delete();
                    }
                    toast("下载的安装包无效");
                    break;
                }
                LogUtils.sysout("提示安装apk");
                AppUtil.install(VersionInfoActivity.this, appDir);
                break;
        }
    }

    /**
     * Reads the signatures of the archive at apkPath and of the installed package, returning true
     * only when the archive declares this app's package name and both certificate sets are equal
     * as sets, so their order does not matter. Missing archive info, an empty signature list, a
     * different package name or any exception gives false; for example, an archive with one extra
     * signer fails the comparison.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_version_info);
        // The views show versionName with a "V" prefix, so the "V1.0" default is replaced here
        // before initView reads it.
        versionName = AppUtil.getPackageInfo(this).versionName;
        // apkFile is built here because the download callback writes to it and the failure and
        // install paths delete it.
        apkFile = new File(appDir);
        initView();
        // initView runs first because the check can post messages whose handling touches
        // update_show.
        initData();

    }

    private void initData() {
        serviceCheckApp100101(true);
    }

    private void initView() {

        update_show = (LinearLayout) findViewById(R.id.ll_app_update_show);
        updata = (Button) findViewById(R.id.bt_app_updata);

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("V" + versionName);
        version_count = (TextView) findViewById(R.id.tv_version_count);

        top_text.setText(R.string.verion_explain);
        right_text.setVisibility(View.GONE);
        version_count.setText("V" + versionName + getString(R.string.version_main_function));
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        updata.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.bt_app_updata:
                upApp();
                break;

        }

    }

    private void serviceCheckApp100101(boolean isToast) {
        version = AppUtil.getPackageInfo(this).versionCode;
        String deviceid = AppUtil.getdeviceid(this) + "";
        // A failed request is ignored: no message is posted and the panel keeps its current state.
        PersonalNet.api_CheckAppUp(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, version + "", versionName, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.sysout("版本更新返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Code 0 is success; the version number is parsed as a decimal integer, so a
                // server "12" against installed 11 posts 4, while "11" or lower posts 5 to hide
                // the panel.
                if (code == 0) {
                    mUpdataByParams = UpdataByParams.objectFromData(data, "data");
                    if (mUpdataByParams != null && !mUpdataByParams.equals("") && mUpdataByParams.getVersionNo() != null && !mUpdataByParams.getVersionNo().equals(version)) {
                        if (Integer.parseInt(mUpdataByParams.getVersionNo()) > version) {
                            handCheckResult(mUpdataByParams.getAppPath());
                        } else {
                            handler.sendEmptyMessageDelayed(5, 100);
                        }
                    }
                } else if (code == 2 || code == 3) {
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    LogUtils.sysout("没有更新！");
                }
            }
        });
    }

    /**
     * Posts message 4 after 100 ms; the link itself is read again from mUpdataByParams when that
     * message is handled.
     */
    private void handCheckResult(String url) {
        try {

            handler.sendEmptyMessageDelayed(4, 100);
        } catch (Exception e) {
            LogUtils.sysout("版本解析返回的json数据出现异常");
            e.printStackTrace();
        }
    }

    /**
     * Opens the progress dialog, then calls downloadApk from an AsyncTask's background thread.
     */
    private void upApp() {
        showDownPrograss();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                downloadApk(appDir);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LogUtils.sysout("DDDDDDDDDDDDDDDDDDD");
            }
        }.execute();
    }

    private void downloadApk(String apkPath) {

        // Bytes are written to apkFile, which onCreate built from the same appDir path passed in
        // as apkPath.
        NetInterfaceEngine.startDownloadClick(apkUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("+++++++++++++++下载失败！");
                e.printStackTrace();
                handler.sendEmptyMessage(-5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error reply is not saved as the apk.
                if (response != null && !response.isSuccessful()) {
                    handler.sendEmptyMessage(-5);
                } else if (response != null) {
                    allSize = (int) response.body().contentLength();
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // FileOutputStream replaces any earlier file at this path.
                        fos = new FileOutputStream(apkFile);
                        int len = 0;
                        int completeSize = 0;
                        byte[] buf = new byte[1024 * 10];
                        System.currentTimeMillis();
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            completeSize += len;
                            // For example, 5 120 of 10 240 bytes gives 50. If contentLength is -1
                            // (unknown), no percentage is shown.
                            if (allSize > 0) {
                                prograss = (int) (((float) completeSize / allSize) * 100);
                                pg.setProgress(prograss);
                            }
                        }
                        // Install is signalled once, after the whole body has been read and the
                        // byte count reaches the reported length (or the length is unknown).
                        if (allSize <= 0 || completeSize >= allSize) {
                            handler.sendEmptyMessage(1111);//apk安装
                        } else {
                            // A body shorter than the reported length counts as a failure, and
                            // message -5 then deletes the partial file.
                            handler.sendEmptyMessage(-5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any read or write error also ends in message -5.
                        handler.sendEmptyMessageDelayed(-5, 0);
                    } finally {
                        try {
                            // The output is closed before the input; an error while closing is
                            // only printed.
                            if (fos != null) {
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    private void showDownPrograss() {
        dialogupapp = CommonDialogManager.getInstance().createDialog(VersionInfoActivity.this, R.layout.down_file_dialog);
        dialogupapp.setCdHelper(new CustomDialog.CustomDialogHelper() {
            @Override
            public void showDialog(CustomDialog dialog) {
                ((TextView) dialog.findViewById(R.id.tv_downfile_dialog_desc)).setText("正在为您下载最新版应用，请稍候..");
                pg = (MiNiProgressBar) dialog.findViewById(R.id.mpg_donwnload_show);

            }
        });

        // The dialog cannot be cancelled, so it stays up until message 1111 or -5 dismisses it.
        dialogupapp.setCancelable(false);
        dialogupapp.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape passes false and every other orientation passes true to hideOrShowButtom.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            hideOrShowButtom(false);
        } else {
            //竖向
            hideOrShowButtom(true);
        }
    }

    private void hideOrShowButtom(boolean show) {

    }
}
