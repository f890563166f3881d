package com.lanlerio;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.lanlerio.parsing.CheckConnectivity;

/**
 * Keeps an app-wide flag for whether the splash screen is in front and registers a receiver for
 * connectivity broadcasts.
 */
public class MyApplication extends Application {
    /**
     * Set by the splash screen: true while resumed, false when paused.
     */
    private static boolean activityVisible;
    private CheckConnectivity connectivityReceiver;
    private boolean receiverRegistered = false;


    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityReceiver = new CheckConnectivity();
        new ReceiverRegisterTask().execute();
    }

    @Override
    public void onTerminate() {
        // Unregisters without checking receiverRegistered, which assumes the background
        // registration has already run.
        this.unregisterReceiver(connectivityReceiver);
        super.onTerminate();
    }

    // Registers the connectivity receiver once, in the background
    class ReceiverRegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The flag stops a second registration if this task runs again.
            if (!receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                MyApplication.this.registerReceiver(connectivityReceiver, intentFilter);
                receiverRegistered = true;
            }
            return null;
        }
    }
}
