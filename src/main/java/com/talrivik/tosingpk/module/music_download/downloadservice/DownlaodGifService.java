/*
 * Started service that downloads GIF files one at a time into a local folder and reports progress
 * through broadcasts. A "GIF_START" intent either starts a download at once or, while one is
 * running, queues the request in dataList, skipping any entry that repeats a tid. A worker thread
 * hands the address to NetInterfaceEngine with an OkHttp callback; that callback streams the body
 * to the file and posts a result code to a Handler. The Handler broadcasts the outcome and either
 * starts the next queued item or drops the queue. The fields gif, gifFile and downloadUrl hold the
 * active job and are replaced each time a new download starts.
 */
package com.talrivik.tosingpk.module.music_download.downloadservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;
import com.talrivik.tosingpk.module.entry.GIF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @desc 下载动图
 * <p>
 * 下载状态广播:
 * GIF_DOWNLOADING 下载中
 * GIF_FINISH 完成下载百分百
 * GIF_EXCEPTION 下载异常
 */


public class DownlaodGifService extends Service {

    /**
     * Download queue; when it is not empty, a download is in progress, and index 0 is the active
     * item.
     */
    private List<GIF> dataList = new ArrayList<>();
    /**
     * Address of the active download, read by DownloadThread when it runs and reset to null once
     * the result arrives.
     */
    private String downloadUrl;
    private File gifFile;
    /**
     * Folder for saved GIFs, with a trailing separator; each file in it is named by the hash code
     * of a tid.
     */
    private final String gifDir = MyFileUtil.GIF_BITMAP.toString() + File.separator;
    /**
     * Latest GIF taken from an intent or from the queue; startDownload puts this object at the
     * front of dataList.
     */
    private GIF gif;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     *  没有下载任务时，检测本地是否存在此文件，不存在则直接下载；
     *  有下载任务时，仅当集合中没有相同id的任务才加入集合
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with any other action, and null intents, are ignored.
        if (intent != null && "GIF_START".equals(intent.getAction())) {
            //把存本地文件的名字和地址给到我，超类型
            gif = (GIF) intent.getSerializableExtra("gif");
            if(gif == null) return super.onStartCommand(intent, flags, startId);
            String url = gif.getTurl();
            String id = gif.getTid();
            // The address must be longer than 6 characters, so a 6-character string such as
            // "http:/" is rejected.
            if (url == null || url.length() <= 6 || id == null)
                return super.onStartCommand(intent, flags, startId);
            // While a download is running, a new request is queued unless an entry with the same
            // tid is already in the list.
            if (dataList.size() > 0) {//有下载任务，直接搁置
                boolean isExit = false;
                for (int i = 0; i < dataList.size(); i++) {
                    if (id.equals(dataList.get(i).getTid())) {
                        isExit = true;
                        break;
                    }
                }
                if (!isExit) {
                    dataList.add(gif);
                }
            } else {//进入下载等待状态
                // The file name is the decimal hash code of the tid; for example, tid "1" maps to
                // a file named "49".
                gifFile = new File(gifDir, "" + id.hashCode());
                // If the file already exists, nothing is downloaded and no broadcast is sent.
                if (!gifFile.exists()) {
                    if (url != null && url.length() > 6) {
                        downloadUrl = url;
                        startDownload();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Adding to dataList before the thread starts ensures that requests arriving during the
     * download are queued.
     */
    private void startDownload() {
        sendBroad("GIF_DOWNLOADING", 0);
        dataList.add(0, gif);
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();

    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            // Tag 1 is the code the Handler treats as a finished download.
            downloadSong(downloadUrl, gifFile, 1);
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the service, and the
     * callback's results are applied to dataList there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //完成
                    sendBroad("GIF_FINISH", 100);
                    downloadUrl = null;
                    if (dataList.size() > 0) {
                        // Index 0 is the item just finished, since startDownload puts the active
                        // GIF first.
                        dataList.remove(0);
                    }
                    // The next queued GIF starts only when wifiState is 3 or 4; otherwise the
                    // remaining queue is dropped.
                    if (dataList.size() > 0 && (BaseApplication.wifiState == 3 || BaseApplication.wifiState == 4)) {
                        // The next item becomes the active one, with its own file and address.
                        gif = dataList.remove(0);
                        // The queued item is not checked for an existing file; downloadSong
                        // deletes any existing file and fetches it again.
                        gifFile = new File(gifDir, "" + gif.getTid().hashCode());
                        downloadUrl = gif.getTurl();
                        startDownload();
                    } else {
                        dataList.clear();
                    }
                    break;
                // Posted when reading or writing the body throws; like -1, it discards every
                // queued request.
                case -5:
                    //异常
                    sendBroad("GIF_EXCEPTION", 0);
                    downloadUrl = null;
                    dataList.clear();
                    break;
                // Posted on a network failure or on a response that is not successful.
                case -1:
                    //异常
                    sendBroad("GIF_EXCEPTION", 0);
                    downloadUrl = null;
                    dataList.clear();
                    break;
            }

        }
    };


    /**
     * Broadcasts the status as the intent action, with the percentage in the "percent" extra: 0 on
     * start or error, and 100 on finish.
     */
    private void sendBroad(String action, int percent) {
        Intent intent = new Intent(action);
        intent.putExtra("percent", percent);
        sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start the service, not bind to it.
        return null;
    }


    /**
     * 下载文件到本地
     *
     * @param urlStr 文件地址
     * @param f      保存的文件
     */
    private void downloadSong(String urlStr, final File f, final int tag) {

        NetInterfaceEngine.startDownloadClick(urlStr, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    long currentTime = 0;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    int len = 0;
                    int completeSize = 0;
                    // contentLength() is -1 when the length is unknown, and the int cast truncates
                    // bodies over 2 GB; in both cases no percent is derived from it.
                    int fileSize = (int) response.body().contentLength();
                    try {
                        // Removes any old file first, so the new file holds only this response's
                        // bytes.
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                        is = response.body().byteStream();
                        fos = new FileOutputStream(f);
                        byte[] buf = new byte[1024 * 10];
                        currentTime = System.currentTimeMillis();
                        // The loop stops when read returns -1 at the end of the body.
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            completeSize += len;
                            //每隔1000毫秒刷新一次下载百分比
                            if (fileSize > 0 && (System.currentTimeMillis() - currentTime) > 1000) {
                                currentTime = System.currentTimeMillis();
                                // For example, 512000 of 1024000 bytes gives 50.0, which is then
                                // truncated to 50.
                                double per = (double) completeSize * 100.0 / (double) fileSize;
                                int percent = (int) per;
                                //发送广播
                                sendBroad("GIF_DOWNLOADING", percent);
                            }
                        }
                        // Finish is signalled once the body has been read to its end.
                        handler.sendEmptyMessage(tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                        // A delay of 0 posts the message just as sendEmptyMessage would.
                        handler.sendEmptyMessageDelayed(-5, 0);
                    } finally {
                        // Failures while closing are only printed, because the result message has
                        // already been posted.
                        try {
                            if (fos != null)
                                fos.close();
                            if (is != null)
                                is.close();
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

}
