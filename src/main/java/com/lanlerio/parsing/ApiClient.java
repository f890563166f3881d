package com.lanlerio.parsing;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the one Retrofit of the app. The server's address is the system property
 * "lanlerio.server", by default this machine on port 8080; replies are handed to the main thread.
 */
public class ApiClient {

    public static final String DEFAULT_URL = "http://localhost:8080/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty("lanlerio.server", DEFAULT_URL);
        // Built again only when the address setting has changed since the last call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
