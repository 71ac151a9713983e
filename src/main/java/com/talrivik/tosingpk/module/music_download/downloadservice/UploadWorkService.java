/*
 * Runs a queue of recorded works that are uploaded one at a time to Aliyun OSS, then registered
 * with the app server. A started intent adds a work to the static queue, whose head is always the
 * active upload. For that head, the service fetches STS upload parameters from the server if it
 * has none, builds an OSS client from them and puts the local file. It then reports the stored
 * object to the server. Each network callback posts a numbered message to one Handler, which
 * writes the upload state to the compose database, broadcasts progress or outcome, drops the head
 * and starts the next entry.
 */
package com.talrivik.tosingpk.module.music_download.downloadservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.FileUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.db.LocalCompose;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.UploadWork;
import com.talrivik.tosingpk.module.entry.UploadZP;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.localmusic.net.LocalMusicNet;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadWorkService extends Service {

    /**
     * Shared by the service instance and the static helpers; index 0 is the work being uploaded,
     * and later entries wait until the head finishes, fails or is stopped.
     */
    static List<UploadWork> mUploadWorkList = new ArrayList<>();
    private Context context;
    private static String endpoint = System.getProperty("tosingpk.oss.endpoint", "oss-cn-hangzhou.aliyuncs.com");
    private static String accessKeyId = "";
    private static String accessKeySecret = "";
    private static final String testBucket = "qc-test";
    private static final String downloadObject = "sampleObject";
    /**
     * Filled from the current work in initAliYun and read by asyncPutObjectFromLocalFile on a
     * worker thread, so each upload overwrites the previous one's values.
     */
    private static String uploadFilePath = "";
    private static String uploadObject = downloadObject;
    private OSS oss;
    private static String securityToken = "";
    private static String expirationstr = "";
    private ComposeManager mComposeManager;
    private LocalCompose mLocalCompose;
    /**
     * Set when an OSS put is about to start and cleared by the first stop or failure callback, so
     * only one -1 or 404 message is posted per upload.
     */
    private boolean isUploading = false;
    /**
     * Shared between the OSS progress callback and the Handler's simulated-progress case; reset to
     * 0 whenever an upload ends.
     */
    int percent = 0;
    /**
     * Timestamp of the last progress broadcast, used to limit broadcasts to about one per second.
     */
    long time = 0L;
    /**
     * Gets the compose database manager once; every queue transition below writes the work's
     * isUpload column through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mComposeManager = ComposeManager.getComposeManager(this);
    }

    /**
     * Handles the UPLOAD_START action by queueing the UploadWork extra; an upload starts only when
     * the queue was empty, otherwise the entry waits for the Handler to advance to it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            if (intent.getAction().equals("UPLOAD_START")) {//上传
                LogUtils.sysout("跳转到后台操作");
                addUploadWork = (UploadWork) intent.getSerializableExtra("UploadWork");
                if (addUploadWork != null) {
                    // A non-empty queue means an upload is already running, so the new work is
                    // only appended (unless its id is already queued) and marked in the database.
                    if (mUploadWorkList != null && mUploadWorkList.size() > 0) {
                        for (int i = 0; i < mUploadWorkList.size(); i++) {
                            String id = mUploadWorkList.get(i).getId();
                            if (addUploadWork.getId().equals(id)) {
                                isExist = true;
                                break;
                            }
                        }
                        // isExist is a field, so it is reset here to keep the next intent's
                        // duplicate check from seeing a stale true.
                        if (isExist) {
                            isExist = false;
                        } else {
                            LogUtils.sysout("加入上传作品队列");
                            mUploadWorkList.add(addUploadWork);
                            //上传——之后将数据库中的作品的上传类型改为2：上传中
                            mComposeManager.updateCompose(addUploadWork.getmLocalCompose().getCompose_id(), "isUpload", "2");
                        }
                    } else {//当前没有上传中的数据，直接执行
                        // Empty queue: the work becomes both the head and mUploadWork, and
                        // startUpload runs at once on this (main) thread.
                        mUploadWorkList.add(addUploadWork);
                        //上传——之后将数据库中的作品的上传类型改为2：上传中
                        mComposeManager.updateCompose(addUploadWork.getmLocalCompose().getCompose_id(), "isUpload", "2");
                        mUploadWork = addUploadWork;
                        startUpload();
                    }
                }
            } else if (intent.getAction().equals("UPLOAD_START_NO")) {
                LogUtils.sysout("尚未申请权限的");
            }
        }
        // Returns the base Service's default restart mode; the queue itself is static and is not
        // rebuilt from intents.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * State for the work currently being processed; mUploadWork always mirrors the queue head
     * while an upload is active.
     */
    UploadWork addUploadWork;
    boolean isExist;
    UploadZP mUploadZP;
    UploadWork mUploadWork;
    /**
     * 开始上传
     */
    private void startUpload() {
        // Clears the global stop flag so the progress callback does not treat a stop left over
        // from an earlier upload as applying to this one.
        BaseApplication.isUploadStop = false;

        mUploadZP = mUploadWork.getmUploadZP();
        mLocalCompose = mUploadWork.getmLocalCompose();
        // With no UploadZP the work has no upload token yet; getAliParams requests one, and its
        // success posts message 3, which calls this method again.
        if (mUploadZP == null) {
            LogUtils.sysout("尚未申请权限的");
            LogUtils.sysout("++++++++++开始申请权限！");
            getAliParams(mLocalCompose.getCompose_name());
        } else {
            // Second pass: the token is present, so the OSS client is built and the put starts on
            // a background thread.
            if (mUploadZP != null && mLocalCompose != null) {
                isUploading = true;
                //上传——之后将数据库中的作品的上传类型改为3：排队中
                mComposeManager.updateCompose(mUploadWork.getmLocalCompose().getCompose_id(), "isUpload", "3");

                //根据已申请到的token上传
                initAliYun();
                LogUtils.sysout("获取数据成功，开始上传云端");
            }
        }
    }

    /**
     * Only started through intents; binding is not supported.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Intent intent;
    /**
     * Broadcasts an action carrying the percent and the compose id under the key songId; receivers
     * match the compose id, not the song id.
     */
    private void sendBroad(String action, int percent,String cid) {
        intent = new Intent(action);
        intent.putExtra("percent", percent);
        intent.putExtra("songId", cid);
        sendBroadcast(intent);
    }


    /**
     * Removes the first queued work whose compose id equals the given id, checking compose ids
     * only; a null id or an empty queue changes nothing, and both branches return true.
     */
    public static boolean removeWaitingDownload(String songId) {
        if (songId != null && mUploadWorkList.size() > 0) {
            for (int i = 0; i < mUploadWorkList.size(); i++) {
                String compose_id = mUploadWorkList.get(i).getmLocalCompose().getCompose_id();
                if (songId.equals(compose_id)) {
                    sentExceptionBroadcast(compose_id);
                    mUploadWorkList.remove(mUploadWorkList.get(i));
                    break;
                }
            }
            LogUtils.w("tag", "下载中队列的数量：" + mUploadWorkList.size());
            return true;
        } else {
            return true;
        }

    }

    public static boolean isWaiting(String songId, String musicType) {
        return false;
    }

    private static void sentExceptionBroadcast(String compose_id) {
        Intent intent = new Intent("ACTION_EXCEPTION");
        intent.putExtra("songId", compose_id);

    }


    /**
     * Returns the live static queue itself, so callers see, and can change, the running state.
     */
    public static List<UploadWork> getBeanList() {
        return mUploadWorkList;
    }


    /**
     * Only its handler field is used; messages posted to it are handled on the thread that
     * constructed the service, which is the main thread.
     */
    UploadThead uploadThread = new UploadThead();

    /**
     * Wraps the Handler that serialises all queue transitions; run adds no behaviour of its own.
     */
    class UploadThead extends Thread {
        public void run() {
            super.run();

        }
        /**
         * Created without an explicit Looper, so it binds to the constructing thread's looper;
         * OkHttp and OSS callbacks post here rather than touching the queue from their own
         * threads.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Fake progress: adds 3 every second, so starting from 0 the 27th tick reaches
                    // 81, which is over 80 and routes to the failure case 404 instead of
                    // completion.
                    case 1://模拟上传
                        if (percent < 100) {
                            percent += 3;
                            sendBroad("ACTION_UPLOADING", percent,mUploadWork.getmLocalCompose().getCompose_id());
                            LogUtils.sysout("---------ACTION_UPLOADING == " + percent);
                            // Past 80 percent the simulation ends in failure.
                            if (percent > 80) {//超时或上传失败
                                handler.sendEmptyMessageDelayed(404, 1000);
                            } else {
                                handler.sendEmptyMessageDelayed(1, 1000);
                            }
                        } else {//上传完成！！
                            LogUtils.sysout("+++++++++++上传完成：作品名字："+mUploadWork.getmLocalCompose().getCompose_name());
                            percent = 0;
                            handler.sendEmptyMessageDelayed(13, 10);
                        }
                        break;
                    // Failure path: resets the database state to 0 (not uploaded), drops the head,
                    // and advances the queue.
                    case 404://上传失败
                        percent = 0;
                        sendBroad("ACTION_UPLAOD_EXCEPTION", 0,mUploadWork.getmLocalCompose().getCompose_id());

                        try {
                            //上传出错改数据库
                            mComposeManager.updateCompose(mUploadWork.getmLocalCompose().getCompose_id(), "isUpload", "0");
                            LogUtils.sysout("404修改数据库，为上传分享。");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The head is the work that just failed, so removing index 0 discards it
                        // before the next entry is picked.
                        if (mUploadWorkList.size() > 0) {
                            try {
                                mUploadWorkList.remove(0);
                                mUploadWorkList.remove(mLocalCompose);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The next work starts automatically if it carries a compose;
                        // startUpload fetches its token when it has none.
                        if (mUploadWorkList.size() > 0
                                && mUploadWorkList.get(0).getmLocalCompose() != null) {
                            mUploadWork = mUploadWorkList.get(0);
                            startUpload();

                        }

                        break;
                    // Completion path reached after the server accepted the upload record:
                    // broadcasts 100, marks the work uploaded (1), drops the head and starts the
                    // next queued work.
                    case 13://上传完成
                        LogUtils.sysout("++++++++++上传完");
                        sendBroad("ACTION_UPLOAD_FINISH", 100,mUploadWork.getmLocalCompose().getCompose_id());
                        //上传完成——之后将数据库中的作品的上传类型改为1：已经上传

                        try {
                            mComposeManager.updateCompose(mUploadWork.getmLocalCompose().getCompose_id(), "isUpload", "1");
                            LogUtils.sysout("13修改数据库，为已经上传。");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Removing the finished head makes index 0 the next waiting work, which
                        // the check below starts.
                        if (mUploadWorkList.size() > 0) {
                            try {
                                mUploadWorkList.remove(0);
                                mUploadWorkList.remove(mLocalCompose);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtils.sysout("13删除列表数据成功，进行下一个上传操作。");
                        // Same advance rule as the failure path: the next entry starts if it
                        // holds a compose.
                        if (mUploadWorkList.size() > 0
                                && mUploadWorkList.get(0).getmLocalCompose() != null) {
                            mUploadWork = mUploadWorkList.get(0);
                            startUpload();
                        }

                        break;
                    // Posted by the progress callback when the user stops the upload; the work is
                    // cancelled, reset to 0 in the database and dropped, then the queue advances.
                    case -1://查看是否有下一个数据————暂停按钮
                        LogUtils.sysout("手动停止，还剩mUploadWorkList.size()="+mUploadWorkList.size());
                        // Cancels the OSS task only if the stop flag is still set and a task
                        // exists.
                        stopUpload();
                        sendBroad("ACTION_UPLAOD_EXCEPTION", 0,mUploadWork.getmLocalCompose().getCompose_id());//上传异常重新加入队列
                        //上传——之后将数据库中的作品的上传类型改为0：未上传
                        mComposeManager.updateCompose(mUploadWork.getmLocalCompose().getCompose_id(), "isUpload", "0");

                        LogUtils.sysout("手动停止，还剩mUploadWorkList.size()="+mUploadWorkList.size());
                        if (mUploadWorkList.size() > 0) {
                            try {
                                mUploadWorkList.remove(0);
                                mUploadWorkList.remove(mLocalCompose);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //修改之后处理
                        LogUtils.sysout("手动停止正在下载的数据，提醒---------- mUploadWorkList.size()" + mUploadWorkList.size());
                        if (mUploadWorkList.size() > 0
                                && mUploadWorkList.get(0).getmLocalCompose() != null) {
                            mUploadWork = mUploadWorkList.get(0);
                            startUpload();

                        }
                        break;
                    // Resets the work to not uploaded and removes it from the queue by its song
                    // id; this case does not advance to the next entry.
                    case 2://清除列表
                        //上传——之后将数据库中的作品的上传类型改为0：未上传
                        mComposeManager.updateCompose(mUploadWork.getmLocalCompose().getCompose_id(), "isUpload", "0");
                        LogUtils.sysout("获取不到权限,清除列表数据");
                        removeWaitingDownload(mUploadWork.getmLocalCompose().getSongId());
                        sendBroad("ACTION_UPLOAD_EXCEPTION", 0,mUploadWork.getmLocalCompose().getCompose_id());//上传异常重新加入队列
                        break;
                    // Token received from getAliParams; re-entering startUpload now takes the
                    // branch that uploads.
                    case 3://获取阿里云token
                        startUpload();
                        break;
                    // OSS put finished; updataSucceed reports the object to the app server, whose
                    // reply posts 13 or 404.
                    case 12://上传成功获取uuid
                        LogUtils.sysout("12 上傳阿里雲成功，保存到後臺數據庫。");
                        updataSucceed();
                        break;
                }
            }
        };
    }

    /**
     * Cancelling requires both the stop flag set elsewhere and a task created by
     * asyncPutObjectFromLocalFile; otherwise nothing happens.
     */
    public void stopUpload() {
        //点击了暂停或者点击了删除
        //判断当前为上传对象，进行取消
        if (BaseApplication.isUploadStop && task != null) {
            task.cancel();
        }
    }

    /**
     * Handle of the running OSS put; replaced on every upload and used only for cancelling.
     */
    OSSAsyncTask task = null;
    /**
     * Copies the STS credentials, the reserved object key and the local file path into the static
     * fields, then builds a new OSS client for this upload.
     */
    public void initAliYun() {
        if (mUploadZP != null) {
            //初始化
            accessKeyId = mUploadZP.getStsAccessKeyId();
            accessKeySecret = mUploadZP.getStsAccessKeySecret();
            securityToken = mUploadZP.getStsSecurityToken();
            expirationstr = mUploadZP.getStsExpiration();
            uploadObject = mUploadZP.getReserveUrl();
            uploadFilePath = mLocalCompose.getCompose_file();

            LogUtils.sysout("accessKeyId=" + accessKeyId);

            // When both the key id and the secret are empty, the method only logs; no client is
            // built and no message is posted.
            if (accessKeyId.equals("") && accessKeySecret.equals("")) {
                LogUtils.sysout("获取不到权限");
            } else {
                // STS credentials are temporary, so a new provider is built for each work from the
                // token fetched for it.
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
                conf.setSocketTimeout(15 * 1000); // socket超时15秒。
                conf.setMaxConcurrentRequest(5); // 最大并发请求数5个。
                conf.setMaxErrorRetry(2); // 失败后最大重试次数2次。

                OSSLog.enableLog(); //开启OSS日志

                // Uses the application context so the client does not hold on to the service
                // instance.
                oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

                // The put request is built on a separate thread; the put itself is asynchronous,
                // and its results come back through the callbacks below.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        asyncPutObjectFromLocalFile();
                    }
                }).start();


            }
        }
    }

   /**
    * Uploads the file at uploadFilePath to the object key taken from the token, reporting progress
    * through broadcasts and outcome through Handler messages; an empty path returns with no
    * message posted.
    */
   public void asyncPutObjectFromLocalFile() {
        if (uploadFilePath == null || uploadFilePath.equals("")) {
            LogUtils.sysout("上传文件不存在");
            return;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(testBucket, uploadObject, uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Limits progress work to once per second, since the SDK can call this far more
                // often.
                if (System.currentTimeMillis() - time > 1000) {
                    time = System.currentTimeMillis();
                    // Integer maths: total 250000 bytes gives a step of 2500, so 125000 bytes sent
                    // yields 50; the cap of 99 leaves 100 for the finish broadcast after the
                    // server confirms.
                    percent = (int) (currentSize / (totalSize / 100));
                    if(percent>99){
                        percent = 99;
                    }
                    sendBroad("ACTION_UPLOADING", percent,mUploadWork.getmLocalCompose().getCompose_id());
                    LogUtils.sysout("进度：PutObject: currentSize: " + currentSize + " totalSize: " + totalSize);
                }
                // The stop flag is checked on every progress call; isUploading makes sure only one
                // -1 message is posted, one second later.
                if (BaseApplication.isUploadStop&&isUploading) {//点击了暂停或者点击了删除
                    isUploading = false;
                    uploadThread.handler.sendEmptyMessageDelayed(-1, 1000);


                }
            }

        });


        // The returned task is kept so stopUpload can cancel it; success posts 12 and failure
        // posts 404, each only through the Handler.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传云服务成功，修改compose
                uploadThread.handler.sendEmptyMessageDelayed(12, 10);
                LogUtils.sysout("上传成功。");
            }

            // The 404 message is posted only while isUploading is set, so a failure after a stop
            // does not start a second failure transition; the SDK exceptions are only logged.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if(isUploading){
                    isUploading = false;
                    uploadThread.handler.sendEmptyMessageDelayed(404, 10);
                }
                LogUtils.sysout("请求异常+++++++++++。");

                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    LogUtils.sysout("本地异常如网络异常等");
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.sysout("服务异常");
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    //参数
    private void getAliParams(String songname) {
        // Requests upload parameters for the current compose; without a logged-in user it goes
        // straight to the failure message 404.
        User user = BaseApplication.getUser_2();
        if (user == null) {
            uploadThread.handler.sendEmptyMessageDelayed(404, 10);
            return;
        } else {


            String isSnippet = "0";

            try{
                // Durations are parsed as integers; a parse failure is logged and leaves isSnippet
                // at "0".
                int all_duration = Integer.parseInt(mLocalCompose.getAllDuration());
                int finish_duration = Integer.parseInt(mLocalCompose.getCompose_finish());

                // Full piece when less than 3000 of the duration is unfinished: 200000 total and
                // 198500 finished gives 1500, so "0"; a gap of 3000 or more gives "1".
                if(all_duration-finish_duration<3000){
                    isSnippet = "0";
                }else{
                    isSnippet = "1";
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            user.getId();
            // Concatenating with an empty string turns a null device id into the text "null"
            // rather than passing null.
            String deviceid = "" + AppUtil.getdeviceid(this);


            // The OkHttp callbacks run off the main thread, so they only post Handler messages and
            // never change the queue directly.
            LocalMusicNet.api_UploadParams(this,
                    mLocalCompose.getActivityId(),
                    mLocalCompose.getSongId(),
                    isSnippet,
                    songname,
                    BaseApplication.getUserId_2(),
                    BaseApplication.getOpenId(),
                    deviceid,
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                            LogUtils.sysout("联网登录出现网络异常错误！");
                            uploadThread.handler.sendEmptyMessageDelayed(404, 100);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // The body is read once as a string; the shared ret-code parser
                            // decides between success and failure.
                            String data = response.body().string();
                            LogUtils.sysout("返回结果:" + data);

                            int ret = JsonParserFirst.getRetCode(data);
                            if (ret == 0) {

                                // The token is taken from the data field and stored on the work,
                                // so a later startUpload for the same work skips this request.
                                mUploadZP = UploadZP.objectFromData(data, "data");

                                if (mUploadZP != null && !mUploadZP.equals("")) {
                                    mUploadWork.setmUploadZP(mUploadZP);

                                    // Waits one second before message 3 re-enters startUpload on
                                    // the Handler's thread.
                                    uploadThread.handler.sendEmptyMessageDelayed(3, 1000);
                                }

                            } else if (ret == 2) {//失败，

                                uploadThread.handler.sendEmptyMessageDelayed(404, 100);
                            } else {

                                uploadThread.handler.sendEmptyMessageDelayed(404, 100);
                            }
                        }

                    });
        }
    }



    //参数
    private void updataSucceed() {

        // Reports the finished upload to the app server with the stored object key, the cover
        // image and the type fields below; without a user it posts 404.
        User user = BaseApplication.getUser_2();
        if (user == null) {
            uploadThread.handler.sendEmptyMessageDelayed(404, 10);
            return;
        } else {

            user.getId();

            // The object key comes from the token used for the put, and the report is sent only
            // when that key is present.
            String reserve_urls = null;
            try{
                 reserve_urls = mUploadZP.getReserveUrl();
            }catch (Exception e){
                e.printStackTrace();
            }
            if(reserve_urls!=null){

                String image_url = mLocalCompose.getCompose_image();
                File imahefile = null;
                String imagename = "";

                String isSnippet = "0";

                try{
                    int all_duration = Integer.parseInt(mLocalCompose.getAllDuration());
                    int finish_duration = Integer.parseInt(mLocalCompose.getCompose_finish());

                    if(all_duration-finish_duration<3000){
                        isSnippet = "0";
                    }else{
                        isSnippet = "1";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                String compose_accompany = "audio";
                String compose_songtype = "audio";
                String compose_resolution = "3*2";
                String compose_type = "4";
                // Maps the local compose type to server fields: "0" gives audio/audio/3*2/type 4;
                // "3" gives audio/video/3*2/type 1; "4" gives audio/video/3*2/type 3; "1" gives
                // video/video/3*4/type 2; "5" gives audio/audio/3*4/type 4. Types "2", "6", "7",
                // null and any other value give audio/video/3*4/type 2.
                if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("0")) {//0音频直录1上传音频合成音视频
                    compose_accompany = "audio";
                    compose_songtype = "audio";
                    compose_resolution = "3*2";
                    compose_type = "4";
                } else if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("3")) {//3上传音频合成音视频
                    compose_accompany = "audio";
                    compose_songtype = "video";
                    compose_resolution = "3*2";
                    compose_type = "1";
                } else if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("4")) {//4上传视频合成音视频
                    compose_accompany = "audio";
                    compose_songtype = "video";
                    compose_resolution = "3*2";
                    compose_type = "3";
                }  else if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("1")) {//1视频直录
                    compose_accompany = "video";
                    compose_songtype = "video";
                    compose_resolution = "3*4";
                    compose_type = "2";

                } else if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("2")) {//摇一摇
                    compose_accompany = "audio";
                    compose_songtype = "video";
                    compose_resolution = "3*4";
                    compose_type = "2";
                } else if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("5")) {//5对唱
                    compose_accompany = "audio";
                    compose_songtype = "audio";
                    compose_resolution = "3*4";
                    compose_type = "4";
                } else if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("6")) {//6赛事
                    compose_accompany = "audio";
                    compose_songtype = "video";
                    compose_resolution = "3*4";
                    compose_type = "2";
                } else if (mLocalCompose.getCompose_type() != null && mLocalCompose.getCompose_type().equals("7")) {//7点唱直录
                    compose_accompany = "audio";
                    compose_songtype = "video";
                    compose_resolution = "3*4";
                    compose_type = "2";
                } else {
                    compose_accompany = "audio";
                    compose_songtype = "video";
                    compose_resolution = "3*4";
                    compose_type = "2";
                }


                try{
                    // The cover file is attached only when its path contains the compose id, as
                    // RegValUtil.containsString reports; otherwise the file stays null and the
                    // image name stays empty.
                    if(RegValUtil.containsString(image_url,mLocalCompose.getCompose_id())){
                        imahefile = new File(mLocalCompose.getCompose_image());
                        imagename = "iamge.png";
                    }
                    LogUtils.sysout("step"+imahefile.getAbsolutePath());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(imahefile==null){
                    LogUtils.sysout("**************图片***********:"+imahefile);
                }

                // The size is formatted with at most one decimal place under the default half-even
                // rounding, so 3.46 becomes "3.5" and 4.0 becomes "4".
                double picSize = FileUtil.getFileOrFilesSize(mLocalCompose.getCompose_file(), 3);
                DecimalFormat df = new DecimalFormat("#.#");
                String finish_size_str = df.format(picSize);
                // A string resource stands in as the remark unless the compose has a non-empty
                // remark of its own.
                String compose_remark = getString(R.string.commit_content_come);
                if(mLocalCompose.getCompose_remark()!=null && !(mLocalCompose.getCompose_remark()).equals("")){
                    compose_remark = mLocalCompose.getCompose_remark();
                }

                String deviceid = "" + AppUtil.getdeviceid(this);

                LocalMusicNet.api_UploadSucceed(this,
                        BaseApplication.getUserId_2(),
                        BaseApplication.getOpenId(),
                        deviceid,
                        mLocalCompose.getCompose_name(),
                        compose_remark,
                        compose_songtype,
                        mLocalCompose.getSongId(),
                        compose_accompany,
                        compose_resolution,
                        reserve_urls,
                        imagename,
                        imahefile,
                        mLocalCompose.getCompose_begin(),
                        compose_type,
                        finish_size_str,
                        isSnippet,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                                LogUtils.sysout("联网出现网络异常错误！");
                                uploadThread.handler.sendEmptyMessageDelayed(404, 10);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                // Runs on an OkHttp thread; only ret 0 leads to completion, and
                                // any other code or a network failure leads to 404.
                                String data = response.body().string();
                                LogUtils.sysout("上传成功之后保存到服务器返回结果:" + data);
                                int ret = JsonParserFirst.getRetCode(data);
                                if (ret == 0) {

                                    // The nested data object is parsed only as a check; a
                                    // JSONException is logged and does not stop the completion
                                    // message below.
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        String dataStr = jsonObject.getString("data");
                                        new JSONObject(dataStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    uploadThread.handler.sendEmptyMessageDelayed(13, 10);
                                } else if (ret == 2) {//失败，

                                    uploadThread.handler.sendEmptyMessageDelayed(404, 10);
                                } else {

                                    uploadThread.handler.sendEmptyMessageDelayed(404, 10);
                                }
                            }

                        });
            }
        }
    }
}
