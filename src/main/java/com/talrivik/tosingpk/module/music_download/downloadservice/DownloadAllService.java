/*
 * Runs a queued background download of songs. Each start request adds a ParameterBean to a static
 * queue, and a worker thread asks SongUrl2 for the queue head's details and file URLs. A Handler
 * then walks a fixed chain of steps: the lyric (.lrc), krc, original and accompaniment files, in
 * that order. It records each finished path through DownloadManager and broadcasts progress as it
 * goes. When the last file is done, the head is removed and the next queued song starts; a failure
 * clears the whole queue and stops the service, while a stop signalled through
 * BaseApplication.isStop skips to the next song.
 */
package com.talrivik.tosingpk.module.music_download.downloadservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.DownloadManager;
import com.talrivik.tosingpk.module.db.ParameterBean;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;
import com.talrivik.tosingpk.module.entry.DownloadSongBean;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.music_download.net.SongUrl2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载歌曲用到的service
 */

public class DownloadAllService extends Service {
    //记录当前下载的歌曲ID和演唱类型
    private String downloadSongId, downloadMusicType,downloadActivityId;
    /**
     * Position of the current song as given in its ParameterBean, sent as the "position" broadcast
     * extra; -1 means no song is in progress.
     */
    private int downloadPosition = -1;
    /**
     * Target files for the current song, built in handler steps 0 to 2, so that a later step can
     * write the previous file's path to the database.
     */
    private File krcFile, lrcFile, ycFile, bzFile;
    private DownloadSongBean songBean;
    private DownloadThread downloadThread;
    /**
     * Copied from DownloadSongBean in getSongInfo; lrcUrl comes from getGcUrl and krcUrl from
     * getToneUrl, and they stay set until the next song overwrites them.
     */
    private String songName, singerName, krcUrl, lrcUrl, ycUrl, bzUrl,qzTime,size;
    /**
     * fileSize is the response length cast to int, -1 when the server gives none; percent is the
     * overall progress 0 to 100 across all four files; playedNum is only read here, when a new
     * SongDetail row is built.
     */
    private int fileSize, percent,playedNum;
    private String imgcover=null,imgHead=null;
    /**
     * Each directory prefix ends with a separator so file names append directly, and isInsideDir
     * checks files against these same strings.
     */
    private final String MP3_PATH = MyFileUtil.DIR_MP3.getAbsolutePath()+ File.separator;
    private final String MP4_PATH = MyFileUtil.DIR_VEDIO.getAbsolutePath()+ File.separator;

    private final String accDir = MyFileUtil.DIR_ACCOMPANY.toString()+ File.separator;
    private final String lrcDir = MyFileUtil.DIR_LRC.toString()+ File.separator;
    private final String krcDir = MyFileUtil.DIR_KRC.toString()+ File.separator;
    private DownloadManager dao;
    private SongDetail songDetail;

    /**
     * Static, so callers can read it without an instance; it is true from startDownload until
     * resetData.
     */
    public static boolean isDownloading;
    /**
     * Set once a stop is seen mid-stream, so any exception raised after that reports -6 instead of
     * -5.
     */
    private boolean isHandStop;

    /**
     * Instance accessor for the static flag.
     */
    public boolean getIsDownloading() {
        return isDownloading;
    }

    /**
     * The head of this list is the song being downloaded, and it stays there until step 4 or -6
     * removes it, so isWaiting also matches the song in progress.
     */
    private static final List<ParameterBean> beanList = new ArrayList<>();//存储所有的歌曲，再下载列表里面的歌曲实体类
    /**
     * Scratch flag for the duplicate check; it is cleared before the early return so the next
     * command starts from false.
     */
    private boolean isExist;

