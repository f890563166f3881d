package com.lanlerio.parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity changes and keeps NetworkState's flag current.
 */
public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkState.online = new ConnectivityChecker(context).isConnected();
    }
}
