package com.lanlerio.parsing;

import android.content.Context;
import android.os.Environment;

import com.lanlerio.AppPreferences;
import com.lanlerio.R;

import java.io.File;

/**
 * The app-wide connectivity flag, kept current by CheckConnectivity and the screens, and the values
 * that every server call sends.
 */
public class NetworkState {

    public static boolean online;

    public static String getToken(Context context) {
        return new AppPreferences(context).getToken();
    }

    public static String getApiKey(Context context) {
        return context.getString(R.string.api_key);
    }

    /**
     * Makes the app's folder on external storage.
     */
    public static void initStorage() {
        File folder = new File(Environment.getExternalStorageDirectory(), "AcmeMetals");
        if (!folder.exists())
            folder.mkdirs();
    }
}
