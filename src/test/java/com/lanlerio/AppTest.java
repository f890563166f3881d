/*
 * Shared helpers for the Robolectric tests. server() starts one AppServer lazily and points the
 * lanlerio.server property at it, and ApiClient reads that property on each getClient. waitFor
 * bridges the real HTTP threads and Robolectric's paused main looper by sleeping and advancing the
 * looper in turns. openItems and addItem drive ItemListActivity as a user adds an item to the
 * inquiry list.
 */
package com.lanlerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlerio.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the server from stubs/, started once and set as the app's server, a wait
 * for its replies to reach the main thread, and the steps of putting an item on the inquiry list.
 */
public final class AppTest {

    /**
     * Static, so all test classes in the JVM share one server; the synchronized getter guards its
     * lazy start.
     */
    private static AppServer server;

    public static synchronized AppServer server() throws IOException {
        if (server == null) {
            server = new AppServer(0, "stubs/server/data.json");
            server.start();
        }
        // Set on every call, not only the first, so that a test which pointed the property
        // elsewhere gets the stub server back.
        System.setProperty("lanlerio.server", "http://localhost:" + server.getPort() + "/");
        return server;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all, which ConnectivityChecker reads as disconnected.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms real sleep plus 20 ms of looper time, about 5 seconds in all.
        // The sleep lets the HTTP thread finish, and the idle delivers the callback that Retrofit
        // posted to the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so that a condition met during the last round still
        // passes.
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /**
     * The item list of a category as CategoryAdapter opens it, once its rows are shown.
     */
    public static ItemListActivity openItems(String categoryId, String type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class)
                .putExtra("cat_id", categoryId).putExtra("cat_nm", "Category " + categoryId).putExtra("cat_type", type);
        ItemListActivity activity = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the item fetch to return and lay out rows, so callers can index them by
        // position.
        waitFor(() -> list.getChildCount() > 0);
        return activity;
    }

    /**
     * Taps the icon of the row and answers its dialog; a null quantity leaves the field empty.
     */
    public static void addItem(ItemListActivity activity, int row, String quantity, boolean foot) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(R.id.imgRaw).performClick();
        // The dialog's root view is reached through its quantity field.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.etQuantity).getRootView();
        if (quantity != null)
            ((EditText) dialog.findViewById(R.id.etQuantity)).setText(quantity);
        if (foot)
            dialog.findViewById(R.id.radioFoot).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        // Runs whatever the OK button posted, such as the toast, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
