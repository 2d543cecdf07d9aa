/*
 * Shows a toast whenever a connectivity broadcast arrives and no network is connected. One
 * instance is kept per application context. register and unregister pair up around the receiver's
 * lifetime.
 */
package cn.dramerix.loan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import cn.dramerix.loan.R;

/**
 * 网络监视：断网时提示
 */
public class NetworkMonitor {

    private static NetworkMonitor instance;
    private Context context;
    private boolean registered;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reconnects also send this broadcast but show nothing, since only the lost case shows
            // a toast.
            if (!DeviceInfo.isNetworkAvailable(context)) {
                Toast.makeText(context, context.getString(R.string.internet_lost), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private NetworkMonitor(Context context) {
        this.context = context;
    }

    public static NetworkMonitor getInstance(Context context) {
        // Built on the application context, so the receiver is registered there rather than on an
        // activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetworkMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public void register() {
        // The flag makes repeated register calls do nothing, and likewise unregister calls made
        // before register.
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
