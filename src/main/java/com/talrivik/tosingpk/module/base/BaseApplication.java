/*
 * Holds process-wide app state in static fields and starts the third-party services when the
 * process starts. The static block registers the sharing platform keys before any instance exists.
 * onCreate then records the instance and sets up image loading, push, the BQMM SDK, sharing, the
 * history database, a connectivity receiver, the locale and preferences. The cached user is loaded
 * lazily by getUser_2, which the openId, userId and login checks all go through. The network
 * receiver keeps the shared wifiState code current, and getProxy hands out one video cache proxy
 * per application.
 */
package com.talrivik.tosingpk.module.base;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrivik.tosingpk.common.utils.NetWorkStateReceiver;
import com.talrivik.tosingpk.common.utils.PreferUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.constance.IPracticeMode;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.recently.db.HistoryDBManager;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Locale;

/**
 * description: 应用主类
 */
public class BaseApplication extends MultiDexApplication implements IPracticeMode  {
    /**
     * Assigned at the start of onCreate, so static code that reads it before onCreate runs sees
     * null.
     */
    public static BaseApplication app;
    /**
     * Cached signed-in user, filled lazily by getUser_2 from local storage and cleared by
     * exitLogin.
     */
    private static User user;
    private static boolean islogined = false;
    public static int mode = 0;
    /**
     * Network code written by the connectivity listener: 4 on wifi, 5 after a disconnect,
     * otherwise whatever dataConnect passes in.
     */
    public  static  int wifiState;
    public static   int isNoticeOnce;
    public static boolean isMakeMv=true;

    public static int state = 0;
    public static boolean isStop=true;
    public static  String downingname = "";//正在下载歌曲名
    public static boolean isUploadStop=false;
    public static boolean isComposeDiyStop=true;//分段合成(不多线程)

    private HttpProxyCacheServer proxy;
    public static  boolean isRecord = false;//点歌台是否录像
    public  static String  composeid = "88888888";//拼接异步编号(不多线程)
    public static String orderId = "";
    static {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com/sina2/callback");
        //QQ AppID AppKey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * Writes the static field through the instance, so every reader of BaseApplication.wifiState
     * sees the new value.
     */
    public void setWifiState(int wifi){
        this.wifiState = wifi;
    }

    /**
     * The context's application object must be a BaseApplication or the cast throws. The proxy is
     * built on the first call, and that same instance is returned on every later call.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // 1024*1024*1024 is 1,073,741,824 bytes, which still fits in an int.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .maxCacheFilesCount(3)
                .build();
    }

    public String mLongitude = "";//经度

    public String mLatitude = "";//纬度

    public String locCity = "";

    public static String tagid = "";//视频UI更新ID
    public Vibrator mVibrator;//震动


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK setup below, so anything that setup triggers can already reach the
        // instance through app.
        app = this;

        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        BQMM.getInstance().initConfig(this,
                "YOUR_BQMM_APP_ID",//BQMMSDK appId
                "YOUR_BQMM_APP_SECRET");//BQMMSDK appSecret
        UMShareAPI.get(this);
        Config.DEBUG=true;

        //创建数据库文件
        HistoryDBManager.init(this);
        //监听网络连接
        registerNetListener();

        //切换语言
        setLanguage();
        // A failing preference init is only logged, so startup goes on without it.
        try {
            PreferUtil.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mVibrator=(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time the
        // SDKs initialise.
        MultiDex.install(this);
    }

    public static boolean islogined() {
        return islogined;
    }

    public static void setIslogined(boolean islogined) {
        BaseApplication.islogined = islogined;
    }

    /**
     * When nothing is cached, the user is read from shared preferences. A found user is kept and
     * also sets islogined to true. When none is found, null is returned and the read is tried
     * again on the next call.
     */
    public static User getUser_2() {
        if (user != null) {
            return user;
        } else {
            user = SharedPrefManager.getInstance().getUserFromLocal();
            if (user != null) {
                setIslogined(true);
            }
            return user;
        }
    }

    public static void setUser(User user) {
        BaseApplication.user = user;
    }


    /**
     * A stored value of "language" means follow the system locale. Any other value is split on
     * "_", so "zh_CN" becomes Locale("zh", "CN"). A value that does not split into exactly two
     * parts, such as "en", leaves the configuration untouched.
     */
    private void setLanguage() {
        String language = SharedPrefManager.getInstance().getCacheApiLanguage();//获取语言

        if (language.equals("language")) {//系统默认
            Resources resLa = getResources();
            DisplayMetrics dmLa = resLa.getDisplayMetrics();
            Configuration confLa = resLa.getConfiguration();
            confLa.locale = Locale.getDefault();
            resLa.updateConfiguration(confLa, dmLa);
        } else {
            String[] str = language.split("_");
            if (str.length == 2) {
                Locale myLocale = new Locale(str[0], str[1]);
                Resources resLa = getResources();
                DisplayMetrics dmLa = resLa.getDisplayMetrics();
                Configuration confLa = resLa.getConfiguration();
                confLa.locale = myLocale;
                resLa.updateConfiguration(confLa, dmLa);
            }
        }
    }

    //退出登录
    public void exitLogin() {
        // The next getUser_2 call reloads the user from shared preferences if one is still stored
        // there.
        user = null;
    }

    /**
     * Returns the string "0" instead of an id when no user can be loaded.
     */
    public static String getOpenId() {

        User user = getUser_2();
        if (user == null) {
            return "0";
        } else {
            return user.getOpenId();
        }


    }


    public static String getUserId_2() {

        User user = getUser_2();
        if (user == null) {
            return "0";
        } else {
            return user.getUserId();
        }


    }

    /**
     * True whenever getUser_2 yields a user, which may load that user from storage as a side
     * effect.
     */
    public   static boolean isLogin() {
        User user = getUser_2();
        if (user != null) {
            return true;
        } else {
            return false;

        }

    }


    private NetWorkStateReceiver netWorkStateReceiver;

    private void registerNetListener() {
        // Created once and kept in the field, so onTerminate unregisters the same instance that
        // was registered.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册BroadcastReceiver
        registerReceiver(netWorkStateReceiver, filter);
        // Attached after registration; each callback only overwrites the shared wifiState code.
        netWorkStateReceiver.setNetChangeListener(new NetWorkStateReceiver.NetChangeListener() {
            @Override
            public void dataDisconnect() {
                wifiState=5;
            }

            @Override
            public void dataConnect(int wifi) {//4g网络,5:无网络，
                wifiState=wifi;
            }

            @Override
            public void wifiConnect() {//wifi网络，4
                wifiState=4;

            }
        });
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
    }
}
