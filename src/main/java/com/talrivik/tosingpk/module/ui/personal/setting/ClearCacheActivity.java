/*
 * Lets the user wipe the app's local data from one screen. Tapping the top-right text runs
 * clearall, which queries every saved compose row and then empties the recorder, cache,
 * image-cache and APK folders and clears the shared preferences. When the query returns rows,
 * delectTheCompose first reconciles the compose folder with those rows: it deletes files no row
 * points at, drops rows whose file is gone or flagged "1", and shows a toast when done. The
 * checkboxes only mirror their state into boolean fields, and handMsg turns handler codes into
 * toasts.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.FileUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.db.LocalCompose;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

import java.io.File;
import java.util.List;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {
    /**
     * --------------------------------控件区----------------------------------------------
     */
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView right_text;

    private CheckBox check1;
    private CheckBox check2;
    private CheckBox check3;
    private CheckBox check4;
    private CheckBox check5;
    private CheckBox check6;
    private CheckBox check7;
    /**
     * ----------------------------------变量区--------------------------------------------
     */
    User user = null;
    private boolean checked1;
    private boolean checked2;
    private boolean checked3;
    private boolean checked4;
    private boolean checked5;
    private boolean checked6;
    private boolean checked7;
    private boolean checked8;
    private ComposeManager mComposeManager;
    private List<LocalCompose> mList;
    String responsemsg = "请求数据为空";

    /**
     * Code -1 and code 1 only show a toast; code 1 shows responsemsg. Code 0 also closes the
     * screen. Any other code falls through with no action.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1://联网登录出现网络异常错误
                toast("联网登录出现网络异常错误");

                break;
            case 0:
                toast("提交成功，谢谢您的反馈！");
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
        }

    }

    /**
     * --------------------------------初始化操作区--------------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_clear_cache);
        // The manager is fetched before the views are wired, so clearall always has it when the
        // top-right text is tapped.
        mComposeManager = ComposeManager.getComposeManager(this);
        initView();

        initData();

    }

    private void initData() {

    }

    /**
     * 初始化控件
     */
    private void initView() {

        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);

        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);

        check1 = (CheckBox) findViewById(R.id.cb_check1);
        check2 = (CheckBox) findViewById(R.id.cb_check2);
        check3 = (CheckBox) findViewById(R.id.cb_check3);
        check4 = (CheckBox) findViewById(R.id.cb_check4);
        check5 = (CheckBox) findViewById(R.id.cb_check5);

        check6 = (CheckBox) findViewById(R.id.cb_check6);
        check7 = (CheckBox) findViewById(R.id.cb_check7);
        //顶部标题
        top_text.setText(R.string.feedback);
        // The top-right text is hidden by default in the shared layout and is made visible here
        // because its click starts the wipe.
        right_text.setVisibility(View.VISIBLE);
        //顶部需要设置的提交
        right_text.setText(R.string.upload);

        //设置按钮的点击事件监听
        check1.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);
        check4.setOnClickListener(this);
        check5.setOnClickListener(this);
        check6.setOnClickListener(this);
        check7.setOnClickListener(this);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each checkbox case copies the box's state into its matching checkedN field. back_last
        // closes the screen, and back_next_left runs the full wipe.
        switch (v.getId()) {
            case R.id.cb_check1:
                if (check1.isChecked()) {
                    checked1 = true;
                } else {
                    checked1 = false;
                }
                break;
            case R.id.cb_check2:
                if (check2.isChecked()) {
                    checked2 = true;
                } else {
                    checked2 = false;
                }
                break;
            case R.id.cb_check3:
                if (check3.isChecked()) {
                    checked3 = true;
                } else {
                    checked3 = false;
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.cb_check4:
                if (check4.isChecked()) {
                    checked4 = true;
                } else {
                    checked4 = false;
                }
                break;
            case R.id.cb_check5:
                if (check5.isChecked()) {
                    checked5 = true;
                } else {
                    checked5 = false;
                }
                break;
            case R.id.cb_check6:
                if (check6.isChecked()) {
                    checked6 = true;
                } else {
                    checked6 = false;
                }
                break;
            case R.id.cb_check7:
                if (check7.isChecked()) {
                    checked7 = true;
                } else {
                    checked7 = false;
                }
                break;
            case R.id.back_next_left:
                clearall();
                break;
        }
    }

    /**
     * 清除缓存之类的缓存
     */
    String composeDir = MyFileUtil.DIR_COMPOSE.toString() + File.separator;//本地作品存储地址
    /**
     * Each folder path ends with a separator so FileUtil receives a directory-style path.
     */
    String recorder = MyFileUtil.DIR_RECORDER.toString() + File.separator;
    String cacheDir = MyFileUtil.DIR_CACHE.toString() + File.separator;
    String apkDir = MyFileUtil.DIR_APK.toString() + File.separator;
    String lyric = MyFileUtil.DIR_LRC.toString() + File.separator;
    String krc = MyFileUtil.DIR_KRC.toString() + File.separator;
    /**
     * Built from the external storage root as <root>/Android/data/<package>/cache/, where the
     * image loader keeps its disk cache.
     */
    String imagloader = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "com.talrivik.tosing" + File.separator + "cache" + File.separator;

    public void clearall() {
        // The list is kept in a field because delectTheCompose reads it and does not query again.
        mList = mComposeManager.queryAll();//查询所有
        // Only runs when the query returned rows; a null list here would throw before any file is
        // touched.
        if (mList.size() > 0) {
            delectTheCompose();
        }
        // These run whether or not the compose scan ran. An empty table leaves untracked files in
        // the compose folder, because only delectTheCompose touches that folder.
        FileUtil.delAllFile(recorder);
        FileUtil.delAllFile(cacheDir);
        FileUtil.delAllFile(imagloader);
        // Preferences are cleared after the query, so the compose rows are read before any stored
        // state is removed.
        SharedPrefManager.getInstance().clearAllData();
        FileUtil.delAllFile(apkDir);
        LogUtils.sysout("清除缓存++++");
        handler.sendEmptyMessageDelayed(100, 100);
    }

    /**
     * 删除不在数据库中的合成作品
     */
    public void delectTheCompose() {
        // For every file in the compose folder, the inner loop walks all rows. A file is kept only
        // if some row's compose_file equals its absolute path. For example, with a.m4a and b.m4a
        // on disk and one unflagged row pointing at a.m4a, a.m4a is kept and b.m4a is deleted.
        File file = new File(composeDir);
        // listFiles returns null when the directory is missing or unreadable, and the loop below
        // is then skipped.
        File[] files = file.listFiles();
        for (int j = 0; files != null && j < files.length; j++) {
            try {
                if (files[j].exists()) {
                    for (LocalCompose mLocalCompose : mList) {
                        // A row flagged "1" has its file deleted and its row removed. This repeats
                        // for each folder file, because the check sits inside the outer loop.
                        if (mLocalCompose.getCompose_delete() != null && mLocalCompose.getCompose_delete().equals("1")) {
                            try {
                                File composeFile = new File(mLocalCompose.getCompose_file());
                                try {
                                    FileUtil.delectFile(composeFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mComposeManager.deleteCompose(mLocalCompose.getCompose_id());
                        }
                        String songUrl = mLocalCompose.getCompose_file();
                        File localFile = new File(songUrl);
                        // A row whose file no longer exists on disk is removed from the table,
                        // even if it was not flagged.
                        if (!localFile.exists()) {
                            mComposeManager.deleteCompose(mLocalCompose.getCompose_id());
                        }
                        LogUtils.sysout("1111111 mLocalCompose.getCompose_file() = " + mLocalCompose.getCompose_file());
                        LogUtils.sysout("1111111 files[j].getAbsolutePath() = " + files[j].getAbsolutePath());
                        // A match clears iswilldelect. The check uses the list loaded in clearall,
                        // so a row removed above in this pass still protects a file with the same
                        // path.
                        if (mLocalCompose.getCompose_file().equals(files[j].getAbsolutePath())) {
                            iswilldelect = false;
                        }
                    }
                    // After a kept file the flag is reset to true, so each folder file starts its
                    // check assuming deletion.
                    if (iswilldelect) {
                        FileUtil.delectFile(files[j]);
                    } else {
                        iswilldelect = true;
                    }
                } else {
                    // A listed file that no longer exists, for example one deleted earlier in this
                    // loop, is skipped and the scan goes on to the next file.
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a row with no file path, stops the whole scan. Files not
                // yet visited stay, and the toast below is still shown.
                break;
            }
        }
        toast(getString(R.string.delete_work_success_notice));
    }

    /**
     * Shared between iterations of the outer loop in delectTheCompose. It must be true when a
     * file's check begins.
     */
    boolean iswilldelect = true;
}
