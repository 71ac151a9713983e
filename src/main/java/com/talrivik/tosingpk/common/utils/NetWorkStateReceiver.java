package com.talrivik.tosingpk.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrivik.tosingpk.module.entry.Setting;

/**
 * Tells its listener when the connection changes: Wi-Fi, mobile data (with the user's stored
 * mobile-data choice, 0 when none is stored) or none.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private NetChangeListener netChangeListener;

    public interface NetChangeListener {
        void dataDisconnect();

        void dataConnect(int wifi);

        void wifiConnect();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.netChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (netChangeListener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            netChangeListener.dataDisconnect();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netChangeListener.wifiConnect();
        } else {
            Setting setting = SharedPrefManager.getInstance().getSettingFromLocal();
            netChangeListener.dataConnect(setting == null ? 0 : setting.getWifi());
        }
    }
}
