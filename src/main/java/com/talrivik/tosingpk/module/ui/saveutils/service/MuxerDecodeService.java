/*
 * Queues an accompaniment id sent with a DIYCOMPOSE_START intent and marks it in ComposeManager
 * under Compose_MuxerTask with state 2. It then broadcasts a zero-progress ACTION_DIYCOMPOSEING
 * for that id and decodes the file at the id's stored bzUrl into a PCM file in the cache
 * directory. The service is its own DecodeOperateInterface listener, so decode progress, success
 * and failure come back to it, where they are only logged. The queue is a static list that
 * getBeanList exposes to other classes. saveBitmap is a standalone static helper for writing a
 * bitmap as PNG.
 */
package com.talrivik.tosingpk.module.ui.saveutils.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.mediaExtractor.Function.DecodeFunction;
import com.talrivik.tosingpk.module.mediaExtractor.Interface.DecodeOperateInterface;
import com.talrivik.tosingpk.module.ui.base.BaseService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MuxerDecodeService extends BaseService implements DecodeOperateInterface {

    private boolean canencode = true;
    private String bzUrl;//宝座视频路径
    private String decodeFileUrl;//保存的宝座路径
    private String decodeAccompaniment;//点唱音乐id
    private String oldaccompaniment;

    private final String pathfirst = MyFileUtil.DIR_RECORDER.toString() + File.separator + "firstcompose.mp4";
    private String composeFile = "";
    private String composeDir = MyFileUtil.DIR_COMPOSE.toString() + File.separator;
    private String cacheDir = MyFileUtil.DIR_CACHE.toString() + File.separator;
    int allDuration = 0;
    int percent = 0;

    /**
     * Length of the range passed to DecodeMusicFile, as end minus start. Nothing in this class
     * changes it, so every decode here covers 0 to 12.
     */
    private int actualRecordTime = 12;//用户实际录制时间 默认

    private ComposeManager composeManager;
    /**
     * Static, so the queue is shared by every instance of the service and by callers of
     * getBeanList; it holds accompaniment ids.
     */
    static List<String> accompanimentList = new ArrayList<>();
    /**
     * Set when the incoming id is found in the queue and cleared right after it is read, so it
     * only carries the result of one scan.
     */
    boolean isExist;
    /**
     * Reused by sendBroad; each broadcast replaces the previous intent.
     */
    Intent intent;


    @Override
    public void onCreate() {
        // composeManager must exist before onStartCommand, which uses it to record every queued id
        // and sendBroad's caller uses it to look up bzUrl.
        composeManager = ComposeManager.getComposeManager(this);

        // On one manufacturer's devices canencode is cleared; Build.MANUFACTURER is compared
        // exactly, case included.
        if (Build.MANUFACTURER.equals("vivo")) {
            canencode = false;
        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only DIYCOMPOSE_START intents do any work; a null intent or any other action goes
            // straight to the superclass.
            if ("DIYCOMPOSE_START".equals(intent.getAction())) {
                // Each DIYCOMPOSE_START request starts from an emptied queue.
                accompanimentList.clear();
                // The id arrives as a Serializable extra under LocalCompose and is cast to String;
                // a missing extra leaves it null and nothing further happens.
                oldaccompaniment = (String) intent.getSerializableExtra("LocalCompose");
                if (oldaccompaniment != null) {
                    if (accompanimentList != null && accompanimentList.size() > 0) {
                        // Linear scan for the id, so a duplicate is neither added again nor
                        // recorded again in ComposeManager.
                        for (int i = 0; i < accompanimentList.size(); i++) {
                            String id = accompanimentList.get(i);
                            if (oldaccompaniment.equals(id)) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist) {
                            isExist = false;
                        } else {
                            LogUtils.sysout("\u52a0\u5165DIY\u5408\u6210\u4f5c\u54c1\u961f\u5217");
                            accompanimentList.add(oldaccompaniment);
                            //添加到合成队列
                            composeManager.updateCompose(oldaccompaniment, "Compose_MuxerTask", "2");
                        }

                    } else {
                        //2.加入队列
                        accompanimentList.add(oldaccompaniment);
                        //添加到合成队列
                        composeManager.updateCompose(oldaccompaniment, "Compose_MuxerTask", "2");
                        // Only this branch starts a decode; the id is stored first because
                        // startMuxerDecode reads decodeAccompaniment to find the source and to
                        // name the output file.
                        decodeAccompaniment = oldaccompaniment;
                        startMuxerDecode();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * 开始音视频合成
     */
    private void startMuxerDecode() {

        // The zero-progress broadcast for this song goes out before the source path is even looked
        // up.
        sendBroad("ACTION_DIYCOMPOSEING", 0, decodeAccompaniment);

        // bzUrl comes from the compose record stored for this id. The output is cacheDir plus the
        // id plus .pcm, so an id of 42 gives 42.pcm in the cache directory.
        bzUrl = composeManager.queryField(decodeAccompaniment, "bzUrl");
        decodeFileUrl = cacheDir + decodeAccompaniment + ".pcm";
        //开始解码
        DecodeFunction.DecodeMusicFile(bzUrl, decodeFileUrl, 0, 0 + actualRecordTime, this);
    }

    @Override
    public void updateDecodeProgress(int decodeProgress) {
        // Progress is only logged; no progress broadcast is sent from here.
        LogUtils.sysout("\u89e3\u7801\u8fdb\u5ea6 decodeProgress = " + decodeProgress);
    }

    @Override
    public void decodeSuccess() {
        // Success and failure are only logged; neither removes the id from accompanimentList nor
        // updates ComposeManager.
        LogUtils.sysout("\u89e3\u7801\u6210\u529f");
    }

    @Override
    public void decodeFail() {
        LogUtils.sysout("\u89e3\u7801\u5931\u8d25");
    }

    /**
     * 获取合唱集合
     *
     * @return 所有合唱列表
     */

    public static List<String> getBeanList() {
        // Returns the live static list itself, so callers see the service's queue and any change
        // they make to it.
        return accompanimentList;
    }

    @Override
    public void handMsg(Message msg) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }
    /**
     * Any existing file at filePath is deleted first, then the bitmap is written as PNG. PNG is
     * lossless, so the quality value of 90 has no effect. The stream is closed whether or not an
     * exception is thrown.
     */
    public static void saveBitmap(Bitmap bm, String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            // Open and write errors are printed and swallowed, so callers get no signal that the
            // file was not written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 发送广播
     */
    private void sendBroad(String action, int percent, String cid) {
        // Receivers read the extras percent and songId; for example, sendBroad with
        // ACTION_DIYCOMPOSEING, 0 and an id yields percent 0 and songId equal to that id.
        intent = new Intent(action);
        intent.putExtra("percent", percent);
        intent.putExtra("songId", cid);
        sendBroadcast(intent);
    }
}
