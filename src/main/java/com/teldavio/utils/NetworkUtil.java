package com.teldavio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.teldavio.interfaces.NetworkStatusListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述: 网络状态监听，网络变化时通知各个 NetworkStatusListener
 */
public class NetworkUtil {

    private static NetworkUtil mInstance = null;
    private Context mContext;
    private List<NetworkStatusListener> mListeners = new ArrayList<NetworkStatusListener>();
    private boolean isRegistered = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = Utils.isNetworkValid(context);
            for (NetworkStatusListener listener : mListeners) {
                if (connected) {
                    listener.connected();
                } else {
                    listener.disconnected();
                }
            }
        }
    };

    private NetworkUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkUtil(context);
        }
        return mInstance;
    }

    public void registerReceiver() {
        if (!isRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        }
    }

    public void unregisterReceiver() {
        if (isRegistered) {
            mContext.unregisterReceiver(mReceiver);
            isRegistered = false;
        }
    }

    /**
     * 添加监听；同一个类的旧监听（如页面每次 onResume 新建的匿名监听）被替换，不重复添加
     */
    public void addNetworkListener(NetworkStatusListener listener) {
        Iterator<NetworkStatusListener> it = mListeners.iterator();
        while (it.hasNext()) {
            if (it.next().getClass() == listener.getClass()) {
                it.remove();
            }
        }
        mListeners.add(listener);
    }
}