    @Override
    public void onCreate() {
        LogUtils.w("playstate", "开启下载服务");
        // The DAO is obtained before any command arrives, because every handler step reads or
        // writes song rows through it.
        dao = DownloadManager.getDownloadManager(getApplicationContext());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.w("playstate", "intent" + intent);
        // The system passes a null intent when it restarts a sticky service, so only an explicit
        // "ACTION_START" with a ParameterBean extra queues anything.
        if (intent != null) {
            LogUtils.w("playstate", "intent==" + intent.getAction());
            if ("ACTION_START".equals(intent.getAction())) {
                ParameterBean parameterBean = (ParameterBean) intent.getSerializableExtra("parameterBean");
                if (parameterBean != null) {
                    String songId = parameterBean.getSongId();
                    String musicType = parameterBean.getMusciType();
                    int position = parameterBean.getPosition();
                    // A request counts as a duplicate only when both songId and musicType match a
                    // queued entry; position is not compared, and a duplicate changes nothing.
                    if (beanList.size() > 0) {
                        for (int i = 0; i < beanList.size(); i++) {
                            String id = beanList.get(i).getSongId();
                            String type = beanList.get(i).getMusciType();
                            if (id != null && type != null) {
                                if (id.equals(songId) && type.equals(musicType)) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        if (isExist) {//如果队列里已经存在这个实体类
                            isExist = false;
                            return super.onStartCommand(intent, flags, startId);
                        }
                        beanList.add(parameterBean);
                        // When nothing is downloading, the queue head starts right away.
                        // Otherwise it waits until step 4 or -6 pulls the next head.
                        if (!isDownloading) {
                            ParameterBean head = beanList.get(0);
                            // A head with a null id or type stays in the queue and no download
                            // starts.
                            if(head.getSongId()!=null&&head.getMusciType()!=null){
                                downloadSongId = head.getSongId();
                                downloadMusicType = head.getMusciType();
                                downloadPosition = head.getPosition();
                                startDownload();
                            }
                        }
                    } else {
                        // With an empty queue the bean becomes the head and starts at once,
                        // without checking isDownloading.
                        beanList.add(parameterBean);
                        if(songId!=null&&musicType!=null){
                            downloadSongId = songId;
                            downloadMusicType = musicType;
                            downloadPosition = position;
                            startDownload();
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The 0 percent broadcast goes out first; isStop is cleared so a stop left over from an
     * earlier song does not abort this one, and each song gets a new thread.
     */
    private void startDownload() {
        sendBroad("ACTION_DOWNLOADING", 0);
        isDownloading = true;
        BaseApplication.isStop=false;
        downloadThread = new DownloadThread();
        downloadThread.start();

    }

    /**
     * 将等待下载的任务从下载队列中取出
     */
    public static void removeWaitingDownload(String songId, String musicType) {
        // Null arguments are ignored, and equals is called on the arguments, so queue entries with
        // null fields do not throw.
        if(songId==null||musicType==null){
            return;
        }
        if (beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                String id = beanList.get(i).getSongId();
                String type = beanList.get(i).getMusciType();
                if (songId.equals(id) && musicType.equals(type)) {
                    // Only the first match is removed, which is enough because onStartCommand
                    // never queues duplicates.
                    beanList.remove(i);
                    break;
                }
            }
            LogUtils.w("tag","下载中队列的数量："+beanList.size());
        }
    }
//判断该首歌曲是否已经在下载列表中
    public static boolean isWaiting(String songId, String musicType) {
        // Null arguments always answer false.
        if(songId==null||musicType==null){
            return false;
        }
        if (beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                String id = beanList.get(i).getSongId();
                String type = beanList.get(i).getMusciType();
                if (songId.equals(id) && musicType.equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live queue itself, so any change a caller makes alters what the service
     * downloads next.
     */
    public static List<ParameterBean> getBeanList() {
        return beanList;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The thread only issues the song-info request for the id and type current when it starts;
     * later steps are driven by handler messages.
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            LogUtils.w("playstate", "run");
            getSongInfo(downloadSongId, downloadMusicType);
        }

    }

    /**
     * The parameters shadow the fields of the same names but carry the same values.
     */
    private void getSongInfo(String downloadSongId, String downloadMusicType) {
        SongUrl2.api_SongUrl_Mp3(BaseApplication.getOpenId(), AppUtil.getdeviceid(this),
                BaseApplication.getUserId_2(), downloadSongId,
                "1", "a", downloadMusicType, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(-1);
                        LogUtils.sysout("正在下载歌曲失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as a string before the return code is checked.
                        String allData = response.body().string();
                        int code = JsonParserFirst.getRetCode(allData);
                        // Only return code 0 leads to parsing; any other code ends in -1 or -6.
                        if (code == 0) {
                            DownloadAllService.isDownloading=true;
                            LogUtils.sysout("正在下载歌曲的信息：" + allData);
                            JSONObject object = null;
                            try {
                                object = new JSONObject(allData);
                                JSONObject dataObject = object.getJSONObject("data");
                                // A body without a "data" object throws JSONException, which is
                                // routed to -1 like a network failure.
                                songBean = DownloadSongBean.objectFromData(dataObject.toString());
                                songName = songBean.getSongName();
                                singerName = songBean.getSingerName();
                                ycUrl = songBean.getYcUrl();
                                bzUrl = songBean.getBzUrl();
                                lrcUrl = songBean.getGcUrl();
                                krcUrl = songBean.getToneUrl();
                                //添加歌曲标识
                                downloadActivityId = songBean.getActivityId();
                                qzTime=songBean.getPreludeTime();
                                size=songBean.getSize();
                                handler.sendEmptyMessage(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(-1);
                            }
                        } else {
                            // A non-zero code while isStop is set is treated as a stop (-6, skip
                            // to the next song) rather than an error (-1, clear the queue).
                            if(!BaseApplication.isStop){
                                handler.sendEmptyMessage(-1);
                            } else {
                                handler.sendEmptyMessage(-6);
                            }
                        }
                    }
                });
    }

    /**
     * Created with the no-arg constructor while the service is created on the main thread, so
     * every step, the Toast in urlError and the DAO calls run there. Each case starts one download
     * whose success posts the next case number, giving the chain 0, 1, 2, 3, 4.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1://获取链接或下载失败
                    urlError();
                    break;
                case 0://下载歌词
                    LogUtils.w("playstate", "handler===" + lrcUrl);
                    // A missing singer, song name or lyric URL fails the whole queue, because all
                    // file names are built from the two names.
                    if (singerName != null && songName != null && lrcUrl != null) {
                        lrcFile = new File(lrcDir + singerName + "-" + songName + ".lrc");
                        // Names from the server become file names, so a name such as "../x" that
                        // resolves outside the lyric directory is rejected as a URL error.
                        if (!isInsideDir(lrcDir, lrcFile)) {
                            urlError();
                            break;
                        }
                        // A row with a non-null singer name counts as an earlier record of this
                        // song.
                        songDetail = dao.selectSong(downloadActivityId,downloadSongId, downloadMusicType);
                        if (songDetail.getSingerName() != null) {//说明当前的歌曲在本地有缓存
                            // With a cached row and the lyric file already on disk, the download
                            // is skipped and step 1 is posted directly.
                            if (lrcFile.exists()) {//若文件存在
                                handler.sendEmptyMessage(1);
                            } else {//文件不存在，则去下载
                                // A URL of six characters or fewer is rejected the same way as a
                                // null one.
                                if (lrcUrl != null && lrcUrl.length() > 6 && singerName != null && songName != null) {
                                    downloadSong(lrcUrl, lrcFile, 1);//开始下载歌词-
                                } else {
                                    urlError();
                                }
                            }
                        } else {//在本地创建对象并对该类的单曲信息进行初始化
                            // The new row starts with all four paths null; each path is filled in
                            // one step after its file is confirmed.
                            songDetail = new SongDetail(downloadSongId, songName, singerName, downloadMusicType, playedNum, null, null, null, null,imgcover,imgHead,qzTime,size,downloadActivityId);
                            dao.insertSong(songDetail);
                            if (lrcUrl != null && lrcUrl.length() > 6 && singerName != null && songName != null)
                                downloadSong(lrcUrl, lrcFile, 1);//开始下载歌词
                            else {
                                urlError();
                            }
                        }
                    } else {
                        urlError();
                    }
                    break;
                case 1://下载krc
                    krcFile = new File(krcDir + singerName + "-" + songName + ".krc");
                    if (!isInsideDir(krcDir, krcFile)) {
                        urlError();
                        break;
                    }
                    // Each step records the previous file: here the lyric path is written once
                    // step 0 has finished, just as step 2 writes krcPath and step 3 writes
                    // oriPath.
                    dao.updateSong("lrcPath", lrcFile.toString(),downloadActivityId, downloadSongId, downloadMusicType);
                    // A non-null krcPath means an earlier run got past this file, so an existing
                    // krc file on disk is reused.
                    if (songDetail.getKrcPath() != null) {//说明本地数据库已经有这条数据缓存
                        if (krcFile.exists()) {
                            handler.sendEmptyMessage(2);
                        } else {
                            if (krcUrl != null && krcUrl.length() > 6) {
                                downloadSong(krcUrl, krcFile, 2);
                            } else {
                                urlError();
                            }
                        }
                    } else {//本地没有这首歌曲的缓存
                        if (krcUrl != null && krcUrl.length() > 6) {
                            downloadSong(krcUrl, krcFile, 2);
                        } else {
                            urlError();
                        }
                    }
                    break;
                case 2://下载原唱
                    boolean inDir = true;
                    // Video songs save .mp4 originals under the video directory and audio songs
                    // save .mp3 under the mp3 directory; accompaniments of both types go under the
                    // accompaniment directory.
                    if ("video".equals(downloadMusicType)) {
                        ycFile = new File(MP4_PATH + singerName + "-" + songName + ".mp4");
                        bzFile = new File(accDir + singerName + "-" + songName + ".mp4");
                        inDir = isInsideDir(MP4_PATH, ycFile) && isInsideDir(accDir, bzFile);
                    } else if ("audio".equals(downloadMusicType)) {
                        ycFile = new File(MP3_PATH + singerName + "-" + songName + ".mp3");
                        bzFile = new File(accDir + singerName + "-" + songName + ".mp3");
                        inDir = isInsideDir(MP3_PATH, ycFile) && isInsideDir(accDir, bzFile);
                    }
                    // If either target escapes its directory, the whole queue fails.
                    if (!inDir) {
                        urlError();
                        break;
                    }
                    dao.updateSong("krcPath", krcFile.toString(),downloadActivityId, downloadSongId, downloadMusicType);
                    if (songDetail.getOriPath() != null) {//说明当前本地数据库中已经有这首歌的缓存
                        if (ycFile.exists()) {//原唱歌曲已经存在
                            handler.sendEmptyMessage(3);
                        } else {//原唱歌曲不存在
                            if (ycUrl != null && ycUrl.length() > 6) {
                                downloadSong(ycUrl, ycFile, 3);
                            } else {
                                urlError();
                            }
                        }
                    } else {
                        if (ycUrl != null && ycUrl.length() > 6) {
                            downloadSong(ycUrl, ycFile, 3);
                        } else {
                            urlError();
                        }
                    }
                    break;
                case 3://下载伴奏
                    // The original's path is recorded before deciding whether the accompaniment
                    // must be fetched.
                    dao.updateSong("oriPath", ycFile.toString(),downloadActivityId, downloadSongId, downloadMusicType);
                    if (songDetail.getAccPath() != null) {
                        if (bzFile.exists()) {
                            handler.sendEmptyMessage(4);
                        } else {
                            if (bzUrl != null && bzUrl.length() > 6) {
                                downloadSong(bzUrl, bzFile, 4);
                            } else {
                                urlError();
                            }
                        }
                    } else {
                        if (bzUrl != null && bzUrl.length() > 6) {
                            downloadSong(bzUrl, bzFile, 4);
                        } else {
                            urlError();
                        }
                    }
                    break;
                case 4://全部下载完成，继续队列中的下一首
                    LogUtils.sysout("-----------" + bzFile.toString());
                    // The accompaniment path is written with the activity id; the completion flag
                    // 2 uses the overload that takes only song id and type.
                    dao.updateSong("accPath", bzFile.toString(),downloadActivityId, downloadSongId, downloadMusicType);
                    dao.updateSong("isAllDownload", 2, downloadSongId, downloadMusicType);
                    // A sticky 100 reaches subscribers that register after the download ends.
                    EventBus.getDefault().postSticky(100);
                    sendBroad("ACTION_FINISH", 100);
                    // resetData runs after the finish broadcast, so that broadcast still carries
                    // this song's id, type and position.
                    resetData();
                    if (beanList.size() > 0) {
                        beanList.remove(0);
                    }
                    if (beanList.size() > 0) {
                        if (beanList.get(0).getSongId() != null && beanList.get(0).getMusciType() != null) {
                            // The next head starts only when BaseApplication.wifiState is 3 or 4;
                            // otherwise it stays queued and the service keeps running idle.
                            if (BaseApplication.wifiState == 3 || BaseApplication.wifiState == 4) {
                                downloadSongId = beanList.get(0).getSongId();
                                downloadMusicType = beanList.get(0).getMusciType();
                                downloadPosition = beanList.get(0).getPosition();
                                startDownload();
                            }
                        }
                    } else {
                        // With nothing left in the queue the service stops itself.
                        stopSelf();
                    }
                    break;
                // A stream exception that was not a stop drops every queued song, like urlError
                // but without the Toast.
                case -5://下载出错
                    sendBroad("ACTION_EXCEPTION", 0);
                    beanList.clear();
                    resetData();
                    stopSelf();
                    break;
                // A stop skips only the current song and then follows the same next-head rules as
                // step 4.
                case -6://已经停止
                    LogUtils.w("TAG", downloadSongId + "已停止下载");
                    sendBroad("ACTION_EXCEPTION", 0);
                    resetData();
                    if (beanList.size() > 0) {
                        beanList.remove(0);
                    }
                    if (beanList.size() > 0) {
                        if (beanList.get(0).getSongId() != null && beanList.get(0).getMusciType() != null) {
                            if (BaseApplication.wifiState == 3 || BaseApplication.wifiState == 4) {
                                downloadSongId = beanList.get(0).getSongId();
                                downloadMusicType = beanList.get(0).getMusciType();
                                downloadPosition = beanList.get(0).getPosition();
                                startDownload();
                            }
                        }
                    } else {
                        stopSelf();
                    }
                    break;
            }
        }
    };

    /**
     * 歌曲下载
     *
     * @param path 下载地址
     * @param temp 保存的文件
     * @param tag  执行下一步的uicode
     */
    private void downloadSong(String path, final File temp, final int tag) {
        LogUtils.w("path", "path==" + path);
        LogUtils.w("path", "temp==" + temp);
        // Every outcome reaches the step chain through a handler message: failures post -1, -5 or
        // -6, and success posts the tag.
        NetInterfaceEngine.startDownloadClick(path, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                //获得流文件失败
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response)
                    throws IOException {
                if (response != null && response.isSuccessful()) {

                    // contentLength is -1 when the length is unknown, which the checks below test
                    // for.
                    fileSize = (int) response.body().contentLength();
                    int completeSize = 0;

                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        // Any earlier file is deleted so the stream is always written from the
                        // start.
                        if (temp != null && temp.exists()) {
                            temp.delete();
                        }
                        is = response.body().byteStream();
                        fos = new FileOutputStream(temp);
                        byte buf[] = new byte[10240];
                        int len;
                        long time = System.currentTimeMillis();
                        while ((len = is.read(buf)) > 0 && !downloadThread.isInterrupted()) {
                            // The stop flag is checked before each chunk is written, so a stop
                            // loses at most one buffer of data.
                            if(BaseApplication.isStop){
                                isHandStop=true;
                                downloadThread.interrupt();
                                downloadThread=null;
                                continue;
                            }
                            fos.write(buf, 0, len);
                            completeSize += len;
                            // Advancing needs an exact match with the content length. If the
                            // length is unknown (-1), the next step is posted once the stream ends.
                            if (completeSize == fileSize) {
                                handler.sendEmptyMessage(tag);
                            }
                            // Progress is sent at most about once per second, and only when the
                            // length is known.
                            if (fileSize > 0 && System.currentTimeMillis() - time > 1000) {
                                time = System.currentTimeMillis();
                                if (tag == 1) {
                                    // Progress is split across the files as 0 to 5 for the lyric,
                                    // 5 to 10 for krc, 10 to 55 for the original and 55 to 100 for
                                    // the accompaniment; for example, half of the original gives
                                    // (int)(45 × 0.5) + 10 = 32.
                                    percent = (int) (5 * (completeSize * 1.0 / fileSize));
                                    LogUtils.w("percent", downloadThread.getName() + "--percent--" + percent);
                                } else if (tag == 2) {
                                    percent = (int) (5 * (completeSize * 1.0 / fileSize)) + 5;
                                    LogUtils.w("percent", downloadThread.getName() + "--percent--" + percent);
                                } else if (tag == 3) {
                                    percent = (int) (45 * (completeSize * 1.0 / fileSize)) + 10;
                                    LogUtils.w("percent", downloadThread.getName() + "--percent--" + percent);
                                } else {
                                    percent = (int) (45 * (completeSize * 1.0 / fileSize)) + 55;
                                    LogUtils.w("percent", downloadThread.getName() + "--percent--" + percent);
                                }
                                EventBus.getDefault().postSticky(percent);
                                sendBroad("ACTION_DOWNLOADING", percent);
                                LogUtils.w("TAG", "downloadThread" + downloadThread.getName() + "," + "fileSize:" + fileSize + "," + "completeSize:" + completeSize);
                            }
                        }//end while
                        // Without a content length the file is complete once the stream ends.
                        if (fileSize < 0 && downloadThread != null) {
                            handler.sendEmptyMessage(tag);
                        }
                        // After the accompaniment stream, isStop is set true, the same state that
                        // sendBroad sets at 100 percent.
                        if(tag==4){
                            BaseApplication.isStop=true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A partial file is removed, so a later run fetches it again.
                        if (temp != null && temp.exists()) {
                            temp.delete();
                        }
                        // isHandStop marks the exception as coming after a stop, so the queue
                        // continues through -6; anything else clears it through -5.
                        if(isHandStop){
                            isDownloading = false;
                            handler.sendEmptyMessage(-6);
                        }else {
                            handler.sendEmptyMessageDelayed(-5, 0);
                        }
                    } finally {
                        // The output stream is closed before the input stream, and a close failure
                        // is only logged.
                        try {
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
                } else {
                    handler.sendEmptyMessage(-1);
                }
            }
        });
    }

    /**
     * Any percent of 100 or more also sets BaseApplication.isStop; every broadcast carries the
     * current song id, type and position, which are null and -1 after resetData.
     */
    private void sendBroad(String action, int percent) {
        if(percent>=100){
            BaseApplication.isStop=true;
        }
        Intent intent = new Intent(action);
        intent.putExtra("percent", percent);
        intent.putExtra("songId", downloadSongId);
        intent.putExtra("musicType", downloadMusicType);
        intent.putExtra("position", downloadPosition);
        sendBroadcast(intent);
    }

    /**
     * Both paths are canonicalised and a separator is appended to the base, so "/m/lrc/a.lrc"
     * passes for "/m/lrc" while "/m/lrc2/a.lrc" does not; an IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the identity of the current song and the downloading flag are cleared; the file, URL
     * and name fields keep their last values until the next song overwrites them.
     */
    private void resetData() {
        isDownloading = false;
        downloadSongId = null;
        downloadActivityId=null;
        downloadMusicType = null;
        downloadPosition = -1;
    }

    /**
     * Called only from handleMessage, so the Toast runs on the handler's thread; it drops every
     * queued song, not just the failing one, and stops the service.
     */
    private void urlError() {
        LogUtils.sysout("AAAAAAAAAAAAAAAAAAAAAAAA");
        Toast.makeText(getApplicationContext(), getString(R.string.url_error), Toast.LENGTH_SHORT).show();
        sendBroad("ACTION_EXCEPTION", 0);
        beanList.clear();
        resetData();
        stopSelf();
    }
}
