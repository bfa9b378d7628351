/*
 * Passes connectivity changes on to registered listeners. The receiver is registered on the
 * application context, checks Utils.isNetworkValid on each broadcast, and calls connected or
 * disconnected on every listener in the order they were added. registerReceiver and
 * unregisterReceiver must be paired; unregistering without an earlier register makes Android throw
 * IllegalArgumentException.
 */
package com.teldavio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.teldavio.interfaces.NetworkStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 网络状态监听，网络变化时通知各个 NetworkStatusListener
 */
public class NetworkUtil {

    private static NetworkUtil mInstance = null;
    private Context mContext;
    private List<NetworkStatusListener> mListeners = new ArrayList<NetworkStatusListener>();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State is checked once per broadcast, so all listeners hear the same result.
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
        // The application context lets the singleton outlive any Activity that first asked for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkUtil(context);
        }
        return mInstance;
    }

    public void registerReceiver() {
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * 添加监听
     */
    public void addNetworkListener(NetworkStatusListener listener) {
        // Adding the same listener twice makes it called twice per change.
        mListeners.add(listener);
    }
}
