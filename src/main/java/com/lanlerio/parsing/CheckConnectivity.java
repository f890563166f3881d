package com.lanlerio.parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity changes and keeps NetworkState's flags current.
 */
public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = new ConnectivityChecker(context).isConnected();
        NetworkState.online = connected;
        NetworkState.isOnline = connected;
    }
}
